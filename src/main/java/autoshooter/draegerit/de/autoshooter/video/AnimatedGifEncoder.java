package autoshooter.draegerit.de.autoshooter.video;

import android.graphics.Bitmap;
import android.util.Log;

import com.squareup.gifencoder.ColorQuantizer;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.MedianCutQuantizer;
import com.squareup.gifencoder.UniformQuantizer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Schreibt ein animiertes GIF aus Bitmaps, mit der Bibliothek com.squareup.gifencoder. Ablauf wie
 * beim klassischen AnimatedGifEncoder: start, Einstellungen, addFrame je Bild, finish.
 * Delay, Wiederholung und Qualitaet muessen vor dem jeweiligen Bild gesetzt sein; die
 * Wiederholung wird mit dem ersten Bild geschrieben.
 */
public class AnimatedGifEncoder {

    private static final String TAG = "AutoShooter";

    private OutputStream out;
    private GifEncoder encoder;
    private boolean started = false;
    private int width;
    private int height;
    /** Anzeigedauer je Bild in Millisekunden. */
    private int delay = 0;
    /** 0 = endlos, n = n Wiederholungen. */
    private int repeat = 0;
    private ColorQuantizer quantizer = MedianCutQuantizer.INSTANCE;

    /**
     * Begins a GIF on the given stream. The stream is neither flushed nor closed here.
     */
    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        encoder = null;
        started = true;
        return true;
    }

    /**
     * Delay per frame from frames per second, e.g. 4 fps gives 250 ms. Values of 0 or less are
     * ignored.
     */
    public void setFrameRate(int fps) {
        if (fps > 0) {
            delay = 1000 / fps;
        }
    }

    /**
     * Delay per frame in milliseconds; the GIF stores hundredths of a second.
     */
    public void setDelay(int ms) {
        delay = Math.max(ms, 0);
    }

    /**
     * Number of times the animation repeats: 0 loops forever, a negative value is ignored. Takes
     * effect only before the first frame.
     */
    public void setRepeat(int iter) {
        if (iter >= 0) {
            repeat = iter;
        }
    }

    /**
     * 1 is the best quality, larger values are faster; values below 1 count as 1. Up to 10 (the
     * classic default) the median cut quantizer is used, above that a fixed uniform palette.
     */
    public void setQuality(int quality) {
        quantizer = Math.max(quality, 1) <= 10 ? MedianCutQuantizer.INSTANCE : UniformQuantizer.INSTANCE;
    }

    /**
     * The first frame fixes the size of the GIF; later frames of another size are scaled to it.
     * Returns false for a null bitmap, before start, or on a write error.
     */
    public boolean addFrame(Bitmap im) {
        if (im == null || !started) {
            return false;
        }
        try {
            if (encoder == null) {
                width = im.getWidth();
                height = im.getHeight();
                encoder = new GifEncoder(out, width, height, repeat);
            }
            Bitmap frame = im;
            if (im.getWidth() != width || im.getHeight() != height) {
                frame = Bitmap.createScaledBitmap(im, width, height, true);
            }
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            ImageOptions options = new ImageOptions()
                    .setDelay(delay, TimeUnit.MILLISECONDS)
                    .setColorQuantizer(quantizer);
            encoder.addImage(pixels, width, options);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "GIF Bild konnte nicht geschrieben werden", e);
            return false;
        }
    }

    /**
     * Writes the GIF trailer and flushes the stream, which stays open. Returns false when start
     * was not called, no frame was added, or writing failed.
     */
    public boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        if (encoder == null) {
            return false;
        }
        try {
            encoder.finishEncoding();
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "GIF konnte nicht abgeschlossen werden", e);
            return false;
        } finally {
            encoder = null;
        }
    }
}
