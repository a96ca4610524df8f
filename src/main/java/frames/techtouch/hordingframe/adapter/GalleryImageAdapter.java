/*
 * Shows image file paths as a grid of 250x250 centre-cropped thumbnails. On a tap it hands the
 * full path list, the tapped position and the holder's item id to the GalleryImages host through
 * onImagePicked. It uses the same grid_grid_row layout as the multi-select grid, but hides that
 * layout's selection overlay and count on every bind.
 */
package frames.techtouch.hordingframe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import frames.techtouch.hordingframe.GalleryImages;
import frames.techtouch.hordingframe.R;

import java.io.File;
import java.util.List;

public class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.ImageViewHolder> {
    private Context context;

    /**
     * Used by reference for both binding and clicks, so the list the host passed in is the one
     * sent back in onImagePicked.
     */
    private List<String> paths;

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView countText;
        ImageView upperImage;
        ImageView thumbImage;


        public ImageViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            countText = (TextView) itemView.findViewById(R.id.count);
            thumbImage = (ImageView) itemView.findViewById(R.id.thumbImage);
            upperImage = (ImageView) itemView.findViewById(R.id.UperImage);
        }

        @Override
        public void onClick(View view) {
            // The context is cast to GalleryImages without a check, so a tap under any other host
            // throws ClassCastException. This adapter declares no stable ids, so getItemId yields
            // RecyclerView.NO_ID.
            int selectedPosition = getAdapterPosition();
            ((GalleryImages) context).onImagePicked(paths, selectedPosition, getItemId());
        }
    }

    public GalleryImageAdapter(Context context, List<String> paths) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }


    @Override
    public void onBindViewHolder(final ImageViewHolder imageViewHolder, int position) {
        final String path = paths.get(position);
        // This grid has no selection, so the layout's overlay and count are hidden on every bind.
        imageViewHolder.upperImage.setVisibility(View.GONE);
        imageViewHolder.countText.setVisibility(View.GONE);
        RequestCreator creator = Picasso.get().load(new File(paths.get(position)));
        creator.resize(250, 250);
        creator.centerCrop();
        creator.into(imageViewHolder.thumbImage);

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_grid_row, parent, false);

        return new ImageViewHolder(itemView);
    }

}
