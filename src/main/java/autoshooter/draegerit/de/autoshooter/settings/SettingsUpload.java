package autoshooter.draegerit.de.autoshooter.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import autoshooter.draegerit.de.autoshooter.R;

/**
 * Einstellungen für den Upload von Bildern auf verschiedene Plattformen.
 */
public class SettingsUpload extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Upload platform options come from this layout, inflated after the base setup.
		setContentView(R.layout.activity_settings_upload);
	}

}
