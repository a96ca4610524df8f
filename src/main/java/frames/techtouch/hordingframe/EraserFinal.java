/*
 * Lets the user place the shared preview bitmap as a movable layer on a square canvas, choose a
 * background behind it, and then save or share the result. onCreate sizes the canvas to the screen
 * width, builds one picker row per HoardingUtils.patternColors entry and adds the preview as the
 * first layer. Picker rows, the option dialog and the camera all lead to onActivityResult, which
 * crops the picked image and shows it as the background. selectedRow stays -1 until a background
 * is chosen; save, share and the back dialog use it to choose between rendering the laid-out views
 * and exporting previewBitmap alone. Filter and flip act on HoardingLayout.instance, and onResume
 * copies previewBitmap back into it after filtering.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.crop.CropImage;
import frames.techtouch.hordingframe.crop.CropImageView;
import frames.techtouch.hordingframe.extra.HoardingLayout;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.helper.ImageUtils;
import frames.techtouch.hordingframe.control.ControlsView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EraserFinal extends BaseAdActivity {

    ImageView imageView;
    /**
     * Folder that receives the camera's temp.jpg; it is set in onCreate, so openCamera and the
     * camera branch of onActivityResult depend on onCreate having run.
     */
    File tempDir;
    public RelativeLayout canvasLayout;
    public LinearLayout filterLayout;
    public LinearLayout shapesLayout;
    FrameLayout mainLayout;
    LayoutInflater inflater;
    int selectedIndex;
    /**
     * Passed to the text dialog as its width limit.
     */
    int maxWidth = 1000;
    /**
     * -1 means no background has been chosen. Otherwise it holds the index of the tapped picker
     * row, or 0 after a cropped gallery or camera image.
     */
    int selectedRow;
    double density;
    int smallSize;
    int largeSize;
    FrameLayout.LayoutParams layoutParams;
    /**
     * Shared by openGallery and picker row 0, so both results land in the same branch of
     * onActivityResult.
     */
    int galleryRequestCode = 1;
    LinearLayout innerLayout;
    //fonts
    Typeface typeface;
    int textColor;
    int screenWidth;
    AdView adView;
    /**
     * Holds only the most recently added layer; earlier layers stay in canvasLayout.
     */
    ControlsView overlayView;
    /**
     * When true, back finishes at once instead of asking through showBackDialog; onCreate sets it
     * false.
     */
    boolean finishOnBack;

    @SuppressLint("NewApi")
    private Bitmap makeSquare(Bitmap bitmap) {
        Bitmap square = null;
        if (bitmap != null) {
            Bitmap frame = BitmapFactory.decodeResource(this.getResources(), R.drawable.fr1);
            // fr1 is decoded only to read its height, so backgrounds match its size.
            final int widthOrHeight = frame.getHeight();
            square = Bitmap.createBitmap(widthOrHeight, widthOrHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(square);
            Rect rect = new Rect(0, 0, widthOrHeight, widthOrHeight);
            canvas.drawBitmap(bitmap, null, rect, null);

        }
        return square;
    }

    private void openGallery() {
        Intent galleryIntent = new Intent(this, GalleryImages.class);
        startActivityForResult(galleryIntent, galleryRequestCode);
    }

    private void startCrop(Uri uri) {
        CropImage.CropImageBuilder builder = CropImage.builder(uri);
        builder.setGuidelines(CropImageView.Guidelines.ON);
        builder.setAutoZoomEnabled(true);
        builder.setMultiTouchEnabled(true);
        builder.setFixAspectRatio(true);
        builder.start(EraserFinal.this);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(tempDir, "temp.jpg");
        Uri imageUri = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ?
                FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file) : Uri.fromFile(file);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // 100 is the request code that onActivityResult matches for the camera.
        startActivityForResult(intent, 100);
    }

    public static Bitmap mirrorBitmap(Bitmap toClone) {
        Matrix matrix = new Matrix();
        // Scale x by -1 and y by 1 for a left-to-right mirror. createBitmap keeps the width and
        // height and returns a new bitmap.
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(toClone, 0, 0, toClone.getWidth(), toClone.getHeight(), matrix, true);
    }

    private Bitmap bitmapFrom(ImageView view) {
        // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    public static boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only storage is treated as unmounted.
        if (state.equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == galleryRequestCode) {
                // The gallery screen returns the chosen file's path under the extra "Key".
                String result = data.getStringExtra("Key");
                File file = new File(result);
                Uri sourceUri = Uri.fromFile(file);

                // Runs before the crop starts, on the same path the crop will read.
                ImageScaler.scaleAndSaveLarge(result, EraserFinal.this);

                startCrop(sourceUri);
            } else if (requestCode == 100) {
                // The camera wrote its photo to the file openCamera named; it is cropped like a
                // gallery pick.
                startCrop(Uri.fromFile(new File(tempDir, "temp.jpg")));
            }
        }
        // A failed crop returns 204, so the crop result is read whatever the result code.
        if (requestCode == 203) {
                // 203 is the crop screen's request code; getResult reads its outcome from the
                // returned intent.
                CropImage.ActivityResult cropResult = CropImage.getResult(data);
                if (cropResult != null) {
                    try {
                        if (resultCode == RESULT_OK && cropResult.getUri() != null) {
                            Bitmap cropped = MediaStore.Images.Media.getBitmap(getContentResolver(), cropResult.getUri());
                            imageView.setImageBitmap(cropped);
                            // The picked background counts as chosen, so save and share
                            // include it.
                            selectedRow = 0;
                        } else if (resultCode == 204) {
                            Toast.makeText(this, "Cropping failed: " + cropResult.getError(), Toast.LENGTH_LONG).show();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever popup panel is open, and leaves the screen only when neither
        // is showing.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            filterLayout.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLayout.setVisibility(View.GONE);
        } else if (shapesLayout.getVisibility() == View.VISIBLE) {
            shapesLayout.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            shapesLayout.setVisibility(View.GONE);
        } else {
            // Cleared before leaving, whether the screen finishes directly or through the dialog.
            HoardingUtils.fromCustomFrame = false;
            if (!finishOnBack) {
                showBackDialog(EraserFinal.this);
            } else
                finish();


        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eraser);
        // Starts with no background chosen, so save and share export only the preview until a row
        // or crop sets it.
        selectedRow = -1;

        finishOnBack = false;
        final FrameLayout adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        // Posting delays the banner load until the container is attached and laid out.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                ImageUtils.loadBannerAd(EraserFinal.this, EraserFinal.this, adView, adContainer);
            }
        });
        this.imageView = findViewById(R.id.imageview);
        mainLayout = findViewById(R.id.layMaain);


        this.canvasLayout = findViewById(R.id.laybg);
        filterLayout = findViewById(R.id.filterLinear);
        shapesLayout = findViewById(R.id.filterLinear1);


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        textColor = Color.WHITE;
        // Makes the canvas a square of screen-width side, centred, so the square backgrounds fill
        // it.
        layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.gravity = Gravity.CENTER;
        mainLayout.setLayoutParams(layoutParams);
        inflater = getLayoutInflater();
        this.innerLayout = findViewById(R.id.innerLay);
        // Adds exactly one row per patternColors entry, in order; each row's click handler relies
        // on child j of innerLayout being row j.
        for (int i = 0; i < HoardingUtils.patternColors.length; i++) {
            View innerView = createRow(i);
            innerLayout.addView(innerView);
        }
        HoardingUtils.stickerSelection = 0;
        if (isStorageMounted()) {
            File rootFolder = Environment.getExternalStorageDirectory();
            // On mounted storage this is a Temp folder at the storage root; otherwise it is the
            // app's private "Temp" directory. Either way it is created if it is missing.
            this.tempDir = new File(rootFolder.getAbsolutePath() + ("/Temp"));
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
        } else {
            ContextWrapper cw = new ContextWrapper(this);
            this.tempDir = cw.getDir("Temp", Context.MODE_PRIVATE);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
        }
        this.imageView.setBackgroundResource(R.drawable.bg);
        HoardingUtils.stickerSelection = 0;
        density = getResources().getDisplayMetrics().density;
        // Converts dp to px. At density 2.0, large is 220 px and small is 120 px.
        largeSize = (int) (110 * density);
        smallSize = (int) (60 * density);


        // The shared preview is replaced by a copy limited to 300 dp, so later filter, save and
        // share see the smaller bitmap.
        HoardingApplication.getInstance().previewBitmap = HoardingUtils.resizeKeepAspect(HoardingApplication.getInstance().previewBitmap, dpToPx(300));


        addStickerView(EraserFinal.this, HoardingUtils.resizeKeepAspect(HoardingApplication.getInstance().previewBitmap, dpToPx(300)), 0);

        // Any touch on the canvas hides the layer controls. Returning false leaves the event
        // unconsumed, so the views still handle it.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                HoardingUtils.hideAllControls(canvasLayout);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The banner follows the activity lifecycle: it is destroyed here, paused in onPause and
        // resumed in onResume.
        adView.destroy();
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
            // 1 is the code passed to requestCameraPermission by cameraImage and the option
            // dialog.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "Permission denied to open camera", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    protected void onResume() {
        // filter() sets previewChanged before opening the filter screen. On return, the flag is
        // cleared once and the current layer is shown with the shared previewBitmap.
        if (HoardingUtils.previewChanged) {
            HoardingUtils.previewChanged = false;
            if (HoardingLayout.instance != null)
                HoardingLayout.instance.getImageView().setImageBitmap(HoardingApplication.getInstance().previewBitmap);
        }

        super.onResume();
        adView.resume();
    }

    public void addImage() {
        // Adds the shared preview again as a new layer.
        addStickerView(EraserFinal.this, HoardingApplication.getInstance().previewBitmap, 1);
    }

    public void addStickerView(Context context, Bitmap bitmap, int select) {
        // Each call creates a new layer on top of the earlier ones and then hides the controls of
        // all layers in canvasLayout.
        overlayView = new HoardingLayout(context, bitmap);
        overlayView.setImageBitmap(bitmap);
        canvasLayout.addView(overlayView);
        HoardingUtils.hideAllControls(canvasLayout);

    }

    int dpToPx(int dp) {
        // Uses the screen's physical horizontal dpi rather than the density bucket. At xdpi 320,
        // 300 dp becomes round(300 × 320/160) = 600 px.
        float xdpi = getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public void addMore(View view) {
        addImage();
    }

    public void addtext(View view) {
        // Opens the text dialog with the current typeface and white text colour; the text is added
        // to canvasLayout.
        HoardingUtils.showTextDialog(true, this, this.typeface, maxWidth, canvasLayout, textColor);


    }


    public void background(View view) {

        showOptionDialog();

    }

    public void cameraImage(View view) {
        // From Android M the camera needs a runtime grant; onRequestPermissionsResult opens it
        // with code 1 when allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            HoardingUtils.requestCameraPermission(EraserFinal.this, 1);
        } else {
            openCamera();
        }

    }

    /**
     * Discarding the panel also discards the background: selectedRow goes back to -1 and the
     * default bg drawable is shown again.
     */
    public void cancelBack(View view) {
        if (this.filterLayout.getVisibility() == View.VISIBLE) {
            this.filterLayout.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            this.filterLayout.setVisibility(View.GONE);

            selectedRow = -1;
            this.imageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.bg));
        }
    }

    public void cancelFrame(View view) {
        if (this.shapesLayout.getVisibility() == View.VISIBLE) {
            this.shapesLayout.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            this.shapesLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Unlike cancelBack, this keeps selectedRow and the chosen background.
     */
    public void doneBack(View view) {
        if (this.filterLayout.getVisibility() == View.VISIBLE) {
            this.filterLayout.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            this.filterLayout.setVisibility(View.GONE);

        }


        showAdIfLoaded();
    }

    public void doneFrame(View view) {
        if (this.shapesLayout.getVisibility() == View.VISIBLE) {
            this.shapesLayout.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            this.shapesLayout.setVisibility(View.GONE);

        }

    }

    public void filter(View view) {
        HoardingUtils.previewChanged = true;
        // The current layer's bitmap is placed in the shared previewBitmap for the filter screen,
        // and previewChanged makes onResume apply the result.
        HoardingApplication.getInstance().previewBitmap = bitmapFrom(HoardingLayout.instance.getImageView());
        startActivity(new Intent(this, FilterActivity.class));


    }

    public void flip(View view) {
        // Replaces the current layer's image with its horizontal mirror.
        HoardingLayout.instance.setImageBitmap(mirrorBitmap(bitmapFrom(HoardingLayout.instance.getImageView())));
    }

    /**
     * Opens the background panel after closing the shapes panel, so at most one of the two shows;
     * if the background panel is already open, it closes.
     */
    public void forbackground(View view) {
        if (this.shapesLayout.getVisibility() == View.VISIBLE) {
            this.shapesLayout.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            this.shapesLayout.setVisibility(View.GONE);

        }
        if (this.filterLayout.getVisibility() == View.GONE) {
            this.filterLayout.startAnimation(HoardingUtils.loadGrowAnimation(this));
            this.filterLayout.setVisibility(View.VISIBLE);
        } else {
            this.filterLayout.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            this.filterLayout.setVisibility(View.GONE);

        }
    }

    public void galleryImage(View view) {
        openGallery();
    }


    public void save(View view) {
        // Controls are hidden first so they do not appear in a rendered image.
        HoardingUtils.hideAllControls(canvasLayout);
        // With a background chosen, the laid-out views are passed for rendering; otherwise only
        // previewBitmap is passed.
        if (this.selectedRow != -1) {
            ImageUtils.showSaveOptionsDialog(this, canvasLayout, mainLayout, null);
        } else {
            ImageUtils.showSaveOptionsDialog(this, null, null, HoardingApplication.getInstance().previewBitmap);
        }

    }

    /**
     * Mirrors forbackground: closes the background panel, then toggles the shapes panel.
     */
    public void shapes(View view) {
        if (this.filterLayout.getVisibility() == View.VISIBLE) {
            this.filterLayout.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            this.filterLayout.setVisibility(View.GONE);

        }
        if (this.shapesLayout.getVisibility() == View.GONE) {
            this.shapesLayout.startAnimation(HoardingUtils.loadGrowAnimation(this));
            this.shapesLayout.setVisibility(View.VISIBLE);

        } else {
            this.shapesLayout.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            this.shapesLayout.setVisibility(View.GONE);

        }
        showAdIfLoaded();
    }

    public void share(View view) {
        HoardingUtils.hideAllControls(canvasLayout);

        // Same rule as save: with a background, the whole canvas view is shared; without one, only
        // previewBitmap.
        if (this.selectedRow != -1) {
            HoardingUtils.shareViewAsImage(mainLayout, this);
        } else {
            HoardingUtils.shareBitmap(HoardingApplication.getInstance().previewBitmap, this);
        }


    }

    public void smileys(View view) {

    }

    public void sticker(View view) {
        HoardingUtils.showStickerDialog(EraserFinal.this, this.canvasLayout);
    }

    public void showBackDialog(Context context) {
        // Three choices: cancel stays on the screen and shows an ad if one is loaded, save opens
        // the save options without leaving, and no finishes the activity.
        final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
        // The title must be dropped before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.back_dlg);
        Button cancelBtn = dialog.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                showAdIfLoaded();
            }
        });
        ((Button) dialog.findViewById(R.id.save)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HoardingUtils.hideAllControls(canvasLayout);
                // Uses the same background test as save().
                if (EraserFinal.this.selectedRow != -1) {
                    ImageUtils.showSaveOptionsDialog(EraserFinal.this, EraserFinal.this.canvasLayout, EraserFinal.this.mainLayout, null);
                } else {
                    ImageUtils.showSaveOptionsDialog(EraserFinal.this, null, null, HoardingApplication.getInstance().previewBitmap);
                }
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.no)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                EraserFinal.this.finish();
            }
        });


        dialog.show();
    }


    View createRow(final int i) {


        final View innerView = inflater.inflate(R.layout.back_row1, null);
        // The row's id is its index, which the click handler compares to find the row to
        // highlight.
        innerView.setId(i);

        ImageView imageView = innerView.findViewById(R.id.image2);
        TextView gal = innerView.findViewById(R.id.gal);
        // entry 0 opens the gallery, entries 1 to 11 are drawable resources, the rest are colours
        if (i == 0) {

            // Row 0 is the gallery entry and is labelled with the gall string.
            imageView.setBackgroundColor(HoardingUtils.patternColors[i]);
            gal.setText(getResources().getString(R.string.gall));
        } else if (i >= 1 && i < 12) {
            imageView.setBackgroundResource(HoardingUtils.patternColors[i]);
        } else {
            imageView.setBackgroundColor(HoardingUtils.patternColors[i]);
        }

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Highlights the tapped row and clears every other row, walking the first
                // patternColors.length children of innerLayout.
                for (int j = 0; j < HoardingUtils.patternColors.length; j++) {

                    View row = EraserFinal.this.innerLayout.getChildAt(j);
                    if (row.getId() == i) {
                        row.setBackgroundResource(R.drawable.effectsback2);

                    } else {
                        row.setBackgroundColor(Color.TRANSPARENT);
                    }
                    row.invalidate();
                }
                Bitmap background;
                // Row 0 only starts the gallery, which leads to crop, and resultBitmap is not
                // updated here. The drawable built below therefore uses whatever resultBitmap last
                // held until the crop result replaces the image.
                if (i == 0) {
                    Intent intent = new Intent(EraserFinal.this, GalleryImages.class);
                    startActivityForResult(intent, galleryRequestCode);
                } else {
                    // Rows 1 to 11 hold drawable ids and are stretched square; all later rows hold
                    // colour values and become solid squares.
                    if (i >= 1 && i < 12)
                        background = makeSquare(BitmapFactory.decodeResource(getResources(), HoardingUtils.patternColors[i]));
                    else
                        background = createColorBitmap(i, HoardingUtils.patternColors[i]);
                    // resultBitmap is a HoardingUtils static, so the last chosen background stays
                    // there after this screen.
                    HoardingUtils.resultBitmap = background;
                }
                selectedRow = i;
                Drawable drawable = new BitmapDrawable(getResources(), HoardingUtils.resultBitmap);
                EraserFinal.this.imageView.setImageDrawable(drawable);


            }
        });

        return innerView;
    }

    @SuppressLint("NewApi")
    private Bitmap createColorBitmap(final int pos, final int color) {
        Bitmap frame = BitmapFactory.decodeResource(this.getResources(), R.drawable.fr1);
        // Same square side as makeSquare, so colour and pattern backgrounds are the same size.
        final int widthOrHeight = frame.getHeight();
        final Bitmap bitmap = Bitmap.createBitmap(widthOrHeight, widthOrHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }

    private void showOptionDialog() {
        final Dialog dialog = new Dialog(this);

        // The title must be removed before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.hoarding_option_dlg);

        final Button selectBtn = dialog.findViewById(R.id.select);
        Button takeBtn = dialog.findViewById(R.id.take);
        Button cancelBtn = dialog.findViewById(R.id.cancel);

        selectBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openGallery();
                dialog.dismiss();
            }
        });

        // Follows the same permission path as cameraImage.
        takeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    HoardingUtils.requestCameraPermission(EraserFinal.this, 1);
                } else {
                    openCamera();
                }

                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Resets selectedIndex to 0 when the dialog is cancelled.
                selectedIndex = 0;
                showAdIfLoaded();

            }
        });


        dialog.show();
    }
}
