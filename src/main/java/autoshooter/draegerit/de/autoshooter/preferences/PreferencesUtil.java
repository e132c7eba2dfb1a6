/*
 * Keeps the app settings and a queue of captured images as Gson-made JSON strings in one private
 * SharedPreferences file. getSettings parses the stored settings, fills in certain missing
 * sections with defaults, and writes the result back once if it filled any. Most changes load the
 * whole object, modify it and store it again. Each queue method reads the full list, changes it
 * and rewrites the full list. Removing an item also deletes its image and preview files through
 * ResourceUtil, and clearing the queue can post a deletion notification per item.
 */
package autoshooter.draegerit.de.autoshooter.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.ads.AdsParameter;
import autoshooter.draegerit.de.autoshooter.analytics.AnalyticsParameter;
import autoshooter.draegerit.de.autoshooter.camera.CameraParameter;
import autoshooter.draegerit.de.autoshooter.filenamepattern.DateFormatType;
import autoshooter.draegerit.de.autoshooter.filenamepattern.FilenamepatternParameter;
import autoshooter.draegerit.de.autoshooter.general.GeneralParameter;
import autoshooter.draegerit.de.autoshooter.motiondetection.MotionDetectionParameter;
import autoshooter.draegerit.de.autoshooter.notification.BenachrichtigungenParameter;
import autoshooter.draegerit.de.autoshooter.notification.NotificationUtil;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.time.TimerParameter;
import autoshooter.draegerit.de.autoshooter.timestamp.TimestampParameter;
import autoshooter.draegerit.de.autoshooter.upload.EmailParameter;
import autoshooter.draegerit.de.autoshooter.upload.FtpParameter;
import autoshooter.draegerit.de.autoshooter.upload.SocialMediaParameter;
import autoshooter.draegerit.de.autoshooter.upload.TwitterParameter;
import autoshooter.draegerit.de.autoshooter.util.ActiveView;
import autoshooter.draegerit.de.autoshooter.util.ResourceUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class PreferencesUtil {
	private static final String PREFS_NAME = "autoShooter";

	/**
	 * Settings and queue are stored under separate keys, so writing one leaves the other
	 * untouched.
	 */
	private static final String QUEUE_PREF = "queuePref";
	private static final String SETTINGS_PREF = "settingsPref";

	private PreferencesUtil() {

	}

	/**
	 * stores the current application settings in default shared preference
	 * 
	 * @param ctx
	 * @param settings
	 */
	public static void storeSettings(final Context ctx, final Settings settings) {
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a getSettings right after this call already sees the new JSON.
		SharedPreferences settingsPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settingsPreferences.edit();
		Gson gson = new Gson();
		String settingsJson = gson.toJson(settings);
		editor.putString(SETTINGS_PREF, settingsJson);
		editor.apply();
	}

	/**
	 * load the application settings
	 * 
	 * @param ctx
	 * @return the settings
	 */
	public static Settings getSettings(final Context ctx) {
		// Set when any section had to be filled in, so the repaired object is stored once at the
		// end and not on every read.
		boolean needSave = false;
		SharedPreferences settingsPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		Settings settings = null;
		Gson gson = new Gson();
		// On first run no JSON is stored yet, so a freshly built default object is serialized and
		// parsed back. That default already has all five checked sections, so nothing gets saved
		// and the defaults are rebuilt on each call until something is stored.
		String settingsJson = settingsPreferences.getString(SETTINGS_PREF, gson.toJson(createDefaultSettings()));

		if (StringUtils.isNotBlank(settingsJson)) {
			settings = gson.fromJson(settingsJson, Settings.class);
		}

		// A blank stored string skips parsing and leaves settings null, and the stored text "null"
		// also parses to null. In both cases fresh defaults are returned without being saved.
		if (settings == null) {
			return createDefaultSettings();
		} else {
			// Only the general, ads, timestamp, analytics and notification sections are filled in
			// here. Any other section missing from the stored JSON stays null in the returned
			// object.
			GeneralParameter general = settings.getGeneralParameter();

			if (general == null) {
				settings.setGeneralParameter(generateDefaultGeneralParameter());
				needSave = true;
			}

			AdsParameter adsParameter = settings.getAdsParameter();

			if (adsParameter == null) {
				settings.setAdsParameter(generateDefaultAdsParameter());
				needSave = true;
			}

			TimestampParameter timestampParameter = settings.getTimestampParameter();

			if (timestampParameter == null) {
				settings.setTimestampParameter(generateDefaultTimestampParameter());
				needSave = true;
			}

			AnalyticsParameter analyticsParameter = settings.getAnalyticsParameter();

			if (analyticsParameter == null) {
				settings.setAnalyticsParameter(generateAnalyticsParameter());
				needSave = true;
			}

			BenachrichtigungenParameter benachrichtigungenParameter = settings.getBenachrichtigungenParameter();

			if (benachrichtigungenParameter == null) {
				settings.setBenachrichtigungenParameter(generateDefaultBenachrichtigungenParameter());
				needSave = true;
			}

			if (needSave) {
				storeSettings(ctx, settings);
			}
		}

		return settings;
	}

	/**
	 * Loads the whole settings object and stores it again just to change the last active view, so
	 * the repair done by getSettings is persisted as well.
	 */
	public static void updateLastActiveView(final ActiveView view, final Context ctx) {
		Settings settings = getSettings(ctx);
		settings.setLastActiveView(view);
		storeSettings(ctx, settings);
	}

	/**
	 * creates default settings
	 * 
	 * @return the default settings
	 */
	private static Settings createDefaultSettings() {
		// Builds a settings object with every section set. getSettings uses it both as the
		// fallback and as the default JSON for a first read.
		Settings settings = new Settings();

		settings.setSelectedUploadType(0);
		settings.setSelectedSocialMediaType(0);
		settings.setLastActiveView(null);

		settings.setLastQuestionForStarsReview(0);
		settings.setHasGivenStarsReview(false);

		// social media section
		settings.setSocialMediaParameter(generateSocialMediaParameter());

		// ftp section
		settings.setFtpParameter(generateDefaultFtpParameter());

		// sftp section
		settings.setSftpParameter(generateDefaultSftpParameter());

		// mail section
		settings.setEmailParameter(generateDefaultEmailParameter());

		// camera section
		settings.setCameraParameter(generateDefaultCameraParameter());

		// time section
		settings.setTimerParameter(generateDefaultTimerParameter());

		// filename patter section
		settings.setFilenamepatternParameter(generateDefaultFilenamePatternParameter());

		// timestamp section
		settings.setTimestampParameter(generateDefaultTimestampParameter());

		// Ads start switched on.
		settings.setAdsParameter(generateDefaultAdsParameter());

		// motion section
		settings.setMotionDetectionParameter(generateDefaultMotionDetectionParameter());

		// analytics section
		settings.setAnalyticsParameter(generateDefaultAnalyticsParameter());

		// benachrichtigungs section
		settings.setBenachrichtigungenParameter(generateDefaultBenachrichtigungenParameter());

		// general section
		settings.setGeneralParameter(generateDefaultGeneralParameter());

		return settings;
	}

	/**
	 * 
	 * @return default social media parameter
	 */
	private static SocialMediaParameter generateSocialMediaParameter() {
		return new SocialMediaParameter();
	}

	/**
	 * Every notification toggle starts on, so on a new install all notification kinds are shown,
	 * including the zip export progress that NotificationUtil checks with isExportZipFile.
	 */
	private static BenachrichtigungenParameter generateDefaultBenachrichtigungenParameter() {
		BenachrichtigungenParameter benachrichtigungenParameter = new BenachrichtigungenParameter();

		benachrichtigungenParameter.setAutoShooterStarted(true);
		benachrichtigungenParameter.setAutoShooterStopped(true);
		benachrichtigungenParameter.setUploadFtpSftp(true);
		benachrichtigungenParameter.setSendMail(true);
		benachrichtigungenParameter.setFileDeleted(true);

		benachrichtigungenParameter.setSaveSettings(true);
		benachrichtigungenParameter.setExportZipFile(true);

		return benachrichtigungenParameter;
	}

	private static AnalyticsParameter generateDefaultAnalyticsParameter() {
		AnalyticsParameter analyticsParameter = new AnalyticsParameter();
		// Log level 0 is the starting analytics level.
		analyticsParameter.setLogLevel(0);
		return analyticsParameter;
	}

	private static FilenamepatternParameter generateDefaultFilenamePatternParameter() {
		FilenamepatternParameter filenamepatternParameter = new FilenamepatternParameter();
		filenamepatternParameter.setCustomDateFormat("");
		// Filenames default to a year-month-day-hour-minute-second date format with no prefix,
		// suffix or custom format set.
		filenamepatternParameter.setDateFormatType(DateFormatType.YearMonthDayHourMinuteSecond);
		filenamepatternParameter.setPraefix("");
		filenamepatternParameter.setSuffix("");
		return filenamepatternParameter;
	}

	/**
	 * All seven weekdays are active, and the time window runs from "0000" to "2359" in HHmm
	 * strings. Interval mode repeats every 2 units of the first entry of the repeat list, because
	 * NotificationUtil uses everySelection as an index into R.array.repeat_every.
	 */
	private static TimerParameter generateDefaultTimerParameter() {
		TimerParameter timerParameter = new TimerParameter();
		timerParameter.setMondayActive(true);
		timerParameter.setThuesdayActive(true);
		timerParameter.setWednesdayActive(true);
		timerParameter.setThursdayActive(true);
		timerParameter.setFridayActive(true);
		timerParameter.setSaturdayActive(true);
		timerParameter.setSundayActive(true);
		timerParameter.setBetweenTimeFrom("0000");
		timerParameter.setBetweenTimeTo("2359");
		timerParameter.setEverySelection(0);
		timerParameter.setEveryDuration(2);
		timerParameter.setEventByIntervall(true);
		timerParameter.setZeitpunkktEventUhrzeit("00:00");
		return timerParameter;
	}

	private static CameraParameter generateDefaultCameraParameter() {
		CameraParameter cameraParameter = new CameraParameter();
		cameraParameter.setDisplayZoom(true);
		cameraParameter.setDisplayBrigthness(true);
		cameraParameter.setDisplaySceneModes(true);
		cameraParameter.setDisplayColorEffects(true);
		cameraParameter.setUseFlashLight(true);
		cameraParameter.setEnableShutterSound(true);
		cameraParameter.setRequestAutoFocus(true);
		cameraParameter.setImageRotateDegree(0);
		// JPEG quality 100 on a 0–100 scale means no extra compression by default.
		cameraParameter.setJpegCompressRate(100);
		cameraParameter.setCameraZoom(0);
		cameraParameter.setDisplayDeviceAngle(true);
		cameraParameter.setDisplayGitter(false);

		return cameraParameter;
	}

	private static EmailParameter generateDefaultEmailParameter() {
		EmailParameter emailParameter = new EmailParameter();
		// A stack size of 0 makes NotificationUtil choose the singular "Bild wurde ... gesendet"
		// text, since it only switches to the plural when the size is above 1.
		emailParameter.setStackSize(0);
		emailParameter.setSubject("Subject");
		emailParameter.setPassword("password");
		emailParameter.setUsername("username");
		emailParameter.setPort(465);
		emailParameter.setHost("host");

		return emailParameter;
	}

	/**
	 * Uses the same FtpParameter type as plain FTP and differs only in the default port: 22 here,
	 * 21 for FTP.
	 */
	private static FtpParameter generateDefaultSftpParameter() {
		FtpParameter ftpParameter = new FtpParameter();
		ftpParameter.setHost("host");
		ftpParameter.setUsername("username");
		ftpParameter.setPassword("password");
		ftpParameter.setPort(22);
		ftpParameter.setPath("");

		return ftpParameter;
	}

	private static FtpParameter generateDefaultFtpParameter() {
		FtpParameter ftpParameter = new FtpParameter();
		ftpParameter.setHost("host");
		ftpParameter.setUsername("username");
		ftpParameter.setPassword("password");
		ftpParameter.setPort(21);
		ftpParameter.setPath("");

		return ftpParameter;
	}

	/**
	 * 
	 * @return default general parameter
	 */
	public static GeneralParameter generateDefaultGeneralParameter() {
		// This is public and is also called by getSettings to fill in a missing general section.
		// The display starts activated and the screen is not locked after a picture.
		GeneralParameter generalParameter = new GeneralParameter();
		generalParameter.setActivateDisplay(true);
		generalParameter.setLockScreenAfterPicture(false);

		return generalParameter;
	}

	/**
	 * creates default ads parameter
	 * 
	 * @return
	 */
	public static AdsParameter generateDefaultAdsParameter() {
		AdsParameter ads = new AdsParameter();
		ads.setActivateAds(true);

		return ads;
	}

	/**
	 * generate default timestamp parameters
	 * 
	 * @return
	 */
	public static TimestampParameter generateDefaultTimestampParameter() {
		// The timestamp overlay is on by default, with white text on black as hex colour strings
		// and the first date-format and font-size entries selected.
		TimestampParameter timestamp = new TimestampParameter();
		timestamp.setActivateTimestamp(true);
		timestamp.setSelectedDateFormat(0);
		timestamp.setSelectedFontSize(0);
		timestamp.setFontColor("#FFFFFF");
		timestamp.setBgColor("#000000");

		return timestamp;
	}

	/**
	 * generates default motion detection parameters
	 * 
	 * @return
	 */
	public static MotionDetectionParameter generateDefaultMotionDetectionParameter() {
		MotionDetectionParameter motion = new MotionDetectionParameter();

		// The stored motion detection interval starts at 2500.
		motion.setIntervall(2500);

		return motion;
	}

	/**
	 * generates default analytics parameters
	 * 
	 * @return
	 */
	public static AnalyticsParameter generateAnalyticsParameter() {
		// Gives the same result as generateDefaultAnalyticsParameter. getSettings calls this
		// public name when it fills in a missing analytics section.
		return generateDefaultAnalyticsParameter();
	}

	/**
	 * Appends without checking for duplicates, so storing the same file path twice leaves two
	 * entries. Use updateQueueImage to replace an existing entry.
	 */
	public static void storeQueueImage(final Context ctx, final QueueItem item) {
		List<QueueItem> existingList = loadQueueImages(ctx);

		existingList.add(item);

		storeQueueItemList(ctx, existingList);
	}

	/**
	 * save the queue image list
	 * 
	 * @param ctx
	 * @param itemList
	 */
	private static void storeQueueItemList(final Context ctx, final List<QueueItem> itemList) {
		SharedPreferences settingsPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settingsPreferences.edit();

		Gson gson = new Gson();
		// The full list is serialized and replaces whatever queue JSON was stored before.
		String queue = gson.toJson(itemList);

		editor.putString(QUEUE_PREF, queue);
		editor.apply();
	}

	/**
	 * load the images from the queue
	 * 
	 * @param context
	 * @return the current list from queue
	 */
	public static List<QueueItem> loadQueueImages(final Context context) {
		List<QueueItem> result = new ArrayList<QueueItem>();
		SharedPreferences settingsPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// With nothing stored, or only whitespace, the method returns an empty ArrayList, so
		// callers such as storeQueueImage can add to it directly.
		String json = settingsPreferences.getString(QUEUE_PREF, "");

		if (StringUtils.isNotBlank(json)) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<QueueItem>>() {
			}.getType();
			result = gson.fromJson(json, type);
		}

		return result;
	}

	/**
	 * Matches on file path, ignoring case, and removes only the first match. The updated item is
	 * then appended at the end, so its position in the queue changes. With no match it is simply
	 * added, like storeQueueImage does.
	 */
	public static void updateQueueImage(final Context ctx, final QueueItem obj) {
		List<QueueItem> list = loadQueueImages(ctx);

		for (Iterator<QueueItem> iterator = list.iterator(); iterator.hasNext();) {
			QueueItem queueItem = iterator.next();

			if (queueItem.getFilepath().equalsIgnoreCase(obj.getFilepath())) {
				iterator.remove();
				break;
			}
		}

		list.add(obj);

		storeQueueItemList(ctx, list);
	}

	/**
	 * Deletes the files of every queued item, with one notification per item when file-deleted
	 * notifications are on. Only the items whose files could not be deleted stay queued.
	 */
	public static void clearQueue(final Context context) {
		List<QueueItem> list = loadQueueImages(context);

		List<QueueItem> newList = new ArrayList<QueueItem>();

		// The notification setting is read once before the loop, so it holds for every item in
		// this run.
		Settings settings = getSettings(context);
		BenachrichtigungenParameter benachrichtigungenParameter = settings.getBenachrichtigungenParameter();
		boolean notifyFileDeleted = benachrichtigungenParameter.isFileDeleted();

		for (Iterator<QueueItem> iterator = list.iterator(); iterator.hasNext();) {
			QueueItem queueItem = iterator.next();

			try {
				// removeQueueImage reloads and stores the whole list on every iteration. The final
				// store below overwrites those intermediate writes with newList.
				removeQueueImage(context, queueItem);
				File file = new File(queueItem.getFilepath());
				// The existence check runs after the deletion attempt. For example, if the image
				// is gone but the preview still exists, the item stays queued and no notification
				// is posted.
				if (file.exists() || new File(queueItem.getPreviewImageFilepath()).exists()) {
					// An item whose image or preview could not be deleted stays queued.
					newList.add(queueItem);
				} else if (notifyFileDeleted) {
					// Only the image file's name, not its full path, appears in the notification.
					NotificationUtil.generateDeleteFileNotification(context, file.getName());
				}
			} catch (IOException e) {
				// An IOException for one item is logged, the item stays queued, and the loop moves on.
				Log.e("AutoShooter", e.getMessage());
				newList.add(queueItem);
			}
		}

		// Replaces the stored queue with the items that survived.
		storeQueueItemList(context, newList);
	}

	/**
	 * Only the first entry whose path matches, ignoring case, is handled. The files deleted are
	 * taken from the passed object's paths, not from the stored entry. With no match, no file is
	 * touched and the list is stored unchanged.
	 */
	public static void removeQueueImage(final Context context, final QueueItem object) throws IOException {
		List<QueueItem> existingList = loadQueueImages(context);

		for (Iterator<QueueItem> iterator = existingList.iterator(); iterator.hasNext();) {
			QueueItem queueItem = iterator.next();

			if (!queueItem.getFilepath().equalsIgnoreCase(object.getFilepath())) {
				continue;
			}

			File file = new File(object.getFilepath());
			boolean deleteImageFileResult = ResourceUtil.deleteFile(file, context);

			File preview = new File(object.getPreviewImageFilepath());
			boolean deletePreviewResult = ResourceUtil.deleteFile(preview, context);

			// the entry is only dropped when both image and preview were deleted or were gone already
			if ((deleteImageFileResult || !file.exists()) && (deletePreviewResult || !preview.exists())) {
				iterator.remove();
			}

			break;
		}

		// Written back even when nothing was removed, so a matched entry whose files survive stays
		// in the queue.
		storeQueueItemList(context, existingList);
	}

	public static void storeTwitterParams(final Context ctx, final TwitterParameter twitterData) {
		Settings settings = getSettings(ctx);

		// getSettings does not fill in the social media section, so it is created here when the
		// stored JSON lacks it.
		if (settings.getSocialMediaParameter() == null) {
			settings.setSocialMediaParameter(new SocialMediaParameter());
		}

		settings.getSocialMediaParameter().setTwitterParameter(twitterData);

		storeSettings(ctx, settings);
	}

}
