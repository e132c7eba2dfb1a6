/*
 * Robolectric tests of the timed shooter. Each test starts the app, changes the timer, camera or
 * general settings through edit, opens the camera tab and starts the shooter with the run menu
 * item. It then measures, in real wall-clock time, when new entries reach the picture queue. watch
 * drives the main looper during that time, so the timer and the camera's posted picture callbacks
 * run. Notifications are matched by their big text, and disabled navigation is taken as the
 * running state. The cases cover intervals, bursts, a time of day, unreadable times, weekday and
 * time-window limits, the timer settings page's checks, and the wake lock and keyguard.
 */
package autoshooter.draegerit.de.autoshooter.camera;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.time.TimerParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimerTest extends ShooterTest {

    /** Idles the main looper for ms and returns when (ms after the call) each new picture came. */
    static List<Long> watch(long ms) throws InterruptedException {
        // n starts at the queue size before the call, so earlier pictures are not counted. Every
        // entry added between two polls gets that poll's elapsed time. For example, if the queue
        // grows from 3 to 5 in the poll at 1010 ms, the list gains 1010 twice.
        final List<Long> times = new ArrayList<>();
        final long t0 = System.currentTimeMillis();
        int n = queue().size();
        while (System.currentTimeMillis() - t0 < ms) {
            // Without idling, tasks posted to the main looper, such as the camera shadow's JPEG
            // callback, would never run, and the queue would not grow.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            final long seen = System.currentTimeMillis() - t0;
            for (int q = queue().size(); n < q; n++)
                times.add(seen);
        }
        return times;
    }

    static boolean notified(String text) {
        // Every notification the shadow NotificationManager holds is checked for an exact match.
        // String.valueOf turns a missing big text into "null" instead of throwing.
        for (Notification n : shadowOf(ctx().getSystemService(NotificationManager.class)).getAllNotifications())
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT))))
                return true;
        return false;
    }

    static void everySecond(int seconds) {
        edit(s -> {
            // Selection 2 is what these tests pair with a duration in seconds, as the start
            // notification "alle 1 Sekunden" in the first test confirms.
            s.getTimerParameter().setEverySelection(2);
            s.getTimerParameter().setEveryDuration(seconds);
        });
    }

    boolean navigationEnabled() {
        return activity.findViewById(R.id.navigation).isEnabled();
    }

    @Test
    public void byIntervalOnePicturePerIntervalUntilStopped() throws Exception {
        start();
        everySecond(1);
        tab(R.id.navigation_camera);
        menu(R.id.mi_run_action);
        assertTrue(notified("AutoShooter wurde gestartet, alle 1 Sekunden wird ein Bild aufgenommen."));
        assertFalse(navigationEnabled());

        // each picture reloads the camera page; a timer left beside the new one would shoot in between
        final List<Long> times = watch(4500);
        System.out.println("CLOSING interval pictures at " + times);
        assertTrue(times.toString(), times.size() >= 2 && times.size() <= 4);
        assertTrue(times.toString(), times.get(0) >= 950);
        for (int i = 1; i < times.size(); i++)
            assertTrue(times.toString(), times.get(i) - times.get(i - 1) >= 800);

        menu(R.id.mi_stop_action);
        assertTrue(notified("AutoShooter wurde gestoppt!"));
        assertTrue(navigationEnabled());
        // No new picture within 1.5 s after stop shows that the timer was cancelled, not just
        // hidden.
        assertEquals(0, watch(1500).size());
    }

    @Test
    public void burstTakesTheCountEachIntervalStoredTogether() throws Exception {
        start();
        everySecond(2);
        edit(s -> {
            s.getCameraParameter().setActivePhotoBurst(true);
            s.getCameraParameter().setPicturesPhotoBurst(3);
            s.getCameraParameter().setTimebetweenPhotos(300);
        });
        tab(R.id.navigation_camera);
        menu(R.id.mi_run_action);
        // With a 2 s interval, 5 s spans two bursts of three pictures, at about 2 s and 4 s, so
        // six pictures are expected.
        final List<Long> times = watch(5000);
        System.out.println("CLOSING burst pictures at " + times);
        assertEquals(times.toString(), 6, times.size());
        // Equal times for the first and third picture mean the whole burst reached the queue
        // within one poll, so it is stored at once rather than one picture at a time.
        assertEquals(times.get(0), times.get(2));
        assertEquals(times.get(3), times.get(5));
        assertTrue(times.get(3) > times.get(2));
        // the names count seconds; shots within one second still keep a file and a preview each
        assertEquals(12, ctx().getFilesDir().list((dir, name) -> name.endsWith(".jpg")).length);
    }

    @Test
    public void theStopOfAShooterThatARestartedPageWithoutCameraCouldNotResumeStopsIt() {
        start();
        everySecond(60);
        tab(R.id.navigation_camera);
        menu(R.id.mi_run_action);
        // The activity is torn down while the shooter runs, so the restarted page must resume or
        // stop a shooter it did not start.
        controller.pause().stop().destroy();
        // another app holds the camera when the camera page comes back
        final Camera held = Camera.open(0);
        start();
        // The dialog shows that the page could not open the camera held above.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Stop is tested from the page that failed to open the camera. The camera is released only
        // afterwards, so the stop cannot depend on a camera.
        menu(R.id.mi_stop_action);
        held.release();
        assertTrue(notified("AutoShooter wurde gestoppt!"));
        assertTrue(navigationEnabled());
    }

    @Test
    public void atATimeOfDayOnePictureIsTakenAtThatTimeAndAPassedTimeWaitsForTomorrow() throws Exception {
        start();
        tab(R.id.navigation_camera);
        // A time one minute ago has already passed today, so the run must wait until tomorrow and
        // take nothing in 1.5 s.
        final String passed = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000));
        edit(s -> {
            s.getTimerParameter().setEventByIntervall(false);
            s.getTimerParameter().setZeitpunkktEventUhrzeit(passed);
        });
        menu(R.id.mi_run_action);
        assertEquals(0, watch(1500).size());
        menu(R.id.mi_stop_action);

        // two seconds from now, to the second: between one and three seconds after the start
        final String at = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() + 2000));
        edit(s -> {
            s.getTimerParameter().setEventByIntervall(false);
            s.getTimerParameter().setZeitpunkktEventUhrzeit(at);
        });
        menu(R.id.mi_run_action);
        assertTrue(notified("Es wird jeweils ein Bild um " + at + " Uhr aufgenommen."));
        final List<Long> times = watch(5000);
        System.out.println("CLOSING time-of-day pictures at " + times);
        // Exactly one picture within 5 s: the next one for the same time of day would be a day
        // later.
        assertEquals(times.toString(), 1, times.size());
        // For example, at 10:00:05.700 the target is 10:00:07, 1.3 s away. Truncating to the
        // second can shorten the wait by up to one second, so 900 ms is the lower bound.
        assertTrue(times.toString(), times.get(0) >= 900);
    }

    @Test
    public void aTimeOfDayEmptyOrNotHHmmssGivesTheErrorAndStops() {
        start();
        tab(R.id.navigation_camera);
        // An empty string and "12:00", which has no seconds, both fail to read as HH:mm:ss.
        for (String time : new String[]{"", "12:00"}) {
            edit(s -> {
                s.getTimerParameter().setEventByIntervall(false);
                s.getTimerParameter().setZeitpunkktEventUhrzeit(time);
            });
            menu(R.id.mi_run_action);
            assertTrue(notified("Fehler beim lesen der Uhrzeit für den Zeitpunkt der Aufnahme. Bitte Einstellungen prüfen!"));
            assertTrue(notified("AutoShooter wurde gestoppt!"));
            assertTrue(navigationEnabled());
            // Clearing the notifications keeps the second round from passing on the first round's
            // notifications.
            ctx().getSystemService(NotificationManager.class).cancelAll();
        }
    }

    @Test
    public void theTimeWindowAndWeekdaysHoldBackTimedPictures() throws Exception {
        start();
        everySecond(1);
        final int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Switching off today's weekday holds back every picture, even with a 1 s interval.
        edit(s -> setDay(s.getTimerParameter(), today, false));
        tab(R.id.navigation_camera);
        menu(R.id.mi_run_action);
        assertEquals(0, watch(2500).size());
        menu(R.id.mi_stop_action);

        edit(s -> {
            setDay(s.getTimerParameter(), today, true);
            // With today active again, a window from 0000 to 0001 leaves only the minutes just
            // after midnight, so at almost any hour the run takes no picture.
            s.getTimerParameter().setBetweenTimeFrom("0000");
            s.getTimerParameter().setBetweenTimeTo("0001");
        });
        menu(R.id.mi_run_action);
        assertEquals(0, watch(2500).size());
    }

    static void setDay(TimerParameter t, int day, boolean active) {
        // Maps a Calendar weekday to its setter. default handles SUNDAY and any other value.
        switch (day) {
            case Calendar.MONDAY: t.setMondayActive(active); break;
            case Calendar.TUESDAY: t.setThuesdayActive(active); break;
            case Calendar.WEDNESDAY: t.setWednesdayActive(active); break;
            case Calendar.THURSDAY: t.setThursdayActive(active); break;
            case Calendar.FRIDAY: t.setFridayActive(active); break;
            case Calendar.SATURDAY: t.setSaturdayActive(active); break;
            default: t.setSundayActive(active);
        }
    }

    @Test
    public void timerSettingsPageShowsChecksAndSaves() {
        start();
        tab(R.id.navigation_settings);
        activity.findViewById(R.id.settings_timer).performClick();
        final EditText every = activity.findViewById(R.id.everyDurationEditText);
        final EditText from = activity.findViewById(R.id.betweenFromTimeEditText);
        // These asserts check the defaults shown before any edit: every 2, from 0000, interval
        // chosen and the time-of-day row hidden.
        assertEquals("2", every.getText().toString());
        assertEquals("0000", from.getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.intvervallRbtn)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.zeitpunktRow1).getVisibility());

        // A duration of 0 is rejected with the error_every_duration toast.
        every.setText("0");
        menu(R.id.mi_save);
        assertEquals(activity.getString(R.string.error_every_duration), ShadowToast.getTextOfLatestToast());
        every.setText("5");
        // "7:3" is not four HHmm digits, so the save is rejected with error_timeformat.
        from.setText("7:3");
        menu(R.id.mi_save);
        assertEquals(activity.getString(R.string.error_timeformat), ShadowToast.getTextOfLatestToast());
        // Although 5 was valid, the stored duration is still 2, so a rejected save stores nothing.
        assertEquals(2, settings().getTimerParameter().getEveryDuration());

        from.setText("0730");
        ((Spinner) activity.findViewById(R.id.timerEverySpinner)).setSelection(1);
        ((RadioButton) activity.findViewById(R.id.zeitpunktRbtn)).setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zeitpunktRow1).getVisibility());
        ((EditText) activity.findViewById(R.id.uhrzeitEditText)).setText("06:30:00");
        // The click toggles the Sunday box, which is expected to be saved as false.
        activity.findViewById(R.id.sundayChkBox).performClick();
        menu(R.id.mi_save);
        final TimerParameter saved = settings().getTimerParameter();
        assertEquals(5, saved.getEveryDuration());
        assertEquals(1, saved.getEverySelection());
        assertEquals("0730", saved.getBetweenTimeFrom());
        assertFalse(saved.isEventByIntervall());
        assertEquals("06:30:00", saved.getZeitpunkktEventUhrzeit());
        assertFalse(saved.isSundayActive());
    }

    @Test
    public void timedPicturesReleaseTheWakeLockAndLockScreenAfterPictureReenablesTheKeyguard() throws Exception {
        start();
        everySecond(1);
        // A lock made by the test is used to read whether the keyguard is enabled.
        final KeyguardManager.KeyguardLock lock = ctx().getSystemService(KeyguardManager.class).newKeyguardLock("test");
        tab(R.id.navigation_camera);
        menu(R.id.mi_run_action);
        await(() -> queue().size() == 1);
        // After the first timed picture, the keyguard is expected to be disabled, and the wake
        // lock taken for the picture must be let go.
        assertFalse(shadowOf(lock).isEnabled());
        await(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());

        // The setting is changed while the shooter runs. The test expects the next picture to
        // follow it, so the setting must be read per picture and not only at start.
        edit(s -> s.getGeneralParameter().setLockScreenAfterPicture(true));
        await(() -> queue().size() == 2);
        assertTrue(shadowOf(lock).isEnabled());
    }
}
