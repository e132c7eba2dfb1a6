/*
 * Copies the stored camera parameters onto the camera settings page, and copies the page back.
 * handleLayout loads settings through PreferencesUtil and fills one spinner, five text fields and
 * ten check boxes. handleSaveView reads the same views into freshly loaded settings and returns
 * them. Both look up every view through mainActivity by id, so the page layout must already be
 * shown before either runs. The menu hooks and destroyFrame do nothing.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.camera.CameraParameter;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

/**
 * Settings screen for the camera: storage, picture size, rotation, JPEG quality, flash, focus,
 * shutter sound, burst mode and which setting rows the camera page shows.
 */
public class SettingsKameraFrame extends AbstractDisplayFrame implements IFrame {

    public SettingsKameraFrame(MainActivity mainAcitivity, Context ctx) {
        super(mainAcitivity, ctx);
    }

    @Override
    public void handleCreateOptionsMenu(Menu menu) {

    }

    @Override
    public void handleOptionsMenuClickedEvent(MenuItem item) {

    }

    @Override
    public void handleLayout() {
        // Fetched on each call and not kept in a field, so the page reflects the settings as
        // loaded at that moment.
        CameraParameter params = PreferencesUtil.getSettings(ctx).getCameraParameter();

        Spinner storageSpinner = mainActivity.findViewById(R.id.storageSpinner);
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(mainActivity, R.array.storage_type, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        storageSpinner.setAdapter(adapter);
        // The stored storage value is used directly as the spinner position, so it must be an
        // index into R.array.storage_type. handleSaveView writes the selected position back the
        // same way.
        storageSpinner.setSelection(params.getStorage());

        // A null picture size shows as an empty field, and handleSaveView turns an empty field
        // back into null.
        setText(R.id.pictureSizeEditText, params.getPictureSize() != null ? params.getPictureSize() : "");
        // The numbers are shown as decimal text, and getNumber parses them back on save.
        setText(R.id.imageRotateDegreeEditText, String.valueOf(params.getImageRotateDegree()));
        setText(R.id.jpegCompressRateEditText, String.valueOf(params.getJpegCompressRate()));
        setText(R.id.burstModeCountEditText, String.valueOf(params.getPicturesPhotoBurst()));
        setText(R.id.burstModeTimeBetweenEditText, String.valueOf(params.getTimebetweenPhotos()));

        setChecked(R.id.useFlashLightCheckBox, params.isUseFlashLight());
        setChecked(R.id.requestAutoFocusCheckBox, params.isRequestAutoFocus());
        setChecked(R.id.enableShutterSoundCheckBox, params.isEnableShutterSound());
        setChecked(R.id.burstModeActiveCheckBox, params.isActivePhotoBurst());
        setChecked(R.id.displayZoomCheckBox, params.isDisplayZoom());
        setChecked(R.id.displayBrigthnessCheckBox, params.isDisplayBrigthness());
        setChecked(R.id.displayColorEffectsCheckBox, params.isDisplayColorEffects());
        setChecked(R.id.displaySceneModesCheckBox, params.isDisplaySceneModes());
        setChecked(R.id.displayDeviceAngleCheckBox, params.isDisplayDeviceAngle());
        setChecked(R.id.displayGitterCheckBox, params.isDisplayGitter());
    }

    /**
     * Starts from freshly loaded settings, so the zoom and the other sections keep their stored
     * values. An empty number field keeps the stored value; an empty picture size means the
     * camera's default size.
     */
    @Override
    public Settings handleSaveView() {
        Settings settings = PreferencesUtil.getSettings(ctx);
        CameraParameter params = settings.getCameraParameter();
        params.setStorage(((Spinner) mainActivity.findViewById(R.id.storageSpinner)).getSelectedItemPosition());
        String pictureSize = getText(R.id.pictureSizeEditText);
        // The text is already trimmed, so a field that holds only blanks also becomes null.
        params.setPictureSize(pictureSize.isEmpty() ? null : pictureSize);
        // For example, a field reading "90" stores 90, while an empty field keeps the stored
        // degree. Text such as "90.5" makes Integer.parseInt throw NumberFormatException, and the
        // settings are not returned.
        params.setImageRotateDegree(getNumber(R.id.imageRotateDegreeEditText, params.getImageRotateDegree()));
        params.setJpegCompressRate(getNumber(R.id.jpegCompressRateEditText, params.getJpegCompressRate()));
        params.setPicturesPhotoBurst(getNumber(R.id.burstModeCountEditText, params.getPicturesPhotoBurst()));
        params.setTimebetweenPhotos(getNumber(R.id.burstModeTimeBetweenEditText, params.getTimebetweenPhotos()));

        // The check boxes always overwrite the stored flags. Unlike the number fields, they have
        // no empty state that keeps the old value.
        params.setUseFlashLight(isChecked(R.id.useFlashLightCheckBox));
        params.setRequestAutoFocus(isChecked(R.id.requestAutoFocusCheckBox));
        params.setEnableShutterSound(isChecked(R.id.enableShutterSoundCheckBox));
        params.setActivePhotoBurst(isChecked(R.id.burstModeActiveCheckBox));
        params.setDisplayZoom(isChecked(R.id.displayZoomCheckBox));
        params.setDisplayBrigthness(isChecked(R.id.displayBrigthnessCheckBox));
        params.setDisplayColorEffects(isChecked(R.id.displayColorEffectsCheckBox));
        params.setDisplaySceneModes(isChecked(R.id.displaySceneModesCheckBox));
        params.setDisplayDeviceAngle(isChecked(R.id.displayDeviceAngleCheckBox));
        params.setDisplayGitter(isChecked(R.id.displayGitterCheckBox));
        // Nothing is stored here. The changes exist only in the returned settings.
        return settings;
    }

    private void setText(int id, String text) {
        ((EditText) mainActivity.findViewById(id)).setText(text);
    }

    /**
     * Trims the text, so leading and trailing blanks never reach the parameters and a blank field
     * counts as empty.
     */
    private String getText(int id) {
        return ((EditText) mainActivity.findViewById(id)).getText().toString().trim();
    }

    /**
     * Returns storedValue for an empty field and otherwise the parsed int. For example, " 15 "
     * gives 15, "" keeps the stored value, and "abc" throws NumberFormatException.
     */
    private int getNumber(int id, int storedValue) {
        String text = getText(id);
        return text.isEmpty() ? storedValue : Integer.parseInt(text);
    }

    private void setChecked(int id, boolean checked) {
        ((CheckBox) mainActivity.findViewById(id)).setChecked(checked);
    }

    /**
     * The view with this id must be a CheckBox, or the cast throws ClassCastException. The same
     * applies to setChecked.
     */
    private boolean isChecked(int id) {
        return ((CheckBox) mainActivity.findViewById(id)).isChecked();
    }

    @Override
    public void destroyFrame() {

    }
}
