/*
 * Sizes itself from the parent's width and the photo count, then places itself in its grid cell by
 * translation the first time it gets a size. Dragging, scaling and turning also change only
 * translation, scale and rotation, so the layout position never moves. Touch points are mapped
 * into the parent's coordinates through the view's own matrix, which keeps drag distances and
 * handle angles independent of the current scale and turn.
 */
package frames.techtouch.hordingframe.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A photo of the free-style collage. Dragging it moves it; dragging the round handle at its
 * bottom-right corner scales and rotates it about its centre. Touching it clicks it (FreeStyle
 * then hides every sticker's controls) and shows its own border and handle.
 * The count photos are laid out on a grid of the parent, this one in cell index.
 */
public class StickerView extends View {

    private final Bitmap bitmap;
    private final int count, index;
    private final RelativeLayout parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Handle radius of 12 dp in pixels, also the margin left around the photo on every side.
     */
    private final int handle;
    /**
     * controls starts true, so a new photo shows its border and handle; placed makes the grid
     * placement happen once; turning is decided anew at each press.
     */
    private boolean controls = true, placed, turning;
    private float lastX, lastY, lastDistance, lastAngle;

    /**
     * @param type 0 for a plain photo, the only kind the app makes
     */
    public StickerView(Context context, int type, Bitmap bitmap, int count, RelativeLayout parent, int index) {
        super(context);
        this.bitmap = bitmap;
        this.count = count;
        this.parent = parent;
        this.index = index;
        handle = (int) (12 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Ceiling of the square root: 4 photos give 2 columns and 5 give 3; rows follow from index /
     * columns.
     */
    private int columns() {
        return (int) Math.ceil(Math.sqrt(count));
    }

    /**
     * The photo fits in its grid cell of the parent's width, with room for the handle around it;
     * a width the parent fixes (its second pass) keeps the photo's shape.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = MeasureSpec.getSize(widthMeasureSpec);
        // E.g. a parent width of 900 and a count of 4 give 2 columns, so with a handle of 36 a
        // cell leaves 450 - 72 = 378 px for the photo; a 1000x500 bitmap scales by 0.378 to
        // 378x189 and measures 450x261.
        float cell = (float) side / columns() - 2 * handle;
        float scale = Math.min(cell / bitmap.getWidth(), cell / bitmap.getHeight());
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            // An exact width makes the photo fill it across, with the height following the
            // bitmap's shape.
            scale = (float) (side - 2 * handle) / bitmap.getWidth();
        }
        setMeasuredDimension(Math.max(1, Math.round(bitmap.getWidth() * scale)) + 2 * handle,
                Math.max(1, Math.round(bitmap.getHeight() * scale)) + 2 * handle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Waits for the parent to have a width, then places the photo once; later size changes
        // keep the user's position.
        if (!placed && parent.getWidth() > 0) {
            placed = true;
            float cell = (float) parent.getWidth() / columns();
            // Translation counts from the layout position, hence the subtraction of getLeft; e.g.
            // index 3 with 2 columns sits in column 1, row 1, centred in its cell.
            setTranslationX((index % columns()) * cell + (cell - w) / 2 - getLeft());
            setTranslationY((index / columns()) * cell + (cell - h) / 2 - getTop());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect photo = new Rect(handle, handle, getWidth() - handle, getHeight() - handle);
        canvas.drawBitmap(bitmap, null, photo, paint);
        if (controls) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(handle / 4f);
            paint.setColor(Color.WHITE);
            canvas.drawRect(photo, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0x33, 0x66, 0xcc));
            // Centred on the photo's corner; its radius equals the margin, so the circle ends at
            // the view's edge.
            canvas.drawCircle(photo.right, photo.bottom, handle, paint);
        }
    }

    public void hideControls() {
        controls = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The finger and the centre in the parent's coordinates, which do not change when the
        // view is moved, scaled or turned.
        float[] p = {event.getX(), event.getY(), getWidth() / 2f, getHeight() / 2f};
        // getMatrix holds this view's translation, scale and rotation about its pivot, which is
        // the centre by default, so p[2] and p[3] stay on the centre in parent coordinates.
        getMatrix().mapPoints(p);
        float distance = (float) Math.hypot(p[0] - p[2], p[1] - p[3]);
        float angle = (float) Math.toDegrees(Math.atan2(p[1] - p[3], p[0] - p[2]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Comes before controls = true: the click handling hides every sticker's controls,
                // this one's included, and the next line turns this one's back on.
                performClick();
                controls = true;
                invalidate();
                // Uses local coordinates, so the test follows the corner however the photo is
                // turned; a press within twice the handle radius of the corner starts scaling and
                // turning.
                turning = Math.hypot(event.getX() - (getWidth() - handle), event.getY() - (getHeight() - handle)) <= 2 * handle;
                break;
            case MotionEvent.ACTION_MOVE:
                if (turning) {
                    // Scale follows the ratio of finger-to-centre distances, so going from 200 px
                    // to 300 px takes a scale of 1 to 1.5; rotation adds the change in angle about
                    // the centre.
                    float scale = getScaleX() * distance / lastDistance;
                    setScaleX(scale);
                    setScaleY(scale);
                    setRotation(getRotation() + angle - lastAngle);
                } else {
                    // Moves by the finger's travel in parent coordinates, which match translation
                    // units whatever the scale or turn.
                    setTranslationX(getTranslationX() + p[0] - lastX);
                    setTranslationY(getTranslationY() + p[1] - lastY);
                }
                break;
            default:
                // Up, cancel and extra fingers return here without touching the last values; the
                // next press sets them afresh.
                return true;
        }
        lastX = p[0];
        lastY = p[1];
        lastDistance = distance;
        lastAngle = angle;
        return true;
    }
}
