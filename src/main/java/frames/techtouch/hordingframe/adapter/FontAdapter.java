package frames.techtouch.hordingframe.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import frames.techtouch.hordingframe.R;

/**
 * Font picker. fontIds and fontLabels are parallel arrays indexed by position.
 */
public class FontAdapter extends ArrayAdapter<Integer> {
    Context context;
    Integer[] fontIds;
    String[] fontLabels;

    public FontAdapter(Context context, Integer[] fontIds, String[] fontLabels) {
        super(context, R.layout.grid_item, fontIds);
        this.context = context;
        this.fontIds = fontIds;
        this.fontLabels = fontLabels;
    }

    public View getDropDownView(int i,  View convertView,  ViewGroup viewGroup) {
        Typeface typeface;
        // The grid_item layout root must be a TextView, because the inherited view is cast to one
        // directly.
        View dropDownView = super.getDropDownView(i, convertView, viewGroup);
        TextView textView = (TextView) dropDownView;
        textView.setGravity(17);
        textView.setSingleLine(false);
        // -16777216 is 0xFF000000, opaque black, used for the drop-down list. The closed view uses
        // white.
        textView.setTextColor(-16777216);
        textView.setText(fontLabels[i]);
        textView.setTextSize(17.0f);
        // Positions 0 and 1 use built-in typefaces and never read fontIds. Style 3 is BOLD_ITALIC.
        // Every other position loads font resource fontIds[i] through ResourcesCompat.
        if (i == 0) {
            typeface = Typeface.create("sans-serif-medium", 0);
        } else if (i == 1) {
            typeface = Typeface.create("italic", 3);
        } else {
            typeface = ResourcesCompat.getFont(context, fontIds[i].intValue());
        }
        textView.setTypeface(typeface);
        return dropDownView;
    }

    public View getView(int i,  View convertView,  ViewGroup viewGroup) {
        Typeface typeface;
        View view2 = super.getView(i, convertView, viewGroup);
        TextView textView = (TextView) view2;
        textView.setTextSize(20.0f);
        textView.setTextColor(-1);
        textView.setText(fontLabels[i]);
        textView.setGravity(17);
        // Same mapping as the drop-down, with the branches written in a different order.
        if (i == 0) {
            typeface = Typeface.create("sans-serif-medium", 0);
        } else if (i != 1) {
            typeface = ResourcesCompat.getFont(context, fontIds[i].intValue());
        } else {
            typeface = Typeface.create("italic", 3);
        }
        textView.setTypeface(typeface);
        return view2;
    }
}
