/*
 * Shows and edits the scheduler part of the stored settings. handleLayout loads the
 * TimerParameter, binds the day checkboxes, time fields and repeat spinner, and fills them from
 * it. handleSaveView copies the widgets back into a freshly loaded Settings object and returns it.
 * Two radio buttons choose between a single time of day and an interval mode, and
 * toggleEventChange shows the table rows of whichever mode is checked. The widget fields are set
 * only in handleLayout, so it must run before handleSaveView or toggleEventChange.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.time.TimerParameter;

public class SettingsZeitplanerFrame extends AbstractDisplayFrame implements IFrame {

  /**
   * Widget references are bound from the activity layout in handleLayout and stay null until then.
   */
  private CheckBox mondayChkBox;
  private CheckBox thuesdayChkBox;
  private CheckBox wednesdayChkBox;
  private CheckBox thursdayChkBox;
  private CheckBox fridayChkBox;
  private CheckBox saturdayChkBox;
  private CheckBox sundayChkBox;

  private TableRow zeitpunktRow1;

  private RadioButton zeitpunktRbtn;
  private RadioButton intvervallRbtn;

  private EditText betweenFromTimeEditText;
  private EditText betweenToTimeEditText;
  private EditText everyDurationEditText;
  private EditText uhrzeitEditText;

  private Spinner timerEverySpinner;

  private TableRow intervallRow1;
  private TableRow intervallRow2;
  private TableRow intervallRow3;
  private TableRow intervallRow4;

  public SettingsZeitplanerFrame(MainActivity activity, Context ctx) {
    super(activity, ctx);
  }

  @Override
  public void handleLayout() {
    // Reads the persisted settings each time the view is laid out, so the widgets start from the
    // stored values.
    Settings settings = PreferencesUtil.getSettings(ctx);
    TimerParameter params = settings.getTimerParameter();

    mondayChkBox = mainActivity.findViewById(R.id.mondayChkBox);
    thuesdayChkBox = mainActivity.findViewById(R.id.thuesdayChkBox);
    wednesdayChkBox = mainActivity.findViewById(R.id.wednesdayChkBox);
    thursdayChkBox = mainActivity.findViewById(R.id.thursdayChkBox);
    fridayChkBox = mainActivity.findViewById(R.id.fridayChkBox);
    saturdayChkBox = mainActivity.findViewById(R.id.saturdayChkBox);
    sundayChkBox = mainActivity.findViewById(R.id.sundayChkBox);

    intervallRow1 = mainActivity.findViewById(R.id.intervallRow1);
    intervallRow2 = mainActivity.findViewById(R.id.intervallRow2);
    intervallRow3 = mainActivity.findViewById(R.id.intervallRow3);
    intervallRow4 = mainActivity.findViewById(R.id.intervallRow4);
    zeitpunktRow1 = mainActivity.findViewById(R.id.zeitpunktRow1);

    zeitpunktRbtn = mainActivity.findViewById(R.id.zeitpunktRbtn);
    // One stored flag drives both buttons: true checks the interval button, and false checks the
    // fixed-time button.
    zeitpunktRbtn.setChecked(!params.isEventByIntervall());
    // Both buttons call the same method, and toggleEventChange reads the current state of both, so
    // the result is the same whichever button fires first.
    zeitpunktRbtn.setOnCheckedChangeListener((buttonView, isChecked) -> toggleEventChange());

    intvervallRbtn = mainActivity.findViewById(R.id.intvervallRbtn);
    intvervallRbtn.setChecked(params.isEventByIntervall());
    intvervallRbtn.setOnCheckedChangeListener((buttonView, isChecked) -> toggleEventChange());

    uhrzeitEditText = mainActivity.findViewById(R.id.uhrzeitEditText);
    uhrzeitEditText.setText(params.getZeitpunkktEventUhrzeit());
    betweenFromTimeEditText = mainActivity.findViewById(R.id.betweenFromTimeEditText);
    betweenToTimeEditText = mainActivity.findViewById(R.id.betweenToTimeEditText);
    everyDurationEditText = mainActivity.findViewById(R.id.everyDurationEditText);

    // The spinner entries come from the repeat_every array resource; the stored everySelection is
    // a position in that array and must be within its length when it is restored below.
    ArrayAdapter<CharSequence> spinnerAdapter =
        ArrayAdapter.createFromResource(mainActivity, R.array.repeat_every, R.layout.spinner_item);
    spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    timerEverySpinner = mainActivity.findViewById(R.id.timerEverySpinner);
    timerEverySpinner.setAdapter(spinnerAdapter);

    mondayChkBox.setChecked(params.isMondayActive());
    thuesdayChkBox.setChecked(params.isThuesdayActive());
    wednesdayChkBox.setChecked(params.isWednesdayActive());
    thursdayChkBox.setChecked(params.isThursdayActive());
    fridayChkBox.setChecked(params.isFridayActive());
    saturdayChkBox.setChecked(params.isSaturdayActive());
    sundayChkBox.setChecked(params.isSundayActive());
    betweenFromTimeEditText.setText(params.getBetweenTimeFrom());
    betweenToTimeEditText.setText(params.getBetweenTimeTo());
    // everyDuration is an int shown as text, so 15 becomes "15".
    everyDurationEditText.setText(String.valueOf(params.getEveryDuration()));
    timerEverySpinner.setSelection(params.getEverySelection(), true);

    // Called once after filling so that row visibility matches the restored mode before any user
    // change.
    toggleEventChange();
  }

  /**
   * Hides all five rows first, then shows the rows of each checked mode. With neither button
   * checked every row stays hidden, and if both were checked both sets would show.
   */
  private void toggleEventChange() {
    intervallRow1.setVisibility(View.GONE);
    intervallRow2.setVisibility(View.GONE);
    intervallRow3.setVisibility(View.GONE);
    intervallRow4.setVisibility(View.GONE);
    zeitpunktRow1.setVisibility(View.GONE);

    if (zeitpunktRbtn.isChecked()) {
      zeitpunktRow1.setVisibility(View.VISIBLE);
    }

    if (intvervallRbtn.isChecked()) {
      intervallRow1.setVisibility(View.VISIBLE);
      intervallRow2.setVisibility(View.VISIBLE);
      intervallRow3.setVisibility(View.VISIBLE);
      intervallRow4.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void handleCreateOptionsMenu(Menu menu) {}

  @Override
  public void handleOptionsMenuClickedEvent(MenuItem item) {}

  @Override
  public void destroyFrame() {}

  /**
   * Starts from the stored settings and overwrites only the scheduler fields, so other parts of
   * Settings keep their stored values. The caller gets the updated object; this method does not
   * store it.
   */
  @Override
  public Settings handleSaveView() {
    Settings settings = PreferencesUtil.getSettings(ctx);
    TimerParameter params = settings.getTimerParameter();

    params.setZeitpunkktEventUhrzeit(uhrzeitEditText.getText().toString());
    params.setMondayActive(mondayChkBox.isChecked());
    params.setThuesdayActive(thuesdayChkBox.isChecked());
    params.setWednesdayActive(wednesdayChkBox.isChecked());
    params.setThursdayActive(thursdayChkBox.isChecked());
    params.setFridayActive(fridayChkBox.isChecked());
    params.setSaturdayActive(saturdayChkBox.isChecked());
    params.setSundayActive(sundayChkBox.isChecked());
    params.setBetweenTimeFrom(betweenFromTimeEditText.getText().toString());
    params.setBetweenTimeTo(betweenToTimeEditText.getText().toString());
    // Integer.parseInt throws NumberFormatException if the field is empty or not a whole number,
    // for example "" or "1.5", and no settings are returned then.
    params.setEveryDuration(Integer.parseInt(everyDurationEditText.getText().toString()));
    params.setEverySelection(timerEverySpinner.getSelectedItemPosition());
    // Only the interval button is read here; the fixed-time mode is saved as false.
    params.setEventByIntervall(intvervallRbtn.isChecked());

    return settings;
  }
}
