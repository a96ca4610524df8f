/*
 * Builds a collage from the photo paths held in HoardingApplication. Each path is scaled, shown as
 * a draggable FrameData tilted at random inside backgroundLayout, and recorded in layerList
 * together with its unbordered bitmap so borders can be added or removed. Three panels change the
 * square mainLayout behind the photos: a color or pattern fill, a blurred copy of the first photo,
 * or a frame overlay. Only one panel is open at a time, and the blurOpen, backgroundOpen and
 * framesOpen flags tell the shared animations which panel to act on. Edits to selectedImage go out
 * to other screens through HoardingApplication.previewBitmap and come back in onResume or
 * onActivityResult.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.control.ControlItemView;
import frames.techtouch.hordingframe.control.ControlsView;
import frames.techtouch.hordingframe.data.DragTouchListener;
import frames.techtouch.hordingframe.data.FrameData;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.helper.ImageUtils;
import frames.techtouch.hordingframe.shape.FrameItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BlendCollage extends BaseAdActivity implements AnimationListener{
	/**
	 * forbackground opens filterPanel, blur opens blurPanel and filter opens framesPanel; each
	 * opener hides the other two first.
	 */
	public LinearLayout filterPanel,blurPanel,framesPanel;
	CheckBox borderCheckBox;
	 /**
	  * The photo that flip, filterImage and finger act on. onCreate leaves it pointing at the last
	  * photo it adds, and setSelectedImage replaces it later.
	  */
	 FrameData selectedImage;
	 int displayWidth;
	File tempDir;

	/**
	 * Static so the static reset methods can reach them; they point at the views of the most
	 * recently created instance until it is destroyed.
	 */
	static RelativeLayout backgroundLayout, stickerLayout;
	FrameLayout mainLayout;
	LinearLayout filterTab;
	LayoutInflater inflater;
	LinearLayout backgroundRow,patternRow;
	AdView adView;
	/**
	 * saved is set by persistCollage and lets onBackPressed finish without the save prompt. The
	 * three open flags record which panel was opened last and are read by onAnimationStart.
	 */
	boolean saved,framesOpen,backgroundOpen,blurOpen;
	FrameLayout adContainer;
	ImageView dragImage,lockIcon,backgroundImage;
	private Animation showAnimation;
	private Animation hideAnimation;

	int textStyle;

	/**
	 * Holds one entry per selected path, in the same order as the views added to backgroundLayout.
	 */
	List<FrameItem> layerList;

	Typeface typeface;
		/**
		 * Holds the most recent bordered bitmap built by applyBorders, overwritten on each pass of
		 * its loop.
		 */
		Bitmap previewBitmap;
		
	public BlendCollage() {
		displayWidth = 0;
		textStyle = 0;
		layerList = new ArrayList<FrameItem>();
		previewBitmap = null;

	}

	/**
	 * Hides the border and control items of every ControlsView or ControlItemView child of the
	 * background layer and leaves other children alone. It does nothing while backgroundLayout is
	 * null, that is before onCreate or after this instance's onDestroy.
	 */
	public static void resetBackgroundControls() {
		if (backgroundLayout != null) {
			for (int i = 0; i < backgroundLayout.getChildCount(); i++) {

				if (backgroundLayout.getChildAt(i) instanceof ControlsView) {

					ControlsView v = (ControlsView) backgroundLayout
							.getChildAt(i);
					v.setBorderHidden(true);
					v.setControlItemsHidden(true);

				} else {
					if (backgroundLayout.getChildAt(i) instanceof ControlItemView) {
						ControlItemView v = (ControlItemView) backgroundLayout
								.getChildAt(i);
						v.setBorderHidden(true);
						v.setControlItemsHidden(true);
					}
				}
			}
		}
	}

	/**
	 * Does the same for the sticker layer, with the same null guard.
	 */
	public static void resetStickerControls() {
		if (stickerLayout != null) {
			for (int i = 0; i < stickerLayout.getChildCount(); i++) {

				if (stickerLayout.getChildAt(i) instanceof ControlsView) {

					ControlsView v = (ControlsView) stickerLayout.getChildAt(i);
					v.setBorderHidden(true);
					v.setControlItemsHidden(true);

				} else {
					if (stickerLayout.getChildAt(i) instanceof ControlItemView) {
						ControlItemView v = (ControlItemView) stickerLayout
								.getChildAt(i);
						v.setBorderHidden(true);
						v.setControlItemsHidden(true);
					}
				}
			}
		}
	}

	/**
	 * Returns true only for MEDIA_MOUNTED, so a read-only mount counts as not mounted.
	 */
	public static boolean isExternalStorageMounted() {
		String str = Environment.getExternalStorageState();
		if (str.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Stays -1 here and is passed unchanged to the text dialog.
	 */
	int selectedIndex;
	/**
	 * sourceBitmap is the first selected photo scaled down. blurredBitmap is rebuilt from it on
	 * every blur request.
	 */
	Bitmap sourceBitmap,blurredBitmap;
	int screenWidth;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blend_college);

		backgroundLayout = findViewById(R.id.laybg);
		filterTab=findViewById(R.id.filter);
		filterTab.setVisibility(View.VISIBLE);
		saved = false;
		lockIcon = findViewById(R.id.lock);
		AppSettings.getInstance().loadPreferences(getApplicationContext());
		// Turns on the blink preference and saves it at once, after loading the stored values so
		// the other settings are kept.
		AppSettings.getInstance().blink = true;
		AppSettings.getInstance().savePreferences(getApplicationContext());
		adContainer = findViewById(R.id.ad_view_container);
		borderCheckBox=findViewById(R.id.border);
		// Create an ad.
		adView = new AdView(this);
		// Loading the ad is deferred through post, so it runs after the current setup rather than
		// inside onCreate.
		adContainer.post(new Runnable() {
			@Override
			public void run() {
				ImageUtils.loadBannerAd(BlendCollage.this,
						BlendCollage.this, adView, adContainer);
			}
		});

		
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth=size.x;
		borderCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> applyBorderState(buttonView, isChecked));
		
		// Reads index 0, so at least one selected path must exist; an empty list throws here.
		sourceBitmap=ImageScaler.scaleAndSaveSmall(HoardingApplication.getInstance().selectedPaths.get(0), BlendCollage.this);
		HoardingUtils.shapeIndex = 0;
		// Both frame indices start at 0. doneFrame later copies frameIndex into shapeIndex.
		HoardingUtils.frameIndex = 0;
		showAnimation = AnimationUtils.loadAnimation(this,
				R.anim.popup_show);
		showAnimation.setAnimationListener(this);		
		hideAnimation = AnimationUtils.loadAnimation(this,
				R.anim.popup_hide);
		hideAnimation.setAnimationListener(this);

		backgroundImage=findViewById(R.id.imageview);
		
		mainLayout = findViewById(R.id.layMaain);

		// Tapping the collage area outside a photo hides the controls on both layers.
		// stickerLayout is read when the tap happens, so assigning it later in onCreate is fine.
		mainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HoardingUtils.hideAllControls(backgroundLayout);
				HoardingUtils.hideAllControls(stickerLayout);

			}

		});

		stickerLayout = findViewById(R.id.laybgSticker);

		filterPanel = findViewById(R.id.filterLinear);
		blurPanel =findViewById(R.id.blurLay);
		framesPanel=findViewById(R.id.framesLay);
		selectedIndex = -1;
		// Makes the collage a centered square whose side is the screen width; on a 1080-pixel-wide
		// screen it is 1080 by 1080. The blurred backgrounds are scaled to the same size so they
		// fill it.
		FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(
				screenWidth, screenWidth);

		mainParams.gravity = Gravity.CENTER;
		mainLayout.setLayoutParams(mainParams);
		
		HoardingUtils.getAvailableMemoryMb();
		
		HoardingUtils.stickerSelection = 0;

		if (isExternalStorageMounted()) {
			File sdcard = Environment.getExternalStorageDirectory();
			tempDir = new File(sdcard.getAbsolutePath() + "/Temp");
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
		} else {
			ContextWrapper cw = new ContextWrapper(BlendCollage.this);
			tempDir = cw.getDir("Temp", Context.MODE_PRIVATE);
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
		}
		
		HoardingUtils.getAvailableMemoryMb();

		Point displaySize = new Point();
		getWindowManager().getDefaultDisplay().getSize(displaySize);
		displayWidth = displaySize.x;
		blurSeekBar = findViewById(R.id.seekBar1);

		blurSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					// Keeps the latest progress so the costly blur runs once, when the finger
					// lifts, and not on every step of the drag.
					int latestProgress;

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
						latestProgress = progress;
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// A progress of 0 becomes 1, so the blur call never receives 0.
						if (latestProgress == 0) {
							latestProgress = 1;
						}
						// Starts again from sourceBitmap on each release, so blur levels do not
						// stack. The photo is cropped to a square and scaled to screenWidth square
						// to match mainLayout.
						Bitmap square=HoardingUtils.cropToSquare(sourceBitmap);
						Bitmap scaled=	HoardingUtils.scaleBitmap(square, screenWidth, screenWidth);
						 
						 blurredBitmap=HoardingUtils.blurBitmapScaled(scaled, latestProgress);

						   BitmapDrawable background= new BitmapDrawable(getResources(),blurredBitmap);
		                    
		                    dragImage.setBackground(background);
							// Clears any frame overlay so the blurred background shows through.
							backgroundImage.setImageResource(android.R.color.transparent);

					}

				});

		inflater = getLayoutInflater();
		backgroundRow = findViewById(R.id.innerLay);
		patternRow = findViewById(R.id.innerLay1);
		
		// Adds one row per palette entry; each row's id is its index, which its click handler uses
		// to highlight it.
		for (int i = 0; i < ImageScaler.patternPalette.length; i++) {
			View row = createBackgroundRow(i);
			backgroundRow.addView(row);

		}

		for (int i = 0; i < ImageScaler.frameDrawableIds.length; i++) {
			View row = createPatternRow(i);
			patternRow.addView(row);

		}

		// dragImage is looked up after the rows are built, but their click handlers read it only
		// when tapped, so it is set by then.
		dragImage = findViewById(R.id.imagedrag);

		for (int i = 0; i < HoardingApplication.getInstance().selectedPaths.size(); i++) {

			Bitmap photo = ImageScaler.scaleAndSaveSmall(HoardingApplication.getInstance().selectedPaths.get(i),BlendCollage.this);

			selectedImage = new FrameData(this);
			selectedImage.setImageBitmap(photo);
			selectedImage.setOnTouchListener(new DragTouchListener(this));
			Random random = new Random();
			// nextInt(41) gives 0 to 40, so the tilt ranges from -20 to 20 degrees; a draw of 7
			// gives -13.
			int tilt = random.nextInt(41) - 20;
			selectedImage.setRotation(tilt);
			
			backgroundLayout.addView(selectedImage);
			// Hides the controls after each add, so the photos start without handles.
			HoardingUtils.hideAllControls(backgroundLayout);

	         // Keeps the unbordered bitmap next to its view so the border checkbox can restore it
	         // after applyBorders has replaced the displayed image.
	         FrameItem layer=new FrameItem();
	         layer.bitmap=photo;
	         layer.frame=selectedImage;
	         layerList.add(layer);

		}
		// Borders are applied once at start, whatever state the checkbox begins in.
		applyBorders();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// Clears the static layouts only if they still point at this instance's view, so a newer
		// instance's layouts are left in place.
		if (backgroundLayout == findViewById(R.id.laybg)) {
			backgroundLayout = null;
			stickerLayout = null;
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// When another screen has set previewChanged, the edited bitmap in previewBitmap replaces
		// the selected photo. The flag is cleared so the change is applied only once.
		if (HoardingUtils.previewChanged) {
			HoardingUtils.previewChanged = false;
			selectedImage.setImageBitmap(HoardingApplication.getInstance().previewBitmap);
		}
       
		System.gc();
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	View createBackgroundRow(int index) {
		// Entries up to index 17 of the palette are used as colors and higher ones as drawable
		// ids. For example, index 5 sets a color and index 20 sets a resource.
		View customView = inflater.inflate(R.layout.back_row, null);
		customView.setId(index);

		ImageView swatch = customView.findViewById(R.id.image2);

		// entries up to index 17 are colors, the rest drawable resources
		if (index > 17) {
			swatch.setBackgroundResource(ImageScaler.patternPalette[index]);

		} else {
			swatch.setBackgroundColor(ImageScaler.patternPalette[index]);
		}

		swatch.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				HoardingUtils.getAvailableMemoryMb();
				// Assumes backgroundRow holds exactly one row per palette entry, added in index
				// order, since each row's id is its palette index.
				for (int i = 0; i < ImageScaler.patternPalette.length; i++) {
					View row = backgroundRow.getChildAt(i);

					if (row.getId() == index) {
						row.setBackgroundResource(R.drawable.effectsback2);
					} else {
						row.setBackgroundColor(Color.TRANSPARENT);
					}
					row.invalidate();

				}

				// Uses the same split as the row swatch, since index < 18 equals index <= 17.
				if (index < 18) {
					dragImage.setBackgroundColor(ImageScaler.patternPalette[index]);

				} else {
					dragImage.setBackgroundResource(ImageScaler.patternPalette[index]);
				}
			}
		});
		return customView;
	}

	public View setSelectedImage(View v) {
		// The cast throws ClassCastException for any view that is not a FrameData.
		selectedImage = (FrameData) v;
		return v;

	}

	public void blur(View v) {
		// The flags are set before any animation starts, because onAnimationStart reads them to
		// choose the panel.
		backgroundOpen=false;
		blurOpen=true;
		framesOpen=false;
		if(framesPanel.getVisibility()==View.VISIBLE)
		{
			framesPanel.setVisibility(View.GONE);
		}
		if(filterPanel.getVisibility()==View.VISIBLE)
		{
			filterPanel.setVisibility(View.GONE);
		}
		// A closed panel opens with the grow animation. An open one starts hideAnimation, and
		// onAnimationStart then hides it because blurOpen is true.
		if (blurPanel.getVisibility() == View.GONE) {
			blurPanel.startAnimation(HoardingUtils.loadGrowAnimation(this));
			blurPanel.setVisibility(View.VISIBLE);
		} else {
			blurPanel.startAnimation(hideAnimation);
		}
		Bitmap square=HoardingUtils.cropToSquare(sourceBitmap);
		Bitmap scaled=	HoardingUtils.scaleBitmap(square, screenWidth, screenWidth);
		 
		 // Applies a fixed blur of 20 as soon as the panel opens; the seek bar changes it
		 // afterwards.
		 blurredBitmap=HoardingUtils.blurBitmapScaled(scaled, 20);

		   BitmapDrawable background= new BitmapDrawable(getResources(),blurredBitmap);
		 
        
      dragImage.setBackground(background);
		backgroundImage.setImageResource(android.R.color.transparent);

	 

	}

	public void blurCancel(View v) {
		// Cancelling puts back the pat3 pattern, discarding the blur.
		dragImage.setBackgroundResource(R.drawable.pat3);
		blurOpen=false;
		blurPanel.setVisibility(View.GONE);
		BaseAdActivity.showAdIfLoaded();
		
	}

	public void blurDone(View v) {
		blurOpen=false;
		blurPanel.setVisibility(View.GONE);
	}

	public void cancelFilter(View v) {
		// Cancelling the background panel restores the pat3 default fill.
		dragImage.setBackgroundResource(R.drawable.pat3);
		backgroundOpen=false;
		filterPanel.setVisibility(View.GONE);
	}

	public void cancelFrames(View v) {
		dragImage.setBackgroundResource(R.drawable.pat3);
		// Cancelling frames restores pat3 and also clears the overlay picked in createPatternRow.
		backgroundImage.setImageResource(android.R.color.transparent);
		framesOpen=false;
		framesPanel.setVisibility(View.GONE);
	}

	public void doneFilter(View v) {
		backgroundOpen=false;
		filterPanel.setVisibility(View.GONE);
	}

	public void doneFrame(View v) {
		// Commits the frame chosen in the pattern rows; cancelFrames leaves shapeIndex unchanged.
		HoardingUtils.shapeIndex = HoardingUtils.frameIndex;
		 framesOpen=false;
		framesPanel.setVisibility(View.GONE);
		BaseAdActivity.showAdIfLoaded();
	}

	public void filter(View v) {
		// Opens framesPanel and sets framesOpen, using the same toggle as blur.
		framesOpen=true;
		blurOpen=false;
		backgroundOpen=false;
		if(blurPanel.getVisibility()==View.VISIBLE)
		{
			blurPanel.setVisibility(View.GONE);
		}
		if(filterPanel.getVisibility()==View.VISIBLE)
		{
			filterPanel.setVisibility(View.GONE);
		}
		if (framesPanel.getVisibility() == View.GONE) {
			framesPanel.startAnimation(HoardingUtils.loadGrowAnimation(this));
			framesPanel.setVisibility(View.VISIBLE);
		} else {
			framesPanel.startAnimation(hideAnimation);
		}
	}

	public void filterImage(View v){
		// Hands the photo over through the application singleton. previewChanged is cleared so
		// onResume applies a result only if the filter screen sets the flag again.
		HoardingApplication.getInstance().previewBitmap = selectedImage.getImageBitmap();
		HoardingUtils.previewChanged = false;

		Intent intent = new Intent(BlendCollage.this, FilterActivity.class);
		intent.putExtra("from", "blend");
		startActivity(intent);
	}
	
	public void finger(View v) {
		ImageUtils.lastBitmap=selectedImage.getImageBitmap();
		Intent intent = new Intent(BlendCollage.this, FingerBlur.class);
		// Request code 1 matches the check in onActivityResult.
		startActivityForResult(intent, 1);
	}

	public void flip(View v) {

		Bitmap bitmap=selectedImage.getImageBitmap();
		Matrix mirror = new Matrix();
		  // mirror horizontally
		  mirror.preScale(-1, 1);
		  Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, true);
		  
		  selectedImage.setImageBitmap(flipped);
	}


	public void forbackground(View v) {
		// Opens filterPanel, the color and pattern panel, with the same toggle as blur.
		backgroundOpen=true;
		blurOpen=false;
		framesOpen=false;
		if(framesPanel.getVisibility()==View.VISIBLE)
		{
			framesPanel.setVisibility(View.GONE);
		}
		if(blurPanel.getVisibility()==View.VISIBLE)
		{
			blurPanel.setVisibility(View.GONE);
		}
		if (filterPanel.getVisibility() == View.GONE) {
			filterPanel.startAnimation(HoardingUtils.loadGrowAnimation(this));
			filterPanel.setVisibility(View.VISIBLE);
		} else {
			filterPanel.startAnimation(hideAnimation);
		}
	}

	public void hide(View v) {
		// Only starts an animation. The visibility changes in onAnimationStart, and only while
		// backgroundOpen is true.
		if (filterPanel.getVisibility() == View.GONE) {
			filterPanel.startAnimation(showAnimation);
		} else {
			filterPanel.startAnimation(hideAnimation);
		}

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		if(blurOpen)
		{
			if (animation.equals(showAnimation)) {
				blurPanel.setVisibility(View.VISIBLE);

			}

			else if (animation.equals(hideAnimation)) {
				blurPanel.setVisibility(View.GONE);

			}
		}
		else	if(backgroundOpen)
		{
			if (animation.equals(showAnimation)) {
				filterPanel.setVisibility(View.VISIBLE);

			}

			else if (animation.equals(hideAnimation)) {
				filterPanel.setVisibility(View.GONE);

			}
		}
		else if(framesOpen) {
			if (animation.equals(showAnimation)) {
				framesPanel.setVisibility(View.VISIBLE);

			}

			else if (animation.equals(hideAnimation)) {
				framesPanel.setVisibility(View.GONE);

			}
		}
	}

	/**
	 * Each call flips ImageUtils.photosLocked; the lock icon shows when the flag has just become
	 * false.
	 */
	public void lockUnlock(View v) {
		if (ImageUtils.photosLocked) {
			lockIcon.setImageResource(R.drawable.lock);
			ImageUtils.photosLocked = false;
		} else {
			lockIcon.setImageResource(R.drawable.unclock);
			ImageUtils.photosLocked = true;
		}
	}

	@Override
	public void onBackPressed() {

		// Back closes the first visible panel in the order background, blur, frames, resetting the
		// fill to pat3. With no panel open it prompts to save unless the collage was already
		// saved.
		if (filterPanel.getVisibility()==View.VISIBLE) {
		dragImage.setBackgroundResource(R.drawable.pat3);
			filterPanel.startAnimation(hideAnimation);
			filterPanel.setVisibility(View.GONE);
	}
		else	if (blurPanel.getVisibility()==View.VISIBLE) {
			dragImage.setBackgroundResource(R.drawable.pat3);
				blurPanel.startAnimation(hideAnimation);
				blurPanel.setVisibility(View.GONE);
	}
		else	if (framesPanel.getVisibility()==View.VISIBLE ) {
			dragImage.setBackgroundResource(R.drawable.pat3);
			framesPanel.startAnimation(hideAnimation);
			framesPanel.setVisibility(View.GONE);
	}
		else{
			HoardingUtils.fromCustomFrame = false;		
		if(!saved)
			showBackDialog(BlendCollage.this);
		else
			finish();	
	}}
	
	public void save(View v){
		persistCollage();
	}
	
	@SuppressLint("NewApi")
	private void persistCollage(){
		// saved is set before the dialog appears, so a later back press finishes at once even if
		// that dialog is dismissed without saving.
		saved=true;

		// Only the sticker handles are hidden before the save dialog gets the layouts.
		HoardingUtils.hideAllControls(stickerLayout);

	  ImageUtils.showSaveOptionsDialog(this, backgroundLayout, mainLayout, null);

	}
	
	public void share(View v){
		HoardingUtils.getAvailableMemoryMb();


		// Controls on both layers are hidden first so their handles are not drawn into the shared
		// image.
		HoardingUtils.hideAllControls(backgroundLayout);
		HoardingUtils.hideAllControls(stickerLayout);

		HoardingUtils.shareViewAsImage(mainLayout,
				BlendCollage.this);

	}
	public void smileys(View v){
		
	}
	public void sticker(View v){
		HoardingUtils.showStickerDialog(BlendCollage.this, stickerLayout);

	}
	public void addtext(View v){
		HoardingUtils.showTextDialog(true, BlendCollage.this, typeface, textStyle, stickerLayout,selectedIndex);

	}
	
	public void showBackDialog(final Context context) {
		// Offers three choices: cancel only closes the dialog, save runs persistCollage and then
		// shows an ad, and no closes the activity without saving.
		final Dialog dialog = new Dialog(context,R.style.full_screen_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent ColorDrawable, so only the dialog layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Window window = dialog.getWindow();
		window.setLayout(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		// Touching outside does not close it, so one of the three buttons must be pressed.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.back_dlg);
		Button cancel = dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button save = dialog.findViewById(R.id.save);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 persistCollage();
				 BaseAdActivity.showAdIfLoaded();

		           dialog.dismiss();

				}
			});
	
		
		Button no = dialog.findViewById(R.id.no);
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		
		dialog.show();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==1){
			// Only a RESULT_OK from the finger-blur screen replaces the selected photo with
			// previewBitmap.
			if(resultCode==RESULT_OK){
				selectedImage.setImageBitmap(HoardingApplication.getInstance().previewBitmap);
				
			}
		}

	}

		// Pattern
		View createPatternRow(int index) {
			// Builds one frame swatch. Its id is its index in frameDrawableIds, and the click
			// handler matches rows against that id.
			View customView = inflater.inflate(R.layout.back_row1, null);
			customView.setId(index);

			ImageView pattern = customView.findViewById(R.id.image2);

			pattern.setBackgroundResource(ImageScaler.frameDrawableIds[index]);

			pattern.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					HoardingUtils.getAvailableMemoryMb();
					// Assumes patternRow holds exactly one row per frame drawable, added in index
					// order.
					for (int i = 0; i < ImageScaler.frameDrawableIds.length; i++) {
						View row = patternRow.getChildAt(i);

						if (row.getId() == index) {
							row.setBackgroundResource(R.drawable.effectsback2);
						} else {
							row.setBackgroundColor(Color.TRANSPARENT);
						}
						row.invalidate();

					}

					// Records the choice only as frameIndex and shows it as the overlay; doneFrame
					// makes it final.
					HoardingUtils.frameIndex = index;
					backgroundImage.setImageResource(ImageScaler.frameDrawableIds[index]);
				}
			});
			return customView;

		}

		private void applyBorderState(CompoundButton buttonView, boolean isChecked) {
			// Checking rebuilds the borders from the stored originals. Unchecking puts each
			// original bitmap back on its view.
			if (isChecked) {

				applyBorders();
				
			} else {
				
				for (int i = 0; i < layerList.size(); i++) {
					layerList.get(i).frame.setImageBitmap(layerList.get(i).bitmap);
				}
				}

				
			}
		
		private SeekBar blurSeekBar;

		
		public void applyBorders(){

			for (int i = 0; i < layerList.size(); i++) {
				
			// Each pass starts from the unbordered bitmap kept in layerList, so calling this again
			// does not stack borders.
			Bitmap	original =layerList.get(i).bitmap;
		
			 previewBitmap = ImageUtils.addBorder(original, 8, Color.WHITE,
					false);
			 // A 3-pixel black border is added to the white-bordered result, giving two borders of
			 // different colors.
			 previewBitmap = ImageUtils.addBorder(previewBitmap, 3, Color.BLACK,
					false);

				
				
			layerList.get(i).frame.setImageBitmap(previewBitmap);
			}
			
		}
}
