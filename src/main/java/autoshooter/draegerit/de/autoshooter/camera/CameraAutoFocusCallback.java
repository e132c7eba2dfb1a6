/*
 * Autofocus callback that only logs an info line when focusing succeeds; a failed focus is
 * ignored.
 */
package autoshooter.draegerit.de.autoshooter.camera;

import android.hardware.Camera;
import android.util.Log;

public class CameraAutoFocusCallback implements Camera.AutoFocusCallback {
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            Log.i("Camera", "Autofocus");
        }
    }
}
