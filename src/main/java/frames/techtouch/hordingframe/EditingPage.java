/*
 * Shows a photo inside a chosen hoarding frame and lets the user move, pinch-zoom and rotate it,
 * swap frames, add text or stickers, then save or share the composed layout. onCreate sets the
 * orientation and the frame background. It then places HoardingApplication's preview bitmap in
 * imageDragView with a per-frame matrix from updateImageMatrix. onTouch edits that same
 * imageMatrix. Picking a new photo from the gallery or camera goes through onActivityResult, which
 * replaces the preview bitmap and raises HoardingUtils.previewChanged; onResume applies it. Much
 * of the state lives in static fields of HoardingUtils and HoardingApplication, shared with other
 * screens.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import frames.techtouch.hordingframe.adapter.HoardingImageAdapter;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.helper.ImageUtils;
import frames.techtouch.hordingframe.lazylist.HorizontalListView;

import java.io.File;

public class EditingPage extends BaseAdActivity implements OnTouchListener{

	/**
	 * Static, so it outlives this instance; onDestroy clears it only while this instance still
	 * owns the layout.
	 */
	public static HorizontalListView galleryView;

	Button savePicButton, 
	changeFrameButton, sharePicButton;

	static RelativeLayout layoutBg;
	/**
	 * Tracks whether the frame strip is visible; every path that hides or shows the strip updates
	 * this flag with it.
	 */
	public static boolean galleryShown;
	/**
	 * Set by saveImage; once true, onBackPressed finishes straight away instead of asking to save.
	 */
	boolean finishing;
	int saveMode,textIndex;
	/**
	 * Request code for GalleryImages; the camera uses 100 and the permission request uses 1.
	 */
	int galleryRequestCode = 1;

	ImageView backgroundView;
	FrameLayout mainLayout;
	Typeface textTypeface;

	/**
	 * A read-only mount reports a different state string, so it counts as not mounted here.
	 */
	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	File tempDir;
	ImageView imageDragView;
	/**
	 * imageRect holds the preview bitmap's bounds and screenRect the display size;
	 * updateImageMatrix maps the first into the second.
	 */
	RectF imageRect;
	RectF screenRect;
	// These matrices will be used to scale points of the image
	private Matrix imageMatrix = new Matrix();
	/**
	 * Snapshot taken when a gesture starts; each MOVE rebuilds imageMatrix from it, so offsets and
	 * scales are measured from the start rather than piling up per event.
	 */
	private Matrix savedMatrix = new Matrix();

	// The 3 states (events) which the user is trying to perform
	private static final int NONE = 0;
	private static final int DRAG = 1;
	/**
	 * Only needs to differ from NONE and DRAG; rotation is also applied while in this mode.
	 */
	private static final int ZOOM = 4;
	private int touchMode = NONE;

	// these PointF objects are used to record the point(s) the user is touching
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	/**
	 * Only divided by in ZOOM mode, which is entered only when this exceeds 10, so the ratio never
	 * divides by zero.
	 */
	private float startDistance = 1f;

	private float startRotation = 0f;
	private float currentRotation = 0f;
	/**
	 * Stays null until a second finger first lands; after that it is never reset, and in ZOOM mode
	 * it only acts as a flag that turns on rotation.
	 */
	private float[] pointerCoords = null;

	private void logMotionEvent(MotionEvent event) {
		String[] ACTION_NAMES = new String[] {
				"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
		StringBuilder sb = new StringBuilder();
		int actionCode = event.getAction()&MotionEvent.ACTION_MASK;
		sb.append("event ACTION_").append(ACTION_NAMES[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			sb.append("(pid ").append(
					event.getAction()
					>> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")");
		}
		sb.append("[");
		for (int i = 0; i < event.getPointerCount(); i++) {
			sb.append("#").append(i);
			sb.append("(pid ").append(event.getPointerId(i));
			sb.append(")=").append((int) event.getX(i));
			sb.append(",").append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())
				sb.append(";");
		}
		sb.append("]");
	}

	/**
	 * Averages the first two pointers and needs at least two of them; e.g. (100,200) and (300,400)
	 * give (200,300).
	 */
	private void computeMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Any exception during setup, such as a frame index outside imageResources, sends the user
		// to MainScreen with CLEAR_TOP.
		try {   
			// Portrait only when opened from CustomFrame with a preview no wider than tall, so a
			// square preview counts as portrait. Every other case is landscape.
			if( HoardingUtils.fromCustomFrame && HoardingUtils.previewBitmap.getWidth() <= HoardingUtils.previewBitmap.getHeight()){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			// Must come before setContentView; requesting a window feature after the content is
			// set throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			finishing = false;

			setContentView(R.layout.editingpage);
			
			// Minus one is passed to showTextDialog through addtext, and the shared font index is
			// reset to match.
			textIndex=-1;
			HoardingUtils.fontIndex=-1;

			HoardingUtils.lastImagePath="another";
			HoardingUtils.previewChanged=false;

			HoardingUtils.getAvailableMemoryMb();

			AppSettings.getInstance().loadPreferences(getApplicationContext());
			
			galleryShown = false;
			galleryView = findViewById(R.id.gallery1);
			layoutBg = findViewById(R.id.laybg);

			backgroundView = findViewById(R.id.imageView2);
			
			final HoardingImageAdapter adapter = new HoardingImageAdapter(this, HoardingUtils.imageResources);

			int frameIndex = HoardingUtils.stickerSelection;

			
			// This code will adjust the index for camera.
			if(HoardingApplication.getInstance().cameraRequested){
				int counter = 0;
				for(int i = 0; i<frameIndex; i++){
					if (i<30 && ((i %7)) == 0 ) {
						counter++;
					}
				}
				frameIndex -= counter;

			}

			
			
			// updateImageMatrix reads this, so it must be set before the first call.
			HoardingUtils.selectedFrame = frameIndex;

			if(HoardingUtils.fromCustomFrame){
				BitmapDrawable preview = new BitmapDrawable(getResources(), HoardingUtils.previewBitmap);
				backgroundView.setBackgroundDrawable(preview);
			}else{
				backgroundView.setBackgroundResource(HoardingUtils.imageResources[frameIndex]);
			}

			galleryView.setAdapter(adapter);
			galleryView.setSelection(frameIndex);
			galleryView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Set first, because updateImageMatrix reads it; the adapter refresh then
					// redraws the strip for the new selection.
					HoardingUtils.selectedFrame = position;
					adapter.notifyDataSetChanged();
					updateImageMatrix();
					backgroundView.setBackgroundResource(HoardingUtils.imageResources[position]);
				}
			});

			changeFrameButton = findViewById(R.id.changeframe);

			savePicButton = findViewById(R.id.savepic);

			sharePicButton = findViewById(R.id.sharepic);

			mainLayout = findViewById(R.id.main);

			// Camera shots are written to temp.jpg in this directory. Without a mounted card,
			// getDir returns a private app directory and creates it if needed.
			if (isSdCardMounted()) {
				File externalPath = Environment.getExternalStorageDirectory();
				tempDir = new File(externalPath.getAbsolutePath() + "/Temp");
				if (!tempDir.exists())
					tempDir.mkdirs();
			} else {
				ContextWrapper cw = new ContextWrapper(this);
				tempDir = cw.getDir("Temp", Context.MODE_PRIVATE);
				if (!tempDir.exists())
					tempDir.mkdirs();
			}

			imageDragView = findViewById(R.id.imagedrag);

			// Display size, not view size, is the target of every setRectToRect fit.
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			
			
			display.getSize(size);
			int width = size.x;
			int height = size.y;
			
			imageRect = new RectF(0, 0, HoardingApplication.getInstance().previewBitmap.getWidth(),
					HoardingApplication.getInstance().previewBitmap.getHeight());

			screenRect = new RectF(0, 0, width, height);

			// For frame indices not handled in the switch, the matrix is left as it is and not
			// applied to the view.
			updateImageMatrix();

			imageDragView.setImageBitmap(HoardingApplication.getInstance().previewBitmap);
			imageDragView.setOnTouchListener(this);
			// Opened from CustomFrame, the frame preset is overridden by a centred fit, and frames
			// can't be changed.
			if(HoardingUtils.fromCustomFrame){
				changeFrameButton.setVisibility(View.GONE);
				// setRectToRect overwrites whatever updateImageMatrix set just above.
				imageMatrix.setRectToRect(imageRect, screenRect, ScaleToFit.CENTER);
				imageDragView.setImageMatrix(imageMatrix);
			}
			
			
			// Toggles the frame strip with slide-out or slide-in animations, and offers an ad on
			// every press.
			changeFrameButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (galleryShown) {

						Animation animation =AnimationUtils.makeOutAnimation(EditingPage.this, true);
						galleryView.startAnimation(animation);
						galleryView.setVisibility(View.GONE);
						galleryShown = false;
					} else {
						Animation	slideIn =	AnimationUtils.makeInAnimation(EditingPage.this, false);
						galleryView.startAnimation(slideIn);
						galleryView.setVisibility(View.VISIBLE);
						galleryShown = true;
					}
					showAdIfLoaded();
				}
			});

			// Hides the strip without animation and hides the overlay controls in layoutBg before
			// the save dialog runs.
			savePicButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					saveMode = 1;
					if (galleryShown) {
						galleryView.setVisibility(View.GONE);
						galleryShown = false;
					}
					HoardingUtils.hideAllControls(layoutBg);
					
					saveImage();
					return;
				}
			});


			// Exceptions from sharing are printed and swallowed, so a failed share leaves the
			// screen as it was.
			sharePicButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (galleryShown) {
						galleryView.setVisibility(View.GONE);
						galleryShown = false;
					}
					HoardingUtils.getAvailableMemoryMb();
					try {
						HoardingUtils.hideAllControls(layoutBg);
						share(sharePicButton);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			Intent home = new Intent(this, MainScreen.class);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
		}

	}
	
	/**
	 * Passes the current typeface, textSize and textIndex on to HoardingUtils.
	 */
	public void addtext(View v){
		HoardingUtils.showTextDialog(false, this,textTypeface,textSize,layoutBg, textIndex);
	}
	
	/**
	 * Field initialisers run at construction, so this is already set before addtext can run.
	 */
	int textSize=1000;

	private void openGallery() {

		Intent i = new Intent(EditingPage.this, GalleryImages.class);
		// The result comes back to onActivityResult, which expects the chosen file path in the
		// "Key" extra.
		startActivityForResult(i, galleryRequestCode);
	}

	public void changePic(View v) {

		if (galleryShown) {
			galleryView.setVisibility(View.GONE);
			galleryShown = false;
		}
		showImageOptionsDialog();
	}

	/**
	 * Select opens GalleryImages, take goes through the camera path, and cancel only closes the
	 * dialog and offers an ad; each button dismisses the dialog.
	 */
	private void showImageOptionsDialog() {

		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.hoarding_option_dlg);

		Button selectBtn = dialog.findViewById(R.id.select);
		Button takeBtn = dialog.findViewById(R.id.take);
		Button cancelBtn = dialog.findViewById(R.id.cancel);

		selectBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openGallery();
				dialog.dismiss();
			}
		});

		takeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On Android 6 and later, the camera opens only from onRequestPermissionsResult,
				// using request code 1.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
					HoardingUtils.requestCameraPermission(EditingPage.this, 1);
				}else{
					openCamera();
				}

				
				dialog.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				BaseAdActivity.showAdIfLoaded();
			}
		});

		dialog.show();
	}


	@Override
	protected void onDestroy() {
		// The static views are this screen's until a newer EditingPage takes them over.
		if (layoutBg == findViewById(R.id.laybg)) {
			galleryView = null;
			layoutBg = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
		case 1: {

			// An empty result array, as when the request is interrupted, is treated as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();

			} else {
				Toast.makeText(this, "Permission denied to open camera", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		}
	}

	/**
	 * The camera writes the full image to tempDir/temp.jpg and replies with request code 100.
	 */
	private void openCamera() {
		
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		File file = new File(tempDir, "temp.jpg");
		Uri outputFileUri = null;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			outputFileUri = FileProvider.getUriForFile(getApplicationContext(),
					getPackageName() + ".provider", file);
		} else {
			outputFileUri = Uri.fromFile(file);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

		startActivityForResult(intent, 100);
	}

	public void emogi(View v) {
		HoardingUtils.showStickerDialog(this,layoutBg);
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		
		// Cancelled or failed results are ignored entirely; the path reset below only happens on
		// success.
		if (resultCode != RESULT_OK) {
			return;
		}
		HoardingUtils.lastImagePath="another";
		if (requestCode == galleryRequestCode) {

			// Assumes GalleryImages returns non-null data carrying a file path under "Key".
			String imagePath = data.getStringExtra("Key");
			Uri uri = Uri.fromFile(new File(imagePath));
			
			HoardingApplication.getInstance().imageUri = uri;
			
			System.out.println("Image Path : " + imagePath);

			HoardingApplication.getInstance().previewBitmap = ImageScaler
					.scaleAndSaveSmall(imagePath, this);
			// previewChanged marks previewBitmap as replaced. onResume then shows it once and clears
			// the flag.
			HoardingUtils.previewChanged=true;
			System.gc();
		}

		if (requestCode == 100 && resultCode == RESULT_OK) {


			// Finds temp.jpg in tempDir; if no such entry exists, file stays as the directory
			// itself.
			File file = tempDir;
			for (File temp : file.listFiles()) {
				if (temp.getName().equals("temp.jpg")) {
					file = temp;
					break;
				}
			}

			Uri contentUri = Uri.fromFile(file);
			

			HoardingApplication.getInstance().imageUri = contentUri;
			
			HoardingApplication.getInstance().previewBitmap = ImageScaler
					.scaleAndSaveSmall(file.getAbsolutePath(), this);
			// The scaled copy is already held in previewBitmap, so the full-size capture can go.
			file.delete();
			HoardingUtils.previewChanged = true;
			
			
			// ActivityOptions.makeCustomAnimation exists only from API 16, so older devices start
			// FilterActivity without the custom transition.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				startActivity(new Intent(this, FilterActivity.class),
						ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim1, R.anim.anim2).toBundle());
			}else {
				startActivity(new Intent(this, FilterActivity.class));
			}
			
			
			file.delete();
			System.gc();
			return;
		}		

	}

	@SuppressLint("NewApi")
	private void saveImage() {

		// Set before the dialog appears, so even if the save dialog is dismissed, the next back
		// press finishes without asking.
		finishing = true;
		ImageUtils.showSaveOptionsDialog(this, layoutBg, mainLayout,null);

	}

	/**
	 * Fits the preview into the screen keeping its aspect ratio, aligned to the left or top
	 * (START), the right or bottom (END) or the centre. Some frames then get a fixed pixel shift.
	 * E.g. a 1000x500 bitmap on 1920x1080 scales by min(1.92, 2.16) = 1.92 to 1920x960. END puts
	 * it 120 px down; case 3 then moves it 150 px right. setRectToRect replaces the matrix, so any
	 * drag or zoom is lost on a frame change.
	 */
	void updateImageMatrix() {

		switch (HoardingUtils.selectedFrame) {

		case 3:
		case 12:
		case 31:
			imageMatrix.setRectToRect(imageRect, screenRect, ScaleToFit.START);
			imageMatrix.postTranslate(150, 0);
			break;

		case 1:
		case 22:
		case 32:
			imageMatrix.setRectToRect(imageRect, screenRect, ScaleToFit.START);
			imageMatrix.postTranslate(200, 0);
			break;
			
		case 2:
		case 4:
		case 6:
		case 7:
		case 10:
		case 11:
		case 13:
		case 14:
		case 16:
		case 21:
			imageMatrix.setRectToRect(imageRect, screenRect, ScaleToFit.END);
			break;
			
		case 24:
			imageMatrix.setRectToRect(imageRect, screenRect, ScaleToFit.END);
			imageMatrix.postTranslate(-200, 0);
			break;
			
		case 15:
		case 28:
		case 27:
			imageMatrix.setRectToRect(imageRect, screenRect, ScaleToFit.END);
			imageMatrix.postTranslate(-150, 0);
			break;
			
		case 0:
		case 5:
		case 8:
		case 9:
		case 20:
		case 25:
			imageMatrix.setRectToRect(imageRect, screenRect, ScaleToFit.START);
			break;
			
		case 18:
		case 17:
		case 19:
		case 26:
			imageMatrix.setRectToRect(imageRect, screenRect, ScaleToFit.END);
			imageMatrix.postTranslate(-100, 0);
			break;
			
		case 30:
			imageMatrix.setRectToRect(imageRect, screenRect, ScaleToFit.CENTER);
			imageMatrix.postTranslate(150, 0);
			break;
			
		case 29:			
			imageMatrix.setRectToRect(imageRect, screenRect, ScaleToFit.END);
			imageMatrix.postTranslate(-150, -150);
			break;

		case 23:
			imageMatrix.setRectToRect(imageRect, screenRect, ScaleToFit.START);
			// With no pivot given, the -20 degree turn is around the view origin (0,0), after the
			// START fit.
			imageMatrix.postRotate(-20);
			break;

		default:
			// Unlisted frames keep the previous matrix and do not touch the view.
			return;
		}
		imageDragView.setImageMatrix(imageMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// setImageMatrix only takes effect in MATRIX scale type. Every touch also hides the
		// controls and the strip.
		view.setScaleType(ImageView.ScaleType.MATRIX);

		logMotionEvent(event);

		HoardingUtils.hideAllControls(layoutBg);
		if (galleryShown) {

			Animation animation =AnimationUtils.makeOutAnimation(EditingPage.this, true);
			galleryView.startAnimation(animation);
			galleryView.setVisibility(View.GONE);
			galleryShown = false;
		}

		// handle touch events here
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// First finger down: snapshot the matrix and anchor the drag.
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = DRAG;

			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// Second finger: if the fingers are 10 px apart or less, the mode stays DRAG. The
			// rotation baseline is still recorded either way.
			startDistance = computeSpacing(event);
			// if distance between the two fingers less than 10px ignore
			if (startDistance > 10f) {
				savedMatrix.set(imageMatrix);
				computeMidPoint(midPoint, event);
				touchMode = ZOOM;
			}
			pointerCoords = new float[4];
			pointerCoords[0] = event.getX(0);
			pointerCoords[1] = event.getX(1);
			pointerCoords[2] = event.getY(0);
			pointerCoords[3] = event.getY(1);
			startRotation = computeRotation(event);

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; the remaining finger does nothing until a fresh
			// DOWN.
			touchMode =  NONE;
			break;

		case MotionEvent.ACTION_MOVE:
			// the user is dragging the object
			if (touchMode == DRAG) {
				// E.g. down at (100,100) and moved to (130,90) gives a shift of (30,-10) from the
				// snapshot.
				imageMatrix.set(savedMatrix);
				imageMatrix.postTranslate(event.getX() - startPoint.x,
						event.getY() - startPoint.y);
				// if zoom the object
			} else if (touchMode == ZOOM) {
				if (event.getPointerCount() == 2) {
					float newDistance = computeSpacing(event);
					imageMatrix.set(savedMatrix);

					if (newDistance > 10f) {
						// E.g. fingers that start 200 px apart and are now 300 px apart scale by
						// 1.5 about the gesture's starting midpoint. Rotation below pivots on the
						// view centre instead.
						float scale = newDistance / startDistance;
						imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
					// if rotate the object
					if (pointerCoords != null) {
						currentRotation = computeRotation(event);
						float delta = currentRotation - startRotation;
						imageMatrix.postRotate(delta, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
					}
				}
			}
			break;
		}

		view.setImageMatrix(imageMatrix);
		return true; // indicate event was handled

	}

	/**
	 * Euclidean distance between the first two pointers; e.g. (0,0) and (30,40) give 50.
	 */
	private float computeSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0; e.g. dx 0 and
	 * dy 100 give 90.
	 */
	private float computeRotation(MotionEvent event) {
		double deltaX = (event.getX(0) - event.getX(1));
		double deltaY = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(radians);
	}

	@Override
	public void onBackPressed() {

		if (galleryShown) {
			Animation animation =AnimationUtils.makeOutAnimation(EditingPage.this, true);
			galleryView.startAnimation(animation);
			galleryView.setVisibility(View.GONE);
			galleryShown = false;
		} else if (!finishing) {
			showBackDialog(this);

		} else {
			finish();
		}
	}

	/**
	 * Hides the controls again so calls from the button and from elsewhere both capture mainLayout
	 * without them.
	 */
	public void share(View v) {
		HoardingUtils.getAvailableMemoryMb();
		HoardingUtils.hideAllControls(layoutBg);
		HoardingUtils.shareViewAsImage(mainLayout, this);

	}

	public void showBackDialog(Context context) {

		// A centred, wrap-content dialog that outside touches can't dismiss.
		final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.back_dlg);

		// cancel only dismisses. no finishes without saving.
		Button cancel = dialog.findViewById(R.id.cancel);
		Button save = dialog.findViewById(R.id.save);
		Button no = dialog.findViewById(R.id.no);

		cancel.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		// saveImage sets finishing, so the back press that follows the save closes the screen.
		save.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {

				saveImage();
				dialog.dismiss();

			}
		});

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
	public void onConfigurationChanged(Configuration newConfig) {

		// Same rule as in onCreate, reapplied when the activity handles a configuration change
		// itself.
		if( HoardingUtils.fromCustomFrame && HoardingUtils.previewBitmap.getWidth() <= HoardingUtils.previewBitmap.getHeight()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {

		// onCreate clears the flag, so the first resume keeps the bitmap set there. Only a later
		// replacement from onActivityResult is shown here; the matrix and imageRect are left
		// unchanged.
		if(HoardingUtils.previewChanged){
			imageDragView.setImageBitmap(HoardingApplication.getInstance().previewBitmap);
			HoardingUtils.previewChanged = false;
		}

		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}
}
