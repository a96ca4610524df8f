/*
 * Records in a static field the sticker last built or pressed, so other code can reach that
 * sticker through instance without holding a reference to it.
 */
package frames.techtouch.hordingframe.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import frames.techtouch.hordingframe.control.ControlsView;

/**
 * A sticker of the eraser's result screen that keeps track of itself as {@link #instance}, the
 * one that screen's filter and flip act on: the last one added or touched.
 */
public class HoardingLayout extends ControlsView {
    public static HoardingLayout instance;

    public HoardingLayout(Context context, Bitmap bitmap) {
        super(context, bitmap);
        instance = this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Set before the event is passed on, so handlers run by super already find this sticker in
        // instance; only a press changes it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) instance = this;
        return super.dispatchTouchEvent(event);
    }
}
