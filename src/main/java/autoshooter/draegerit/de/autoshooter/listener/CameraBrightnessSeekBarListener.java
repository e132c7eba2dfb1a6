/*
 * Seek bar listener that selects a white balance. Each move takes the list entry at the bar
 * position, applies it to the live camera and records it in the shared CameraParameter. Releasing
 * the bar saves those parameters into the stored settings and asks the preview to refocus.
 */
package autoshooter.draegerit.de.autoshooter.listener;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.widget.SeekBar;

import autoshooter.draegerit.de.autoshooter.camera.CameraParameter;
import autoshooter.draegerit.de.autoshooter.camera.CameraPreview;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

import java.util.List;
import java.util.Objects;

public class CameraBrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private final Camera mCamera;
	private final CameraPreview mPreview;
	private final CameraParameter cameraParameter;
	private final List<String> supportedWhiteBalance;
	private final Context ctx;
	
	public CameraBrightnessSeekBarListener(final Camera mCamera, final CameraPreview mPreview,
										   final CameraParameter cameraParameter,
										   final List<String> supportedWhiteBalance, final Context ctx) {
		super();
		this.mCamera = mCamera;
		this.mPreview = mPreview;
		this.cameraParameter = cameraParameter;
		this.supportedWhiteBalance = supportedWhiteBalance;
		this.ctx = ctx;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Example: progress 2 picks the third supported entry, lowercased. If the position is past
		// the end of the list or the camera rejects the value, the exception is caught and logged,
		// and the remaining steps, including the update of CameraParameter, are skipped.
		try {
			Camera.Parameters params = mCamera.getParameters();
			// hier den Weißabgleich holen und setzen!
			String whiteBalance = supportedWhiteBalance.get(progress).toLowerCase();
			params.setWhiteBalance(whiteBalance);
			mCamera.setParameters(params);
			cameraParameter.setWhiteBalance(whiteBalance);
		} catch (Exception e) {
			Log.e("AutoShooter", Objects.requireNonNull(e.getMessage()));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// ignored
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Settings are written only on release, so dragging updates the camera many times but
		// stores the settings once.
		Settings settings = PreferencesUtil.getSettings(ctx);
		settings.setCameraParameter(cameraParameter);
		PreferencesUtil.storeSettings(ctx, settings);
		mPreview.requestCameraFocus();
	}
}
