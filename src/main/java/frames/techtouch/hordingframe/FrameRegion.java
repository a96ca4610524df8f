package frames.techtouch.hordingframe;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Geometry and color for one frame slot. The shorter constructor leaves topRect, bottomRect,
 * rotationMatrix and scaleMatrix null.
 */
public class FrameRegion {

    RectF bottomRect;
    RectF topRect;
    RectF innerRect;
    Matrix matrix;

    int colorValue;
    Matrix scaleMatrix;
    Matrix rotationMatrix;
    int frameIndex;
    RectF outerRect;
    RectF paddingRect;

    private RectF bounds;
    private Rect roundedBounds;

    public FrameRegion(int frame_index, RectF bounds, RectF padding_rect,RectF outer_rect,Matrix initial_matrix,int color_value,RectF inner_rect) {
        frameIndex = frame_index;
        // The caller's RectF is kept by reference, not copied. If it is changed directly, call
        // updateRoundedBounds to keep roundedBounds in step.
        this.bounds = bounds;
        roundedBounds=new Rect();
        // round() takes each edge to the nearest integer, so a left edge of 10.6 becomes 11.
        this.bounds.round(roundedBounds);
        innerRect=padding_rect;
        outerRect=outer_rect;
        matrix = initial_matrix;
        this.colorValue = color_value;
        this.paddingRect = inner_rect;
    }
    public FrameRegion(int frame_index, RectF bounds, RectF inner_rect, RectF padding_rect, RectF outer_rect,
                       RectF bottom_rect, Matrix initial_matrix, Matrix rotation_matrix, Matrix scale_matrix, int color_value,
                       RectF paddingRect) {
        frameIndex = frame_index;
        this.bounds = bounds;
        roundedBounds=new Rect();
        this.bounds.round(roundedBounds);
        innerRect=inner_rect;
        outerRect=padding_rect;
        topRect=outer_rect;
        this.bottomRect = bottom_rect;
        matrix = initial_matrix;
        this.rotationMatrix = rotation_matrix;
        this.scaleMatrix = scale_matrix;
        this.colorValue = color_value;
        this.paddingRect = paddingRect;
    }
    /**
     * Returns the held Rect itself, so changes made by the caller persist here.
     */
    public Rect getRoundedBounds(){return roundedBounds;}
    public RectF getBounds(){return bounds;}
    public void setBounds(RectF bounds){
        // Copies values into the held object, which also changes the RectF originally passed to
        // the constructor.
        this.bounds.set(bounds);
        updateRoundedBounds();
    }
    public void updateRoundedBounds(){
        bounds.round(roundedBounds);
    }

}
