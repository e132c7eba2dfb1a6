/*
 * Hosts every page of the app in one ViewSwitcher and routes all navigation (bottom tabs,
 * option-menu items, the back key and the start-up restore) through loadView. loadView records the
 * view, destroys the previous frame, pushes the view onto viewHistory unless comesFromBackEvent is
 * set, inflates the page, and builds the matching frame, which lays out the page and adds its own
 * option-menu items. Saving first checks the fields of the current settings page, then asks the
 * frame for new Settings and stores them. At start-up the activity also requests permissions,
 * loads ads when enabled and applies keep-screen-on. It gives frames shared helpers for dialogs,
 * the keyboard, the browser and network checks.
 */
package autoshooter.draegerit.de.autoshooter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import autoshooter.draegerit.de.autoshooter.analytics.AnalyticEntry;
import autoshooter.draegerit.de.autoshooter.analytics.AnalyticsListViewAdapter;
import autoshooter.draegerit.de.autoshooter.analytics.EAnalyticState;
import autoshooter.draegerit.de.autoshooter.frames.AbstractDisplayFrame;
import autoshooter.draegerit.de.autoshooter.frames.CameraFrame;
import autoshooter.draegerit.de.autoshooter.frames.DashBoardFrame;
import autoshooter.draegerit.de.autoshooter.frames.GalleryFrame;
import autoshooter.draegerit.de.autoshooter.frames.GifFrame;
import autoshooter.draegerit.de.autoshooter.frames.LegalNoticeFrame;
import autoshooter.draegerit.de.autoshooter.frames.SettingsBenachrichtigungenVerwaltenFrame;
import autoshooter.draegerit.de.autoshooter.frames.SettingsDateinamensformatFrame;
import autoshooter.draegerit.de.autoshooter.frames.SettingsFrame;
import autoshooter.draegerit.de.autoshooter.frames.SettingsGeneralFrame;
import autoshooter.draegerit.de.autoshooter.frames.SettingsHochladenFrame;
import autoshooter.draegerit.de.autoshooter.frames.SettingsKameraFrame;
import autoshooter.draegerit.de.autoshooter.frames.SettingsTeilenFrame;
import autoshooter.draegerit.de.autoshooter.frames.SettingsWerbungFrame;
import autoshooter.draegerit.de.autoshooter.frames.SettingsZeitplanerFrame;
import autoshooter.draegerit.de.autoshooter.frames.SettingsZeitstempelFrame;
import autoshooter.draegerit.de.autoshooter.notification.NotificationUtil;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.util.ActiveView;
import autoshooter.draegerit.de.autoshooter.util.ActiveViewUtil;
import autoshooter.draegerit.de.autoshooter.util.Logger;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Stack;

import static autoshooter.draegerit.de.autoshooter.analytics.EAnalyticState.ERROR;
import static autoshooter.draegerit.de.autoshooter.analytics.EAnalyticState.INFO;
import static autoshooter.draegerit.de.autoshooter.analytics.EAnalyticState.WARN;
import static autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil.getSettings;
import static autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil.updateLastActiveView;
import static autoshooter.draegerit.de.autoshooter.util.ActiveView.CAMERA;
import static autoshooter.draegerit.de.autoshooter.util.ActiveView.DASHBOARD;
import static autoshooter.draegerit.de.autoshooter.util.ActiveView.GALLERY;
import static autoshooter.draegerit.de.autoshooter.util.ActiveView.LEGAL_NOTICE;
import static autoshooter.draegerit.de.autoshooter.util.ActiveView.LOGGING;
import static autoshooter.draegerit.de.autoshooter.util.ActiveView.SETTINGS;
import static autoshooter.draegerit.de.autoshooter.util.ActiveView.SETTINGS_FILENAMEPATTERN;
import static autoshooter.draegerit.de.autoshooter.util.ActiveView.SETTINGS_KAMERA;
import static autoshooter.draegerit.de.autoshooter.util.ActiveView.SETTINGS_TIMER;
import static autoshooter.draegerit.de.autoshooter.util.ActiveView.SETTINGS_UPLOAD;
import static autoshooter.draegerit.de.autoshooter.util.ActiveView.VIDEO;
import static autoshooter.draegerit.de.autoshooter.util.ActiveViewUtil.isSettingsChildView;

/**
 * Shared state: activeView, currentDisplayFrame, comesFromBackEvent and viewHistory are changed
 * together in loadView and onBackPressed, and option-menu handling reads activeView and
 * currentDisplayFrame.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Holds views loaded by normal navigation, the view shown on top; onBackPressed consumes it.
     */
    private final Stack<ActiveView> viewHistory = new Stack<>();
    /**
     * Used only to test the from and to fields of the timer page. parse throws when the text does
     * not start with a time in this form, such as "0730", and the parsed value itself is
     * discarded.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("HHmm", Locale.GERMAN);
    /**
     * Returning true for every item lets the tapped tab show as selected. Each branch ends in
     * loadView, so the tab's page is built fresh on each selection.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        if (item.getItemId() == R.id.navigation_dashboard) {
            loadView(DASHBOARD);
        } else if (item.getItemId() == R.id.navigation_camera) {
            loadView(CAMERA);
        } else if (item.getItemId() == R.id.navigation_settings) {
            // A stored settings sub-view is reopened. Anything else, including no stored view,
            // opens the settings overview. This also lets loadDefaultView's tab selection keep a
            // restored sub-view instead of replacing it with the overview.
            final Settings settings = getSettings(getApplicationContext());
            final ActiveView lastActiveView = settings.getLastActiveView();
            if (lastActiveView != null && ActiveViewUtil.isSettingsView(lastActiveView))
                loadView(lastActiveView);
            else {
                loadView(SETTINGS);
            }
        } else if (item.getItemId() == R.id.navigation_que) {
            loadView(GALLERY);
        } else if (item.getItemId() == R.id.navigation_video) {
            loadView(VIDEO);
        }
        return true;
    };
    /**
     * Slot 1 is replaced by switchLayout on every non-dashboard load. The dashboard is shown by
     * position alone, without inflating anything.
     */
    ViewSwitcher viewSwitcher;
    /**
     * The page currently shown. It stays null until the first loadView, and the menu, help and
     * save handling all read it.
     */
    private ActiveView activeView;
    private AbstractDisplayFrame currentDisplayFrame;
    /**
     * One-shot flag: the next loadView consumes it and resets it, so only that single load skips
     * the history push.
     */
    private boolean comesFromBackEvent = false;
    /**
     * Holds the last dialog built by showLogEntrieDialog, so that its OK listener, created before
     * the dialog exists, can dismiss it.
     */
    private AlertDialog logEntryDetailDialog;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Set all menu item hidden
        menu.findItem(R.id.mi_backToSettings).setVisible(false);
        // Each item starts hidden because invalidateOptionsMenu at the end of loadView rebuilds
        // the menu for every page, so nothing shown for the previous page stays visible.
        menu.findItem(R.id.mi_save).setVisible(false);
        menu.findItem(R.id.mi_logging).setVisible(false);
        menu.findItem(R.id.mi_reviewinfo).setVisible(false);
        menu.findItem(R.id.mi_checkgalleryitem).setVisible(false);
        menu.findItem(R.id.mi_clear_all).setVisible(false);
        menu.findItem(R.id.mi_clear_selected).setVisible(false);
            // settings
            menu.findItem(R.id.mi_backToSettings).setVisible(false);
            menu.findItem(R.id.mi_save).setVisible(false);
            menu.findItem(R.id.mi_motion_detection_action_start).setVisible(false);
            menu.findItem(R.id.mi_motion_detection_action_stop).setVisible(false);
            menu.findItem(R.id.mi_camera_rotate).setVisible(false);
            menu.findItem(R.id.mi_camera_frontback).setVisible(false);
            menu.findItem(R.id.mi_run_action).setVisible(false);
            menu.findItem(R.id.mi_stop_action).setVisible(false);
            menu.findItem(R.id.mi_camera_flashlight).setVisible(false);
            menu.findItem(R.id.mi_display_camera_angle).setVisible(false);
            menu.findItem(R.id.mi_hide_camera_grid).setVisible(false);
        menu.findItem(R.id.mi_share_all).setVisible(false);
        menu.findItem(R.id.mi_upload_all_images).setVisible(false);
        menu.findItem(R.id.mi_export_list_zip).setVisible(false);


        // Back-to-settings and save appear only on settings sub-pages, which is also the only case
        // handleSaveView acts on.
        menu.findItem(R.id.mi_backToSettings).setVisible(isSettingsChildView(activeView));
        menu.findItem(R.id.mi_save).setVisible(isSettingsChildView(activeView));


        menu.findItem(R.id.mi_help).setVisible(true);
        // The frame runs last, so it can switch on its own items and override the visibility set
        // above, help included.
        if (currentDisplayFrame != null) {
            currentDisplayFrame.handleCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * True only while the gallery is shown and the queue loaded from preferences holds at least
     * one image.
     */
    private boolean isQueVisibleAndNotEmpty() {
        return activeView.equals(GALLERY) &&
                !PreferencesUtil.loadQueueImages(getApplicationContext()).isEmpty();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item except save and legal notice goes to the frame first, including help, logging
        // and back-to-settings. The activity then handles its own items below.
        if (currentDisplayFrame != null && item.getItemId() != R.id.mi_save && item.getItemId() != R.id.mi_leagalright)
            currentDisplayFrame.handleOptionsMenuClickedEvent(item);

        // This stands apart from the else-if chain, but the legal-notice id matches none of the
        // branches after it, so only this load runs.
        if (item.getItemId() == R.id.mi_leagalright)
            loadView(LEGAL_NOTICE);
        if (item.getItemId() == R.id.mi_save) {
            handleSaveView();
        } else if (item.getItemId() == R.id.mi_backToSettings) {
            loadView(SETTINGS);
        } else if (item.getItemId() == R.id.mi_logging) {
            loadView(LOGGING);
        } else if (item.getItemId() == R.id.mi_help) {
            loadHelpPage(activeView);
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadHelpPage(ActiveView activeView) {
        // The URL is built from the web_help_text resource plus "/#Hilfe-" plus
        // activeView.toString(). For an enum constant whose toString is its name, the camera page
        // gives "<base>/#Hilfe-CAMERA".
        final String webHelpUrl = String.format(Locale.GERMAN, "%s/#Hilfe-%s",
                getResources().getString(R.string.web_help_text),
                activeView.toString());
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webHelpUrl)));
    }

    private void handleSaveView() {
        // On the settings overview, or with no frame, save does nothing; the overview has nothing
        // of its own to store.
        if (isSettingsChildView(activeView) && currentDisplayFrame != null) {
            handleSaveSettings(activeView);
        }
    }

    private void handleSaveSettings(ActiveView activeView) {
        // settingsValid reads the widgets through findViewById. That resolves against the page
        // switchLayout inflated last, so it must run while that page is still shown.
        if (settingsValid(activeView)) {
            // The frame builds the complete new Settings object from its widgets, and it is stored
            // as given.
            final Settings newSettings = currentDisplayFrame.handleSaveView();
            PreferencesUtil.storeSettings(getApplicationContext(), newSettings);
            // Whether the confirmation notification appears depends on the setting just saved, not
            // on the previously stored one.
            if (newSettings.getBenachrichtigungenParameter().isSaveSettings())
                NotificationUtil.generateRessourceNotification(getApplicationContext(), R.string.toast_save_done);
        }
    }

    /**
     * Returns false, after showing a toast, when a field on the current page is invalid. Pages
     * without a branch here are always valid. Only the timer, upload, file-name and camera pages
     * are checked.
     */
    private boolean settingsValid(ActiveView activeView) {
        boolean result = true;

        if (activeView.equals(SETTINGS_TIMER)) {
            final EditText intervallEditText = findViewById(R.id.everyDurationEditText);
            // A field that is not a whole number of up to nine digits (empty, or too large for an
            // int) counts as 0, which the check below rejects, so the interval must be at least 1.
            final int everyValue = intervallEditText.getText().toString().matches("\\d{1,9}") ?
                    Integer.parseInt(intervallEditText.getText().toString()) : 0;

            final EditText fromEditText = findViewById(R.id.betweenFromTimeEditText);
            final EditText toEditText = findViewById(R.id.betweenToTimeEditText);
            if (everyValue <= 0) {
                Toast.makeText(getApplicationContext(), R.string.error_every_duration, Toast.LENGTH_LONG).show();
                result = false;
            } else {
                result = true;
            }

            // A failure in either time field returns false at once, even when the interval was
            // valid. For example, "0730" parses, but "abc" throws and gives the time-format toast.
            boolean hatFehler = false;
            try {
                timeFormat.parse(fromEditText.getText().toString());
                timeFormat.parse(toEditText.getText().toString());
            } catch (Exception e) {
                Log.e("AutoShooter", Objects.requireNonNull(e.getMessage()));
                hatFehler = true;
            }
            if (hatFehler) {
                Toast.makeText(getApplicationContext(), R.string.error_timeformat, Toast.LENGTH_LONG).show();
                return false;
            }

        } else if (activeView.equals(SETTINGS_UPLOAD)) {
            // An empty field counts as 0 and is accepted. Only a negative number such as "-3" is
            // rejected, so 0 is a valid value.
            final EditText mailStackEditText = findViewById(R.id.mailStackEditText);
            final int mailStack = mailStackEditText.getText().toString().trim().length() > 0 ?
                    Integer.parseInt(mailStackEditText.getText().toString()) : 0;
            if (mailStack < 0) {
                 Toast.makeText(getApplicationContext(), R.string.error_mailstack, Toast.LENGTH_LONG).show();
                 return false;
            }
        } else if (activeView.equals(SETTINGS_FILENAMEPATTERN)) {
            final RadioButton dateRbtn3 = findViewById(R.id.dateRbtn3);
            final EditText customDateFormatEditText = findViewById(R.id.customDateFormatEditText);
            final String customDateFormat = customDateFormatEditText.getText().toString();
            // A custom pattern is required only when the third date option is chosen. An empty
            // pattern then gives this toast, and because the empty pattern formats without error,
            // the check below adds no second toast.
            if(dateRbtn3.isChecked() && customDateFormat.isEmpty()) {
                Toast.makeText(getApplicationContext(), R.string.error_customdateformat_is_empty, Toast.LENGTH_LONG).show();
                result = false;
            } else
                result = true;
            // The pattern is tried even when the third option isn't chosen. A pattern with a
            // letter SimpleDateFormat does not define, such as "yyyy-qq", throws
            // IllegalArgumentException and gives the not-valid toast.
            boolean formatIsWrong = false;
            try {
                new SimpleDateFormat(customDateFormat, Locale.GERMAN).format(new Date());
            } catch (Exception e) {
                formatIsWrong = true;
            }
            if(formatIsWrong) {
                Toast.makeText(getApplicationContext(), R.string.error_customdateformat_is_not_valid, Toast.LENGTH_LONG).show();
                result = false;
            }
        } else if (activeView.equals(SETTINGS_KAMERA)) {
            final EditText pictureSizeEditText = findViewById(R.id.pictureSizeEditText);
            // Empty means the camera's default size; anything else must be WIDTHxHEIGHT.
            if (!pictureSizeEditText.getText().toString().trim().matches("(\\d{1,5}x\\d{1,5})?")) {
                Toast.makeText(getApplicationContext(), R.string.error_picture_size, Toast.LENGTH_LONG).show();
                return false;
            }
        }


        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("AutoShooter", "onCreate");

        // The content view must be set before any findViewById, including the Logger setup, which
        // receives this activity.
        setContentView(R.layout.activity_main);
        Logger.getInstance(this, getApplicationContext());
        viewSwitcher = findViewById(R.id.viewSwitcher);

        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                Log.e("AutoShooter", Objects.requireNonNull(e.getMessage()));
            }
        }

        final Settings settings = getSettings(getApplicationContext());
        // Ads are initialised and requested only when the ads setting is on. Otherwise the AdView
        // stays in the layout without an ad loaded.
        if(settings.getAdsParameter().isActivateAds()) {
            MobileAds.initialize(this);
            AdView mAdView = findViewById(R.id.adView);

            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, initializationStatus -> Log.e("AdEvent", "onInitializationComplete" + initializationStatus.toString()));

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        handleDisplayActivity(settings);

        checkAppPermissions();

        // This runs last because it needs viewSwitcher and the tab listener set up above.
        loadDefaultView();
    }

    public void handleDisplayActivity(Settings settings) {
        // Keeps the screen on for this window only while the general setting is enabled. Clearing
        // the flag returns screen timeout to the system.
        if(settings.getGeneralParameter().isActivateDisplay())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Goes to the view before the current one and sets comesFromBackEvent before each load, so
     * neither the view load that the tab switch triggers nor the explicit one is pushed back onto
     * the history. Settings sub-views all share the settings tab, so the exact sub-view is then
     * loaded explicitly.
     */
    @Override
    public void onBackPressed() {
        final ActiveView lastActiveView = findLastActiveView();
        final boolean isSettingsElement = ActiveViewUtil.isSettingsView(lastActiveView);
        // Settings sub-views return the settings tab id, so only the explicit load below can tell
        // them apart.
        final int bottombarId = lastActiveView.getBottomNavigationId();
        comesFromBackEvent = true;
        ((BottomNavigationView)findViewById(R.id.navigation)).setSelectedItemId(bottombarId);
        if (isSettingsElement) {
            // Set again because the listener's load has already reset it.
            comesFromBackEvent = true;
            loadView(lastActiveView);
        }
    }

    /**
     * Drops the current view and returns the one before it. With no view before it the user gets
     * a toast and the current view is returned, so pressing
     * back stays on the same page instead of leaving the activity.
     */
    private ActiveView findLastActiveView() {
        if(viewHistory != null && viewHistory.size() > 1) {
            // Popping before peeking keeps the top of the stack equal to the page back is about to
            // show. For [DASHBOARD, CAMERA], this returns DASHBOARD and leaves [DASHBOARD], and
            // the back loads won't push it again.
            viewHistory.pop();
            return viewHistory.peek();
        }

        Toast.makeText(getApplicationContext(), getString(R.string.not_history_element_found), Toast.LENGTH_LONG).show();

        return activeView;
    }

    /**
     * A reload of the page on top (start-up, the camera page after a picture) is not pushed again.
     */
    private void addViewHistoryElement(ActiveView activeViewIn) {
        // Enum constants are singletons, so != compares identity correctly here.
        if (viewHistory.isEmpty() || viewHistory.peek() != activeViewIn)
            viewHistory.push(activeViewIn);
    }

    /**
     * The missing permissions are requested together in one request with code 0, as a device
     * drops a request made while another is open; no result callback is handled here. INTERNET
     * and ACCESS_NETWORK_STATE are normal permissions granted at install when declared, so their
     * checks pass for any build that declares them.
     */
    private void checkAppPermissions() {
        final List<String> missingPermissions = new ArrayList<>();
        // Uses the same check frames can call through hasCameraPermission.
        if (!hasCameraPermission()) {

            missingPermissions.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {


            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {


            missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {


            missingPermissions.add(Manifest.permission.INTERNET);
        }
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {


            missingPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                        missingPermissions.toArray(new String[0]),
                        0);
        }
    }

    public boolean hasCameraPermission() {
        // Only checks the grant; requesting it is left to checkAppPermissions.
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Restores the view persisted in the settings and falls back to DASHBOARD when none is stored.
     * LEGAL_NOTICE and LOGGING have no tab of their own and mark the dashboard tab.
     */
    private void loadDefaultView() {
        final Settings settings = getSettings(getApplicationContext());

        // Dashboard is default view if no last active view is available.
        ActiveView activeView = settings.getLastActiveView();
        if(activeView == null)
            activeView = DASHBOARD;

        // loadView already passes the view to updateLastActiveView; this repeats the call with the
        // same value.
        loadView(activeView);
        updateLastActiveView(activeView, getApplicationContext());
        final BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Selecting the tab fires the listener, which loads the page again. The history push is
        // skipped because the same view is on top. The settings tab restores the stored sub-view
        // rather than the overview.
        switch (activeView) {
            case LEGAL_NOTICE:
            case LOGGING:
            case DASHBOARD:
                navView.setSelectedItemId(R.id.navigation_dashboard);
                break;
            case CAMERA:
                navView.setSelectedItemId(R.id.navigation_camera);
                break;
            case GALLERY:
                navView.setSelectedItemId(R.id.navigation_que);
                break;
            case VIDEO:
                navView.setSelectedItemId(R.id.navigation_video);
                break;
            case SETTINGS:
            case SETTINGS_ADS:
            case SETTINGS_GENERAL:
            case SETTINGS_FILENAMEPATTERN:
            case SETTINGS_SHARE:
            case SETTINGS_TIMER:
            case SETTINGS_TIMESTAMP:
            case SETTINGS_UPLOAD:
            case SETTINGS_MOTION_DETECTION:
            case SETTINGS_KAMERA:
            case SETTINGS_NOTIFICATIONS:
                navView.setSelectedItemId(R.id.navigation_settings);
                break;
            // A stored view outside these cases makes onCreate end with this
            // IllegalStateException.
            default:
                throw new IllegalStateException("Unexpected value: " + activeView);
        }
    }

    public void loadView(ActiveView activeView) {
        // Both the field and the stored last view change before anything else, so the settings tab
        // and the help and save handling see the new page.
        this.activeView = activeView;
        updateLastActiveView(activeView, getApplicationContext());

        // The old frame is destroyed before its page is replaced below, while its widgets still
        // exist.
        if(currentDisplayFrame != null)
            currentDisplayFrame.destroyFrame();

        // A back-driven load must not push, or the page being returned to would be stacked again
        // on top of the one popped.
        if(!comesFromBackEvent)
            addViewHistoryElement(activeView);
        else
            comesFromBackEvent = false;

        // The dashboard isn't inflated here; slot 1 keeps the last inflated page, and the position
        // below decides which child shows.
        if(!activeView.equals(DASHBOARD))
            switchLayout(activeView.getLayoutResId());

        // This overrides the setDisplayedChild(1) in switchLayout with the view's own position.
        viewSwitcher.setDisplayedChild(activeView.getPosition());

        // With nothing focused, a fresh unattached View has a null window token. The hide call
        // then changes nothing, but no null check is needed.
        View view = this.getCurrentFocus();
        view = view == null ? new View(this) : view;
        getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);

        if(getSupportActionBar() != null)
            getSupportActionBar().setTitle(activeView.getTitleResId());

        // LOGGING and a view not listed (motion detection) have no frame, so no frame lays its
        // page over theirs and save has nothing to store there.
        switch (activeView) {
            case LOGGING:
                handleLoggingList();
                currentDisplayFrame = null;
                break;
            case LEGAL_NOTICE:
                currentDisplayFrame = new LegalNoticeFrame(this, getApplicationContext());
                break;
            case DASHBOARD:
                currentDisplayFrame = new DashBoardFrame(this, getApplicationContext());
                break;
            case CAMERA:
                currentDisplayFrame = new CameraFrame(this, getApplicationContext());
                break;
            case GALLERY:
                currentDisplayFrame = new GalleryFrame(this, getApplicationContext());
                break;
            case VIDEO:
                currentDisplayFrame = new GifFrame(this, getApplicationContext());
                break;
            case SETTINGS:
                currentDisplayFrame = new SettingsFrame(this, getApplicationContext());
                break;
            case SETTINGS_ADS:
                currentDisplayFrame = new SettingsWerbungFrame(this, getApplicationContext());
                break;
            case SETTINGS_GENERAL:
                currentDisplayFrame = new SettingsGeneralFrame(this, getApplicationContext());
                break;
            case SETTINGS_FILENAMEPATTERN:
                currentDisplayFrame = new SettingsDateinamensformatFrame(this, getApplicationContext());
                break;
            case SETTINGS_SHARE:
                currentDisplayFrame = new SettingsTeilenFrame(this, getApplicationContext());
                break;
            case SETTINGS_TIMER:
                currentDisplayFrame = new SettingsZeitplanerFrame(this, getApplicationContext());
                break;
            case SETTINGS_TIMESTAMP:
                currentDisplayFrame = new SettingsZeitstempelFrame(this, getApplicationContext());
                break;
            case SETTINGS_UPLOAD:
                currentDisplayFrame = new SettingsHochladenFrame(this, getApplicationContext());
                break;
            case SETTINGS_KAMERA:
                currentDisplayFrame = new SettingsKameraFrame(this, getApplicationContext());
                break;
            case SETTINGS_NOTIFICATIONS:
                currentDisplayFrame = new SettingsBenachrichtigungenVerwaltenFrame(this, getApplicationContext());
                break;
            default:
                currentDisplayFrame = null;
                break;
        }

        // handleLayout runs after switchLayout, so the frame finds the widgets of the newly
        // inflated page.
        if(currentDisplayFrame != null)
            currentDisplayFrame.handleLayout();

        // This triggers onCreateOptionsMenu again, so the menu matches the new page and its frame.
        invalidateOptionsMenu();
    }

    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getApplicationContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void handleLoggingList() {
        final RadioButton rbtnInfo = findViewById(R.id.logInfoRbtn);
        final RadioButton rbtnWarn = findViewById(R.id.logWarnRbtn);
        final RadioButton rbtnError = findViewById(R.id.logErrorRbtn);

        RadioButton radioButton = null;
        final Settings settings = getSettings(getApplicationContext());
        // Levels 0, 1 and 2 check info, warning and error. Any other value leaves every level
        // button as it is.
        switch (settings.getAnalyticsParameter().getLogLevel()) {
            case 0:
                radioButton = rbtnInfo;
                break;
            case 1:
                radioButton = rbtnWarn;
                break;
            case 2:
                radioButton = rbtnError;
                break;
        }

        if(radioButton != null){
            radioButton.setChecked(true);
        }

        Logger.getInstance(this, getApplicationContext()).logInfo("Hello World!");
        Logger.getInstance(this, getApplicationContext()).logWarn("Hello World!");
        Logger.getInstance(this, getApplicationContext()).logError("Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet. Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet.");

        // A copy of the logger's entries, used to pick which widgets show and to seed the adapter.
        final List<AnalyticEntry> entries = new ArrayList<>(Logger.getInstance(this, getApplicationContext()).getEntries());
        final TextView empyListMsgTextView = findViewById(R.id.empyListMsgTextView);
        final RadioGroup logStateRbtnGrp = findViewById(R.id.logStateRbtnGrp);
        // With no entries, only the empty-list message shows; the filter group and the list are
        // hidden.
        empyListMsgTextView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        logStateRbtnGrp.setVisibility(entries.isEmpty() ? View.GONE : View.VISIBLE);
        final ListView analyticsListView = findViewById(R.id.analyticsListView);
        analyticsListView.setVisibility(entries.isEmpty() ? View.GONE : View.VISIBLE);
        final AnalyticsListViewAdapter adapter = new AnalyticsListViewAdapter(getApplicationContext(), entries);
        analyticsListView.setOnItemClickListener((adapterView, view, i, l) -> {
            final AnalyticEntry analyticEntry = entries.get(i);
            showLogEntrieDialog(analyticEntry, adapter, entries);
        });
        analyticsListView.setAdapter(adapter);

        ((RadioButton)findViewById(R.id.logAllRbtn)).setOnCheckedChangeListener((compoundButton, b) -> {
            if(b)
                filterLogEntries(null, adapter);
        });

        if(rbtnInfo != null) {
            // A change of selection in the group also calls the listener of the button being
            // unchecked, with b false. The b test makes each change filter only once.
            rbtnInfo.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b)
                    filterLogEntries(INFO, adapter);
            });
        }

        if(rbtnWarn != null) {
            rbtnWarn.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b)
                    filterLogEntries(WARN, adapter);
            });
        }

        if(rbtnError != null) {
            rbtnError.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b)
                    filterLogEntries(ERROR, adapter);
            });
        }
    }

    private void filterLogEntries(EAnalyticState state, AnalyticsListViewAdapter adapter) {
        // The list is rebuilt from the logger's current entries, not from the copy taken in
        // handleLoggingList.
        adapter.clear();
        final List<AnalyticEntry> entries = Logger.getInstance(this, getApplicationContext()).getEntries();
        if(state == null) {
            adapter.addAll(entries);
        } else {
            for (AnalyticEntry entry : entries) {
                // The match is exact, so WARN shows warnings only and not errors.
                if(entry.getState() == state)
                    adapter.add(entry);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showLogEntrieDialog(AnalyticEntry analyticEntry, AnalyticsListViewAdapter adapter, List<AnalyticEntry> entries) {
        // A new dialog view is built on each tap. Only the entry's text and timestamp are shown.
        final View dialogView = getLayoutInflater().inflate(R.layout.analyticitem_dialog, null);
        ((TextView)dialogView.findViewById(R.id.logEntireDetailTextView)).setText(analyticEntry.getText());
        dialogView.findViewById(R.id.logEntryDetailOkImgBtn).setOnClickListener(view -> {
            logEntryDetailDialog.dismiss();
        });
        final Button reportBugBtn = dialogView.findViewById(R.id.logEntryDetailBugReportImgBtn);
        reportBugBtn.setOnClickListener(view -> {

        });

        final DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMAN);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LogEntrieDialog);
        // The entry's timestamp is taken as epoch milliseconds and shown as day.month.year
        // hours:minutes:seconds.
        builder.setTitle("Logeintrag vom " + dateFormat.format(new Date(analyticEntry.getTimestamp())));
        builder.setView(dialogView);
        // Assigned before show, so the OK listener set above dismisses this dialog and not an
        // earlier one.
        logEntryDetailDialog = builder.create();

        logEntryDetailDialog.show();
    }

    public void browseUrl(String url) {
        // Opens any URL in whatever app handles ACTION_VIEW for it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    public void hideKeyboard() {
        // Same steps as in loadView: with nothing focused, the null token leaves the keyboard as
        // it is.
        View view = this.getCurrentFocus();
        view = view == null ? new View(this) : view;
        getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The child at index 1 is discarded on every call, so widget state of the previous page is not
     * kept. findViewById afterwards resolves against the newly inflated page.
     */
    private void switchLayout(int layoutResId) {
        View oldView = this.viewSwitcher.getChildAt(1);
        this.viewSwitcher.removeView(oldView);
        // Inflating with a null root returns the page's own root view, which addView then appends
        // after child 0.
        View view = ((LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layoutResId, null, true);

        this.viewSwitcher.addView(view);
        // When called from loadView, this is overridden at once by the view's own position.
        viewSwitcher.setDisplayedChild(1);
    }

    @Override
    protected void onStop() {
        // Stopping frees the frame's resources, but a CameraFrame is kept; see cleanUp.
        cleanUp();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unlike cleanUp, this destroys a CameraFrame too: it releases its camera and stops its timer.
        if (currentDisplayFrame != null) {
            // currentDisplayFrame is not set to null, so this frame is not destroyed again by a
            // later call in this activity.
            currentDisplayFrame.destroyFrame();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // This also runs on the first resume, right after onCreate's loadDefaultView built the
        // frame, so a non-camera frame gets destroyFrame before the user interacts.
        cleanUp();

        super.onResume();
    }

    /**
     * CameraFrame is exempt here; only loadView and onDestroy destroy it. Other frames can get
     * destroyFrame more than once (onStop, then onResume, then loadView), so destroyFrame has to
     * tolerate repeated calls.
     */
    private void cleanUp() {
        // Only the frame is destroyed; currentDisplayFrame keeps pointing at it, so the menu still
        // delegates to it.
        if(currentDisplayFrame != null && !(currentDisplayFrame instanceof CameraFrame)) {
            currentDisplayFrame.destroyFrame();
        }
    }

    public boolean isNetworkAvailable() {
        // Needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // null means there is no default network, which counts as unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public ProgressDialog getProgressDialog(int titlePropRef, String message) {
        final String title = getResources().getString(titlePropRef);

        // Only builds the dialog; callers must show and dismiss it. It can't be cancelled by the
        // user, so the caller's dismiss is the only way to close it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }

    public ProgressDialog getProgressDialog(int titleResRef, int messageResRef) {
        // Resolves the message resource, then builds the same dialog as the String overload.
        final String message = getResources().getString(messageResRef);
        return getProgressDialog(titleResRef, message);
    }

    public void showMessageDialog(int titleResRef, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getResources().getString(titleResRef));
        // Back and outside taps don't close the dialog, so OK is the only way out.
        dialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), (dialog, id) -> {
                    dialog.cancel();
                });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    public ViewSwitcher getViewSwitcher() {
        // Frames use this to reach the shared switcher whose slot 1 holds the current page.
        return viewSwitcher;
    }
}
