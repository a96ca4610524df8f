/*
 * Drives a multi-select grid of image thumbnails. Each bind counts how often the cell's path
 * occurs in the host's selection list and shows that count over the thumbnail. Taps go to the
 * hosting GridFolders or GridFolders_VideoMakers together with the path list, the position and the
 * cell's dimmer TextView. When selectedPosition is set and the grid is rebound, that cell briefly
 * flashes the total selection size; the adapter then clears the position and rebinds everything.
 */
package frames.techtouch.hordingframe.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import frames.techtouch.hordingframe.GridFolders;
import frames.techtouch.hordingframe.GridFolders_VideoMakers;
import frames.techtouch.hordingframe.HoardingApplication;
import frames.techtouch.hordingframe.R;

import java.io.File;
import java.util.List;

/**
 * Multi-select image grid. Selection lives in HoardingApplication's selectedPaths (recentPaths
 * for the video picker), where the same path may appear more than once.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageGridViewHolder> {
    /**
     * Scratch counter shared by every bind. It is reset at the start of onBindViewHolder and has
     * meaning only during that call.
     */
    int selectedCount;
    /**
     * -1 means no cell should flash. Any other value is the adapter position that flashes on its
     * next bind.
     */
    int selectedPosition = -1;

    private Context context;

    private List<String> paths;

    public class ImageGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView countText;
        TextView countDimmerText;
        ImageView thumbImage;
        ImageView upperImage;


        public ImageGridViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            countText = (TextView) itemView.findViewById(R.id.count);
            countDimmerText = (TextView) itemView.findViewById(R.id.countDimmer);
            thumbImage = (ImageView) itemView.findViewById(R.id.thumbImage);
            upperImage = (ImageView) itemView.findViewById(R.id.UperImage);
        }

        @Override
        public void onClick(View view) {
            int selectedPosition = getAdapterPosition();

            // The checks are independent, so only the matching host handles the tap. That host
            // also receives this cell's countDimmerText view.
            if(context instanceof GridFolders){
                ( (GridFolders) context).onImageClick(paths, selectedPosition,countDimmerText,getItemId());
            }
            if(context instanceof GridFolders_VideoMakers){
                ( (GridFolders_VideoMakers) context).onImageSelected(paths, selectedPosition,countDimmerText,getItemId());
            }
        }
    }

    public ImageGridAdapter(Context context, List<String> paths) {
        this.paths = paths;
        this.context = context;

        selectedPosition = -1;

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Shows picks().size(), the size of the whole selection, not this cell's count. Example: with
     * three picks the dimmer reads 3.
     */
    public void flashCount(final int position, final TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText("" + picks().size());

        // new Handler() binds to the calling thread's Looper, which here is the thread binding
        // views, so the runnable runs on that same thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                textView.setVisibility(View.GONE);
                // Clearing selectedPosition before notifyDataSetChanged is what ends the flash.
                // Without it, the rebind would call flashCount again and repeat every 100 ms.
                selectedPosition = -1;
                notifyDataSetChanged();
            }
        };

        handler.postDelayed(runnable, 100);
    }
    @Override
    public void onBindViewHolder(final ImageGridViewHolder imageViewHolder, int position) {
        final String path = paths.get(position);
        // All overlays start hidden because holders are recycled. The loop below turns them back
        // on only for selected paths.
        imageViewHolder.upperImage.setVisibility(View.GONE);
        imageViewHolder.countText.setVisibility(View.GONE);
        imageViewHolder.countDimmerText.setVisibility(View.GONE);

        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                flashCount(position, imageViewHolder.countDimmerText);
            }
        }

        // Recounted for each cell. After the loop the badge shows how many times path occurs in
        // the selection. Example: with selectedPaths [a, b, a], binding a shows "2".
        selectedCount = 0;

        for (int i = 0; i < picks().size(); i++) {
            if (picks().get(i).equals(path)) {
                selectedCount++;

                imageViewHolder.upperImage.setVisibility(View.VISIBLE);
                imageViewHolder.countText.setVisibility(View.VISIBLE);
                imageViewHolder.countText.setText("" + selectedCount);

            }
        }

        RequestCreator creator = Picasso.get().load(new File(paths.get(position)));
        creator.resize(250, 250);
        creator.centerCrop();
        creator.into(imageViewHolder.thumbImage);

    }

    @Override
    public ImageGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_grid_row, parent, false);

        return new ImageGridViewHolder(itemView);
    }
    /** The host's selection: the video picker keeps its picks in recentPaths. */
    private List<String> picks() {
        return context instanceof GridFolders_VideoMakers ? HoardingApplication.getInstance().recentPaths : HoardingApplication.getInstance().selectedPaths;
    }
    /**
     * Only stores the position. Nothing is redrawn until a rebind happens.
     */
    public void setSelectedPosition(int position)
    {
        this.selectedPosition = position;
    }

}
