/*
 * Stand-in for the GPUImage library's view, which renders with OpenGL and is not rebuilt here.
 * It shows the image through the current filter's colour matrix, and capture computes the
 * filtered image on the CPU, off the UI thread, without touching the view.
 */
package frames.techtouch.hordingframe.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {
    private final ImageView imageView;
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        imageView.setImageBitmap(bitmap);
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public void requestRender() {
        imageView.setColorFilter(new ColorMatrixColorFilter(filter.getColorMatrix()));
    }

    /**
     * Draws on the CPU and returns at once; the real view renders on its GL thread and blocks the
     * caller while waiting.
     */
    public Bitmap capture(int width, int height) throws InterruptedException {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(filter.getColorMatrix()));
        new Canvas(result).drawBitmap(image, null, new Rect(0, 0, width, height), paint);
        return result;
    }
}
