/*
 * Base for tests that need pictures already in the queue. queue() writes solid-colour images with
 * previews into the app's files folder and stores a QueueItem for each through PreferencesUtil. It
 * returns the main image files in the order written.
 */
package autoshooter.draegerit.de.autoshooter;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Tests on queued pictures: writes JPEGs with their previews and queues them as the camera does. */
public abstract class QueueTest extends AppTest {

    /**
     * Fill colours cycle by file index, so neighbouring pictures differ.
     */
    protected static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    protected List<File> queue(int count, int width, int height) throws IOException {
        final Application app = RuntimeEnvironment.getApplication();
        final List<File> files = new ArrayList<>();
        // Numbering goes on after the items already queued, so a later call does not overwrite
        // earlier files; with 2 queued and a count of 3 it writes pic2, pic3 and pic4.
        final int queued = PreferencesUtil.loadQueueImages(app).size();
        for (int i = queued; i < queued + count; i++) {
            final File file = new File(app.getFilesDir(), "pic" + i + ".jpg");
            final File preview = new File(app.getFilesDir(), "prev_pic" + i + ".jpg");
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i % 3]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            try (FileOutputStream out = new FileOutputStream(preview)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            final QueueItem item = new QueueItem();
            item.setFilepath(file.getAbsolutePath());
            // The size is read after the stream has closed, so it is the full written length.
            item.setFilesize(file.length());
            item.setPreviewImageFilepath(preview.getAbsolutePath());
            PreferencesUtil.storeQueueImage(app, item);
            files.add(file);
        }
        return files;
    }
}
