/*
 * An activity that only sets the activity_video layout when it is created and has no state or
 * input handling.
 */
package autoshooter.draegerit.de.autoshooter.video;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import autoshooter.draegerit.de.autoshooter.R;

public class Video extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video);
    }
}
