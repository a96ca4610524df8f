/*
 * Backs a spinner of shapes. The closed view shows the selected label, and each drop-down row
 * shows a label with the icon at the same position in HoardingUtils.shapeResources. Both views
 * inflate a fresh spinner_text_view row on each call.
 */
package frames.techtouch.hordingframe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import frames.techtouch.hordingframe.R;
import frames.techtouch.hordingframe.helper.HoardingUtils;

public class SpinnerAdapter extends ArrayAdapter<String> {
    Context context;
    /**
     * Parallel to HoardingUtils.shapeResources. That array needs at least labels.length entries,
     * or the drop-down throws ArrayIndexOutOfBoundsException.
     */
    String[] labels;

    public SpinnerAdapter(Context context, String[] labels) {
        super(context, R.layout.spinner_text_view, labels);
        this.context = context;
        this.labels = labels;
    }

    /**
     * Drop-down rows show icon and text in 17sp white, centred vertically, with 10px top padding.
     */
    public View getDropDownView(int position,  View convertView,  ViewGroup viewGroup) {
        // Inflated against the parent but not attached to it, so the spinner itself places the
        // row.
        View row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_text_view, viewGroup, false);
        TextView textView = row.findViewById(R.id.spinnerText);
        textView.setText(labels[position]);
        ImageView imageView = row.findViewById(R.id.imageIcon);
        textView.setTextSize(17.0f);
        imageView.setImageResource(HoardingUtils.shapeResources[position]);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // setPadding takes pixels, so the size of the top gap varies with screen density.
        row.setPadding(0, 10, 0, 0);
        row.setBackgroundColor(Color.parseColor("#33F0F0F0"));
        return row;
    }

    /**
     * The closed spinner sets only the label, in 15sp and centred. The icon view keeps whatever
     * the layout defines.
     */
    public View getView(int position,  View convertView,  ViewGroup viewGroup) {
        View row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_text_view, viewGroup, false);
        TextView textView = row.findViewById(R.id.spinnerText);
        textView.setText(labels[position]);
        textView.setTextSize(15.0f);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        return row;
    }
}
