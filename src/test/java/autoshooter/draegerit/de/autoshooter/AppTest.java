package autoshooter.draegerit.de.autoshooter;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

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

    protected CharSequence title() {
        return activity.getSupportActionBar().getTitle();
    }
}
