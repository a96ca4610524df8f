package frames.techtouch.hordingframe;

import android.widget.FrameLayout;

import frames.techtouch.hordingframe.extra.PipBitmapView;

/**
 * Runs on the UI thread after LayoutTask. It replaces photoContainer's content with one
 * PipBitmapView of the task's bitmap.
 */
class ViewAdder implements Runnable {
    final LayoutTask task;

    ViewAdder(LayoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        InstaPic pic = task.pic;
        InstaPic instaPic = task.pic;
        PipBitmapView pipBitmapView = new PipBitmapView(task.pic, task.bitmap);
        instaPic.overlayView = pipBitmapView;
        pic.currentOverlay = pipBitmapView;
        // -2 is WRAP_CONTENT for both sides.
        task.pic.currentOverlay.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        task.pic.photoContainer.removeAllViews();
        task.pic.photoContainer.addView(task.pic.currentOverlay);
    }
}
