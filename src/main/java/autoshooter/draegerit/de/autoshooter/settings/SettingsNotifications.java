/*
 * Activity that runs the base onCreate and then shows activity_settings_notifications. It holds no
 * state and handles no events itself.
 */
package autoshooter.draegerit.de.autoshooter.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import autoshooter.draegerit.de.autoshooter.R;

/**
 * Einstellungen für Benachrichtigungen innerhalb der App.
 */
public class SettingsNotifications extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_notifications);


    }


}
