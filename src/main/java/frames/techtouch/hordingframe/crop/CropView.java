/*
 * Draws a bitmap unscaled at the view's top-left and records a finger-traced outline over it, so
 * each point's view coordinates are also the bitmap's pixel coordinates. A trace of more than two
 * points is closed by repeating its first point and enables the crop button, whose click calls
 * applyCrop on the hosting FingerCrop or FingerBlur screen. The no-crop button and any new touch
 * clear the trace and disable that button again.
 */
package frames.techtouch.hordingframe.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import frames.techtouch.hordingframe.FingerBlur;
import frames.techtouch.hordingframe.FingerCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap at 0,0 and lets the finger trace a closed outline over it; the traced points
 * are in view coordinates. When the finger lifts, the outline is closed and the crop button calls
 * the hosting screen's applyCrop(); the no-crop button clears the outline.
 */
public class CropView extends View {

    private final Bitmap bitmap;
    /**
     * The traced outline in touch order; getPoints hands out this live list, so callers see later
     * edits.
     */
    private final List<Point> points = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Button cropButton;

    public CropView(final Context context, Bitmap bitmap, Button noCropButton, Button cropButton) {
        super(context);
        this.bitmap = bitmap;
        this.cropButton = cropButton;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.YELLOW);
        cropButton.setEnabled(false);
        cropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host screen is found from the Context, so the button acts only when the view
                // was created with one of these two activities.
                if (context instanceof FingerCrop) {
                    ((FingerCrop) context).applyCrop();
                } else if (context instanceof FingerBlur) {
                    ((FingerBlur) context).applyCrop();
                }
            }
        });
        noCropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                points.clear();
                CropView.this.cropButton.setEnabled(false);
                invalidate();
            }
        });
    }

    public List<Point> getPoints() {
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch discards the previous outline, then falls through so the press point
                // becomes the first point.
                points.clear();
                cropButton.setEnabled(false);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Coordinates are truncated to whole pixels.
                points.add(new Point((int) event.getX(), (int) event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                // Three or more points are needed to enclose an area; the copy of the first point
                // closes the path, so A, B, C becomes A, B, C, A.
                if (points.size() > 2) {
                    points.add(new Point(points.get(0)));
                    cropButton.setEnabled(true);
                }
                break;
        }
        invalidate();
        return true;
    }
}
