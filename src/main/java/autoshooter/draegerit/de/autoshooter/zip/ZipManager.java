/*
 * Packs a list of files into one zip archive and stores each one under its bare file name. After
 * each file is written it posts a progress notification. Every update uses the notification ID and
 * context given to the constructor, so a single ID tracks the whole export.
 */
package autoshooter.draegerit.de.autoshooter.zip;

import android.content.Context;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.notification.NotificationUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipManager {
    private static final String TAG = "AutoShooter";
    /**
     * The same 6 KiB size serves as the copy buffer and as the input stream's buffer.
     */
    private static final int BUFFER_SIZE = 6 * 1024;

    private final int notificationID;
    private final Context ctx;

    public ZipManager(int notificationID, Context ctx) {
        this.notificationID = notificationID;
        this.ctx = ctx;
    }


    /**
     * If copying a file fails, the error is logged and only that file is skipped. Any other error,
     * such as a file that cannot be opened, is logged and rethrown.
     */
    public void zip(String[] files, String zipFileName) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName)))) {
            byte[] data = new byte[BUFFER_SIZE];
            int counter = 0;
            for (String file : files) {
                FileInputStream fi = new FileInputStream(file);
                BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);
                try {
                    // Only the text after the last slash becomes the entry name, so /a/b/img.jpg
                    // is stored as img.jpg. A path without a slash keeps its whole name because
                    // lastIndexOf returns -1.
                    String filename = file.substring(file.lastIndexOf("/") + 1);
                    ZipEntry entry = new ZipEntry(filename);
                    out.putNextEntry(entry);
                    int count;
                    // read returns -1 at end of file. Only count bytes are written because the
                    // last read may fill the buffer only partly.
                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }

                    // counter grows only after a file has been copied, so skipped files are not
                    // counted. With 5 files and one failure, the last message shows 4 of 5.
                    String message = ctx.getString(R.string.export_gallery_zip, ++counter, files.length);
                    NotificationUtil.generateProgressNotification(ctx, notificationID, message, counter, files.length);
                } catch (Exception ex) {
                    Log.e(TAG, String.valueOf(ex.getMessage()));
                } finally {
                    origin.close();
                }
            }
        } catch (Exception ex) {
            // The try-with-resources has already closed the archive stream by the time this catch
            // runs.
            Log.e(TAG, String.valueOf(ex.getMessage()));
            throw ex;
        }
    }
}
