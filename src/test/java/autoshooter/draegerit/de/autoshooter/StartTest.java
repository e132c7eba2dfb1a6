/*
 * Drives the main activity through its first start, each bottom navigation tab and full
 * destroy-and-start cycles. After each step it checks the page title, the view switcher's
 * displayed child and, on the camera page, the preview and camera. Each test begins with start()
 * and moves between pages with tab(), so later assertions read whichever activity instance start()
 * last created.
 */
package autoshooter.draegerit.de.autoshooter;

import android.Manifest;
import android.widget.ViewSwitcher;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void startsOnTheDashboardAndAsksForTheMissingPermissionsAtOnce() {
        start();
        assertEquals("Start", title());
        // The dashboard is the switcher's first child; the restart test below expects child 1 once
        // a content page such as video is showing.
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.viewSwitcher)).getDisplayedChild());
        // a device takes one request at a time and drops any further one while it is open
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).containsAll(List.of(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)));
    }

    @Test
    public void eachTabLoadsItsPage() {
        start();
        tab(R.id.navigation_camera);
        assertEquals(activity.getString(R.string.title_camera), title());
        assertNotNull(activity.findViewById(R.id.cameraLayout));
        tab(R.id.navigation_que);
        assertEquals(activity.getString(R.string.title_gallery), title());
        tab(R.id.navigation_video);
        assertEquals(activity.getString(R.string.title_video), title());
        tab(R.id.navigation_settings);
        assertEquals(activity.getString(R.string.title_settings), title());
        assertNotNull(activity.findViewById(R.id.settings_timer));
    }

    @Test
    public void aRestartReopensTheLastPage() {
        start();
        tab(R.id.navigation_video);
        // The old activity is taken through pause, stop and destroy before start() runs again, so
        // the video title checked next cannot come from the old instance.
        controller.pause().stop().destroy();
        start();
        assertEquals(activity.getString(R.string.title_video), title());
        assertEquals(1, ((ViewSwitcher) activity.findViewById(R.id.viewSwitcher)).getDisplayedChild());

        // on the camera page, as when the phone is turned: the new activity gets the camera again
        tab(R.id.navigation_camera);
        controller.pause().stop().destroy();
        start();
        assertEquals(activity.getString(R.string.title_camera), title());
        // The preview and the camera must both exist on the new instance, which shows the camera
        // was opened again after the old activity's teardown.
        assertNotNull(preview());
        assertNotNull(camera());
    }
}
