/*
 * Routes the bar's four button clicks to a Callback. onFinishInflate wires the buttons once the
 * children exist, and onClick picks the Callback method by the clicked view's id. setCallback must
 * run before the first click, as callback is used without a null check.
 */
package frames.techtouch.hordingframe.video_maker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import frames.techtouch.hordingframe.R;

/** The bar under the movie: export, music, filter and transition buttons. */
public class MovieBottomView extends LinearLayout implements View.OnClickListener {
    /**
     * Implemented by the screen; each method answers one button.
     */
    public interface Callback {
        void onExport();

        void pickAudio();

        void showFilterMenu();

        void showTransferMenu();
    }

    private Callback callback;

    public MovieBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Wired here because the child buttons exist only after inflation.
        findViewById(R.id.movie_export).setOnClickListener(this);
        findViewById(R.id.movie_music).setOnClickListener(this);
        findViewById(R.id.movie_filter).setOnClickListener(this);
        findViewById(R.id.movie_transfer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.movie_export) {
            callback.onExport();
        } else if (v.getId() == R.id.movie_music) {
            callback.pickAudio();
        } else if (v.getId() == R.id.movie_filter) {
            callback.showFilterMenu();
        } else {
            callback.showTransferMenu();
        }
    }
}
