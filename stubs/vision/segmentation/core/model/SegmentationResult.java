/* Stand-in for the on-device person segmentation library (not available here): a simple colour rule, see SegmentationPredictor. */
package vision.segmentation.core.model;

import android.graphics.Bitmap;
import android.graphics.Color;

public class SegmentationResult {
    private final float[] scores;
    private final int width, height;
    private final float confidenceThreshold;

    SegmentationResult(float[] scores, int width, int height, float confidenceThreshold) {
        this.scores = scores;
        this.width = width;
        this.height = height;
        this.confidenceThreshold = confidenceThreshold;
    }

    /** The class colour at the given alpha where the score passes the thresholds, transparent elsewhere. */
    public Bitmap buildMask(MaskClass maskClass, int alpha, float clippingScoresAbove, float zeroingScoresBelow) {
        int color = Color.argb(alpha, Color.red(maskClass.color), Color.green(maskClass.color), Color.blue(maskClass.color));
        int[] pixels = new int[scores.length];
        for (int i = 0; i < scores.length; i++) {
            if (scores[i] >= confidenceThreshold && scores[i] >= zeroingScoresBelow) pixels[i] = color;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
