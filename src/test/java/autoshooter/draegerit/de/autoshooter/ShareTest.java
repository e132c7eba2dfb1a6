/*
 * Drives the share page through the settings tab, picks the second social-media entry, enters a
 * token and secret, and saves with mi_save. One test reopens the page and checks the stored
 * values. The other runs TwitterApiServer with the system property set before start(). It checks
 * that each new picture's bytes and token reach that server and that a refused post is logged
 * while the picture stays queued.
 */
package autoshooter.draegerit.de.autoshooter;

import android.widget.EditText;
import android.widget.Spinner;

import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.queue.QueueItem;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubs.twitter.TwitterApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The share settings page and the Twitter post of each new picture, against a replacement of
 * Twitter's API server on 127.0.0.1 that twitter4j is pointed at through its restBaseURL setting.
 */
public class ShareTest extends AppTest {

    /**
     * Only the posting test sets it, so stopServer must allow null.
     */
    private TwitterApiServer twitter;

    @After
    public void stopServer() {
        // Clearing the property after each test keeps later tests in the same JVM off the local
        // URL.
        System.clearProperty("twitter4j.restBaseURL");
        if (twitter != null) twitter.stop();
    }

    @Test
    public void sharePageShowsAndStoresTheTwitterChoiceAndToken() {
        start();
        shareSettings("1-token", "geheim");
        tab(R.id.navigation_dashboard);
        openSharePage();
        // Spinner position 1 is stored as social media type 1.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.socialMediaSpinner)).getSelectedItemPosition());
        assertEquals("1-token", text(R.id.twitterOauthTokenEditText));
        assertEquals("geheim", text(R.id.twitterOauthTokenSecretEditText));
        final Settings settings = PreferencesUtil.getSettings(activity);
        assertEquals(1, settings.getSelectedSocialMediaType());
        assertEquals("geheim", settings.getSocialMediaParameter().getTwitterParameter().getOauthTokenSecret());
    }

    @Test
    public void eachNewPictureIsPostedWithItsImageAndARefusalIsLogged() throws Exception {
        twitter = new TwitterApiServer();
        // Set before start() and before any picture is taken.
        System.setProperty("twitter4j.restBaseURL", twitter.getRestBaseUrl());
        start();
        shareSettings("1-token", "geheim");
        takePicture();
        // The uploaded media must equal the queued picture's file byte for byte, and the request
        // must carry the stored token.
        await(() -> twitter.getMedia() != null);
        final QueueItem item = PreferencesUtil.loadQueueImages(activity).get(0);
        assertArrayEquals(Files.readAllBytes(Paths.get(item.getFilepath())), twitter.getMedia());
        assertEquals("1-token", twitter.getToken());

        // Once the server refuses, the second post leads to an AutoShooter log line starting with
        // 401, yet that picture still joins the queue, making two items.
        twitter.refuse(true);
        takePicture();
        await(() -> ShadowLog.getLogsForTag("AutoShooter").stream().anyMatch(log -> log.msg.startsWith("401")));
        final List<QueueItem> queue = PreferencesUtil.loadQueueImages(activity);
        assertEquals(2, queue.size());
    }

    private void shareSettings(String token, String secret) {
        openSharePage();
        ((Spinner) activity.findViewById(R.id.socialMediaSpinner)).setSelection(1);
        ((EditText) activity.findViewById(R.id.twitterOauthTokenEditText)).setText(token);
        ((EditText) activity.findViewById(R.id.twitterOauthTokenSecretEditText)).setText(secret);
        menu(R.id.mi_save);
    }

    private void openSharePage() {
        tab(R.id.navigation_settings);
        activity.findViewById(R.id.settings_share).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
