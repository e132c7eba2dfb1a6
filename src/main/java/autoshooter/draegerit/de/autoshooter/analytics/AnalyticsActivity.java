/*
 * Activity whose only work is to inflate the activity_analytics layout as its content, after the
 * superclass onCreate has run.
 */
package autoshooter.draegerit.de.autoshooter.analytics;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import autoshooter.draegerit.de.autoshooter.R;

public class AnalyticsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytics);
    }
}
