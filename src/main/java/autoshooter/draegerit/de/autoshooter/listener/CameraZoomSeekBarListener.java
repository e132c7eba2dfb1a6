/*
 * Seek bar listener for zoom. Each move applies the bar position to the live camera as a zoom step
 * and records it in the shared CameraParameter. Releasing the bar saves those parameters into the
 * stored settings and asks the preview to refocus.
 */
package autoshooter.draegerit.de.autoshooter.listener;

import android.content.Context;
import android.hardware.Camera;
import android.widget.SeekBar;

import autoshooter.draegerit.de.autoshooter.camera.CameraParameter;
import autoshooter.draegerit.de.autoshooter.camera.CameraPreview;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

public class CameraZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private final CameraParameter cameraParameter;
	private final Camera mCamera;
	private final Context ctx;
	private final CameraPreview mPreview;

	public CameraZoomSeekBarListener(final CameraParameter cameraParameter, final Camera mCamera,
									 final Context ctx, final CameraPreview mPreview) {
		super();
		this.cameraParameter = cameraParameter;
		this.mCamera = mCamera;
		this.ctx = ctx;
		this.mPreview = mPreview;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// we set the zoom level
		Camera.Parameters params = mCamera.getParameters();
		// The bar position is used directly as the zoom step, so the bar's range has to stay
		// within the camera's zoom range. There is no catch here, so a value the camera rejects
		// throws out of the callback.
		params.setZoom(progress);
		mCamera.setParameters(params);
		cameraParameter.setCameraZoom(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// ignored.
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Settings are stored only when the finger lifts, not on every step.
		Settings settings = PreferencesUtil.getSettings(ctx);
		settings.setCameraParameter(cameraParameter);
		PreferencesUtil.storeSettings(ctx, settings);
		mPreview.requestCameraFocus();
	}
}
