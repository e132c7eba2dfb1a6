/*
 * Gives the camera and timer tests shared helpers that run against the Robolectric application of
 * the current test. Settings are read, changed and stored back through PreferencesUtil, and the
 * picture queue is read the same way. The seek bars are found by walking the camera page's rows.
 * After each test, the camera-shadow system properties are cleared, and a shooter that is still
 * running is stopped from its menu.
 */
package autoshooter.draegerit.de.autoshooter.camera;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import stubs.camera.CameraDeviceShadow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import autoshooter.draegerit.de.autoshooter.AppTest;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

/** Helpers of the camera and timer tests: settings, the queue, the camera page's views. */
public abstract class ShooterTest extends AppTest {

    static Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The whole Settings object is loaded, changed by the lambda and stored back, so a change made
     * only on the loaded object never reaches the app.
     */
    static void edit(Consumer<Settings> change) {
        final Settings settings = PreferencesUtil.getSettings(ctx());
        change.accept(settings);
        PreferencesUtil.storeSettings(ctx(), settings);
    }

    static Settings settings() {
        return PreferencesUtil.getSettings(ctx());
    }

    static List<QueueItem> queue() {
        return PreferencesUtil.loadQueueImages(ctx());
    }

    /**
     * BitmapFactory.decodeFile gives null when the path is missing or is not an image, so callers
     * see null rather than an exception.
     */
    static Bitmap image(String path) {
        return BitmapFactory.decodeFile(path);
    }

    static String name(QueueItem item) {
        return new File(item.getFilepath()).getName();
    }

    /** The setting bars of the camera page, top to bottom. */
    List<SeekBar> bars() {
        final List<SeekBar> bars = new ArrayList<>();
        final ViewGroup layout = activity.findViewById(R.id.cameraLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View row = layout.getChildAt(i);
            // Only a row that is a ViewGroup with a SeekBar as its second child counts. A row with
            // fewer children gives null from getChildAt(1), which fails the instanceof test and is
            // skipped.
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(1) instanceof SeekBar)
                bars.add((SeekBar) ((ViewGroup) row).getChildAt(1));
        }
        return bars;
    }

    /** A timed shooter left running would shoot into the next test. */
    @After
    public void stopShooter() {
        System.clearProperty(CameraDeviceShadow.JPEG_PROPERTY);
        System.clearProperty(CameraDeviceShadow.PLAIN_PROPERTY);
        // Disabled navigation is the sign that a shooter runs. The null check covers a test that
        // never started the activity.
        if (activity != null && !activity.findViewById(R.id.navigation).isEnabled())
            menu(R.id.mi_stop_action);
    }
}
