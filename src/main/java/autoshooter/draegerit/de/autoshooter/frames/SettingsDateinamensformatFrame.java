/*
 * Edits the file name pattern: which date format to use (one of two fixed formats or a custom
 * pattern) and an optional prefix and suffix. handleLayout loads the stored
 * FilenamepatternParameter into the views and wires them. The custom pattern field and its test
 * button are enabled only while the custom option is checked, and the prefix and suffix fields
 * only while their boxes are ticked. handleSaveView looks the views up again and copies their
 * state into a freshly loaded settings object, which it returns.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.filenamepattern.DateFormatType;
import autoshooter.draegerit.de.autoshooter.filenamepattern.FilenamepatternParameter;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class SettingsDateinamensformatFrame extends AbstractDisplayFrame implements IFrame {

    public SettingsDateinamensformatFrame(MainActivity mainActivity, Context ctx) {
        super(mainActivity, ctx);
    }

    @Override
    public void handleLayout() {
        Settings settings = PreferencesUtil.getSettings(ctx);
        FilenamepatternParameter filenamepatternParameter = settings.getFilenamepatternParameter();

        DateFormatType dateFormatType = filenamepatternParameter.getDateFormatType();

        // With a stored type the custom fields start disabled; the radio listener below re-enables
        // them if the stored type is Custom.
        if (dateFormatType != null) {
            toogleCustomDateFields(false);
        }

        RadioGroup dateFormatRadioGroup = mainActivity.findViewById(R.id.dateFormatRadioGroup);
        // Registered before the stored choice is checked, so setChecked below fires it. For
        // example, a stored Custom checks dateRbtn3 and enables the fields, while a stored
        // YearMonthDayHourMinuteSecond checks dateRbtn1 and keeps them disabled.
        dateFormatRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            toogleCustomDateFields(group.getCheckedRadioButtonId() == R.id.dateRbtn3);
        });

        RadioButton dateRbtn1 = mainActivity.findViewById(R.id.dateRbtn1);
        RadioButton dateRbtn2 = mainActivity.findViewById(R.id.dateRbtn2);
        RadioButton dateRbtn3 = mainActivity.findViewById(R.id.dateRbtn3);

        // Without a stored type no button is checked and the custom fields stay enabled.
        if (dateFormatType != null) {
            switch (dateFormatType) {
                case YearMonthDayHourMinuteSecond:
                    dateRbtn1.setChecked(true);
                    break;
                case DayMonthYearHourMinuteSecond:
                    dateRbtn2.setChecked(true);
                    break;
                case Custom:
                    dateRbtn3.setChecked(true);
                    break;
            }
        }

        EditText customDateFormatEditText = mainActivity.findViewById(R.id.customDateFormatEditText);
        customDateFormatEditText.setText(filenamepatternParameter.getCustomDateFormat());
        // Leaving the custom pattern field hides the soft keyboard.
        customDateFormatEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                mainActivity.hideKeyboard();
            }
        });

        EditText praefixEditText = mainActivity.findViewById(R.id.praefixEditText);
        praefixEditText.setText(filenamepatternParameter.getPraefix());

        EditText suffixEditText = mainActivity.findViewById(R.id.suffixEditText);
        suffixEditText.setText(filenamepatternParameter.getSuffix());

        CheckBox praefixChkBox = mainActivity.findViewById(R.id.praefixChkBox);
        praefixChkBox.setChecked(filenamepatternParameter.isUsePraefix());
        praefixChkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            praefixEditText.setEnabled(isChecked);
        });
        // Sets the initial enabled state, since the listener was attached after setChecked and
        // only reacts to later changes.
        praefixEditText.setEnabled(praefixChkBox.isChecked());


        CheckBox suffixChkBox = mainActivity.findViewById(R.id.suffixChkBox);
        suffixChkBox.setChecked(filenamepatternParameter.isUseSuffix());
        suffixChkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            suffixEditText.setEnabled(isChecked);
        });
        suffixEditText.setEnabled(suffixChkBox.isChecked());

        mainActivity.findViewById(R.id.customDateTestBtn).setOnClickListener(l -> {
            try {
                // Formats the current time with the typed pattern and the German locale and shows
                // the result; for example, the pattern yyyyMMdd gives the date as eight digits.
                @SuppressLint("SimpleDateFormat") String dateAsFormattedString = new SimpleDateFormat(customDateFormatEditText.getText().toString(), Locale.GERMAN).format(new Date());
                Toast.makeText(ctx, dateAsFormattedString, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // An invalid pattern makes the SimpleDateFormat constructor throw; the message is
                // logged and an error text is toasted instead.
                Log.e("AutoShooter", Objects.requireNonNull(e.getMessage()));
                Toast.makeText(ctx, ctx.getResources().getString(R.string.error_in_dateformat), Toast.LENGTH_LONG).show();
            }
        });

        // Opens the page describing the custom pattern syntax through mainActivity.browseUrl.
        mainActivity.findViewById(R.id.customFormatDescLink).setOnClickListener(l -> {
            mainActivity.browseUrl("https://blog.example/android-app-camera-auto-shooter/#eigenesFormat");
        });
    }

    /**
     * Enables or disables the custom pattern field and its test button together; both are looked
     * up by ID on each call.
     */
    private void toogleCustomDateFields(boolean enabled) {
        EditText customDateFormatEditText = mainActivity.findViewById(R.id.customDateFormatEditText);
        Button customDateTestButton = mainActivity.findViewById(R.id.customDateTestBtn);
        customDateFormatEditText.setEnabled(enabled);
        customDateTestButton.setEnabled(enabled);
    }

    @Override
    public Settings handleSaveView() {
        // The views are looked up by ID again rather than kept in fields.
        RadioButton dateRbtn1 = mainActivity.findViewById(R.id.dateRbtn1);
        RadioButton dateRbtn2 = mainActivity.findViewById(R.id.dateRbtn2);
        RadioButton dateRbtn3 = mainActivity.findViewById(R.id.dateRbtn3);
        EditText customDateFormatEditText = mainActivity.findViewById(R.id.customDateFormatEditText);
        CheckBox praefixChkBox = mainActivity.findViewById(R.id.praefixChkBox);
        CheckBox suffixChkBox = mainActivity.findViewById(R.id.suffixChkBox);
        EditText praefixEditText = mainActivity.findViewById(R.id.praefixEditText);
        EditText suffixEditText = mainActivity.findViewById(R.id.suffixEditText);

        Settings settings = PreferencesUtil.getSettings(ctx);

        FilenamepatternParameter filenamepatternParameter = settings.getFilenamepatternParameter();

        // If no radio button is checked, the stored type is left unchanged, which may be null.
        if (dateRbtn1.isChecked()) {
            filenamepatternParameter.setDateFormatType(DateFormatType.YearMonthDayHourMinuteSecond);
        } else if (dateRbtn2.isChecked()) {
            filenamepatternParameter.setDateFormatType(DateFormatType.DayMonthYearHourMinuteSecond);
        } else if (dateRbtn3.isChecked()) {
            filenamepatternParameter.setDateFormatType(DateFormatType.Custom);
        }

        // The custom pattern and the prefix and suffix texts are stored even when their option is
        // off, so they reappear when it is turned back on.
        filenamepatternParameter.setCustomDateFormat(customDateFormatEditText.getText().toString());
        filenamepatternParameter.setUsePraefix(praefixChkBox.isChecked());
        filenamepatternParameter.setUseSuffix(suffixChkBox.isChecked());
        filenamepatternParameter.setPraefix(praefixEditText.getText().toString());
        filenamepatternParameter.setSuffix(suffixEditText.getText().toString());

        // The settings are returned without being saved here.
        return settings;
    }

    @Override
    public void handleCreateOptionsMenu(Menu menu) {

    }

    @Override
    public void destroyFrame() {

    }

    @Override
    public void handleOptionsMenuClickedEvent(MenuItem item) {

    }
}
