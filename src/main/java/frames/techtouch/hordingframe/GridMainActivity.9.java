package frames.techtouch.hordingframe;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.h;

import frames.techtouch.hordingframe.extra.ColorSlider;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.shape.ShapeView;
import frames.techtouch.hordingframe.shape.ViewSlot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridMainActivity extends BaseAdActivity {

	static int colorIndex = 1;
	public static androidx.appcompat.app.e_2 activityInstance = null;

	FrameLayout  cellA, cellRight, cellLowerZ;
	ImageView previewImage;
	boolean built;
	LayoutInflater inflater;
	LinearLayout rowTop;
	ColorSlider colorSlider;
	LinearLayout backPanel;
	LinearLayout filterLinear1, filterLinear2, filterLinear3;
	LinearLayout colorLayout, rowContainer, mainLayoutOne;
	FrameLayout backWhole;
	int cellSize, columnCount, cellPadding;
	LinearLayout bannerRow;
	Bitmap bitmap;
	Typeface typeface;
	h adView;
	static RelativeLayout rootLayout;

	List<ShapeView> dynamicViews = new ArrayList<ShapeView>();
	List<ViewSlot> cacheEntries;
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	LinearLayout colorRow, effectRow;
	boolean storageReady;
	/**
	 * This is reset to false on every applyMode call and left true only by the layout variants
	 * noted there.
	 */
	public boolean busy = false;
	int gridMargin;
	int currentLayout;
	int clickCount;



	/**
	 * This toggles the frame panel (filterLinear1). backPanel and the other filter panels are
	 * closed first, so at most one panel is open at a time.
	 */
	public void setFrame(View view) {
		backPanel.setVisibility(View.GONE);
		filterLinear2.setVisibility(View.GONE);
		if (filterLinear2.getVisibility() == View.VISIBLE) {
			filterLinear2.setVisibility(View.GONE);
		}
		if (filterLinear3.getVisibility() == View.VISIBLE) {
			filterLinear3.setVisibility(View.GONE);
		}


	// Showing plays the grow animation and hiding plays the popup-hide animation. The visibility
	// change itself takes effect at once.
	if (filterLinear1.getVisibility() == View.GONE) {
		filterLinear1.startAnimation(HoardingUtils.loadGrowAnimation(this));
		filterLinear1.setVisibility(View.VISIBLE);
	}else {
		filterLinear1.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
		filterLinear1.setVisibility(View.GONE);
	}
}

	public void shapes(View view) {
		if (filterLinear1.getVisibility() == View.VISIBLE){filterLinear1.setVisibility(View.GONE);}
		if (backPanel.getVisibility() == View.VISIBLE){
			backPanel.setVisibility(View.GONE);
		}
		if (filterLinear2.getVisibility() == View.VISIBLE){
			filterLinear2.setVisibility(View.GONE);
		}


		// This toggles the shapes panel (filterLinear3) after closing the other panels.
		if (filterLinear3.getVisibility() == View.GONE) {
			filterLinear3.startAnimation(HoardingUtils.loadGrowAnimation(this));
			filterLinear3.setVisibility(View.VISIBLE);
	}else {
			filterLinear3.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
			filterLinear3.setVisibility(View.GONE);
	}
		// The ad check runs on every tap, whether the panel was opened or closed.
		BaseAdActivity.showAdIfLoaded();


}
	/**
	 * This is the same action as shapes, for a second button.
	 */
	public void shapesfromGrid(View view) {
		shapes(view);
	}

	public void share(View view) {
		backPanel.setVisibility(View.GONE);
		filterLinear1.setVisibility(View.GONE);

	// Controls are hidden before backWhole is handed to the share helper. The shared image shows
	// the frame as it looks at that moment.
	HoardingUtils.hideAllControls(rootLayout);
		HoardingUtils.getAvailableMemoryMb();

	HoardingUtils.shareViewAsImage(backWhole, this);
}

	public void sticker(View view) {
		HoardingUtils.showStickerDialog(this, rootLayout);
	}
	public void strokeColor(View view) {
		HoardingUtils.accentColor = HoardingUtils.accentColor;
		// Only showing the slider is animated. Hiding it takes effect at once.
		if(colorSlider.getVisibility()==View.GONE) {
			colorSlider.startAnimation(HoardingUtils.loadGrowAnimation(this));
			colorSlider.setVisibility(View.VISIBLE);
		}else {
			colorSlider.setVisibility(View.GONE);
		}
	}

	/**
	 * This is a full-screen dialog with no title and a transparent background. Touches outside it
	 * are ignored, so the user must pick one of its three buttons.
	 */
	public void showBackDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.back_dlg);

		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		// Cancel closes the dialog, stays in the editor, and gives a loaded ad a chance to show.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showAdIfLoaded();
			}
		});

		Button save = (Button) dialog.findViewById(R.id.save);
		// Save restores the controls and keeps the activity open.
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showControls();
				dialog.dismiss();
			}
		});

		Button no = (Button) dialog.findViewById(R.id.no);
		// No closes the dialog and finishes the activity, so unsaved edits are left behind.
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				GridMainActivity.this.finish();
			}
		});
		dialog.show();

	}

	// Rebuilds the grid for the given photo count and layout variant.
	public void applyMode(int layoutId, int order) {
		// Each call starts from scratch: dynamic views are dropped and the layout is reset before
		// any branch builds cells. Calling it again with the same arguments rebuilds the grid
		// rather than adding to it.
		dynamicViews.clear();
		HoardingUtils.getAvailableMemoryMb();
		// This only asks the VM to collect the bitmaps of the old cells before the new layout
		// loads more. It is a hint, not a guarantee.
		System.gc();

		resetLayout();
		invalidateAll();
		busy=false;
		// currentLayout keeps the photo count (layoutId), and gridMargin keeps the variant index
		// (order). Both persist after the call.
		currentLayout = layoutId;
		HoardingApplication.getInstance().thumbnailsLoaded=false;
		gridMargin = order;

		// Each branch hides two of colorLayout, rowContainer and mainLayoutOne, which leaves
		// visible the container its builder fills. A layoutId/order pair that matches no branch
		// only resets the screen, so no cells are shown.
		if(layoutId == 1) {

			colorLayout.setVisibility(View.GONE);
			rowContainer.setVisibility(View.GONE);
			showMainFrame();
		}else if(layoutId == 2) {
			if(order == 0) {
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				showDualFrames();
			}else if(order == 1){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				arrangeTwoPanels();
			}else if(order == 2){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				arrangeTwoOverlay();
			}else if(order == 3){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				showCenteredW();
			}else if(order == 4){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				showCenteredA0();
			}else if(order == 5){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				showCenteredZ();
			}else if(order == 6){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				showCenteredY();
			}else if(order == 7){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				showBottomRightA0();
			}else if(order == 8){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				showBottomRightW();
			}else if(order == 9){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				showBottomRightX();
			}
		}else if(layoutId == 3) {
			if(order == 0) {
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				showThreeStacked();
			}else if(order == 1){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				layoutBottomThree();
			}else if(order == 2){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				layoutThreeSplit();
			}else if(order == 3){
				mainLayoutOne.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				showThreeCellsFGH();
			}else if(order == 4){
				mainLayoutOne.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				layoutTopThree();
			}else if(order == 5){
				mainLayoutOne.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				layoutThreeAlt();
			}else if(order == 6){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				showThreeCellHorizontal();
			}else if(order == 7){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				showThreeCellVertical();
			}else if(order == 8){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				showThreeCellVerticalWide();
			}else if(order == 9){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				showThreeCellHorizontalR();
			}else if(order == 10){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				showThreeCellHorizontalRWide();
			}else if(order == 11){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				showThreeCellVerticalLM();
			}else if(order == 12){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				layoutCenterThreeW();
			}else if(order == 13){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				layoutCenterThreeLowered();
			}else if(order == 14){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				layoutCenterThreeY();
			}else if(order == 15){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				layoutCenterThreeX();
			}else if(order == 16){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				layoutCenterThreeWAlt();
			}
			else if(order == 17){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				layoutCenterThreeA();
			}
			else if(order == 18){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				layoutCenterThreeLoweredAlt();
			}
		}else if(layoutId == 4) {
			if(order == 0) {
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				// busy was already cleared above. Only layout 4 variants 7 to 10 and layout 6
				// variants 5 to 9 set it to true.
				busy=false;
				arrangeFourFramesA();
			}else if(order == 1){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				 busy=false;
				showFourCellsRow();
			}else if(order == 2){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				 busy=false;
				arrangeFourPanels();
			}else if(order == 3){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				 busy=false;
				arrangeFourPanelsVertical();
			}else if(order == 4){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				 busy=false;
				showFourCellsHorizontalS();
			}else if(order == 5){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				 busy=false;
				layoutRowOfFour();
			}else if(order == 6){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				busy=false;
				layoutRowOfFourReversed();
			}else if(order == 7){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				busy=true;
				layoutFourGrid();
			}
			else if(order == 8){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				busy=true;
				layoutFourGridAlt();
			}
			else if(order == 9){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				busy=true;
				layoutFourGridAltTwo();
			}
			else if(order == 10){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				busy=true;
				layoutFourGridAltThree();
			}
		}else if(layoutId == 5) {
			if(order == 0) {
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeFivePanels();
			}else if(order == 1){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				layoutFiveCells();
			}else if(order == 2){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				showFiveCellLayout();
			}else if(order == 3){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				layoutFiveCellsAlt();
			}else if(order == 4){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeFiveFramesA();
			}else if(order == 5){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeFiveFramesB();
			}else if(order == 6){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeFiveFramesC();
			}else if(order == 7){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeFiveFramesD();
			}else if(order == 8){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeFiveFramesVertical();
			}else if(order == 9){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeFiveFramesVerticalB();
			}else if(order == 10){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				layoutFiveSplit();
			}else if(order == 11){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				layoutFiveAlt();
			}else if(order == 12){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				arrangeFourCenterA();
			}
			else if(order == 13){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				arrangeFourCenterB();
			}
			else if(order == 14){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				arrangeFourCenterC();
			}
			else if(order == 15){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				arrangeFourCenterD();
			}
			else if(order == 16){
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				layoutCenteredFive();
			}
		}else if(layoutId == 6) {
			if(order == 0) {
				colorLayout.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				busy=false;
				showRootCells();
			}else if(order == 1){
				mainLayoutOne.setVisibility(View.GONE);
				rowContainer.setVisibility(View.GONE);
				busy=false;
				layoutBottomCells();
			}else if(order == 2){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				busy=false;
				layoutSixWide();
			}else if(order == 3){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				busy=false;
				layoutSixBottom();
			}else if(order == 4){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				busy=false;
				layoutSixBottomB();
			}else if(order == 5){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				busy=true;
				layoutSixMixed();
			}else if(order == 6){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				busy=true;
				layoutSixMixedB();
			}
			else if(order == 7){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				busy=true;
				layoutSixMixedC();
			}
			else if(order == 8){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				busy=true;
				arrangeSixCells();
			}
			else if(order == 9){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				busy=true;
				arrangeSixCellsWide();
			}
		}else if(layoutId == 7) {
			if(order == 0) {
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				showSevenSlots();
			}else if(order == 1){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeSevenPanels();
			}else if(order == 2){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				layoutSevenSlots();
			}else if(order == 3){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeSevenCells();
			}else if(order == 4){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeSevenCellsAlt();
			}else if(order == 5){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeSevenCellsTall();
			}
			else if(order == 6){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeSevenCellsBorder();
			}
			else if(order == 7){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				layoutPanels();
			}
		}else if(layoutId == 8) {
			if(order == 0) {
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				showEightSlotsA();
			}
			else if(order == 1) {
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				showEightSlotsB();
			}else if(order == 2){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeEightPanels();
			}else if(order == 3){
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeEightPanelsAlt();
			}

		}else if(layoutId == 9) {
			if(order == 0) {
				mainLayoutOne.setVisibility(View.GONE);
				colorLayout.setVisibility(View.GONE);
				arrangeNinePanels();
			}

		}

		float dp = this.getResources().getDisplayMetrics().density;


	}



	public String createImageFile() {

		File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
		if (!mediaStorageDir.exists())
			mediaStorageDir.mkdirs();

		// The name is the current time in milliseconds plus ".jpg", so two calls within the same
		// millisecond return the same name. Only a path string is returned; no image file is
		// written here.
		String fileName = mediaStorageDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
		mediaStorageDir.delete();
		return fileName;

	}

	void showMainFrame() {
		rowTop.setVisibility(View.GONE);
        cellLowerZ.setVisibility(View.VISIBLE);
        cellLowerZ.invalidate();
		// The walk runs from the end of selectedPaths and stops at the first non-null path. Only
		// the most recently added photo is drawn, and null slots are skipped.
		for (int slotIndex = HoardingApplication.getInstance().selectedPaths.size()-1; slotIndex >= 0; slotIndex--) {
			if (HoardingApplication.getInstance().selectedPaths.get(slotIndex) != null) {
                    postDrawItem(cellLowerZ, slotIndex);
				break;
			} else {
				System.out.println();
			}
		}
	}

	View createColorItem(final int index) {
		View itemView = inflater.inflate(R.layout.back_row, null);
		// The view id is set to the palette index, so the click loop can find the selected row by
		// id. This requires colorRow to hold one child per palette entry.
		itemView.setId(index);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.image2);
		ImageView imageView1 = (ImageView) itemView.findViewById(R.id.image2Up);
		// patternPalette mixes two kinds of values. Entries 0 to 17 are color ints and entries
		// from 18 on are drawable resource ids. The click handler below splits them at the same
		// boundary (index < 18).
		if(index>17) {
			imageView.setBackgroundResource(ImageScaler.patternPalette[index]);
		}else{
			imageView.setBackgroundColor(ImageScaler.patternPalette[index]);
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HoardingUtils.getAvailableMemoryMb();
				// The loop walks patternPalette.length children of colorRow. If colorRow holds
				// fewer children, getChildAt returns null and the call on it throws.
				for (int overlayIndex = 0; overlayIndex < ImageScaler.patternPalette.length; overlayIndex++) {
					final View cellView = colorRow.getChildAt(overlayIndex);
					if (cellView.getId() == index) {
						cellView.setBackgroundResource(R.drawable.effectsback2);
					} else {
						cellView.setBackgroundColor(Color.TRANSPARENT);
					}
					cellView.invalidate();
				}
				ImageScaler.cropIndex = index;
				// Picking a background clears any frame overlay. frameIndex goes to -1, and the
				// preview background is reset to transparent.
				ImageScaler.frameIndex = -1;
				previewImage.setBackgroundColor(Color.TRANSPARENT);
				// With shapeIndex 0, the color or pattern is painted straight onto backWhole. Any
				// other shape needs the whole grid rebuilt, which applyMode does with the stored
				// selection and page.
				if (ImageScaler.shapeIndex == 0) {
					if (index < 18) {
						backWhole.setBackgroundColor(ImageScaler.patternPalette[index]);
					} else {
						backWhole.setBackgroundResource(ImageScaler.patternPalette[index]);
					}
				}else {
	// These flags are set before applyMode runs, so the rebuild sees them.
	storageReady = true;
	HoardingApplication.getInstance().pickerOpened = true;
	applyMode(HoardingApplication.getInstance().selectedIndex, ImageScaler.pageIndex);
}
			}
		});

		return itemView;
	}


	void showDualFrames() {
		rowTop.setVisibility(View.GONE);
		cellLowerZ.setVisibility(View.VISIBLE);
		cellA.setVisibility(View.VISIBLE);
		int photoPosition = 0;
		// The newest non-null path goes to cellLowerZ and the next one to cellA, and the walk
		// stops after two. For example, with paths [p0, null, p2], p2 fills cellLowerZ and p0
		// fills cellA. With only one path, cellA stays visible but empty.
		for (int slotIndex =  HoardingApplication.getInstance().selectedPaths.size()-1; slotIndex >= 0; slotIndex--) {
			if (HoardingApplication.getInstance().selectedPaths.get(slotIndex) != null) {
				if (photoPosition == 1) {
                    postDrawItem(cellA, slotIndex);

				} else if (photoPosition == 0) {
					postDrawItem(cellLowerZ, slotIndex);

				}
				photoPosition++;
				if (photoPosition == 2) {
					break;
				}
			}
			System.out.println();
		}
	}
	View createPatternItem(final int patternIdx) {
		View itemView = inflater.inflate(R.layout.back_row1, null);
		itemView.setId(patternIdx);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.image2);
		ImageView imageView1 = (ImageView) itemView.findViewById(R.id.image2Up);

			// patternIdx must be a valid index into frameDrawableIds. It is also used as the view
			// id so the click loop below can find it.
			imageView.setImageResource(ImageScaler.frameDrawableIds[patternIdx]);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HoardingUtils.getAvailableMemoryMb();
				// This assumes effectRow has one child per frameDrawableIds entry, in the same
				// order.
				for (int overlayIndex = 0; overlayIndex < ImageScaler.frameDrawableIds.length; overlayIndex++) {
					final View cellView = effectRow.getChildAt(overlayIndex);
					if (cellView.getId() == patternIdx) {
						cellView.setBackgroundResource(R.drawable.effectsback2);
					} else {
						cellView.setBackgroundColor(Color.TRANSPARENT);
					}
					cellView.invalidate();
				}
				ImageScaler.frameIndex = patternIdx;
				// frameIndex is stored first and then read back, so the preview shows exactly the
				// stored frame.
				previewImage.setBackgroundResource(ImageScaler.frameDrawableIds[ImageScaler.frameIndex]);
			}
		});

		return itemView;
	}

}
