/*
 * Shows the settings overview and turns each text-and-icon entry into a link to one settings
 * sub-screen. handleLayout swaps in the layout, sets the title, hides the soft keyboard and
 * attaches the listeners. The camera entry is wired like the others, but it is then struck through
 * and disabled when the camera permission is missing. The frame adds no options menu, returns no
 * settings and does nothing on teardown.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.content.Context;
import android.graphics.Paint;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.util.ActiveView;

public class SettingsFrame extends AbstractDisplayFrame implements IFrame {

    public SettingsFrame(MainActivity mainAcitivity, Context ctx) {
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
        // The layout is swapped first because every findViewById below looks up ids that only
        // exist in the settings layout.
        switchLayout(ActiveView.SETTINGS.getLayoutResId());
        if(mainActivity.getSupportActionBar() != null) {
            mainActivity.getSupportActionBar().setTitle(R.string.title_settings);
        }
        // When nothing has focus, getCurrentFocus returns null, so a new unattached View is used
        // to keep v.getWindowToken() from being called on null.
        View v = mainActivity.getCurrentFocus();
        if(v == null) {
            v = new View(ctx);
        }

        mainActivity.getInputMethodManager().hideSoftInputFromWindow(v.getWindowToken(), 0);

        initSettingsMenuItem(R.id.settings_kamera, R.id.settings_kamera_icon, ActiveView.SETTINGS_KAMERA);

        // The listeners from the previous call stay attached. setEnabled(false) on both views is
        // what stops taps from opening the camera screen, and the strike-through marks the entry
        // as unavailable.
        if (!mainActivity.hasCameraPermission()) {
            TextView cameraTextView = mainActivity.findViewById(R.id.settings_kamera);
            cameraTextView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            cameraTextView.setEnabled(false);
            ImageView cameraImageView = mainActivity.findViewById(R.id.settings_kamera_icon);
            cameraImageView.setEnabled(false);
        }

        initSettingsMenuItem(R.id.settings_timer, R.id.settings_timer_icon, ActiveView.SETTINGS_TIMER);
        initSettingsMenuItem(R.id.settings_share, R.id.settings_share_icon, ActiveView.SETTINGS_SHARE);
        initSettingsMenuItem(R.id.settings_upload, R.id.settings_upload_icon, ActiveView.SETTINGS_UPLOAD);
        initSettingsMenuItem(R.id.settings_filepattern, R.id.settings_filepattern_icon, ActiveView.SETTINGS_FILENAMEPATTERN);
        initSettingsMenuItem(R.id.settings_timestamp, R.id.settings_timestamp_icon, ActiveView.SETTINGS_TIMESTAMP);
        initSettingsMenuItem(R.id.settings_ads, R.id.settings_ads_icon, ActiveView.SETTINGS_ADS);
        initSettingsMenuItem(R.id.settings_general, R.id.settings_general_icon, ActiveView.SETTINGS_GENERAL);
        initSettingsMenuItem(R.id.settings_motiondetection, R.id.settings_motiondetection_icon,
                ActiveView.SETTINGS_MOTION_DETECTION);

        initSettingsMenuItem(R.id.settings_notification, R.id.settings_notification_icon, ActiveView.SETTINGS_NOTIFICATIONS);
    }

    /**
     * A tap on either the label or its icon calls mainActivity.loadView with the same ActiveView.
     * If either id is missing from the layout, findViewById returns null and the listener call
     * throws here.
     */
    private void initSettingsMenuItem(int textViewId, int imgViewId, ActiveView settingsView) {
        TextView settingsTextview = mainActivity.findViewById(textViewId);
        settingsTextview.setOnClickListener(v -> mainActivity.loadView(settingsView));
        ImageView settingsImageView = mainActivity.findViewById(imgViewId);
        settingsImageView.setOnClickListener(v -> mainActivity.loadView(settingsView));
    }

    @Override
    public Settings handleSaveView() {
        // not save view currently
        return null;
    }

    @Override
    public void destroyFrame() {
    }
}
