/*
 * Drives the queue gallery page of MainActivity under Robolectric: rows and pages of thumbnails,
 * the empty message, tap to view, the long-press info dialog, select mode, clear, share, SFTP
 * upload and ZIP export. Pictures come from queue(count, width, height), which returns the queued
 * files in order. Helpers read the gallery grid, the latest dialog, started intents, menu
 * visibility and posted notifications. Steps that post work idle the main looper so the page has
 * redrawn, and work on background threads is awaited with await.
 */
package autoshooter.draegerit.de.autoshooter;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

import org.apache.sshd.server.SshServer;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends QueueTest {

    /**
     * Robolectric's application, used for the stored preferences and the notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each child of gallery_container is a row and each row's children are thumbnails, collected
     * row by row, so index 0 is the first picture shown.
     */
    private List<View> thumbs() {
        final List<View> thumbs = new ArrayList<>();
        final LinearLayout gallery = activity.findViewById(R.id.gallery_container);
        for (int row = 0; row < gallery.getChildCount(); row++)
            for (int i = 0; i < ((ViewGroup) gallery.getChildAt(row)).getChildCount(); i++)
                thumbs.add(((ViewGroup) gallery.getChildAt(row)).getChildAt(i));
        return thumbs;
    }

    /**
     * Three thumbnails fill a row, so 5 pictures make 2 rows and 18 make 6.
     */
    private int rows() {
        return ((ViewGroup) activity.findViewById(R.id.gallery_container)).getChildCount();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Idles first so that a dialog opened by posted work exists, then returns the last one
     * Robolectric recorded.
     */
    private AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks a button such as DialogInterface.BUTTON_POSITIVE on the latest dialog and lets the
     * resulting work run.
     */
    private void press(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Removes and returns the next started intent, or null once none is left; the empty while
     * loops use this to drain intents from earlier steps.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A down event at fromX, then an up event at toX 100 ms later, both at the same y.
     */
    private void swipe(float fromX, float toX) {
        final View gallery = activity.findViewById(R.id.gallery_container);
        final long now = SystemClock.uptimeMillis();
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 5000, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 5000, 0));
    }

    /**
     * The menu is built afresh on each call, so visibility follows settings stored after the
     * activity started.
     */
    private boolean shown(int menuItemId) {
        final MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(menuItemId).isVisible();
    }

    /**
     * Big text of the notification posted under this id; the call fails with an exception when no
     * such notification exists.
     */
    private String notification(int id) {
        final Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
    }

    /**
     * Big texts of all posted notifications, for checks that do not know the notification id.
     */
    private List<String> notifications() {
        final List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            texts.add(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        return texts;
    }

    /**
     * Five pictures give one full row of three and a second row of two, on a single page without a
     * next button.
     */
    @Test
    public void browsesThreeToARowOrShowsTheEmptyMessage() throws Exception {
        start();
        tab(R.id.navigation_que);
        assertEquals(View.VISIBLE, visibility(R.id.galleryEmptyMessageTextView));
        assertTrue(thumbs().isEmpty());
        queue(5, 16, 12);
        // Leaving the tab and coming back rebuilds the page, so it shows pictures queued after
        // start.
        tab(R.id.navigation_dashboard);
        tab(R.id.navigation_que);
        assertEquals(View.GONE, visibility(R.id.galleryEmptyMessageTextView));
        assertEquals(2, rows());
        assertEquals(3, ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.gallery_container)).getChildAt(0)).getChildCount());
        assertEquals(5, thumbs().size());
        assertEquals(View.GONE, visibility(R.id.nextGalleryPageBtn));
    }

    /**
     * A page holds 18 pictures in 6 rows; the 19th adds a second page with its counter text and
     * page buttons.
     */
    @Test
    public void pagesPastEighteenPicturesTurnByButtonAndSwipe() throws Exception {
        queue(18, 16, 12);
        start();
        tab(R.id.navigation_que);
        assertEquals(6, rows());
        assertEquals(18, thumbs().size());
        // At exactly 18 pictures there is only one page, so the counter and the back button stay
        // hidden.
        assertEquals(View.GONE, visibility(R.id.galleryPagesTextView));
        assertEquals(View.GONE, visibility(R.id.prevGalleryPageBtn));

        final File last = queue(1, 16, 12).get(0);
        tab(R.id.navigation_dashboard);
        tab(R.id.navigation_que);
        assertEquals(View.VISIBLE, visibility(R.id.nextGalleryPageBtn));
        assertEquals("Seite 1 von 2 \n(19 Bilder gesamt)", text(activity.getWindow().getDecorView(), R.id.galleryPagesTextView));
        assertEquals(18, thumbs().size());
        activity.findViewById(R.id.nextGalleryPageBtn).performClick();
        assertEquals(1, thumbs().size());
        assertEquals("Seite 2 von 2 \n(19 Bilder gesamt)", text(activity.getWindow().getDecorView(), R.id.galleryPagesTextView));
        // Next on the last page stays on that page.
        activity.findViewById(R.id.nextGalleryPageBtn).performClick();
        assertEquals(1, thumbs().size());
        // A swipe to the right from 100 to 500 turns back to page 1, and a second rightward swipe
        // leaves page 1 shown.
        swipe(100, 500);
        assertEquals(18, thumbs().size());
        swipe(100, 250);
        assertEquals(18, thumbs().size());
        // A swipe to the left from 500 to 100 turns forward to page 2 again.
        swipe(500, 100);
        assertEquals(1, thumbs().size());

        // deleting the only picture of the last page leaves one page without page buttons
        thumbs().get(0).performLongClick();
        dialog().findViewById(R.id.deleteBtn).performClick();
        assertFalse(last.exists());
        // The queue in the preferences shrinks with the file, from 19 to 18 entries.
        assertEquals(18, PreferencesUtil.loadQueueImages(app).size());
        assertEquals(18, thumbs().size());
        assertEquals(View.GONE, visibility(R.id.nextGalleryPageBtn));
    }

    @Test
    public void tapOpensAPictureAndLongPressShowsItsInfo() throws Exception {
        start();
        takePicture();
        // The picture is saved off the main thread, so the test waits until the queue has an
        // entry.
        await(() -> !PreferencesUtil.loadQueueImages(app).isEmpty());
        final QueueItem item = PreferencesUtil.loadQueueImages(app).get(0);
        final File file = new File(item.getFilepath());
        tab(R.id.navigation_que);

        // A plain tap sends ACTION_VIEW with the file URI and the wildcard image type.
        thumbs().get(0).performClick();
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getData());
        assertEquals("image/*", intent.getType());

        thumbs().get(0).performLongClick();
        final AlertDialog info = dialog();
        final View content = info.findViewById(R.id.filenameTextView).getRootView();
        assertEquals("Dateiname: " + file.getName(), text(content, R.id.filenameTextView));
        assertEquals("Auflösung: 640 x 480 Pixel", text(content, R.id.imagesizeTextView));
        // The size is expected as ImageFileUtil formats it, with one decimal and a comma as
        // separator; the actual text is the failure message.
        assertTrue(text(content, R.id.filesizeTextView), text(content, R.id.filesizeTextView)
                .matches(String.format("Dateigröße: %.1f KB", file.length() / 1024d).replace('.', ',')));
        info.findViewById(R.id.shareBtn).performClick();
        intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        info.findViewById(R.id.viewBtn).performClick();
        assertEquals(Uri.fromFile(file), started().getData());
        // Close dismisses the info dialog.
        info.findViewById(R.id.closeBtn).performClick();
        assertFalse(info.isShowing());

        thumbs().get(0).performLongClick();
        // Deleting removes the picture and its preview file and empties the queue; with the
        // notification settings left as they are, it posts a deletion notice.
        dialog().findViewById(R.id.deleteBtn).performClick();
        assertFalse(file.exists());
        assertFalse(new File(item.getPreviewImageFilepath()).exists());
        assertTrue(PreferencesUtil.loadQueueImages(app).isEmpty());
        assertTrue(notifications().contains("Datei " + file.getName() + " wurde gelöscht."));
        assertEquals(View.VISIBLE, visibility(R.id.galleryEmptyMessageTextView));
    }

    @Test
    public void aMissingFileGivesTheNotFoundToast() throws Exception {
        // The file is deleted before start, so the queue still lists it.
        assertTrue(queue(1, 16, 12).get(0).delete());
        start();
        tab(R.id.navigation_que);
        while (started() != null) ;
        thumbs().get(0).performClick();
        assertNull(started());
        assertEquals("Die Datei pic0.jpg wurde nicht gefunden.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectModeMarksPicturesAndDeletesTheSelected() throws Exception {
        final List<File> files = queue(3, 16, 12);
        final Settings settings = PreferencesUtil.getSettings(app);
        // Deletion notifications are switched off first, so none may appear after the delete
        // below.
        settings.getBenachrichtigungenParameter().setFileDeleted(false);
        PreferencesUtil.storeSettings(app, settings);
        start();
        tab(R.id.navigation_que);
        menu(R.id.mi_checkgalleryitem);
        while (started() != null) ;
        assertFalse(shown(R.id.mi_clear_selected));
        // In select mode a tap toggles the mark: picture 1 is marked, then unmarked, leaving 0 and
        // 2; the title shows the count and no viewer starts.
        thumbs().get(0).performClick();
        thumbs().get(1).performClick();
        thumbs().get(2).performClick();
        thumbs().get(1).performClick();
        assertNull(started());
        assertEquals("Warteschlange (2)", title());
        assertTrue(shown(R.id.mi_clear_selected));

        menu(R.id.mi_clear_selected);
        // The question names the number of marked pictures.
        assertEquals("Sollen die 2 ausgewählten Bilder wirklich entfernt werden?", shadowOf(dialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(files.get(0).exists());
        assertTrue(files.get(1).exists());
        assertFalse(files.get(2).exists());
        assertEquals(1, PreferencesUtil.loadQueueImages(app).size());
        assertEquals(1, thumbs().size());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void clearAllAsksThenEmptiesTheQueue() throws Exception {
        final List<File> files = queue(2, 16, 12);
        start();
        tab(R.id.navigation_que);
        menu(R.id.mi_clear_all);
        // The negative answer keeps both pictures; only the positive one removes the queue entries
        // and the files.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, thumbs().size());
        menu(R.id.mi_clear_all);
        assertEquals(activity.getString(R.string.msg_clear_queue), shadowOf(dialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(PreferencesUtil.loadQueueImages(app).isEmpty());
        assertFalse(files.get(0).exists() || files.get(1).exists());
        assertEquals(View.VISIBLE, visibility(R.id.galleryEmptyMessageTextView));
    }

    @Test
    public void shareAllSendsEveryQueuedFileInOneIntent() throws Exception {
        final List<File> files = queue(3, 16, 12);
        start();
        tab(R.id.navigation_que);
        // One ACTION_SEND_MULTIPLE intent carries one URI per queued file, in queue order.
        menu(R.id.mi_share_all);
        final Intent intent = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        final List<Uri> uris = new ArrayList<>();
        for (File file : files)
            uris.add(Uri.fromFile(file));
        assertEquals(uris, intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void uploadAllSendsEveryPictureToTheSftpServer() throws Exception {
        final List<File> files = queue(2, 16, 12);
        // Temporary server root with an upload folder, served by a local SFTP server with user
        // cam.
        final Path root = Files.createTempDirectory("sftp");
        Files.createDirectory(root.resolve("upload"));
        final SshServer server = SftpTestServer.start(root, "cam", "secret");
        try {
            final Settings settings = PreferencesUtil.getSettings(app);
            // Upload type 2 selects SFTP, as the menu check below shows.
            settings.setSelectedUploadType(2);
            settings.getFtpParameter().setPath("upload");
            settings.getSftpParameter().setHost("127.0.0.1");
            settings.getSftpParameter().setPort(server.getPort());
            settings.getSftpParameter().setUsername("cam");
            settings.getSftpParameter().setPassword("secret");
            PreferencesUtil.storeSettings(app, settings);
            start();
            tab(R.id.navigation_que);
            // the FTP settings are valid, but SFTP is chosen and its path is blank
            assertFalse(shown(R.id.mi_upload_all_images));
            // After the path is stored, the item shows without a restart, since shown builds the
            // menu anew.
            settings.getSftpParameter().setPath("upload");
            PreferencesUtil.storeSettings(app, settings);
            assertTrue(shown(R.id.mi_upload_all_images));

            menu(R.id.mi_upload_all_images);
            for (File file : files) {
                final Path uploaded = root.resolve("upload").resolve(file.getName());
                // Waits until each file is complete on the server, then compares its bytes with
                // the local file.
                await(() -> Files.exists(uploaded) && uploaded.toFile().length() == file.length());
                assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(uploaded));
            }
            // The notice for the second of two pictures marks the end of the run.
            await(() -> notifications().contains("Bild [pic1.jpg], 2 von 2 nach [127.0.0.1] hochgeladen."));
        } finally {
            // Stops the server even when a check fails.
            server.stop(true);
        }
    }

    @Test
    public void exportZipsEveryQueuedFileAndSendsTheZip() throws Exception {
        final List<File> files = queue(3, 16, 12);
        start();
        tab(R.id.navigation_que);
        // background work waits for this release (at most 10 s): the menu returns before the ZIP is shared
        final CompletableFuture<Void> zipping = new CompletableFuture<>();
        // Every AsyncTask is run on the common pool once the future completes, either through
        // complete or after the 10 s timeout.
        ShadowPausedAsyncTask.overrideExecutor(task -> zipping.completeOnTimeout(null, 10, TimeUnit.SECONDS).thenRunAsync(task));
        while (started() != null) ;
        menu(R.id.mi_export_list_zip);
        // Nothing is shared yet, because the export task is still held back.
        assertNull(started());
        // Releases the held export task.
        zipping.complete(null);
        // peekNextStartedActivity leaves the intent in place for started to take next.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        final Intent intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("application/zip", intent.getType());
        // The ZIP path comes from the file URI in the share intent; each entry is named after its
        // file and must hold the same bytes.
        try (ZipFile zip = new ZipFile(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
            assertEquals(files.size(), zip.size());
            for (File file : files) {
                assertArrayEquals(Files.readAllBytes(file.toPath()), zip.getInputStream(zip.getEntry(file.getName())).readAllBytes());
            }
        }
        assertEquals("Der Export der Bilder ist abgeschlossen.", notification(456));
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 456 has to be posted on a channel that exists in the notification manager.
        assertNotNull(manager.getNotificationChannel(shadowOf(manager).getNotification(456).getChannelId()));

        // a queued file that is gone fails the export: no ZIP is sent, the notification names the file
        assertTrue(files.get(1).delete());
        while (started() != null) ;
        menu(R.id.mi_export_list_zip);
        // The failure is posted under the same id, 456, with the path of the missing file.
        await(() -> notification(456).contains(files.get(1).getPath()));
        assertNull(started());
    }
}
