/*
 * Activity whose onCreate lets AppCompatActivity restore any saved state first and then inflates
 * activity_settings_kamera as its whole content, with no logic of its own.
 */
package autoshooter.draegerit.de.autoshooter.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import autoshooter.draegerit.de.autoshooter.R;

/**
 * Kameraeinstellungen
 */
public class SettingsKamera extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_kamera);

	}

}
