/*
 * Configures where pictures go: nothing, FTP, SFTP or e-mail, chosen by upload-type spinner
 * positions 0 to 3. handleLayout fills both spinners and the checkboxes from the settings that
 * PreferencesUtil returns. changeUploadType shows only the rows for the chosen type and refills
 * their fields each time the type changes. FTP and SFTP share one set of text fields but are kept
 * as separate parameters. handleSaveView reads the visible fields back into Settings, and the test
 * button uses that to start a background connection check for the selected type.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.tasks.FtpTestConnectionAsyncTask;
import autoshooter.draegerit.de.autoshooter.tasks.MailTestConnectionAsyncTask;
import autoshooter.draegerit.de.autoshooter.tasks.SFtpTestAsyncTask;
import autoshooter.draegerit.de.autoshooter.upload.EmailParameter;
import autoshooter.draegerit.de.autoshooter.upload.FtpParameter;
import autoshooter.draegerit.de.autoshooter.util.EMailServer;

public class SettingsHochladenFrame extends AbstractDisplayFrame implements IFrame {

    public SettingsHochladenFrame(MainActivity mainAcitivity, Context ctx) {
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

        // Declared final so the anonymous mail-hoster listener can read the stored e-mail
        // parameter when the custom entry is picked.
        final Settings settings = PreferencesUtil.getSettings(ctx);

        ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter
                .createFromResource(mainActivity, R.array.upload_type,
                        R.layout.spinner_item);
        spinnerArrayAdapter
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spinner uploadTypeSpinner = mainActivity.findViewById(R.id.uploadTypeSpinner);
        uploadTypeSpinner.setAdapter(spinnerArrayAdapter);
        int selectedItemPosition = settings.getSelectedUploadType();
        // Rows and fields are set for the stored type before setSelection, so the screen already
        // matches that type before the spinner reports any selection.
        changeUploadType(selectedItemPosition);
        uploadTypeSpinner.setSelection(selectedItemPosition);
        uploadTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition,
                                               long id) {
                        // Each change of type reloads the fields from the settings PreferencesUtil
                        // returns. Any edits that were not saved are replaced by the stored values
                        // for the new type.
                        changeUploadType(selectedItemPosition);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        Button testConnectionBtn = mainActivity.findViewById(R.id.testConnectionBtn);
        testConnectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testConnection();
            }

            private void testConnection() {
                // Reads the inputs first. Each test method below then calls handleSaveView again
                // and passes the parameter from that second read to its task.
                handleSaveView();
                int spinnerPosition = ((Spinner) mainActivity.findViewById(R.id.uploadTypeSpinner)).getSelectedItemPosition();
                // Position 0 (no upload) has no case and starts no test; changeUploadType also
                // hides the test row for it.
                switch (spinnerPosition) {
                    case 1: //FTP
                        testFftpConnection();
                        break;
                    case 2: // SFTP
                        testSftpConnection();
                        break;
                    case 3: // Mail
                        testMailConnection();
                        break;
                }
            }
        });

        final EditText mailhostEditText = mainActivity.findViewById(R.id.mailhostEditText);
        final EditText mailportEditText = mainActivity.findViewById(R.id.mailportEditText);

        ArrayAdapter<CharSequence> spinnerMailHosterArrayAdapter = ArrayAdapter
                .createFromResource(mainActivity, R.array.mailhoster_type,
                        R.layout.spinner_item);
        spinnerMailHosterArrayAdapter
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        Spinner mailHostersSpinner = mainActivity.findViewById(R.id.mailHosterSpinner);
        mailHostersSpinner.setAdapter(spinnerMailHosterArrayAdapter);
        // With no stored e-mail parameter, the hoster spinner stays on the adapter's first entry.
        if (settings.getEmailParameter() != null) {
            mailHostersSpinner.setSelection(settings.getEmailParameter().getSelectedMailHoster());
        }
        mailHostersSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition,
                                               long id) {
                        // The switch maps position 0 to Custom and positions 1 to 4 to providers
                        // with preset SMTP host and port; any other position changes nothing.
                        switch (selectedItemPosition) {
                            case 0:
                                setEMailConfig(EMailServer.Custom);
                                break;
                            case 1:
                                setEMailConfig(EMailServer.GoogleMail);
                                break;
                            case 2:
                                setEMailConfig(EMailServer.Gmx);
                                break;
                            case 3:
                                setEMailConfig(EMailServer.WebDe);
                                break;
                            case 4:
                                setEMailConfig(EMailServer.Tonline);
                                break;
                        }
                    }

                    private void setEMailConfig(EMailServer emailServer) {
                        // Custom puts back the stored host and port, or leaves the fields as they
                        // are when nothing is stored. A preset overwrites whatever host and port
                        // were typed.
                        if (emailServer.equals(EMailServer.Custom)) {
                            if (settings.getEmailParameter() != null) {
                                mailhostEditText.setText(settings.getEmailParameter().getHost());
                                mailportEditText.setText(String.valueOf(settings.getEmailParameter().getPort()));
                            }
                        } else {
                            mailhostEditText.setText(emailServer.getSmtpServer());
                            mailportEditText.setText(String.valueOf(emailServer.getPort()));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        CheckBox enableSSLLoginCheckBox = mainActivity.findViewById(R.id.enableSSLLoginCheckBox);
        if (enableSSLLoginCheckBox != null && settings.getEmailParameter() != null) {
            enableSSLLoginCheckBox.setChecked(settings.getEmailParameter().isEnableSSLLoginCheckBox());
        }

        // The delete-after-upload flag comes from the stored FTP or SFTP parameter that matches
        // the stored type. For types 0 and 3, fp stays null and the checkbox keeps its layout
        // state.
        CheckBox ftpDeleteAfterUploadCheckbox = mainActivity.findViewById(R.id.ftpDeleteAfterUploadCheckbox);
        if (ftpDeleteAfterUploadCheckbox != null) {
            int selectedUploadType = settings.getSelectedUploadType();
            FtpParameter fp = null;
            switch (selectedUploadType) {
                case 1:
                    fp = settings.getFtpParameter();
                    break;
                case 2:
                    fp = settings.getSftpParameter();
                    break;
            }
            if (fp != null) {
                ftpDeleteAfterUploadCheckbox.setChecked(fp.isDeleteAfterUpload());
            }
        }

        CheckBox mailDeleteAfterSendCheckbox = mainActivity.findViewById(R.id.mailDeleteAfterSendCheckbox);
        if (mailDeleteAfterSendCheckbox != null && settings.getEmailParameter() != null) {
            mailDeleteAfterSendCheckbox.setChecked(settings.getEmailParameter().isDeleteFileAfterSend());
        }
    }

    /**
     * Takes the upload-type position: 1 FTP, 2 SFTP, 3 e-mail. For example, position 2 shows the
     * FTP row, hides the e-mail row, shows the test row and fills in port 22, unless a stored SFTP
     * parameter replaces it.
     */
    private void changeUploadType(int selectedItemPosition) {
        Settings settings = PreferencesUtil.getSettings(ctx);
        TableRow ftpConnectionRow = mainActivity.findViewById(R.id.ftpConnectionRow);
        TableRow emailConnectionRow = mainActivity.findViewById(R.id.emailConnectionRow);
        TableRow testConnectionRow = mainActivity.findViewById(R.id.testConnectionRow);
        ftpConnectionRow
                .setVisibility(selectedItemPosition == 1 || selectedItemPosition == 2 ? View.VISIBLE : View.GONE);
        emailConnectionRow
                .setVisibility(selectedItemPosition == 3 ? View.VISIBLE : View.GONE);
        testConnectionRow.setVisibility(selectedItemPosition > 0 ? View.VISIBLE : View.GONE);
        if (selectedItemPosition == 1 || selectedItemPosition == 2) {
            EditText hostnameEditText = mainActivity.findViewById(R.id.hostnameEditText);
            EditText portEditText = mainActivity.findViewById(R.id.portEditText);
            EditText usernameEditText = mainActivity.findViewById(R.id.usernameEditText);
            EditText passwordEditText = mainActivity.findViewById(R.id.passwordEditText);
            EditText pfadEditText = mainActivity.findViewById(R.id.pfadEditText);
            // The shared fields are reset to defaults first, so a type with nothing stored does
            // not show values left over from the other protocol. For example, switching from a
            // stored FTP setup to SFTP with nothing stored shows an empty host, port 22 and path
            // "/".
            hostnameEditText.setText("");
            portEditText.setText(String.valueOf(selectedItemPosition == 1 ? 21 : 22));
            usernameEditText.setText("");
            passwordEditText.setText("");
            pfadEditText.setText("/");
            FtpParameter fp = null;
            switch (selectedItemPosition) {
                case 1:
                    fp = settings.getFtpParameter();
                    break;
                case 2:
                    fp = settings.getSftpParameter();
                    break;
            }
            if (fp != null) {
                hostnameEditText.setText(fp.getHost());
                portEditText.setText(String.valueOf(fp.getPort()));
                usernameEditText.setText(fp.getUsername());
                passwordEditText.setText(fp.getPassword());
                pfadEditText.setText(fp.getPath());
            }
        } else if (selectedItemPosition == 3) {
            EmailParameter emailParameter = settings.getEmailParameter();
            EditText mailhostEditText = mainActivity.findViewById(R.id.mailhostEditText);
            EditText mailportEditText = mainActivity.findViewById(R.id.mailportEditText);
            EditText mailUsernameEditText = mainActivity.findViewById(R.id.mailUsernameEditText);
            EditText mailPasswordEditText = mainActivity.findViewById(R.id.mailPasswordEditText);
            EditText mailRecipientEditText = mainActivity.findViewById(R.id.mailRecipientEditText);
            EditText mailSubjectEditText = mainActivity.findViewById(R.id.mailSubjectEditText);
            EditText mailStackEditText = mainActivity.findViewById(R.id.mailStackEditText);
            // Unlike the FTP branch, the mail fields are not reset first, so with no stored
            // parameter they keep whatever text they had.
            if (emailParameter != null) {
                mailhostEditText.setText(emailParameter.getHost());
                mailportEditText.setText(String.valueOf(emailParameter.getPort()));
                mailUsernameEditText.setText(emailParameter.getUsername());
                mailPasswordEditText.setText(emailParameter.getPassword());
                mailSubjectEditText.setText(emailParameter.getSubject());
                mailStackEditText.setText(String.valueOf(emailParameter.getStackSize()));
                mailRecipientEditText.setText(emailParameter.getRecipient());
            }
        }
    }

    /**
     * Each test reads the inputs into settings and runs the check on AsyncTask's thread pool, so
     * it does not wait behind other serial tasks.
     */
    private void testSftpConnection() {
        Settings settings = this.handleSaveView();
        new SFtpTestAsyncTask(settings.getSftpParameter(), mainActivity, this, ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void testMailConnection() {
        Settings settings = this.handleSaveView();
        new MailTestConnectionAsyncTask(settings.getEmailParameter(), mainActivity, this, ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void testFftpConnection() {
        Settings settings = this.handleSaveView();
        new FtpTestConnectionAsyncTask(settings.getFtpParameter(), mainActivity, this, ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only the parameter for the selected type is replaced, and the other protocols keep their
     * stored values. Position 0 records just the type. This method itself writes nothing back; it
     * only returns the updated object.
     */
    @Override
    public Settings handleSaveView() {
        // Fetched again on every call rather than kept in a field, so each caller gets the result
        // of PreferencesUtil.getSettings with the current inputs applied.
        Settings settings = PreferencesUtil.getSettings(ctx);

        int uploadTypeSelectedItemPosition = ((Spinner) mainActivity.findViewById(R.id.uploadTypeSpinner)).getSelectedItemPosition();
        settings.setSelectedUploadType(uploadTypeSelectedItemPosition);
        switch (uploadTypeSelectedItemPosition) {
            case 0:
                break;
            case 1:
                settings.setFtpParameter(readFtpParameter());
                break;
            case 2:
                settings.setSftpParameter(readFtpParameter());
                break;
            case 3:
                settings.setEmailParameter(readEMailParameter());
                break;
        }

        return settings;
    }

    /**
     * FTP and SFTP are both read from these same fields, so the caller decides which settings slot
     * the result fills.
     */
    private FtpParameter readFtpParameter() {
        EditText hostnameEditText = mainActivity.findViewById(R.id.hostnameEditText);
        EditText portEditText = mainActivity.findViewById(R.id.portEditText);
        EditText usernameEditText = mainActivity.findViewById(R.id.usernameEditText);
        EditText passwordEditText = mainActivity.findViewById(R.id.passwordEditText);
        EditText pfadEditText = mainActivity.findViewById(R.id.pfadEditText);
        CheckBox ftpDeleteAfterUploadCheckbox = mainActivity.findViewById(R.id.ftpDeleteAfterUploadCheckbox);

        FtpParameter parameter = new FtpParameter();
        parameter.setHost(hostnameEditText.getText().toString());
        // Blank port text gives 0. Any other text goes untrimmed to Integer.parseInt, which throws
        // NumberFormatException for anything but a plain integer, for example " 21" with a leading
        // space.
        parameter
                .setPort(portEditText.getText().toString().trim().length() > 0 ? Integer.parseInt(portEditText
                        .getText().toString()) : 0);
        parameter.setUsername(usernameEditText.getText().toString());
        parameter.setPassword(passwordEditText.getText().toString());
        parameter.setPath(pfadEditText.getText().toString());
        parameter.setDeleteAfterUpload(ftpDeleteAfterUploadCheckbox.isChecked());
        return parameter;
    }

    private EmailParameter readEMailParameter() {
        EditText mailhostEditText = mainActivity.findViewById(R.id.mailhostEditText);
        EditText mailportEditText = mainActivity.findViewById(R.id.mailportEditText);
        EditText mailUsernameEditText = mainActivity.findViewById(R.id.mailUsernameEditText);
        EditText mailPasswordEditText = mainActivity.findViewById(R.id.mailPasswordEditText);
        EditText mailRecipientEditText = mainActivity.findViewById(R.id.mailRecipientEditText);
        EditText mailSubjectEditText = mainActivity.findViewById(R.id.mailSubjectEditText);
        EditText mailStackEditText = mainActivity.findViewById(R.id.mailStackEditText);

        EmailParameter parameter = new EmailParameter();
        parameter.setHost(mailhostEditText.getText().toString());
        // Same rule as the FTP port: blank text gives 0, and any other text is parsed as it
        // stands.
        parameter
                .setPort(mailportEditText.getText().toString().trim().length() > 0 ? Integer.parseInt(mailportEditText
                        .getText().toString()) : 0);
        parameter.setUsername(mailUsernameEditText.getText().toString());
        parameter.setPassword(mailPasswordEditText.getText().toString());
        parameter.setRecipient(mailRecipientEditText.getText().toString());
        parameter.setSubject(mailSubjectEditText.getText().toString());
        // The stack size follows the same rule: blank gives 0, otherwise the untrimmed text is
        // parsed.
        parameter
                .setStackSize(mailStackEditText.getText().toString().trim().length() > 0 ? Integer.parseInt(mailStackEditText
                        .getText().toString()) : 0);
        // The hoster position is stored so that handleLayout can restore the spinner selection on
        // the next visit.
        parameter.setSelectedMailHoster(((Spinner) mainActivity.findViewById(R.id.mailHosterSpinner)).getSelectedItemPosition());
        // These two checkboxes are cast and read without the null checks that handleLayout
        // applies, so both must exist in the layout.
        parameter.setEnableSSLLoginCheckBox(((CheckBox) mainActivity.findViewById(R.id.enableSSLLoginCheckBox)).isChecked());
        parameter.setDeleteFileAfterSend(((CheckBox) mainActivity.findViewById(R.id.mailDeleteAfterSendCheckbox)).isChecked());

        return parameter;
    }

    @Override
    public void destroyFrame() {

    }
}
