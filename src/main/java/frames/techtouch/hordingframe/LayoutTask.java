/*
 * Runs on the UI thread through photoContainer.post, after the container's pending layout. It
 * reads the container's width and makes photoContainer a centred square of that width. It then
 * passes ViewAdder to runOnUiThread, which runs it straight away because this is already the UI
 * thread.
 */
package frames.techtouch.hordingframe;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;

import frames.techtouch.hordingframe.helper.HoardingUtils;

class LayoutTask implements Runnable {
    final Bitmap bitmap;

    final InstaPic pic;

    LayoutTask(InstaPic pic, Bitmap bitmap) {
        this.pic = pic;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        int containerWidth = this.pic.photoContainer.getWidth();
        int bitmapHeight = this.bitmap.getHeight();
        int bitmapWidth = this.bitmap.getWidth();
        if (bitmapHeight > bitmapWidth) {
            // For a 3000x4000 bitmap in a 1080-wide container, this computes 810 and 1080.
            HoardingUtils.scaleBitmap(this.bitmap, (int) ((float) bitmapWidth / bitmapHeight * containerWidth), containerWidth);
        } else if (bitmapHeight < bitmapWidth) {
            HoardingUtils.scaleBitmap(this.bitmap, containerWidth, (int) ((float) bitmapHeight / bitmapWidth * containerWidth));
        } else if (bitmapHeight == bitmapWidth) {
            HoardingUtils.scaleBitmap(this.bitmap, (int) ((float) bitmapWidth / bitmapHeight * containerWidth), this.pic.screenWidth);
        }
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(containerWidth, containerWidth);
        frameParams.gravity = Gravity.CENTER;
        this.pic.photoContainer.setLayoutParams(frameParams);
        this.pic.runOnUiThread(new ViewAdder(this));
    }
}
