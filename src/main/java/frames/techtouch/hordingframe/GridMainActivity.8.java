package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.h;

import frames.techtouch.hordingframe.extra.ColorSlider;
import frames.techtouch.hordingframe.shape.ViewSlot;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GridMainActivity extends BaseAdActivity {
	LayoutInflater inflater;
	ColorSlider colorSlider;
	ImageView backgroundView;
	LinearLayout layoutTwoSub,layoutOneSub, rowTop,layoutOne, mainLayoutOne, rowContainer,
			columnB, bottomRow,columnC, backPanel,
			filterLinear1, filterLinear2, filterLinear3;
	FrameLayout cellBottomRight, bottomRightSlot;
	FrameLayout cellLowerZ,cellA, cellB,cellD, cellF,cellG,cellH,cellI,cellJ,cellK,cellL,
			cellM,cellN,cellO,backWhole, cellR,cellS,cellW,cellX,cellY,cellZ,cellA0,cellT,cellU,cellAux;
	FrameLayout cellExtraA, cellExtraB;
	ImageView previewImage;
	boolean built;
	int currentLayout;
	List<ViewSlot> cacheEntries;

	h adView;
	LinearLayout bannerRow, contentRow;
	LinearLayout colorRow, colorLayout;
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	@Override
	protected void onDestroy() {
		adView.a();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		adView.c();
		super.onPause();
	}

	@Override
	protected void onResume() {
		System.gc();
		// Runs only once after the flag is set. It swaps in the filtered bitmap for the last
		// edited path, clears every cache and redraws the current mode, then resets the flag so
		// later resumes skip this.
		if (HoardingApplication.getInstance().permissionAsked) {
			for (String key : HoardingApplication.getInstance().thumbnailCache
					.keySet()) {

				String checkString;
				checkString = HoardingApplication.getInstance().selectedPaths
.get(ImageScaler.lastIndex);
				if (key.equals(checkString)) {
					HoardingApplication.getInstance().thumbnailCache.put(key,
							FilterActivity.resultBitmap);
				}
			}

			cacheEntries.clear();
			HoardingApplication.getInstance().bitmapCache.clear();
			ImageScaler.frameItems.clear();
			applyMode(HoardingApplication.getInstance().selectedIndex, ImageScaler.pageIndex);
			HoardingApplication.getInstance().permissionAsked = false;

		}
		ImageScaler.isLocked = false;
		super.onResume();
		adView.d();
	}

	/**
	 * Picks a BitmapFactory inSampleSize from the bounds-only decode. Example: a 3000x4000 image
	 * with a 612x816 request gives ratios of 4.90 and 4.90, both rounded to 5; 12,000,000 / 25 =
	 * 480,000 is under the cap of 998,784, so 5 is returned.
	 */
	public int calculateSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		int sampleSize = 1;

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		// This offers some additional logic in case the image has a strange
		// aspect ratio. For example, a panorama may have a much larger
		// width than height. In these cases the total pixels might still
		// end up being too large to fit into memory. So we should be more
		// aggressive with sample down the image (=larger inSampleSize).

		final float totalPixels = width * height;

		// Anything more than 2x the requested pixels we'll sample down
		// further.
		final float totalReqPixelsCap = reqWidth * reqHeight * 2;

		// Raises the sample size one step at a time until the decoded pixel count is at most twice
		// the requested area. This step works even when no ratio step ran.
		while (totalPixels / (sampleSize * sampleSize) > totalReqPixelsCap) {
			sampleSize++;
		}

		return sampleSize;
	}

	void layoutPanels() {
		hideAllCells();
		rowContainer.setOrientation(LinearLayout.HORIZONTAL);
		columnB.setOrientation(LinearLayout.VERTICAL);
		bottomRow.setOrientation(LinearLayout.VERTICAL);
		columnC.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams even = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);
		LinearLayout.LayoutParams odd = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

		// Weight 1 against weight 2, so cellExtraA and cellS each take twice the share of cellO
		// and cellR.
		cellO.setLayoutParams(odd);
		cellExtraA.setLayoutParams(even);
		cellR.setLayoutParams(odd);
		cellS.setLayoutParams(even);

		cellL.setVisibility(View.VISIBLE);
		cellN.setVisibility(View.VISIBLE);
		cellM.setVisibility(View.VISIBLE);
		cellO.setVisibility(View.VISIBLE);
		cellExtraA.setVisibility(View.VISIBLE);
		cellS.setVisibility(View.VISIBLE);
		cellR.setVisibility(View.VISIBLE);

		int i = 0;
		// Walks the selected paths from last to first and skips null entries. Up to seven images
		// fill cells in the order L, ExtraA, M, R, S, O, N.
		for (int item = HoardingApplication.getInstance().selectedPaths
.size() - 1; item >= 0; item--) {
			if (HoardingApplication.getInstance().selectedPaths
.get(item) == null) {
				System.out.println();
				continue;
			}

			FrameLayout view = null;
			if (i == 0) {
				view = cellL;
			} else if (i == 1) {
				view = cellExtraA;

			} else if (i == 2) {
				view = cellM;

			} else if (i == 3) {
				view = cellR;

			} else if (i == 4) {
				view = cellS;

			} else if (i == 5) {
				view = cellO;

			} else if (i == 6) {
				view = cellN;

			}
			if (view != null) {
				postDrawItem(view, item);
			}
			i++;

			if (i == 7) {
				break;
			}

			System.out.println();
		}
	}

	void layoutBottomCells() {

		layoutTwoSub.setVisibility(View.VISIBLE);

		cellF.setVisibility(View.VISIBLE);
		cellI.setVisibility(View.VISIBLE);
		cellJ.setVisibility(View.VISIBLE);
		cellH.setVisibility(View.VISIBLE);
		cellG.setVisibility(View.VISIBLE);
		cellK.setVisibility(View.VISIBLE);

		int i = 0;
		// Same reverse walk as layoutPanels, filling up to six cells in the order F, I, G, J, K,
		// H.
		for (int item = HoardingApplication.getInstance().selectedPaths
.size() - 1; item >= 0; item--) {
			if (HoardingApplication.getInstance().selectedPaths
.get(item) == null) {
				System.out.println();
				continue;
			}

			if (i == 0) {
				postDrawItem(cellF, item);
			} else if (i == 1) {
				postDrawItem(cellI, item);

			} else if (i == 2) {
				postDrawItem(cellG, item);

			} else if (i == 3) {
				postDrawItem(cellJ, item);

			} else if (i == 4) {
				postDrawItem(cellK, item);

			} else if (i == 5) {
				postDrawItem(cellH, item);

			}

			i++;

			if (i == 6) {
				break;

			}

			System.out.println();
		}

	}

	// Fills the template strip for the chosen frame layout
	public void applyTemplate(int templateIndex) {
		int indexCount = 0;
		switch (templateIndex) {
		case 0:
			for (; indexCount < ImageScaler.singleImageIds.length; indexCount++) {

				// Items are appended; colorRow is not cleared here.
				colorRow.addView(createEffectItem(indexCount,
						ImageScaler.singleImageIds));
			}
			HoardingApplication.getInstance().selectedIndex = 1;
			break;

		case 1:
		case 2:
			for (; indexCount < ImageScaler.twoImageIds.length; indexCount++) {
				colorRow.addView(createEffectItem(indexCount,
						ImageScaler.twoImageIds));
			}

			HoardingApplication.getInstance().selectedIndex = 2;
			break;

		case 3:
			for (; indexCount < ImageScaler.threeImageIds.length; indexCount++) {
				colorRow.addView(createEffectItem(indexCount,
						ImageScaler.threeImageIds));
			}
			HoardingApplication.getInstance().selectedIndex = 3;
			break;
		case 4:
		case 6:
		case 8:
		case 9:
		case 10:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
			for (; indexCount < ImageScaler.threeImageIds.length; indexCount++) {
				colorRow.addView(createEffectItem(indexCount,
						ImageScaler.threeImageIds));
			}

			HoardingApplication.getInstance().selectedIndex = 3;
			break;
		case 5:
		case 20:
		case 21:
		case 22:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
			for (; indexCount < ImageScaler.fourImageIds.length; indexCount++) {
				colorRow.addView(createEffectItem(indexCount,
						ImageScaler.fourImageIds));
			}

			HoardingApplication.getInstance().selectedIndex = 4;
			break;

		case 16:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
			for (; indexCount < ImageScaler.fiveImageIds.length; indexCount++) {
				colorRow.addView(createEffectItem(indexCount,
						ImageScaler.fiveImageIds));
			}

			HoardingApplication.getInstance().selectedIndex = 5;
			break;

		case 7:
		case 11:
		case 34:
		case 54:
		case 55:
			for (; indexCount < ImageScaler.sixImageIds.length; indexCount++) {
				colorRow.addView(createEffectItem(indexCount,
						ImageScaler.sixImageIds));
			}
			HoardingApplication.getInstance().selectedIndex = 6;
			break;
		case 13:
		case 15:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
			for (; indexCount < ImageScaler.sevenImageIds.length; indexCount++) {
				colorRow.addView(createEffectItem(indexCount,
						ImageScaler.sevenImageIds));
			}
			HoardingApplication.getInstance().selectedIndex = 7;

			break;

		case 17:
		case 18:
		case 12:
		case 14:
			for (; indexCount < ImageScaler.eightImageIds.length; indexCount++) {
				colorRow.addView(createEffectItem(indexCount,
						ImageScaler.eightImageIds));
			}
			HoardingApplication.getInstance().selectedIndex = 8;

			break;
		// Case 19 falls through into default, which only breaks.
		case 19:
			for (; indexCount < ImageScaler.nineImageIds.length; indexCount++) {
				colorRow.addView(createEffectItem(indexCount,
						ImageScaler.nineImageIds));
			}
			HoardingApplication.getInstance().selectedIndex = 9;
		default:
			break;
		}

		currentLayout = HoardingApplication.getInstance().selectedIndex;

	}

	/**
	 * Returns every cell to a single shared state: all hidden except cellAux and cellU, each with
	 * weight 1.
	 */
	void resetLayout() {
		LinearLayout.LayoutParams weighTwogap = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		LinearLayout.LayoutParams weightgap = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		float dpTopixels = getResources().getDisplayMetrics().density;

		bannerRow.setVisibility(View.GONE);
		rowContainer.setOrientation(LinearLayout.HORIZONTAL);
		columnB.setOrientation(LinearLayout.VERTICAL);
		bottomRow.setOrientation(LinearLayout.VERTICAL);
		columnC.setOrientation(LinearLayout.VERTICAL);

		layoutOne.setVisibility(View.VISIBLE);
		rowTop.setVisibility(View.VISIBLE);
		layoutOneSub.setVisibility(View.VISIBLE);
		layoutTwoSub.setVisibility(View.VISIBLE);
		colorLayout.setVisibility(View.VISIBLE);
		mainLayoutOne.setVisibility(View.VISIBLE);
		rowContainer.setVisibility(View.VISIBLE);

		columnB.setVisibility(View.VISIBLE);
		columnC.setVisibility(View.VISIBLE);
		bottomRow.setVisibility(View.VISIBLE);

		cellLowerZ.setVisibility(View.GONE);
		cellA.setVisibility(View.GONE);
		cellB.setVisibility(View.GONE);
		bottomRightSlot.setVisibility(View.GONE);
		cellD.setVisibility(View.GONE);
		cellBottomRight.setVisibility(View.GONE);
		cellF.setVisibility(View.GONE);
		cellG.setVisibility(View.GONE);
		cellH.setVisibility(View.GONE);
		cellI.setVisibility(View.GONE);
		cellJ.setVisibility(View.GONE);
		cellK.setVisibility(View.GONE);
		cellAux.setVisibility(View.VISIBLE);
		cellU.setVisibility(View.VISIBLE);
		cellL.setVisibility(View.GONE);
		cellM.setVisibility(View.GONE);
		cellN.setVisibility(View.GONE);
		cellW.setVisibility(View.GONE);
		cellZ.setVisibility(View.GONE);
		cellY.setVisibility(View.GONE);
		cellX.setVisibility(View.GONE);
		cellA0.setVisibility(View.GONE);
		cellO.setVisibility(View.GONE);
		cellExtraA.setVisibility(View.GONE);
		cellExtraB.setVisibility(View.GONE);
		cellR.setVisibility(View.GONE);
		cellS.setVisibility(View.GONE);
		cellT.setVisibility(View.GONE);

		columnB.setLayoutParams((weighTwogap));
		bottomRow.setLayoutParams((weighTwogap));
		columnC.setLayoutParams((weighTwogap));

		// One LayoutParams instance is shared by all these cells, so changing its fields later
		// changes all of them at once.
		cellLowerZ.setLayoutParams((weightgap));
		cellA.setLayoutParams((weightgap));
		cellB.setLayoutParams((weightgap));
		bottomRightSlot.setLayoutParams((weightgap));
		cellD.setLayoutParams((weightgap));
		cellBottomRight.setLayoutParams((weightgap));
		cellF.setLayoutParams((weightgap));
		cellG.setLayoutParams((weightgap));
		cellH.setLayoutParams((weightgap));
		cellI.setLayoutParams((weightgap));
		cellJ.setLayoutParams((weightgap));
		cellK.setLayoutParams((weightgap));
		cellAux.setLayoutParams((weightgap));
		cellU.setLayoutParams((weightgap));
		cellL.setLayoutParams((weightgap));
		cellM.setLayoutParams((weightgap));
		cellN.setLayoutParams((weightgap));
		cellO.setLayoutParams((weightgap));
		cellExtraA.setLayoutParams((weightgap));
		cellExtraB.setLayoutParams((weightgap));
		cellR.setLayoutParams((weightgap));
		cellS.setLayoutParams((weightgap));
		cellT.setLayoutParams((weightgap));

	}

	/**
	 * The colour is always stored, but the background is repainted and the mode redrawn only while
	 * the slider is visible.
	 */
	public void changeBackgroundColor(int color) {
		HoardingUtils.accentColor = color;
		if (colorSlider.getVisibility() == View.VISIBLE) {
			backgroundView.setBackgroundColor(HoardingUtils.accentColor);
			HoardingApplication.getInstance().pickerOpened = true;
			applyMode(HoardingApplication.getInstance().selectedIndex,
					ImageScaler.pageIndex);
		}
	}

	public Bitmap loadScaledBitmap(String path) {

		String resolvedPath = ImageScaler.resolveFilePath(path, this);

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(resolvedPath, options);
		int reqHeight = options.outHeight;
		int reqWidth = options.outWidth;
		Bitmap resultBitmap = null;

		// A zero height means the bounds decode could not read the file; returning here also keeps
		// the ratio division below from dividing by zero.
		if (options.outHeight == 0)
			return null;

		// Both sides are ints, so ratio is a whole-number quotient: any image taller than wide
		// gives 0 and is fitted to a height of 816, e.g. 3000x4000 becomes 612x816; 4000x3000
		// gives 1 and becomes 612x459.
		float ratio = options.outWidth / options.outHeight;

		if (options.outHeight > 816 || options.outWidth > 612) {

			if (ratio < 0.75) {
				reqWidth = (int) (options.outWidth * (816 / (float) options.outHeight));
				reqHeight = 816;
			} else if (ratio > 0.75) {
				reqWidth = 612;
				reqHeight = (int) (options.outHeight * (612 / (float) options.outWidth));

			} else {
				reqWidth = 612;
				reqHeight = 816;
			}

		}

		// Calculate inSampleSize
		options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inDither = false;
		options.inTempStorage = new byte[32 * 1024];
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(resolvedPath, options);

			resultBitmap = Bitmap.createBitmap(reqWidth, reqHeight,
					Bitmap.Config.RGB_565);

			// After a full decode, outWidth and outHeight hold the sampled bitmap size, so these
			// ratios stretch the decoded image to fill reqWidth x reqHeight exactly.
			float ratioX = reqWidth / (float) options.outWidth;
			float ratioY = reqHeight / (float) options.outHeight;
			float middleX = reqWidth / 2.0f;
			float middleY = reqHeight / 2.0f;
			System.gc();
			Matrix scaleMatrix = new Matrix();
			scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

			Canvas canvas = new Canvas(resultBitmap);
			canvas.setMatrix(scaleMatrix);
			// The bitmap is drawn centred and the matrix scales about the centre, so the scaled
			// image covers the whole target canvas.
			canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2,
					middleY - bitmap.getHeight() / 2, new Paint(
							Paint.FILTER_BITMAP_FLAG));

			
			try {
				ExifInterface exif = new ExifInterface(
						resolvedPath);
				// EXIF orientation 6, 3 and 8 map to 90, 180 and 270 degrees. Any other value,
				// including the default 0, leaves the matrix as identity. A 90 or 270 turn swaps
				// the output width and height.
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, 0);
				Log.d("EXIF", "Exif: " + orientation);
				Matrix matrix = new Matrix();
				if (orientation == 6) {
					matrix.postRotate(90);
					Log.d("EXIF", "Exif: " + orientation);
				} else if (orientation == 3) {
					matrix.postRotate(180);
					Log.d("EXIF", "Exif: " + orientation);
				} else if (orientation == 8) {
					matrix.postRotate(270);
					Log.d("EXIF", "Exif: " + orientation);
				}
				resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0,
						resultBitmap.getWidth(), resultBitmap.getHeight(),
						matrix, true); // rotating bitmap
			} catch (IOException e) {
				e.printStackTrace();
			}
			String imageFilePath = createImageFile();
			try {
				FileOutputStream fos = new FileOutputStream(imageFilePath);
				// A JPEG copy at quality 80 is written to a new image file on every load.
				resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// While previewing, the thumbnail of the path at lastIndex is moved to the resolved
			// path. Keys are collected first and removed after the loop, not while iterating the
			// key set.
			if (ImageScaler.isPreviewing) {
				LinkedList<String> keysTorEmove = new LinkedList<String>();
				for (String key : HoardingApplication.getInstance().thumbnailCache
						.keySet()) {

					if (key.equals(HoardingApplication.getInstance().selectedPaths
							.get(ImageScaler.lastIndex))) {

						keysTorEmove.add(key);
						HoardingApplication.getInstance().thumbnailCache.put(resolvedPath,
								resultBitmap);
					}
				}
				for (String key : keysTorEmove) {
					HoardingApplication.getInstance().thumbnailCache.remove(key);
				}

			} else {
				HoardingApplication.getInstance().thumbnailCache.put(resolvedPath,
						resultBitmap);
			}

			if (bitmap != null)
				bitmap.recycle();
			// Every result is kept in bitmaps for the life of the activity.
			bitmaps.add(resultBitmap);
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		}

		return resultBitmap;
	}

	/**
	 * Stretches to exactly reqWidth x reqHeight without keeping the aspect ratio. A null input
	 * returns null, and an OutOfMemoryError shows its message and may also leave the result null.
	 */
	@SuppressLint("NewApi")
	public Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {

		Bitmap tempBitmap = null;
		if (bitmap != null)

		{
			System.gc();
			try {
				tempBitmap = Bitmap.createBitmap(reqWidth, reqHeight,
						Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(tempBitmap);
				Rect dest = new Rect(0, 0, reqWidth, reqHeight);
				canvas.drawBitmap(bitmap, null, dest, null);
				System.gc();
			} catch (OutOfMemoryError e) {
				System.gc();
				Toast.makeText(getApplicationContext(),
						e.getMessage().toString(), Toast.LENGTH_SHORT).show();

			}
		}
		System.gc();
		return tempBitmap;
	}

	/**
	 * Uses the physical horizontal dpi rather than the density bucket, so at 320 xdpi, 10 dp gives
	 * 20 px.
	 */
	int dpToPixels(int dp) {

		float dpi = getResources().getDisplayMetrics().xdpi;

		return Math.round(dp * (dpi / 160f));
	}

	public void save(View v) {
		// Marks the frame as built before the edit panels are hidden and the controls shown.
		built = true;

		backPanel.setVisibility(View.GONE);
		filterLinear1.setVisibility(View.GONE);
		showControls();

	}

	public void scrapbook(View v) {

		Intent intent = new Intent(GridMainActivity.this, FreeStyle.class);
		startActivity(intent);
	}

	/**
	 * Closes the other panels first, so every call ends with backPanel shown through the grow
	 * animation.
	 */
	public void setBackgroud(View v) {
		if (filterLinear1.getVisibility() == View.VISIBLE) {
			filterLinear1.setVisibility(View.GONE);
		}
		if (filterLinear3.getVisibility() == View.VISIBLE) {
			filterLinear3.setVisibility(View.GONE);
		}
		if (backPanel.getVisibility() == View.VISIBLE) {
			backPanel.setVisibility(View.GONE);
		}

		if (backPanel.getVisibility() == View.GONE) {
			backPanel.startAnimation(HoardingUtils
					.loadGrowAnimation(GridMainActivity.this));
			backPanel.setVisibility(View.VISIBLE);
		} else {
			backPanel
					.startAnimation(HoardingUtils
							.loadPopupHideAnimation(GridMainActivity.this));

			backPanel.setVisibility(View.GONE);
		}

	}

}
