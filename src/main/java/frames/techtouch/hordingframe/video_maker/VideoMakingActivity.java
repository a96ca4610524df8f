/*
 * Builds a slideshow movie from chosen photos and music and hands the rendering, filters,
 * transitions and export to MoviePresenter, which receives this activity as its MovieView through
 * attachView. Photos come from GridFolders_VideoMakers (request 2000) and go to
 * presenter.loadPhotos together with the playback controls it updates. Music comes from the system
 * audio picker (234) or the trim screen (202). Until photos arrive, the add placeholder stays
 * visible and warnIfAddVisible blocks export, audio, filters and transitions. The filter and
 * transition menus are inflated from stubs on first use and closed by a tap above them, by Back or
 * by hide().
 */
package frames.techtouch.hordingframe.video_maker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdView;
import com.hw.photomovie.render.GLTextureView;

import frames.techtouch.hordingframe.BaseAdActivity;
import frames.techtouch.hordingframe.GridFolders_VideoMakers;
import frames.techtouch.hordingframe.HoardingApplication;
import frames.techtouch.hordingframe.MainScreen;
import frames.techtouch.hordingframe.R;
import frames.techtouch.hordingframe.helper.ImageUtils;
import frames.techtouch.hordingframe.trim_music.RingdroidEditActivity;
import frames.techtouch.hordingframe.video_maker.widget.FilterItem;
import frames.techtouch.hordingframe.video_maker.widget.MovieBottomView;
import frames.techtouch.hordingframe.video_maker.widget.MovieFilterView;
import frames.techtouch.hordingframe.video_maker.widget.MovieTransferView;
import frames.techtouch.hordingframe.video_maker.widget.TransferItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoMakingActivity extends BaseAdActivity implements MovieView, MovieBottomView.Callback {

    /**
     * Created with the activity, but it only gets its view in onCreate through attachView, which
     * runs before any callback can reach it.
     */
    private MoviePresenter presenter = new MoviePresenter();

    private GLTextureView textureView;
    private MovieBottomView bottomView;
    private MovieFilterView filterView;
    private View movieAddView;
    private MovieTransferView transferView;

    private SeekBar seekBar;
    private Button playButton;
    private TextView cutTextView, durationTextView;
    private TextView elapsedTextView;
    AdView adView;
    private LinearLayout seekbarLayout;
    Uri mediaUri;

    private List<FilterItem> filterItems;
    private List<TransferItem> transferItems;
    private View addFloatView;
    private Timer galleryTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        movie.support.res.util.AppResourceHolder.getInstance().init(getResources());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);


        FrameLayout adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(VideoMakingActivity.this);
        adContainer.post(new Runnable() {
            @Override
            public void run() {
            	ImageUtils.loadBannerAd(VideoMakingActivity.this, VideoMakingActivity.this, adView, adContainer);
            }
        });

        textureView = findViewById(R.id.gl_texture);
        bottomView = findViewById(R.id.movie_bottom_layout);
        movieAddView = findViewById(R.id.movie_add);
        seekBar = findViewById(R.id.seekbar);

        playButton = findViewById(R.id.play);
        cutTextView = findViewById(R.id.cut);
        elapsedTextView = findViewById(R.id.textView);
        durationTextView = findViewById(R.id.textViewForward);
        seekbarLayout = findViewById(R.id.seekbarLayout);
        addFloatView = findViewById(R.id.movie_add_float);

        // Attaching comes before the default music is set. If the ringtone.mp3 asset cannot be
        // opened, the error is logged and no default is set.
        presenter.attachView(this);
        try {
            AssetFileDescriptor afd = getAssets().openFd("ringtone.mp3");
            presenter.setDefaultMusic(afd);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bottomView.setCallback(this);
        // One listener serves both the large placeholder and the floating add button, so both
        // follow the same wait-for-scan path.
        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGalleryOrWait();
            }
        };
        movieAddView.setOnClickListener(addListener);
        addFloatView.setOnClickListener(addListener);

        // Clears a static value that may be left from an earlier screen, so cut() starts out
        // without the "data" extra.
        if(MoviePresenter.pendingUri != null) {
            MoviePresenter.pendingUri = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also stops any pending wait for the media scan, so no picker opens after the screen is
        // gone.
        presenter.destroy();
        adView.destroy();
        // A wait for the media scan ends with the screen.
        if (galleryTimer != null) {
            galleryTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
        textureView.onPause();
        adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        textureView.onResume();
        adView.resume();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onExport() {
        if (warnIfAddVisible()) {
            return;
        }
        playButton.setBackgroundResource(R.drawable.play);
        // The interstitial from BaseAdActivity is passed so the presenter can use it around
        // export.
        presenter.exportVideo(BaseAdActivity.getAdInterstitial());
    }

    @Override
    public void pickAudio() {
        if (warnIfAddVisible()) {
            return;
        }
        playButton.setBackgroundResource(R.drawable.play);
        // The action set first is replaced by ACTION_GET_CONTENT; the chosen audio comes back in
        // onActivityResult under request 234.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 234);
    }

    @Override
    public void setFilterItems(List<FilterItem> items) {
        this.filterItems = items;
    }

    @Override
    public void setTransferItems(List<TransferItem> items) {
        this.transferItems = items;
    }

    @Override
    public GLTextureView getTextureView() {
        return textureView;
    }

    @Override
    public void showFilterMenu() {
        if (warnIfAddVisible()) {
            return;
        }
        // Inflated only once, since a ViewStub replaces itself. It is set to GONE so that show()
        // starts from hidden. It takes filterItems as last stored by setFilterItems; later calls
        // to that setter only update the field, not this view.
        if (filterView == null) {
            ViewStub stub = findViewById(R.id.movie_menu_filter_stub);
            filterView = (MovieFilterView) stub.inflate();
            filterView.setVisibility(View.GONE);
            filterView.setItemList(filterItems);
            filterView.setFilterCallback(presenter);
        }
        bottomView.setVisibility(View.GONE);
        filterView.show();
    }

    @Override
    public void showTransferMenu() {
        if (warnIfAddVisible()) {
            return;
        }
        // Lazily inflated the same way as the filter menu, with transferItems as stored at that
        // moment.
        if (transferView == null) {
            ViewStub stub = findViewById(R.id.movie_menu_transfer_stub);
            transferView = (MovieTransferView) stub.inflate();
            transferView.setVisibility(View.GONE);
            transferView.setItemList(transferItems);
            transferView.setTransferCallback(presenter);
        }
        bottomView.setVisibility(View.GONE);
        transferView.show();
    }

    public void cut(View v) {
        playButton.setBackgroundResource(R.drawable.play);
        Intent intent = new Intent(this, RingdroidEditActivity.class);
        // The trim screen gets the "data" extra only when pendingUri is set; mediaUri is the audio
        // last picked under request 234.
        if (MoviePresenter.pendingUri != null) {
            intent.putExtra("data", mediaUri.toString());
        }
        startActivityForResult(intent, 202);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press above an open menu, the menu closes, the bottom bar returns, and the event is
        // consumed, so the tap does not also reach the views beneath. The filter menu is checked
        // first.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (filterView != null && filterView.getVisibility() == View.VISIBLE && !isTouchInside(filterView, ev)) {
                filterView.hide();
                bottomView.setVisibility(View.VISIBLE);
                return true;
            } else if (transferView != null && transferView.getVisibility() == View.VISIBLE && !isTouchInside(transferView, ev)) {
                transferView.hide();
                bottomView.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does what Back does while a menu is open, but never closes the screen.
     */
    public void hide(View v) {
        if (filterView != null && filterView.getVisibility() == View.VISIBLE) {
            filterView.hide();
        } else if (transferView != null && transferView.getVisibility() == View.VISIBLE) {
            transferView.hide();
        } else {
            return;
        }
        bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (filterView != null && filterView.getVisibility() == View.VISIBLE) {
            filterView.hide();
        } else if (transferView != null && transferView.getVisibility() == View.VISIBLE) {
            transferView.hide();
        } else {
            finish();
            return;
        }
        bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 234 is the audio picker, 202 the trimmer, 2000 the photo picker. A picked
        // track is stored in mediaUri for cut() and shows the cut control.
        if (resultCode == RESULT_OK && requestCode == 234) {
            final Uri mp3Uri = data.getData();
            mediaUri = mp3Uri;
            cutTextView.setVisibility(View.VISIBLE);
            playButton.setBackgroundResource(R.drawable.play);
            presenter.setMusic(mp3Uri);
        } else if (resultCode == RESULT_OK && requestCode == 202) {
            if (data != null) {
                Uri trimmedUri = data.getData();
                if (trimmedUri != null) {
                    presenter.setMusic(trimmedUri);
                }
                playButton.setBackgroundResource(R.drawable.play);
            }
        } else if (resultCode == RESULT_OK && requestCode == 2000) {
            if (data != null) {
                // The names under "MESSAGE" are passed together with the seek bar, text views and
                // play button, which the presenter drives during playback.
                ArrayList<String> selectedNames = data.getStringArrayListExtra("MESSAGE");
                presenter.loadPhotos(selectedNames, seekBar, elapsedTextView, playButton,
                        seekbarLayout, durationTextView);
                // Hiding the placeholder is what lifts the warnIfAddVisible guard on the other
                // actions.
                addFloatView.setVisibility(View.VISIBLE);
                movieAddView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isTouchInside(View v, MotionEvent event) {
        int[] location = new int[2];
        // The window position is compared with the raw screen Y of the touch.
        v.getLocationInWindow(location);
        // only the top edge is checked: a touch below it counts as inside
        return event.getRawY() > location[1];
    }

    /**
     * Returns true, after a toast, while the placeholder is visible, meaning no photos have been
     * loaded yet.
     */
    private boolean warnIfAddVisible() {
        if (movieAddView.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, getResources().getString(R.string.atleast), Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    private void openGalleryOrWait() {
        // When isScanStarted() is true, the picker waits for the media scan. Otherwise it opens at
        // once.
        if (MainScreen.isScanStarted()) {
            startGalleryWhenReady();
        } else {
            startActivityForResult(new Intent(this, GridFolders_VideoMakers.class), 2000);
        }
    }

    /**
     * Progress is shown with 1 and cleared with 0. The timer is kept in galleryTimer so that
     * onDestroy can cancel it. With an initial delay of 0 and a period of 1000 ms, the first check
     * runs at once.
     */
    void startGalleryWhenReady() {
        showProgress(1);
        final Timer timer = galleryTimer = new Timer();
        // Polls once a second from the timer thread but checks the flags on the UI thread. The
        // timer is cancelled once both scan flags are true, or when the screen is destroyed.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A check already queued when the screen was destroyed opens nothing.
                        if (!isDestroyed() && HoardingApplication.getInstance().scanStarted
                                && HoardingApplication.getInstance().scanFinished) {
                            showProgress(0);
                            timer.cancel();
                            Intent i = new Intent(VideoMakingActivity.this, GridFolders_VideoMakers.class);
                            startActivityForResult(i, 2000);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    static {
        // Runs once, when the class loads, before any instance exists, so vector drawables can
        // load from resources through the compat library.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
