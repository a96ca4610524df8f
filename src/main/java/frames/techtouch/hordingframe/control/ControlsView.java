/*
 * Wraps a bitmap in a FrameLayout with a white-bordered image and two corner handles, and handles
 * touch itself: dragging the body moves the whole view with setX/setY, and dragging the
 * bottom-right handle scales and rotates it about its centre. The touch fields are written on
 * ACTION_DOWN and read by the following ACTION_MOVE events, so each gesture must begin with a down
 * on the same view. A touch on the body brings the item to the front and shows its border and
 * handles again.
 */
package frames.techtouch.hordingframe.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import frames.techtouch.hordingframe.R;

/**
 * A sticker on an editor layer: a picture with a border, a delete button (top left) and a
 * scale/rotate handle (bottom right). Drag it to move it; touching it shows its handles.
 */
public class ControlsView extends FrameLayout {
    ImageView imageView;
    ImageView deleteButton;
    ImageView scaleButton;
    float downX, downY, startScale, startAngle, startDistance;

    @SuppressLint("ClickableViewAccessibility")
    public ControlsView(Context context, Bitmap bitmap) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int handle = (int) (24 * density);
        int side = (int) (150 * density);
        // Large pictures shrink so their longer side fits 150 dp, and small ones are never
        // enlarged: with density 2, a 600 x 300 bitmap gives side 300, fit 0.5 and a 300 x 150
        // image.
        float fit = Math.min(1f, (float) side / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(Math.max(1, (int) density), Color.WHITE);
        imageView.setBackground(border);
        LayoutParams imageParams = new LayoutParams(Math.round(bitmap.getWidth() * fit), Math.round(bitmap.getHeight() * fit));
        // Half a handle of margin on each side lets the corner-gravity handles sit centred on the
        // image's corners.
        imageParams.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
        addView(imageView, imageParams);
        deleteButton = new ImageView(context);
        deleteButton.setImageResource(R.drawable.handle_delete);
        addView(deleteButton, new LayoutParams(handle, handle, Gravity.TOP | Gravity.START));
        scaleButton = new ImageView(context);
        scaleButton.setImageResource(R.drawable.handle_scale);
        addView(scaleButton, new LayoutParams(handle, handle, Gravity.BOTTOM | Gravity.END));
        deleteButton.setOnClickListener(v -> ((ViewGroup) getParent()).removeView(ControlsView.this));
        // The handle's listener returns true, so it keeps its gesture and the frame's move
        // listener does not receive it.
        scaleButton.setOnTouchListener((v, e) -> scaleAndRotate(e));
        setOnTouchListener((v, e) -> move(e));
    }

    private boolean move(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used because the view moves under the finger, which would
            // shift view-local coordinates mid-drag.
            downX = e.getRawX() - getX();
            downY = e.getRawY() - getY();
            bringToFront();
            setBorderHidden(false);
            setControlItemsHidden(false);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            setX(e.getRawX() - downX);
            setY(e.getRawY() - downY);
        }
        return true;
    }

    // Distance and angle of the touch from the item's centre set its scale and rotation.
    private boolean scaleAndRotate(MotionEvent e) {
        int[] loc = new int[2];
        ((View) getParent()).getLocationOnScreen(loc);
        // The centre is computed on screen, parent origin plus the view's position plus half its
        // size, to match getRawX/getRawY.
        float dx = e.getRawX() - (loc[0] + getX() + getWidth() / 2f);
        float dy = e.getRawY() - (loc[1] + getY() + getHeight() / 2f);
        float distance = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // At least 1 so the scale ratio below never divides by zero.
            startDistance = Math.max(1f, distance);
            // Stored relative to the current rotation: a touch at 45 degrees with rotation 30
            // gives startAngle 15, and moving to 135 then sets rotation 120.
            startAngle = angle - getRotation();
            startScale = getScaleX();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Scale follows the distance ratio, floored at 0.2: start scale 1 at distance 100,
            // finger at 150 gives 1.5, and at 10 gives 0.1, raised to 0.2.
            float scale = Math.max(0.2f, startScale * distance / startDistance);
            setScaleX(scale);
            setScaleY(scale);
            setRotation(angle - startAngle);
        }
        return true;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /** hidden: hide the border. */
    public void setBorderHidden(boolean hidden) {
        // Only the background's alpha changes, so the border drawable stays attached and can be
        // shown again.
        imageView.getBackground().setAlpha(hidden ? 0 : 255);
    }

    /** hidden: hide the delete and scale buttons. */
    public void setControlItemsHidden(boolean hidden) {
        // INVISIBLE rather than GONE keeps the handles' space, so the frame's size does not change
        // when they hide.
        deleteButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        scaleButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }
}
