/*
 * Activity that calls the base onCreate and then inflates activity_settings_timestamp as its
 * content view, with no further setup.
 */
package autoshooter.draegerit.de.autoshooter.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import autoshooter.draegerit.de.autoshooter.R;

/**
 * Einstellungen für Zeitstempel für das Bild.
 */
public class SettingsTimestamp extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_timestamp);

	}

}
