package frames.techtouch.hordingframe.shape;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Plain holder grouping a view with its layout type, position, margin and bitmap.
 */
public class ViewSlot {
    public int layoutType;

    public View view;

    public int position, margin;

    public Bitmap bitmap;
}
