/*
 * Lets the user apply GPU image filters to the application's shared preview bitmap, then share or
 * save the result. onStart fills the filter row, and each chosen filter goes through applyFilter
 * and the seek bar adjusts it. Share and save each capture the rendered view on a background task
 * at the preview bitmap's size. Save writes the capture back as the preview, then sets flags that
 * depend on the "from" extra before finishing. The static source field set in onCreate decides
 * these flags, what cancel does and whether the mirror button shows.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.gpuimage.GPUImageFilter;
import frames.techtouch.hordingframe.gpuimage.GPUImageView;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.helper.ImageUtils;
import frames.techtouch.hordingframe.sample.FilterTools;
import frames.techtouch.hordingframe.sample.FilterTools.FilterAdjuster;
import frames.techtouch.hordingframe.sample.FilterTools.FilterListener;

public class FilterActivity extends BaseAdActivity implements
		SeekBar.OnSeekBarChangeListener {
	FrameLayout adContainer;
	AdView adView;
	private GPUImageView gpuImageView;

	private FilterAdjuster filterAdjuster;
	private GPUImageFilter filter;
	public static Bitmap resultBitmap;
	public static String source = null;
	LinearLayout filterRow;

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	/**
	 * A filter is replaced only when none is set yet or the chosen one is of a different class, so
	 * picking the same filter type again keeps the current instance and its adjustment. The seek
	 * bar is shown only for filters the new adjuster can adjust.
	 */
	private void applyFilter(final GPUImageFilter filter) {
		if (this.filter == null
				|| (filter != null && !this.filter.getClass().equals(
						filter.getClass()))) {
			this.filter = filter;
			gpuImageView.setFilter(this.filter);
			filterAdjuster = new FilterAdjuster(this.filter);
			findViewById(R.id.seekBar).setVisibility(
					filterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
		}
	}

	// Share or Save Image

	private class ShareImageTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// Captures the filtered view at the preview bitmap's size, not the view's size, so
				// the thumbnail matches the source resolution. If the capture is interrupted,
				// thumbnailBitmap keeps its old value and onPostExecute still opens the share
				// screen.
				HoardingApplication.getInstance().thumbnailBitmap = gpuImageView
						.capture(
								HoardingApplication.getInstance().previewBitmap
										.getWidth(),
								HoardingApplication.getInstance().previewBitmap
										.getHeight());

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return "executed";
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(String result) {

			HoardingUtils.getAvailableMemoryMb();

			HoardingUtils.previewChanged = true;

			startShareActivity(HoardingApplication.getInstance().thumbnailBitmap);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}

	public void startShareActivity(final Bitmap bitmap) {
		HoardingUtils.previewChanged = false;

		// The intent carries no extras, so the captured image reaches this screen only through the
		// application's thumbnailBitmap.
		Intent intent = new Intent(this, ShareImage.class);

		startActivity(intent);
	}

	private void saveImage() {
		new SaveImageTask().execute("vv");

	}

	// intialize
	@Override
	@SuppressLint("NewApi")
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			setContentView(R.layout.filter);

			adContainer = findViewById(R.id.ad_view_container);

			adView = new AdView(this);

			adContainer.post(new Runnable() {

				@Override
				public void run() {
					ImageUtils
							.loadBannerAd(FilterActivity.this,
									FilterActivity.this, adView, adContainer);
				}
			});

			// Stored statically so the save task and cancel can branch on the same caller tag
			// after onCreate returns.
			source = getIntent().getStringExtra("from");

			TextView heading = findViewById(R.id.text);
			Button mirrorButton = findViewById(R.id.mirror);

			heading.setTypeface(HoardingUtils.loadHeadingFont(this));

			SeekBar seekbar = findViewById(R.id.seekBar);

			seekbar.setOnSeekBarChangeListener(this);

			HoardingUtils.maxSize = -1;

			filterRow = findViewById(R.id.innerLay);

			gpuImageView = findViewById(R.id.gpuimage);

			gpuImageView
					.setImage(HoardingApplication.getInstance().previewBitmap);

			HoardingUtils.getAvailableMemoryMb();

			if (source != null && source.equals("GridMainActi")) {
				mirrorButton.setVisibility(View.GONE);
			}

			if (source != null && source.equals("face")) {

				mirrorButton.setVisibility(View.GONE);

			}

			else if (source != null && source.equals("blend")) {

				mirrorButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any failure while building the screen, such as a missing preview bitmap, sends the
			// user back to the main screen with the activities above it cleared.
			Intent intent = new Intent(this, MainScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);

		}
	}

	// onclick listeners

	@SuppressLint("NewApi")
	public void cancel(final View view) {
		if (source != null && source.equals("hoarding")) {
			Intent intent = new Intent(this, HoardingGrid.class);
			startActivity(intent);

		}

		else if (source != null && source.equals("GridMainActi")) {
			ImageScaler.isSaving = false;
			ImageScaler.isReady = false;

		}

		else {
			HoardingUtils.previewChanged = false;
		}

		// Whichever branch runs, the activity finishes and both application flags are reset,
		// undoing what a save sets to true.
		finish();

		HoardingApplication.getInstance().permissionAsked = false;
		HoardingApplication.getInstance().scanning = false;

		showAdIfLoaded();

	}

	public void share(final View view) {

		shareImage();
	}

	public void save(final View view) {
		saveImage();
	}

	private class SaveImageTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// Overwrites the shared preview with the filtered capture at its own dimensions,
				// so later screens see the filtered image. resultBitmap points to the same bitmap.
				HoardingApplication.getInstance().previewBitmap = gpuImageView
						.capture(
								HoardingApplication.getInstance().previewBitmap
										.getWidth(),
								HoardingApplication.getInstance().previewBitmap
										.getHeight());

				resultBitmap = HoardingApplication.getInstance().previewBitmap;

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return "executed";
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(String result) {

			HoardingUtils.getAvailableMemoryMb();

			HoardingApplication.getInstance().permissionAsked = true;

			HoardingApplication.getInstance().scanning = true;

			Intent intent;

			// Each caller tag sets its own combination of flags. "hoarding" also reopens the grid,
			// and any unknown or null tag falls into the last branch.
			if (source != null && source.equals("hoarding")) {
				intent = new Intent(FilterActivity.this, HoardingGrid.class);
				startActivity(intent);

			}

			else if (source != null && source.equals("GridMainActi")) {
				ImageScaler.isSaving = true;

				ImageScaler.isReady = true;

			}

			else if (source != null && source.equals("fullsize")) {
				ImageScaler.isSaving = true;
				HoardingUtils.previewChanged = true;

			}

			else {
				HoardingUtils.previewChanged = true;
				ImageScaler.isSaving = true;

			}

			finish();
			showAdIfLoaded();

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}

	private void shareImage() {
		new ShareImageTask().execute("10");

	}

	public void mirror(final View view) {

		Intent intent = new Intent(this, MirrorActivity.class);
		startActivity(intent);

		showAdIfLoaded();

	}

	@Override
	public void onBackPressed() {

		HoardingUtils.lastImagePath = "another";
		HoardingUtils.previewChanged = false;

		super.onBackPressed();
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		// The adjuster is null until the first filter is chosen, yet a render is still requested.
		if (filterAdjuster != null) {
			filterAdjuster.adjust(progress);
		}
		gpuImageView.requestRender();
	}
	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	protected void onStart() {

		// The filter row is rebuilt on each start, and every choice is rendered right away.
		FilterTools.showFilters(this, FilterActivity.this, new FilterListener() {

			@Override
			public void onFilterChosen(final GPUImageFilter filter) {
				applyFilter(filter);
				gpuImageView.requestRender();
			}
		}, filterRow);
		super.onStart();
	}

}
