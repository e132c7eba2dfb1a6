/*
 * Exercises the camera page, the camera settings page and picture taking against
 * CameraDeviceShadow. It checks the seek bars, the angle label, display rotation, stored file
 * names, image sizes and where the timestamp band lands and what colour it has. feedCamera writes
 * an image of known colours and passes its path through a system property, so the pixel checks can
 * tell the input's blue bands apart from the red stamp band the app draws. Settings are changed
 * through edit and read back through settings and queue, and the picture tests read the stored
 * JPEGs with image.
 */
package autoshooter.draegerit.de.autoshooter.camera;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.filenamepattern.DateFormatType;
import autoshooter.draegerit.de.autoshooter.filenamepattern.FilenamepatternParameter;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import stubs.camera.CameraDeviceShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraTest extends ShooterTest {

    /** Feeds the camera a 400x300 JPEG: blue top and bottom bands, a grey gradient between. */
    static void feedCamera() throws Exception {
        final Bitmap input = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(input);
        canvas.drawColor(Color.BLUE);
        final Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 400, 0, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP));
        // The gradient covers rows 60 to 240 and leaves 60-pixel blue bands above and below, so
        // pixels near either long edge are blue unless a stamp covers them.
        canvas.drawRect(0, 60, 400, 240, paint);
        final File file = File.createTempFile("input", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            input.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The file path reaches CameraDeviceShadow through this property, and start() and
        // takePicture run after it is set.
        System.setProperty(CameraDeviceShadow.JPEG_PROPERTY, file.getPath());
    }

    /**
     * The thresholds leave room for JPEG noise: red 220 with blue 60 counts as red, while the blue
     * bands and every shade of the grey gradient fail.
     */
    static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 80;
    }

    static boolean isBlue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 80;
    }

    /** The stamp text's distance from the left and right edge: its columns in the mostly red rows. */
    static int[] stampMargins(Bitmap picture) {
        final int width = picture.getWidth();
        // left starts past the last column and right before the first, so a picture with no
        // qualifying row returns {width, width}.
        int left = width, right = -1;
        for (int y = 0; y < picture.getHeight(); y++) {
            int red = 0;
            for (int x = 0; x < width; x++)
                if (isRed(picture.getPixel(x, y))) red++;
            // Only rows that are more than half red count as the band, and their non-red pixels
            // are taken as text; for width 300 with text in columns 2 to 200 the result is {2,
            // 99}.
            for (int x = 0; red > width / 2 && x < width; x++)
                if (!isRed(picture.getPixel(x, y))) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
        }
        return new int[]{left, width - 1 - right};
    }

    @Test
    public void cameraPageShowsPreviewRowsAngleAndGridAndRotates() {
        final SensorManager sensors = (SensorManager) ctx().getSystemService(SensorManager.class);
        // An orientation sensor is registered before start so that the camera page has one to
        // listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        start();
        edit(s -> {
            s.getCameraParameter().setDisplayColorEffects(false);
            s.getCameraParameter().setDisplayGitter(true);
        });
        tab(R.id.navigation_camera);

        // With the grid setting on, the layout's second child is an ImageView.
        assertTrue(((ViewGroup) activity.findViewById(R.id.cameraLayout)).getChildAt(1) instanceof ImageView);
        assertNotNull(preview().getBackground());
        // zoom (0..30), white balance and scene mode (4 each); colour effects are switched off
        final List<SeekBar> bars = bars();
        assertEquals(3, bars.size());
        assertEquals(30, bars.get(0).getMax());
        assertEquals(4, bars.get(1).getMax());

        final Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // The sensor values 10, 20, 30 appear in the label in the order 20, 30, 10, which is the
        // order of the format arguments below.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{10, 20, 30}).build());
        assertEquals(activity.getString(R.string.angleSensor, 20f, 30f, 10f), findAngleLabel().getText().toString());

        // The display orientation starts at 90, and each press of the rotate item switches it
        // between 90 and 0.
        assertEquals(90, shadowOf(camera()).getDisplayOrientation());
        menu(R.id.mi_camera_rotate);
        assertEquals(0, shadowOf(camera()).getDisplayOrientation());
        menu(R.id.mi_camera_rotate);
        assertEquals(90, shadowOf(camera()).getDisplayOrientation());

        // the page left listens to the angle sensor no more
        tab(R.id.navigation_dashboard);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void aCameraWithoutWhiteBalanceAndColourEffectsShowsTheOtherBars() {
        // With this property set, the page shows two bars, without white balance and colour effect
        // bars.
        System.setProperty(CameraDeviceShadow.PLAIN_PROPERTY, "true");
        start();
        tab(R.id.navigation_camera);
        // zoom and scene mode
        final List<SeekBar> bars = bars();
        assertEquals(2, bars.size());
        assertEquals(30, bars.get(0).getMax());
        assertEquals(4, bars.get(1).getMax());
    }

    private TextView findAngleLabel() {
        final ViewGroup layout = activity.findViewById(R.id.cameraLayout);
        // The angle label is the first child of the layout's last row.
        final View row = layout.getChildAt(layout.getChildCount() - 1);
        return (TextView) ((ViewGroup) row).getChildAt(0);
    }

    @Test
    public void settingBarsSetTheCameraAndTheirChoicesAreStored() {
        start();
        tab(R.id.navigation_camera);
        final List<SeekBar> bars = bars();
        // Zoom 7, then positions 2, 1 and 3 on the white balance, colour effect and scene bars;
        // assertCameraSet expects these as fluorescent, mono and landscape.
        final int[] chosen = {7, 2, 1, 3};
        for (int i = 0; i < bars.size(); i++) {
            bars.get(i).setProgress(chosen[i]);
            // After setProgress the stop-tracking callback is called by hand, and after that the
            // camera parameters hold the chosen values.
            shadowOf(bars.get(i)).getOnSeekBarChangeListener().onStopTrackingTouch(bars.get(i));
        }
        assertCameraSet();

        final Camera left = camera();
        // Leaving the page releases the camera; on return a new one is opened, and both the bars
        // and the camera take back the stored choices.
        tab(R.id.navigation_dashboard);
        assertTrue(shadowOf(left).isReleased());
        tab(R.id.navigation_camera);
        for (int i = 0; i < bars.size(); i++)
            assertEquals(chosen[i], bars().get(i).getProgress());
        assertCameraSet();
    }

    private void assertCameraSet() {
        assertEquals(7, camera().getParameters().getZoom());
        assertEquals("fluorescent", camera().getParameters().getWhiteBalance());
        assertEquals("mono", camera().getParameters().getColorEffect());
        assertEquals("landscape", camera().getParameters().getSceneMode());
    }

    @Test
    public void takingAPictureStoresANamedTurnedStampedJpegWithPreviewInTheQueue() throws Exception {
        feedCamera();
        start();
        edit(s -> {
            final FilenamepatternParameter f = s.getFilenamepatternParameter();
            f.setPraefix("Garten_");
            f.setUsePraefix(true);
            f.setSuffix("_cam1");
            f.setUseSuffix(true);
            // A 90-degree turn makes the 400x300 input 300 wide and 400 high, and the input's top
            // and bottom bands become side columns.
            s.getCameraParameter().setImageRotateDegree(90);
            s.getTimestampParameter().setBgColor("#FF0000");
            s.getTimestampParameter().setAlignTop(true);
            s.getTimestampParameter().setTextAlign(0);
        });
        takePicture();

        final QueueItem item = queue().get(0);
        final File file = new File(item.getFilepath());
        // With the default storage choice the picture is saved in the app's files directory.
        assertEquals(ctx().getFilesDir(), file.getParentFile());
        // Prefix, an eight-digit date starting with 20, an underscore, a six-digit time, then the
        // suffix.
        assertTrue(file.getName(), file.getName().matches("Garten_20\\d{6}_\\d{6}_cam1\\.jpg"));
        final Bitmap picture = image(file.getPath());
        assertEquals(300, picture.getWidth());
        assertEquals(400, picture.getHeight());
        // The stamp is at the top with a red background and covers row 3; column 5 near the bottom
        // lies in a blue side band of the turned image.
        assertTrue(isRed(picture.getPixel(5, 3)));
        assertTrue(isBlue(picture.getPixel(5, 395)));
        final int[] margins = stampMargins(picture);
        // Text alignment 0 puts the stamp text at the left: a small left margin and a wide empty
        // stretch on the right.
        assertTrue(margins[0] < 5 && margins[1] > 50);
        assertEquals(file.length(), item.getFilesize());
        // The preview sits next to the picture, under the same name with a prev_ prefix, and is
        // 320 pixels wide.
        assertEquals(new File(file.getParent(), "prev_" + file.getName()).getPath(), item.getPreviewImageFilepath());
        assertEquals(320, image(item.getPreviewImageFilepath()).getWidth());
        System.out.println("CLOSING picture " + file.getName() + " " + picture.getWidth() + "x" + picture.getHeight());

        tab(R.id.navigation_que);
        // The gallery page lists the queued picture.
        assertTrue(((ViewGroup) activity.findViewById(R.id.gallery_container)).getChildCount() > 0);
    }

    @Test
    public void namesFollowTheDateTypeAndSwitchesAndTheRateAndStampSettings() throws Exception {
        feedCamera();
        start();
        final String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        edit(s -> {
            // Prefix and suffix are set but their use switches stay off, so neither may appear in
            // the first name.
            s.getFilenamepatternParameter().setPraefix("P");
            s.getFilenamepatternParameter().setSuffix("S");
            s.getTimestampParameter().setActivateTimestamp(false);
        });
        takePicture();
        edit(s -> {
            s.getFilenamepatternParameter().setDateFormatType(DateFormatType.DayMonthYearHourMinuteSecond);
            // The second picture uses rate 10, against the default of 100 used for the first.
            s.getCameraParameter().setJpegCompressRate(10);
        });
        takePicture();
        edit(s -> {
            s.getFilenamepatternParameter().setDateFormatType(DateFormatType.Custom);
            // Quoted text in the custom pattern is copied literally, so the name is Bild- followed
            // by the four-digit year.
            s.getFilenamepatternParameter().setCustomDateFormat("'Bild'-yyyy");
            s.getTimestampParameter().setActivateTimestamp(true);
            s.getTimestampParameter().setBgColor("#FF0000");
            s.getTimestampParameter().setTextAlign(2);
        });
        takePicture();
        // settings stored without a date format type name by the default type
        edit(s -> s.getFilenamepatternParameter().setDateFormatType(null));
        takePicture();

        final List<QueueItem> items = queue();
        assertTrue(name(items.get(0)), name(items.get(0)).matches(year + "\\d{4}_\\d{6}\\.jpg"));
        assertTrue(name(items.get(1)), name(items.get(1)).matches("\\d{4}" + year + "_\\d{6}\\.jpg"));
        assertEquals("Bild-" + year + ".jpg", name(items.get(2)));
        // A _1 suffix is allowed because this name may fall in the same second as the first
        // picture's name, which uses the same pattern.
        assertTrue(name(items.get(3)), name(items.get(3)).matches(year + "\\d{4}_\\d{6}(_1)?\\.jpg"));
        // unstamped at rate 100, then unstamped at rate 10: smaller; stamped at the bottom last
        final Bitmap unstamped = image(items.get(0).getFilepath());
        // These pictures are not turned, so at 400x300 rows 3 and 296 lie in the blue bands, and
        // without a stamp both stay blue.
        assertTrue(isBlue(unstamped.getPixel(5, 3)) && isBlue(unstamped.getPixel(5, 296)));
        assertTrue(items.get(1).getFilesize() < items.get(0).getFilesize());
        final Bitmap bottom = image(items.get(2).getFilepath());
        assertTrue(isBlue(bottom.getPixel(5, 3)));
        // The stamp is at the bottom because the top alignment is not set, red here, and text
        // alignment 2 puts the text at the right.
        assertTrue(isRed(bottom.getPixel(5, 296)));
        final int[] bottomMargins = stampMargins(bottom);
        assertTrue(bottomMargins[0] > 50 && bottomMargins[1] < 5);
    }

    @Test
    public void cameraSettingsPageShowsAndSavesWhatTheCameraThenUses() {
        shadowOf(ctx()).grantPermissions(Manifest.permission.CAMERA);
        start();
        tab(R.id.navigation_settings);
        activity.findViewById(R.id.settings_kamera).performClick();
        final EditText rotate = activity.findViewById(R.id.imageRotateDegreeEditText);
        // The defaults are no rotation, rate 100 and the zoom bar shown.
        assertEquals("0", rotate.getText().toString());
        assertEquals("100", ((EditText) activity.findViewById(R.id.jpegCompressRateEditText)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.displayZoomCheckBox)).isChecked());

        // Rotation 90, storage position 1, zoom bar off and a burst of 4 pictures.
        rotate.setText("90");
        ((Spinner) activity.findViewById(R.id.storageSpinner)).setSelection(1);
        ((CheckBox) activity.findViewById(R.id.displayZoomCheckBox)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.burstModeActiveCheckBox)).setChecked(true);
        ((EditText) activity.findViewById(R.id.burstModeCountEditText)).setText("4");
        menu(R.id.mi_save);
        final CameraParameter saved = settings().getCameraParameter();
        assertEquals(90, saved.getImageRotateDegree());
        assertEquals(1, saved.getStorage());
        assertTrue(saved.isActivePhotoBurst());
        assertEquals(4, saved.getPicturesPhotoBurst());

        final EditText size = activity.findViewById(R.id.pictureSizeEditText);
        // A value such as groß is refused with a toast, and the stored picture size stays null.
        size.setText("groß");
        menu(R.id.mi_save);
        assertEquals(activity.getString(R.string.error_picture_size), ShadowToast.getTextOfLatestToast());
        assertNull(settings().getCameraParameter().getPictureSize());
        size.setText("1600x1200");
        menu(R.id.mi_save);

        takePicture();
        // The saved size is in the camera's parameters after the picture is taken.
        assertEquals(1600, camera().getParameters().getPictureSize().width);
        // With the zoom bar hidden, the first bar is now one with a maximum of 4.
        assertEquals(4, bars().get(0).getMax());
        final QueueItem item = queue().get(0);
        // Storage position 1 places the pictures in an AutoShooter folder on external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "AutoShooter"), new File(item.getFilepath()).getParentFile());
        final Bitmap picture = image(item.getFilepath());
        // The stored picture is 480 wide and 640 high, portrait after the 90-degree turn.
        assertEquals(480, picture.getWidth());
        assertEquals(640, picture.getHeight());
        assertFalse(settings().getCameraParameter().isDisplayZoom());
    }

    @Test
    public void theDefaultStampIsWhiteTextOnADarkBand() throws Exception {
        feedCamera();
        start();
        takePicture();
        final Bitmap picture = image(queue().get(0).getFilepath());
        // bottom left: the date's white text; bottom right, past the text: the band behind it
        boolean white = false;
        // Scans the bottom-left block of 150x20 pixels for a pixel whose red and blue are both
        // above 200, which means white or near-white text.
        for (int y = 280; y < 300; y++)
            for (int x = 0; x < 150; x++)
                white |= Color.red(picture.getPixel(x, y)) > 200 && Color.blue(picture.getPixel(x, y)) > 200;
        assertTrue(white);
        // The input's band there has blue above 200, so blue below 60 shows that a dark band is
        // drawn over it past the end of the text.
        assertTrue(Color.blue(picture.getPixel(395, 296)) < 60);
    }
}
