package frames.techtouch.hordingframe.shape;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Plain holder grouping a view with its layout type, path index, layout order and bitmap.
 */
public class ViewSlot {
    public int layoutType;

    public View view;

    public int pathIndex, layoutOrder;

    public Bitmap bitmap;
}
