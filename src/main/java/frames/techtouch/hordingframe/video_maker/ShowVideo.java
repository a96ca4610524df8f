/*
 * Plays one video at a time from the shared path list HoardingOpenGallery.videoPaths, starting at
 * HoardingOpenGallery.selectedPosition. position is the current index, and next, pre, share and
 * deleteCurrentVideo all read it. count is a copy of the list size, taken in onCreate and again
 * after each delete. onCreate only prepares the controls and the first URI; playback begins in
 * onResume. A delete goes through a confirmation dialog, removes both the file and its list entry,
 * and sets HoardingUtils.galleryChanged so that onBackPressed reopens the gallery.
 */
package frames.techtouch.hordingframe.video_maker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.BaseAdActivity;
import frames.techtouch.hordingframe.HoardingOpenGallery;
import frames.techtouch.hordingframe.R;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageUtils;

import java.io.File;

public class ShowVideo extends BaseAdActivity{
	ImageView nextButton;
	ImageView previousButton;
	AdView adView;
    Uri videoUri;
    VideoView videoView;
    public int position;
    public int count;
    Dialog dialog;
    
    /**
     * Builds the confirmation from the shared info_dlg layout, relabelling its two buttons as yes
     * and no. Yes deletes before dismissing, so deleteCurrentVideo still sees the dialog's screen
     * state; no only shows an ad if one is loaded.
     */
    private void showDeleteDialog()
	{
		dialog = new Dialog(ShowVideo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.info_dlg);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

		TextView yes = (TextView) dialog.findViewById(R.id.rate);
		TextView no = (TextView) dialog.findViewById(R.id.exit);
		TextView desc = (TextView) dialog.findViewById(R.id.desc);
		TextView top = (TextView) dialog.findViewById(R.id.head);
		desc.setText(getResources().getString(R.string.doyou));
		no.setText(getResources().getString(R.string.no));
		top.setText(getResources().getString(R.string.delete));
		yes.setText(getResources().getString(R.string.yes));
		top.setTextColor(Color.RED);
		yes.setTextColor(Color.RED);
		yes.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				deleteCurrentVideo();
				dialog.dismiss();
			}
		});
		no.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				BaseAdActivity.showAdIfLoaded();
				dialog.dismiss();
			}
		});

        dialog.show();
	}
    
	/**
	 * Takes a View so it can act as a click handler; it only opens the dialog, and nothing is
	 * deleted until yes is pressed.
	 */
	public void delete(View v)
	{
		showDeleteDialog();
	}

	/**
	 * After the removal, position points at the entry that followed the deleted one. With three
	 * videos, deleting index 1 leaves size 2, so position 1 equals size-1: the former third video
	 * plays and next is hidden. Deleting index 0 plays the new index 0 through the last branch.
	 * Deleting index 2 leaves position 2 equal to size 2, so it wraps to 0.
	 */
	public void deleteCurrentVideo() {
		File file = new File(HoardingOpenGallery.videoPaths.get(position));
		// A file that is still there after a failed delete keeps its place in the list.
		if (!file.delete() && file.exists()) {
			Toast.makeText(getApplicationContext(), "Not deleted", Toast.LENGTH_LONG).show();
			return;
		}
		// The list entry is removed only once the file is gone, and count is refreshed so that
		// next() checks against the shorter list.
		HoardingOpenGallery.videoPaths.remove(position);
		count=HoardingOpenGallery.videoPaths.size();
		// With nothing left to show, the screen returns to the gallery, clearing any activities
		// above it, and closes.
		if (HoardingOpenGallery.videoPaths.size() == 0) {
			Intent refresh = new Intent(getApplicationContext(),HoardingOpenGallery.class);
			refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(refresh);
			finish();
		} else {
			if (position == HoardingOpenGallery.videoPaths.size() - 1) {

				// already at last position

				videoUri = Uri.parse(HoardingOpenGallery.videoPaths.get(position));

				Animation slide = AnimationUtils
						.makeInAnimation(ShowVideo.this, false);
				videoView.startAnimation(slide);
				videoView.setVideoURI(videoUri);
				videoView.requestFocus();
				videoView.start();

				nextButton.setVisibility(View.INVISIBLE);
				previousButton.setVisibility(View.VISIBLE);
				
				if(HoardingOpenGallery.videoPaths.size() == 1) {
					nextButton.setVisibility(View.INVISIBLE);
				}

			} else if (position == HoardingOpenGallery.videoPaths.size()) {

				// Removing the last entry leaves position one past the end, so it would fail in
				// get(); it restarts at the first video instead.
				position = 0;

				// the deleted video was the last one, wrap to the first
				videoUri = Uri.parse(HoardingOpenGallery.videoPaths.get(position));

				Animation slide = AnimationUtils.loadAnimation(this,
						R.anim.t_to_l);
				videoView.startAnimation(slide);
				videoView.setVideoURI(videoUri);
				videoView.requestFocus();
				videoView.start();

				nextButton.setVisibility(View.VISIBLE);
				previousButton.setVisibility(View.INVISIBLE);
			} else if (position == HoardingOpenGallery.videoPaths.size() - 1) {
				// already at last position
			} else {
				videoUri = Uri.parse(HoardingOpenGallery.videoPaths.get(position));

				Animation slide = AnimationUtils.makeInAnimation(ShowVideo.this, false);
				videoView.startAnimation(slide);
				videoView.setVideoURI(videoUri);
				videoView.requestFocus();
				videoView.start();
			}
		}
		// A single remaining video needs no navigation, whichever branch ran above.
		if(HoardingOpenGallery.videoPaths.size() == 1) {
			nextButton.setVisibility(View.INVISIBLE);
			previousButton.setVisibility(View.INVISIBLE);
		}
		// onBackPressed reads this flag to decide whether to reopen the gallery.
		HoardingUtils.galleryChanged=true;
		Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_LONG).show();
	}
    
	/**
	 * Steps forward only while a later index exists. For example, count 3 and position 1 becomes
	 * 2; then 2 <= 1 fails, so next is hidden. Previous is shown first because any move forward
	 * leaves an earlier video.
	 */
	public void next(View view) {
        HoardingUtils.getAvailableMemoryMb();
		previousButton.setVisibility(View.VISIBLE);
		if (position < count - 1) {
			position++;

			videoUri = Uri.parse(HoardingOpenGallery.videoPaths.get(position));

			Animation slide = AnimationUtils
					.makeInAnimation(ShowVideo.this, false);
			videoView.startAnimation(slide);
			videoView.setVideoURI(videoUri);
			videoView.requestFocus();
			videoView.start();
		} else if (count == 1) {

			// already at last position
			previousButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			return;
		}
		// Indices up to count-2 still have a successor.
		if (position <= count - 2) {
			nextButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.INVISIBLE);
		}

	}

    @Override
    public void onBackPressed() {
        // Only after a delete does it restart the gallery, with extra "from"="video" and
        // clear-top; in every case this screen finishes.
        if(HoardingUtils.galleryChanged) {
            Intent refresh = new Intent(getApplicationContext(), HoardingOpenGallery.class);
            refresh.putExtra("from", "video");
            refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(refresh);
        }
        finish();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_video);
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        adView = new AdView(ShowVideo.this);
        adContainer.post(new Runnable() {
            @Override
            public void run() {
            	ImageUtils.loadBannerAd(ShowVideo.this, ShowVideo.this, adView, adContainer);
            }
        });
		HoardingUtils.getAvailableMemoryMb();

		// The starting index comes from the gallery's static selection, and count is a snapshot of
		// the list size used for the button bounds.
		position = HoardingOpenGallery.selectedPosition;
        count=HoardingOpenGallery.videoPaths.size();
        videoView = (VideoView) findViewById(R.id.videoView1);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);

		// The URI is only stored here; onResume, which follows onCreate, loads and starts it.
		videoUri = Uri.parse(HoardingOpenGallery.videoPaths.get(position));

		videoView.setMediaController(mediaController);

        nextButton = (ImageView) findViewById(R.id.nextImage);
		previousButton = (ImageView) findViewById(R.id.preImage);

		// With a single video, position 0 also equals count-1, so both buttons end up hidden.
		if (position == 0) {
			previousButton.setVisibility(View.INVISIBLE);
		}

		if (position == count - 1) {
			nextButton.setVisibility(View.INVISIBLE);
		}
	}

	 @Override
	 protected void onPause() {
        adView.pause();
    	super.onPause();
	 }

	@Override
	protected void onResume() {
        super.onResume();
        adView.resume();
		// Reloading videoUri on every resume restarts the current video from the beginning after
		// the screen returns.
		videoView.setVideoURI(videoUri);
		videoView.requestFocus();
		videoView.start();
	}

	/**
	 * Steps back while position is at least 1. For example, position 1 becomes 0, so previous is
	 * hidden. Next is shown first because any move back leaves a later video, unless count is 1.
	 */
	public void pre(View view) {
        HoardingUtils.getAvailableMemoryMb();
		nextButton.setVisibility(View.VISIBLE);
		if (position >= 1) {
			position--;
			videoUri = Uri.parse(HoardingOpenGallery.videoPaths.get(position));

			Animation slide = AnimationUtils.loadAnimation(this,
					R.anim.t_to_l);
			videoView.startAnimation(slide);
			videoView.setVideoURI(videoUri);
			videoView.requestFocus();
			videoView.start();
		}
		if (position > 0) {
			previousButton.setVisibility(View.VISIBLE);
		} else if (count == 1) {
			// only one video left
			previousButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		} else if (position == 0) {
			// already at first position
			previousButton.setVisibility(View.INVISIBLE);
		}

	}

	public void share(View v) {

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("video/*");
		sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Hoarding Photo Frames");
		sharingIntent.putExtra(Intent.EXTRA_TEXT,"http://share.example/app");
		// Shares the current video through the app's file provider.
		sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider",
				new File(HoardingOpenGallery.videoPaths.get(position))));
		// The read grant lets the chosen app open the content URI built from the
		// "<package>.provider" authority.
		sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(sharingIntent, "Share Video File"));

	}
}
