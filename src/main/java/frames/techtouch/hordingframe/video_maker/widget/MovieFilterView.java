/*
 * A MovieMenuView of FilterItems: each button shows the item's name, and the clicked item goes to
 * the FilterCallback, which the presenter implements.
 */
package frames.techtouch.hordingframe.video_maker.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The filter menu. */
public class MovieFilterView extends MovieMenuView<FilterItem> {
    public interface FilterCallback {
        void onFilterSelect(FilterItem item);
    }

    private FilterCallback callback;

    public MovieFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before the first click, as onItemSelect uses it unchecked.
     */
    public void setFilterCallback(FilterCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String getName(FilterItem item) {
        return item.name;
    }

    @Override
    protected void onItemSelect(FilterItem item) {
        callback.onFilterSelect(item);
    }
}
