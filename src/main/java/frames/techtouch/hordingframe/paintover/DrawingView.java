/*
 * Keeps a mutable ARGB copy of the mask and draws it as the view's whole content, painting each
 * touch stroke straight into it with round caps and joins. The pen draws in the set colour at
 * penSize. The eraser uses CLEAR mode at eraserSize, which makes pixels transparent. history is
 * static and shared with the hosting MainActivity, which owns historyPointer and undoButton, and
 * each new view empties it. Touches do nothing until setBitmap has been called.
 */
package frames.techtouch.hordingframe.paintover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The editable mask over the photo: the pen paints the pen colour into it, the eraser clears it.
 * Each stroke adds the mask to {@link #history} and moves the screen's historyPointer to the state
 * before it, which is what undo restores.
 */
public class DrawingView extends View {
    /**
     * Static, so every DrawingView and the host screen share one list of snapshots.
     */
    static ArrayList<Bitmap> history = new ArrayList<>();

    private Bitmap bitmap;
    private Canvas canvas;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each size setter also picks the tool, so whichever setter ran last decides between pen and
     * eraser.
     */
    private float penSize, eraserSize;
    private boolean erasing;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every new view starts with an empty history, which throws away the snapshots of an
        // earlier one.
        history.clear();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    public void setPenSize(float size) {
        penSize = size;
        erasing = false;
    }

    public void setEraserSize(float size) {
        eraserSize = size;
        erasing = true;
    }

    public void setBitmap(Bitmap bitmap) {
        // The copy means the caller's bitmap is never drawn on; the canvas targets the copy.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(this.bitmap);
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** A copy of the bitmap with every pixel of exactly colour {@code from} set to {@code to}. */
    public Bitmap replaceColor(Bitmap source, int from, int to) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // The match is exact, alpha included, so 0xFFFF0000 does not match 0x80FF0000. The source
        // is left as it was.
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == from) pixels[i] = to;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public void clearPath() {
        path.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first touch records the untouched mask as the base state, giving undo
                // something to return to.
                if (history.isEmpty()) history.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                path.moveTo(x, y);
                // Repeating the start point makes a plain tap draw a dot.
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                MainActivity screen = (MainActivity) getContext();
                while (history.size() > screen.historyPointer + 2) history.remove(history.size() - 1);
                history.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                // The pointer ends one below the newest entry, on the state before this stroke.
                screen.historyPointer = history.size() - 2;
                screen.undoButton.setEnabled(true);
                // Reset before the shared drawPath below, so lifting the finger draws nothing
                // more.
                path.reset();
                break;
            // Any other action draws nothing.
            default:
                return true;
        }
        // Set again on every event because the tool may change between strokes. The whole path is
        // drawn each time, over its own earlier segments.
        paint.setXfermode(erasing ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        paint.setStrokeWidth(erasing ? eraserSize : penSize);
        canvas.drawPath(path, paint);
        invalidate();
        return true;
    }
}
