/*
 * Base for classes that turn a list of queued captures into one animated output file. A subclass
 * implements generate, reads the queue items and the encoding options set through the setters, and
 * assigns outputFile. openResource and shareResource then pass that file's path to the activity
 * through FileProviderUtil for viewing or sharing.
 */
package autoshooter.draegerit.de.autoshooter.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.util.FileProviderUtil;

import java.io.File;
import java.util.List;

public abstract class AbstractAnimatedResource {

	private int fps;
	private int delayTime;
	/**
	 * Flags that tell a subclass whether to apply fps and delayTime at all; every option here
	 * stays 0 or false until its setter is called.
	 */
	private boolean useFps;
	private boolean useDelayTime;
	private int quality;
	private final MainActivity mainActivity;
	protected final Context ctx;
	protected final List<QueueItem> queueItems;
	
	/**
	 * Stays null until a subclass's generate assigns it, and open and share do nothing while it is
	 * null or the file does not exist.
	 */
	protected File outputFile;
	
	public AbstractAnimatedResource(MainActivity mainActivity, final Context ctx, List<QueueItem> queueItems) {
		this.mainActivity = mainActivity;
		this.ctx = ctx;
		this.queueItems = queueItems;
	}

	public abstract void generate();
	
	public void openResource() {
		if (this.outputFile != null && outputFile.exists()) {
			FileProviderUtil.openImage(mainActivity, outputFile.getAbsolutePath());
		}
	}

	public void shareResource() {
		if (this.outputFile != null && outputFile.exists()) {
			FileProviderUtil.shareGifImage(mainActivity, outputFile.getAbsolutePath());
		}
	}

	public int getFps() {
		return fps;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public boolean isUseFps() {
		return useFps;
	}

	public void setUseFps(boolean useFps) {
		this.useFps = useFps;
	}

	public boolean isUseDelayTime() {
		return useDelayTime;
	}

	public void setUseDelayTime(boolean useDelayTime) {
		this.useDelayTime = useDelayTime;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	/**
	 * inSampleSize 1 decodes at full size; a value of 2 halves the width and height, leaving a
	 * quarter of the pixels. Returns null if the file cannot be decoded.
	 */
	public Bitmap getBitmapFromResource(String filePath, int samplePerPixel) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = samplePerPixel;

		return BitmapFactory.decodeFile(filePath, options);
	}
}
