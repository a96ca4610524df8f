package frames.techtouch.hordingframe.shape;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Plain holder grouping a view with its type, position and icon.
 */
public class ViewSlot {
    public int type;

    public View view;

    public int positionX, positionY;

    public Bitmap icon;
}
