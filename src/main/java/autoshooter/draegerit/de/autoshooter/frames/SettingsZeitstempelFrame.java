/*
 * Shows and edits the timestamp overlay part of the stored settings. handleLayout loads the
 * TimestampParameter, creating and storing defaults when none exist. It then fills the position
 * radio buttons, colour buttons, and the font size and date format spinners, and shows a live
 * preview of the chosen date format. The activation checkbox enables or disables the other
 * controls through toggleTimestampComponents. handleSaveView looks the widgets up again by id and
 * writes position, activation, format and size into a freshly loaded Settings object that it
 * returns; colour picking is handed to ClickColorChooser.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.content.Context;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.listener.COLOR_FIELD;
import autoshooter.draegerit.de.autoshooter.listener.ClickColorChooser;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.timestamp.TimestampParameter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SettingsZeitstempelFrame extends AbstractDisplayFrame implements IFrame {

  public SettingsZeitstempelFrame(MainActivity activity, Context ctx) {
    super(activity, ctx);
  }

  @Override
  public void handleLayout() {
    Settings settings = PreferencesUtil.getSettings(ctx);
    TimestampParameter params = settings.getTimestampParameter();
    // A missing timestamp block is replaced by defaults and persisted at once, so later reads of
    // the stored settings find a non-null parameter.
    if (params == null) {
      params = PreferencesUtil.generateDefaultTimestampParameter();
      settings.setTimestampParameter(params);
      PreferencesUtil.storeSettings(ctx, settings);
    }
    boolean activateTimestamp = params.isActivateTimestamp();

    CheckBox activateTimestampCheckBox =
        mainActivity.findViewById(R.id.activateTimestampCheckBox);
    RadioButton alignTopRBtn = mainActivity.findViewById(R.id.timestampAlignTopRBtn);
    RadioButton alignBottomRBtn = mainActivity
        .findViewById(R.id.timestampAlignBottomRBtn);
    RadioButton alignLeftRBtn = mainActivity.findViewById(R.id.timestampAlignLeftRBtn);
    RadioButton alignCenterRBtn = mainActivity.findViewById(R.id.timestampAlignCenterRBtn);
    RadioButton alignRightRBtn = mainActivity.findViewById(R.id.timestampAlignRightRBtn);
    Spinner fontSizeSpinner = mainActivity.findViewById(R.id.timestampFontSizeSpinner);
    Button chooseFontColorBtn = mainActivity.findViewById(R.id.chooseFontColorBtn);
    Button chooseFontBgColorBtn = mainActivity.findViewById(R.id.chooseFontBgColorBtn);
    TextView exampleTimestampTextView = mainActivity
        .findViewById(R.id.exampleTimestampTextView);
    Spinner fontTimestampFormatSpinner = mainActivity
        .findViewById(R.id.timestampFormatSpinner);

    // text align: 0 = left, 1 = center, 2 = right
    alignTopRBtn.setChecked(params.isAlignTop());
    // Top and bottom are the two states of one flag, so exactly one of them is checked.
    alignBottomRBtn.setChecked(!params.isAlignTop());
    // With the mapping above, a stored textAlign of 1 checks only the centre button. Any value
    // outside 0 to 2, such as the -1 saved when nothing was picked, leaves all three unchecked.
    alignLeftRBtn.setChecked(params.getTextAlign() == 0);
    alignCenterRBtn.setChecked((params.getTextAlign() == 1));
    alignRightRBtn.setChecked((params.getTextAlign() == 2));

    String fontColor = params.getFontColor();
    String bgColor = params.getBgColor();

    // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
    // IllegalArgumentException for anything it cannot parse, so the stored colours must use that
    // form.
    chooseFontColorBtn.setBackgroundColor(Color.parseColor(fontColor));
    chooseFontBgColorBtn.setBackgroundColor(Color.parseColor(bgColor));
   
    // Runs before the checkbox listener is attached, so setting the checkbox state inside it does
    // not call that listener.
    toggleTimestampComponents(activateTimestamp);

    // Each later toggle enables or disables the dependent controls to match the new state.
    activateTimestampCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
      toggleTimestampComponents(isChecked);
    });

    ArrayAdapter<CharSequence> adapter =
        ArrayAdapter.createFromResource(mainActivity, R.array.timestampfontsize_type, R.layout.spinner_item);
    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    fontSizeSpinner.setAdapter(adapter);
    fontSizeSpinner.setEnabled(activateTimestamp);
    // The stored font size is a position in the timestampfontsize_type array, not a point size.
    fontSizeSpinner.setSelection(params.getSelectedFontSize());
    
    ArrayAdapter<CharSequence> timestampFormatSpinnerAdapter =
        ArrayAdapter.createFromResource(mainActivity, R.array.timestampformat_type, R.layout.spinner_item);
    timestampFormatSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    // The stored date format is also a position, in timestampformat_type. The entry at that
    // position is used as a SimpleDateFormat pattern for the preview, and a position beyond the
    // array throws ArrayIndexOutOfBoundsException.
    String[] items = ctx.getResources().getStringArray(R.array.timestampformat_type);
    // Locale.GERMAN makes month and weekday names come out in German regardless of the device
    // locale.
    DateFormat df = new SimpleDateFormat(items[params.getSelectedDateFormat()], Locale.GERMAN);
    exampleTimestampTextView.setText(df.format(new Date()));

    fontTimestampFormatSpinner.setEnabled(activateTimestamp);
    fontTimestampFormatSpinner.setAdapter(timestampFormatSpinnerAdapter);
    fontTimestampFormatSpinner.setSelection(params.getSelectedDateFormat());

    fontTimestampFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the pattern array again on each selection and formats the current time, so the
        // preview shows the moment of the pick in the newly chosen format.
        String[] it = ctx.getResources().getStringArray(R.array.timestampformat_type);
        DateFormat df = new SimpleDateFormat(it[position], Locale.GERMAN);
        exampleTimestampTextView.setText(df.format(new Date()));
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        // nothing to do here

      }
    });

    chooseFontColorBtn.setEnabled(activateTimestamp);
    // Each ClickColorChooser receives the button itself and the colour field it edits.
    chooseFontColorBtn.setOnClickListener(
        new ClickColorChooser(chooseFontColorBtn, COLOR_FIELD.FONT_COLOR, ctx, mainActivity));

    chooseFontBgColorBtn.setEnabled(activateTimestamp);
    chooseFontBgColorBtn
        .setOnClickListener(new ClickColorChooser(chooseFontBgColorBtn, COLOR_FIELD.BG_COLOR, ctx, mainActivity));
  }

  /**
   * Looks every control up by id again instead of keeping fields. It sets the checkbox to the
   * given state and enables or disables the other controls to match, leaving the preview text
   * untouched.
   */
  private void toggleTimestampComponents(boolean activateTimestamp) {
    CheckBox activateTimestampCheckBox =
        mainActivity.findViewById(R.id.activateTimestampCheckBox);
    RadioButton alignTopRBtn = mainActivity.findViewById(R.id.timestampAlignTopRBtn);
    RadioButton alignBottomRBtn = mainActivity
        .findViewById(R.id.timestampAlignBottomRBtn);
    RadioButton alignLeftRBtn = mainActivity.findViewById(R.id.timestampAlignLeftRBtn);
    RadioButton alignCenterRBtn = mainActivity.findViewById(R.id.timestampAlignCenterRBtn);
    RadioButton alignRightRBtn = mainActivity.findViewById(R.id.timestampAlignRightRBtn);
    Spinner fontSizeSpinner = mainActivity.findViewById(R.id.timestampFontSizeSpinner);
    Button chooseFontColorBtn = mainActivity.findViewById(R.id.chooseFontColorBtn);
    Button chooseFontBgColorBtn = mainActivity.findViewById(R.id.chooseFontBgColorBtn);
    Spinner fontTimestampFormatSpinner = mainActivity
        .findViewById(R.id.timestampFormatSpinner);

    activateTimestampCheckBox.setChecked(activateTimestamp);
    alignTopRBtn.setEnabled(activateTimestamp);
    alignBottomRBtn.setEnabled(activateTimestamp);
    alignLeftRBtn.setEnabled(activateTimestamp);
    alignCenterRBtn.setEnabled(activateTimestamp);
    alignRightRBtn.setEnabled(activateTimestamp);
    fontSizeSpinner.setEnabled(activateTimestamp);
    chooseFontColorBtn.setEnabled(activateTimestamp);
    chooseFontBgColorBtn.setEnabled(activateTimestamp);
    fontTimestampFormatSpinner.setEnabled(activateTimestamp);
  }

  @Override
  public void handleCreateOptionsMenu(Menu menu) {}

  @Override
  public void handleOptionsMenuClickedEvent(MenuItem item) {}

  @Override
  public void destroyFrame() {}
  @Override
  public Settings handleSaveView() {
    // Reads the controls by id, so the timestamp layout must be the one currently shown in the
    // activity.
    CheckBox activateTimestampCheckBox = mainActivity.findViewById(R.id.activateTimestampCheckBox);
    RadioButton alignTopRBtn = mainActivity.findViewById(R.id.timestampAlignTopRBtn);
    Spinner fontSizeSpinner = mainActivity.findViewById(R.id.timestampFontSizeSpinner);
    Spinner fontTimestampFormatSpinner = mainActivity
        .findViewById(R.id.timestampFormatSpinner);
    RadioButton alignLeftRBtn = mainActivity.findViewById(R.id.timestampAlignLeftRBtn);
    RadioButton alignCenterRBtn = mainActivity
        .findViewById(R.id.timestampAlignCenterRBtn);
    RadioButton alignRightRBtn = mainActivity
        .findViewById(R.id.timestampAlignRightRBtn);
    // Starts at -1 so that a state with no alignment button checked is saved as none.
    int alignVal = -1;

    // 0 = left, 1 = center, 2 = right, -1 = none selected
    if (alignLeftRBtn.isChecked()) {
    	alignVal = 0;
    } else if (alignCenterRBtn.isChecked()) {
    	alignVal = 1;
    } else if (alignRightRBtn.isChecked()) {
    	alignVal = 2;
    }

    Settings settings = PreferencesUtil.getSettings(ctx);
    // Relies on the timestamp block existing in the stored settings, which handleLayout ensures by
    // storing defaults.
    TimestampParameter params = settings.getTimestampParameter();
    params.setAlignTop(alignTopRBtn.isChecked());
    params.setActivateTimestamp(activateTimestampCheckBox.isChecked());
    params.setSelectedDateFormat(fontTimestampFormatSpinner.getSelectedItemPosition());
    params.setSelectedFontSize(fontSizeSpinner.getSelectedItemPosition());
    params.setTextAlign(alignVal);

    // Returned without being stored; persisting it is left to the caller.
    return settings;
  }
	
}
