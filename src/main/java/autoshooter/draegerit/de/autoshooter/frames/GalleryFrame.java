/*
 * Shows the stored image queue as a grid of thumbnails, three per row and eighteen per page, with
 * paging buttons and touch swiping when there is more than one page. handleLayout rebuilds the
 * whole view from the queue in preferences, and it runs again after a delete, a clear or leaving
 * selection mode, so queueItems, pages, galleryPage and selectedQueItems are shared state that
 * each rebuild refreshes. In selection mode a tap marks an item instead of opening it, and the
 * options menu is refreshed so it offers removal of the marked items. A long tap opens an info
 * dialog with share, delete and view. Sharing, ZIP export and upload of the whole queue start from
 * the options menu, the last two as background tasks.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.listener.RelativeLayoutTouchListener;
import autoshooter.draegerit.de.autoshooter.notification.NotificationUtil;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.tasks.CopyQueQueAsyncTask;
import autoshooter.draegerit.de.autoshooter.tasks.UploadAllImagesAsyncTask;
import autoshooter.draegerit.de.autoshooter.upload.FtpParameter;
import autoshooter.draegerit.de.autoshooter.util.ActiveView;
import autoshooter.draegerit.de.autoshooter.util.FileProviderUtil;
import autoshooter.draegerit.de.autoshooter.util.ImageFileUtil;
import autoshooter.draegerit.de.autoshooter.validator.SettingsParameterValidator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Diese klasse enthält alles für die Gallerie, also das Hochladeliste
 */
public class GalleryFrame extends AbstractDisplayFrame implements IFrame {

    /**
     * Queue as loaded by the last handleLayout; pages holds subList views of this list, and it is
     * only ever replaced by a new list, never changed in place.
     */
    private List<QueueItem> queueItems;
    /**
     * With three thumbnails per row in loadGalleryItems, a full page is six rows.
     */
    private static final int IMAGES_PER_PAGE = 18;
    private LinearLayout galleryContainer;
    private AlertDialog imageInfoDialog;
    /**
     * While true, a tap on a thumbnail toggles its selection instead of opening the image.
     */
    private boolean selectGalleryItem = false;
    /**
     * Items marked in selection mode; they are looked up with contains and remove, so matching
     * relies on QueueItem equality.
     */
    private final List<QueueItem> selectedQueItems = new ArrayList<>();
    /**
     * Zero-based index into pages; it survives calls to handleLayout and is clamped there when the
     * page count drops.
     */
    private int galleryPage = 0;
    private final List<List<QueueItem>> pages = new ArrayList<>();
    private Button prevGalleryPageBtn;
    private Button nextGalleryPageBtn;
    private TextView galleryPagesTextView;

    public GalleryFrame(final MainActivity mainActivity, final Context ctx) {
        super(mainActivity, ctx);
    }

    @Override
    public void handleLayout() {
        // Every rebuild leaves selection mode and drops the selection, so each action that ends by
        // calling this leaves nothing selected.
        setSelectGalleryItem(false);
        selectedQueItems.clear();
        switchLayout(ActiveView.GALLERY.getLayoutResId());

        galleryContainer = mainActivity.findViewById(R.id.gallery_container);
        queueItems = PreferencesUtil.loadQueueImages(ctx);
        galleryPagesTextView = mainActivity.findViewById(R.id.galleryPagesTextView);
        final TextView emptyMessage = mainActivity.findViewById(R.id.galleryEmptyMessageTextView);
        prevGalleryPageBtn = mainActivity.findViewById(R.id.prevGalleryPageBtn);
        nextGalleryPageBtn = mainActivity.findViewById(R.id.nextGalleryPageBtn);

        // There are three cases: an empty queue shows a message, up to eighteen items fit on one
        // page without paging controls, and more are split into pages, e.g. 40 items give 3 pages.
        if (queueItems.isEmpty()) {
            emptyMessage.setVisibility(View.VISIBLE);
            toggleBottomNavigation(false);
        } else if (queueItems.size() <= IMAGES_PER_PAGE) {
            loadGalleryItems(queueItems, galleryContainer);
            toggleBottomNavigation(false);
        } else {
            toggleBottomNavigation(true);
            generatePages();
            // the page count may have shrunk after deleting images
            if (galleryPage >= pages.size()) {
                // Example: on page index 2 of 3, deleting down to 36 items leaves 2 pages, so the
                // index becomes 1.
                galleryPage = pages.size() - 1;
            }
            loadGalleryItems(pages.get(galleryPage), galleryContainer);
            // One listener instance receives this frame and is set on both the grid and its outer
            // container.
            final RelativeLayoutTouchListener relativeOnTouchListener = new RelativeLayoutTouchListener(this, ctx);
            galleryContainer.setOnTouchListener(relativeOnTouchListener);
            LinearLayout outerContainer = mainActivity.findViewById(R.id.gallery_outer_container);
            outerContainer.setOnTouchListener(relativeOnTouchListener);
            // Buttons and swipes share the same bounds-checked paging methods.
            prevGalleryPageBtn.setOnClickListener((view) -> swipePrevPage());
            nextGalleryPageBtn.setOnClickListener((view) -> swipeNextPage());
            showPageNumbers(galleryPage);
        }
    }

    private void toggleBottomNavigation(final boolean state) {
        if (!state) {
            galleryPagesTextView.setVisibility(View.GONE);
            prevGalleryPageBtn.setVisibility(View.GONE);
            nextGalleryPageBtn.setVisibility(View.GONE);
        } else {
            galleryPagesTextView.setVisibility(View.VISIBLE);
            prevGalleryPageBtn.setVisibility(View.VISIBLE);
            nextGalleryPageBtn.setVisibility(View.VISIBLE);
        }
    }

    private void generatePages() {
        pages.clear();
        // Rounds up so a partial last page counts, e.g. 40 / 18 = 2.22 gives 3 pages.
        final int requiredPages = (int) Math.ceil((double) queueItems.size() / (double) IMAGES_PER_PAGE);
        for (int i = 0; i < requiredPages; i++) {
            // For 40 items this gives ranges 0 to 18, 18 to 36 and 36 to 40; the last page is
            // shorter and the pages share storage with queueItems instead of copying it.
            pages.add(queueItems.subList(i * IMAGES_PER_PAGE, Math.min((i + 1) * IMAGES_PER_PAGE, queueItems.size())));
        }
    }

    /**
     * Wird bei einer bestimmten Touchbewegung aufgerufen
     */
    public void swipePrevPage() {
        // Stops at the first page, so a swipe there does nothing.
        if (galleryPage > 0) {
            galleryPage--;
            loadGalleryItems(pages.get(this.galleryPage), galleryContainer);
            showPageNumbers(this.galleryPage);
        }
    }

    /**
     * Wird bei einer bestimmten Touchbewegung aufgerufen
     */
    public void swipeNextPage() {
        // Stops at the last page, e.g. with 3 pages the index never passes 2.
        if ((pages.size() - 1) > galleryPage) {
            galleryPage++;
            loadGalleryItems(pages.get(this.galleryPage), galleryContainer);
            showPageNumbers(this.galleryPage);
        }
    }

    private void showPageNumbers(final int currentPage) {
        // Shows the page one-based together with the full queue size, e.g. index 1 of 3 pages with
        // 40 items reads page 2 of 3, 40 images in total.
        galleryPagesTextView.setText(String.format(Locale.GERMAN, "Seite %d von %d \n(%d Bilder gesamt)", currentPage + 1, pages.size(), queueItems.size()));
    }

    private void loadGalleryItems(final List<QueueItem> list, final LinearLayout container) {
        // The old page is removed first, so paging replaces the grid instead of appending to it.
        container.removeAllViews();
        LinearLayout llRow = null;
        // create gallery items
        int i = 1;
        // The first row is created before the loop; with an empty list it is never added, so the
        // container stays empty.
        llRow = createGalleryRowContainer();
        final Iterator<QueueItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            final View view = createGalleryItem(iterator.next());
            llRow.addView(view);
            // Example with 7 items: rows of 3 and 3 are added when full, and the single seventh
            // item is added as its own row because no item follows; the row created after it is
            // left unused.
            if (i == 3 || !iterator.hasNext()) {
                // row is full or the last item is placed
                container.addView(llRow);
                llRow = createGalleryRowContainer();
                i = 1;
            } else {
                i++;
            }
        }
    }

    /**
     * Verarbeitung von der Auswahl einer bestimmten MenuItem
     *
     * @param menuItem Das Menuitem
     */
    @Override
    public void handleOptionsMenuClickedEvent(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.mi_clear_all) {
            showClearQueueListMessageDialog();
        } else if (menuItem.getItemId() == R.id.mi_checkgalleryitem) {
            // Toggles selection mode and swaps the icon; leaving the mode rebuilds the grid, which
            // clears the selection, and resets the title to its plain form.
            setSelectGalleryItem(!isSelectGalleryItem());
            if (isSelectGalleryItem()) {
                menuItem.setIcon(ctx.getDrawable(R.drawable.ic_baseline_library_add_check_24_active));
            } else {
                menuItem.setIcon(ctx.getDrawable(R.drawable.ic_baseline_library_add_check_24));
                handleLayout();
                updateTitleBar();
            }
        } else if (menuItem.getItemId() == R.id.mi_clear_selected) {
            removeSelectedGalleryItems();
        } else if (menuItem.getItemId() == R.id.mi_share_all) {
            shareAllImages();
        } else if (menuItem.getItemId() == R.id.mi_upload_all_images) {
            uploadAllImages();
        } else if (menuItem.getItemId() == R.id.mi_export_list_zip) {
            exportQueToZip();
        }
    }

    /**
     * Teilt die ZIP-Datei, sobald sie im Hintergrund erzeugt ist; die Oberfläche wartet nicht darauf
     */
    private void exportQueToZip() {
        // onPostExecute runs after the background copy finishes, so the share sheet opens only
        // once the ZIP exists; if no file was produced, nothing is shared.
        final CopyQueQueAsyncTask asyncTask = new CopyQueQueAsyncTask(ctx) {
            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                try {
                    if (!file.exists()) {
                        return;
                    }

                    // Marks the ZIP for deletion only when the VM ends, so the file is still there
                    // while the receiving app reads it.
                    file.deleteOnExit();

                    FileProviderUtil.shareFile(mainActivity, file.getAbsolutePath(), "application/zip");
                } catch (Exception e) {
                    Log.e("AutoShooter", Objects.requireNonNull(e.getMessage()));
                }
            }
        };

        // The thread pool executor lets this task run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void uploadAllImages() {
        new UploadAllImagesAsyncTask(mainActivity, ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void shareAllImages() {
        // Collects the path of every queued item, not only the selected ones, and hands them to
        // one share call.
        final List<String> filepaths = new ArrayList<>();
        for (final QueueItem item : queueItems) {
            filepaths.add(item.getFilepath());
        }
        FileProviderUtil.shareImages(mainActivity, filepaths);
    }

    @Override
    public void handleCreateOptionsMenu(Menu menu) {
        // Queue-wide entries appear only when the queue has items, and removal of marked items
        // only while something is selected.
        menu.findItem(R.id.mi_checkgalleryitem).setVisible(!queueItems.isEmpty());
        menu.findItem(R.id.mi_clear_all).setVisible(!queueItems.isEmpty());
        menu.findItem(R.id.mi_clear_selected).setVisible(!selectedQueItems.isEmpty());
        menu.findItem(R.id.mi_share_all).setVisible(!queueItems.isEmpty());
        menu.findItem(R.id.mi_export_list_zip).setVisible(!queueItems.isEmpty());

        final Settings settings = PreferencesUtil.getSettings(ctx);
        final int uploadType = settings.getSelectedUploadType();

        // The upload entry is changed only for upload types 1 and 2; for any other type its
        // visibility is left as the menu defines it.
        if (!(uploadType == 1 || uploadType == 2)) {
            return;
        }

        // Type 1 uses the FTP parameters and type 2 the SFTP parameters; both are checked by the
        // same validator.
        FtpParameter ftpParameter = uploadType == 1 ? settings.getFtpParameter() : settings.getSftpParameter();
        // The entry is hidden first and shown again only if the parameters pass validation.
        menu.findItem(R.id.mi_upload_all_images).setVisible(false);

        if (SettingsParameterValidator.validateFTPParameter(ftpParameter)) {
            menu.findItem(R.id.mi_upload_all_images).setVisible(true);
        }
    }

    private LinearLayout createGalleryRowContainer() {
        LinearLayout.LayoutParams layoutParams;
        LinearLayout llRow;
        llRow = new LinearLayout(ctx);
        // Each row spans the full width and is as tall as its thumbnails.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llRow.setLayoutParams(layoutParams);
        llRow.setOrientation(LinearLayout.HORIZONTAL);
        llRow.setGravity(Gravity.START);

        return llRow;
    }

    private View createGalleryItem(final QueueItem item) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        final ImageView imageView = new ImageView(ctx);
        // An item whose preview file is missing gets a placeholder image instead of a decoded
        // bitmap.
        if (!new File(item.getPreviewImageFilepath()).exists()) {
            imageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.noimagefound));
        } else {
            imageView.setImageBitmap(getBitmapImage(item.getPreviewImageFilepath()));
        }
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener((view) -> markOrOpenImage(item, imageView));

        // The border follows the selection list, so marked items stay highlighted when a swipe
        // rebuilds the page without clearing the selection.
        Drawable background = ctx.getDrawable(R.drawable.unselected_image_border);
        if (selectedQueItems.contains(item)) {
            background = ctx.getDrawable(R.drawable.selected_image_border);
        }

        imageView.setBackground(background);
        // Returning true consumes the long press, so the tap listener does not also fire.
        imageView.setOnLongClickListener((view) -> {
            showImageInfoDialog(item);
            return true;
        });
        return imageView;
    }

    private void showImageInfoDialog(final QueueItem item) {
        final View dialogView = mainActivity.getLayoutInflater().inflate(R.layout.queueitem_dialog, null);

        final TextView filenameView = dialogView.findViewById(R.id.filenameTextView);
        final File file = new File(item.getFilepath());
        filenameView.setText(ctx.getResources().getString(R.string.filename_text, file.getName()));

        final TextView imagesizeView = dialogView.findViewById(R.id.imagesizeTextView);
        // The two values of the returned array are passed to the string resource in reverse order,
        // second element first.
        final int[] resolution = ImageFileUtil.getImageRes(item.getFilepath());
        imagesizeView.setText(ctx.getResources().getString(R.string.imagesize_text, resolution[1], resolution[0]));

        final TextView filesizeView = dialogView.findViewById(R.id.filesizeTextView);
        filesizeView.setText(ctx.getResources().getString(R.string.filesize_text, ImageFileUtil.getFileSize(item.getFilesize())));

        final Button shareBtn = dialogView.findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener((view) -> FileProviderUtil.shareImage(mainActivity, item.getFilepath()));

        final Settings settings = PreferencesUtil.getSettings(ctx);
        // The notification setting is read once when the dialog opens, so a change made while it
        // is open is not seen.
        final boolean fileDeletedNotification = settings.getBenachrichtigungenParameter().isFileDeleted();

        final Button deleteBtn = dialogView.findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener((view) -> {
            // Existence is checked before the entry is removed, so the toast and the notification
            // reflect the file as it was at the moment of the click.
            final boolean found = file.exists();
            if (!found) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.file_not_found_msg, file.getName()), Toast.LENGTH_LONG).show();
            }
            // the entry of a file that is gone leaves the queue as well
            try {
                PreferencesUtil.removeQueueImage(ctx, item);
                // A deletion notification is sent only if the file existed and the setting is on.
                if (found && fileDeletedNotification) {
                    NotificationUtil.generateDeleteFileNotification(ctx, file.getName());
                }
            } catch (IOException e) {
                Log.e("AutoShooter", Objects.requireNonNull(e.getMessage()));
            }

            // The grid is rebuilt from preferences, so the removed item disappears and any
            // selection is dropped before the dialog closes.
            handleLayout();
            imageInfoDialog.dismiss();
        });

        final Button viewBtn = dialogView.findViewById(R.id.viewBtn);
        viewBtn.setOnClickListener((view) -> openImage(item.getFilepath()));

        final Button closeBtn = dialogView.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener((view) -> imageInfoDialog.dismiss());

        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("Information...");
        builder.setView(dialogView);
        // Kept in a field so the delete and close handlers created above can dismiss it; they run
        // only after this assignment, since the dialog is shown afterwards.
        imageInfoDialog = builder.create();
        imageInfoDialog.show();
    }

    private Bitmap getBitmapImage(final String imgFilepath) {
        return BitmapFactory.decodeFile(imgFilepath);
    }

    private void markOrOpenImage(final QueueItem item, final ImageView itemView) {
        // In selection mode a tap toggles the item and its border; otherwise it opens the image.
        if (isSelectGalleryItem()) {
            if (selectedQueItems.contains(item)) {
                itemView.setBackground(ctx.getDrawable(R.drawable.unselected_image_border));
                selectedQueItems.remove(item);
            } else {
                selectedQueItems.add(item);
                itemView.setBackground(ctx.getDrawable(R.drawable.selected_image_border));
            }
            updateTitleBar();
            // Rebuilding the options menu makes handleCreateOptionsMenu show or hide removal of
            // the marked items as the selection changes.
            mainActivity.invalidateOptionsMenu();
        } else {
            openImage(item.getFilepath());
        }
    }

    private void updateTitleBar() {
        if (!selectedQueItems.isEmpty()) {
            // With items selected the title gets their count appended, e.g. three marked items
            // give the gallery title followed by (3).
            Objects.requireNonNull(mainActivity.getSupportActionBar()).setTitle(String.format(Locale.GERMAN, "%s (%d)", ctx.getString(ActiveView.GALLERY.getTitleResId()), selectedQueItems.size()));
        } else {
            Objects.requireNonNull(mainActivity.getSupportActionBar()).setTitle(ActiveView.GALLERY.getTitleResId());
        }
    }

    private void openImage(final String filepath) {
        final File file = new File(filepath);
        // A missing file only produces a toast naming the file, so an item whose image was removed
        // elsewhere can still be tapped.
        if (file.exists()) {
            FileProviderUtil.openImage(mainActivity, filepath);
        } else {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.file_not_found_msg, file.getName()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lässt sich auch unter dem Optionsmenü aufrufen
     * Hier wird geprüft ob die ganze Liste gelöscht werden soll
     */
    private void showClearQueueListMessageDialog() {
        // The dialog cannot be dismissed by tapping outside, so the queue is cleared only through
        // the yes button, which then rebuilds the now empty gallery.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.AlertDialogStyle);

        builder.setTitle(ctx.getResources().getString(R.string.msg_title_question));
        builder.setMessage(ctx.getResources().getString(R.string.msg_clear_queue))
                .setCancelable(false)
                .setPositiveButton(ctx.getResources().getString(R.string.yes), (dialog, id) -> {
                    PreferencesUtil.clearQueue(ctx);
                    handleLayout();
                    dialog.cancel();
                })
                .setNegativeButton(ctx.getResources().getString(R.string.no), (dialog, id) -> dialog.cancel());


        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fragt nach, ob die ausgewählten Einträge gelöscht werden sollen, und entfernt sie
     */
    private void removeSelectedGalleryItems() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.AlertDialogStyle);
        final Settings settings = PreferencesUtil.getSettings(ctx);

        String message = ctx.getResources().getString(R.string.msg_remove_selected_items, String.valueOf(selectedQueItems.size()));
        builder.setTitle(ctx.getResources().getString(R.string.msg_title_question));

        // Exactly one selected item uses the singular message; any other count uses the message
        // with the count.
        if (selectedQueItems.size() == 1) {
            message = ctx.getResources().getString(R.string.msg_remove_selected_item);
        }

        // Read once when the dialog is built, as in the single-item info dialog.
        final boolean fileDeletedNotification = settings.getBenachrichtigungenParameter().isFileDeleted();

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ctx.getResources().getString(R.string.yes), (dialog, id) -> {
                    final Iterator<QueueItem> iterator = selectedQueItems.iterator();

                    while (iterator.hasNext()) {
                        final QueueItem item = iterator.next();
                        try {
                            PreferencesUtil.removeQueueImage(ctx, item);

                            // Here the notification is sent for every removed item when enabled,
                            // without checking that the file exists.
                            if (fileDeletedNotification) {
                                final File file = new File(item.getFilepath());
                                NotificationUtil.generateDeleteFileNotification(ctx, file.getName());
                            }
                        } catch (IOException e) {
                            Log.e("AutoShooter", Objects.requireNonNull(e.getMessage()));
                        }
                        // The item leaves the selection even when removal threw, so the selection
                        // is always empty after the loop.
                        iterator.remove();
                    }

                    // The rebuild shows the queue without the removed items.
                    handleLayout();
                    dialog.cancel();
                })
                .setNegativeButton(ctx.getResources().getString(R.string.no), (dialog, id) -> dialog.cancel());


        final AlertDialog alert = builder.create();
        alert.show();
    }

    public boolean isSelectGalleryItem() {
        return selectGalleryItem;
    }

    public void setSelectGalleryItem(boolean selectGalleryItem) {
        this.selectGalleryItem = selectGalleryItem;
    }

    @Override
    public void destroyFrame() {
    }

    @Override
    public Settings handleSaveView() {
        // The gallery has no editable values, so there is nothing to save and null is returned.
        return null;
    }

}
