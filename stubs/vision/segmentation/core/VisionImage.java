/* Stand-in for the on-device person segmentation library (not available here): a simple colour rule, see SegmentationPredictor. */
package vision.segmentation.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class VisionImage {
    private final Bitmap bitmap;

    private VisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Keeps a software copy, so the pixels can be read whatever the bitmap's config. */
    public static VisionImage fromBitmap(Bitmap bitmap) {
        return new VisionImage(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The picture with the mask drawn over it. */
    public Bitmap overlay(Bitmap mask) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawBitmap(mask, null, new Rect(0, 0, out.getWidth(), out.getHeight()), null);
        return out;
    }

    /** The picture's pixels under the mask (scaled to the picture), transparent elsewhere. */
    public Bitmap applyMask(Bitmap mask) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        out.setHasAlpha(true);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(out).drawBitmap(mask, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        return out;
    }
}
