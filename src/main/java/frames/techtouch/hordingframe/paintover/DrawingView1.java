/*
 * Draws the given bitmap unscaled at the top-left and nothing else. It keeps the reference, not a
 * copy, so later changes to that bitmap show after the next invalidate.
 */
package frames.techtouch.hordingframe.paintover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** Shows the photo under the paint-over mask. */
public class DrawingView1 extends View {
    private Bitmap bitmap;

    public DrawingView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
