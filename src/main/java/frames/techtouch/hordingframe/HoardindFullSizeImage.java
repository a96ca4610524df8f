/*
 * Shows one image at a time from the shared list HoardingOpenGallery.photoPaths, starting at
 * HoardingOpenGallery.selectedPosition, and lets the user page with buttons or horizontal swipes,
 * delete the shown file, or share it. next, pre and deleteCurrentImage keep currentIndex and
 * imageCount in step with that list, decode the new bitmap, and set button visibility so that
 * previous is hidden at index 0 and next at the last index. A delete also sets
 * HoardingUtils.galleryChanged, which makes onBackPressed reopen the gallery with CLEAR_TOP. share
 * passes the displayed bitmap to ShareImage through HoardingApplication.thumbnailBitmap.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.extra.HoardingZoomImage;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageUtils;

import java.io.File;

public class HoardindFullSizeImage extends BaseAdActivity {


	ImageView nextButton;

	private HoardingZoomImage imageView;

	/**
	 * Index into HoardingOpenGallery.photoPaths of the image on screen.
	 */
	public int currentIndex;
	ImageView preButton;
	/**
	 * Kept equal to photoPaths.size(). It is set in onCreate and refreshed after each delete.
	 */
	public int imageCount;
	Dialog confirmDialog;
	/**
	 * X positions of the last touch down and touch up, compared in the swipe listener.
	 */
	private float downX, upX;

	Bitmap currentBitmap;
	AdView adHelper;

	/**
	 * Builds a new confirm dialog on each call. Only the yes view deletes.
	 */
	private void showDeleteDialog() {

		confirmDialog = new Dialog(HoardindFullSizeImage.this);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		confirmDialog.setContentView(R.layout.info_dlg);

		confirmDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		confirmDialog.setCancelable(true);
		confirmDialog.setCanceledOnTouchOutside(true);
		// The info_dlg views are reused: R.id.rate shows the "yes" text and confirms the delete,
		// while R.id.exit shows "no" and only dismisses.
		TextView yes = (TextView) confirmDialog.findViewById(R.id.rate);
		TextView no = (TextView) confirmDialog.findViewById(R.id.exit);
		TextView desc = (TextView) confirmDialog.findViewById(R.id.desc);
		TextView head = (TextView) confirmDialog.findViewById(R.id.head);
		desc.setText(getResources().getString(R.string.doyou));
		no.setText(getResources().getString(R.string.no));
		head.setText(getResources().getString(R.string.delete));
		yes.setText(getResources().getString(R.string.yes));
		head.setTextColor(Color.RED);
		yes.setTextColor(Color.RED);
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCurrentImage();
				confirmDialog.dismiss();

			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Declining shows an interstitial if one is already loaded, then closes the
				// dialog.
				BaseAdActivity.showAdIfLoaded();
				confirmDialog.dismiss();
			}
		});

		confirmDialog.show();
	}

	public void delete(View view) {

		showDeleteDialog();

	}

	/**
	 * Example with 3 images: index 1 moves to 2, then 2 <= 1 fails and next is hidden. With a
	 * single image, index 0 cannot advance, so both buttons are hidden and the method returns
	 * early.
	 */
	public void next(View view) {

		HoardingUtils.getAvailableMemoryMb();

		preButton.setVisibility(View.VISIBLE);
		if (currentIndex < imageCount - 1) {
			currentIndex++;
			currentBitmap = BitmapFactory.decodeFile(HoardingOpenGallery.photoPaths
					.get(currentIndex));

			Animation anim = AnimationUtils.makeInAnimation(this, false);
			imageView.startAnimation(anim);
			imageView.setImageBitmap(currentBitmap);

		}else if (imageCount == 1) {
			preButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			return;
		}

		if (currentIndex <= imageCount - 2) {

			nextButton.setVisibility(View.VISIBLE);
		} else {

			nextButton.setVisibility(View.INVISIBLE);

		}

	}

	@Override
	public void onBackPressed() {

		// galleryChanged is set after a delete. Back then brings the gallery forward with the
		// activities above it cleared.
		if (HoardingUtils.galleryChanged) {
			Intent galleryIntent = new Intent(getApplicationContext(),
					HoardingOpenGallery.class);
			galleryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(galleryIntent);
		}
		this.finish();

	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hoarding_fullimage);


		final FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
		adHelper = new AdView(this);
		adContainer.post(new Runnable() {
			public void run() {
				ImageUtils.loadBannerAd(HoardindFullSizeImage.this, HoardindFullSizeImage.this, adHelper, adContainer);
			}
		});

		HoardingUtils.getAvailableMemoryMb();

		// Assumes the gallery left a valid index in selectedPosition, since photoPaths.get below
		// uses it unchecked.
		currentIndex = HoardingOpenGallery.selectedPosition;
		imageCount = HoardingOpenGallery.photoPaths.size();
		imageView = (HoardingZoomImage) findViewById(R.id.image);

		// Horizontal swipes of more than 300px switch to the previous or next image
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						downX = event.getX();
					}
					break;
					case MotionEvent.ACTION_UP: {
						upX = event.getX();
						float deltaX = upX - downX;

						HoardingUtils.getAvailableMemoryMb();

						// Only moves over 300 px count. A right swipe (upX > downX) goes back, a
						// left swipe goes forward. Returning false lets the zoom view handle the
						// same touch events too.
						if (Math.abs(deltaX) > 300) {

							if (upX > downX) {
								pre(imageView);
							} else {
								next(imageView);
							}

						}
					}
					break;
				}
				return false;
			}

		});



		currentBitmap = BitmapFactory.decodeFile(HoardingOpenGallery.photoPaths
				.get(HoardingOpenGallery.selectedPosition));
		imageView.setImageBitmap(currentBitmap);

		nextButton = (ImageView) findViewById(R.id.nextImage);
		preButton = (ImageView) findViewById(R.id.preImage);
		// With one image both tests hold, so both buttons start hidden.
		if (currentIndex == 0) {
			preButton.setVisibility(View.INVISIBLE);
		}
		if (currentIndex == imageCount-1) {
			nextButton.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		adHelper.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		adHelper.pause();
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		adHelper.resume();

	}

	/**
	 * Example: index 1 moves to 0, then the else branch hides previous while next stays visible.
	 */
	public void pre(View view) {

		HoardingUtils.getAvailableMemoryMb();
		nextButton.setVisibility(View.VISIBLE);
		if (currentIndex >= 1) {
			currentIndex--;
			currentBitmap = BitmapFactory.decodeFile(HoardingOpenGallery.photoPaths
					.get(currentIndex));
			Animation slide_out_left = AnimationUtils.loadAnimation(this,
					R.anim.t_to_l);

			imageView.startAnimation(slide_out_left);
			imageView.setImageBitmap(currentBitmap);
		}

		if (currentIndex > 0) {
			preButton.setVisibility(View.VISIBLE);
		} else {

			if (imageCount == 1) {
				preButton.setVisibility(View.INVISIBLE);
				nextButton.setVisibility(View.INVISIBLE);
			} else if (currentIndex == 0) {
				preButton.setVisibility(View.INVISIBLE);
			}

		}

	}

	public void deleteCurrentImage() {

		// Deletion is keyed by currentIndex, so the shared list must still match what is on
		// screen.
		File file = new File(HoardingOpenGallery.photoPaths.get(currentIndex));
		// A file that is still there after a failed delete keeps its place in the list.
		if (!file.delete() && file.exists()) {
			Toast.makeText(getApplicationContext(), "Not deleted", Toast.LENGTH_LONG).show();
			return;
		}
		// Removing shifts later entries down one place, so currentIndex now points at the image
		// that followed the deleted one, or past the end.
		HoardingOpenGallery.photoPaths.remove(currentIndex);

		imageCount = HoardingOpenGallery.photoPaths.size();

		if (HoardingOpenGallery.photoPaths.size() == 0) {
			Intent galleryIntent = new Intent(getApplicationContext(),
					HoardingOpenGallery.class);
			galleryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(galleryIntent);

			finish();
		} else {

			// Example: 4 images with index 2 deleted leaves 3, and index 2 is now the last one, so
			// it is shown and next is hidden.
			if (currentIndex == HoardingOpenGallery.photoPaths.size() - 1) {

				currentBitmap = BitmapFactory.decodeFile(HoardingOpenGallery.photoPaths
						.get(currentIndex));

				Animation anim = AnimationUtils.makeInAnimation(this, false);
				imageView.startAnimation(anim);
				imageView.setImageBitmap(currentBitmap);
				nextButton.setVisibility(View.INVISIBLE);
				preButton.setVisibility(View.VISIBLE);

				if (HoardingOpenGallery.photoPaths.size() == 1) {
					nextButton.setVisibility(View.INVISIBLE);
				}

			}

			else if (currentIndex == HoardingOpenGallery.photoPaths.size()) {
				// the last image was deleted: wrap around to the first one
				currentIndex = 0;

				// Example: 3 images with index 2 deleted leaves 2, so currentIndex equals the size
				// and is reset to 0.
				currentBitmap = BitmapFactory.decodeFile(HoardingOpenGallery.photoPaths
						.get(0));

				Animation slide_out_left = AnimationUtils.loadAnimation(this,
						R.anim.t_to_l);

				imageView.startAnimation(slide_out_left);
				imageView.setImageBitmap(currentBitmap);
				nextButton.setVisibility(View.VISIBLE);
				preButton.setVisibility(View.INVISIBLE);
			} else if (currentIndex == HoardingOpenGallery.photoPaths.size() - 1) {
			} else {
				// A middle delete shows the image that moved into currentIndex, and the button
				// states are left unchanged.
				currentBitmap = BitmapFactory.decodeFile(HoardingOpenGallery.photoPaths
						.get(currentIndex));

				Animation anim = AnimationUtils.makeInAnimation(this, false);
				imageView.startAnimation(anim);
				imageView.setImageBitmap(currentBitmap);

			}

		}

		// With one image left, paging is impossible, so both buttons are hidden whichever branch
		// ran above.
		if (HoardingOpenGallery.photoPaths.size() == 1) {
			nextButton.setVisibility(View.INVISIBLE);
			preButton.setVisibility(View.INVISIBLE);
		}

		HoardingUtils.galleryChanged = true;
		Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_LONG)
				.show();

	}

	public void share(View v) {
		// The bitmap goes through the application singleton rather than the Intent.
		HoardingApplication.getInstance().thumbnailBitmap = currentBitmap;
		startActivity(new Intent(this, ShareImage.class));
		
	}
}
