/*
 * Base for the camera timers. It holds the activity and the camera frame, and wraps each timed
 * capture between unlockDevice and lockDevice. unlockDevice wakes the screen and lifts the
 * keyguard. lockDevice releases the wake lock and, if the saved setting asks for it, restores the
 * keyguard.
 */
package autoshooter.draegerit.de.autoshooter.frames.cameratimer;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.frames.CameraFrame;
import autoshooter.draegerit.de.autoshooter.general.GeneralParameter;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

public abstract class AbstractTimerEvent {

    protected MainActivity mainActivity;
    protected CameraFrame cameraFrame;
    /**
     * The keyguard lock and wake lock of unlockDevice, kept so lockDevice re-enables and releases
     * those same locks.
     */
    private KeyguardManager.KeyguardLock keyguardLock;
    private PowerManager.WakeLock wakeLock;

    public AbstractTimerEvent(final MainActivity main, final CameraFrame cameraFrame) {
        mainActivity = main;
        this.cameraFrame = cameraFrame;
    }

    /**
     * Only on API level O_MR1 and above is the activity asked to turn the screen on; on older
     * versions this does nothing.
     */
    protected void turnScreenOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            mainActivity.setTurnScreenOn(true);
        }
    }

    @SuppressWarnings("deprecation")
    protected void unlockDevice() {
        KeyguardManager keyguardManager = (KeyguardManager) mainActivity.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard lock is created once and reused, so re-enabling always acts on the lock
        // that was disabled.
        if (keyguardLock == null) {
            keyguardLock = keyguardManager.newKeyguardLock("MyKeyguardLock");
        }
        keyguardLock.disableKeyguard();

        //Acquire a wake lock for the screen, so it will turn on!
        PowerManager powerManager = (PowerManager) mainActivity.getSystemService(Context.POWER_SERVICE);
        // Every call makes a new wake lock and replaces the field, so lockDevice must follow each
        // unlockDevice to release the lock just acquired.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "de.autoshooter.draegerit.de:" + ":WakeLock");
        wakeLock.acquire();
    }

    protected void lockDevice() {
        wakeLock.release();
        Settings settings = PreferencesUtil.getSettings(mainActivity.getApplicationContext());
        GeneralParameter generalParameter = settings.getGeneralParameter();
        // The keyguard stays disabled unless the stored general settings ask for locking after a
        // picture.
        if (generalParameter.isLockScreenAfterPicture()) {
            keyguardLock.reenableKeyguard();
        }
    }
}
