/*
 * Seek bar listener that selects a scene mode. Each move takes the list entry at the bar position,
 * applies it to the live camera and records it in the shared CameraParameter. Releasing the bar
 * saves those parameters into the stored settings and asks the preview to refocus.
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

public class CameraSceneModeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private final CameraParameter cameraParameter;
	private final List<String> supportedSceneModes;
	private final Camera mCamera;
	private final Context ctx;
	private final CameraPreview mPreview;

	public CameraSceneModeSeekBarListener(final CameraParameter cameraParameter,
            final List<String> supportedSceneModes, final Camera mCamera, final Context ctx, final CameraPreview mPreview) {
		super();
		this.cameraParameter = cameraParameter;
		this.supportedSceneModes = supportedSceneModes;
		this.mCamera = mCamera;
		this.ctx = ctx;
		this.mPreview = mPreview;
	}

    @Override
	public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
		// Example: progress 1 picks the second supported scene mode, lowercased. If the position
		// is out of range or the camera rejects the value, the exception is caught and logged, and
		// CameraParameter is left unchanged because it is updated last.
		try {
			Camera.Parameters params = mCamera.getParameters();
			// hier den names holen und setzen!
			String sceneMode = supportedSceneModes.get(progress).toLowerCase();
			params.setSceneMode(sceneMode);
			mCamera.setParameters(params);
			cameraParameter.setSceneMode(sceneMode);
		} catch (Exception e) {
			Log.e("AutoShooter", Objects.requireNonNull(e.getMessage()));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// ignored.
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Settings are written only on release, so dragging updates the camera repeatedly but
		// stores the settings once.
		Settings settings = PreferencesUtil.getSettings(ctx);
		settings.setCameraParameter(cameraParameter);
		PreferencesUtil.storeSettings(ctx, settings);
		mPreview.requestCameraFocus();
	}
}
