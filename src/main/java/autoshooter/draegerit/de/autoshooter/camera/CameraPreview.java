package autoshooter.draegerit.de.autoshooter.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Objects;

/**
 * Hosts the live camera preview; the camera comes from the caller and is never released here.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "Camera";

    private final SurfaceHolder mHolder;

    private final Camera mCamera;

    private boolean isPreviewRunning;

    public static final int DEGREES_90 = 90;

    public static final int DEGREES_180 = 180;

    private final Context context;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.context = context;
        mCamera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // This surface type is deprecated and ignored on newer Android versions, which set it
        // themselves.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }


    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
            // The preview starts here, but isPreviewRunning stays false until previewCamera
            // succeeds.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.
        if (isPreviewRunning) {
            // Preview must be stopped before it is reconfigured; the flag is never reset to false.
            mCamera.stopPreview();
        }

        // set preview size and make any resize, rotate or
        // reformatting changes here

        // start preview with new settings
        Camera.Parameters mParameters = mCamera.getParameters();

        // GET SCREEN ORIENTATION
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        // Portrait turns the preview by 90 degrees and reverse landscape by 180; the other
        // rotations keep the default orientation.
        if (display.getRotation() == Surface.ROTATION_0) {
            mParameters.setPreviewSize(w, h);
            mCamera.setDisplayOrientation(DEGREES_90);
        }

        if (display.getRotation() == Surface.ROTATION_90) {
            mParameters.setPreviewSize(w, h);
        }

        if (display.getRotation() == Surface.ROTATION_180) {
            mParameters.setPreviewSize(w, h);
        }

        if (display.getRotation() == Surface.ROTATION_270) {
            mParameters.setPreviewSize(w, h);
            mCamera.setDisplayOrientation(DEGREES_180);
        }

        previewCamera();
    }


    public void previewCamera() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // Set only after startPreview returns without an exception.
            isPreviewRunning = true;
        } catch (Exception e) {
            Log.d(TAG, "Cannot start preview", e);
        }
    }

    public void requestCameraFocus() {
        try {
            // Any exception from autoFocus is caught and logged; the focus result arrives later on
            // the callback.
            mCamera.autoFocus(new CameraAutoFocusCallback());
        } catch (Exception e) {
            Log.e(TAG, Objects.requireNonNull(e.getMessage()));
        }
    }
}
