/*
 * Shows one RecyclerView row per image folder, with a 200x200 centre-cropped thumbnail of the
 * folder's first image, the last segment of the folder's path and its image count. A tap on a row
 * reports the row's adapter position through selectFolder to whichever of GridFolders,
 * GridFolders_VideoMakers or GalleryImages the context is. The open folder's row is highlighted
 * from the shared ImageScaler.folderIndex, which this adapter reads but never writes. A change
 * there shows only after rows are rebound.
 */
package frames.techtouch.hordingframe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import frames.techtouch.hordingframe.GalleryImages;
import frames.techtouch.hordingframe.GridFolders;
import frames.techtouch.hordingframe.GridFolders_VideoMakers;
import frames.techtouch.hordingframe.R;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.lazylist.FolderItem;

import java.io.File;
import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    Context context;
    View currentView;
    /**
     * Held by reference, not copied, so getItemCount and each bind read the list as it stands at
     * that moment.
     */
    private ArrayList<FolderItem> folders;

    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        ImageView thumbImage;
        LinearLayout layout;

        public FolderViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameText = (TextView) itemView.findViewById(R.id.text);
            thumbImage = (ImageView) itemView.findViewById(R.id.image2);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is not
            // bound to a position, and that value is forwarded unchanged.
            int selectedPosition = getAdapterPosition();
            // The checks are independent ifs, so only the host that matches the context's class is
            // called. Any other context ignores the tap.
            if (context instanceof GridFolders) {
                ((GridFolders) context).selectFolder(selectedPosition);
            }
            if (context instanceof GridFolders_VideoMakers) {
                ((GridFolders_VideoMakers) context).selectFolder(selectedPosition);
            }
            if (context instanceof GalleryImages) {
                ((GalleryImages) context).selectFolder(selectedPosition);
            }
        }
    }

    public FolderAdapter(Context context, ArrayList<FolderItem> folderItems) {
        this.context = context;
        folders = folderItems;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder folderViewHolder, int position) {
        try {
            ArrayList<String> images = folders.get(position).images;
            // A folder with no images skips all binding, so no thumbnail, name or background is
            // set for its row.
            if (images.size() >= 1) {
                String path = images.get(0);
                RequestCreator creator = Picasso.get().load(new File(path));
                creator.resize(200, 200);
                creator.centerCrop();
                creator.into(folderViewHolder.thumbImage);
                // The label is the text after the last '/' followed by the count in brackets.
                // Example: path /storage/DCIM/Camera with count 12 gives Camera(12). A path
                // without '/' keeps the whole path, because lastIndexOf returns -1 and the
                // substring starts at 0.
                folderViewHolder.nameText.setText(folders.get(position).path.substring(folders.get(position).path.lastIndexOf("/") + 1, folders.get(position).path.length()) + "(" + folders.get(position).count + ")");
                // The row of the open folder (ImageScaler.folderIndex) is light grey. Every other row is
                // reset to transparent because holders are recycled.
                if (ImageScaler.folderIndex == position) {
                    folderViewHolder.layout.setBackgroundColor(Color.LTGRAY);
                } else {
                    folderViewHolder.layout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        } catch (Exception e) {
            // Any exception while binding is logged, and the row keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // currentView holds only the most recently inflated row.
        currentView = LayoutInflater.from(parent.getContext()).inflate( R.layout.back_row2, parent, false);
        return new FolderViewHolder(currentView);
    }

}
