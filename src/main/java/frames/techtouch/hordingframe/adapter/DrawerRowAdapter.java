/*
 * Builds the rows of a list of drawer entries. Each row pairs the label at a position with the
 * icon at the same position in HoardingUtils.toolIcons. ArrayAdapter takes the count from items,
 * and getView inflates a new drawerow layout on every call.
 */
package frames.techtouch.hordingframe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import frames.techtouch.hordingframe.R;
import frames.techtouch.hordingframe.helper.HoardingUtils;

public class DrawerRowAdapter extends ArrayAdapter<String> {
    Context context;
    public String[] items;

    public DrawerRowAdapter(Context context, String[] items) {
        super(context, R.layout.drawerow, items);
        this.context = context;
        this.items = items;
    }

    @SuppressLint({"NewApi", "ViewHolder"})
    public View getView(int position,  View convertView,  ViewGroup viewGroup) {
        System.gc();
        View row = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drawerow, viewGroup, false);
        TextView textView = (TextView) row.findViewById(R.id.texts);
        ImageView iconView = (ImageView) row.findViewById(R.id.icon);
        textView.setText(this.items[position]);
        // Icons are matched to labels by index, so toolIcons needs at least as many entries as
        // items. A shorter array throws ArrayIndexOutOfBoundsException for the extra rows.
        iconView.setImageResource(HoardingUtils.toolIcons[position]);
        return row;
    }
}
