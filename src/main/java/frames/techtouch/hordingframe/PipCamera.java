/*
 * Builds a framed picture on one square canvas. The user's photo sits in dragImage and is placed
 * under the selected frame by a per-frame matrix. The user can then drag, pinch and rotate it by
 * touch. A square background (blurred photo, pattern, solid color or cropped picture) is kept in
 * the static HoardingUtils.resultBitmap. Every change rebuilds mainImage from it: the frame
 * overlay is drawn on top by combineBitmaps, and the frame mask is cut out by applyCutout.
 * useAltFrames and HoardingUtils.stickerSelection together choose the overlay, the mask and the
 * placement method. setImage must run before either placement method, because it creates the
 * rectangles they map between.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.control.ControlItemView;
import frames.techtouch.hordingframe.control.ControlsView;
import frames.techtouch.hordingframe.crop.CropImage;
import frames.techtouch.hordingframe.crop.CropImageView;
import frames.techtouch.hordingframe.extra.ColorSlider;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.helper.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PipCamera extends BaseAdActivity implements OnTouchListener {
    AdView adView;
    /**
     * Chooses the frame set. When true, the code uses shapeImages, shapeMasks and
     * fitAltFrameMatrix. When false, it uses frameOverlays, frameMasks and fitFrameMatrix. Only
     * the magazine tiles set it true, and only the normal frame tiles set it back to false.
     */
    boolean useAltFrames;
    int textColor;
    String selectedPath;
    /**
     * Routes the next gallery result in onActivityResult. When true, the picked file goes through
     * the cropper and becomes the background. When false, it is used directly. openGallery and
     * launchCamera clear it; the first background tile sets it.
     */
    boolean pickingFromGallery;
    public LinearLayout blurPanel;
    /**
     * Static so that the static hideAllControls can reach it. It is also the layer handed to the
     * text, sticker and save dialogs. onDestroy sets it back to null only while it still points at
     * this screen's view.
     */
    static RelativeLayout backgroundLayout;
    public LinearLayout backgroundPanel;
    public LinearLayout magazinePanel;
    LinearLayout backgroundRow;
    LinearLayout frameRow;
    LinearLayout magazineRow;
    ImageView dragImage;
    /**
     * imageWidth and imageHeight start as the pixel size of the bitmap given to setImage. scaleBy
     * multiplies both.
     */
    float imageWidth;
    LayoutInflater inflater;
    ColorSlider colorSlider;
    float imageHeight;
    int textSize = 1000;
    /**
     * Decides what a gallery or camera result becomes. When true, it is cropped, blurred and
     * framed as the new background. When false, it replaces previewBitmap and the dragged photo.
     * forbackground sets it; background() and onCreate clear it.
     */
    boolean inBackgroundMode;
    private SeekBar seekBar;
    FrameLayout.LayoutParams frameParams;
    Typeface typeface;
    int galleryRequestCode = 1;
    FrameLayout frameLayout;
    boolean pendingReset;
    int pendingMode;
    /**
     * onBackPressed asks through showBackDialog while this is false and finishes directly once
     * save has run.
     */
    boolean saved;
    /**
     * sourceRect covers the whole dragged bitmap. targetRect is the screenWidth square. Both stay
     * null until setImage runs, and each fit method maps one onto the other.
     */
    RectF sourceRect;
    RectF targetRect;
    ImageView mainImage;
    /**
     * imageMatrix is the live transform shown on dragImage. savedMatrix is the snapshot taken when
     * a gesture starts. Every MOVE rebuilds the transform from savedMatrix, so offsets never add
     * up across events.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int touchMode = 0;
    /**
     * startPoint is where the first finger went down. midPoint is the pivot between two fingers
     * used for pinch scaling.
     */
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * startDistance is the finger spacing at POINTER_DOWN, and pinch scale is the current spacing
     * divided by it. startAngle is the finger angle at that moment, and rotation is the latest
     * angle.
     */
    private float startDistance = 1.0f;
    private float startAngle = 0.0f;
    private float rotation = 0.0f;
    /**
     * Stays null until the first second finger touches down and is never reset afterwards. Only
     * its non-null state is read, and it turns on rotation during pinches.
     */
    private float[] pointerCoords = null;

    /**
     * True only for the exact MEDIA_MOUNTED state. A read-only mount, for example, reports a
     * different state and returns false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Folder where launchCamera asks the camera to write temp.jpg and where the camera result
     * reads it back. It is set once in onCreate.
     */
    File tempDir;
    public LinearLayout shapesPanel;
    /**
     * Pixel width of the default display. The composite frame is laid out as a square of this
     * size, and targetRect uses it too.
     */
    int screenWidth;

    /**
     * Needs at least two pointers, because it reads indexes 0 and 1. Example: fingers at (100,200)
     * and (300,400) give the pivot (200,300).
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    /**
     * Source picker for a new photo. "select" opens the gallery. "take" launches the camera, and
     * on Android M and later it first asks for camera permission. "cancel" only closes the dialog
     * and resets pendingMode. Each button also dismisses the dialog.
     */
    private void showOptionsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.hoarding_option_dlg);
        Button select = dialog.findViewById(R.id.select);
        Button take = dialog.findViewById(R.id.take);
        Button cancel = dialog.findViewById(R.id.cancel);
        select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });
        take.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On M and later the camera is not started here. onRequestPermissionsResult starts
                // it when the grant for request code 1 arrives.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    HoardingUtils.requestCameraPermission(PipCamera.this, 1);
                } else {
                    launchCamera();
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PipCamera.this.pendingMode = 0;
            }
        });
        dialog.show();
    }

    @SuppressLint("NewApi")
    private Bitmap createColorBitmap(int i, int color) {
        int height = BitmapFactory.decodeResource(getResources(), R.drawable.fr1).getHeight();
        Bitmap bitmap = Bitmap.createBitmap(height, height, Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        return bitmap;
    }

    /**
     * Multiplies both tracked dimensions. Example: 400 x 300 scaled by 1.5 becomes 600 x 450.
     */
    public void scaleBy(float factor) {
        this.imageWidth *= factor;
        this.imageHeight *= factor;
    }

    /**
     * Called by colorListener on every slider change. The solid square replaces the shared
     * background, then goes through the same overlay-and-mask steps as every other background
     * change.
     */
    public void applyBackgroundColor(int color) {
        Bitmap bitmap = createColorBitmap(0, color);
        HoardingUtils.resultBitmap = bitmap;
        // The overlay index comes from stickerSelection in the array chosen by useAltFrames. The
        // output takes the color square's size, so any part of the overlay beyond it is dropped.
        Bitmap combined = combineBitmaps(bitmap, BitmapFactory.decodeResource(getResources(), useAltFrames ? HoardingUtils.shapeImages[HoardingUtils.stickerSelection] : HoardingUtils.frameOverlays[HoardingUtils.stickerSelection]));
        HoardingUtils.getAvailableMemoryMb();
        // applyCutout sizes its result to the mask, so the bitmap shown has the mask's dimensions.
        mainImage.setImageBitmap(applyCutout(combined, BitmapFactory.decodeResource(getResources(), useAltFrames ? HoardingUtils.shapeMasks[HoardingUtils.stickerSelection] : HoardingUtils.frameMasks[HoardingUtils.stickerSelection])));
    }

    public void addtext(View view) {
        // Hands the current typeface, textSize, textColor and the static layer to
        // HoardingUtils.showTextDialog.
        HoardingUtils.showTextDialog(true, this, typeface, textSize, backgroundLayout, textColor);
    }

    public void background(View view) {
        // Clearing inBackgroundMode first makes the picked or captured image replace the dragged
        // photo, not the background.
        inBackgroundMode = false;
        showOptionsDialog();
    }

    public void blurCancel(View view) {
        // Puts the pat3 drawable back as dragImage's view background and hides the blur panel.
        // mainImage and resultBitmap are not rebuilt.
        dragImage.setBackgroundResource(R.drawable.pat3);
        blurPanel.setVisibility(View.GONE);
    }

    public void blurDone(View view) {
        blurPanel.setVisibility(View.GONE);
    }

    public void cameraImage(View view) {
        // Same permission path as the "take" button. On M and later the camera starts from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            HoardingUtils.requestCameraPermission(this, 1);
        } else {
            launchCamera();
        }
    }

    /**
     * Discards any chosen pattern, color or picture. It rebuilds the background from
     * previewBitmap: crop to square, blur, then scale to the frame size. The composite is then
     * redrawn. It does nothing while the background panel is hidden.
     */
    public void cancelBack(View view) {
        if (backgroundPanel.getVisibility() == View.VISIBLE) {
            backgroundPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backgroundPanel.setVisibility(View.GONE);
            // The nested assignments run from the inside out: cropToSquare, then blurBitmap, then
            // drawIntoFrame. resultBitmap briefly holds the in-between results and ends up as the
            // framed square on the next line.
            Bitmap framed = drawIntoFrame(HoardingUtils.resultBitmap = HoardingUtils.blurBitmap(HoardingUtils.resultBitmap = ImageUtils.cropToSquare(HoardingApplication.getInstance().previewBitmap)));
            HoardingUtils.resultBitmap = framed;
            Bitmap combined = combineBitmaps(framed, BitmapFactory.decodeResource(getResources(), useAltFrames ? HoardingUtils.shapeImages[HoardingUtils.stickerSelection] : HoardingUtils.frameOverlays[HoardingUtils.stickerSelection]));
            HoardingUtils.getAvailableMemoryMb();
            mainImage.setImageBitmap(applyCutout(combined, BitmapFactory.decodeResource(getResources(), useAltFrames ? HoardingUtils.shapeMasks[HoardingUtils.stickerSelection] : HoardingUtils.frameMasks[HoardingUtils.stickerSelection])));
        }
    }

    public void cancelFrame(View view) {
        // The composite is left as it is; the panel is only hidden, with the hide animation.
        if (shapesPanel.getVisibility() == View.VISIBLE) {
            shapesPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            shapesPanel.setVisibility(View.GONE);
        }
    }

    public void cancelMag(View view) {
        // Only hides the panel. A magazine frame picked while it was open stays in place.
        magazinePanel.setVisibility(View.GONE);
        BaseAdActivity.showAdIfLoaded();
    }

    public void doneBack(View view) {
        // Accepts the current background by hiding the panel, which is animated only if it was
        // shown. The ad call runs either way.
        if (backgroundPanel.getVisibility() == View.VISIBLE) {
            backgroundPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backgroundPanel.setVisibility(View.GONE);
        }
        BaseAdActivity.showAdIfLoaded();
    }

    public void doneFrame(View view) {
        if (shapesPanel.getVisibility() == View.VISIBLE) {
            shapesPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            shapesPanel.setVisibility(View.GONE);
        }
    }

    public void doneMag(View view) {
        magazinePanel.setVisibility(View.GONE);
    }

    public void filter(View view) {
        // previewChanged tells onResume to reload dragImage from previewBitmap when this screen
        // returns from FilterActivity.
        HoardingUtils.previewChanged = true;
        startActivity(new Intent(this, FilterActivity.class));
    }

    public void forbackground(View view) {
        blurPanel.setVisibility(View.GONE);
        // inBackgroundMode is set to true even when this call closes the panel, so a later pick
        // still becomes the background.
        inBackgroundMode = true;
        if (shapesPanel.getVisibility() == View.VISIBLE) {
            shapesPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            shapesPanel.setVisibility(View.GONE);
        }
        if (magazinePanel.getVisibility() == View.VISIBLE) {
            magazinePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            magazinePanel.setVisibility(View.GONE);
        }
        // Toggles the panel. The early return stops the hide lines below from undoing the show.
        if (backgroundPanel.getVisibility() == View.GONE) {
            backgroundPanel.startAnimation(HoardingUtils.loadGrowAnimation(this));
            backgroundPanel.setVisibility(View.VISIBLE);
            return;
        }
        backgroundPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
        backgroundPanel.setVisibility(View.GONE);
    }

    public void galleryImage(View view) {
        openGallery();
    }

    public void setImage(Bitmap bitmap) {
        // Example: an 800 x 600 bitmap on a 1080 px wide screen gives a source of (0,0,800,600)
        // and a target of (0,0,1080,1080).
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        dragImage.setScaleType(ImageView.ScaleType.MATRIX);
        sourceRect = new RectF(0.0f, 0.0f, imageWidth, imageHeight);
        targetRect = new RectF(0.0f, 0.0f, screenWidth, screenWidth);
        // Always places the photo for the normal frame set, whatever useAltFrames holds. It must
        // come after the two rectangles above are built.
        fitFrameMatrix();
        // Registers this activity as dragImage's touch handler, so onTouch drives the drag, pinch
        // and rotate gestures from then on.
        dragImage.setOnTouchListener(this);
        dragImage.setImageBitmap(bitmap);
    }

    public void magazine(View view) {
        blurPanel.setVisibility(View.GONE);
        // The background panel closes if open. The magazine panel only opens here and never
        // toggles shut. The shapes panel is hidden with its animation even when it is already
        // gone.
        if (backgroundPanel.getVisibility() == View.VISIBLE) {
            backgroundPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backgroundPanel.setVisibility(View.GONE);
        }
        if (magazinePanel.getVisibility() == View.GONE) {
            magazinePanel.startAnimation(HoardingUtils.loadGrowAnimation(this));
            magazinePanel.setVisibility(View.VISIBLE);
        }
        shapesPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
        shapesPanel.setVisibility(View.GONE);
        BaseAdActivity.showAdIfLoaded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely. Request codes are galleryRequestCode
        // (1) for the gallery, 100 for the camera and 203 for the cropper.
        // pickingFromGallery is true only after the first effect tile opened the gallery. That
        // pick goes through cropping, while other picks are used directly.
        if (resultCode == RESULT_OK) {
            if (!pickingFromGallery) {
                if (requestCode == galleryRequestCode) {
                    // GalleryImages returns a file path under the "Key" extra. scaleAndSaveLarge
                    // returns the bitmap that is used from here on.
                    selectedPath = data.getStringExtra("Key");
                    Uri photoUri = Uri.fromFile(new File(selectedPath));
                    HoardingApplication.getInstance().imageUri = photoUri;
                    Bitmap bitmapFromPath = ImageScaler.scaleAndSaveLarge(selectedPath, this);
                    HoardingUtils.getAvailableMemoryMb();
                    if (inBackgroundMode) {
                        // Same background pipeline as cancelBack: square crop, blur, then scale to
                        // the frame size. The result is stored as the shared background.
                        HoardingUtils.resultBitmap = drawIntoFrame(HoardingUtils.blurBitmap(ImageUtils.cropToSquare(bitmapFromPath)));
                        if (!useAltFrames) {
                            // Re-places the dragged photo for the current frame before the
                            // composite is rebuilt, so the photo and the frame stay aligned.
                            fitFrameMatrix();
                            bitmapFromPath = combineBitmaps(HoardingUtils.resultBitmap, BitmapFactory.decodeResource(getResources(), HoardingUtils.frameOverlays[HoardingUtils.stickerSelection]));
                            HoardingUtils.getAvailableMemoryMb();
                            bitmapFromPath = applyCutout(bitmapFromPath, BitmapFactory.decodeResource(getResources(), HoardingUtils.frameMasks[HoardingUtils.stickerSelection]));
                            mainImage.setImageBitmap(bitmapFromPath);
                        } else {
                            // The magazine branch mirrors the one above but uses the alternate
                            // arrays and fitAltFrameMatrix.
                            fitAltFrameMatrix();
                            bitmapFromPath = combineBitmaps(HoardingUtils.resultBitmap, BitmapFactory.decodeResource(getResources(), HoardingUtils.shapeImages[HoardingUtils.stickerSelection]));
                            HoardingUtils.getAvailableMemoryMb();
                            bitmapFromPath = applyCutout(bitmapFromPath, BitmapFactory.decodeResource(getResources(), HoardingUtils.shapeMasks[HoardingUtils.stickerSelection]));
                            mainImage.setImageBitmap(bitmapFromPath);
                        }
                    } else {
                        // Without background mode, the picked image becomes both the stored
                        // preview and the dragged photo. imageMatrix is not recomputed for its new
                        // size.
                        HoardingApplication.getInstance().previewBitmap = bitmapFromPath;
                        dragImage.setImageBitmap(bitmapFromPath);
                    }
                }
                // Camera result, request code 100. The photo is read back from temp.jpg in
                // tempDir, where launchCamera told the camera to write it.
                if (requestCode == 100 && resultCode == RESULT_OK) {
                    // Keeps the previous preview in pendingBitmap before it may be replaced below.
                    HoardingUtils.pendingBitmap = HoardingApplication.getInstance().previewBitmap;
                    File file = tempDir;
                    // Searches tempDir for the capture by name instead of building the path
                    // directly.
                    for (File candidate : file.listFiles()) {
                        if (candidate.getName().equals("temp.jpg")) {
                            file = candidate;
                            break;
                        }
                    }
                    HoardingUtils.lastImagePath = "another";
                    // The capture is loaded through scaleAndSaveSmall, while gallery picks use
                    // scaleAndSaveLarge.
                    Bitmap captured = ImageScaler.scaleAndSaveSmall(file.getAbsolutePath(), this);
                    if (inBackgroundMode) {
                        HoardingUtils.resultBitmap = drawIntoFrame(HoardingUtils.blurBitmap(ImageUtils.cropToSquare(captured)));
                        Bitmap combined = combineBitmaps(HoardingUtils.resultBitmap, BitmapFactory.decodeResource(getResources(), useAltFrames ? HoardingUtils.shapeImages[HoardingUtils.stickerSelection] : HoardingUtils.frameOverlays[HoardingUtils.stickerSelection]));
                        HoardingUtils.getAvailableMemoryMb();
                        mainImage.setImageBitmap(applyCutout(combined, BitmapFactory.decodeResource(getResources(), useAltFrames ? HoardingUtils.shapeMasks[HoardingUtils.stickerSelection] : HoardingUtils.frameMasks[HoardingUtils.stickerSelection])));
                    } else {
                        HoardingApplication.getInstance().previewBitmap = captured;
                        dragImage.setImageBitmap(captured);
                    }
                    // Deletes temp.jpg after decoding, so a later capture is never confused with
                    // this one.
                    file.delete();
                    System.gc();
                }
            } else if (requestCode == galleryRequestCode) {
                // This branch runs when the pick came from the first background tile. The scaled
                // bitmap is not kept; the cropper gets a file URI of the original path.
                String path = data.getStringExtra("Key");
                Uri pickedUri = Uri.fromFile(new File(path));
                ImageScaler.scaleAndSaveLarge(path, this);
                HoardingUtils.getAvailableMemoryMb();
                // The crop screen locks the aspect ratio. Its result returns here with request
                // code 203.
                startCrop(pickedUri);
            } else if (requestCode == 203) {
                // The cropped image is read back through MediaStore from the result URI. A null
                // result or a null URI is ignored.
                CropImage.ActivityResult result = CropImage.getResult(data);
                if (result != null) {
                    try {
                        if (result.getUri() != null) {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());
                            if (resultCode == RESULT_OK) {
                                // The crop is scaled to the frame size and becomes the new
                                // background. Any earlier pattern, color or blur is replaced.
                                Bitmap framed = drawIntoFrame(bitmap);
                                HoardingUtils.resultBitmap = framed;
                                Bitmap combined = combineBitmaps(framed, BitmapFactory.decodeResource(getResources(), useAltFrames ? HoardingUtils.shapeImages[HoardingUtils.stickerSelection] : HoardingUtils.frameOverlays[HoardingUtils.stickerSelection]));
                                HoardingUtils.getAvailableMemoryMb();
                                mainImage.setImageBitmap(applyCutout(combined, BitmapFactory.decodeResource(getResources(), useAltFrames ? HoardingUtils.shapeMasks[HoardingUtils.stickerSelection] : HoardingUtils.frameMasks[HoardingUtils.stickerSelection])));
                                // Shows the blur panel after a new cropped background, so the seek
                                // bar is at hand, and closes the other two panels.
                                blurPanel.setVisibility(View.VISIBLE);
                                backgroundPanel.setVisibility(View.GONE);
                                shapesPanel.setVisibility(View.GONE);
                            } else if (resultCode == 204) {
                                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // The read-back or decode failures are reported to the user in a long
                        // toast that includes the exception text.
                        Toast.makeText(this, "Cropping failed: " + e, Toast.LENGTH_LONG).show();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        Toast.makeText(this, "Cropping failed: " + e2, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one open panel at a time, in this order: background, shapes, blur, magazine.
        // Only when none is open does it leave the screen.
        if (backgroundPanel.getVisibility() == View.VISIBLE) {
            backgroundPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backgroundPanel.setVisibility(View.GONE);
            return;
        }
        if (shapesPanel.getVisibility() == View.VISIBLE) {
            shapesPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            shapesPanel.setVisibility(View.GONE);
            return;
        }
        if (blurPanel.getVisibility() == View.VISIBLE) {
            blurPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            blurPanel.setVisibility(View.GONE);
        } else if (magazinePanel.getVisibility() == View.VISIBLE) {
            magazinePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            magazinePanel.setVisibility(View.GONE);
        } else {
            // fromCustomFrame is cleared before the dialog appears, so it stays cleared even if
            // the user cancels the dialog.
            HoardingUtils.fromCustomFrame = false;
            if (!saved) {
                showBackDialog(this);
            } else {
                finish();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle bundle) {
        // Entry needs HoardingApplication.previewBitmap and HoardingUtils.resultBitmap to be
        // filled in already. Both are used below without checks.
        super.onCreate(bundle);
        setContentView(R.layout.pip_camera);
        saved = false;
        final FrameLayout adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        useAltFrames = false;
        // Loading through post waits until the container has been attached and laid out.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                ImageUtils.loadBannerAd(PipCamera.this, PipCamera.this, adView, adContainer);
            }
        });
        blurPanel = findViewById(R.id.blurLay);
        mainImage = findViewById(R.id.imageview);
        frameLayout = findViewById(R.id.layMaain);
        backgroundLayout = findViewById(R.id.laybg);
        backgroundPanel = findViewById(R.id.filterLinear);
        shapesPanel = findViewById(R.id.filterLinear1);
        magazinePanel = findViewById(R.id.filterLinearMag);
        colorSlider = findViewById(R.id.color_slider_gradient_array1);
        // The slider gets the whole palette, with the last palette index as the second argument.
        colorSlider.setGradient(ImageUtils.colorPalette, ImageUtils.colorPalette.length - 1);
        colorSlider.setListener(colorListener);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        screenWidth = point.x;
        textColor = Color.WHITE;
        inBackgroundMode = false;
        pickingFromGallery = false;
        // The composite area is a centered square as wide as the screen. Example: a 1080 px wide
        // display gives a 1080 x 1080 frame.
        frameParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
        frameParams.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(frameParams);
        HoardingUtils.getAvailableMemoryMb();
        inflater = getLayoutInflater();
        backgroundRow = findViewById(R.id.innerLay);
        frameRow = findViewById(R.id.innerLay1);
        magazineRow = findViewById(R.id.innerLayMag);
        // Builds one tile per entry in each array. Each tile's id equals its index, and the click
        // handlers rely on that.
        for (int i = 0; i < HoardingUtils.patternColors.length; i++) {
            backgroundRow.addView(createBackgroundRow(i));
        }
        for (int i = 0; i < HoardingUtils.sampleImages.length; i++) {
            frameRow.addView(createFrameRow(i, HoardingUtils.sampleImages));
        }
        for (int i = 0; i < HoardingUtils.shapeSampleImages.length; i++) {
            magazineRow.addView(createMagazineRow(i, HoardingUtils.shapeSampleImages));
        }
        HoardingUtils.stickerSelection = 0;
        // Directory for camera output: the external storage root when mounted, else the app's
        // private "Temp" directory. launchCamera writes temp.jpg here and the camera result reads
        // it back.
        if (isExternalStorageMounted()) {
            // The external path is the storage root plus "/Temp". mkdirs only runs when the folder
            // is missing.
            tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Temp");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
        } else {
            // The private fallback comes from getDir, under the app's own data folder.
            tempDir = new ContextWrapper(this).getDir("Temp", Context.MODE_PRIVATE);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
        }
        HoardingUtils.getAvailableMemoryMb();
        dragImage = findViewById(R.id.imagedrag);
        // Loads the preview as the dragged photo. This creates sourceRect and targetRect, so the
        // fitFrameMatrix call below works.
        setImage(HoardingApplication.getInstance().previewBitmap);
        // Reset to 0 again so that fitFrameMatrix places the photo for frame 0. That matches the
        // overlay and mask used for the first composite.
        HoardingUtils.stickerSelection = 0;
        fitFrameMatrix();
        // The first composite uses the blurred square MainScreen leaves in
        // HoardingUtils.resultBitmap, with frame index 0.
        Bitmap composite = applyCutout(combineBitmaps(HoardingUtils.resultBitmap, BitmapFactory.decodeResource(getResources(), HoardingUtils.frameOverlays[0])), BitmapFactory.decodeResource(getResources(), HoardingUtils.frameMasks[0]));
        mainImage.setImageBitmap(composite);
        seekBar = findViewById(R.id.seekBar1);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            // Holds the last value reported by onProgressChanged, so the costly blur runs only
            // once, when the user lets go.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A 0 is raised to 1, so blurBitmapScaled always receives a level of at least 1.
                if (progress == 0) {
                    progress = 1;
                }
                // The blur reads the current shared background and overwrites it. Each release
                // therefore blurs the already blurred image further instead of starting again from
                // the unblurred source.
                HoardingUtils.resultBitmap = HoardingUtils.blurBitmapScaled(HoardingUtils.resultBitmap, progress);
                Bitmap composite;
                if (useAltFrames) {
                    // Re-places the photo for the current magazine frame before recompositing.
                    fitAltFrameMatrix();
                    composite = combineBitmaps(HoardingUtils.resultBitmap, BitmapFactory.decodeResource(getResources(), HoardingUtils.shapeImages[HoardingUtils.stickerSelection]));
                    HoardingUtils.getAvailableMemoryMb();
                    composite = applyCutout(composite, BitmapFactory.decodeResource(getResources(), HoardingUtils.shapeMasks[HoardingUtils.stickerSelection]));
                    mainImage.setImageBitmap(composite);
                    return;
                }
                // Normal frame set: the photo is re-placed and the background is recomposited with
                // the matching overlay and mask.
                fitFrameMatrix();
                composite = combineBitmaps(HoardingUtils.resultBitmap, BitmapFactory.decodeResource(getResources(), HoardingUtils.frameOverlays[HoardingUtils.stickerSelection]));
                composite = applyCutout(composite, BitmapFactory.decodeResource(getResources(), HoardingUtils.frameMasks[HoardingUtils.stickerSelection]));
                mainImage.setImageBitmap(composite);
            }
        });
    }

    /**
     * DST_OUT keeps the composite's pixels with their alpha scaled by one minus the mask's alpha.
     * Example: where the mask's alpha is 255 the result is fully transparent, where it is 0 the
     * composite shows unchanged, and at 128 about half the opacity remains.
     */
    public Bitmap applyCutout(Bitmap composite, Bitmap mask) {
        // The output has the mask's size. Any part of the composite outside it is cut off, and any
        // area the composite does not cover stays transparent.
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The composite must be drawn first, because DST_OUT removes only what is already on the
        // canvas.
        canvas.drawBitmap(composite, 0.0f, 0.0f, null);
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return result;
    }

    /**
     * patternColors[0] is used as a color int for the gallery tile, which also gets the gallery
     * label. Every later entry is used as a drawable resource id.
     */
    View createBackgroundRow(final int index) {
        final View row = inflater.inflate(R.layout.back_row1, null);
        row.setId(index);
        final ImageView imageView = row.findViewById(R.id.image2);
        TextView textView = row.findViewById(R.id.gal);
        if (index == 0) {
            imageView.setBackgroundColor(HoardingUtils.patternColors[index]);
            textView.setText(getResources().getString(R.string.gall));
        } else if (index >= 1) {
            imageView.setBackgroundResource(HoardingUtils.patternColors[index]);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = 0;
                HoardingUtils.getAvailableMemoryMb();
                while (i < HoardingUtils.patternColors.length) {
                    View child = backgroundRow.getChildAt(i);
                    // Tile ids equal their indexes, so this highlights the tapped tile and clears
                    // the rest. It relies on backgroundRow holding exactly these tiles in order.
                    if (child.getId() == index) {
                        child.setBackgroundResource(R.drawable.effectsback2);
                    } else {
                        child.setBackgroundColor(Color.TRANSPARENT);
                    }
                    child.invalidate();
                    i++;
                }
                // Tile 0 starts the gallery with pickingFromGallery set, so the picture is cropped
                // and arrives in onActivityResult. The recomposite below still runs at once with
                // the unchanged background.
                if (index == 0) {
                    pickingFromGallery = true;
                    startActivityForResult(new Intent(PipCamera.this, GalleryImages.class), galleryRequestCode);
                } else if (index >= 1) {
                    // The pattern drawable is decoded and stretched to the frame size, then
                    // replaces the shared background.
                    HoardingUtils.resultBitmap = drawIntoFrame(BitmapFactory.decodeResource(getResources(), HoardingUtils.patternColors[index]));
                }
                Bitmap composite;
                if (useAltFrames) {
                    composite = combineBitmaps(HoardingUtils.resultBitmap, BitmapFactory.decodeResource(getResources(), HoardingUtils.shapeImages[HoardingUtils.stickerSelection]));
                    HoardingUtils.getAvailableMemoryMb();
                    composite = applyCutout(composite, BitmapFactory.decodeResource(getResources(), HoardingUtils.shapeMasks[HoardingUtils.stickerSelection]));
                    mainImage.setImageBitmap(composite);
                    return;
                }
                composite = combineBitmaps(HoardingUtils.resultBitmap, BitmapFactory.decodeResource(getResources(), HoardingUtils.frameOverlays[HoardingUtils.stickerSelection]));
                HoardingUtils.getAvailableMemoryMb();
                composite = applyCutout(composite, BitmapFactory.decodeResource(getResources(), HoardingUtils.frameMasks[HoardingUtils.stickerSelection]));
                mainImage.setImageBitmap(composite);
            }
        });
        return row;
    }

    /**
     * Tile for the normal frame set; tapping it switches to frameOverlays and frameMasks at this
     * index.
     */
    View createFrameRow(final int index, final Integer[] images) {
        // Tiles start highlighted if their index equals stickerSelection at the time they are
        // built.
        final View row = inflater.inflate(R.layout.gallery_row, null);
        row.setId(index);
        final ImageView imageView = row.findViewById(R.id.image2);
        imageView.setBackgroundResource(images[index]);
        if (index == HoardingUtils.stickerSelection) {
            row.setBackgroundResource(R.drawable.effectsback2);
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HoardingUtils.getAvailableMemoryMb();
                // Walks frameRow by position for images.length children. It expects the row to
                // hold exactly these tiles in index order.
                for (int i = 0; i < images.length; i++) {
                    View child = frameRow.getChildAt(i);
                    if (child.getId() == index) {
                        child.setBackgroundColor(Color.MAGENTA);
                    } else {
                        child.setBackgroundColor(Color.TRANSPARENT);
                    }
                    child.invalidate();
                }
                // Switching to the normal frame set. stickerSelection is updated before
                // fitFrameMatrix, which reads it to choose the placement.
                useAltFrames = false;
                pendingReset = false;
                HoardingUtils.stickerSelection = index;
                // The overlay is taken from frameOverlays, not from the sampleImages thumbnails
                // shown on the tile.
                Bitmap composite = combineBitmaps(HoardingUtils.resultBitmap, BitmapFactory.decodeResource(getResources(), HoardingUtils.frameOverlays[index]));
                HoardingUtils.getAvailableMemoryMb();
                fitFrameMatrix();
                composite = applyCutout(composite, BitmapFactory.decodeResource(getResources(), HoardingUtils.frameMasks[index]));
                mainImage.setImageBitmap(composite);
            }
        });
        return row;
    }

    /**
     * Tile for the magazine frame set (shapeImages and shapeMasks). New frames there also need a
     * case in fitAltFrameMatrix.
     */
    View createMagazineRow(final int index, final Integer[] images) {
        // Same structure as createFrameRow, but for magazineRow and the alternate arrays.
        final View row = inflater.inflate(R.layout.gallery_row, null);
        row.setId(index);
        final ImageView imageView = row.findViewById(R.id.image2);
        imageView.setBackgroundResource(images[index]);
        if (index == HoardingUtils.stickerSelection) {
            row.setBackgroundResource(R.drawable.effectsback2);
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HoardingUtils.getAvailableMemoryMb();
                for (int i = 0; i < images.length; i++) {
                    View child = magazineRow.getChildAt(i);
                    if (child.getId() == index) {
                        child.setBackgroundColor(Color.MAGENTA);
                    } else {
                        child.setBackgroundColor(Color.TRANSPARENT);
                    }
                    child.invalidate();
                }
                // Switching to the magazine set. The index is stored first, because
                // fitAltFrameMatrix reads it.
                useAltFrames = true;
                pendingReset = false;
                HoardingUtils.stickerSelection = index;
                fitAltFrameMatrix();
                // The alternate overlay and mask are looked up at the same index as the tile's
                // thumbnail in shapeSampleImages.
                Bitmap composite = combineBitmaps(HoardingUtils.resultBitmap, BitmapFactory.decodeResource(getResources(), HoardingUtils.shapeImages[index]));
                HoardingUtils.getAvailableMemoryMb();
                composite = applyCutout(composite, BitmapFactory.decodeResource(getResources(), HoardingUtils.shapeMasks[index]));
                mainImage.setImageBitmap(composite);
            }
        });
        return row;
    }

    @Override
    protected void onDestroy() {
        // Releases the banner ad before the activity is torn down.
        adView.destroy();
        // The static layer would otherwise keep this screen's views alive.
        if (backgroundLayout == findViewById(R.id.laybg)) {
            backgroundLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults, which arrives when the request was interrupted, is
                // treated the same as a denial. Other request codes are ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                    return;
                } else {
                    Toast.makeText(this, "Permission denied to open camera", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        // filter() raises previewChanged before opening FilterActivity. The first resume afterwards
        // clears it and reloads the drag image from previewBitmap.
        if (HoardingUtils.previewChanged) {
            HoardingUtils.previewChanged = false;
            // Restores the dragged photo from previewBitmap. The current imageMatrix is kept.
            dragImage.setImageBitmap(HoardingApplication.getInstance().previewBitmap);
        }
        super.onResume();
        adView.resume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ImageView imageView = (ImageView) view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        logTouchEvent(motionEvent);
        // Hides the borders and handles of the text and sticker controls whenever the photo is
        // touched.
        HoardingUtils.hideAllControls(backgroundLayout);
        // ACTION_MASK strips the pointer index. Any other action, including CANCEL, leaves
        // touchMode as it is. touchMode 0 is idle, 1 dragging and 2 pinching.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot taken at the first finger. MOVE events translate relative to this
                // snapshot and to startPoint.
                savedMatrix.set(imageMatrix);
                startPoint.set(motionEvent.getX(), motionEvent.getY());
                touchMode = 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // one finger drags the photo
                    imageMatrix.set(savedMatrix);
                    // Example: the finger went down at (100,100) and is now at (160,130). The
                    // photo shifts 60 right and 30 down from where it was at the start.
                    imageMatrix.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                } else if (touchMode == 2 && motionEvent.getPointerCount() == 2) {
                    // two fingers scale and rotate the photo
                    float distance = computeDistance(motionEvent);
                    float scale = 0.0f;
                    imageMatrix.set(savedMatrix);
                    // Spacing of 10 px or less skips scaling. Example: a start spacing of 200 and
                    // a current spacing of 300 give a scale of 1.5 about midPoint.
                    if (distance > 10.0f) {
                        scale = distance / startDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    // The rotation is the angle change since POINTER_DOWN, and it turns about the
                    // view's center rather than the pinch midpoint. Example: 30 degrees at the
                    // start and 45 now rotate by 15.
                    if (pointerCoords != null) {
                        rotation = computeRotation(motionEvent);
                        imageMatrix.postRotate(rotation - startAngle, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                    }
                    scaleBy(scale);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pinch mode starts only when the fingers are more than 10 px apart. The
                // coordinates and start angle are recorded regardless.
                startDistance = computeDistance(motionEvent);
                if (startDistance > 10.0f) {
                    savedMatrix.set(imageMatrix);
                    computeMidPoint(midPoint, motionEvent);
                    touchMode = 2;
                }
                pointerCoords = new float[4];
                pointerCoords[0] = motionEvent.getX(0);
                pointerCoords[1] = motionEvent.getX(1);
                pointerCoords[2] = motionEvent.getY(0);
                pointerCoords[3] = motionEvent.getY(1);
                startAngle = computeRotation(motionEvent);
                break;
        }
        imageView.setImageMatrix(imageMatrix);
        return true;
    }

    public static void hideAllControls() {
        // A null layer, for example after onDestroy, makes this a no-op. Only ControlsView and
        // ControlItemView children are affected.
        if (backgroundLayout != null) {
            for (int i = 0; i < backgroundLayout.getChildCount(); i++) {
                if (backgroundLayout.getChildAt(i) instanceof ControlsView) {
                    ((ControlsView) backgroundLayout.getChildAt(i)).setBorderHidden(true);
                    ((ControlsView) backgroundLayout.getChildAt(i)).setControlItemsHidden(true);
                } else if (backgroundLayout.getChildAt(i) instanceof ControlItemView) {
                    ((ControlItemView) backgroundLayout.getChildAt(i)).setBorderHidden(true);
                    ((ControlItemView) backgroundLayout.getChildAt(i)).setControlItemsHidden(true);
                }
            }
        }
    }

    public void showBackDialog(Context context) {
        // Cannot be dismissed by tapping outside. "save" opens the save options and stays on this
        // screen. "no" closes the screen. "cancel" only closes the dialog.
        final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.back_dlg);
        dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save(v);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PipCamera.this.finish();
            }
        });
        dialog.show();
    }

    public void save(View view) {
        // saved becomes true as soon as the options dialog is shown, whatever the user picks in
        // it. A later back press then finishes without asking.
        ImageUtils.showSaveOptionsDialog(this, backgroundLayout, frameLayout, null);
        saved = true;
    }

    public void shapes(View view) {
        // Toggles the shapes panel and closes the blur, background and magazine panels first.
        blurPanel.setVisibility(View.GONE);
        if (backgroundPanel.getVisibility() == View.VISIBLE) {
            backgroundPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backgroundPanel.setVisibility(View.GONE);
        }
        if (magazinePanel.getVisibility() == View.VISIBLE) {
            magazinePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            magazinePanel.setVisibility(View.GONE);
        }
        if (shapesPanel.getVisibility() == View.GONE) {
            shapesPanel.startAnimation(HoardingUtils.loadGrowAnimation(this));
            shapesPanel.setVisibility(View.VISIBLE);
        } else {
            shapesPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            shapesPanel.setVisibility(View.GONE);
        }
        BaseAdActivity.showAdIfLoaded();
    }

    public void share(View view) {
        HoardingUtils.getAvailableMemoryMb();
        // The controls are hidden before the frame is captured, so their borders and handles do
        // not appear in the shared image.
        HoardingUtils.hideAllControls(backgroundLayout);
        HoardingUtils.shareViewAsImage(frameLayout, this);
    }

    public void smileys(View view) {
    }

    public void sticker(View view) {
        // Opens the sticker dialog with the static layer as the target.
        HoardingUtils.showStickerDialog(this, backgroundLayout);
    }

    // Builds a description of the touch event; the text is not used further.
    private void logTouchEvent(MotionEvent motionEvent) {
        // Indexed by action code. For example, code 5 is ACTION_POINTER_DOWN and maps to
        // "POINTER_DOWN".
        String[] actionNames = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder stringBuilder = new StringBuilder();
        int action = motionEvent.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        stringBuilder.append("event ACTION_").append(actionNames[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // The pointer index sits above the low byte. Example: action 0x0105 gives code 5 and
            // pointer index 1.
            stringBuilder.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT).append(")");
        }
        stringBuilder.append("[");
        // Appends each pointer's index, id and truncated x,y, separated by semicolons.
        for (int j = 0; j < motionEvent.getPointerCount(); j++) {
            stringBuilder.append("#").append(j).append("(pid ").append(motionEvent.getPointerId(j)).append(")=").append((int) motionEvent.getX(j)).append(",").append((int) motionEvent.getY(j));
            if (j + 1 < motionEvent.getPointerCount()) {
                stringBuilder.append(";");
            }
        }
        stringBuilder.append("]");
    }

    // Places the dragged photo behind the selected frame.
    void fitFrameMatrix() {
        // setRectToRect scales the photo uniformly to fit the square. START aligns it to the
        // top-left, CENTER centers it and END aligns it to the bottom-right; a fixed pixel shift
        // then follows. Example: 800 x 600 into 1080 becomes 1080 x 810, with its top at 0, 135 or
        // 270. Case 0 then shifts it by (50,220). Indexes 23 and above return without touching the
        // view.
        switch (HoardingUtils.stickerSelection) {
            case 0:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(50.0f, 220.0f);
                break;
            case 1:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.END);
                imageMatrix.postTranslate(-30.0f, 230.0f);
                break;
            case 2:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postTranslate(-50.0f, 280.0f);
                break;
            case 3:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(50.0f, 230.0f);
                break;
            case 4:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.END);
                imageMatrix.postTranslate(0.0f, 200.0f);
                break;
            case 5:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(0.0f, 350.0f);
                break;
            case 6:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postTranslate(0.0f, 130.0f);
                break;
            case 7:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.END);
                imageMatrix.postTranslate(-50.0f, 120.0f);
                break;
            case 8:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postTranslate(-50.0f, 400.0f);
                break;
            case 9:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.END);
                imageMatrix.postTranslate(-30.0f, 180.0f);
                break;
            case 10:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                // The only case with no shift, so the photo stays at the top-left fit.
                break;
            case 11:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(0.0f, 220.0f);
                break;
            case 12:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.END);
                imageMatrix.postTranslate(-50.0f, 180.0f);
                break;
            case 13:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.END);
                imageMatrix.postTranslate(0.0f, 230.0f);
                break;
            case 14:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(0.0f, 250.0f);
                break;
            case 15:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postTranslate(0.0f, 320.0f);
                break;
            case 16:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postTranslate(50.0f, 320.0f);
                break;
            case 17:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.END);
                imageMatrix.postTranslate(-80.0f, 70.0f);
                break;
            case 18:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(30.0f, 120.0f);
                break;
            case 19:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.END);
                imageMatrix.postTranslate(-30.0f, 220.0f);
                break;
            case 20:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.END);
                imageMatrix.postTranslate(0.0f, 200.0f);
                break;
            case 21:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(0.0f, 200.0f);
                break;
            case 22:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(0.0f, 50.0f);
                break;
            default:
                return;
        }
        // Pushes the new matrix to the view; the default case returns before this line.
        dragImage.setImageMatrix(imageMatrix);
    }

    // Places the dragged photo behind the selected magazine frame.
    void fitAltFrameMatrix() {
        // Same fit-then-shift scheme as fitFrameMatrix, with its own cases and offsets. Indexes 21
        // and above change nothing.
        switch (HoardingUtils.stickerSelection) {
            case 0:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                // postRotate keeps the fit and turns the fitted photo 10 degrees about the origin
                // before the shift. Cases 1 and 3 work the same way.
                imageMatrix.postRotate(10.0f);
                imageMatrix.postTranslate(200.0f, 70.0f);
                break;
            case 1:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postRotate(6.0f);
                imageMatrix.postTranslate(300.0f, 0.0f);
                break;
            case 2:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(0.0f, 100.0f);
                break;
            case 3:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postRotate(-10.0f);
                imageMatrix.postTranslate(100.0f, 200.0f);
                break;
            case 4:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postTranslate(100.0f, 100.0f);
                break;
            case 5:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postRotate(-25.0f);
                imageMatrix.postTranslate(-270.0f, 500.0f);
                break;
            case 6:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(30.0f, 220.0f);
                break;
            case 7:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(0.0f, 280.0f);
                break;
            case 8:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.END);
                imageMatrix.postTranslate(-30.0f, -100.0f);
                break;
            case 9:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postTranslate(0.0f, 250.0f);
                break;
            case 10:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(0.0f, 280.0f);
                break;
            case 11:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postTranslate(0.0f, 170.0f);
                break;
            case 12:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postTranslate(150.0f, -50.0f);
                // Here the rotation comes after the shift. Both the photo and its (150,-50) offset
                // therefore turn 22 degrees about the origin.
                imageMatrix.postRotate(22.0f);
                break;
            case 13:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(0.0f, 180.0f);
                break;
            case 14:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postTranslate(0.0f, 170.0f);
                break;
            case 15:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postTranslate(0.0f, 50.0f);
                break;
            case 16:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postTranslate(0.0f, 160.0f);
                break;
            case 17:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.END);
                imageMatrix.postTranslate(0.0f, -50.0f);
                break;
            case 18:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(0.0f, 280.0f);
                break;
            case 19:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.START);
                imageMatrix.postTranslate(30.0f, 120.0f);
                break;
            case 20:
                imageMatrix.setRectToRect(sourceRect, targetRect, ScaleToFit.CENTER);
                imageMatrix.postTranslate(0.0f, 200.0f);
                break;
            default:
                return;
        }
        dragImage.setImageMatrix(imageMatrix);
    }

    /**
     * Euclidean distance between pointers 0 and 1. Example: (0,0) and (30,40) give 50.
     */
    private float computeDistance(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180. Example: dx 10
     * and dy 10 give 45.
     */
    private float computeRotation(MotionEvent motionEvent) {
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    private void openGallery() {
        // Clearing the flag sends the result down the direct path, not the crop path used by the
        // first background tile.
        pickingFromGallery = false;
        startActivityForResult(new Intent(this, GalleryImages.class), galleryRequestCode);
    }

    private void startCrop(Uri uri) {
        // Guidelines, multi-touch, auto-zoom and a locked aspect ratio are turned on before the
        // crop screen opens.
        CropImage.CropImageBuilder builder = CropImage.builder(uri);
        builder.setGuidelines(CropImageView.Guidelines.ON);
        builder.setMultiTouchEnabled(true);
        builder.setAutoZoomEnabled(true);
        builder.setFixAspectRatio(true);
        builder.start(this);
    }

    private void launchCamera() {
        pickingFromGallery = false;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = new File(tempDir, "temp.jpg");
        // After M, the file is shared through a FileProvider under the authority package name plus
        // ".provider". Newer Android versions reject plain file URIs passed to another app.
        Uri photoUri = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoFile) : Uri.fromFile(photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 100 is the code onActivityResult checks for the camera.
        startActivityForResult(intent, 100);
    }

    /**
     * Lays the second bitmap over the first at the origin. The output copies the first bitmap's
     * size and config, so any part of the second bitmap beyond those bounds is dropped.
     */
    private Bitmap combineBitmaps(Bitmap base, Bitmap overlay) {
        // Example: an 800 x 800 base with a 1000 x 1000 overlay gives an 800 x 800 result holding
        // only the overlay's top-left 800 x 800.
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(base, 0.0f, 0.0f, paint);
        canvas.drawBitmap(overlay, 0.0f, 0.0f, paint);
        return result;
    }

    @SuppressLint("NewApi")
    private Bitmap drawIntoFrame(Bitmap content) {
        // A null input returns null at once instead of drawing.
        if (content == null) return null;
        int size = BitmapFactory.decodeResource(getResources(), R.drawable.fr1).getHeight();
        Bitmap result = Bitmap.createBitmap(size, size, Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The whole bitmap is stretched into the square without keeping its aspect ratio. Example:
        // 1200 x 800 into 900 scales x by 0.75 and y by 1.125.
        canvas.drawBitmap(content, null, new Rect(0, 0, size, size), null);
        return result;
    }

    /**
     * Each color the slider reports rebuilds the background as that solid color and recomposites
     * the frame.
     */
    public ColorSlider.ColorListener colorListener = new ColorSlider.ColorListener() {
        @Override
        public void onColorChanged(int position, int color) {
            applyBackgroundColor(color);
        }
    };
}
