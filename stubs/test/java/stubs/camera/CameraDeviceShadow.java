// Stand-in for the camera device under Robolectric: one back camera with zoom, white balance,
// colour effects and scene modes, whose takePicture hands the JPEG
// callback a real JPEG, on the main looper as a device does. The JPEG is the file that the system
// property autoshooter.camera.jpeg names, else a generated 640x480 image. As a device does, it
// refuses to open the camera while an earlier instance is still held (not released), and a camera
// opens with the device's defaults, not with what an earlier instance was set to. With the system
// property autoshooter.camera.plain set, the camera has no white balance and no colour effects.
package stubs.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

@Implements(Camera.class)
public class CameraDeviceShadow extends ShadowCamera {

    public static final String JPEG_PROPERTY = "autoshooter.camera.jpeg";

    public static final String PLAIN_PROPERTY = "autoshooter.camera.plain";

    @RealObject
    private Camera camera;

    /** The camera opened and not yet released, and the app (one per test) that holds it. */
    private static Camera held;
    private static Object heldBy;

    @Implementation
    protected static Camera open(int cameraId) {
        if (held != null && heldBy == RuntimeEnvironment.getApplication())
            throw new RuntimeException("Fail to connect to camera service");
        ReflectionHelpers.<Map<Integer, Camera.Parameters>>getStaticField(ShadowCamera.class, "cameraParameters").clear();
        held = ShadowCamera.open(cameraId);
        heldBy = RuntimeEnvironment.getApplication();
        return held;
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        if (held == camera)
            held = null;
    }

    @Implementation
    protected static int getNumberOfCameras() {
        return 1;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        cameraInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        cameraInfo.orientation = 90;
    }

    /**
     * The device supports zoom, white balance, colour effects and scene modes; a plain one only zoom
     * and scene modes.
     */
    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        final Camera.Parameters parameters = super.getParameters();
        if (parameters.get("max-zoom") == null) {
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", 30);
            parameters.set("zoom", 0);
            if (System.getProperty(PLAIN_PROPERTY) == null) {
                parameters.set("whitebalance-values", "auto,incandescent,fluorescent,daylight");
                parameters.set("whitebalance", "auto");
                parameters.set("effect-values", "none,mono,negative,sepia");
                parameters.set("effect", "none");
            }
            parameters.set("scene-mode-values", "auto,night,portrait,landscape");
            parameters.set("scene-mode", "auto");
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback jpeg) {
        final byte[] data = readJpeg();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null)
                shutter.onShutter();
            if (jpeg != null)
                jpeg.onPictureTaken(data, camera);
        });
    }

    private static byte[] readJpeg() {
        final String path = System.getProperty(JPEG_PROPERTY);
        try {
            if (path != null)
                return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new IllegalStateException("camera input not readable: " + path, e);
        }
        final Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 110, 200));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
