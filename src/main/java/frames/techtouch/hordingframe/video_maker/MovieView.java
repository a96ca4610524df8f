/*
 * What the presenter needs from its screen: the activity, the view that shows each frame, and
 * somewhere to put both menu lists.
 */
package frames.techtouch.hordingframe.video_maker;

import android.app.Activity;

import com.hw.photomovie.render.GLTextureView;

import frames.techtouch.hordingframe.video_maker.widget.FilterItem;
import frames.techtouch.hordingframe.video_maker.widget.TransferItem;

import java.util.List;

/** The screen the presenter draws on and hands its filter and transition lists to. */
public interface MovieView {
    /**
     * Read once in attachView; the presenter uses it for strings, music and the export dialog.
     */
    Activity getActivity();

    GLTextureView getTextureView();

    void setFilterItems(List<FilterItem> items);

    void setTransferItems(List<TransferItem> items);
}
