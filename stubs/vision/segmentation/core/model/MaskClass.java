/* Stand-in for the on-device person segmentation library (not available here): a simple colour rule, see SegmentationPredictor. */
package vision.segmentation.core.model;

import android.graphics.Color;

public class MaskClass {
    public static final MaskClass FOREGROUND = new MaskClass(Color.CYAN);

    final int color;

    MaskClass(int color) {
        this.color = color;
    }
}
