/*
 * Shows each picked path as a thumbnail with a remove control, reading straight from the list it
 * was given. addPath also notifies observers, so a bound HorizontalListView rebuilds. A tap on
 * remove is handed to the hosting GridFolders or GridFolders_VideoMakers screen along with the
 * position and the shared list.
 */
package frames.techtouch.hordingframe.lazylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import frames.techtouch.hordingframe.GridFolders;
import frames.techtouch.hordingframe.GridFolders_VideoMakers;
import frames.techtouch.hordingframe.R;

import java.io.File;
import java.util.List;

/**
 * The strip of picked photos. It works on the host's own selection list, so what it adds or
 * removes is the selection itself.
 */
public class ImageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> paths;

    public ImageListAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when entries are removed.
        return position;
    }

    public void addPath(String path) {
        paths.add(path);
        notifyDataSetChanged();
    }

    /** Removes the first entry equal to path. */
    public void removePath(String path) {
        // Observers are not notified, so a caller that wants the strip redrawn must call
        // notifyDataSetChanged.
        paths.remove(path);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, and a new row is inflated on every call.
        View row = LayoutInflater.from(context).inflate(R.layout.selected_image_row, parent, false);
        // Picasso loads the file off the main thread, then scales and centre-crops it to 150x150.
        Picasso.get().load(new File(paths.get(position))).resize(150, 150).centerCrop()
                .into((ImageView) row.findViewById(R.id.thumbImage));
        // The remove control hands the entry back to the host, which drops it from the selection.
        row.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was built, and the host decides
                // what to drop using it.
                if (context instanceof GridFolders) {
                    ((GridFolders) context).removeImageAt(position, paths);
                }
                if (context instanceof GridFolders_VideoMakers) {
                    ((GridFolders_VideoMakers) context).removeSelectedImage(position, paths);
                }
            }
        });
        return row;
    }
}
