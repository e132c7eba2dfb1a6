/*
 * Activity that shows the help layout as its content and adds nothing beyond the standard creation
 * steps.
 */
package autoshooter.draegerit.de.autoshooter.help;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import autoshooter.draegerit.de.autoshooter.R;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }

}
