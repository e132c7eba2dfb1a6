/*
 * Activity that calls the base onCreate and then sets activity_settings_share as its content.
 * Everything on screen comes from that layout.
 */
package autoshooter.draegerit.de.autoshooter.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import autoshooter.draegerit.de.autoshooter.R;

/**
 * Einstellungen für das automatische teilen von Bildern
 */
public class SettingsShare extends AppCompatActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_share);
	}

}
