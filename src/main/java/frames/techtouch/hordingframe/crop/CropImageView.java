/*
 * Holds a decoded picture and a crop window kept in pixels of the displayed bitmap, which is the
 * upright, down-sampled original turned by the current rotation. Drawing and touch rebuild a
 * fit-centre matrix from those pixels to the view each time, so the window stays right across
 * layout changes. Loading decodes, samples and applies EXIF rotation on a worker thread and
 * installs the result on the main thread; saving copies the window out on a worker thread.
 * getCropPoints, getCropRect and setCropRect undo rotation and sampling to work in the source
 * picture's pixels.
 */
package frames.techtouch.hordingframe.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The picture fitted in the view under a crop window: a drag inside the window moves it, a drag
 * on a corner resizes it (keeping the aspect ratio when it is fixed). Loading and saving run off
 * the main thread and report back on it.
 */
public class CropImageView extends View {

    public enum Guidelines { ON }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnSaveCroppedImageCompleteListener {
        void onSaveCroppedImageComplete(CropImageView view, Uri uri, Exception error);
    }

    /**
     * Upper bound on the decoded bitmap's longer side; the sample size doubles until it fits.
     */
    private static final int MAX_SIZE = 2048;
    /**
     * Value of touched while the whole window is dragged, distinct from corner indices 0 to 3 and
     * from -1 for nothing.
     */
    private static final int MOVE = 4;

    /**
     * Results are posted to the main thread, where the picture fields are assigned and listeners
     * are called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * matrix maps bitmap pixels to view pixels and inverse maps back; updateMatrix refreshes both
     * before each use.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /** The crop window in pixels of {@link #bitmap}. */
    private final RectF window = new RectF();
    private OnSetImageUriCompleteListener setImageListener;
    private OnSaveCroppedImageCompleteListener saveListener;
    /** The decoded picture, upright, and the same turned by {@link #rotation}. */
    private Bitmap original, bitmap;
    /**
     * Factor from decoded pixels back to source pixels, a power of two chosen on load.
     */
    private int sampleSize = 1;
    /**
     * Degrees in 0 to 359 applied to original to give bitmap.
     */
    private int rotation;
    private boolean fixedAspectRatio;
    private int aspectX = 1, aspectY = 1;
    private int touched = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageListener = listener;
    }

    public void setOnSaveCroppedImageCompleteListener(OnSaveCroppedImageCompleteListener listener) {
        saveListener = listener;
    }

    /**
     * Each call starts its own thread and calls the listener once, with a null error on success;
     * on failure the previous picture and window are kept.
     */
    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                Exception error = null;
                int sample = 1;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    InputStream in = open(uri);
                    BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) sample *= 2;
                    // By now sample is the smallest power of two bringing the longer side to
                    // MAX_SIZE or less under integer division: for 5000 x 3000 it goes 1, 2, 4,
                    // since 5000/2 is 2500 and 5000/4 is 1250.
                    options = new BitmapFactory.Options();
                    options.inSampleSize = sample;
                    in = open(uri);
                    decoded = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    // decodeStream returns null rather than throwing on undecodable data, so null
                    // is turned into an error here.
                    if (decoded == null) throw new IOException("Cannot decode " + uri);
                    in = open(uri);
                    // The stream is opened a third time because the decodes consumed it; baking
                    // the EXIF rotation into the pixels means original is always upright.
                    int degrees = new ExifInterface(in).getRotationDegrees();
                    in.close();
                    if (degrees != 0) decoded = rotated(decoded, degrees);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = decoded;
                final Exception failure = error;
                final int resultSample = sample;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            original = bitmap = result;
                            sampleSize = resultSample;
                            rotation = 0;
                            resetWindow();
                        }
                        if (setImageListener != null) setImageListener.onSetImageUriComplete(CropImageView.this, uri, failure);
                    }
                });
            }
        }).start();
    }

    public void saveCroppedImageAsync(final Uri saveUri, final Bitmap.CompressFormat format, final int quality,
                                      final int reqWidth, final int reqHeight) {
        // The bitmap and the rounded window are taken on the calling thread, so later rotations or
        // drags do not change what this save writes.
        final Bitmap source = bitmap;
        final Rect rect = new Rect();
        window.round(rect);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    // The rectangle is in bitmap pixels, that is the sampled and rotated picture,
                    // not the source file.
                    Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
                    if (reqWidth > 0 && reqHeight > 0 && (rect.width() > reqWidth || rect.height() > reqHeight)) {
                        // Only shrinks, keeping the ratio: a 1000 x 500 crop with 400 x 400
                        // requested gives scale min(0.4, 0.8) = 0.4 and 400 x 200; a zero
                        // requested size means no scaling.
                        float scale = Math.min(reqWidth / (float) rect.width(), reqHeight / (float) rect.height());
                        cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(rect.width() * scale)),
                                Math.max(1, Math.round(rect.height() * scale)), true);
                    }
                    OutputStream out = getContext().getContentResolver().openOutputStream(saveUri);
                    try {
                        cropped.compress(format, quality, out);
                    } finally {
                        // Closed in finally so the stream is released even when compress throws;
                        // any exception goes to the listener.
                        out.close();
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Exception failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saveListener != null) saveListener.onSaveCroppedImageComplete(CropImageView.this, saveUri, failure);
                    }
                });
            }
        }).start();
    }

    /** The window's corners (top-left, top-right, bottom-right, bottom-left) in the source picture's pixels. */
    public float[] getCropPoints() {
        float[] points = {window.left, window.top, window.right, window.top,
                window.right, window.bottom, window.left, window.bottom};
        Matrix toSource = new Matrix();
        // Undo the rotation into original's pixels, then multiply by the sample size: with
        // sampleSize 2 and no rotation, a corner at 100, 50 maps to 200, 100.
        rotationMatrix().invert(toSource);
        toSource.postScale(sampleSize, sampleSize);
        toSource.mapPoints(points);
        return points;
    }

    public Rect getCropRect() {
        float[] p = getCropPoints();
        // Points 0 and 2 are opposite corners, but after undoing a rotation either may be the
        // larger, so min and max give a proper rectangle.
        return new Rect(Math.round(Math.min(p[0], p[4])), Math.round(Math.min(p[1], p[5])),
                Math.round(Math.max(p[0], p[4])), Math.round(Math.max(p[1], p[5])));
    }

    /** Sets the window from a rectangle in the source picture's pixels. */
    public void setCropRect(Rect rect) {
        // The inverse of getCropPoints: divide by the sample size, then rotate into bitmap pixels.
        RectF r = new RectF(rect.left / (float) sampleSize, rect.top / (float) sampleSize,
                rect.right / (float) sampleSize, rect.bottom / (float) sampleSize);
        rotationMatrix().mapRect(r);
        // The result is clipped to the bitmap, and a rectangle lying wholly outside leaves the
        // window unchanged; a picture must already be loaded.
        if (r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) window.set(r);
        invalidate();
    }

    public int getRotatedDegrees() {
        return rotation;
    }

    public void setRotatedDegrees(int degrees) {
        rotateImage(degrees - rotation);
    }

    public void rotateImage(int degrees) {
        if (original == null) return;
        // Normalises into 0 to 359 even for negative input: 90 plus -180 is -90, -90 % 360 is -90,
        // plus 360 is 270.
        rotation = ((rotation + degrees) % 360 + 360) % 360;
        // Always rotated from original, never from the previous bitmap, so repeated turns add no
        // resampling loss; every rotation resets the window.
        bitmap = rotation == 0 ? original : rotated(original, rotation);
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetWindow();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        fixedAspectRatio = true;
        resetWindow();
    }

    private InputStream open(Uri uri) throws IOException {
        return getContext().getContentResolver().openInputStream(uri);
    }

    private static Bitmap rotated(Bitmap source, int degrees) {
        Matrix m = new Matrix();
        m.setRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    /** Maps pixels of {@link #original} to pixels of {@link #bitmap}. */
    private Matrix rotationMatrix() {
        Matrix m = new Matrix();
        if (original == null) return m;
        // Rotating about the origin can push the picture into negative coordinates; translating by
        // the rotated bounds' corner brings it back to 0, 0. For a 400 x 300 original at 90
        // degrees the bounds become x -300..0, y 0..400, so x shifts by 300.
        m.setRotate(rotation);
        RectF bounds = new RectF(0, 0, original.getWidth(), original.getHeight());
        m.mapRect(bounds);
        m.postTranslate(-bounds.left, -bounds.top);
        return m;
    }

    /** The whole picture, or with a fixed ratio the largest centred window of that ratio. */
    private void resetWindow() {
        if (bitmap == null) return;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (fixedAspectRatio) {
            float ratio = aspectX / (float) aspectY;
            // Shrinks whichever side is too long: a 400 x 300 bitmap with ratio 1 gives 300 x 300,
            // and the window becomes 50, 0 to 350, 300.
            if (w / h > ratio) w = h * ratio;
            else h = w / ratio;
        }
        window.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2,
                (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        invalidate();
    }

    private void updateMatrix() {
        // Fit-centre: a 400 x 300 bitmap in a 1000 x 500 view takes scale min(2.5, 1.67) = 1.67,
        // about 667 wide, offset about 167 on x and 0 on y.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF r = new RectF(window);
        matrix.mapRect(image);
        matrix.mapRect(r);
        // Four bands shade the picture outside the window: full width above and below, then left
        // and right between the window's top and bottom.
        canvas.drawRect(image.left, image.top, image.right, r.top, shadePaint);
        canvas.drawRect(image.left, r.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, image.right, r.bottom, shadePaint);
        canvas.drawRect(r, linePaint);
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(r.left + r.width() * i / 3, r.top, r.left + r.width() * i / 3, r.bottom, linePaint);
            canvas.drawLine(r.left, r.top + r.height() * i / 3, r.right, r.top + r.height() * i / 3, linePaint);
        }
        float handle = 6 * getResources().getDisplayMetrics().density;
        float[] corners = {r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
        for (int i = 0; i < 8; i += 2) {
            canvas.drawRect(corners[i] - handle, corners[i + 1] - handle, corners[i] + handle, corners[i + 1] + handle, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        updateMatrix();
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A 24 dp reach on screen expressed in bitmap pixels, so corners are equally easy
                // to grab at any scale.
                float reach = inverse.mapRadius(24 * getResources().getDisplayMetrics().density);
                float[] corners = {window.left, window.top, window.right, window.top,
                        window.right, window.bottom, window.left, window.bottom};
                touched = window.contains(p[0], p[1]) ? MOVE : -1;
                // Corner checks run after the inside test, so a hit near a corner wins over
                // moving, even just outside the window.
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(p[0] - corners[2 * i]) < reach && Math.abs(p[1] - corners[2 * i + 1]) < reach) touched = i;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched == MOVE) {
                    // The delta is clamped so the window stays inside the bitmap: with window.left
                    // at 10, a move of -30 becomes -10.
                    float dx = Math.max(-window.left, Math.min(p[0] - lastX, bitmap.getWidth() - window.right));
                    float dy = Math.max(-window.top, Math.min(p[1] - lastY, bitmap.getHeight() - window.bottom));
                    window.offset(dx, dy);
                } else if (touched >= 0) {
                    // A 48 dp minimum side, in bitmap pixels, stops a corner drag from collapsing
                    // the window.
                    moveCorner(touched, p[0], p[1], inverse.mapRadius(48 * getResources().getDisplayMetrics().density));
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action, including a second finger going down, end the
                // gesture.
                touched = -1;
        }
        // Updated on every event, down included, so the first move's delta starts from the press
        // point.
        lastX = p[0];
        lastY = p[1];
        return true;
    }

    /** Corner 0..3 = top-left, top-right, bottom-right, bottom-left; the opposite corner stays put. */
    private void moveCorner(int corner, float x, float y, float minSize) {
        // sx and sy point from the fixed opposite corner towards the dragged one; ax, ay is that
        // fixed corner.
        int sx = corner == 1 || corner == 2 ? 1 : -1;
        int sy = corner >= 2 ? 1 : -1;
        float ax = sx > 0 ? window.left : window.right;
        float ay = sy > 0 ? window.top : window.bottom;
        // Width is the finger's distance from the anchor, capped at the room left to the bitmap
        // edge, then raised to minSize; dragging corner 0 left past the picture stops at x 0.
        float w = Math.max(minSize, Math.min(sx * (x - ax), sx > 0 ? bitmap.getWidth() - ax : ax));
        float h = Math.max(minSize, Math.min(sy * (y - ay), sy > 0 ? bitmap.getHeight() - ay : ay));
        if (fixedAspectRatio) {
            float ratio = aspectX / (float) aspectY;
            // With a fixed ratio the longer side is cut to match, so the window follows the
            // shorter of the two drags.
            if (w / h > ratio) w = h * ratio;
            else h = w / ratio;
        }
        window.set(Math.min(ax, ax + sx * w), Math.min(ay, ay + sy * h), Math.max(ax, ax + sx * w), Math.max(ay, ay + sy * h));
    }
}
