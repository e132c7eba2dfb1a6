package autoshooter.draegerit.de.autoshooter.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.time.TimerParameter;

import java.util.Locale;
import java.util.Random;

/**
 * Builds and posts all app notifications on the single channel CHANNEL_ID.
 */
public final class NotificationUtil {
	/**
	 * Used both to create the channel and in every builder. On API 26 and newer, a notification
	 * whose channel id matches no created channel is not shown.
	 */
	private static final String CHANNEL_ID = "AutoShooter_ID";

	private NotificationUtil() {

	}

	/**
	 * 
	 * @param ctx
	 * @param message the message
	 */
	public static void generateStringMessageNotification(final Context ctx, final String message) {
		generateNotification(ctx, message);
	}

	/**
	 * 
	 * @param ctx
	 * @param resId the resource identifier
	 */
	public static void generateRessourceNotification(final Context ctx, final int resId) {
		generateNotification(ctx, ctx.getString(resId));
	}

	/**
	 * 
	 * @param ctx
	 * @param filename the name of the deleted file
	 */
	public static void generateDeleteFileNotification(final Context ctx, final String filename) {
		generateNotification(ctx, String.format(Locale.GERMAN, "Datei %s wurde gelöscht.", filename));
	}

	/**
	 * 
	 * @param ctx
	 * @param to    the mail target
	 */
	public static void generateSendMailNotification(final Context ctx, final String to) {
		Settings settings = PreferencesUtil.getSettings(ctx);
		int stackSize = settings.getEmailParameter().getStackSize();

		String message = String.format(Locale.GERMAN, "Bild wurde an %s gesendet.", to);

		// Uses the plural text only for a stack size above 1. The default of 0 and a size of 1
		// both produce the singular text.
		if (stackSize > 1) {
			message = String.format(Locale.GERMAN, "Bilder wurden an %s gesendet.", to);
		}

		generateNotification(ctx, message);
	}

	public static void generateUploadAllImagesNotification(final Context ctx, final String filepath,
			final String type, final int index, final int size) {
		// Index and size are printed as given; for example, 3 and 10 give "3 von 10".
		String message = String.format(Locale.GERMAN, "Bild [%s], %d von %d nach [%s] hochgeladen.", filepath, index,
				size, type);

		// A fixed id makes each upload step replace the previous notification instead of adding
		// one per image.
		generateNotification(ctx, message, true);
	}

	/**
	 * Generate an notification for a picture upload process.
	 * 
	 * @param ctx
	 * @param filepath the complete filepath
	 * @param type     a human readable type
	 */
	public static void generateUploadImageNotification(final Context ctx, final String filepath, final String type) {
		String message = String.format(Locale.GERMAN, "Datei [%s] wurde erfolgreich auf [%s] hochgeladen.", filepath,
				type);

		generateNotification(ctx, message);
	}

	/**
	 * Generate an notification for the running state of AutoShooter
	 * 
	 * @param ctx
	 * @param running is the auto shooter running
	 */
	public static void generateRunStoppAutoShooterNotification(final Context ctx, final boolean running) {
		Settings settings = PreferencesUtil.getSettings(ctx);

		BenachrichtigungenParameter notificationParameter = settings.getBenachrichtigungenParameter();

		String message = null;

		if (running) {
			// If the user turned off this kind of notification, nothing is posted. The stop
			// message has its own switch below.
			if (!notificationParameter.isAutoShooterStarted()) {
				return;
			}

			TimerParameter time = settings.getTimerParameter();

			if (time.isEventByIntervall()) {
				int duration = time.getEveryDuration();
				int selection = time.getEverySelection();

				// The selection indexes this array, so a value outside its range throws. With the
				// defaults (duration 2, selection 0) the text reads "alle 2" followed by the first
				// entry.
				CharSequence[] durationSelectionList = ctx.getResources().getTextArray(R.array.repeat_every);

				message = String.format(Locale.GERMAN, "AutoShooter wurde gestartet, alle %d %s wird ein Bild aufgenommen.",
						duration, durationSelectionList[selection]);
			} else {
				String uhrzeit = time.getZeitpunkktEventUhrzeit();

				message = String.format(Locale.GERMAN, "Es wird jeweils ein Bild um %s Uhr aufgenommen.", uhrzeit);
			}
		} else {
			if (!notificationParameter.isAutoShooterStopped()) {
				return;
			}

			message = "AutoShooter wurde gestoppt!";
		}

		generateNotification(ctx, message);
	}

	/**
	 * Generate a notification by an given message and a random identifier.
	 * 
	 * The notification is only shown on API level 26 and newer.
	 * 
	 * @param ctx     the context
	 * @param message A message to display in the notification.
	 */
	private static void generateNotification(final Context ctx, final String message) {
		generateNotification(ctx, message, false);
	}

	/**
	 * Generate a notification by an given message and a specific identifier.
	 * 
	 * The notification is only shown on API level 26 and newer.
	 * 
	 * @param ctx        the context
	 * @param message    A message to display in the notification.
	 * @param fixedNotificationId notification UID fix or random
	 */
	private static void generateNotification(final Context ctx, final String message, final boolean fixedNotificationId) {
		// Below API 26 nothing is posted at all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
					.setSmallIcon(R.drawable.appimage).setContentTitle(ctx.getString(R.string.app_name))
					.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
					.setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true);

			NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(ctx);
			createChannel(mNotificationManager);

			// All callers asking for a fixed id share this one value, so their notifications
			// overwrite each other.
			int notificationId = 1337;

			if (!fixedNotificationId) {
				Random rand = new Random();
				// A random id in the range 0 to Integer.MAX_VALUE - 1 usually gives each message
				// its own entry. A collision replaces the earlier one.
				notificationId = rand.nextInt(Integer.MAX_VALUE);
			}

			mNotificationManager.notify(notificationId, builder.build());
		}
	}

	/**
	 * Runs before every notification. Creating a channel that already exists is accepted by the
	 * system, and the app cannot change that channel's importance afterwards.
	 */
	private static void createChannel(final NotificationManagerCompat notificationManager) {
		CharSequence name = "NAME";
		String description = "Beschreibung";
		int importance = NotificationManager.IMPORTANCE_HIGH;

		NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
		channel.setDescription(description);

		notificationManager.createNotificationChannel(channel);
	}

	/**
	 * 
	 * @param ctx
	 * @param id
	 * @param message the message for the notification
	 * @param index   the index
	 */
	public static void generateProgressNotification(final Context ctx, final int id, final String message,
			final int index, final int size) {
		Settings settings = PreferencesUtil.getSettings(ctx);

		// Gated only by the export-zip switch, whatever the caller reports progress for.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& settings.getBenachrichtigungenParameter().isExportZipFile()) {
			NotificationManagerCompat mNotifyManager = NotificationManagerCompat.from(ctx);
			// The export may report progress before any other notification created the channel.
			createChannel(mNotifyManager);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, CHANNEL_ID);
			mBuilder.setSmallIcon(R.drawable.appimage)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
					.setContentTitle(ctx.getString(R.string.app_name)).setProgress(size, index, false)
					.setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true);

			mNotifyManager.notify(id, mBuilder.build());
		}
	}

}
