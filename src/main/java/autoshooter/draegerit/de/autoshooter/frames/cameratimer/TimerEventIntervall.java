package autoshooter.draegerit.de.autoshooter.frames.cameratimer;

import android.os.Build;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.camera.CameraParameter;
import autoshooter.draegerit.de.autoshooter.camera.TakePictureCallback;
import autoshooter.draegerit.de.autoshooter.frames.CameraFrame;
import autoshooter.draegerit.de.autoshooter.notification.NotificationUtil;
import autoshooter.draegerit.de.autoshooter.time.TimerParameter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shoots a picture or a burst every fixed interval until stoppTimer is called.
 */
public class TimerEventIntervall extends AbstractTimerEvent implements TimerEvent {

    private Timer autoShooterTimer;
    private Timer burstTimer;
    /**
     * Picture count for the current burst, read from cameraParameter when each interval fires.
     */
    private int targetBurstModusPictureCount = -1;

    public TimerEventIntervall(final MainActivity main, final CameraFrame cameraFrame) {
        super(main, cameraFrame);
    }

    @Override
    public void runTimer(final TakePictureCallback takePictureCallback, final CameraParameter cameraParameter,
                         final TimerParameter timerParameter) {
        NotificationUtil.generateRunStoppAutoShooterNotification(mainActivity.getApplicationContext(), true);
        long timerIntervall = calcTimePeriod(timerParameter);
        autoShooterTimer = new Timer();
        TimerTask intervalTask = new TimerTask() {
            @Override
            public void run() {
                if (!cameraFrame.isPictureCaptureable()) {
                    return;
                }
                turnScreenOn();
                unlockDevice();
                // BurstModus prüfen
                boolean burstModus = cameraParameter.isActivePhotoBurst();
                Log.i("AutoShooter", "BurstModus aktiviert " + burstModus);
                if (!burstModus) {
                    // Bild normal aufnehmen
                    cameraFrame.handleCameraTakePicture(burstModus);
                } else {
                    // BurstModus -> Anzahl der Bilder aus den Settings holen
                    targetBurstModusPictureCount = cameraParameter.getPicturesPhotoBurst();
                    takePictureCallback.setBurstModus(burstModus);
                    Log.i("AutoShooter", "Nehme " + targetBurstModusPictureCount + " Fotos auf");
                    // Bursts run on their own timer thread so the interval task can finish without
                    // waiting for them. Each burst has its own timer and count, so a burst still
                    // running when the next one starts ends itself and not the newer one.
                    final Timer timer = new Timer();
                    burstTimer = timer;
                    TimerTask burstTimerTask = new TimerTask() {
                        /**
                         * Counts the pictures of this burst.
                         */
                        private int takenPictures = 0;

                        @Override
                        public void run() {
                            // The first burst picture is taken at once (delay 0), then one every
                            // getTimebetweenPhotos milliseconds.
                            takenPictures++;
                            cameraFrame.handleCameraTakePicture(true);
                            // On the last picture the burst pictures are stored together on the main
                            // thread, after the pictures the camera delivers there, and this burst
                            // timer ends itself.
                            if (targetBurstModusPictureCount == takenPictures) {
                                mainActivity.runOnUiThread(takePictureCallback::storeTempPictures);
                                timer.cancel();
                                Log.i("AutoShooter", "beende Bilderserie!");
                            }
                        }
                    };
                    timer.schedule(burstTimerTask, 0, cameraParameter.getTimebetweenPhotos());
                }
                // Runs right after the burst is scheduled, not after it finishes.
                lockDevice();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    mainActivity.setTurnScreenOn(false);
                }
            }
        };
        // Delay and period are both the interval, so the first picture comes one interval after
        // start; a period of 0 or less makes Timer throw IllegalArgumentException.
        autoShooterTimer.schedule(intervalTask, timerIntervall, timerIntervall);
    }

    /**
     * Selection 0 = hours, 1 = minutes, 2 = seconds; for example selection 1 with duration 5 gives
     * 5 * 60,000 = 300,000 ms.
     */
    private long calcTimePeriod(final TimerParameter timerParameter) {
        long duration = timerParameter.getEveryDuration();
        long timePeriode;
        switch(timerParameter.getEverySelection()) {
            case 0:
                timePeriode = 1000 * 60 * 60;
                break;
            case 1:
                timePeriode = 1000 * 60;
                break;
            case 2:
                timePeriode = 1000;
                break;
            default:
                throw new IllegalArgumentException("EverySelection [" + timerParameter.getEverySelection() + "] not found!");
        }
        timePeriode *= duration;
        return timePeriode;
    }

    @Override
    public void stoppTimer() {
        // burstTimer is null until the first burst; cancelling the timer of a finished burst does
        // nothing.
        if (null != burstTimer) {
            burstTimer.cancel();
        }
        if (null != autoShooterTimer) {
            autoShooterTimer.cancel();
        }
    }
}
