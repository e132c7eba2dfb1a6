package autoshooter.draegerit.de.autoshooter.util;

import android.graphics.BitmapFactory;

import java.util.Locale;

/**
 * Angaben zu Bilddateien fuer die Anzeige.
 */
public final class ImageFileUtil {

    private static final double KB = 1024d;

    private ImageFileUtil() {

    }

    /**
     * Reads only the image header. Returns {height, width} in pixels, or {-1, -1} if the file
     * cannot be decoded. The gallery shows [1] x [0], i.e. width x height.
     */
    public static int[] getImageRes(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outHeight, options.outWidth};
    }

    /**
     * Bytes as readable text with a German decimal comma, e.g. "512 Bytes", "12,3 KB", "1,2 MB".
     */
    public static String getFileSize(long bytes) {
        if (bytes < KB) {
            return bytes + " Bytes";
        } else if (bytes < KB * KB) {
            return String.format(Locale.GERMAN, "%.1f KB", bytes / KB);
        } else if (bytes < KB * KB * KB) {
            return String.format(Locale.GERMAN, "%.1f MB", bytes / (KB * KB));
        }
        return String.format(Locale.GERMAN, "%.1f GB", bytes / (KB * KB * KB));
    }
}
