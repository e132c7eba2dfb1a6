/*
 * Exports the saved image queue as one ZIP file in the background. The queue is read once when the
 * task is constructed, and a progress notification starts at 0 of the item count. The files are
 * then zipped under the app's files directory, and the same notification id finally reports either
 * completion or the error text.
 */
package autoshooter.draegerit.de.autoshooter.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.notification.NotificationUtil;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.zip.ZipManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Packe den Inhalt der Warteschlange in eine ZIP-Datei.
 */
public class CopyQueQueAsyncTask extends AsyncTask<Void, Void, File> {

	private final WeakReference<Context> ctx;
	private List<QueueItem> queueItems;
	private static final int NOTIFICATION_ID = 456;
	private String msg;

	public CopyQueQueAsyncTask(Context ctx) {
		this.ctx = new WeakReference<>(ctx);
		// Snapshot taken at construction, so items queued after this are not part of the export.
		this.queueItems = PreferencesUtil.loadQueueImages(ctx);
	}


	@Override
	protected void onPreExecute() {
		NotificationUtil.generateProgressNotification(ctx.get(),
				NOTIFICATION_ID,
				ctx.get().getString(R.string.export_gallery_zip, 0, 0),
				0,
				queueItems.size());

	}

	@Override
	protected File doInBackground(Void... voids) {
		final String appFilesDir = ctx.get().getFilesDir().toString();
		File cacheDir = new File(appFilesDir, "cache");
		// mkdirs also returns false when the directory already exists, so this log line can appear
		// on normal runs. The zip step continues either way.
		boolean dirsCreated = cacheDir.mkdirs();
		if (!dirsCreated) {
			Log.e(AbstractAsyncTask.TAG, "Fehler beim erzeugen von Verzeichnissen für die Dateiablage!");
		}

		// The millisecond clock in the name keeps exports made at different moments from
		// overwriting each other.
		final File zipFile = new File(cacheDir, "autoshooter" + System.currentTimeMillis() + ".zip");
		List<String> files = new ArrayList<>();
		for (QueueItem item : queueItems) {
			files.add(item.getFilepath());
		}

		try {
			new ZipManager(NOTIFICATION_ID, ctx.get()).zip(files.toArray(new String[0]), zipFile.getAbsolutePath());
		} catch (IOException ioe) {
			msg = String.valueOf(ioe.getMessage());
			Log.e("Error", msg);
			// An incomplete file is deleted, so the returned file does not exist after a failure.
			zipFile.delete();
		}
		return zipFile;
	}

	@Override
	protected void onPostExecute(File file) {
		NotificationUtil.generateProgressNotification(ctx.get(),
				NOTIFICATION_ID,
				file.exists() ? ctx.get().getString(R.string.export_gallery_zip_final) : msg,
				0,
				queueItems.size());
	}

}
