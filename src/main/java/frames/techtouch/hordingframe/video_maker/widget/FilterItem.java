/*
 * A plain pair that a filter button shows and the presenter applies.
 */
package frames.techtouch.hordingframe.video_maker.widget;

import android.graphics.ColorMatrix;

/** A colour filter of the movie: its name and its colour matrix (null for no filter). */
public class FilterItem {
    public final String name;
    /**
     * Null stands for no filter; onFilterSelect then clears the paint filter.
     */
    public final ColorMatrix matrix;

    public FilterItem(String name, ColorMatrix matrix) {
        this.name = name;
        this.matrix = matrix;
    }
}
