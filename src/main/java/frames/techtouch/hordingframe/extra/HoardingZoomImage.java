/*
 * Keeps one Matrix that every gesture changes in place. The scale detector multiplies in zoom
 * about the fingers' focus, single-finger moves add translation, and fitToView resets the matrix
 * to a centred fit whenever the bitmap or the view size changes.
 */
package frames.techtouch.hordingframe.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture fitted to the view; two fingers zoom it, one finger pans it. Each new bitmap
 * starts fitted again. It takes every touch, so a touch listener on it sees the whole gesture.
 */
public class HoardingZoomImage extends ImageView {
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;

    public HoardingZoomImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // onScale returns true, so the detector measures each factor from the last applied step
        // and the zoom builds up step by step.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus keeps the point between the fingers fixed on screen.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs again once layout gives the view a size, so a bitmap set before layout, when
        // fitToView returned early, still ends up fitted.
        fitToView();
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // E.g. a 1000x500 picture in a 500x500 view scales by 0.5 to 500x250 and sits 125 px down,
        // centred.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning waits while two fingers are down or a pinch is running, so a pinch is
                // not also read as a pan.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                }
                // last follows every move, panned or not, so a pan that resumes after a pinch does
                // not jump.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Pan on from the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // E.g. with fingers 0 and 1 down, lifting finger 0 makes finger 1 the one tracked.
                last.set(event.getX(stays), event.getY(stays));
                break;
        }
        // Returning true takes the whole gesture, the press included, so moves and pointer changes
        // keep arriving.
        return true;
    }
}
