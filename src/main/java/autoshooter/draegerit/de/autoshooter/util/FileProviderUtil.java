/*
 * Builds file-URI intents that view or send images and other files, and starts them from
 * MainActivity. Viewing and single sharing each turn one path into a Uri through toUri.
 * Multi-sharing converts every path into one list for EXTRA_STREAM. All public methods end in
 * start, which adds the read grant and launches the intent.
 */
package autoshooter.draegerit.de.autoshooter.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Oeffnet und teilt Dateien ueber Intents mit file-URIs. MainActivity schaltet dafuer die Pruefung
 * auf file-URIs (StrictMode) ab.
 */
public final class FileProviderUtil {

    private static final String TAG = "AutoShooter";
    /**
     * Wildcard type for viewing and for sharing one or several images; GIF sharing passes its
     * exact type instead.
     */
    private static final String IMAGE_TYPE = "image/*";

    private FileProviderUtil() {

    }

    /**
     * Zeigt das Bild in einer Anzeige-App.
     */
    public static void openImage(MainActivity mainActivity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(toUri(path), IMAGE_TYPE);
        start(mainActivity, intent);
    }

    public static void shareImage(MainActivity mainActivity, String path) {
        shareFile(mainActivity, path, IMAGE_TYPE);
    }

    public static void shareGifImage(MainActivity mainActivity, String path) {
        shareFile(mainActivity, path, "image/gif");
    }

    /**
     * Teilt mehrere Bilder in einem Intent.
     */
    public static void shareImages(MainActivity mainActivity, List<String> paths) {
        // URIs keep the order of paths, so the receiver gets them in list order; an empty list
        // still sends an intent with an empty stream list.
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(toUri(path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(IMAGE_TYPE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        start(mainActivity, intent);
    }

    public static void shareFile(MainActivity mainActivity, String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, toUri(path));
        start(mainActivity, intent);
    }

    /**
     * Uri.fromFile gives a file URI of the absolute path; nothing checks here that the file
     * exists.
     */
    private static Uri toUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Without an app for the intent, only an error is logged.
     */
    private static void start(MainActivity mainActivity, Intent intent) {
        // The flag is set here, so no caller has to add it to its own intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mainActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Keine App fuer " + intent.getAction() + " gefunden", e);
        }
    }
}
