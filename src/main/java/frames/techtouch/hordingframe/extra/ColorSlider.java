/*
 * Builds its cells once from a list of colour stops and draws them side by side across the view's
 * width, with a black outline on the selected one. Touch x is mapped to a cell index. The
 * constructor fills it from ImageUtils.colorPalette, and setGradient replaces the cells and moves
 * the selection back to cell 0.
 */
package frames.techtouch.hordingframe.extra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import frames.techtouch.hordingframe.helper.ImageUtils;

/**
 * A horizontal strip of colour cells; touching a cell selects it and tells the listener.
 */
public class ColorSlider extends View {

    public interface ColorListener {
        void onColorChanged(int position, int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors;
    private int selected;
    private ColorListener listener;

    public ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGradient(ImageUtils.colorPalette, ImageUtils.colorPalette.length - 1);
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    /**
     * steps + 1 cells evenly spaced along the gradient through the given colours.
     */
    public void setGradient(int[] stops, int steps) {
        colors = new int[steps + 1];
        for (int i = 0; i <= steps; i++) {
            // t runs from 0 to the last stop index; e.g. 3 stops and steps 4 give t = 0, 0.5, 1,
            // 1.5, 2. With steps equal to stops.length - 1, as the constructor passes, t is i
            // itself, so each cell is exactly one palette colour.
            float t = steps == 0 ? 0 : (float) i * (stops.length - 1) / steps;
            int from = (int) Math.floor(t);
            // The clamp keeps the last cell, where t equals the last index and the fraction is 0,
            // from reading past the array.
            int to = Math.min(from + 1, stops.length - 1);
            colors[i] = mix(stops[from], stops[to], t - from);
        }
        selected = 0;
        invalidate();
    }

    /**
     * Per-channel linear blend: f 0 gives a and f 1 gives b; red going from 0 to 255 at f 0.5
     * rounds 127.5 to 128.
     */
    private static int mix(int a, int b, float f) {
        return Color.argb(
                Math.round(Color.alpha(a) + (Color.alpha(b) - Color.alpha(a)) * f),
                Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * f),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * f),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
    }

    public int getSelectedColor() {
        return colors[selected];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / colors.length;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.BLACK);
        // Inset by half the 4 px stroke so the outline stays inside the selected cell.
        canvas.drawRect(selected * cell + 2, 2, (selected + 1) * cell - 2, getHeight() - 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // E.g. a width of 300 with 10 cells and x 155 gives 5.16, cut to 5; the clamp then keeps
        // drags past either edge on the first or last cell.
        int index = (int) (event.getX() * colors.length / getWidth());
        index = Math.max(0, Math.min(colors.length - 1, index));
        // The listener hears every press, but during a drag only when the finger enters another
        // cell.
        if (index != selected || event.getAction() == MotionEvent.ACTION_DOWN) {
            selected = index;
            invalidate();
            if (listener != null) {
                listener.onColorChanged(index, colors[index]);
            }
        }
        return true;
    }
}
