/*
 * Activity that calls the base onCreate and sets activity_settings_timer as its content. It then
 * writes an error-level log entry with tag "Hello" each time it is created.
 */
package autoshooter.draegerit.de.autoshooter.settings;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import autoshooter.draegerit.de.autoshooter.R;

/**
 * Zeitgesteuerte Einstellungen.
 */
public class SettingsTimer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_timer);

        Log.e("Hello", "hier");
    }


}
