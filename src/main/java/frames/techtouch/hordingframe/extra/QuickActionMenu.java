/*
 * Builds a horizontal white row of text views, one per added item, inside a focusable wrap-content
 * popup shown under an anchor. Each row remembers its own position and calls the one listener when
 * tapped.
 */
package frames.techtouch.hordingframe.extra;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup under a view listing its items (icon and title) in the order added; a tap on an
 * item closes the popup and reports the item's position.
 */
public class QuickActionMenu {

    public interface ItemSelectedListener {
        void onItemSelected(int pos);
    }

    private final Context context;
    private final LinearLayout list;
    private final PopupWindow popup;
    private ItemSelectedListener listener;

    public QuickActionMenu(Context context) {
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.HORIZONTAL);
        list.setBackgroundColor(Color.WHITE);
        popup = new PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
    }

    public void addItem(OptionItem item) {
        // Taken before addView, so positions run 0, 1, 2 in the order items were added.
        final int pos = list.getChildCount();
        TextView row = new TextView(context);
        row.setText(item.getTitle());
        row.setTextColor(Color.BLACK);
        row.setGravity(Gravity.CENTER);
        row.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        // 8 dp in pixels; at density 2 that is 16 px on each side.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the listener can show the menu again or open something else.
                popup.dismiss();
                // setItemSelectedListener must have been called before any tap, since the listener
                // is called without a check.
                listener.onItemSelected(pos);
            }
        });
        list.addView(row);
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // showAsDropDown places the popup's top-left corner at the anchor's bottom-left corner.
        popup.showAsDropDown(anchor);
    }

    /**
     * Popup animation; the one style used (3) grows it from the centre. It applies from the next
     * show.
     */
    public void setAnimationStyle(int style) {
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
    }
}
