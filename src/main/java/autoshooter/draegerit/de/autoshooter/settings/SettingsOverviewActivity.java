/*
 * Activity whose onCreate delegates to AppCompatActivity and then inflates
 * activity_settingsoverview. It adds no fields, listeners or other callbacks.
 */
package autoshooter.draegerit.de.autoshooter.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import autoshooter.draegerit.de.autoshooter.R;

/**
 * Hauptseite für die Einstellungen der App.
 */
public class SettingsOverviewActivity extends AppCompatActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingsoverview);
    }
	
}
