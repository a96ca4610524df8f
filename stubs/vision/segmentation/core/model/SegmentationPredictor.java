/* Stand-in for the on-device person segmentation library (not available here): a simple colour rule, see SegmentationPredictor. */
package vision.segmentation.core.model;

import android.graphics.Bitmap;
import android.graphics.Color;

import vision.segmentation.core.VisionImage;

/**
 * The "model": a pixel's foreground score is its colour distance from the mean colour of the
 * picture's border, as a share of the largest such distance in the picture.
 */
public class SegmentationPredictor {
    private final PredictorOptions options;

    public SegmentationPredictor(PredictorOptions options) {
        this.options = options;
    }

    public SegmentationResult predict(VisionImage image) {
        Bitmap bitmap = image.getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0, n = 0;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % w, y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                r += Color.red(pixels[i]);
                g += Color.green(pixels[i]);
                b += Color.blue(pixels[i]);
                n++;
            }
        }
        float[] scores = new float[pixels.length];
        float max = 1;
        for (int i = 0; i < pixels.length; i++) {
            scores[i] = Math.abs(Color.red(pixels[i]) - r / n) + Math.abs(Color.green(pixels[i]) - g / n)
                    + Math.abs(Color.blue(pixels[i]) - b / n);
            max = Math.max(max, scores[i]);
        }
        for (int i = 0; i < scores.length; i++) scores[i] /= max;
        return new SegmentationResult(scores, w, h, options.confidenceThreshold);
    }
}
