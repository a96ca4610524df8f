/*
 * Stand-in for the PhotoMovie library's GL texture view (no registry here serves it, and there is
 * no GL under the test host): a plain View that shows the latest frame the presenter hands it.
 * onPause stops showing new frames, onResume shows them again.
 */
package com.hw.photomovie.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GLTextureView extends View {
    private Bitmap frame;
    private boolean paused;
    private final Matrix matrix = new Matrix();

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the frame, fitted to the centre. */
    public void showFrame(Bitmap bitmap) {
        frame = bitmap;
        if (!paused) {
            invalidate();
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame == null) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, frame.getWidth(), frame.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(frame, matrix, null);
    }
}
