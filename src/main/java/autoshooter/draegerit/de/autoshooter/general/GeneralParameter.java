/*
 * Plain holder for two general switches kept in the saved settings. lockScreenAfterPicture decides
 * whether the timers re-enable the keyguard after a capture.
 */
package autoshooter.draegerit.de.autoshooter.general;

/**
 * Enthält diverse Allgemeine Parameter
 */
public class GeneralParameter {

    private boolean activateDisplay;

    private boolean lockScreenAfterPicture;

    public boolean isActivateDisplay() {
        return activateDisplay;
    }

    public void setActivateDisplay(boolean activateDisplay) {
        this.activateDisplay = activateDisplay;
    }

    public boolean isLockScreenAfterPicture() {
        return lockScreenAfterPicture;
    }

    public void setLockScreenAfterPicture(boolean lockScreenAfterPicture) {
        this.lockScreenAfterPicture = lockScreenAfterPicture;
    }
}
