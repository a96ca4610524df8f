/*
 * Displays the bitmap another screen left in the HoardingApplication singleton, and offers two
 * button handlers, one opening the save options and one sharing, both acting on that same bitmap.
 */
package frames.techtouch.hordingframe;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageUtils;

/**
 * Shows the picture left in HoardingApplication.thumbnailBitmap and saves it into the album or
 * shares it.
 */
public class ShareImage extends BaseAdActivity {
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_image);
        // Read once here, so a later change to thumbnailBitmap is not seen by save or share.
        bitmap = HoardingApplication.getInstance().thumbnailBitmap;
        ((ImageView) findViewById(R.id.share_preview)).setImageBitmap(bitmap);
    }

    public void save(View v) {
        ImageUtils.showSaveOptionsDialog(this, null, null, bitmap);
    }

    public void share(View v) {
        HoardingUtils.shareBitmap(bitmap, this);
    }
}
