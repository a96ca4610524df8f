/*
 * A MovieMenuView of TransferItems that labels each button with the item's name and passes the
 * clicked item to the TransferCallback the presenter implements.
 */
package frames.techtouch.hordingframe.video_maker.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The transition menu. */
public class MovieTransferView extends MovieMenuView<TransferItem> {
    public interface TransferCallback {
        void onTransferSelect(TransferItem item);
    }

    private TransferCallback callback;

    public MovieTransferView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needed before the first click, as onItemSelect calls it unchecked.
     */
    public void setTransferCallback(TransferCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String getName(TransferItem item) {
        return item.name;
    }

    @Override
    protected void onItemSelect(TransferItem item) {
        callback.onTransferSelect(item);
    }
}
