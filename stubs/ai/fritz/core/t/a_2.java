/* Stand-in for a helper of the on-device segmentation library (not available here): scales a bitmap. */
package ai.fritz.core.t;

import android.graphics.Bitmap;

public class a_2 {
    public static Bitmap a(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
