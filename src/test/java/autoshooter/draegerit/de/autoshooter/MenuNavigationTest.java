package autoshooter.draegerit.de.autoshooter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import autoshooter.draegerit.de.autoshooter.ads.SettingsAdsActivity;
import autoshooter.draegerit.de.autoshooter.analytics.AnalyticEntry;
import autoshooter.draegerit.de.autoshooter.analytics.AnalyticsActivity;
import autoshooter.draegerit.de.autoshooter.analytics.EAnalyticState;
import autoshooter.draegerit.de.autoshooter.gallery.ImageGallery;
import autoshooter.draegerit.de.autoshooter.general.SettingsGeneralActivity;
import autoshooter.draegerit.de.autoshooter.help.HelpActivity;
import autoshooter.draegerit.de.autoshooter.settings.SettingsKamera;
import autoshooter.draegerit.de.autoshooter.settings.SettingsMotionDetection;
import autoshooter.draegerit.de.autoshooter.settings.SettingsNotifications;
import autoshooter.draegerit.de.autoshooter.settings.SettingsOverviewActivity;
import autoshooter.draegerit.de.autoshooter.settings.SettingsShare;
import autoshooter.draegerit.de.autoshooter.settings.SettingsTimer;
import autoshooter.draegerit.de.autoshooter.settings.SettingsTimestamp;
import autoshooter.draegerit.de.autoshooter.settings.SettingsUpload;
import autoshooter.draegerit.de.autoshooter.util.Logger;
import autoshooter.draegerit.de.autoshooter.video.Video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuNavigationTest extends AppTest {

    private Intent nextIntent() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void back() {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reviewMenuRunsTheReviewFlow() {
        start();
        final MenuBuilder shown = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(shown);
        assertTrue(shown.findItem(R.id.mi_reviewinfo).isVisible());
        menu(R.id.mi_reviewinfo);
        final List<String> steps = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReviewManager"))
            steps.add(item.msg);
        assertEquals(List.of("requestReviewFlow", "launchReviewFlow"), steps);
    }

    @Test
    public void legalNoticeShowsBuildAndVersionAndOpensMailAndWeb() {
        start();
        menu(R.id.mi_leagalright);
        assertEquals(activity.getString(R.string.title_legal_notice), title());
        assertEquals("Build: 0", text(R.id.buildTextView));
        assertEquals("Version: 1.44", text(R.id.versionTextView));

        activity.findViewById(R.id.emailTextView).performClick();
        final Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.email_text)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        activity.findViewById(R.id.webTextView).performClick();
        final Intent web = nextIntent();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.web_text)), web.getData());
    }

    @Test
    public void helpOpensTheHelpUrlOfThePageShown() {
        start();
        tab(R.id.navigation_settings);
        menu(R.id.mi_help);
        final Intent help = nextIntent();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(activity.getString(R.string.web_help_text) + "/#Hilfe-SETTINGS", help.getDataString());
    }

    @Test
    public void logViewShowsFiltersAndOpensEntriesAndSurvivesARestart() {
        start();
        // no page of the app writes to the log yet, so the test does
        final Logger logger = Logger.getInstance(activity, activity);
        logger.logInfo("Bild gespeichert");
        logger.logWarn("Kein Netz");
        logger.logError("Hochladen fehlgeschlagen");
        tab(R.id.navigation_que);
        menu(R.id.mi_logging);
        assertEquals(activity.getString(R.string.title_logging), title());
        final ListView list = activity.findViewById(R.id.analyticsListView);
        assertTrue(list.isShown());
        shadowOf(list).populateItems();
        assertTrue(list.getChildCount() > 0);
        final int[] icons = {R.drawable.ic_baseline_info_64, R.drawable.ic_baseline_warning_64, R.drawable.ic_baseline_error_64};
        for (int i = 0; i < list.getChildCount(); i++) {
            final AnalyticEntry entry = (AnalyticEntry) list.getItemAtPosition(i);
            final ImageView icon = list.getChildAt(i).findViewById(R.id.logEntryStatusImg);
            assertEquals(icons[entry.getState().ordinal()], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        activity.findViewById(R.id.logWarnRbtn).performClick();
        shadowOf(list).populateItems();
        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getCount(); i++)
            assertEquals(EAnalyticState.WARN, ((AnalyticEntry) list.getItemAtPosition(i)).getState());

        shadowOf(list).performItemClick(0);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().startsWith("Logeintrag vom "));
        assertEquals(((AnalyticEntry) list.getItemAtPosition(0)).getText(),
                ((TextView) dialog.findViewById(R.id.logEntireDetailTextView)).getText().toString());
        dialog.findViewById(R.id.logEntryDetailOkImgBtn).performClick();
        assertFalse(dialog.isShowing());

        controller.pause().stop().destroy();
        start();
        assertEquals(activity.getString(R.string.title_dashboard), title());
    }

    @Test
    public void backReturnsToThePageBeforeAndStaysWithAToastAtTheEnd() {
        start();
        back();
        assertEquals(activity.getString(R.string.not_history_element_found), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.title_dashboard), title());
        tab(R.id.navigation_que);
        takePicture();
        takePicture();
        tab(R.id.navigation_settings);
        activity.findViewById(R.id.settings_timestamp).performClick();
        ShadowLooper.idleMainLooper();
        back();
        assertEquals(activity.getString(R.string.title_settings), title());
        back();
        assertEquals(activity.getString(R.string.title_camera), title());
        back();
        assertEquals(activity.getString(R.string.title_gallery), title());
        back();
        assertEquals(activity.getString(R.string.title_dashboard), title());
    }

    @Test
    public void eachStandAloneActivityOpensItsLayout() {
        final Object[][] pages = {
                {SettingsGeneralActivity.class, R.layout.activity_settings_general},
                {SettingsOverviewActivity.class, R.layout.activity_settingsoverview},
                {SettingsKamera.class, R.layout.activity_settings_kamera},
                {SettingsMotionDetection.class, R.layout.activity_settings_motion_detection},
                {SettingsNotifications.class, R.layout.activity_settings_notifications},
                {SettingsShare.class, R.layout.activity_settings_share},
                {SettingsTimer.class, R.layout.activity_settings_timer},
                {SettingsTimestamp.class, R.layout.activity_settings_timestamp},
                {SettingsUpload.class, R.layout.activity_settings_upload},
                {SettingsAdsActivity.class, R.layout.activity_settings_ads},
                {ImageGallery.class, R.layout.activity_image_gallery},
                {Video.class, R.layout.activity_video},
                {AnalyticsActivity.class, R.layout.activity_analytics},
                {HelpActivity.class, R.layout.activity_help}};
        for (Object[] page : pages) {
            @SuppressWarnings("unchecked") final Activity a = Robolectric.buildActivity((Class<Activity>) page[0]).setup().get();
            final View shown = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(page[0].toString(), outline(LayoutInflater.from(a).inflate((int) page[1], null)), outline(shown));
        }
    }

    /** The view classes and ids of a view tree. */
    private static String outline(View v) {
        final StringBuilder s = new StringBuilder(v.getClass().getSimpleName() + v.getId());
        if (v instanceof ViewGroup && !(v instanceof AdapterView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                s.append('(').append(outline(((ViewGroup) v).getChildAt(i))).append(')');
        return s.toString();
    }
}
