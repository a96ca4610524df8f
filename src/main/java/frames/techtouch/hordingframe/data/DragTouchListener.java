package frames.techtouch.hordingframe.data;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import frames.techtouch.hordingframe.BlendCollage;
import frames.techtouch.hordingframe.helper.ImageUtils;

/**
 * Makes the touched photo of BlendCollage the selected one, and, unless the collage is locked
 * (ImageUtils.hasLastBitmap), moves it with one finger and moves, scales and rotates it with two.
 */
public class DragTouchListener implements View.OnTouchListener {

    private final Context context;
    private int pointers;
    private float lastX, lastY, lastDistance, lastAngle;

    public DragTouchListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            ((BlendCollage) context).setSelectedImage(v);
            BlendCollage.resetBackgroundControls();
            BlendCollage.resetStickerControls();
        }
        if (ImageUtils.hasLastBitmap) {
            return true;
        }
        int count = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 0
                : Math.min(event.getPointerCount(), 2);
        if (count == 0) {
            pointers = 0;
            return true;
        }
        // Points in the parent's coordinates, which do not change when the view is moved.
        float[] p = new float[2 * count];
        for (int i = 0; i < count; i++) {
            p[2 * i] = event.getX(i);
            p[2 * i + 1] = event.getY(i);
        }
        v.getMatrix().mapPoints(p);
        float x = p[0], y = p[1], distance = 0, angle = 0;
        if (count == 2) {
            x = (p[0] + p[2]) / 2;
            y = (p[1] + p[3]) / 2;
            distance = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
            angle = (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
        }
        if (count == pointers) {
            v.setTranslationX(v.getTranslationX() + x - lastX);
            v.setTranslationY(v.getTranslationY() + y - lastY);
            if (count == 2 && lastDistance > 0) {
                float scale = v.getScaleX() * distance / lastDistance;
                v.setScaleX(scale);
                v.setScaleY(scale);
                v.setRotation(v.getRotation() + angle - lastAngle);
            }
        }
        pointers = count;
        lastX = x;
        lastY = y;
        lastDistance = distance;
        lastAngle = angle;
        return true;
    }
}
