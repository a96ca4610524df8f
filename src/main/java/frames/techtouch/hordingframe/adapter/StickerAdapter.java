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

/**
 * Sticker grid. Each cell shows stickers[i].
 */
public class StickerAdapter extends ArrayAdapter<Integer> {
    Context context;
    private Integer[] stickers;

    public StickerAdapter(Context context, Integer[] stickers) {
        super(context, R.layout.sticker_row, stickers);
        this.context = context;
        this.stickers = stickers;
    }

    @SuppressLint({"ViewHolder"})
    public View getView(int i,  View convertView,  ViewGroup viewGroup) {
        // Inflated fresh on every call, so the highlight never carries over from a recycled view.
        View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.sticker_row, viewGroup, false);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.image2);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.image2Up);
        // Only the cell equal to HoardingUtils.selectedStickerPosition gets the highlight
        // background.
        if (HoardingUtils.selectedStickerPosition == i) {
            imageView2.setBackgroundResource(R.drawable.effectsback2);
        }
        imageView.setImageResource(stickers[i]);
        return inflate;
    }
}
