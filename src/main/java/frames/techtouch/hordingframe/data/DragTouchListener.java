/*
 * Turns a press into a selection in BlendCollage, which also clears its background and sticker
 * controls, and turns each later move into a shift of the view's translation by the finger's
 * travel since the previous event.
 */
package frames.techtouch.hordingframe.data;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import frames.techtouch.hordingframe.BlendCollage;
import frames.techtouch.hordingframe.helper.ImageUtils;

/**
 * Makes the touched photo of BlendCollage the selected one and, unless the collage is locked
 * (ImageUtils.photosLocked), drags it with the finger.
 */
public class DragTouchListener implements View.OnTouchListener {

    private final Context context;
    private float lastX, lastY;

    public DragTouchListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ((BlendCollage) context).setSelectedImage(v);
            BlendCollage.resetBackgroundControls();
            BlendCollage.resetStickerControls();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !ImageUtils.photosLocked) {
            v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
            v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
        }
        // Updated after every event, the press included, so the first move measures from the press
        // point; raw screen coordinates stay put while the view slides under the finger, which
        // getX would not.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
