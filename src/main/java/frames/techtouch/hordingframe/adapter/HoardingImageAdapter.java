/*
 * Lists frame images from drawable resource ids. Each call inflates a hoarding_galleryt_row and
 * draws the resource as the row image's background. The row at HoardingUtils.selectedFrame gets a
 * highlight overlay, and the layout's newa label is always hidden.
 */
package frames.techtouch.hordingframe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import frames.techtouch.hordingframe.R;
import frames.techtouch.hordingframe.helper.HoardingUtils;

public class HoardingImageAdapter extends ArrayAdapter<Integer> {
    Context context;
    private Integer[] images;
    Bitmap bitmap;

    public HoardingImageAdapter(Context context, Integer[] images) {
        super(context, R.layout.hoarding_galleryt_row, images);
        this.context = context;
        this.images = images;
    }

    public View getView(int position,  View convertView,  ViewGroup viewGroup) {
        View row = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hoarding_galleryt_row, viewGroup, false);
        ImageView imageView = row.findViewById(R.id.image2);
        ImageView highlightView = row.findViewById(R.id.image2Up);
        row.findViewById(R.id.newa).setVisibility(View.GONE);
        // Each row is freshly inflated, so rows that are not selected need no reset of the
        // overlay.
        if (HoardingUtils.selectedFrame == position) {
            highlightView.setBackgroundResource(R.drawable.effectsback2);
        }
        imageView.setBackgroundResource(images[position]);
        return row;
    }
}
