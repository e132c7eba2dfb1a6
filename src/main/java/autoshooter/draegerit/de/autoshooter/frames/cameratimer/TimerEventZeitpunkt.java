/*
 * Takes a picture every day at a clock time read from the timer parameters. runTimer parses that
 * time and schedules ZeitpunktTimerTask for the next matching moment, repeating daily. stoppTimer
 * cancels that timer. If the time can't be read, runTimer posts an error notification and stops
 * the auto shooter instead of scheduling anything.
 */
package autoshooter.draegerit.de.autoshooter.frames.cameratimer;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.camera.CameraParameter;
import autoshooter.draegerit.de.autoshooter.camera.TakePictureCallback;
import autoshooter.draegerit.de.autoshooter.frames.CameraFrame;
import autoshooter.draegerit.de.autoshooter.notification.NotificationUtil;
import autoshooter.draegerit.de.autoshooter.time.TimerParameter;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class TimerEventZeitpunkt extends AbstractTimerEvent implements TimerEvent{

    private Timer zeitPunktTimer;

    public TimerEventZeitpunkt(final MainActivity main, final CameraFrame cameraFrame) {
        super(main, cameraFrame);
    }

    public void runTimer(final TakePictureCallback takePictureCallback, final CameraParameter cameraParameter,
                         final TimerParameter timerParameter) {
        String uhrzeit = timerParameter.getZeitpunkktEventUhrzeit();
        boolean error = false;
        if (StringUtils.isNotBlank(uhrzeit)) {
            // Uhrzeit erwartetes Format: HH:MM:ss
            String[] zeit = uhrzeit.split(":");
            // Anything other than exactly three colon-separated parts counts as an error. A part
            // that is not a number makes Integer.parseInt throw out of runTimer.
            if (zeit.length == 3) {
                // Only hour, minute and second are set, so the date stays today and the
                // milliseconds keep their current value. The lenient Calendar rolls a value such
                // as 25 hours over into the next day.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(zeit[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(zeit[1]));
                calendar.set(Calendar.SECOND, Integer.parseInt(zeit[2]));

                // Example: at 14:00 the time 09:30:00 is not after now, so it moves to 09:30
                // tomorrow. A time equal to now also moves to the next day.
                if (!calendar.after(Calendar.getInstance())) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                zeitPunktTimer = new Timer();
                // A time that has already passed today is taken tomorrow; later runs follow every
                // 86,400,000 ms from then.
                zeitPunktTimer.schedule(new ZeitpunktTimerTask(), calendar.getTime(), TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS));
            } else {
                error = true;
            }
        } else {
            error = true;
        }
        if (error) {
            NotificationUtil.generateStringMessageNotification(mainActivity.getApplicationContext(),
                    "Fehler beim lesen der Uhrzeit für den Zeitpunkt der Aufnahme. Bitte Einstellungen prüfen!");
            cameraFrame.handleStopAutoShooter();
        } else {
            NotificationUtil.generateRunStoppAutoShooterNotification(mainActivity.getApplicationContext(), true);
        }
    }

    public void stoppTimer() {
        // zeitPunktTimer stays null if runTimer failed or never ran.
        if (null != zeitPunktTimer) {
            zeitPunktTimer.cancel();
        }
    }

    private class ZeitpunktTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the timer thread. A tick when the camera frame cannot capture is skipped,
            // and the next attempt comes a day later.
            if (!cameraFrame.isPictureCaptureable()) {
                return;
            }
            unlockDevice();
            cameraFrame.handleCameraTakePicture(false);
            lockDevice();
        }
    }
}
