/*
 * Robolectric tests of the settings pages reached from the settings tab: opening each page and
 * going back, the camera-permission lock on the camera row, and what each page's save does. Pages
 * open through the settings tab and a row click, values go into the page's views, and
 * menu(R.id.mi_save) saves them. The tests then read the Settings back from PreferencesUtil and
 * inspect posted notifications, toasts, logs and window flags. Several tests tear the activity
 * down and start it again to see what a saved choice does at the next start.
 */
package autoshooter.draegerit.de.autoshooter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import autoshooter.draegerit.de.autoshooter.filenamepattern.DateFormatType;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsPagesTest extends AppTest {

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Draining the main looper lets posted page switches and toasts land before the next
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    /** A finger tap (down, up), which a disabled view ignores. */
    private void tap(int id) {
        // Unlike performClick, dispatched touch events go through the view's enabled check, and
        // the permission test relies on this. The up follows the down by 50 ms at the same point
        // (1,1), short of a long press.
        final View v = activity.findViewById(id);
        final long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    private void openPage(int rowId) {
        tab(R.id.navigation_settings);
        click(rowId);
    }

    private void restart() {
        // Pause, stop and destroy run in lifecycle order before start() brings the activity up
        // again.
        controller.pause().stop().destroy();
        start();
    }

    private Settings stored() {
        return PreferencesUtil.getSettings(activity);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> notifications() {
        // Collects each posted notification's big text and sorts the list, so comparisons don't
        // depend on posting order; a notification with no big text appears as the string null.
        final List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        texts.sort(null);
        return texts;
    }

    private void camera(boolean granted) {
        // Grants or denies CAMERA on the shadow application; each test that uses it calls it
        // before start().
        if (granted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        else
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void overviewOpensEachPageAndBackToSettingsReturns() {
        camera(true);
        start();
        tab(R.id.navigation_settings);
        // Each row holds the label view, its icon and the title the page must show; both the label
        // and the icon must open the page.
        final int[][] rows = {
                {R.id.settings_kamera, R.id.settings_kamera_icon, R.string.title_settings_kamera},
                {R.id.settings_timer, R.id.settings_timer_icon, R.string.title_settings_timer},
                {R.id.settings_share, R.id.settings_share_icon, R.string.title_settings_share},
                {R.id.settings_upload, R.id.settings_upload_icon, R.string.title_settings_upload},
                {R.id.settings_filepattern, R.id.settings_filepattern_icon, R.string.title_settings_filenamepattern},
                {R.id.settings_timestamp, R.id.settings_timestamp_icon, R.string.title_settings_timestamp},
                {R.id.settings_ads, R.id.settings_ads_icon, R.string.title_settings_ads},
                {R.id.settings_general, R.id.settings_general_icon, R.string.title_settings_general},
                {R.id.settings_motiondetection, R.id.settings_motiondetection_icon, R.string.title_settings_motion_detection},
                {R.id.settings_notification, R.id.settings_notification_icon, R.string.title_settings_notifications}};
        for (int[] row : rows) {
            for (int i = 0; i < 2; i++) {
                tap(row[i]);
                assertEquals(activity.getString(row[2]), title());
                // The missing settings_timer row shows that the page replaced the overview.
                // mi_backToSettings must bring the overview back so the next tap finds its rows.
                assertNull(activity.findViewById(R.id.settings_timer));
                menu(R.id.mi_backToSettings);
                assertEquals(activity.getString(R.string.title_settings), title());
            }
        }
    }

    @Test
    public void withoutCameraPermissionTheCameraRowIsStruckThroughAndDoesNothing() {
        camera(false);
        start();
        tab(R.id.navigation_settings);
        final TextView row = activity.findViewById(R.id.settings_kamera);
        // The strike-through paint flag marks the row as unavailable; neither tap may leave the
        // settings title.
        assertTrue((row.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        tap(R.id.settings_kamera);
        tap(R.id.settings_kamera_icon);
        assertEquals(activity.getString(R.string.title_settings), title());
    }

    @Test
    public void filenamePatternIsTestedCheckedAndSavedWithTheSavedNotification() {
        start();
        openPage(R.id.settings_filepattern);
        // dateRbtn3 selects the custom format; the test button toasts today's date in the entered
        // pattern, formatted here the same way.
        click(R.id.dateRbtn3);
        final EditText pattern = activity.findViewById(R.id.customDateFormatEditText);
        pattern.setText("dd.MM.yyyy");
        click(R.id.customDateTestBtn);
        assertEquals(new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(new Date()), ShadowToast.getTextOfLatestToast());
        // q is no SimpleDateFormat pattern letter, so the test button toasts error_in_dateformat
        // and save refuses with error_customdateformat_is_not_valid; an empty pattern gets its own
        // error.
        pattern.setText("qq");
        click(R.id.customDateTestBtn);
        assertEquals(activity.getString(R.string.error_in_dateformat), ShadowToast.getTextOfLatestToast());
        menu(R.id.mi_save);
        assertEquals(activity.getString(R.string.error_customdateformat_is_not_valid), ShadowToast.getTextOfLatestToast());
        pattern.setText("");
        menu(R.id.mi_save);
        assertEquals(activity.getString(R.string.error_customdateformat_is_empty), ShadowToast.getTextOfLatestToast());
        // Refused saves leave the earlier format stored and post no notification.
        assertEquals(DateFormatType.YearMonthDayHourMinuteSecond, stored().getFilenamepatternParameter().getDateFormatType());
        assertTrue(notifications().isEmpty());

        // A valid pattern is saved as Custom with its text, and the save posts exactly one
        // notification whose big text is toast_save_done.
        pattern.setText("yyyyMMdd");
        menu(R.id.mi_save);
        assertEquals(DateFormatType.Custom, stored().getFilenamepatternParameter().getDateFormatType());
        assertEquals("yyyyMMdd", stored().getFilenamepatternParameter().getCustomDateFormat());
        assertEquals(List.of(activity.getString(R.string.toast_save_done)), notifications());
    }

    @Test
    public void filenamePatternPageOpensForStoredSettingsWithoutADateFormat() {
        start();
        final Settings settings = stored();
        // A null date format type in storage must not stop the page from opening; picking
        // dateRbtn2 and saving writes DayMonthYearHourMinuteSecond.
        settings.getFilenamepatternParameter().setDateFormatType(null);
        PreferencesUtil.storeSettings(activity, settings);
        openPage(R.id.settings_filepattern);
        assertEquals(activity.getString(R.string.title_settings_filenamepattern), title());
        click(R.id.dateRbtn2);
        menu(R.id.mi_save);
        assertEquals(DateFormatType.DayMonthYearHourMinuteSecond, stored().getFilenamepatternParameter().getDateFormatType());
    }

    @Test
    public void timerSaveRefusesARepeatCountOutOfRange() {
        start();
        openPage(R.id.settings_timer);
        ((EditText) activity.findViewById(R.id.everyDurationEditText)).setText("3000000000");
        menu(R.id.mi_save);
        assertEquals(activity.getString(R.string.error_every_duration), ShadowToast.getTextOfLatestToast());
        assertEquals(2, stored().getTimerParameter().getEveryDuration());
    }

    @Test
    public void timestampColoursComeFromThePickerAndTheFormatUpdatesTheExample() {
        start();
        openPage(R.id.settings_timestamp);
        // Picker positions 2 and 4 end up as #FF0000 and #0000FF; a picked colour is stored at
        // once, before any mi_save.
        click(R.id.chooseFontColorBtn);
        pickColour(2);
        click(R.id.chooseFontBgColorBtn);
        pickColour(4);
        assertEquals("#FF0000", stored().getTimestampParameter().getFontColor());
        assertEquals("#0000FF", stored().getTimestampParameter().getBgColor());

        ((Spinner) activity.findViewById(R.id.timestampFormatSpinner)).setSelection(4);
        // The spinner's selection reaches the page through the looper, so the clock is advanced
        // 100 ms before the example is read; format 4 must show two-digit hours, minutes and
        // seconds only.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(text(R.id.exampleTimestampTextView).matches("\\d\\d:\\d\\d:\\d\\d"));
        menu(R.id.mi_save);
        assertEquals(4, stored().getTimestampParameter().getSelectedDateFormat());
    }

    /** Taps a colour in the colour picker, then its OK button. */
    private void pickColour(int position) {
        // The picker's first child holds the colour swatches in order and its second child the
        // buttons, the second of which is OK; these positions tie the helper to the picker's view
        // layout.
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final ViewGroup picker = (ViewGroup) shadowOf(dialog).getView();
        ((ViewGroup) picker.getChildAt(0)).getChildAt(position).performClick();
        ((ViewGroup) picker.getChildAt(1)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void adsChoiceTakesEffectAtTheNextStartOnTheReopenedPage() {
        start();
        // On a plain start the banner loads.
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
        openPage(R.id.settings_ads);
        click(R.id.activateAdsCheckBox);
        menu(R.id.mi_save);
        // The log is cleared before the restart, so only messages from the new start are checked.
        ShadowLog.clear();
        restart();
        assertEquals(activity.getString(R.string.title_settings_ads), title());
        assertFalse(((AdView) activity.findViewById(R.id.adView)).isLoading());
        assertTrue(ShadowLog.getLogsForTag("MobileAds").isEmpty());

        // Ticking the box again and restarting brings back loading, an SDK initialisation status
        // and MobileAds log lines.
        click(R.id.activateAdsCheckBox);
        menu(R.id.mi_save);
        restart();
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
        assertNotNull(MobileAds.getInitializationStatus());
        assertFalse(ShadowLog.getLogsForTag("MobileAds").isEmpty());
    }

    @Test
    public void keepScreenOnAppliesAtOnce() {
        start();
        openPage(R.id.settings_general);
        // The keep-screen-on flag is set at start and cleared by the save itself, without a
        // restart.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        click(R.id.activateDisplayWhileOpenAppCheckBox);
        menu(R.id.mi_save);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertFalse(stored().getGeneralParameter().isActivateDisplay());
    }

    @Test
    public void eachNotificationSwitchGovernsItsNotification() {
        camera(true);
        start();
        openPage(R.id.settings_notification);
        // With the save switch turned off, saving posts nothing; after it is turned back on
        // together with the start switch, the save posts one notification.
        click(R.id.notificationSaveCheckBox);
        menu(R.id.mi_save);
        assertTrue(notifications().isEmpty());
        click(R.id.notificationSaveCheckBox);
        click(R.id.notificationStartAutoShooterCheckBox);
        menu(R.id.mi_save);
        assertEquals(1, notifications().size());

        tab(R.id.navigation_camera);
        menu(R.id.mi_run_action);
        menu(R.id.mi_stop_action);
        // After a run and a stop, exactly two texts remain: the one posted on stopping and the
        // earlier save message, compared in sorted order.
        assertEquals(List.of("AutoShooter wurde gestoppt!", activity.getString(R.string.toast_save_done)), notifications());
    }

    @Test
    public void fileDeletedAndZipExportSwitchesGovernTheGalleryNotifications() throws InterruptedException {
        camera(true);
        start();
        openPage(R.id.settings_notification);
        // Both clicks toggle a switch, so neither the save nor the later clearing of the queue
        // adds a notification; the one left at the end is the zip export's.
        click(R.id.notificationDeleteFileCheckBox);
        click(R.id.notificationSaveCheckBox);
        menu(R.id.mi_save);
        takePicture();
        // The test waits on each condition instead of asserting at once.
        await(() -> !PreferencesUtil.loadQueueImages(activity).isEmpty());
        tab(R.id.navigation_que);
        menu(R.id.mi_export_list_zip);
        await(() -> notifications().contains(activity.getString(R.string.export_gallery_zip_final)));
        menu(R.id.mi_clear_all);
        // Clear all asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PreferencesUtil.loadQueueImages(activity).isEmpty());
        assertEquals(1, notifications().size());
    }

    @Test
    public void motionDetectionPageOpensAndItsSaveKeepsTheStoredSettings() {
        start();
        final Settings settings = stored();
        // A prefix written straight into storage must survive the motion-detection page's save, so
        // that save must keep settings the page doesn't show, and it posts no notification.
        settings.getFilenamepatternParameter().setPraefix("Garten");
        PreferencesUtil.storeSettings(activity, settings);
        openPage(R.id.settings_motiondetection);
        assertEquals(activity.getString(R.string.title_settings_motion_detection), title());
        menu(R.id.mi_save);
        assertEquals("Garten", stored().getFilenamepatternParameter().getPraefix());
        assertTrue(notifications().isEmpty());
    }
}
