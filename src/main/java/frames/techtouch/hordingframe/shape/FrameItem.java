/*
 * Pairs a FrameData record with a Bitmap in public fields.
 */
package frames.techtouch.hordingframe.shape;

import android.graphics.Bitmap;
import frames.techtouch.hordingframe.data.FrameData;

public class FrameItem {
    public FrameData frame;
    public Bitmap bitmap;
}
