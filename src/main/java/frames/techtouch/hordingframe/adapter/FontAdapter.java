/*
 * Backs a font picker spinner. Each position shows its label from fontLabels drawn in its own
 * typeface: white at 20sp in the closed view and black at 17sp in the drop-down. Both views take
 * their TextView from ArrayAdapter with the grid_item layout, so that layout's root must be a
 * TextView. fontIds sets the item count, and fontLabels is read at the same positions.
 */
package frames.techtouch.hordingframe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import frames.techtouch.hordingframe.R;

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

    /**
     * The view comes through super, which may hand back a recycled convertView. That is why
     * gravity, colour, size, text and typeface are all set again on every call.
     */
    public View getDropDownView(int position,  View convertView,  ViewGroup parent) {
        Typeface typeface;
        View dropDownView = super.getDropDownView(position, convertView, parent);
        TextView textView = (TextView) dropDownView;
        textView.setGravity(Gravity.CENTER);
        // setSingleLine(false) lets a long label wrap in the list instead of being cut to one
        // line.
        textView.setSingleLine(false);
        // The drop-down list is black on the spinner's popup; the closed view uses white.
        textView.setTextColor(Color.BLACK);
        textView.setText(fontLabels[position]);
        textView.setTextSize(17.0f);
        // Positions 0 and 1 use built-in typefaces and never read fontIds. Every other position
        // loads font resource fontIds[position] through ResourcesCompat.
        if (position == 0) {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        } else if (position == 1) {
            typeface = Typeface.create("italic", Typeface.BOLD_ITALIC);
        } else {
            // getFont loads the font resource synchronously on the calling thread and throws
            // Resources.NotFoundException if the id is not found.
            typeface = ResourcesCompat.getFont(context, fontIds[position]);
        }
        textView.setTypeface(typeface);
        return dropDownView;
    }

    public View getView(int position,  View convertView,  ViewGroup parent) {
        Typeface typeface;
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view;
        textView.setTextSize(20.0f);
        textView.setTextColor(Color.WHITE);
        textView.setText(fontLabels[position]);
        textView.setGravity(Gravity.CENTER);
        // This is the same mapping as the drop-down with the branches reordered: 0 is
        // sans-serif-medium, 1 is bold italic, and every other position is loaded from fontIds.
        if (position == 0) {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        } else if (position != 1) {
            typeface = ResourcesCompat.getFont(context, fontIds[position]);
        } else {
            typeface = Typeface.create("italic", Typeface.BOLD_ITALIC);
        }
        textView.setTypeface(typeface);
        return view;
    }
}
