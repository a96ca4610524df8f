/*
 * Lays out every adapter view at once in a single horizontal row inside the scroll view, without
 * reusing views, and rebuilds the whole row whenever the registered adapter reports a change. A
 * tap on a child goes through performItemClick to the listener given to setOnItemClickListener,
 * with a null parent. setSelection and scrollToItem share the same posted scroll.
 */
package frames.techtouch.hordingframe.lazylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that scrolls sideways: the adapter's views side by side in one row, rebuilt whenever the
 * adapter reports a change.
 */
public class HorizontalListView extends HorizontalScrollView {
    /**
     * The only child the scroll view holds, and every item view lives in it.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow past the screen, and that is what makes it scroll.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * The observer moves off the previous adapter so that adapter stops rebuilding this row.
     * adapter must not be null, because register is called on it.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fillRow();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setSelection(int position) {
        scrollToItem(position);
    }

    /** Brings the item at index into view once laid out; an index outside the list (-1 when empty) does nothing. */
    public void scrollToItem(final int index) {
        // Posted so it runs after pending layout, before which every child's left is 0.
        post(new Runnable() {
            @Override
            public void run() {
                if (index >= 0 && index < row.getChildCount()) {
                    smoothScrollTo(row.getChildAt(index).getLeft(), 0);
                }
            }
        });
    }

    /** As AdapterView's: tells the item click listener, if any, that the item at position was tapped. */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        // The parent argument is null because this is not an AdapterView, so listeners must not
        // rely on it.
        onItemClickListener.onItemClick(null, view, position, id);
        return true;
    }

    private void fillRow() {
        row.removeAllViews();
        // Needs an adapter already set. Each rebuild inflates fresh views with a null convertView,
        // so its cost grows with the item count.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each pass captures its own index, so every click reports its own position.
            final int position = i;
            final View child = adapter.getView(i, null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(child, position, adapter.getItemId(position));
                }
            });
            row.addView(child);
        }
    }
}
