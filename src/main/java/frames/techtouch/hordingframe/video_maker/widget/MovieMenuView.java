/*
 * Base of the filter and transition menus. setItemList inflates one button per item into the
 * menu_items row and tags it with its index; onClick marks the clicked button, maps its tag back
 * to the item and hands that to onItemSelect. Subclasses supply only the name and what a selection
 * does.
 */
package frames.techtouch.hordingframe.video_maker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import frames.techtouch.hordingframe.R;

import java.util.List;

/** A menu over the bottom bar: one button per item in a sideways row, the chosen one marked. */
public abstract class MovieMenuView<T> extends LinearLayout implements View.OnClickListener {
    private List<T> items;
    private LinearLayout itemLayout;

    public MovieMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends on each call, so a second call adds a second set of buttons; item 0 starts marked as
     * chosen.
     */
    public void setItemList(List<T> items) {
        this.items = items;
        itemLayout = findViewById(R.id.menu_items);
        for (int i = 0; i < items.size(); i++) {
            TextView item = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.movie_menu_item, itemLayout, false);
            item.setText(getName(items.get(i)));
            item.setTag(i);
            item.setSelected(i == 0);
            item.setOnClickListener(this);
            itemLayout.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < itemLayout.getChildCount(); i++) {
            itemLayout.getChildAt(i).setSelected(itemLayout.getChildAt(i) == v);
        }
        // The tag is the item's index, so the list must not change after setItemList.
        onItemSelect(items.get((Integer) v.getTag()));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    protected abstract String getName(T item);

    protected abstract void onItemSelect(T item);
}
