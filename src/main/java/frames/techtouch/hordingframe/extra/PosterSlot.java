/*
 * Groups the pieces of one grid tile that the grid editor keeps together; all fields are public
 * and set directly, with no checks.
 */
package frames.techtouch.hordingframe.extra;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One photo tile of the grid editor: its bitmap, the tile view, the cell holding it and the index
 * of its photo in selectedPaths.
 */
public class PosterSlot {
    public Bitmap bitmap;
    public View view;
    public FrameLayout container;
    public int index;
}
