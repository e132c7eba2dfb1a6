/*
 * Edits the two general display options through checkboxes. handleLayout copies the stored
 * GeneralParameter flags into the checkboxes, and handleSaveView copies them back into the
 * Settings from PreferencesUtil and passes the result to the activity to apply. The checkbox
 * fields are set only in handleLayout, so it must run before any save.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.general.GeneralParameter;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

public class SettingsGeneralFrame extends AbstractDisplayFrame implements IFrame {

    /**
     * Both fields stay null until handleLayout finds them, and readGeneralParameter reads them
     * without checks.
     */
    private CheckBox activateDisplayWhileOpenAppCheckBox;
    private CheckBox lockScreenAfterPictureTakenCheckBox;

    public SettingsGeneralFrame(MainActivity mainAcitivity, Context ctx) {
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
        GeneralParameter genParam = settings.getGeneralParameter();
        activateDisplayWhileOpenAppCheckBox = mainActivity.findViewById(R.id.activateDisplayWhileOpenAppCheckBox);
        activateDisplayWhileOpenAppCheckBox.setChecked(genParam.isActivateDisplay());
        lockScreenAfterPictureTakenCheckBox = mainActivity.findViewById(R.id.lockScreenAfterPictureTakenCheckBox);
        lockScreenAfterPictureTakenCheckBox.setChecked(genParam.isLockScreenAfterPicture());
    }

    @Override
    public Settings handleSaveView() {
        // The settings are fetched again rather than kept in a field, so every other section keeps
        // what PreferencesUtil returns and only the general flags change.
        Settings settings = PreferencesUtil.getSettings(ctx);
        settings.setGeneralParameter(readGeneralParameter(settings.getGeneralParameter()));
        // The activity gets the updated settings right away, so the display behaviour follows the
        // checkboxes before the caller uses the returned object.
        mainActivity.handleDisplayActivity(settings);
        return settings;
    }

    /**
     * Mutates and returns the GeneralParameter it is given instead of building a new one.
     */
    private GeneralParameter readGeneralParameter(GeneralParameter genParam) {
        genParam.setActivateDisplay(activateDisplayWhileOpenAppCheckBox.isChecked());
        genParam.setLockScreenAfterPicture(lockScreenAfterPictureTakenCheckBox.isChecked());
        return genParam;
    }

    @Override
    public void destroyFrame() {

    }
}
