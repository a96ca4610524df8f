/*
 * Records each bitmap passed to setImageBitmap before handing it on, so getImageBitmap returns it;
 * images set through other setters are not recorded and leave the old value.
 */
package frames.techtouch.hordingframe.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A photo of the blend collage: an ImageView that gives back the bitmap last set on it.
 */
public class FrameData extends ImageView {

    private Bitmap imageBitmap;

    public FrameData(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        imageBitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }
}
