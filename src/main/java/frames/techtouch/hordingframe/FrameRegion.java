package frames.techtouch.hordingframe;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Geometry and drag mode for one mirror effect: bounds is the source area of the image, drawn into
 * firstRect and, through secondMatrix, into secondRect (and, for four parts, into thirdRect and
 * fourthRect through their matrices). The shorter constructor leaves thirdRect, fourthRect,
 * thirdMatrix and fourthMatrix null.
 */
public class FrameRegion {

    RectF fourthRect;
    RectF thirdRect;
    RectF firstRect;
    Matrix secondMatrix;

    int dragMode;
    Matrix fourthMatrix;
    Matrix thirdMatrix;
    int partCount;
    RectF secondRect;
    RectF fullRect;

    private RectF bounds;
    private Rect roundedBounds;

    public FrameRegion(int part_count, RectF bounds, RectF first_rect,RectF second_rect,Matrix second_matrix,int drag_mode,RectF full_rect) {
        partCount = part_count;
        // The caller's RectF is kept by reference, not copied. If it is changed directly, call
        // updateRoundedBounds to keep roundedBounds in step.
        this.bounds = bounds;
        roundedBounds=new Rect();
        // round() takes each edge to the nearest integer, so a left edge of 10.6 becomes 11.
        this.bounds.round(roundedBounds);
        firstRect=first_rect;
        secondRect=second_rect;
        secondMatrix = second_matrix;
        this.dragMode = drag_mode;
        this.fullRect = full_rect;
    }
    public FrameRegion(int part_count, RectF bounds, RectF first_rect, RectF second_rect, RectF third_rect,
                       RectF fourth_rect, Matrix second_matrix, Matrix third_matrix, Matrix fourth_matrix, int drag_mode,
                       RectF full_rect) {
        partCount = part_count;
        this.bounds = bounds;
        roundedBounds=new Rect();
        this.bounds.round(roundedBounds);
        firstRect=first_rect;
        secondRect=second_rect;
        thirdRect=third_rect;
        this.fourthRect = fourth_rect;
        secondMatrix = second_matrix;
        this.thirdMatrix = third_matrix;
        this.fourthMatrix = fourth_matrix;
        this.dragMode = drag_mode;
        this.fullRect = full_rect;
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
