/*
 * Draws a colored or patterned panel with one shape cut out of it as a transparent hole,
 * optionally ringed by an accent outline. onSizeChanged must run first: it allocates a view-sized
 * backing bitmap, fills it from the palette and builds an offscreen canvas on it. Each onDraw then
 * picks the shape by shapeType and builds its geometry into the shared path or uses bounds. It
 * erases that shape from the backing bitmap, strokes the outline, and copies the bitmap onto the
 * view's canvas. Until a size is known nothing is drawn.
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

public class ShapeView extends View {

    /**
     * Never paints color: its CLEAR transfer mode makes every shape drawn with it erase those
     * pixels of background to transparent.
     */
    private Paint fillPaint;
    /**
     * Shared by every build method, and each call resets it, so onDraw must draw right after
     * building.
     */
    private Path path;
    /**
     * Refreshed from the view size at the start of each draw.
     */
    int h;
    int w;
    /**
     * Index into ImageScaler.patternPalette; above 17 the entry is used as a drawable resource,
     * otherwise as a color int.
     */
    int colorIndex;
    /**
     * Selects the shape in onDraw; values outside 2 to 16 cut nothing and show only the filled
     * background.
     */
    int shapeType;
    /**
     * Backing bitmap owned by this view; it is recycled and recreated on every size change.
     */
    private Bitmap background;
    private Canvas canvas;
    /**
     * View rectangle inset by 10 dp on each side, used only by shapes 4, 5 and 6.
     */
    RectF bounds;
    Paint outlinePaint;

    /**
     * Only stores the palette and shape choices; drawing waits for onSizeChanged to supply the
     * bitmap.
     */
    public ShapeView(Context context, int paletteIndex, int shape, int containerX, int containerY) {
        super(context);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorIndex = paletteIndex;
        shapeType = shape;
        initPaints();
    }

    private void initPaints() {
        // CLEAR mode for erasing
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        fillPaint.setAntiAlias(true);
        path = new Path();
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(HoardingUtils.accentColor);
        // Shadow blur of 2 dp, offset 3 dp downward, both scaled through toPixels.
        outlinePaint.setShadowLayer(toPixels(2), 0, toPixels(3), Color.BLACK);
        // Stroke width is 5 raw pixels, not converted from dp.
        outlinePaint.setStrokeWidth(5);
        // Shadow layers on shape drawing need software rendering on older Android versions under
        // hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // SRC_IN keeps the stroke only where the bitmap still has opaque pixels, so the half lying
        // over the erased shape vanishes and only the outer rim shows.
        outlinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * Scales by the horizontal physical dpi over the 160 dpi baseline, not the display density;
     * xdpi 320 gives toPixels(5) = 10.
     */
    public int toPixels(int dipValue) {
        float dpi = getContext().getResources().getDisplayMetrics().xdpi;
        float dpr = dpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dipValue * dpr);
    }

    /**
     * Upward isosceles triangle as wide as it is tall, centred on the point; integer halving drops
     * odd remainders. Height 100 at (50, 50) gives apex (50, 0) and base corners (0, 100) and
     * (100, 100).
     */
    public void buildTriangle(int centerX, int centerY, int height) {
        path.reset();
        path.moveTo(centerX, centerY - (height / 2));
        path.lineTo(centerX - (height / 2), centerY + (height / 2));
        path.lineTo(centerX + (height / 2), centerY + (height / 2));
        path.lineTo(centerX, centerY - (height / 2));
        path.close();
    }

    /**
     * Coordinates are fractions measured from the origin, not centred. Four cubic curves run from
     * a notch at (width/2, height/5) to the left side near 2/5 height, down to a point at
     * (width/2, height), up the right side and back, mirror-symmetric about the vertical mid-line.
     */
    public void buildDrop(int width, int height) {
        path.reset();
        path.moveTo(width / 2, height / 5);
        path.cubicTo(5 * width / 14, 0, 0, height / 15, width / 28, 2 * height / 5);
        path.cubicTo(width / 14, 2 * height / 3, 3 * width / 7, 5 * height / 6, width / 2, height);
        path.cubicTo(4 * width / 7, 5 * height / 6, 13 * width / 14, 2 * height / 3, 27 * width / 28, 2 * height / 5);
        path.cubicTo(width, height / 15, 9 * width / 14, 0, width / 2, height / 5);
    }

    /**
     * Regular polygon inscribed in a circle of radius r. The first vertex lies at angle 0,
     * directly right of the centre, and since screen y grows downward the rest follow clockwise; 4
     * sides give right, bottom, left and top, a diamond.
     */
    public void buildPolygon(float cx, float cy, float r, int sides) {
        double rotatedAngle = (2 * Math.PI) / sides;

        path.reset();
        double startingAngle = 0;

        path.moveTo((float) (cx + r * Math.cos(startingAngle)), (float) (cy + r * Math.sin(startingAngle)));

        for (int i = 1; i < sides; i++) {
            path.lineTo((float) (cx + r * Math.cos(startingAngle + i * rotatedAngle)), (float) (cy + r * Math.sin(startingAngle + i * rotatedAngle)));
        }
        path.close();
    }

    /**
     * Emits 2 × sides vertices alternately: outer ones at multiples of 2π/sides on outerR, inner
     * ones half a step later on innerR. For 5 sides, outer points sit at 0°, 72°, 144°… and inner
     * points at 36°, 108°…
     */
    public void buildStar(float cx, float cy, float outerR, float innerR, int sides) {
        double outerStep = (2 * Math.PI) / sides;
        double innerStep = (2 * Math.PI) / sides;
        final double halfStep = (innerStep / 2);
        path.reset();
        double startingAngle = 0;
        path.moveTo((float) (cx + outerR * Math.cos(startingAngle)), (float) (cy + outerR * Math.sin(startingAngle)));
        path.lineTo((float) (cx + innerR * Math.cos(startingAngle + halfStep)), (float) (cy + innerR * Math.sin(startingAngle + halfStep)));


        // Starts at 1 because the first outer and inner vertices were added above.
        for (int i = 1; i < sides; i++) {
            path.lineTo((float) (cx + outerR * Math.cos(startingAngle + i * outerStep)), (float) (cy + outerR * Math.sin(startingAngle + i * outerStep)));
            path.lineTo((float) (cx + innerR * Math.cos(startingAngle + i * innerStep + halfStep)), (float) (cy + innerR * Math.sin(startingAngle + i * innerStep + halfStep)));
        }
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until onSizeChanged has created the backing bitmap and its canvas.
        if (this.canvas == null || background == null) return;
        w = getWidth();
        h = getHeight();
        int shorterSide = Math.min(w, h);
        // Half the shorter side less 5 dp; a 400×300 view with toPixels(5) = 10 gives 140.
        int radius = shorterSide / 2 - toPixels(5);
        // Each branch erases the shape first, then strokes it if the global shapeOutline flag is
        // set; the outline must come after the erase for SRC_IN to clip it.
        if (shapeType == 2) {
            // The drop path starts at the origin, so shrinking by 8 dp leaves margin only on the
            // right and bottom. When the view is not wider than tall, the width sets both sides,
            // keeping the shape square at the top.
            if (w > h) {
                buildDrop((w - toPixels(8)), (h - toPixels(8)));
            } else if (h >= w) {
                buildDrop((w - toPixels(8)), (w - toPixels(8)));
            }
            this.canvas.drawPath(path, fillPaint);
            if (HoardingUtils.shapeOutline) {
                this.canvas.drawPath(path, outlinePaint);
            }
        } else if (shapeType == 3) {
            this.canvas.drawCircle(w / 2, h / 2, radius, fillPaint);
            if (HoardingUtils.shapeOutline) {
                this.canvas.drawCircle(w / 2, h / 2, radius, outlinePaint);
            }
        } else if (shapeType == 4) {
            this.canvas.drawRect(bounds, fillPaint);
            if (HoardingUtils.shapeOutline) {
                this.canvas.drawRect(bounds, outlinePaint);
            }
        } else if (shapeType == 5) {
            this.canvas.drawRoundRect(bounds, 40, 40, fillPaint);
            if (HoardingUtils.shapeOutline) {
                this.canvas.drawRoundRect(bounds, 40, 40, outlinePaint);
            }
        } else if (shapeType == 6) {
            // Corner radii are half the full view size, larger than half of bounds, which is inset
            // by 10 dp.
            this.canvas.drawRoundRect(
                    bounds,
                    w / 2, h / 2,
                    fillPaint
            );
            if (HoardingUtils.shapeOutline) {
                this.canvas.drawRoundRect(bounds,
                        w / 2, h / 2,
                        outlinePaint
                );
            }
        } else if (shapeType == 7) {
            buildStar(w / 2, h / 2, radius, radius * 0.6f, 8);
            this.canvas.drawPath(path, fillPaint);
            if (HoardingUtils.shapeOutline) {
                this.canvas.drawPath(path, outlinePaint);
            }
        } else if (shapeType == 8) {
            buildPolygon(w / 2, h / 2, radius, 4);
            this.canvas.drawPath(path, fillPaint);
            if (HoardingUtils.shapeOutline) {
                this.canvas.drawPath(path, outlinePaint);
            }
        } else if (shapeType == 9) {
            buildPolygon(w / 2, h / 2, radius, 5);
            this.canvas.drawPath(path, fillPaint);
            if (HoardingUtils.shapeOutline) {
                this.canvas.drawPath(path, outlinePaint);
            }
        } else if (shapeType == 10) {
            buildPolygon(w / 2, h / 2, radius, 8);
            this.canvas.drawPath(path, fillPaint);
            if (HoardingUtils.shapeOutline) {
                this.canvas.drawPath(path, outlinePaint);
            }
        } else if (shapeType == 11) {
            buildPolygon(w / 2, h / 2, radius, 6);
            this.canvas.drawPath(path, fillPaint);
            if (HoardingUtils.shapeOutline) {
                this.canvas.drawPath(path, outlinePaint);
            }
        } else if (shapeType == 12) {
            buildStar(w / 2, h / 2, radius, radius * 0.6f, 5);
            this.canvas.drawPath(path, fillPaint);
            if (HoardingUtils.shapeOutline) {
                this.canvas.drawPath(path, outlinePaint);
            }
        } else if (shapeType == 13) {
            buildStar(w / 2, h / 2, radius, radius * 0.6f, 6);
            this.canvas.drawPath(path, fillPaint);
            if (HoardingUtils.shapeOutline) {
                this.canvas.drawPath(path, outlinePaint);
            }
        } else if (shapeType == 14) {
            // Height equals the shorter side with no inset, so the triangle spans that dimension
            // edge to edge.
            if (w > h) {
                buildTriangle(w / 2, h / 2, h);
                this.canvas.drawPath(path, fillPaint);
                if (HoardingUtils.shapeOutline) {
                    this.canvas.drawPath(path, outlinePaint);
                }
            } else {
                buildTriangle(w / 2, h / 2, w);
                this.canvas.drawPath(path, fillPaint);
                if (HoardingUtils.shapeOutline) {
                    this.canvas.drawPath(path, outlinePaint);
                }
            }
        } else if (shapeType == 15) {
            buildPolygon(w / 2, h / 2, radius, 3);
            this.canvas.drawPath(path, fillPaint);
            if (HoardingUtils.shapeOutline) {
                this.canvas.drawPath(path, outlinePaint);
            }
        } else if (shapeType == 16) {
            buildStar(w / 2, h / 2, radius, radius * 0.6f, 4);
            this.canvas.drawPath(path, fillPaint);
            if (HoardingUtils.shapeOutline) {
                this.canvas.drawPath(path, outlinePaint);
            }
        }
        // Composited after the erase, so the cutout shows as transparent; the erase repeats on the
        // same bitmap every draw.
        canvas.drawBitmap(background, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        System.gc();
        // The old canvas is detached and the old bitmap recycled before the new allocation, so
        // both never hold memory at once.
        if (canvas != null) {
            canvas.setBitmap(null);
            canvas = null;
        }
        HoardingUtils.getAvailableMemoryMb();
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
        // Allocated at the new size; the palette fill below covers it completely.
        background = HoardingUtils.createBitmapSafe(w, h);
        // The resource is decoded, copied into a mutable ARGB_8888 bitmap and stretched to w × h,
        // then recycled because its pixels now live in background.
        if (colorIndex > 17) {
            Bitmap sourceImage = BitmapFactory.decodeResource(this.getResources(), ImageScaler.patternPalette[colorIndex]).copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(background);
            canvas.drawBitmap(sourceImage, null, new Rect(0, 0, w, h), null);
            sourceImage.recycle();
        } else {
            canvas = new Canvas(background);
            // Lower indices hold color ints that fill the whole bitmap.
            canvas.drawColor(ImageScaler.patternPalette[colorIndex]);
        }
        int padding = toPixels(10);
        // getWidth() and getHeight() already hold the new size here; toPixels(10) = 20 on a
        // 400×300 view gives bounds (20, 20, 380, 280).
        bounds = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
    }
}
