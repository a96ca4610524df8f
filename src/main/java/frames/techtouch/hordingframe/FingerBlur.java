/*
 * Lets the user outline part of the last loaded image, then blends that cut-out back over a
 * blurred or faded copy of the full image. onCreate scales ImageUtils.lastBitmap to the screen and
 * shows it in a CropView whose layout size equals the bitmap, so crop points are already in bitmap
 * coordinates. applyCrop masks the source with the outline and crops it to the outline's bounds.
 * It then hands the piece and its position to showBlendDialog. The dialog's two sliders rebuild
 * the composite from sourceBitmap. Each composite goes into the application's thumbnailBitmap at
 * screen size and into previewBitmap at lastBitmap's size.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.crop.CropView;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageUtils;

import java.util.List;

public class FingerBlur extends AppCompatActivity {

	AdView adView;
	private CropView cropView;
	private Bitmap sourceBitmap;
	Button cropButton, noCropButton;

	/**
	 * Returns a new ARGB_8888 copy drawn with a uniform paint alpha in 0–255; for example, 128
	 * gives roughly half opacity, and the source is left unchanged.
	 */
	private static Bitmap applyAlpha(Bitmap source, int alpha) {
		Bitmap faded = Bitmap.createBitmap(source.getWidth(),
				source.getHeight(), Config.ARGB_8888);

		Canvas canvas = new Canvas(faded);
		Paint paint = new Paint();

		paint.setAlpha(alpha);
		canvas.drawBitmap(source, 0, 0, paint); // Draw the bitmap onto the
												// canvas using the paint
		return faded;
	}

	/**
	 * The result takes base's size and config. overlay is drawn unscaled with its top-left at
	 * rect's top-left; anything past base's edges is clipped.
	 */
	public static Bitmap drawOverlay(Bitmap base, Bitmap overlay, Rect rect) {
		Bitmap result = Bitmap.createBitmap(base.getWidth(),
				base.getHeight(), base.getConfig());

		Canvas canvas = new Canvas(result);
		// An identity matrix draws base at the origin at full size, so the overlay that follows
		// lands in the same pixel space as rect.
		canvas.drawBitmap(base, new Matrix(), null);
		canvas.drawBitmap(overlay, rect.left, rect.top, null);

		return result;

	}

	private void showInfoDialog() {

		final Dialog dialog = new Dialog(FingerBlur.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.info_dlg);

		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		TextView rate = dialog.findViewById(R.id.rate);
		TextView exit = dialog.findViewById(R.id.exit);
		TextView desc = dialog.findViewById(R.id.desc);

		desc.setText(getResources().getString(R.string.blend_info));

		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the confirm button saves blendCondition, which makes onCreate skip this
				// dialog from then on. Closing with exit, back or an outside touch shows it again
				// next time.
				AppSettings.getInstance().blendCondition = true;
				AppSettings.getInstance().savePreferences(
						getApplicationContext());
				dialog.dismiss();

			}
		});

		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		dialog.show();
	}

	@SuppressLint("NewApi")
	public static Bitmap fitToScreen(Bitmap bitmap, AppCompatActivity context) {

		// Returns null when the input is null.
		Bitmap fitted = null;
		float surfaceRatio = 0;
		int imageViewHeight = 0, imageViewWidth = 0;

		if (bitmap != null) {

			Point size = new Point();
			context.getWindowManager().getDefaultDisplay().getSize(size);

			int margin = 80;
			int nearestOnWidth = size.x - bitmap.getWidth();

			// The width becomes the screen width minus the 80-pixel margin when the bitmap is
			// narrower than that, otherwise the bitmap width minus the margin. Example: screen
			// 1080, bitmap 600x400 gives nearestOnWidth 480 and width 600+480-80=1000. The height
			// is 400/600*1000=666, keeping the aspect ratio.
			if (nearestOnWidth > margin) {
				imageViewWidth = bitmap.getWidth() + nearestOnWidth
						- margin;
			} else {
				imageViewWidth = bitmap.getWidth() - margin;
			}

			surfaceRatio = (float) bitmap.getHeight() / bitmap.getWidth();

			imageViewHeight = (int) (surfaceRatio * imageViewWidth);

			fitted = bitmap.getHeight() / bitmap.getWidth() < 1 ? Bitmap.createBitmap(
					imageViewWidth, imageViewHeight, Config.ARGB_8888)
					: Bitmap.createBitmap(imageViewWidth, imageViewHeight,
							Config.ARGB_8888);
			Canvas canvas = new Canvas(fitted);
			canvas.drawBitmap(bitmap, null,
					new Rect(0, 0, imageViewWidth, imageViewHeight), null);

		}

		return fitted;
	}

	@SuppressLint("NewApi")
	public static Bitmap scaleToSize(Bitmap original, Bitmap reference,
			AppCompatActivity context) {

		// Stretches original to exactly the reference's width and height, without keeping its
		// aspect ratio.
		Bitmap bmp = Bitmap.createBitmap(reference.getWidth(),
				reference.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		canvas.drawBitmap(original, null, new Rect(0, 0, reference.getWidth(),
				reference.getHeight()), null);

		return bmp;
	}

	public void showBlendDialog(final Bitmap image, final Bitmap src,
			final Rect rect) {

		final Dialog dialog = new Dialog(FingerBlur.this, R.style.dialog_animation);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.blend_dlg);
		final FrameLayout adContainer = dialog
				.findViewById(R.id.ad_view_container);

		final AdView dialogAdView = new AdView(this);

		adContainer.post(new Runnable() {

			@Override
			public void run() {
				ImageUtils.loadBannerAd(FingerBlur.this, FingerBlur.this,
						dialogAdView, adContainer);
			}
		});

		ImageView close = dialog.findViewById(R.id.hide);
		ImageView share = dialog.findViewById(R.id.share);
		ImageView done = dialog.findViewById(R.id.done);
		final ImageView imageView = dialog.findViewById(R.id.image);

		// The first composite uses blur 5, which matches the blend seek bar's initial progress
		// below.
		Bitmap blended = drawOverlay(HoardingUtils.blurBitmapScaled(sourceBitmap, 5.0F), image, rect);

		HoardingApplication.getInstance().thumbnailBitmap = blended;
		HoardingApplication.getInstance().previewBitmap = scaleToSize(
				blended, ImageUtils.lastBitmap, FingerBlur.this);

		imageView.setImageBitmap(blended);

		SeekBar blendSeekbar = dialog.findViewById(R.id.seekBar1);
		blendSeekbar.setProgress(5);
		SeekBar alphaSeekbar = dialog
				.findViewById(R.id.transparentSeekbar);
		alphaSeekbar.setProgress(0);

		blendSeekbar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					int progress = 0;

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int value, boolean fromUser) {
						progress = value;

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// A progress of 0 is raised to 1, so the blur amount is at least 1. Each
						// release rebuilds from the unblurred sourceBitmap at full opacity, which
						// discards any fade set with the other slider.
						if (progress == 0) {
							progress = 1;
						}

						Bitmap bitmap = drawOverlay(HoardingUtils.blurBitmapScaled(sourceBitmap, progress), image, rect);
						HoardingApplication.getInstance().thumbnailBitmap = bitmap;
						HoardingApplication.getInstance().previewBitmap = scaleToSize(bitmap, ImageUtils.lastBitmap,
								FingerBlur.this);
						imageView.setImageBitmap(bitmap);

					}

				});

		alphaSeekbar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					int progress = 0;

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int value, boolean fromUser) {
						progress = value;

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (progress == 0) {
							progress = 1;
						}

						// Opacity is 255 minus the slider value, with 0 raised to 1; for example,
						// 100 gives alpha 155. The background here is the faded but unblurred
						// source, so any blur from the other slider is dropped.
						Bitmap overlayBitmap = applyAlpha(sourceBitmap, 255
								- progress);
						Bitmap bitmap = drawOverlay(overlayBitmap, image, rect);
						HoardingApplication.getInstance().thumbnailBitmap = bitmap;
						HoardingApplication.getInstance().previewBitmap = scaleToSize(bitmap, ImageUtils.lastBitmap,
								FingerBlur.this);
						imageView.setImageBitmap(bitmap);

					}

				});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialogAdView.destroy();
				dialog.dismiss();

			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FingerBlur.this, ShareImage.class);
				startActivity(intent);

			}
		});

		// Back cancels the dialog without close or done, so its ad is released here too.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				dialogAdView.destroy();
			}
		});

		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the OK result code is meaningful here, because the blended image is already
				// stored in the application's bitmaps.
				Intent intent = new Intent();
				intent.putExtra("image", "");
				setResult(RESULT_OK, intent);
				finish();
				dialogAdView.destroy();
				dialog.dismiss();

			}
		});

		dialog.show();

	}

	public void applyCrop() {

		// The canvas takes the CropView's size and the source's config. The points are in the
		// coordinates of the fitted sourceBitmap, which has the same size as the view.
		Bitmap result = Bitmap.createBitmap(cropView.getWidth(),
				cropView.getHeight(), sourceBitmap.getConfig());

		Canvas canvas = new Canvas(result);

		Path path = new Path();

		List<Point> points = cropView.getPoints();

		// The list needs at least one point. The loop draws to every point from index 0, so the
		// first point is visited twice.
		path.moveTo(points.get(0).x, points.get(0).y);
		for (int i = 0; i < points.size(); i++) {
			path.lineTo(points.get(i).x, points.get(i).y);
		}

		Paint paint = new Paint();

		// The path is filled with the default opaque paint, which gives the SRC_IN draw below a
		// mask: source pixels are kept only inside the outline.
		canvas.drawPath(path, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(sourceBitmap, 0, 0, paint);
		// A transparent stroke under SRC_IN clears a 10-pixel band centred on the outline, which
		// trims the cut edge.
		paint.setColor(Color.TRANSPARENT);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(10);

		canvas.drawPath(path, paint);

		Region region = new Region();

		// The path region is clipped to the bitmap's bounds, so its bounds rect stays inside
		// result. A zero-width or zero-height rect would be rejected by createBitmap.
		region.setPath(path, new Region(0, 0, sourceBitmap.getWidth(),
				sourceBitmap.getHeight()));

		Rect rect = region.getBounds();

		Bitmap croppedImage = Bitmap.createBitmap(result, rect.left, rect.top,
				rect.width(), rect.height());

		// rect's top-left is where drawOverlay will put the piece back, so it lines up with its
		// original spot.
		showBlendDialog(croppedImage, sourceBitmap, rect);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	               WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.finger_blur);

		try {
			sourceBitmap = ImageUtils.lastBitmap;

		} catch (Exception e) {
			e.printStackTrace();
		}

		adView = new AdView(this);

		final FrameLayout adContainer = findViewById(R.id.ad_view_container);

		adContainer.post(new Runnable() {

			@Override
			public void run() {
				ImageUtils.loadBannerAd(FingerBlur.this, FingerBlur.this,
						adView, adContainer);
			}
		});

		cropButton = findViewById(R.id.crop);
		noCropButton = findViewById(R.id.nocrop);

		// sourceBitmap is replaced by the screen-fitted copy, and every later crop and blend works
		// at this size rather than the original's.
		sourceBitmap = fitToScreen(sourceBitmap, this);
		cropView = new CropView(this, sourceBitmap, noCropButton, cropButton);

		LinearLayout viewGroup = findViewById(R.id.layout);

		// The view is given exactly the bitmap's pixel size, so touch points map one-to-one onto
		// sourceBitmap.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				sourceBitmap.getWidth(), sourceBitmap.getHeight());

		viewGroup.addView(cropView, layoutParam);

		if (!AppSettings.getInstance().blendCondition) {
			showInfoDialog();
		}

	}

	@Override
	protected void onDestroy() {

		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {

		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		adView.resume();
	}

}
