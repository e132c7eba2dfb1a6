/*
 * Base for background tasks that need the activity and a context. Both are held through weak
 * references, so a pending task does not keep them alive. Subclasses get helpers to build a remote
 * path from an FtpParameter, remove a QueueItem from the saved queue, close an FTP transfer and
 * show a modal error dialog. The dialog helper must run on the UI thread, for example from
 * onPostExecute. Both it and removeFile rely on the referenced objects still existing.
 */
package autoshooter.draegerit.de.autoshooter.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.upload.FtpParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Abstrakte AsyncTask fuer alle Asynchronen Tasks.
 *
 * Einbinden von Fehlerdialogen.
 *
 * Abfrage von Dateipfaden.
 */
public abstract class AbstractAsyncTask extends AsyncTask<Void, Void, Void> {

	private final WeakReference<MainActivity> activity;
	private final WeakReference<Context> ctx;
	protected static final String TAG = "AutoShooter";
	public static final String SLASH = "/";

	public AbstractAsyncTask(MainActivity mainActivity, Context context) {
		activity = new WeakReference<>(mainActivity);
		ctx = new WeakReference<>(context);
	}

	/**
     * Fehlerdialog anzeigen, sofern eine Fehlermeldung vorliegt.
     *
     * @param errorMessage Fehlermeldung
     */
    protected void showErrorDialog(String errorMessage) {

    	// A null message means there is nothing to report, so no dialog appears.
    	if(errorMessage != null) {
            showMessageDialog(R.string.msg_title_error, errorMessage);
    	}
	}

    /**
     * Normalises the configured path to start and end with a slash before appending the name. For
     * example, path "photos" with "a.jpg" gives "/photos/a.jpg". An empty path becomes "/" and
     * yields "/a.jpg".
     */
    protected String getDestinationFilename(String filename, FtpParameter ftpParameter) {
        String destinationFilename = ftpParameter.getPath();
        if (!destinationFilename.startsWith(SLASH)) {
            destinationFilename = SLASH + destinationFilename;
        }

        if (!destinationFilename.endsWith(SLASH)) {
            destinationFilename = destinationFilename + SLASH;
        }

        return destinationFilename + filename;
    }
	
	/**
	 * Entferne die Datei aus der Warteschlange.
	 */
    protected void removeFile(QueueItem item) throws IOException {
        PreferencesUtil.removeQueueImage(ctx.get(), item);
	}

	/**
	 * Schliesse die hochgeladene Datei, sofern geoeffnet, und trenne die FTP Verbindung.
	 */
	protected static void closeFtp(FileInputStream fis, FTPClient ftpc) {
		// Errors are logged rather than rethrown, so this can sit in cleanup code; ftpc must not
		// be null.
		try {
			if (fis != null)
				fis.close();
			ftpc.disconnect();
		} catch (IOException e) {
			// String.valueOf writes a missing exception message as the text null.
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Zeige einen Dialog an.
	 * 
	 * @param titleResId
	 *            Titel des Dialogs
	 * @param message
	 *            Nachricht des Dialogs
	 */
	private void showMessageDialog(int titleResId, String message) {
		// The builder needs the activity as a window context, while the texts come from the
		// context's resources. setCancelable(false) leaves the OK button as the only way to close
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.get());
		String title = ctx.get().getResources().getString(titleResId);
		builder.setTitle(title);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton(ctx.get().getResources().getString(R.string.ok), (dialog, id) -> dialog.cancel());

		AlertDialog alert = builder.create();
		alert.show();
	}
}
