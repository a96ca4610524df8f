/*
 * Builds a PipBitmapView from the unscaled bitmap that LayoutTask received and stores it in both
 * overlayView and currentOverlay. It then makes that view photoContainer's only child, at its
 * wrapped size.
 */
package frames.techtouch.hordingframe;

import android.widget.FrameLayout;

import frames.techtouch.hordingframe.extra.PipBitmapView;

class ViewAdder implements Runnable {
    final LayoutTask task;

    ViewAdder(LayoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        PipBitmapView pipBitmapView = new PipBitmapView(task.pic, task.bitmap);
        task.pic.overlayView = pipBitmapView;
        task.pic.currentOverlay = pipBitmapView;
        task.pic.currentOverlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        task.pic.photoContainer.removeAllViews();
        task.pic.photoContainer.addView(task.pic.currentOverlay);
    }
}
