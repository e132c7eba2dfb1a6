/*
 * Contract shared by the camera timers: runTimer starts picture taking with the given callback and
 * parameters, and stoppTimer ends it.
 */
package autoshooter.draegerit.de.autoshooter.frames.cameratimer;

import autoshooter.draegerit.de.autoshooter.camera.CameraParameter;
import autoshooter.draegerit.de.autoshooter.camera.TakePictureCallback;
import autoshooter.draegerit.de.autoshooter.time.TimerParameter;

public interface TimerEvent {

    void runTimer(final TakePictureCallback takePictureCallback, final CameraParameter cameraParameter, final TimerParameter timerParameter);
    void stoppTimer();

}
