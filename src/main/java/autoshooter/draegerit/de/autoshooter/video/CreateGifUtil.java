/*
 * Encodes the queued images, in list order, into one animated GIF in the image output folder.
 * generate opens a buffered stream on a new timestamped file and configures the encoder from the
 * inherited options. It then adds one full-resolution frame per queue item, finishes the encoder
 * and closes the stream in a finally block.
 */
package autoshooter.draegerit.de.autoshooter.video;

import android.content.Context;
import android.util.Log;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.util.ResourceUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class CreateGifUtil extends AbstractAnimatedResource {


	public CreateGifUtil(MainActivity mainActivity, final Context ctx, List<QueueItem> queueItems) {
		super(mainActivity, ctx, queueItems);
	}

	public void generate() {
		BufferedOutputStream outputStream = null;
		// An empty queue writes no file and leaves outputFile as it was, so opening or sharing
		// afterwards does nothing.
		if (queueItems.isEmpty()) {
			return;
		}
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		try {
			File outputFolder = ResourceUtil.getOutputFolder(ctx, ResourceUtil.Folder.IMAGES);

			// A null folder means it could not be created; generate then writes nothing and leaves
			// outputFile unchanged.
			if (outputFolder != null) {
				// The current millisecond count gives each run its own file name.
				String fileName = "test" + System.currentTimeMillis() + ".gif";
				this.outputFile = new File(outputFolder.getAbsolutePath(), fileName);

				Log.i("AutoShooter", "Outputdir ->" + outputFile.getAbsolutePath());

				outputStream = new BufferedOutputStream(new FileOutputStream(this.outputFile));
				encoder.start(outputStream);
				if (isUseFps()) {
					encoder.setFrameRate(getFps());
				}
				encoder.setRepeat(2);
				encoder.setQuality(getQuality());

				for (QueueItem qi : queueItems) {
					// The delay is set again before every frame, so all frames get the same
					// delayTime.
					if (this.isUseDelayTime()) {
						encoder.setDelay(getDelayTime());
					}
					encoder.addFrame(getBitmapFromResource(qi.getFilepath(), 1));
				}

				boolean result = encoder.finish();
				Log.i("AutoShooter", "Ergebnis GIF Export ->" + result);
			}
		} catch (FileNotFoundException e) {
			Log.e("AutoShooter", e.getMessage());
		} finally {
			// The stream is null if the folder was missing or the file could not be opened, so
			// only a stream that was opened is closed.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					Log.e("AutoShooter", e.getMessage());
				}
			}
		}
	}
}
