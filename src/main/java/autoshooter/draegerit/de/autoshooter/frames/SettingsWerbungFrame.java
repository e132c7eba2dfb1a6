/*
 * Copies the ads switch onto a single check box and back. handleLayout shows the stored value and
 * keeps the box in a field. handleSaveView copies the box's state into freshly loaded settings and
 * returns them without storing. handleLayout must run before handleSaveView, because the box is
 * found only there.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

/**
 * Settings screen for the ads. The choice takes effect with the next start of the app, where
 * MainActivity initialises the ads.
 */
public class SettingsWerbungFrame extends AbstractDisplayFrame implements IFrame {

    private CheckBox activateAdsCheckBox;

    public SettingsWerbungFrame(MainActivity mainAcitivity, Context ctx) {
        super(mainAcitivity, ctx);
    }

    @Override
    public void handleCreateOptionsMenu(Menu menu) {

    }

    @Override
    public void handleOptionsMenuClickedEvent(MenuItem item) {

    }

    @Override
    public void handleLayout() {
        Settings settings = PreferencesUtil.getSettings(ctx);
        activateAdsCheckBox = mainActivity.findViewById(R.id.activateAdsCheckBox);
        activateAdsCheckBox.setChecked(settings.getAdsParameter().isActivateAds());
    }

    @Override
    public Settings handleSaveView() {
        // The settings are loaded again, so the ads flag is the only value this page changes in
        // what it returns.
        Settings settings = PreferencesUtil.getSettings(ctx);
        settings.getAdsParameter().setActivateAds(activateAdsCheckBox.isChecked());
        return settings;
    }

    @Override
    public void destroyFrame() {

    }
}
