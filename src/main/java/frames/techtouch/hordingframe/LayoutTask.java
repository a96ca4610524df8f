package frames.techtouch.hordingframe;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;

import frames.techtouch.hordingframe.helper.HoardingUtils;

/**
 * Posted to photoContainer, so its size is already measured when run() reads it.
 */
class LayoutTask implements Runnable {
    final Bitmap bitmap;

    final InstaPic pic;

    LayoutTask(InstaPic pic2, Bitmap bitmap2) {
        this.pic = pic2;
        this.bitmap = bitmap2;
    }

    @Override
    public void run() {
        int ll_height = this.pic.photoContainer.getHeight();
        int ll_width = this.pic.photoContainer.getWidth();
        int bitmapheight = this.bitmap.getHeight();
        int bitmapwidth = this.bitmap.getWidth();
        if (bitmapheight > bitmapwidth) {
            HoardingUtils.scaleBitmap(this.bitmap, (int) ((((float) bitmapwidth) / ((float) bitmapheight)) * ((float) ll_width)), ll_width);
        } else if (bitmapheight < bitmapwidth) {
            HoardingUtils.scaleBitmap(this.bitmap, ll_width, (int) ((((float) bitmapheight) / ((float) bitmapwidth)) * ((float) ll_width)));
        } else if (bitmapheight == bitmapwidth) {
            HoardingUtils.scaleBitmap(this.bitmap, (int) ((((float) bitmapwidth) / ((float) bitmapheight)) * ((float) ll_width)), this.pic.screenWidth);
        }
        // The container becomes a square whose side is its current width. For example, 1000px wide
        // gives 1000x1000.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ll_width, ll_width);
        frameParams.gravity = Gravity.CENTER;
        this.pic.photoContainer.setLayoutParams(frameParams);
        // Already on the UI thread through post, so the adder runs immediately.
        this.pic.runOnUiThread(new ViewAdder(this));
    }
}
