/*
 * Activity that sets the general settings layout as its content and does nothing further on
 * creation.
 */
package autoshooter.draegerit.de.autoshooter.general;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import autoshooter.draegerit.de.autoshooter.R;

public class SettingsGeneralActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_general);
    }
}
