package autoshooter.draegerit.de.autoshooter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Node;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GifTest extends QueueTest {

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog openSelection() {
        click(activity.getWindow().getDecorView(), R.id.selectImagesForAnimationBtn);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void selectAll() {
        final AlertDialog dialog = openSelection();
        click(dialog.getWindow().getDecorView(), R.id.selectAllImagesCheckBox);
        click(dialog.getWindow().getDecorView(), R.id.okSelectImagesDialogBtn);
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.selectedImagesTextView)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Presses generate, waits for the progress dialog to close and returns the new GIF. */
    private File generate() throws Exception {
        final File folder = RuntimeEnvironment.getApplication().getFilesDir();
        final List<String> before = Arrays.asList(folder.list());
        click(activity.getWindow().getDecorView(), R.id.startGeneratResourceBtn);
        final Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        final List<String> added = new ArrayList<>(Arrays.asList(folder.list()));
        added.removeAll(before);
        assertEquals(1, added.size());
        assertTrue(added.get(0).endsWith(".gif"));
        return new File(folder, added.get(0));
    }

    /** Frame count, size, delays (1/100 s), strongest colour channel (0 red, 1 green, 2 blue) per frame, loop count. */
    private List<Object> decode(File gif) throws Exception {
        final List<Integer> delays = new ArrayList<>();
        final List<Integer> channels = new ArrayList<>();
        final ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            final int frames = reader.getNumImages(true);
            for (int i = 0; i < frames; i++) {
                final Node tree = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                final IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) tree).getElementsByTagName("GraphicControlExtension").item(0);
                delays.add(Integer.parseInt(control.getAttribute("delayTime")));
                final int rgb = reader.read(i).getRGB(reader.getWidth(0) / 2, reader.getHeight(0) / 2);
                final int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                channels.add(r > g && r > b ? 0 : g > b ? 1 : 2);
            }
            final String bytes = new String(Files.readAllBytes(gif.toPath()), "ISO-8859-1");
            final int loop = bytes.indexOf("NETSCAPE2.0");
            return Arrays.asList(frames, reader.getWidth(0), reader.getHeight(0), delays, channels,
                    loop < 0 ? -1 : bytes.charAt(loop + 13) | bytes.charAt(loop + 14) << 8);
        }
    }

    @Test
    public void theSelectionDialogTakesTheCheckedPictures() throws Exception {
        queue(3, 40, 30);
        start();
        tab(R.id.navigation_video);
        assertEquals("0 Bilder ausgewählt", label());
        assertFalse(activity.findViewById(R.id.startGeneratResourceBtn).isEnabled());

        AlertDialog dialog = openSelection();
        final ListView list = dialog.findViewById(R.id.selectImageListView);
        assertEquals(3, list.getAdapter().getCount());
        click(list.getChildAt(1), R.id.selectImageChkBox);
        click(dialog.getWindow().getDecorView(), R.id.okSelectImagesDialogBtn);
        assertEquals("1 Bilder ausgewählt", label());
        assertTrue(activity.findViewById(R.id.startGeneratResourceBtn).isEnabled());

        dialog = openSelection();
        click(dialog.getWindow().getDecorView(), R.id.selectAllImagesCheckBox);
        click(dialog.getWindow().getDecorView(), R.id.abortSelectImagesDialogBtn);
        assertFalse(dialog.isShowing());
        assertEquals("1 Bilder ausgewählt", label());

        selectAll();
        assertEquals("3 Bilder ausgewählt", label());

        dialog = openSelection();
        click(dialog.getWindow().getDecorView(), R.id.selectAllImagesCheckBox);
        click(dialog.getWindow().getDecorView(), R.id.selectAllImagesCheckBox);
        click(dialog.getWindow().getDecorView(), R.id.okSelectImagesDialogBtn);
        assertEquals("0 Bilder ausgewählt", label());
        assertFalse(activity.findViewById(R.id.startGeneratResourceBtn).isEnabled());
    }

    @Test
    public void scrollingTheSelectionKeepsTheRowsThatStayShown() throws Exception {
        queue(6, 40, 30);
        start();
        tab(R.id.navigation_video);
        final ListView list = openSelection().findViewById(R.id.selectImageListView);
        final View second = list.getChildAt(1);
        // a finger drags the list up until the fifth row comes in
        final long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int y = 195; y >= 100; y -= 5)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        assertEquals(4, list.getLastVisiblePosition());
        assertSame(second, list.getChildAt(1 - list.getFirstVisiblePosition()));
    }

    @Test
    public void generatesOneFramePerPictureInQueueOrderWithTheChosenDelay() throws Exception {
        queue(4, 40, 30);
        start();
        tab(R.id.navigation_video);
        final AlertDialog dialog = openSelection();
        final ListView list = dialog.findViewById(R.id.selectImageListView);
        for (int row : new int[]{3, 0, 2})
            click(list.getChildAt(row), R.id.selectImageChkBox);
        click(dialog.getWindow().getDecorView(), R.id.okSelectImagesDialogBtn);
        type(R.id.gifDelayTimeMsEditText, "250");
        // pictures 0 (red), 2 (blue) and 3 (red), looping twice as CreateGifUtil sets
        assertEquals(Arrays.asList(3, 40, 30, Arrays.asList(25, 25, 25), Arrays.asList(0, 2, 0), 2), decode(generate()));
    }

    @Test
    public void framesPerSecondSetTheDelayAndBlankCountsAsZero() throws Exception {
        queue(2, 40, 30);
        start();
        tab(R.id.navigation_video);
        selectAll();
        click(activity.getWindow().getDecorView(), R.id.gifFpsRbtn);
        assertFalse(activity.findViewById(R.id.gifDelayTimeMsEditText).isEnabled());
        type(R.id.gifFpsEditText, "5");
        assertEquals(Arrays.asList(20, 20), decode(generate()).get(3));

        type(R.id.gifFpsEditText, " ");
        assertEquals(Arrays.asList(0, 0), decode(generate()).get(3));

        click(activity.getWindow().getDecorView(), R.id.gifDelayMsRbtn);
        assertFalse(activity.findViewById(R.id.gifFpsEditText).isEnabled());
        type(R.id.gifDelayTimeMsEditText, "");
        assertEquals(Arrays.asList(0, 0), decode(generate()).get(3));
    }

    @Test
    public void openAndShareAfterStartTheViewAndSendIntents() throws Exception {
        queue(2, 40, 30);
        start();
        tab(R.id.navigation_video);
        selectAll();
        click(activity.getWindow().getDecorView(), R.id.openAfterGenerateChkBox);
        click(activity.getWindow().getDecorView(), R.id.shareAfterGenerateChkBox);
        final Uri gif = Uri.fromFile(generate());
        final Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/gif", share.getType());
        assertEquals(gif, share.getParcelableExtra(Intent.EXTRA_STREAM));
        final Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(gif, view.getData());
    }
}
