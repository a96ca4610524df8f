/*
 * Turns a string into a bitmap of the text, in the given typeface and colour at 48 dp, and hands
 * it to ControlsView, so a text item moves, scales, rotates and deletes exactly like a picture
 * sticker.
 */
package frames.techtouch.hordingframe.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** A text item on an editor layer: the text drawn into a picture, with the handles of ControlsView. */
public class ControlItemView extends ControlsView {
    public ControlItemView(Context context, String text, Typeface typeface, int color) {
        super(context, render(context, text, typeface, color));
    }

    static Bitmap render(Context context, String text, Typeface typeface, int color) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(color);
        paint.setTextSize(48 * context.getResources().getDisplayMetrics().density);
        // The bitmap is exactly as wide as the text needs, rounded up; Math.max(1, …) below keeps
        // empty text from asking createBitmap for a zero width, which it rejects.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, width)).build();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }
}
