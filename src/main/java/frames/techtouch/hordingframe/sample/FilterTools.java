/*
 * Builds FilterActivity's filter strip and the filters behind it. showFilters inflates one row per
 * name in R.array.filter_names, tints the shared preview bitmap with that filter's colour matrix,
 * and on a tap highlights the row and passes a freshly created filter to the listener.
 * createFilter maps a row index to a filter. FilterAdjuster maps the seek bar's 0..100 onto a
 * Tunable filter's own range through range.
 */
package frames.techtouch.hordingframe.sample;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import frames.techtouch.hordingframe.HoardingApplication;
import frames.techtouch.hordingframe.R;
import frames.techtouch.hordingframe.gpuimage.GPUImageFilter;

/**
 * The filters FilterActivity offers, one row each ("Original" first), and the seek-bar tuning of
 * the chosen one. Each filter is its own class, because FilterActivity ignores a pick of the
 * current filter's class.
 */
public class FilterTools {

    /**
     * Called with a new filter instance on every tap of a row.
     */
    public interface FilterListener {
        void onFilterChosen(GPUImageFilter filter);
    }

    /**
     * Fills the container again on every call; a null container (failed setup) is left alone.
     */
    public static void showFilters(Context context, Activity activity, final FilterListener listener,
                                   final LinearLayout container) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        // Rows follow this array, so index i must match createFilter's cases.
        String[] names = context.getResources().getStringArray(R.array.filter_names);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < names.length; i++) {
            final View row = inflater.inflate(R.layout.back_row1, container, false);
            ImageView image = row.findViewById(R.id.image2);
            image.setImageBitmap(HoardingApplication.getInstance().previewBitmap);
            // Each preview shows the filter's default settings, because a fresh filter is made for
            // each row.
            image.setColorFilter(new ColorMatrixColorFilter(createFilter(i).getColorMatrix()));
            ((TextView) row.findViewById(R.id.gal)).setText(names[i]);
            final int index = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every row's highlight before marking this one, so only one row is
                    // ever marked.
                    for (int j = 0; j < container.getChildCount(); j++) {
                        container.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
                    }
                    row.setBackgroundResource(R.drawable.effectsback2);
                    // A new instance on every tap, so tuning starts again from the defaults.
                    listener.onFilterChosen(createFilter(index));
                }
            });
            container.addView(row);
        }
    }

    /**
     * One filter per row of R.array.filter_names, in the same order.
     */
    static GPUImageFilter createFilter(int index) {
        // Index 0, and any index past 5, gives the plain GPUImageFilter.
        switch (index) {
            case 1:
                return new Grayscale();
            case 2:
                return new Sepia();
            case 3:
                return new Invert();
            case 4:
                return new Brightness();
            case 5:
                return new Contrast();
            default:
                return new GPUImageFilter();
        }
    }

    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * Of the filters here, only Sepia, Brightness and Contrast extend Tunable.
         */
        public boolean canAdjust() {
            return filter instanceof Tunable;
        }

        /**
         * percentage is the seek bar's 0..100.
         */
        public void adjust(int percentage) {
            // Filters that can't be tuned ignore the bar.
            if (canAdjust()) {
                ((Tunable) filter).adjust(percentage);
            }
        }
    }

    abstract static class Tunable extends GPUImageFilter {
        abstract void adjust(int percentage);
    }

    /**
     * A linear map where 0 gives start and 100 gives end. For example, 25 over -1..1 gives
     * 2*25/100 - 1 = -0.5.
     */
    static float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }

    /**
     * Each colour channel becomes c*scale + offset, and alpha is kept.
     */
    static ColorMatrix scaleAndOffset(float scale, float offset) {
        return new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * Luma 0.2125 R + 0.7154 G + 0.0721 B on every channel.
     */
    static class Grayscale extends GPUImageFilter {
        @Override
        public ColorMatrix getColorMatrix() {
            // All three rows are the same, so R, G and B get one weighted sum. The weights add up
            // to 1, so white stays white.
            float r = 0.2125f, g = 0.7154f, b = 0.0721f;
            return new ColorMatrix(new float[]{
                    r, g, b, 0, 0,
                    r, g, b, 0, 0,
                    r, g, b, 0, 0,
                    0, 0, 0, 1, 0});
        }
    }

    static class Invert extends GPUImageFilter {
        @Override
        public ColorMatrix getColorMatrix() {
            // c becomes 255 - c, so 200 becomes 55.
            return scaleAndOffset(-1f, 255f);
        }
    }

    /**
     * The sepia matrix mixed with the original by intensity (1 by default, bar 0..2).
     */
    static class Sepia extends Tunable {
        private static final float[] SEPIA = {
                0.3588f, 0.7044f, 0.1368f, 0, 0,
                0.2990f, 0.5870f, 0.1140f, 0, 0,
                0.2392f, 0.4696f, 0.0912f, 0, 0,
                0, 0, 0, 1, 0};
        /**
         * The default of 1.0 is full sepia.
         */
        float intensity = 1.0f;

        @Override
        void adjust(int percentage) {
            // Bar 50 gives the default 1.0 and bar 0 leaves the image unchanged. Bar 100 gives 2,
            // which pushes past full sepia.
            intensity = range(percentage, 0.0f, 2.0f);
        }

        @Override
        public ColorMatrix getColorMatrix() {
            float[] identity = new ColorMatrix().getArray();
            float[] mixed = new float[20];
            for (int i = 0; i < 20; i++) {
                // Blends each entry with the identity matrix, so intensity 0.5 is half sepia and
                // half original.
                mixed[i] = intensity * SEPIA[i] + (1 - intensity) * identity[i];
            }
            return new ColorMatrix(mixed);
        }
    }

    /**
     * Adds brightness (0 by default, bar -1..1) to every channel.
     */
    static class Brightness extends Tunable {
        float brightness = 0.0f;

        @Override
        void adjust(int percentage) {
            // Bar 50 gives 0. Bar 100 gives +1, which adds 255 and turns the image white.
            brightness = range(percentage, -1.0f, 1.0f);
        }

        @Override
        public ColorMatrix getColorMatrix() {
            // Brightness is in 0..1 units, so it is scaled by 255 to match the matrix's 0..255
            // offsets.
            return scaleAndOffset(1f, 255f * brightness);
        }
    }

    /**
     * (c - 0.5) * contrast + 0.5 per channel (contrast 1.2 by default, bar 0..2).
     */
    static class Contrast extends Tunable {
        /**
         * Bar 60 gives this default back, since 0.6 * 2 = 1.2.
         */
        float contrast = 1.2f;

        @Override
        void adjust(int percentage) {
            contrast = range(percentage, 0.0f, 2.0f);
        }

        @Override
        public ColorMatrix getColorMatrix() {
            // The 0..1 formula rewritten for 0..255 values. For example, contrast 2 gives scale 2
            // and offset -127.5, so 200 becomes 272.5 and is clamped to 255.
            return scaleAndOffset(contrast, 127.5f * (1 - contrast));
        }
    }
}
