/*
 * Edits which events produce notifications. handleLayout looks up the seven check boxes, keeps
 * them in fields and sets them from the notification parameters in the stored settings.
 * handleSaveView reads the same boxes back into a freshly loaded settings object and returns it.
 * Because the boxes are only assigned in handleLayout, handleSaveView relies on handleLayout
 * having run first for this frame.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.notification.BenachrichtigungenParameter;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

public class SettingsBenachrichtigungenVerwaltenFrame extends AbstractDisplayFrame implements IFrame {

    private CheckBox notificationStartAutoShooterCheckBox;
    private CheckBox notificationStoppAutoShooterCheckBox;
    private CheckBox notificationSendMailSuccessfullCheckBox;
    private CheckBox notificationDeleteFileCheckBox;
    private CheckBox notificationUploadSuccessfullCheckBox;
    private CheckBox notificationSaveCheckBox;
    private CheckBox notificationExportZipFileCheckBox;

    public SettingsBenachrichtigungenVerwaltenFrame(MainActivity mainActivity, Context ctx) {
        super(mainActivity, ctx);
    }

    @Override
    public void handleLayout() {
        // Each view is looked up again on every layout pass, replacing the references from the
        // previous pass.
        notificationStartAutoShooterCheckBox = mainActivity.findViewById(R.id.notificationStartAutoShooterCheckBox);
        notificationStoppAutoShooterCheckBox = mainActivity.findViewById(R.id.notificationStoppAutoShooterCheckBox);
        notificationSendMailSuccessfullCheckBox = mainActivity.findViewById(R.id.notificationSendMailSuccessfullCheckBox);
        notificationDeleteFileCheckBox = mainActivity.findViewById(R.id.notificationDeleteFileCheckBox);
        notificationUploadSuccessfullCheckBox = mainActivity.findViewById(R.id.notificationUploadSuccessfullCheckBox);
        notificationSaveCheckBox = mainActivity.findViewById(R.id.notificationSaveCheckBox);
        notificationExportZipFileCheckBox = mainActivity.findViewById(R.id.notificationExportZipFileCheckBox);

        // Settings are read fresh from preferences each time, so the boxes show the last stored
        // state, not unsaved edits from an earlier visit.
        Settings settings = PreferencesUtil.getSettings(ctx);

        BenachrichtigungenParameter benachrichtigungenParameter = settings.getBenachrichtigungenParameter();

        notificationStartAutoShooterCheckBox.setChecked(benachrichtigungenParameter.isAutoShooterStarted());
        notificationStoppAutoShooterCheckBox.setChecked(benachrichtigungenParameter.isAutoShooterStopped());
        notificationSendMailSuccessfullCheckBox.setChecked(benachrichtigungenParameter.isSendMail());
        notificationDeleteFileCheckBox.setChecked(benachrichtigungenParameter.isFileDeleted());
        notificationUploadSuccessfullCheckBox.setChecked(benachrichtigungenParameter.isUploadFtpSftp());
        notificationSaveCheckBox.setChecked(benachrichtigungenParameter.isSaveSettings());
        notificationExportZipFileCheckBox.setChecked(benachrichtigungenParameter.isExportZipFile());
    }

    @Override
    public Settings handleSaveView() {
        // Loads the stored settings again and overwrites only the notification flags, so every
        // other section keeps its stored values.
        Settings settings = PreferencesUtil.getSettings(ctx);

        BenachrichtigungenParameter benachrichtigungenParameter = settings.getBenachrichtigungenParameter();

        // The order here differs from handleLayout (the upload box goes to setUploadFtpSftp, the
        // mail box to setSendMail), but each box is paired with the same flag in both methods.
        benachrichtigungenParameter.setAutoShooterStarted(notificationStartAutoShooterCheckBox.isChecked());
        benachrichtigungenParameter.setAutoShooterStopped(notificationStoppAutoShooterCheckBox.isChecked());
        benachrichtigungenParameter.setUploadFtpSftp(notificationUploadSuccessfullCheckBox.isChecked());
        benachrichtigungenParameter.setSendMail(notificationSendMailSuccessfullCheckBox.isChecked());
        benachrichtigungenParameter.setFileDeleted(notificationDeleteFileCheckBox.isChecked());
        benachrichtigungenParameter.setSaveSettings(notificationSaveCheckBox.isChecked());
        benachrichtigungenParameter.setExportZipFile(notificationExportZipFileCheckBox.isChecked());

        // Nothing is written to preferences here; the returned object is the caller's to store.
        return settings;
    }

    @Override
    public void handleCreateOptionsMenu(Menu menu) {

    }

    @Override
    public void destroyFrame() {
        //nichts
    }

    @Override
    public void handleOptionsMenuClickedEvent(MenuItem item) {

    }
}
