/*
 * Activity that only calls the AppCompat onCreate and then sets activity_settings_motion_detection
 * as its content view. Everything shown comes from that layout.
 */
package autoshooter.draegerit.de.autoshooter.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import autoshooter.draegerit.de.autoshooter.R;

/**
 * Bewegungserkennungseinstellungen
 */
public class SettingsMotionDetection extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_motion_detection);

	}

}
