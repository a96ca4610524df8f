/*
 * The home screen, which launches each editing feature. On Android M and later, every feature
 * button asks for READ_EXTERNAL_STORAGE with its own request code, and onRequestPermissionsResult
 * maps that code back to the feature. Older versions open the feature directly. Features that need
 * one picked image open GalleryImages with request code 1 and record which feature asked in mode.
 * onActivityResult then reads the picked path, scales it into the application's previewBitmap, and
 * starts the matching editor. The eraser goes through a crop screen first. If the application
 * reports a media scan that has started but not finished, the launch waits behind a progress
 * dialog that is polled once a second.
 */
package frames.techtouch.hordingframe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import frames.techtouch.hordingframe.adapter.DrawerRowAdapter;
import frames.techtouch.hordingframe.crop.CropImage;
import frames.techtouch.hordingframe.crop.CropImageView;
import frames.techtouch.hordingframe.helper.BitmapResolver;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.video_maker.VideoMakingActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MainScreen extends BaseAdActivity implements Animation.AnimationListener {
	private DrawerLayout drawer;
	/**
	 * The forward and back rotations turn the same rotateImage icon, which marks whether the
	 * drawer is open.
	 */
	Animation rotateForwardAnim;
	Animation rotateBackAnim;
	ImageView rotateImage;
	private Animation popupShowAnim;
	private Animation popupHideAnim;
	/**
	 * This points to a Temp folder under external storage when it is mounted, and otherwise to an
	 * app-private Temp directory. onCreate creates it if it is missing.
	 */
	File tempDir;
	/**
	 * Holds hoarding, insta, beauty, pipcam or eraser, and is read by onActivityResult to choose
	 * the next screen. It is kept in the saved state, so a result that arrives after the screen was
	 * recreated is still routed.
	 */
	String mode;
	FrameLayout faceBeautyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the feature that was waiting for a picked image, so a result that arrives after
		// recreation is still routed.
		if (savedInstanceState != null) {
			mode = savedInstanceState.getString("mode");
		}

		// All setup shares one try block. A failure in any step skips the steps after it and is
		// only printed.
		try {
			setContentView(R.layout.mainscreen);

			HoardingUtils.showNativeAd(true, false, this, (FrameLayout) findViewById(R.id.fl_adplaceholder1), false);

			AppSettings.getInstance().loadPreferences(getApplicationContext());
			// Resets this shared flag to true every time the home screen is created.
			HoardingUtils.shapeOutline = true;

			rotateForwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate1);
			rotateImage = (ImageView) findViewById(R.id.rotateImage);

			faceBeautyLayout = (FrameLayout) findViewById(R.id.facebeauty);
			rotateBackAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate2);

			popupShowAnim = AnimationUtils.loadAnimation(this, R.anim.popup_show1);
			popupShowAnim.setAnimationListener(this);

			popupHideAnim = AnimationUtils.loadAnimation(this, R.anim.popup_hide1);
			popupHideAnim.setAnimationListener(this);
			drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			String[] drawerTitles = getResources().getStringArray(R.array.drawer);

			DrawerRowAdapter drawerAdapter = new DrawerRowAdapter(this, drawerTitles);
			// The two string resources are passed as the toggle's open and close accessibility
			// descriptions.
			ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.cancel, R.string.ok) {
				@SuppressLint("NewApi")
				@Override
				public void onDrawerOpened(View view) {

					super.onDrawerOpened(view);
					rotateImage.startAnimation(rotateForwardAnim);
					// A view animation does not move the view itself. Setting the rotation keeps
					// the icon at 90 degrees after the animation ends.
					rotateImage.setRotation(90);
				}

				@SuppressLint("NewApi")
				@Override
				public void onDrawerClosed(View drawerView) {
					super.onDrawerClosed(drawerView);
					System.out.println("");
					rotateImage.startAnimation(rotateBackAnim);
					// Puts the icon back to its resting angle once the drawer is closed.
					rotateImage.setRotation(0f);
				}
			};
			drawer.addDrawerListener(drawerToggle);
			ListView lv = (ListView) findViewById(R.id.nvView);
			lv.setAdapter(drawerAdapter);
			// Drawer positions follow the order of the drawer titles. 0 opens the freestyle folder
			// grid (code 8), 1 opens the blend grid (code 12), 2 opens HoardingOpenGallery (code
			// 7), 3 shares, 4 shows more apps, and 5 opens the rating page.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// Each request code here must match a case in
							// onRequestPermissionsResult, which finishes the launch after
							// permission is granted.
							requestStoragePermission(8);

						} else {
							Intent intent = new Intent(MainScreen.this, GridFolders.class);
							intent.putExtra("from", "freestyle");
							startActivity(intent);
							showAdIfLoaded();
						}

					}
					if (position == 1) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							requestStoragePermission(12);

						} else {
							Intent intent = new Intent(MainScreen.this,
									GridFolders.class);
							intent.putExtra("from", "blend");
							startActivity(intent);
							showAdIfLoaded();
						}
					}
					if (position == 2) {

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							requestStoragePermission(7);

						} else {
							startActivity(new Intent(MainScreen.this, HoardingOpenGallery.class));
							showAdIfLoaded();
						}

					}
					if (position == 3) {
						try {
							Intent myIntent = new Intent(Intent.ACTION_SEND);
							myIntent.setType("text/plain");
							// The shared text is the app's Play Store link, built from the package
							// name. If no share target exists, the exception is ignored.
							String shareBody = "https://play.google.com/store/apps/details?id="
									+ getPackageName() + "\n\n";
							myIntent.putExtra(Intent.EXTRA_SUBJECT, "Hording Photo Frames");
							myIntent.putExtra(Intent.EXTRA_TEXT, "\nHording Photo Frames\n"
									+ shareBody);
							startActivity(Intent.createChooser(myIntent, "choose one"));
						} catch (Exception e) {
						}

					}
					if (position == 4) {
						// The list view is passed only to fill the View parameter, and moreapps
						// does not read it.
						moreapps(lv);
					}
					if (position == 5) {
						// If no app handles the market scheme, startActivity throws and a long
						// toast is shown.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri
									.parse("market://details?id=" + getPackageName()));
							startActivity(intent);

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									"Need to install Google Play..", Toast.LENGTH_LONG).show();
						}
					}

				}
			});
			TextView TvHoard = (TextView) findViewById(R.id.hoard);

			Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/fon.otf");
			TvHoard.setTypeface(typeface1);

			// Uses external storage only when its state is fully mounted. Otherwise it falls back
			// to the app's private directory.
			if (isExternalStorageMounted()) {
				File root = Environment.getExternalStorageDirectory();
				tempDir = new File(root.getAbsolutePath() + "/" + "Temp");
				if (!tempDir.exists()) {
					tempDir.mkdirs();
				}
			} else {
				ContextWrapper contextWrapper = new ContextWrapper(this);
				tempDir = contextWrapper.getDir("Temp", Context.MODE_PRIVATE);
				if (!tempDir.exists()) {
					tempDir.mkdirs();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Picture-in-picture feature. It uses code 5 on M and later; otherwise it opens the picker now
	 * with mode pipcam.
	 */
	public void pip(View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestStoragePermission(5);
		} else {
			startActivityForResult(new Intent(MainScreen.this, GalleryImages.class),
					1);
			// Setting mode after startActivityForResult is still in time, because the result is
			// delivered later on this same UI thread.
			mode = "pipcam";
			showAdIfLoaded();
		}

	}

	/**
	 * Video maker, behind code 11. The permission branch also clears frameVisible before starting
	 * it.
	 */
	public void frame(View v) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestStoragePermission(11);

		} else {
			startActivity(new Intent(MainScreen.this, VideoMakingActivity.class));
			showAdIfLoaded();
		}
	}

	@SuppressLint("NewApi")
	public void hide(View view) {
		// The drawer is checked and opened with START but closed with LEFT. The two match in
		// left-to-right layouts.
		if (!drawer.isDrawerOpen(Gravity.START)) {
			drawer.openDrawer(Gravity.START);
		} else {
			drawer.closeDrawer(Gravity.LEFT);
		}
	}

	/**
	 * Hoarding editor, behind code 1, with no ad shown on this path.
	 */
	public void hoarding(View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestStoragePermission(1);

		} else {
			startActivityForResult(new Intent(MainScreen.this, GalleryImages.class), 1);
			mode = "hoarding";
		}
	}

	public void facefilter(View view) {
		// The blink setting is saved before permission is asked, so it stays saved even if
		// permission is denied.
		AppSettings.getInstance().blink = true;
		AppSettings.getInstance().savePreferences(MainScreen.this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestStoragePermission(9);

		} else {
			startActivityForResult(new Intent(MainScreen.this, GalleryImages.class), 1);
			mode = "beauty";
		}

	}

	/**
	 * Uses code 12, the same code as drawer item 1. Unlike that item, the direct path here shows
	 * no ad.
	 */
	public void blendcollage(View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestStoragePermission(12);

		} else {
			Intent intent = new Intent(MainScreen.this, GridFolders.class);
			intent.putExtra("from", "blend");
			startActivity(intent);
		}
	}

	public void collage(View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestStoragePermission(3);

		} else {
			// The folder grid opens with frameVisible already false. On M and later, case 3 sets
			// it after the grant.
			HoardingUtils.frameVisible = false;
			Intent intent = new Intent(MainScreen.this, GridFolders.class);
			intent.putExtra("from", "start");
			startActivity(intent);
		}

	}

	public void instapic(View view) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestStoragePermission(2);

		} else {
			startActivityForResult(new Intent(MainScreen.this, GalleryImages.class),
					1);
			mode = "insta";
			showAdIfLoaded();
		}

	}

	/**
	 * Reads the scan flag held by the application singleton.
	 */
	public static boolean isScanStarted() {
		return HoardingApplication.getInstance().scanStarted;
	}
	

	/**
	 * Center-crops the bitmap to a square whose side is the smaller dimension. For 400x300, the
	 * side is 300, cropW is (400-300)/2=50, and cropH is clamped from -50 to 0, giving the region
	 * (50,0,300,300). For 300x500, cropW is 0 and cropH is 100.
	 */
	public static Bitmap cropToSquare(Bitmap bitmap) {
		int width  = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = (height > width) ? width : height;
		// When height is greater than width, height-(height-width) reduces to width. The result is
		// always a square.
		int newHeight = (height > width)? height - ( height - width) : height;
		int cropW = (width - height) / 2;
		cropW = (cropW < 0)? 0: cropW;
		int cropH = (height - width) / 2;
		cropH = (cropH < 0)? 0: cropH;
		Bitmap cropImg = Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);

		return cropImg;
	}
	/**
	 * Eraser feature. It uses code 10; otherwise it opens the picker with mode eraser, and
	 * onActivityResult sends that to the crop screen.
	 */
	public void erager(View v) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestStoragePermission(10);

		} else {
			startActivityForResult(new Intent(MainScreen.this, GalleryImages.class),
					1);
			mode = "eraser";
			showAdIfLoaded();
		}

	}
	/**
	 * Opens the app's store page. If no app handles the market scheme, it shows a long toast
	 * instead.
	 */
	public void rate(View v) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
			startActivity(intent);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Need to install Google Play..", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Opens the developer's page on the Play Store through a web URL.
	 */
	public void moreapps(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Exit Dialogue....
	public void showExitDialog(Context c) {
		// Builds a centered, wrap-content dialog on a transparent window that a touch outside
		// cannot dismiss. Only its two buttons close it.
		final Dialog dialog = new Dialog(c, R.style.full_screen_dialog);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.back_dlg_main);

		Button save = (Button) dialog.findViewById(R.id.save);
		// The save button closes the dialog and ends the home screen.
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MainScreen.this.finish();
			}
		});

		Button no = (Button) dialog.findViewById(R.id.no);

		// The no button opens the rating page and closes the dialog, so the app stays open.
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + getPackageName()));
					startActivity(intent);

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Need to install Google Play..", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// Resets the shared editing state whenever the home screen comes back.
	@Override
	public void onResume() {
		// A selection of -1 means no sticker is selected. The four ImageScaler indices go back to
		// their first entries, and the paths picked earlier are cleared.
		HoardingUtils.stickerSelection = -1;
		HoardingUtils.rotationEnabled = false;
		super.onResume();
		ImageScaler.shapeIndex = 0;
		ImageScaler.pageIndex = 0;
		ImageScaler.cropIndex = 0;
		ImageScaler.folderIndex = 0;
		HoardingApplication.getInstance().pickerOpened = false;
		HoardingApplication.getInstance().selectedPaths.clear();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Every case treats an empty result array as a denial. The platform returns an empty array
		// when the request is interrupted. A denial shows a short toast and nothing opens.
		switch (requestCode) {
		case 1: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// During an unfinished scan, the poll task sets mode when it opens the picker.
				// Otherwise the picker opens now and mode is set right after.
				if (isScanStarted()) {
					waitAndOpenGallery("hoarding");
				} else {
					openGalleryPicker();
					mode = "hoarding";
				}

			} else {
				Toast.makeText(MainScreen.this,
						"Permission denied to read your External storage",
						Toast.LENGTH_SHORT).show();
			}
			return;
		}

		case 2: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (isScanStarted()) {
					waitAndOpenGallery("insta");
				} else {
					openGalleryPicker();
					mode = "insta";
					showAdIfLoaded();
				}

			} else {
				Toast.makeText(MainScreen.this,
						"Permission denied to read your External storage",
						Toast.LENGTH_SHORT).show();
			}
			return;
		}

		case 3: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// The flag is cleared before any waiting, so it is already false when the grid
				// opens.
				HoardingUtils.frameVisible = false;
				if (isScanStarted()) {
					waitAndOpenGridFolders("start");
				} else {
					openGridFolders("start");
				}

			} else {
				Toast.makeText(MainScreen.this,
						"Permission denied to read your External storage",
						Toast.LENGTH_SHORT).show();
			}
			return;
		}

		case 5: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (isScanStarted()) {
					waitAndOpenGallery("pipcam");
				} else {
					openGalleryPicker();
					mode = "pipcam";
					showAdIfLoaded();
				}
			} else {
				Toast.makeText(MainScreen.this,
						"Permission denied to read your External storage",
						Toast.LENGTH_SHORT).show();
			}
			return;
		}

		case 7: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Code 7 never waits for the scan. It opens HoardingOpenGallery as soon as
				// permission is granted.
				startActivity(new Intent(MainScreen.this, HoardingOpenGallery.class));
				showAdIfLoaded();
			} else {
				Toast.makeText(MainScreen.this,
						"Permission denied to read your External storage",
						Toast.LENGTH_SHORT).show();
			}
			return;
		}

		case 8: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (isScanStarted()) {
					waitAndOpenGridFolders("freestyle");
				} else {
					openGridFolders("freestyle");
					// Of the folder-grid launches, only freestyle shows an ad.
					// waitAndOpenGridFolders keeps the same rule.
					showAdIfLoaded();
				}
			} else {
				Toast.makeText(MainScreen.this,
						"Permission denied to read your External storage",
						Toast.LENGTH_SHORT).show();
			}
			return;
		}

		case 9: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (isScanStarted()) {
					waitAndOpenGallery("beauty");
				} else {
					openGalleryPicker();
					mode = "beauty";
				}
			} else {
				Toast.makeText(MainScreen.this,
						"Permission denied to read your External storage",
						Toast.LENGTH_SHORT).show();
			}
			return;
		}

		case 10: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (isScanStarted()) {
					waitAndOpenGallery("eraser");
				} else {
					openGalleryPicker();
					mode = "eraser";
				}
			} else {
				Toast.makeText(MainScreen.this,
						"Permission denied to read your External storage",
						Toast.LENGTH_SHORT).show();
			}
			return;
		}

		case 11: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				HoardingUtils.frameVisible = false;
				// The video maker also skips the scan wait.
				startActivity(new Intent(MainScreen.this, VideoMakingActivity.class));
			} else {
				Toast.makeText(MainScreen.this,
						"Permission denied to read your External storage",
						Toast.LENGTH_SHORT).show();
			}
			return;
		}
		case 12: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (isScanStarted()) {
					waitAndOpenGridFolders("blend");
				} else {
					openGridFolders("blend");
				}
			} else {
				Toast.makeText(MainScreen.this,
						"Permission denied to read your External storage",
						Toast.LENGTH_SHORT).show();
			}
			return;
		}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending feature so onActivityResult can still route after the activity is
		// recreated.
		outState.putString("mode", mode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Request code 1 is the picker. It must return the image path in the Key extra. A
			// missing intent or path throws, and the inner catch shows the exception text in a
			// toast.
			if(requestCode == 1 && resultCode == Activity.RESULT_OK)
			{
				try {
					String path = data.getStringExtra("Key");
					File imagePath = new File(path);
					HoardingApplication.getInstance().imageUri = Uri.fromFile(imagePath);
					// Every feature reads this scaled copy from the application singleton instead
					// of the original file.
					HoardingApplication.getInstance().previewBitmap = ImageScaler.scaleAndSaveLarge(path, this);
					Intent intent;
					// A mode that matches none of the names starts nothing, but the picked image
					// is still scaled and stored.
					if(mode.equals("hoarding"))
					{
						intent = new Intent(MainScreen.this, FilterActivity.class);
						intent.putExtra("from", "hoarding");
						startActivity(intent);
					}
					else if(mode.equals("insta"))
					{
						startActivity(new Intent(MainScreen.this, InstaPic.class));
					}
					else if(mode.equals("beauty"))
					{
						startActivity(new Intent(MainScreen.this, MirrorActivity.class));
					}
					else if(mode.equals("pipcam"))
					{
						// Picture-in-picture needs a square, blurred background. It is cropped
						// with cropToSquare, blurred, and then scaled to the height of the fr1
						// frame.
						HoardingUtils.resultBitmap = cropToSquare(HoardingApplication.getInstance().previewBitmap);
						HoardingUtils.resultBitmap = HoardingUtils.blurBitmap(HoardingUtils.resultBitmap);
						HoardingUtils.resultBitmap = fitToFrameBitmap(HoardingUtils.resultBitmap);
						intent = new Intent(MainScreen.this, PipCamera.class);
						intent.putExtra("from", "pipcam");
						startActivity(intent);
					}
					else if(mode.equals("eraser"))
					{
						// The eraser gets the picked image only after the crop screen. Its result
						// comes back under request 203.
						startCrop(HoardingApplication.getInstance().imageUri);
					}
					System.gc();
				} catch (Exception e) {
					Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
				}				
			}
			// Result of the crop screen started by startCrop
			if (requestCode == 203) {
                CropImage.ActivityResult result = CropImage.getResult(data);
                if (result != null) {
                    if (result.getUri() != null) {
                        if (resultCode == Activity.RESULT_OK) {
                        	// Loads the cropped image from its content URI, replacing the earlier
                        	// preview, before opening the eraser.
                        	Bitmap resultBitmap = BitmapResolver.loadBitmap(getContentResolver(), result.getUri());
							HoardingApplication.getInstance().previewBitmap = resultBitmap;
                            startActivity(new Intent(MainScreen.this, EraserActivity.class));
                        } else if (resultCode == 204) {
                            Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
		}		
		catch (Exception e) {
			// Any exception outside the inner try is shown as a short toast with its text.
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
			
		}
		
		
		
	}
	/**
	 * Opens the crop screen for this activity with guidelines shown, auto zoom on, single-touch
	 * only, and a free aspect ratio.
	 */
	public void startCrop(Uri imageUri) {
		CropImage.CropImageBuilder crop = CropImage.builder(imageUri);
		crop.setGuidelines(CropImageView.Guidelines.ON);
		crop.setAutoZoomEnabled(true);
		crop.setMultiTouchEnabled(false);
		crop.setFixAspectRatio(false);
		crop.start(this);
	}
	@Override
	public void onAnimationStart(Animation animation) {
		// The popup animations turn the same icon as the drawer. Comparing against each stored
		// animation decides which way it turns.
		if (animation.equals(popupShowAnim)) {
			rotateImage.startAnimation(rotateForwardAnim);
			rotateImage.setRotation(90f);
		}
		if (animation.equals(popupHideAnim)) {
			rotateImage.startAnimation(rotateBackAnim);
			rotateImage.setRotation(0f);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
	@Override
	public void onBackPressed() {
		// Back closes an open drawer first. Only a back press with the drawer closed shows the
		// exit dialog and an ad.
		if(drawer.isDrawerOpen(Gravity.START))
			drawer.closeDrawer(Gravity.LEFT);
		else {
			showExitDialog(MainScreen.this);
			showAdIfLoaded();
		}
	}
	void openGridFolders(String from)
	{
		Intent intent = new Intent(MainScreen.this, GridFolders.class);
		intent.putExtra("from", from);
		startActivity(intent);		
	}
	void openGalleryPicker()
	{		
		// Request code 1 routes the picked image to the branch in onActivityResult that reads
		// mode.
		startActivityForResult(new Intent(MainScreen.this, GalleryImages.class), 1);

	}
	public static boolean isExternalStorageMounted() {
		// Returns true only for a fully mounted state, so read-only media counts as not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}
	// Scales the bitmap to a square as tall as the frame image
	@SuppressLint("NewApi")
	private Bitmap fitToFrameBitmap(Bitmap bitmap)
	{
		Bitmap fittedBitmap = null;
		// A null input returns null without decoding the frame.
		if(bitmap != null)
		{
			Bitmap frameImage = BitmapFactory.decodeResource(getResources(), R.drawable.fr1);
			// The frame is decoded only for its height. For a height of 800, the result is an
			// 800x800 ARGB_8888 bitmap with the input stretched to fill it.
			int len = frameImage.getHeight();
			fittedBitmap = Bitmap.createBitmap(len, len, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(fittedBitmap);
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, len, len), null);
		}
		
		return fittedBitmap;
	}
	public void requestStoragePermission(int requestCode) {
		// The request code is passed back unchanged to onRequestPermissionsResult.
		ActivityCompat.requestPermissions(MainScreen.this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, requestCode);
	}

	// Polls every second until the media scan is done, then opens the folder grid
	void waitAndOpenGridFolders(final String from)
	{
		// The dialog stays up until the poll sees the scan finished, and the same callback hides
		// it.
		showProgress(1);
		final Timer timer = new Timer();
		TimerTask t = new TimerTask() {
			
            @Override
            public void run() {
                // Timer ticks run on a background thread. Each tick moves to the UI thread before
                // reading the flags and starting the activity.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Both flags must be true. While the scan never finishes, the timer keeps
                        // polling and is never cancelled.
                        if(HoardingApplication.getInstance().scanStarted && HoardingApplication.getInstance().scanFinished){
            				showProgress(0);
                            timer.cancel();
                            Intent intent = new Intent(MainScreen.this, GridFolders.class);
                            intent.putExtra("from", from);
                            startActivity(intent);
                            if(from.equals("freestyle"))
                            	showAdIfLoaded();                            
                        }
                    }
                });
            }

        };
        // The first check runs at once, then once every 1000 ms.
        timer.scheduleAtFixedRate(t, 0l, 1000);
	}
	void waitAndOpenGallery(final String from)
	{
		showProgress(1);
		final Timer timer = new Timer();
		// The same wait as the folder grid, but the task also sets mode and opens the picker for a
		// result.
		TimerTask t = new ScreenPollTask(this, timer, from);
        timer.scheduleAtFixedRate(t, 0l, 1000);
	}
	@Override
	public void onPause() {		
		super.onPause();
	}
}
