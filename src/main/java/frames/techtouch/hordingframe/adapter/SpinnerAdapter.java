package frames.techtouch.hordingframe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import frames.techtouch.hordingframe.R;
import frames.techtouch.hordingframe.helper.HoardingUtils;

/**
 * Spinner of labels. Each label pairs with the icon at the same index in
 * HoardingUtils.shapeResources, which must be at least as long as labels.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {
    Context context;
    String[] labels;

    public SpinnerAdapter(Context context, String[] labels) {
        super(context, R.layout.spinner_text_view, labels);
        this.context = context;
        this.labels = labels;
    }

    /**
     * Drop-down rows show icon and text in 17sp white, with gravity 16 (CENTER_VERTICAL) and 10px
     * top padding.
     */
    public View getDropDownView(int i,  View convertView,  ViewGroup viewGroup) {
        View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.spinner_text_view, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.spinnerText);
        textView.setText(labels[i]);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imageIcon);
        textView.setTextSize(17.0f);
        imageView.setImageResource(HoardingUtils.shapeResources[i]);
        // -1 is 0xFFFFFFFF, opaque white.
        textView.setTextColor(-1);
        textView.setGravity(16);
        inflate.setPadding(0, 10, 0, 0);
        // Alpha 0x33 is about 20% opacity over a light grey.
        inflate.setBackgroundColor(Color.parseColor("#33F0F0F0"));
        return inflate;
    }

    /**
     * The closed spinner sets only the label, in 15sp with gravity 17 (CENTER). The icon view
     * keeps whatever the layout defines.
     */
    public View getView(int i,  View convertView,  ViewGroup viewGroup) {
        View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.spinner_text_view, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.spinnerText);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imageIcon);
        textView.setText(labels[i]);
        textView.setTextSize(15.0f);
        textView.setTextColor(-1);
        textView.setGravity(17);
        return inflate;
    }
}
