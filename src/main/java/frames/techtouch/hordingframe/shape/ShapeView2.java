/*
 * Draws an opaque overlay over the whole view and cuts a transparent hole in the chosen shape,
 * with an optional outline. The overlay is a pattern image, a solid color or white. onSizeChanged
 * builds an ARGB bitmap the size of the view, fills it and computes the inset rectangle bounds.
 * onDraw then picks a shape by shapeType, erases it from that bitmap through its canvas, and
 * copies the bitmap onto the view canvas. Nothing is drawn until the first size change has created
 * both the bitmap and the canvas. The path-based shapes rebuild the shared path field on every
 * draw.
 */
package frames.techtouch.hordingframe.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;

public class ShapeView2 extends View {

    /**
     * The off-screen overlay that the shapes are cut into; it is replaced on each size change.
     */
    private Bitmap bitmap;
    /**
     * Wraps bitmap and stays null until the first onSizeChanged, so before that onDraw does
     * nothing.
     */
    private Canvas canvas;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A scratch path that each build method resets and refills, so it only ever holds the last
     * shape built.
     */
    private Path path;

    /**
     * Copied from getWidth and getHeight at the start of each draw; buildHeart's parameters shadow
     * these fields.
     */
    int width;
    Paint strokePaint;
    int height;
    /**
     * Only consulted when useResourceBitmap is false, because the pattern takes precedence.
     */
    boolean useShapeColor;
    boolean useResourceBitmap;
    /**
     * Inset by dpToPx(70) on every side and set in onSizeChanged; only the rectangle and
     * rounded-rectangle shapes use it.
     */
    RectF bounds;
    /**
     * Selects the shape in onDraw, from 1 to 14; any other value leaves the overlay uncut.
     */
    int shapeType;
    int patternOrColor;

    /**
     * Only stores the options and sets up the paints; the overlay bitmap is not created until the
     * view first gets a size.
     */
    public ShapeView2(Context context, boolean useShapeColor, boolean useResourceBitmap, int shapeType, int screenX, int screenY, int patternOrColor) {
        super(context);

        this.useShapeColor = useShapeColor;
        this.useResourceBitmap = useResourceBitmap;
        this.shapeType = shapeType;
        // When useResourceBitmap is set, patternOrColor indexes ImageScaler.previewPatternIds.
        // Otherwise, with useShapeColor, it is drawn directly as an ARGB color value.
        this.patternOrColor = patternOrColor;
        initPaints();
    }

    private void initPaints() {
        // Clears the shape area out of the overlay bitmap
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        fillPaint.setAntiAlias(true);

        path = new Path();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        // Blur radius 4 and a 6-pixel downward offset, which gives the outline a black drop shadow
        // below it.
        strokePaint.setShadowLayer(4, 0, 6, Color.BLACK);
        strokePaint.setStrokeWidth(5.0f);
        // Rendering the view in software keeps the stroke's shadow layer, which hardware rendering
        // of shapes may not draw.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // SRC_IN keeps the stroke only where the overlay is still opaque. Of the 5-pixel line
        // centred on the edge, the inner half falls in the cleared hole and vanishes, and the
        // outer half shows as white.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * Scales by the horizontal physical dpi over 160 and rounds the result. For example, with xdpi
     * 320, 35 becomes 70 pixels.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Builds an isosceles triangle with its apex at the top centre and its base at the bottom. For
     * example, centre (200,200) and size 100 give (200,150), (150,250) and (250,250). Integer
     * halving drops one pixel from an odd size.
     */
    public void buildTriangle(int centerX, int centerY, int size) {
        int half = size / 2;
        path.reset();
        path.moveTo(centerX, centerY - half);
        path.lineTo(centerX - half, centerY + half);
        path.lineTo(centerX + half, centerY + half);
        path.lineTo(centerX, centerY - half);
        path.close();
    }

    /**
     * Builds a heart in the box from (0,0) to (width,height), anchored at the top-left rather than
     * centred. Four cubic curves run from the notch at (w/2, h/5), round the left lobe to the tip
     * at (w/2, h), and back up the right lobe. The fractions use integer division, so width 280
     * gives control x values of 100, 0 and 10.
     */
    public void buildHeart(int width, int height) {
        path.reset();
        path.moveTo(width / 2, height / 5);
        path.cubicTo(width * 5 / 14, 0, 0, height / 15, width / 28, height * 2 / 5);
        path.cubicTo(width / 14, height * 2 / 3, width * 3 / 7, height * 5 / 6, width / 2, height);
        path.cubicTo(width * 4 / 7, height * 5 / 6, width * 13 / 14, height * 2 / 3, width * 27 / 28, height * 2 / 5);
        path.cubicTo(width, height / 15, width * 9 / 14, 0, width / 2, height / 5);
    }

    /**
     * Places the vertices on a circle of the given radius, starting at angle 0 directly right of
     * the centre. Because screen y points down, the angles advance clockwise. For example, 4 sides
     * give a diamond with points to the right, bottom, left and top.
     */
    public void buildPolygon(float centerX, float centerY, float radius, int sides) {
        final double angleStep = Math.PI * 2.0 / sides;
        double angle = 0.0;
        path.reset();
        path.moveTo((float) (centerX + Math.cos(angle) * radius), (float) (centerY + Math.sin(angle) * radius));
        for (int i = 1; i < sides; i++) {
            angle = i * angleStep;
            path.lineTo((float) (centerX + Math.cos(angle) * radius), (float) (centerY + Math.sin(angle) * radius));
        }
        path.close();
    }

    /**
     * Alternates outer and inner vertices, each inner one half a step after its outer one, for
     * 2*numPoints vertices in all. For example, 4 points give outer vertices at 0, 90, 180 and 270
     * degrees and inner vertices at 45, 135, 225 and 315 degrees.
     */
    public void buildStar(float centerX, float centerY, float outerRadius, float innerRadius, int numPoints) {
        double angleStep = Math.PI * 2.0 / numPoints;
        double angle = 0;
        this.path.reset();
        this.path.moveTo((float) (centerX + Math.cos(angle) * outerRadius), (float) (centerY + Math.sin(angle) * outerRadius));
        this.path.lineTo((float) (centerX + Math.cos(angle + angleStep / 2.0) * innerRadius), (float) (centerY + Math.sin(angle + angleStep / 2.0) * innerRadius));
        for (int i = 1; i < numPoints; i++) {
            angle = i * angleStep;
            this.path.lineTo((float) (centerX + Math.cos(angle) * outerRadius), (float) (centerY + Math.sin(angle) * outerRadius));
            this.path.lineTo((float) (centerX + Math.cos(angle + angleStep / 2.0) * innerRadius), (float) (centerY + Math.sin(angle + angleStep / 2.0) * innerRadius));
        }
        this.path.close();
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        // Cuts are made into the persistent bitmap, so a hole stays until onSizeChanged rebuilds
        // the overlay.
        if (canvas != null) {

            if (bitmap != null) {

                width = getWidth();
                height = getHeight();

                // Half the shorter side minus 35dp. For example, 1080x1920 at an xdpi ratio of 2
                // gives 540-70 = 470. Small views can make it zero or negative.
                int radius = Math.min(width, height) / 2 - dpToPx(35);

                if (shapeType == 1) {
                    // Heart
                    if (width > height) {
                        // Uses a square box of the shorter side minus 8dp at the top-left. For
                        // example, 1200x800 at ratio 2 gives a 784x784 heart on the left.
                        buildHeart(height - dpToPx(8), height - dpToPx(8));
                    } else {
                        if (height >= width) {
                            buildHeart(width - dpToPx(8), width - dpToPx(8));
                        }
                    }

                    canvas.drawPath(path, fillPaint);

                    // A global flag read on every draw. The outline comes after the cut so that
                    // SRC_IN sees the hole.
                    if (HoardingUtils.shapeOutline) {
                        canvas.drawPath(path, strokePaint);
                    }

                } else if (shapeType == 2) {
                    // Circle
                    canvas.drawCircle(width / 2, height / 2, radius, fillPaint);

                    if (HoardingUtils.shapeOutline){
                        canvas.drawCircle(width / 2, height / 2, radius, strokePaint);
                    }

                } else if (shapeType == 3) {
                    // Rectangle
                    canvas.drawRect(this.bounds, fillPaint);
                    if (HoardingUtils.shapeOutline){
                        canvas.drawRect(this.bounds, strokePaint);
                    }
                } else if (shapeType == 4) {
                    // Rounded Corner
                    canvas.drawRoundRect(this.bounds, 40.0f, 40.0f, fillPaint);
                    // The corner radius of 40 is in raw pixels, unlike the dp-scaled inset of
                    // bounds.
                    if (HoardingUtils.shapeOutline){
                        canvas.drawRoundRect(this.bounds, 40.0f, 40.0f, strokePaint);
                    }
                } else if (shapeType == 5) {
                    // 8-point star
                    buildStar(width / 2, height / 2, radius, radius * 0.6f, 8);
                    // The inner radius is 0.6 of the outer radius, so a radius of 470 puts the
                    // inner vertices 282 pixels from the centre.
                    canvas.drawPath(path, fillPaint);

                    if (HoardingUtils.shapeOutline){
                        canvas.drawPath(path, strokePaint);
                    }

                } else if (shapeType == 6) {
                    // Diamond
                    buildPolygon(width / 2, height / 2, radius, 4);
                    // Four sides starting at angle 0 give vertices right, below, left and above
                    // the centre, which forms the diamond.
                    canvas.drawPath(path, fillPaint);
                    if (HoardingUtils.shapeOutline){
                        canvas.drawPath(path, strokePaint);
                    }

                } else if (shapeType == 7) {
                    // Pentagon
                    buildPolygon(width / 2, height / 2, radius, 5);
                    canvas.drawPath(path, fillPaint);
                    if (HoardingUtils.shapeOutline){
                        canvas.drawPath(path, strokePaint);
                    }
                } else if (shapeType == 8) {
                    // Octagon
                    buildPolygon(width / 2, height / 2, radius, 8);
                    canvas.drawPath(path, fillPaint);
                    if (HoardingUtils.shapeOutline){
                        canvas.drawPath(path, strokePaint);
                    }
                } else if (shapeType == 9) {
                    // Hexagon
                    buildPolygon(width / 2, height / 2, radius, 6);
                    canvas.drawPath(path, fillPaint);
                    if (HoardingUtils.shapeOutline){
                        canvas.drawPath(path, strokePaint);
                    }
                } else if (shapeType == 10) {
                    // 5-point star
                    buildStar(width / 2, height / 2, radius, radius * 0.6f, 5);
                    canvas.drawPath(path, fillPaint);

                    if (HoardingUtils.shapeOutline){
                        canvas.drawPath(path, strokePaint);
                    }

                } else if (shapeType == 11) {
                    // 6-point star
                    buildStar(width / 2, height / 2, radius, radius * 0.6f, 6);
                    canvas.drawPath(path, fillPaint);
                    if (HoardingUtils.shapeOutline){
                        canvas.drawPath(path, strokePaint);
                    }
                } else if (shapeType == 12) {
                    // Triangle
                    if (width > height) {
                        // The size is the shorter side minus 100 raw pixels. For example,
                        // 1920x1080 gives 980, with the apex at y 50 and the base at y 1030.
                        buildTriangle(width / 2, height / 2, height - 100);
                        canvas.drawPath(path, fillPaint);
                        if (HoardingUtils.shapeOutline){
                            canvas.drawPath(path, strokePaint);
                        }
                    } else {
                        // Square views also take this branch and size from the width.
                        buildTriangle(width / 2, height / 2, width - 100);
                        canvas.drawPath(path, fillPaint);
                        if (HoardingUtils.shapeOutline){
                            canvas.drawPath(path, strokePaint);
                        }
                    }
                } else if (shapeType == 13) {
                    // Triangle 2
                    buildPolygon(width / 2, height / 2, radius, 3);
                    // Three sides starting at angle 0 put one vertex to the right, so this
                    // triangle points right, unlike shapeType 12.
                    canvas.drawPath(path, fillPaint);
                    if (HoardingUtils.shapeOutline){
                        canvas.drawPath(path, strokePaint);
                    }
                } else if (shapeType == 14) {
                    // 4-point star
                    buildStar(width / 2, height / 2, radius, radius * 0.6f, 4);
                    canvas.drawPath(path, fillPaint);
                    if (HoardingUtils.shapeOutline){
                        canvas.drawPath(path, strokePaint);
                    }
                }

                // Drawn last so the view shows the overlay with its cut. The null paint draws at
                // full opacity, and the hole shows whatever is drawn beneath this view.
                viewCanvas.drawBitmap(bitmap, 0, 0, null);
            }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int old_width, int old_height) {
        super.onSizeChanged(width, height, old_width, old_height);
        // Detaches and drops the old canvas and recycles the old bitmap before one is made at the
        // new size.
        if (canvas != null) {
            canvas.setBitmap(null);
            canvas = null;
        }

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        // Created before the branches so that every canvas below wraps this new field. A zero
        // width or height makes createBitmap throw.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // This local shadows the field: it holds the decoded pattern, while this.bitmap is the
        // overlay.
        Bitmap bitmap = null;

        if (useResourceBitmap) {
            // Overlay filled with the selected pattern, stretched to the view size
            bitmap = BitmapFactory.decodeResource(getResources(),
                    ImageScaler.previewPatternIds[patternOrColor]).copy(Bitmap.Config.ARGB_8888, true);

            canvas = new Canvas(this.bitmap);
            // The null source rectangle takes the whole pattern image.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);

        } else {

            if (useShapeColor) {
                canvas = new Canvas(this.bitmap);
                // Here patternOrColor is used as an ARGB color, not as an index.
                canvas.drawColor(patternOrColor);
            } else {
                canvas = new Canvas(this.bitmap);
                // With neither option set, the overlay is plain white.
                canvas.drawColor(Color.WHITE);
            }

        }

        // For example, 1080x1920 at ratio 2 gives left and top 140, right 940 and bottom 1780.
        bounds = new RectF(dpToPx(70), dpToPx(70), getWidth() - dpToPx(70), getHeight() - dpToPx(70));

    }

}
