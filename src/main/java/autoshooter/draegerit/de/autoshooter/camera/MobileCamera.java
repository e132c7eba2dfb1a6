/*
 * Names the two camera choices, FRONT and BACK, in that order.
 */
package autoshooter.draegerit.de.autoshooter.camera;

public enum MobileCamera {
    FRONT, BACK
}
