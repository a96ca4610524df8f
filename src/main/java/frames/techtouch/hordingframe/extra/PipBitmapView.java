/*
 * Sizes itself to the largest box with the bitmap's shape that fits the parent's offer, and
 * stretches the whole bitmap over that box.
 */
package frames.techtouch.hordingframe.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The sharp photo of InstaPic's cascade layout. It takes the room its parent offers and fits the
 * bitmap into it, keeping the aspect ratio.
 */
public class PipBitmapView extends View {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public PipBitmapView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED side falls back to the bitmap's own size; AT_MOST and EXACTLY both use
        // the offered size as the limit.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? bitmap.getWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? bitmap.getHeight() : MeasureSpec.getSize(heightMeasureSpec);
        // The smaller ratio wins so both sides fit: an 800x600 bitmap offered 400x400 scales by
        // 0.5 to 400x300.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        setMeasuredDimension(Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null source rect draws the whole bitmap, scaled to the view's current bounds.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
    }
}
