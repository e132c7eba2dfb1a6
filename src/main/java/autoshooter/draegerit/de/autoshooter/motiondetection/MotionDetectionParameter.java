package autoshooter.draegerit.de.autoshooter.motiondetection;

/**
 * Einstellungen fuer die Bewegungserkennung.
 */
public class MotionDetectionParameter {

    /** Abstand der Pruefungen in Millisekunden. */
    private int intervall;

    public int getIntervall() {
        return intervall;
    }

    public void setIntervall(int intervall) {
        this.intervall = intervall;
    }
}
