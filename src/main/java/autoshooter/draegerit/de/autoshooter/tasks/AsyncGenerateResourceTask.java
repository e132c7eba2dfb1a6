/*
 * Runs AbstractAnimatedResource.generate off the UI thread behind a progress dialog shown on the
 * given activity. It then dismisses the dialog and, according to two flags fixed at construction,
 * opens and/or shares the result, opening first when both are set.
 */
package autoshooter.draegerit.de.autoshooter.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.video.AbstractAnimatedResource;

import java.lang.ref.WeakReference;

/**
 * Starte einen Asynchronen Task
 */
public class AsyncGenerateResourceTask extends AsyncTask<Void, Void, Void> {

	private final ProgressDialog dialog;
	private WeakReference<Context> weakCtx;
	private MainActivity mainActivity;
	private final AbstractAnimatedResource animatedResourceConfig;
	private final boolean openResourceAfterGenerate;
	private final boolean shareResourceAfterGenerate;

	public AsyncGenerateResourceTask(
			final Context ctx,
			MainActivity mainActivity,
			AbstractAnimatedResource animatedResourceConfig,
			boolean openResourceAfterGenerate,
			boolean shareResourceAfterGenerate) {
		this.weakCtx = new WeakReference<>(ctx);
		this.mainActivity = mainActivity;
		this.animatedResourceConfig = animatedResourceConfig;
		this.openResourceAfterGenerate = openResourceAfterGenerate;
		this.shareResourceAfterGenerate = shareResourceAfterGenerate;
		// The dialog is created here against the activity, which this task references strongly.
		// Its message is read through the weak context just before the work starts.
		this.dialog = new ProgressDialog(mainActivity);
	}

	@Override
	protected void onPreExecute() {
		this.dialog
				.setMessage(weakCtx.get().getResources().getString(R.string.generatestart));
		this.dialog.show();
	}

	@Override
	protected Void doInBackground(Void... args) {
		this.animatedResourceConfig.generate();
		return null;
	}

	@Override
	protected void onPostExecute(final Void unused) {
		// Opening and sharing depend on the dialog still showing, so if it was already dismissed
		// neither action runs.
		if (dialog.isShowing()) {
			dialog.dismiss();

			if(openResourceAfterGenerate) {
				this.animatedResourceConfig.openResource();
			}

			if(shareResourceAfterGenerate) {
				this.animatedResourceConfig.shareResource();
			}
		}
	}
}
