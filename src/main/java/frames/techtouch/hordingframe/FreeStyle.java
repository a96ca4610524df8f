/*
 * Builds a square collage screen: every image path chosen earlier is decoded to a capped size,
 * turned upright from its EXIF orientation, saved as a JPEG copy and placed as a randomly tilted
 * StickerView over a background. The background starts as a blurred square crop of the first
 * image, and three bottom panels (blur strength, plain colours and patterns, and frame shapes)
 * change it. The blurMode, filterMode and framesMode flags choose which panel the shared show and
 * hide animations act on, and the calls that open a panel set one flag and clear the other two.
 * Static HoardingUtils fields carry state across screens: frameIndex is the frame being previewed,
 * shapeIndex the one committed, and previewChanged asks onResume to apply a bitmap prepared
 * elsewhere. Back closes an open panel, or else offers to save if nothing was saved yet.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.extra.StickerView;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.helper.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Activity for free placement of the selected photos. Its views are looked up in onCreate, so
 * every click handler and panel method needs onCreate to have run first.
 */
public class FreeStyle extends BaseAdActivity implements Animation.AnimationListener {

    /**
     * The filter, blur and frames panels are hidden with GONE and shown with VISIBLE, and the
     * toggle methods compare against exactly these two values.
     */
    public LinearLayout filterLayout;
    public LinearLayout blurLayout;
    public LinearLayout framesLayout;
    LayoutInflater inflater;
    Typeface typeface;
    LinearLayout colorRow;
    LinearLayout patternRow;
    RelativeLayout stickerLayout;
    /**
     * Set once the save options dialog is opened, so a later back press finishes without asking.
     */
    boolean saved;
    ImageView dragImage;
    /**
     * Mode flags read by onAnimationStart to decide which panel a show or hide animation makes
     * visible or gone.
     */
    boolean framesMode;
    boolean filterMode;
    boolean blurMode;
    /**
     * Index passed to the text dialog, and it starts at -1 in onCreate.
     */
    int selectedSticker;
    RelativeLayout backgroundLayout;
    ImageView previewImage;
    FrameLayout adContainer;
    StickerView stickerView;
    File tempDir;
    FrameLayout mainLayout;
    /**
     * First selected image as decoded by loadScaledBitmap; every blur is recomputed from it, never
     * from an earlier blurred result.
     */
    Bitmap originalBitmap;
    private SeekBar blurSeekBar;
    /**
     * Latest blurred background, kept so cancelFrames can put it back after a frame preview.
     */
    Bitmap blurredBitmap;
    private Animation showAnimation;
    private Animation hideAnimation;
    int fontIndex = 0;

    /**
     * Returns false for any state other than MEDIA_MOUNTED, including storage mounted read-only.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Output of the most recent loadScaledBitmap call; each call overwrites it.
     */
    Bitmap resultBitmap;
    int screenWidth;
    AdView adView;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_style);

        backgroundLayout = findViewById(R.id.laybg);

        saved = false;

        // Initialize Ad Container
        adContainer = findViewById(R.id.ad_view_container);



        // Create and load banner ad using the FrameLayout container
        adView = new AdView(this);
        // Posting defers the banner load to the container's message queue, so it runs after
        // onCreate has finished.
        adContainer.post(() -> ImageUtils.loadBannerAd(FreeStyle.this, FreeStyle.this, adView, adContainer));

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Screen width in pixels, used as both sides of the square work area and of the blurred
        // background.
        screenWidth = size.x;

        // Needs at least one selected path, because index 0 is read without a check.
        originalBitmap = loadScaledBitmap(
                HoardingApplication.getInstance().selectedPaths.get(0));

        // Reset the shared frame indices so this screen starts with frame 0 both committed and
        // previewed.
        HoardingUtils.shapeIndex = 0;
        HoardingUtils.frameIndex = 0;


        showAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_show);
        showAnimation.setAnimationListener(this);

        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
        hideAnimation.setAnimationListener(this);


        previewImage = findViewById(R.id.imageview);

        mainLayout = findViewById(R.id.layMaain);
        // Tapping empty space in the work area hides the controls of every sticker and of the
        // sticker layer.
        mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearStickerSelection();

                HoardingUtils.hideAllControls(stickerLayout);

            }
        });
        stickerLayout = findViewById(R.id.laybgSticker);
        filterLayout = findViewById(R.id.filterLinear);
        blurLayout = findViewById(R.id.blurLay);
        framesLayout = findViewById(R.id.framesLay);
        selectedSticker = -1;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(screenWidth,
                screenWidth);
        frameParams.gravity = Gravity.CENTER;
        // A screenWidth by screenWidth square, centred, so the background bitmaps scaled to
        // screenWidth fill it exactly.
        mainLayout.setLayoutParams(frameParams);

        HoardingUtils.getAvailableMemoryMb();

        HoardingUtils.stickerSelection = 0;

        // Temporary folder goes on external storage when it is mounted, otherwise into a private
        // directory of the app.
        if (isSdCardMounted()) {
            File pictureDir = Environment.getExternalStorageDirectory();
            tempDir = new File(pictureDir.getAbsolutePath() +
                    "/Temp");
            if (!tempDir.exists())
                tempDir.mkdirs();
        } else {
            ContextWrapper cw = new ContextWrapper(this);
            tempDir = cw.getDir("Temp", MODE_PRIVATE);
            if (!tempDir.exists())
                tempDir.mkdirs();
        }

        HoardingUtils.getAvailableMemoryMb();

        blurSeekBar = findViewById(R.id.seekBar1);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last reported position, because the blur is applied only when the user
            // lifts the thumb.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                progress = value;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // A zero position is raised to 1 so the blur helper never receives zero.
                if (progress == 0) progress = 1;
                // Crop first, then scale to the square side; for a 1224 by 918 bitmap the crop is
                // 918 by 918 before scaling to screenWidth.
                Bitmap croppedBitmap = HoardingUtils.cropToSquare(originalBitmap);
                croppedBitmap = HoardingUtils.scaleBitmap(croppedBitmap, screenWidth, screenWidth);
                blurredBitmap = HoardingUtils.blurBitmapScaled(croppedBitmap, progress);
                BitmapDrawable background = new BitmapDrawable(getResources(), blurredBitmap);
                dragImage.setBackground(background);
                // Clearing the front image removes any frame overlay so the blur is seen alone.
                previewImage.setImageResource(android.R.color.transparent);


            }

        });
        inflater = getLayoutInflater();

        colorRow = findViewById(R.id.innerLay);
        patternRow = findViewById(R.id.innerLay1);
        // One row per palette entry and one per back effect image; the click handlers later assume
        // the child at position i is the row built for index i.
        for (int i = 0; i < ImageScaler.patternPalette.length; i++) {
            colorRow.addView(createColorRow(i));
        }
        for (int i = 0; i < HoardingUtils.backEffectImages.length; i++) {
            patternRow.addView(createPatternRow(i));
        }

        dragImage = findViewById(R.id.imagedrag);


        // The first path is decoded again here, so it is both the blurred background source and
        // the first sticker.
        for (int i = 0; i < HoardingApplication.getInstance().selectedPaths.size(); ++i) {

            Bitmap bitmap = loadScaledBitmap(
                    HoardingApplication.getInstance().selectedPaths.get(i));
            stickerView = new StickerView(FreeStyle.this, 0, bitmap,
                    HoardingApplication.getInstance().selectedPaths.size(),
                    backgroundLayout, i);

            // The view id equals its position in the selection list, the same value passed to the
            // StickerView constructor.
            stickerView.setId(i);
            // random tilt between -20 and 20 degrees
            int rotationAngle = new Random().nextInt(41) - 20;

            stickerView.setRotation(rotationAngle);
            backgroundLayout.addView(stickerView);

            stickerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearStickerSelection();
                }
            });

        }
        // Start with no sticker showing its controls.
        clearStickerSelection();

        Bitmap croppedBitmap = HoardingUtils.cropToSquare(originalBitmap);
        croppedBitmap = HoardingUtils.scaleBitmap(croppedBitmap, screenWidth, screenWidth);
        // Initial background blur uses strength 20, the same value blur() uses when its panel is
        // opened.
        blurredBitmap = HoardingUtils.blurBitmapScaled(croppedBitmap, 20);

        BitmapDrawable background = new BitmapDrawable(getResources(), blurredBitmap);
        dragImage.setBackground(background);
        previewImage.setImageResource(android.R.color.transparent);


    }


    private void saveImage() {
        // Marked as saved before the options dialog appears, whatever the user then chooses in it.
        saved = true;
        clearStickerSelection();
        HoardingUtils.hideAllControls(stickerLayout);
        ImageUtils.showSaveOptionsDialog(this, this.backgroundLayout,
                this.mainLayout, null);
    }

    public void addtext(View v) {

        // Forwards the current typeface, font index and selectedSticker to the shared text dialog.
        HoardingUtils.showTextDialog(true, this, typeface, fontIndex, stickerLayout, selectedSticker);

    }

    @Override
    public void onAnimationEnd(Animation animation) {


    }

    @Override
    public void onAnimationRepeat(Animation animation) {


    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Only the two animations loaded in onCreate get this listener attached in the shown code,
        // so the grow animation from HoardingUtils does not pass through here. Visibility changes
        // at the start, so a panel being hidden is GONE while its hide animation runs.
        if (blurMode) {
            if (animation.equals(showAnimation))
                blurLayout.setVisibility(View.VISIBLE);
            else if (animation.equals(hideAnimation))
                blurLayout.setVisibility(View.GONE);

        } else if (filterMode) {
            if (animation.equals(showAnimation))
                filterLayout.setVisibility(View.VISIBLE);
            else if (animation.equals(hideAnimation))
                filterLayout.setVisibility(View.GONE);

        } else if (framesMode) {
            if (animation.equals(showAnimation))
                framesLayout.setVisibility(View.VISIBLE);
            else if (animation.equals(hideAnimation))
                framesLayout.setVisibility(View.GONE);

        }

    }


    /**
     * Toggles the blur panel. Opening uses the grow animation and sets VISIBLE directly; closing
     * starts hideAnimation, and onAnimationStart then sets GONE because blurMode is now true. Both
     * paths also reset the background to a blur of strength 20.
     */
    public void blur(View v) {
        filterMode = false;
        blurMode = true;
        framesMode = false;

        if (framesLayout.getVisibility() == View.VISIBLE)
            framesLayout.setVisibility(View.GONE);

        if (filterLayout.getVisibility() == View.VISIBLE)
            filterLayout.setVisibility(View.GONE);

        if (blurLayout.getVisibility() == View.GONE) {
            blurLayout.startAnimation(HoardingUtils.loadGrowAnimation(this));
            blurLayout.setVisibility(View.VISIBLE);
        } else
            blurLayout.startAnimation(hideAnimation);
        // Runs on open and on close alike, replacing any custom background with the default blur.
        Bitmap croppedBitmap = HoardingUtils.cropToSquare(originalBitmap);
        croppedBitmap = HoardingUtils.scaleBitmap(croppedBitmap, screenWidth, screenWidth);
        blurredBitmap = HoardingUtils.blurBitmapScaled(croppedBitmap, 20);
        BitmapDrawable background = new BitmapDrawable(getResources(), blurredBitmap);
        dragImage.setBackground(background);
        previewImage.setImageResource(android.R.color.transparent);

    }

    @Override
    public void onBackPressed() {
        // Panels are checked in the order filter, blur, frames. Each one closed here also restores
        // the background and overlay of the committed shapeIndex, dropping any uncommitted
        // preview.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            dragImage.setBackgroundResource(HoardingUtils.backEffectImages[HoardingUtils.shapeIndex]);
            previewImage.setImageResource(HoardingUtils.frontEffectImages[HoardingUtils.shapeIndex]);
            filterLayout.startAnimation(hideAnimation);
            filterLayout.setVisibility(View.GONE);

        } else if (blurLayout.getVisibility() == View.VISIBLE) {
            dragImage.setBackgroundResource(HoardingUtils.backEffectImages[HoardingUtils.shapeIndex]);
            previewImage.setImageResource(HoardingUtils.frontEffectImages[HoardingUtils.shapeIndex]);
            blurLayout.startAnimation(hideAnimation);
            blurLayout.setVisibility(View.GONE);
        }  else if (framesLayout.getVisibility() == View.VISIBLE) {
            dragImage.setBackgroundResource(HoardingUtils.backEffectImages[HoardingUtils.shapeIndex]);
            previewImage.setImageResource(HoardingUtils.frontEffectImages[HoardingUtils.shapeIndex]);
            framesLayout.startAnimation(hideAnimation);
            framesLayout.setVisibility(View.GONE);
        }  else {
            // With no panel open, the custom frame flag is cleared before leaving or asking to
            // save.
            HoardingUtils.fromCustomFrame = false;
            if (!saved) {
                showBackDialog(this);
            } else {
                finish();
            }
        }

    }

    /**
     * Restores the committed frame's images, unlike blurDone, which keeps the current blur.
     */
    public void blurCancel(View v) {

        dragImage.setBackgroundResource(HoardingUtils.backEffectImages[HoardingUtils.shapeIndex]);
        previewImage.setImageResource(HoardingUtils.frontEffectImages[HoardingUtils.shapeIndex]);
        blurMode = false;
        blurLayout.setVisibility(View.GONE);
        BaseAdActivity.showAdIfLoaded();

    }

    public void blurDone(View v) {


        blurMode = false;
        blurLayout.setVisibility(View.GONE);
    }

    /**
     * Takes the smaller of the rounded height and width ratios, then raises it until the sampled
     * pixel count is at most twice the requested area. Example: a 4000 by 3000 source with a 1224
     * by 918 request gives ratios of 3 and 3; 12,000,000 / 9 is 1,333,333, under the cap of
     * 2,247,264, so the result is 3.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // Computed as int before the conversion to float, so the product must fit in an int.
        final float totalPixels = width * height;

        final float totalReqPixelsCap = (reqWidth * reqHeight) * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: the first only reads the size, and the second decodes subsampled. The
     * bitmap is then redrawn at the exact target size, turned by its EXIF orientation, written as
     * a JPEG and returned.
     */
    public Bitmap loadScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without returning
        // pixels.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inTempStorage = new byte[32 * 1024];
        Bitmap bmp = BitmapFactory.decodeFile(path, options);

        final int actualHeight = options.outHeight;
        final int actualWidth = options.outWidth;

        // Caps are measured with dpToPx; at xdpi 320 they are 1632 by 1224 px, giving a maxRatio
        // of 0.75.
        final float maxHeight = dpToPx(816);
        final float maxWidth = dpToPx(612);
        final float imgRatio = (float) actualWidth / actualHeight;
        final float maxRatio = maxWidth / maxHeight;

        int imageHeight = actualHeight;
        int imageWidth = actualWidth;
        // Fits inside the caps while keeping the aspect ratio. With those caps, a 4000 by 3000
        // photo (ratio 1.33, wider than 0.75) becomes 1224 wide and (1224 / 4000) * 3000 = 918
        // high. A 3000 by 4000 photo matches 0.75 exactly and becomes 1224 by 1632. An image
        // already within both caps keeps its size.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imageWidth = (int) ((maxHeight / actualHeight) * actualWidth);
                imageHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imageHeight = (int) ((maxWidth / actualWidth) * actualHeight);
                imageWidth = (int) maxWidth;
            } else {
                imageHeight = (int) maxHeight;
                imageWidth = (int) maxWidth;

            }
        }

        // The sample size is chosen against the fitted target, so the decoded bitmap is near that
        // size before the exact scaling.
        options.inSampleSize = calculateInSampleSize(options,
                imageWidth, imageHeight);

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;

        options.inInputShareable = true; //deprecated
        options.inTempStorage = new byte[32 * 1024];
        options.inDither = true;

        try {
            bmp = BitmapFactory.decodeFile(path, options);
            // Blank RGB_565 canvas of the exact target size that the sampled bitmap is drawn onto.
            resultBitmap = Bitmap.createBitmap(imageWidth, imageHeight,
                    Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // After the full decode, outWidth and outHeight hold the sampled size, so these factors
        // stretch the sampled bitmap to the target size. Example: 3000 px sampled by 2 is 1500 px,
        // and a 1224 px target gives scaleX 0.816.
        float scaleX = imageWidth / (float) options.outWidth;
        float scaleY = imageHeight / (float) options.outHeight;
        float pivotX = imageWidth / 2f;
        float pivotY = imageHeight / 2f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the centre of the target, with the bitmap drawn centred on that point,
        // stretches it to cover the whole target.
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.setMatrix(scaleMatrix);

        try {
            canvas.drawBitmap(bmp, pivotX - bmp.getWidth() / 2,
                    pivotY - bmp.getHeight() / 2, new Paint(
                            Paint.FILTER_BITMAP_FLAG));

            // EXIF orientations ROTATE_90, ROTATE_180 and ROTATE_270 mean the stored pixels must be
            // turned 90, 180 and 270 degrees. A missing tag reads as UNDEFINED, and any other value
            // leaves the matrix as identity.
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            HoardingUtils.getAvailableMemoryMb();

            // The filtered copy through the rotation matrix swaps width and height for 90 and 270
            // degrees.
            resultBitmap = Bitmap.createBitmap(
                    resultBitmap, 0, 0, resultBitmap.getWidth(),
                    resultBitmap.getHeight(), matrix, true);
            // Each call writes a new JPEG at quality 80, named by the current time in
            // milliseconds.
            String imgPath = newImagePath();
            FileOutputStream fout;

            fout = new FileOutputStream(imgPath);
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
            fout.close();
        } catch (IOException e) {
            // An IOException from reading EXIF or writing the file is printed, and whatever
            // resultBitmap holds at that point is returned.
            e.printStackTrace();
        }

        return resultBitmap;
    }


    /**
     * Drops the chosen colour or pattern and goes back to the committed frame's background and
     * overlay.
     */
    public void cancelFilter(View v) {

        dragImage.setBackgroundResource(HoardingUtils.backEffectImages[HoardingUtils.shapeIndex]);
        previewImage.setImageResource(HoardingUtils.frontEffectImages[HoardingUtils.shapeIndex]);
        filterMode = false;
        filterLayout.setVisibility(View.GONE);

    }

    /**
     * Leaves frameIndex as it is but shows the last blurred background again without an overlay,
     * since shapeIndex was never updated.
     */
    public void cancelFrames(View v) {
        BitmapDrawable background = new BitmapDrawable(getResources(), blurredBitmap);
        dragImage.setBackground(background);
        previewImage.setImageResource(android.R.color.transparent);

        framesMode = false;
        framesLayout.setVisibility(View.GONE);

    }

    /**
     * Keeps whichever colour or pattern is shown.
     */
    public void doneFilter(View v) {

        filterMode = false;
        filterLayout.setVisibility(View.GONE);
    }

    public void doneFrame(View v) {
        // Commits the previewed frame, so later cancels and back presses restore this one.
        HoardingUtils.shapeIndex = HoardingUtils.frameIndex;
        framesMode = false;
        framesLayout.setVisibility(View.GONE);
        BaseAdActivity.showAdIfLoaded();

    }

    /**
     * Opens or closes the frames panel and sets framesMode, so the hide animation closes that
     * panel.
     */
    public void filter(View v) {
        framesMode = true;
        blurMode = false;
        filterMode = false;

        if (blurLayout.getVisibility() == View.VISIBLE)
            blurLayout.setVisibility(View.GONE);

        if (filterLayout.getVisibility() == View.VISIBLE)
            filterLayout.setVisibility(View.GONE);

        if (framesLayout.getVisibility() == View.GONE) {
            framesLayout.startAnimation(HoardingUtils.loadGrowAnimation(this));
            framesLayout.setVisibility(View.VISIBLE);
        } else
            framesLayout.startAnimation(hideAnimation);

    }

    /**
     * Opens or closes the colour and pattern panel under filterMode, closing the other two panels
     * without animation.
     */
    public void forbackground(View v) {
        filterMode = true;
        blurMode = false;
        framesMode = false;
        if (framesLayout.getVisibility() == View.VISIBLE)
            framesLayout.setVisibility(View.GONE);
        if (blurLayout.getVisibility() == View.VISIBLE)
            blurLayout.setVisibility(View.GONE);

        if (filterLayout.getVisibility() == View.GONE) {
            filterLayout.startAnimation(HoardingUtils.loadGrowAnimation(this));

            filterLayout.setVisibility(View.VISIBLE);
        } else
            filterLayout.startAnimation(hideAnimation);
    }

    /**
     * Visibility changes only through onAnimationStart, so this toggle has a visible effect only
     * while filterMode is true.
     */
    public void hide(View v) {
        if (filterLayout.getVisibility() == View.GONE)
            filterLayout.startAnimation(showAnimation);
        else
            filterLayout.startAnimation(hideAnimation);
    }

    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // The banner is released before the activity is torn down.
            adView.destroy();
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

    /**
     * previewChanged works as a one-shot signal. It is cleared here and previewBitmap is applied once
     * as the background.
     */
    @Override
    protected void onResume() {
        if (HoardingUtils.previewChanged) {
            HoardingUtils.previewChanged = false;
            BitmapDrawable background = new BitmapDrawable(getResources(), HoardingApplication.getInstance().previewBitmap);
            dragImage.setBackground(background);
        }
        // Garbage collection is requested before resuming, since large bitmaps may have been
        // replaced.
        System.gc();
        super.onResume();

        if (adView != null) {
            // Resumed after super.onResume, the reverse of onPause, which pauses the banner before
            // calling super.
            adView.resume();
        }
    }

    /**
     * Scales by the physical horizontal dpi over 160, not by the density bucket. Example: 816 dp
     * at xdpi 320 gives 1632 px.
     */
    int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(((float) dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)));
    }

    public void share(View v) {
        HoardingUtils.getAvailableMemoryMb();

        // Controls are hidden first so no sticker handles appear in the shared image.
        clearStickerSelection();

        HoardingUtils.hideAllControls(stickerLayout);

        HoardingUtils.shareViewAsImage(this.mainLayout,
                this);
    }

    public void showBackDialog(Context context) {
        final Dialog dialog = new Dialog(context,
                R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        // Wraps its content and sits centred, and with outside touches disabled only the three
        // buttons close it.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.back_dlg);
        Button cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button save = dialog.findViewById(R.id.save);
        // Save opens the save options via saveImage, offers an ad, then closes this dialog and
        // stays on the screen.
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveImage();
                BaseAdActivity.showAdIfLoaded();
                dialog.dismiss();
            }
        });
        Button no = dialog.findViewById(R.id.no);
        // Leaving without saving closes the dialog and ends the activity.
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });


        dialog.show();
    }

    public void clearStickerSelection() {
        StickerView stickerView;
        // Only StickerView children are affected; other children of the background layout are
        // skipped.
        for (int i = 0; i < backgroundLayout.getChildCount(); i++) {
            if (backgroundLayout.getChildAt(i) instanceof StickerView) {
                stickerView = (StickerView) backgroundLayout
                        .getChildAt(i);
                stickerView.hideControls();
            }
        }
    }

    /**
     * Creates MyFolder/Images under external storage if needed and returns a path named by the
     * current time in milliseconds.
     */
    public String newImagePath() {
        File folder = new File(
                Environment.getExternalStorageDirectory().getPath(),
                "MyFolder/Images");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String time = System.currentTimeMillis() + ".jpg";
        return folder.getAbsolutePath() + "/" + time;
    }

    public void save(View v) {
        saveImage();
    }

    public void sticker(View v) {
        HoardingUtils.showStickerDialog(this, stickerLayout);
    }

    /**
     * Builds one selectable swatch. The view id is the palette index, so the click loop can find
     * the chosen row.
     */
    View createColorRow(int index) {
        View view = inflater.inflate(R.layout.back_row, null);
        view.setId(index);
        ImageView swatch = view.findViewById(R.id.image2);

        // Palette entries above 17 are drawable resources and the first 18 are colour values, a
        // split also used in the click handler.
        if (index > 17) swatch.setBackgroundResource(ImageScaler.patternPalette[index]);
        else swatch.setBackgroundColor(ImageScaler.patternPalette[index]);
        swatch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HoardingUtils.getAvailableMemoryMb();

                // Highlights the tapped row and clears the rest by comparing each child's id with
                // this row's index.
                for (int i = 0; i < ImageScaler.patternPalette.length; i++) {
                    View row = colorRow.getChildAt(i);
                    if (row.getId() == index)
                        row.setBackgroundResource(R.drawable.effectsback2);
                    else
                        row.setBackgroundColor(Color.TRANSPARENT);
                    row.invalidate();
                }

                // Example: index 17 sets a colour background and index 18 sets a drawable one.
                if (index < 18)
                    dragImage.setBackgroundColor(ImageScaler.patternPalette[index]);
                else
                    dragImage.setBackgroundResource(ImageScaler.patternPalette[index]);

                previewImage.setImageResource(android.R.color.transparent);

            }
        });
        return view;

    }

    /**
     * Builds one pattern or frame choice from back effect image index.
     */
    View createPatternRow(int index) {
        View view = inflater.inflate(R.layout.back_row1, null);
        view.setId(index);
        final ImageView pattern = view.findViewById(R.id.image2);

        pattern.setBackgroundResource(HoardingUtils.backEffectImages[index]);

        pattern.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HoardingUtils.getAvailableMemoryMb();

                for (int i = 0; i < HoardingUtils.backEffectImages.length; i++) {
                    View row = patternRow.getChildAt(i);
                    if (row.getId() == index)
                        row.setBackgroundResource(R.drawable.effectsback2);
                    else
                        row.setBackgroundColor(Color.TRANSPARENT);
                    row.invalidate();
                }
                // Stored as a preview only; doneFrame copies it to shapeIndex.
                HoardingUtils.frameIndex = index;
                // The first three indices have matching back and front images; later ones use a
                // fixed pattern behind and show the effect image itself as the overlay.
                if (index < 3) {
                    dragImage.setBackgroundResource(HoardingUtils.backEffectImages[index]);
                    previewImage.setImageResource(HoardingUtils.frontEffectImages[index]);
                } else {
                    dragImage.setBackgroundResource(R.drawable.pat11);
                    previewImage.setImageResource(HoardingUtils.backEffectImages[index]);
                }
            }
        });
        return view;

    }

}
