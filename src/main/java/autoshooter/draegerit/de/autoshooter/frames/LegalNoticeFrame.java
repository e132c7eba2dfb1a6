/*
 * Fills the legal notice screen with the build timestamp and version name from BuildConfig, and
 * makes the email and web text views clickable. The address targets come from string resources.
 * The screen stores no settings, so handleSaveView returns null.
 */
package autoshooter.draegerit.de.autoshooter.frames;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import autoshooter.draegerit.de.autoshooter.BuildConfig;
import autoshooter.draegerit.de.autoshooter.MainActivity;
import autoshooter.draegerit.de.autoshooter.R;
import autoshooter.draegerit.de.autoshooter.settings.Settings;

public class LegalNoticeFrame extends AbstractDisplayFrame implements IFrame {

    public LegalNoticeFrame(MainActivity mainActivity, Context ctx) {
        super(mainActivity, ctx);
    }

    @Override
    public void handleLayout() {
        TextView buildTextView = mainActivity.findViewById(R.id.buildTextView);
        // BUILD_TIMESTAMP is converted with String.valueOf before it is put into the build_text
        // format string.
        buildTextView.setText(ctx.getResources().getString(R.string.build_text, String.valueOf(BuildConfig.BUILD_TIMESTAMP)));

        TextView versionTextView = mainActivity.findViewById(R.id.versionTextView);
        versionTextView.setText(ctx.getResources().getString(R.string.version_text, BuildConfig.VERSION_NAME));

        TextView emailTextView = mainActivity.findViewById(R.id.emailTextView);
        emailTextView.setOnClickListener(l -> {
            // Opens a chooser for apps that can send, with the address from a string resource as
            // recipient and an empty subject and body.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/html");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{ctx.getResources().getString(R.string.email_text)});
            email.putExtra(Intent.EXTRA_SUBJECT, "");
            email.putExtra(Intent.EXTRA_TEXT, "");
            mainActivity.startActivity(Intent.createChooser(email, ctx.getResources().getString(R.string.app_name)));
        });

        TextView webTextView = mainActivity.findViewById(R.id.webTextView);
        webTextView.setOnClickListener(l -> {
            // Hands the web address from a string resource to any app that can view it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getResources().getString(R.string.web_text)));
            mainActivity.startActivity(intent);
        });
    }

    @Override
    public Settings handleSaveView() {
        return null;
    }

    @Override
    public void handleCreateOptionsMenu(Menu menu) {

    }

    @Override
    public void destroyFrame() {

    }

    @Override
    public void handleOptionsMenuClickedEvent(MenuItem item) {

    }
}
