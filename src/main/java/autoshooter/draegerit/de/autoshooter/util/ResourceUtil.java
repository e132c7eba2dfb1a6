/*
 * Resolves the folder where generated images and videos are written, and deletes files.
 * getOutputFolder reads the saved settings, picks the folder for the requested kind, then makes
 * sure it exists.
 */
package autoshooter.draegerit.de.autoshooter.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

import java.io.File;
import java.io.IOException;

public final class ResourceUtil {

	public static enum Folder {
		IMAGES, VIDEOS
	}

	public static final String SLASH = "/";

	private ResourceUtil() {

	}
	
	/**
	 * Returns null when the folder is missing and mkdirs fails, so callers must check the result
	 * before using it.
	 */
	public static File getOutputFolder(final Context context, ResourceUtil.Folder type) {
		File file = null;
		Settings settings = PreferencesUtil.getSettings(context);

		switch(type) {
			case IMAGES:
				file = findImageStorageFolder(context, settings);
				break;
			case VIDEOS:
				file = findVideoStorageFolder();
				break;
		}

		if (!file.exists() && !file.mkdirs()) {
				Log.d("AutoShooter", "failed to create directory");
				return null;
		}
		return file;
	}

	private static File findVideoStorageFolder(){
		String resultDirectory = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/AutoShooter";
		return new File(resultDirectory);
	}

	private static File findImageStorageFolder(final Context context, Settings settings){
		File file;
		// Storage value 0 selects the app's private files directory; any other value selects the
		// AutoShooter folder on external storage, the same path used for videos.
		if (settings.getCameraParameter().getStorage() == 0) {
			String resultDirectory = context.getFilesDir().toString();
			file = new File(resultDirectory);
			// mkdirs returns false when the folder already exists, so the logged result is false
			// on every call after the first.
			boolean directoryCreated = file.mkdirs();
			Log.d("AutoShooter", "Verzeichniss:" + file.getAbsolutePath());
			Log.d("AutoShooter", "Verzeichniss erstellt:" + directoryCreated);
		} else {
			String resultDirectory = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/AutoShooter";
			file = new File(resultDirectory);
		}
		return file;
	}

	/**
	 * Tries up to three deletions, stopping once the file is gone: the path as given, then the
	 * canonical path, then Context.deleteFile, which looks up only the bare file name in the app's
	 * private files directory. Returns the result of the last attempt made.
	 */
	public static boolean deleteFile(File file, Context context) throws IOException {
		boolean deleted = file.delete();
		if (file.exists()) {
			deleted = file.getCanonicalFile().delete();
			if (file.exists()) {
				deleted = context.deleteFile(file.getName());
			}
		}
		return deleted;
	}
}
