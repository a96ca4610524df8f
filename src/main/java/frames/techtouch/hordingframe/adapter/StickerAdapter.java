/*
 * Lists stickers by drawable resource id. Each call inflates a new sticker_row and sets the
 * resource as the row's image. The row at HoardingUtils.selectedStickerPosition gets a highlight
 * overlay, and other rows show none because each row is freshly inflated.
 */
package frames.techtouch.hordingframe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import frames.techtouch.hordingframe.R;
import frames.techtouch.hordingframe.helper.HoardingUtils;

public class StickerAdapter extends ArrayAdapter<Integer> {
    Context context;
    private Integer[] stickers;

    public StickerAdapter(Context context, Integer[] stickers) {
        super(context, R.layout.sticker_row, stickers);
        this.context = context;
        this.stickers = stickers;
    }

    @SuppressLint({"ViewHolder"})
    public View getView(int position,  View convertView,  ViewGroup parent) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sticker_row, parent, false);
        ImageView imageView = view.findViewById(R.id.image2);
        ImageView highlightView = view.findViewById(R.id.image2Up);
        if (HoardingUtils.selectedStickerPosition == position) {
            highlightView.setBackgroundResource(R.drawable.effectsback2);
        }
        // ArrayAdapter counts the same stickers array, so every position it asks for has a
        // resource id.
        imageView.setImageResource(stickers[position]);
        return view;
    }
}
