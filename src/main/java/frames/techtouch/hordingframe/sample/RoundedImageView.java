/*
 * Replaces the ImageView's own drawing, since onDraw never calls super. onDraw maps the drawable
 * through the padding and the image matrix, clips it to a rounded rectangle built in the
 * drawable's own coordinates, then strokes that same path as the border. Each setter only stores
 * its value and invalidates, so a change shows on the next draw.
 */
package frames.techtouch.hordingframe.sample;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView that draws its picture through the image matrix with rounded corners and an optional
 * border. Radius and border width are in screen pixels, whatever the matrix scale.
 */
public class RoundedImageView extends ImageView {
    /**
     * Set to stroke style once in the constructor; only its colour and width change later.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float borderWidth;
    private float cornerRadius;

    public RoundedImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // mapRadius(1f) gives the matrix scale, for example 2 for a picture shown at double size;
        // a 20 px radius then becomes 10 in drawable units, and the concat scales it back to 20 on
        // screen.
        float scale = getImageMatrix().mapRadius(1f);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        path.reset();
        path.addRoundRect(rect, cornerRadius / scale, cornerRadius / scale, Path.Direction.CW);
        // Padding goes first and then the matrix, so the path and the drawable share coordinates;
        // restore undoes the translate, matrix and clip afterwards.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(getImageMatrix());
        canvas.clipPath(path);
        drawable.draw(canvas);
        if (borderWidth > 0) {
            // Half of the stroke falls outside the clip, so it is drawn twice as wide.
            borderPaint.setStrokeWidth(2 * borderWidth / scale);
            canvas.drawPath(path, borderPaint);
        }
        canvas.restore();
    }
}
