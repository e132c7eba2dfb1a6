/*
 * Takes the JPEG bytes delivered by the Android camera and turns them into stored, post-processed
 * pictures that are queued and sent on. In single-shot mode onPictureTaken writes the file,
 * rotates and re-encodes it, optionally stamps the date on it, records a queue item with a small
 * preview, then starts an FTP, SFTP or email upload and a Twitter share on the thread pool before
 * switching the activity back to the camera view. In burst mode the bytes are only kept in memory
 * with their capture date and reserved file until storeTempPictures runs the same chain for each
 * one. Email items collect in a static list shared by all instances until the configured stack
 * size is reached.
 */
package autoshooter.draegerit.de.autoshooter.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.filenamepattern.DateFormatType;
import autoshooter.draegerit.de.autoshooter.filenamepattern.FilenamepatternParameter;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.tasks.EmailImageAsyncTask;
import autoshooter.draegerit.de.autoshooter.tasks.UploadFtpImageAsyncTask;
import autoshooter.draegerit.de.autoshooter.tasks.UploadSftpImageAsyncTask;
import autoshooter.draegerit.de.autoshooter.timestamp.TimestampParameter;
import autoshooter.draegerit.de.autoshooter.upload.EmailParameter;
import autoshooter.draegerit.de.autoshooter.upload.FtpParameter;
import autoshooter.draegerit.de.autoshooter.upload.TwitterParameter;
import autoshooter.draegerit.de.autoshooter.util.ActiveView;
import autoshooter.draegerit.de.autoshooter.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * {@link Camera.PictureCallback} implementation.
 */
public class TakePictureCallback implements Camera.PictureCallback {

    /**
     * Log tag used for every message in this class, including the background Twitter task.
     */
    private static final String TAG = "AutoShooter";

    /**
     * Appended to every generated name, so the counter check in getOutputMediaFile compares full
     * file names including the extension.
     */
    private static final String JPG = ".jpg";

    /**
     * Separator for remote FTP paths, kept apart from File.separator, which is used only for local
     * paths.
     */
    public static final String SLASH = "/";

    /**
     * Used to switch back to the camera view, as owner of message dialogs, and handed to the
     * upload tasks.
     */
    private final MainActivity activity;

    /**
     * Source of settings, string arrays, the output folder and the display density.
     */
    private final Context ctx;

    /**
     * Static, so queued email items survive across callback instances until sendImage flushes them
     * as one batch.
     */
    private static final List<QueueItem> emailStackQueueItems = new ArrayList<>();

    /**
     * Burst captures waiting to be written; their target files count as taken even though nothing
     * exists on disk yet.
     */
    private Collection<TempPictureData> tempPictures = new ArrayList<>();

    /**
     * While true, onPictureTaken only buffers pictures and storeTempPictures must be called to
     * write them.
     */
    private boolean burstModus;

    public TakePictureCallback(MainActivity activity, Context ctx) {
        this.activity = activity;
        this.ctx = ctx;
    }

    /**
     * Builds an absolute remote path, e.g. path "images" and name "a.jpg" give "/images/a.jpg",
     * and path "/images/" gives the same result without doubled slashes.
     */
    private static String getDestinationFilename(final String fileName, final FtpParameter ftpParameter) {
        String destFilename = ftpParameter.getPath();
        if (!destFilename.startsWith(SLASH)) {
            destFilename = SLASH + destFilename;
        }
        if (!destFilename.endsWith(SLASH)) {
            destFilename += SLASH;
        }
        destFilename += fileName;
        return destFilename;
    }

    /**
     * Returns null when no image folder is available; onPictureTaken then drops the picture.
     */
    private File getOutputMediaFile() {
        File folder = ResourceUtil.getOutputFolder(ctx, ResourceUtil.Folder.IMAGES);
        if (folder == null) {
            return null;
        }
        String fileName = generateFilename();

        File imgFile = new File(folder.getPath() + File.separator + fileName + JPG);
        // A name taken by a stored picture or by a burst picture not yet written gets a counter,
        // e.g. "20240101_120000_1.jpg", so shots within one second do not overwrite each other.
        for (int i = 1; isTaken(imgFile); i++) {
            imgFile = new File(folder.getPath() + File.separator + fileName + "_" + i + JPG);
        }
        Log.i(TAG, imgFile.getAbsolutePath());
        return imgFile;
    }

    /**
     * The pending burst list is checked first because those files are not written until
     * storeTempPictures runs, so File.exists alone would hand out the same name twice.
     */
    private boolean isTaken(final File imgFile) {
        for (TempPictureData data : tempPictures) {
            if (data.getTempFile().equals(imgFile)) {
                return true;
            }
        }
        return imgFile.exists();
    }

    /**
     * Builds the base name as optional prefix, current time in the configured pattern, then
     * optional suffix, without extension or counter.
     */
    private String generateFilename() {
        FilenamepatternParameter filenamepatternParameter = PreferencesUtil.getSettings(ctx).getFilenamepatternParameter();

        DateFormat dateFormat = null;
        StringBuilder sb = new StringBuilder();

        // Settings stored without a date format type name the picture by the default type.
        if (filenamepatternParameter.getDateFormatType() == null) {
            filenamepatternParameter.setDateFormatType(DateFormatType.YearMonthDayHourMinuteSecond);
        }

        // A custom type uses the user's own pattern; the two fixed types use the pattern held by
        // the enum constant; all format with German locale rules.
        switch (filenamepatternParameter.getDateFormatType()) {
        case Custom:
            dateFormat = new SimpleDateFormat(filenamepatternParameter.getCustomDateFormat(), Locale.GERMAN);
            break;
        case DayMonthYearHourMinuteSecond:
        case YearMonthDayHourMinuteSecond:
            dateFormat = new SimpleDateFormat(filenamepatternParameter.getDateFormatType().getDateFormat(), Locale.GERMAN);
            break;
        }

        if (filenamepatternParameter.isUsePraefix()) {
            sb.append(filenamepatternParameter.getPraefix());
        }

        // The time is taken at naming, which happens inside onPictureTaken, so burst files are
        // named by capture time rather than by when they are stored.
        sb.append(dateFormat.format(new Date()));

        if (filenamepatternParameter.isUseSuffix()) {
            sb.append(filenamepatternParameter.getSuffix());
        }
        return sb.toString();
    }

    @Override
    public void onPictureTaken(final byte[] data, final Camera camera) {
        Settings settings = PreferencesUtil.getSettings(ctx);

        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            return;
        }

        if (isBurstModus()) {
            Log.e(TAG, "Burst Foto gespeichert");

            // Keeps the camera's byte array and capture date; adding the file here is what makes
            // isTaken treat its name as used for the next burst shot.
            tempPictures.add(new TempPictureData(new Date(), data, pictureFile));

        } else {
            // Order matters: the rotated file is stamped, so the text lies horizontally in the
            // final orientation; the queue item is built last, so its size and preview reflect the
            // finished file.
            // A picture whose file could not be written is dropped, as there is nothing to rotate.
            if (!writeFileData(data, pictureFile)) {
                activity.loadView(ActiveView.CAMERA);
                return;
            }

            // Rewrites the file with the configured JPEG quality, replacing the camera's original
            // encoding.
            rotateImage(pictureFile, settings.getCameraParameter().getImageRotateDegree(), settings.getCameraParameter().getJpegCompressRate());

            generateTimestamp(settings, pictureFile, new Date());

            QueueItem item = getQueueItem(pictureFile);

            // An upload failure is only logged, so sharing and the return to the camera view still
            // happen.
            try {
                sendImage(pictureFile, item, settings);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }

            shareImage(pictureFile, settings);

            activity.loadView(ActiveView.CAMERA);

        }

    }

    /**
     * Runs the single-shot processing chain for every buffered picture, in capture order for the
     * list type created here. A picture whose bytes cannot be written is skipped without touching
     * the rest. The stamp uses each picture's stored capture date, not the time of storing.
     */
    public void storeTempPictures() {
        Log.i(TAG, "Anzahl der Aufgenommenen Bilder: " + tempPictures.size());

        for (TempPictureData data : tempPictures) {

            if (!writeFileData(data.getImageData(), data.getTempFile())) {
                continue;
            }

            // Settings are read again for each picture rather than once for the batch.
            Settings settings = PreferencesUtil.getSettings(ctx);
            int degree = settings.getCameraParameter().getImageRotateDegree();
            int compressRate = settings.getCameraParameter().getJpegCompressRate();

            rotateImage(data.getTempFile(), degree, compressRate);

            generateTimestamp(settings, data.getTempFile(), data.getDate());

            QueueItem item = getQueueItem(data.getTempFile());

            try {
                sendImage(data.getTempFile(), item, settings);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }

            shareImage(data.getTempFile(), settings);
        }

        // Replacing the list drops the held image bytes and frees the reserved names for later
        // captures.
        setTempPictures(new ArrayList<>());
    }

    /**
     * Returns false only when opening or writing fails; a failure while closing is logged and
     * still counts as success.
     */
    private boolean writeFileData(final byte[] data, File pictureFile) {
        // Nun das Bild speichern
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);
            fos.write(data);
            fos.flush();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * Must run after rotation and stamping, since it records the final file size and builds the
     * preview from the finished image before handing the item to PreferencesUtil for the stored
     * queue.
     */
    private QueueItem getQueueItem(final File pictureFile) {
        QueueItem item = new QueueItem();
        item.setFilepath(pictureFile.getAbsolutePath());
        item.setFilesize(pictureFile.length());

        item.setPreviewImageFilepath(createPreviewImage(pictureFile));

        PreferencesUtil.storeQueueImage(ctx, item);
        return item;
    }

    /**
     * The selected format and font size are indices into resource string arrays; an index outside
     * an array throws ArrayIndexOutOfBoundsException. The font size entry is parsed as an integer
     * in dp and converted to pixels in writeTimestamp.
     */
    private void generateTimestamp(final Settings settings, File pictureFile, Date date) {
        TimestampParameter tp = settings.getTimestampParameter();

        if (tp.isActivateTimestamp()) {

            String[] dateFormatValues = ctx.getResources().getStringArray(R.array.timestampformat_type);

            DateFormat dateFormat = new SimpleDateFormat(dateFormatValues[tp.getSelectedDateFormat()], Locale.GERMAN);

            String[] textSizeValues = ctx.getResources().getStringArray(R.array.timestampfontsize_type);

            int fontSize = Integer.parseInt(textSizeValues[tp.getSelectedFontSize()]);

            writeTimestamp(pictureFile, dateFormat.format(date), tp.isAlignTop(), fontSize, tp.getFontColor(), tp.getBgColor(), tp.getTextAlign());
        }
    }

    /**
     * Decodes the full picture and scales it to exactly 320 by 240 regardless of its aspect ratio,
     * so portrait images appear squeezed. The PNG is written next to the original as "prev_" plus
     * its name, e.g. "prev_x.jpg", and the path is returned even when writing it failed.
     */
    private String createPreviewImage(final File pictureFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inMutable = true;
        Bitmap source = BitmapFactory.decodeFile(pictureFile.getAbsolutePath(), options);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, 320, 240, false);

        String name = pictureFile.getName();

        String path = pictureFile.getParent();

        path += "/prev_" + name;

        try (FileOutputStream fOut = new FileOutputStream(path)) {
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return path;
    }

    /**
     * Draws the text on a mutable ARGB copy of the decoded picture, then overwrites the same file
     * as JPEG at quality 100, independent of the compression rate used by rotateImage.
     */
    private void writeTimestamp(final File pictureFile, final String dateTime, boolean alignTop, int fontSize, String fontColor, String bgColor, int textAlign) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap source = BitmapFactory.decodeFile(pictureFile.getAbsolutePath(), options);
        Bitmap bitmap = Bitmap.createBitmap(source);

        Bitmap dest = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Typeface textPaintFont = Typeface.create("Courier", Typeface.NORMAL);

        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        // Colors are stored as strings such as "#FF0000"; Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        textPaint.setColor(Color.parseColor(fontColor));
        textPaint.setTypeface(textPaintFont);
        // textAlign 0, 1 and 2 are left, centre and right, the order of Paint.Align.
        textPaint.setTextAlign(Paint.Align.values()[textAlign]);
        // The font size from settings is in dp, so text stays the same physical size on screens of
        // different density.
        textPaint.setTextSize(convertToPixels(ctx, fontSize));

        Rect rectText = new Rect();
        // Only the measured height is used: for the baseline at the top and for the height of the
        // background band.
        textPaint.getTextBounds(dateTime, 0, dateTime.length(), rectText);

        Canvas canvas = new Canvas(dest);

        // posY is the text baseline: at the top it equals the text height, at the bottom it lies
        // 5 px above the canvas height, so the band below the text ends at the edge.
        int posY = rectText.height();
        if (!alignTop) {
            posY = canvas.getHeight() - 5;
        }

        // draw Background
        Paint textbackgroundPaint = new Paint();
        textbackgroundPaint.setStyle(Paint.Style.FILL);
        textbackgroundPaint.setColor(Color.parseColor(bgColor));
        // The text starts at the left edge, centres on the middle or ends at the right edge.
        int backgroundX = textAlign * canvas.getWidth() / 2;

        // The band runs from the top of the text to 5 px below the baseline; e.g. with a text
        // height of 30 on a 1080 px canvas it spans 1045 to 1080 at the bottom.
        canvas.drawRect(0.0f, posY + 5, canvas.getWidth(), posY - rectText.height(), textbackgroundPaint);

        // adjust Y by textheight to prevent clipping
        canvas.drawText(dateTime, backgroundX, posY + 3, textPaint);

        // An identity matrix, so the following createBitmap yields an unrotated copy of the same
        // size.
        Matrix matrix = new Matrix();

        Bitmap resultImage = Bitmap.createBitmap(dest, 0, 0, dest.getWidth(), dest.getHeight(), matrix, true);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);
            resultImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

    }

    /**
     * Multiplies by the display density and adds 0.5 so the cast rounds to the nearest pixel; e.g.
     * 12 dp at density 2.625 gives 31.5 + 0.5 = 32 px.
     */
    public static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;

        return (int) ((nDP * conversionScale) + 0.5f);

    }

    /**
     * Rotating by 90 or 270 degrees swaps the dimensions, e.g. 4000 by 3000 becomes 3000 by 4000;
     * compressRate is passed on as the JPEG quality, 0 to 100. Filtering is enabled for smoother
     * results on non-right angles.
     */
    private void rotateImage(File imgFile, int degree, int compressRate) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
        Matrix matrix = new Matrix();

        matrix.setRotate(degree);

        Bitmap resultImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imgFile);

            resultImage.compress(Bitmap.CompressFormat.JPEG, compressRate, fos);
            fos.flush();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Social media type 1 selects Twitter; every other value shares nothing.
     */
    private void shareImage(final File pictureFile, Settings settings) {
        if (settings.getSelectedSocialMediaType() == 1) {
            runShareImageOnTwitter(pictureFile, settings);

        }
    }

    /**
     * Without social media parameters no task is started.
     */
    private void runShareImageOnTwitter(final File pictureFile, Settings settings) {
        if (settings.getSocialMediaParameter() != null) {
            new InnerShareTwitterImageAsyncTask(settings.getSocialMediaParameter().getTwitterParameter(), pictureFile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Upload type 1 is FTP, 2 is SFTP, which also takes its settings as FtpParameter, and 3 is
     * email; 0, negative and other values upload nothing. Each upload runs on the shared thread
     * pool, so several pictures can upload in parallel.
     */
    private void sendImage(final File pictureFile, final QueueItem item, final Settings settings) throws IOException {
        if (pictureFile != null && settings.getSelectedUploadType() > 0) {
            int selectedUploadType = settings.getSelectedUploadType();

            if (selectedUploadType == 1) {
                final FtpParameter ftpParameter = settings.getFtpParameter();
                new UploadFtpImageAsyncTask(ftpParameter, pictureFile, item, activity, ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (selectedUploadType == 2) {
                final FtpParameter ftpParameter = settings.getSftpParameter();
                new UploadSftpImageAsyncTask(ftpParameter, pictureFile, item, activity, ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (selectedUploadType == 3) {
                final EmailParameter params = settings.getEmailParameter();

                int stackSize = params.getStackSize();

                // Every email item joins the shared stack before the size check, so the current
                // picture is part of the batch that triggers sending.
                emailStackQueueItems.add(item);

                // A stack size of 0 sends each picture alone; with 3, nothing is sent until the
                // third picture, then one email carries all three items. The task gets a copy
                // because the shared list is cleared right after.
                if (stackSize == 0 || (emailStackQueueItems.size() >= stackSize)) {
                    new EmailImageAsyncTask(params, new ArrayList<>(emailStackQueueItems), activity, ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    emailStackQueueItems.clear();
                }
            }
        }
    }

    /**
     * A null message shows nothing.
     */
    private void showErrorDialog(String msg) {
        if (msg != null) {
            showMessageDialog(R.string.msg_title_error, msg);
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps; only its OK button closes it.
     */
    private void showMessageDialog(int title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(title));
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.ok), (dialog, id) -> dialog.cancel());
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public boolean isBurstModus() {
        return burstModus;
    }

    /**
     * Must be set before capturing; switching it off does not write pictures already buffered.
     */
    public void setBurstModus(boolean burstModus) {
        this.burstModus = burstModus;
    }

    /**
     * Replaces the buffer wholesale; pictures in the old collection are neither written nor freed
     * by this class afterwards.
     */
    public void setTempPictures(Collection<TempPictureData> tempPictures) {
        this.tempPictures = tempPictures;
    }

    /**
     * Static, so the running task holds only the Twitter settings and file, not the callback or
     * activity.
     */
    private static class InnerShareTwitterImageAsyncTask extends AsyncTask<Void, Void, Void> {
        private final TwitterParameter parameter;

        private final File pictureFile;

        private InnerShareTwitterImageAsyncTask(TwitterParameter parameter, File pictureFile) {
            this.parameter = parameter;
            this.pictureFile = pictureFile;
        }

        /**
         * Combines fixed application credentials with the user's stored access token, then posts a
         * status with empty text and the picture as media. Twitter errors are only logged; the
         * task has no result.
         */
        @Override
        protected Void doInBackground(Void... params) {
            ConfigurationBuilder cb = new ConfigurationBuilder();
            cb.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
            cb.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
            String oauthToken = parameter.getOauthToken();
            String oauthSecret = parameter.getOauthTokenSecret();
            AccessToken accessToken = new AccessToken(oauthToken, oauthSecret);
            Twitter twitter = new TwitterFactory(cb.build()).getInstance(accessToken);

            try {
                StatusUpdate statusUpdate = new StatusUpdate("");
                statusUpdate.setMedia(pictureFile);
                twitter.updateStatus(statusUpdate);
            } catch (TwitterException e) {
                Log.e(TAG, e.getMessage());
            }
            return null;
        }
    }

}
