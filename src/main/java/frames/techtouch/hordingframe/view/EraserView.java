/*
 * Holds three bitmaps: an untouched copy of the picture (original), a mutable working copy
 * (result) that every edit draws into, and a list of snapshots for undo and redo. The view draws
 * result through matrix, which maps picture pixels to view pixels. Each touch event is mapped back
 * through the inverse matrix, so brush strokes and magic-wand taps land on picture pixels whatever
 * the pan or zoom. Erase strokes save a snapshot when the finger lifts, and wand taps save one
 * straight away. Undo, redo and mirror swap result for a fresh mutable copy of a snapshot.
 */
package frames.techtouch.hordingframe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The eraser's canvas: the picture centred in the view, edited by finger. Erase clears the pixels
 * under the brush, un-erase brings the original ones back; the magic wand removes or restores the
 * area of similar colour around the tapped point; position mode drags and pinch-zooms. Every
 * finished edit is a step of the undo history.
 */
public class EraserView extends View {
    public static final int MODE_ERASE = 0;
    public static final int MODE_UNERASE = 1;
    public static final int MODE_MAGIC_REMOVE = 2;
    public static final int MODE_MAGIC_RESTORE = 3;
    public static final int MODE_POSITION = 4;

    /**
     * Read by the flood fill's colour test and by the un-erase shader, so restored pixels always
     * come from the unedited picture; mirror replaces it with a flipped copy.
     */
    private Bitmap original;
    /**
     * Replaced whole by setResult, which also rebuilds resultCanvas; drawing through a canvas made
     * for an older result would not reach the bitmap on screen.
     */
    private Bitmap result;
    private Canvas resultCanvas;
    /**
     * Immutable snapshots; history.get(historyIndex) is the state result was last set from or
     * saved as, and entries after it are the redo steps.
     */
    private final ArrayList<Bitmap> history = new ArrayList<>();
    private int historyIndex;
    /**
     * Picture-to-view transform; inverse is recomputed from it at the start of every touch event.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unerasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_ERASE;
    /** Brush diameter in view pixels. */
    private int brushSize = 40;
    /**
     * Largest per-channel difference the wand accepts; at the default 0 only pixels of exactly the
     * seed's RGB spread.
     */
    private int magicThreshold;
    /**
     * Picture coordinates of the last wand tap; -1 means there is no tap to redo.
     */
    private float magicX = -1, magicY = -1;
    private Bitmap beforeMagic;
    /**
     * lastX and lastY are view coordinates of the previous touch event; lastSpan is the previous
     * distance between the first two fingers.
     */
    private float lastX, lastY, lastSpan;
    private boolean touching;

    public EraserView(Context context, Bitmap bitmap, int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        super(context);
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Lets cleared pixels hold zero alpha even when the source bitmap reported no
        // transparency, as a decoded JPEG does.
        result.setHasAlpha(true);
        resultCanvas = new Canvas(result);
        // The starting snapshot, at historyIndex 0, so canUndo is false until the first edit.
        history.add(result.copy(Bitmap.Config.ARGB_8888, false));
        // Centres the picture: a 200-pixel-wide picture in a 360-pixel-wide view starts at x = 80.
        matrix.setTranslate((viewWidth - bitmapWidth) / 2f, (viewHeight - bitmapHeight) / 2f);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // Copies the round stroke settings of the erase paint; only the transfer mode differs.
        unerasePaint.set(erasePaint);
        // SRC with the shader set in stroke writes the original's pixels, alpha included, over
        // whatever the result holds under the brush.
        unerasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setColor(Color.RED);
        brushPaint.setStrokeWidth(3);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setMagicThreshold(int threshold) {
        magicThreshold = threshold;
    }

    /** Redoes the last magic-wand tap with the current threshold. */
    public void applyMagicRemove() {
        reapplyMagic(true);
    }

    public void applyMagicRestore() {
        reapplyMagic(false);
    }

    public void mirror() {
        // Every snapshot is flipped along with the original, so undo and redo keep lining up with
        // the mirrored picture and with un-erase.
        original = flipped(original);
        for (int i = 0; i < history.size(); i++) history.set(i, flipped(history.get(i)));
        setResult(history.get(historyIndex));
        // The remembered tap point belongs to the unflipped picture, so re-applying the wand is
        // disabled until the next tap.
        magicX = -1;
        invalidate();
    }

    public void undo() {
        // The index moves before the lookup, so the snapshot restored is the one just before the
        // current state.
        if (canUndo()) setResult(history.get(--historyIndex));
        invalidate();
    }

    public void redo() {
        if (canRedo()) setResult(history.get(++historyIndex));
        invalidate();
    }

    public boolean canUndo() {
        return historyIndex > 0;
    }

    public boolean canRedo() {
        return historyIndex < history.size() - 1;
    }

    public void refreshView() {
        invalidate();
    }

    public Bitmap getResultBitmap() {
        return result;
    }

    private static Bitmap flipped(Bitmap bitmap) {
        Matrix m = new Matrix();
        m.setScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
    }

    private void setResult(Bitmap bitmap) {
        // A mutable copy, so later strokes never change the snapshot it came from.
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        resultCanvas = new Canvas(result);
    }

    private void pushHistory() {
        while (history.size() > historyIndex + 1) history.remove(history.size() - 1);
        history.add(result.copy(Bitmap.Config.ARGB_8888, false));
        historyIndex++;
    }

    private void reapplyMagic(boolean remove) {
        // Does nothing before a wand tap, and after mirror.
        if (magicX < 0 || beforeMagic == null) return;
        // Starts again from the state before the tap, so a lower threshold can shrink the area as
        // well as grow it.
        setResult(beforeMagic);
        floodFill((int) magicX, (int) magicY, remove);
        // Overwrites the current snapshot instead of pushing one, so moving the threshold adds no
        // undo steps.
        history.set(historyIndex, result.copy(Bitmap.Config.ARGB_8888, false));
    }

    /** Clears (remove) or brings back (restore) the pixels of similar original colour connected to (x, y). */
    private void floodFill(int x, int y, boolean remove) {
        int w = original.getWidth(), h = original.getHeight();
        // A tap outside the picture changes nothing.
        if (x < 0 || y < 0 || x >= w || y >= h) return;
        int[] source = new int[w * h];
        int[] target = new int[w * h];
        original.getPixels(source, 0, w, 0, 0, w, h);
        result.getPixels(target, 0, w, 0, 0, w, h);
        // Neighbours are compared with the tapped pixel's original colour, not with each other, so
        // the area cannot drift into gradually changing colours; reading the original also lets it
        // cross pixels already erased in the result.
        int seed = source[y * w + x];
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        // Pixels are marked when pushed, so each one is pushed at most once and a stack of w * h
        // entries cannot overflow.
        seen[y * w + x] = true;
        while (top > 0) {
            int p = stack[--top];
            target[p] = remove ? Color.TRANSPARENT : source[p];
            // Row-major index: with w = 200, p = 205 is column 5 of row 1.
            int px = p % w, py = p / w;
            // Four-way neighbours, with -1 for those past an edge, so the fill never wraps from
            // one row's end to the next row's start.
            int[] next = {px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, py > 0 ? p - w : -1, py < h - 1 ? p + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n] && similar(source[n], seed)) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
        result.setPixels(target, 0, w, 0, 0, w, h);
    }

    private boolean similar(int a, int b) {
        // Alpha is ignored. With a threshold of 20 and a seed of (200, 10, 10), the pixel (215,
        // 25, 5) matches but (225, 10, 10) does not.
        return Math.abs(Color.red(a) - Color.red(b)) <= magicThreshold
                && Math.abs(Color.green(a) - Color.green(b)) <= magicThreshold
                && Math.abs(Color.blue(a) - Color.blue(b)) <= magicThreshold;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(result, matrix, null);
        // The brush outline is drawn in view pixels at the last touch, so it keeps its size
        // whatever the zoom.
        if (touching && (mode == MODE_ERASE || mode == MODE_UNERASE)) {
            canvas.drawCircle(lastX, lastY, brushSize / 2f, brushPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        float[] p = {x, y};
        // Recomputed on each event because position mode changes matrix; the mapped point p is in
        // picture pixels.
        matrix.invert(inverse);
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (mode == MODE_MAGIC_REMOVE || mode == MODE_MAGIC_RESTORE) {
                    magicX = p[0];
                    magicY = p[1];
                    // Saved before the fill so the threshold buttons can re-run this tap from the
                    // same starting state.
                    beforeMagic = result.copy(Bitmap.Config.ARGB_8888, false);
                    floodFill((int) magicX, (int) magicY, mode == MODE_MAGIC_REMOVE);
                    // A wand tap is a finished edit as soon as it is applied, unlike a brush
                    // stroke, which is saved when the finger lifts.
                    pushHistory();
                } else if (mode == MODE_ERASE || mode == MODE_UNERASE) {
                    // Equal ends make stroke draw a single round dot, so a tap with no movement
                    // still erases.
                    stroke(p, p);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starts the pinch from the distance at which the second finger lands, so the
                // first move does not jump.
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_POSITION) {
                    if (event.getPointerCount() > 1) {
                        float span = span(event);
                        // Scales about the first finger by the change in spread: fingers moving
                        // from 100 to 150 pixels apart zoom by 1.5.
                        if (lastSpan > 0) matrix.postScale(span / lastSpan, span / lastSpan, x, y);
                        lastSpan = span;
                    } else {
                        // Pans by how far the finger moved in view pixels since the previous
                        // event.
                        matrix.postTranslate(x - lastX, y - lastY);
                    }
                } else if (mode == MODE_ERASE || mode == MODE_UNERASE) {
                    float[] last = {lastX, lastY};
                    // The previous point is mapped with this event's inverse; in the brush modes
                    // matrix is unchanged, so the segment runs between the two touches in picture
                    // pixels.
                    inverse.mapPoints(last);
                    stroke(last, p);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // One snapshot per finished stroke, however many move events it spanned.
                if (mode == MODE_ERASE || mode == MODE_UNERASE) pushHistory();
                break;
        }
        // Kept in view coordinates for panning and the brush outline; every event updates them,
        // including in position mode.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private float span(MotionEvent event) {
        // Distance between pointers 0 and 1; only called with at least two pointers down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Draws one brush segment, in picture pixels, into the result. */
    private void stroke(float[] from, float[] to) {
        Paint paint = mode == MODE_ERASE ? erasePaint : unerasePaint;
        // The shader draws the original at picture coordinates, the same ones as resultCanvas, so
        // each un-erased pixel comes back from its own place.
        if (mode == MODE_UNERASE) paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // brushSize is in view pixels; mapping it through the inverse gives the picture-pixel
        // width, so at a zoom of 2 a 40-pixel brush draws 20 picture pixels wide.
        paint.setStrokeWidth(inverse.mapRadius(brushSize));
        if (from[0] == to[0] && from[1] == to[1]) {
            resultCanvas.drawPoint(to[0], to[1], paint);
        } else {
            resultCanvas.drawLine(from[0], from[1], to[0], to[1], paint);
        }
    }
}
