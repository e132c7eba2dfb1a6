/*
 * Activity that only sets the image gallery layout as its content when it is created.
 */
package autoshooter.draegerit.de.autoshooter.gallery;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import autoshooter.draegerit.de.autoshooter.R;

public class ImageGallery extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
    }

}
