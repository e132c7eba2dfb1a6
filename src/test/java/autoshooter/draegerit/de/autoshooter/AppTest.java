package autoshooter.draegerit.de.autoshooter;

import android.hardware.Camera;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import autoshooter.draegerit.de.autoshooter.camera.CameraPreview;

import static org.junit.Assert.assertTrue;

/**
 * Base of the app's tests: starts MainActivity as the launcher does and reaches pages as a user
 * does, through the bottom navigation and the options menu.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    protected void tab(int navigationItemId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(navigationItemId);
        ShadowLooper.idleMainLooper();
    }

    /** Taps an options menu item as the action bar would, also one that is hidden. */
    protected void menu(int itemId) {
        final MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        final MenuItem item = menu.findItem(itemId);
        activity.onOptionsItemSelected(item);
        ShadowLooper.idleMainLooper();
    }

    protected CameraPreview preview() {
        return (CameraPreview) ((ViewGroup) activity.findViewById(R.id.cameraPreviewLayoutContainer)).getChildAt(0);
    }

    protected Camera camera() {
        return ReflectionHelpers.getField(preview(), "mCamera");
    }

    protected CharSequence title() {
        return activity.getSupportActionBar().getTitle();
    }

    /** Presses the take-picture button of the camera page, opening the page first. */
    protected void takePicture() {
        if (activity.findViewById(R.id.cameraLayout) == null)
            tab(R.id.navigation_camera);
        final FrameLayout cameraLayout = activity.findViewById(R.id.cameraLayout);
        for (int i = 0; i < cameraLayout.getChildCount(); i++) {
            final View child = cameraLayout.getChildAt(i);
            if (child instanceof ImageView) {
                child.performClick();
                break;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, for work that background threads finish. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
