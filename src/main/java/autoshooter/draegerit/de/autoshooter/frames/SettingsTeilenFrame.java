/*
 * Copies the sharing choice and the Twitter token pair onto the share settings page, and copies
 * them back. handleLayout keeps the spinner and both text fields in fields, and handleSaveView
 * reads from those fields, so handleLayout must run first. On save, the token pair is written at
 * once through PreferencesUtil. The social media type travels only in the returned settings.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.preferences.PreferencesUtil;
import autoshooter.draegerit.de.autoshooter.settings.Settings;
import autoshooter.draegerit.de.autoshooter.upload.TwitterParameter;

/**
 * Settings screen for sharing: the social media type (0 none, 1 Twitter, as in adapter.Social)
 * and the Twitter access token with its secret.
 */
public class SettingsTeilenFrame extends AbstractDisplayFrame implements IFrame {

    /**
     * Set by handleLayout and null before it runs, so calling handleSaveView earlier throws
     * NullPointerException.
     */
    private Spinner socialMediaSpinner;
    private EditText twitterOauthTokenEditText;
    private EditText twitterOauthTokenSecretEditText;

    public SettingsTeilenFrame(MainActivity mainAcitivity, Context ctx) {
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
        Settings settings = PreferencesUtil.getSettings(ctx);
        socialMediaSpinner = mainActivity.findViewById(R.id.socialMediaSpinner);
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(mainActivity, R.array.social_media_type, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        socialMediaSpinner.setAdapter(adapter);
        // The stored type is used as the spinner position, and handleSaveView stores the selected
        // position back.
        socialMediaSpinner.setSelection(settings.getSelectedSocialMediaType());

        twitterOauthTokenEditText = mainActivity.findViewById(R.id.twitterOauthTokenEditText);
        twitterOauthTokenSecretEditText = mainActivity.findViewById(R.id.twitterOauthTokenSecretEditText);
        // Without a social media parameter, the token fields are left as the layout provides them.
        if (settings.getSocialMediaParameter() != null) {
            TwitterParameter twitterParameter = settings.getSocialMediaParameter().getTwitterParameter();
            twitterOauthTokenEditText.setText(twitterParameter.getOauthToken());
            twitterOauthTokenSecretEditText.setText(twitterParameter.getOauthTokenSecret());
        }
    }

    /**
     * The Twitter part is stored first through PreferencesUtil, the returned settings are read
     * afterwards so they carry it.
     */
    @Override
    public Settings handleSaveView() {
        // A new parameter built from the trimmed field text. Blank fields store empty strings, not
        // null.
        TwitterParameter twitterParameter = new TwitterParameter();
        twitterParameter.setOauthToken(twitterOauthTokenEditText.getText().toString().trim());
        twitterParameter.setOauthTokenSecret(twitterOauthTokenSecretEditText.getText().toString().trim());
        PreferencesUtil.storeTwitterParams(ctx, twitterParameter);

        Settings settings = PreferencesUtil.getSettings(ctx);
        // Only the type is set on the returned settings. It is stored only if the caller stores
        // those settings.
        settings.setSelectedSocialMediaType(socialMediaSpinner.getSelectedItemPosition());
        return settings;
    }

    @Override
    public void destroyFrame() {

    }
}
