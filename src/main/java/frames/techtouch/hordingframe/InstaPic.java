/*
 * Runs an editing screen that puts one photo, shared through HoardingApplication.previewBitmap, on
 * a square canvas. The canvas background is a blurred, solid-colour or patterned version of that
 * photo, and it can also hold a shape view and an overlay layer for text and stickers. The click
 * handlers that take a View each open one option panel at a time, using the four mode flags and
 * the show and hide animations. Most changes rebuild the canvas through applyEffect, which calls
 * setMainImage and then adds a shape view and a fresh overlay layer. The blur lives in the static
 * HoardingUtils.overlayBitmap, cut from the square originalBitmap, so cancel and back actions can
 * put it back. Crop and camera results rebuild the canvas, a gallery pick replaces only the
 * background, onTouch moves the main image through a shared Matrix, and a separate cascade frame
 * can be shown instead, filled after layout by LayoutTask and ViewAdder.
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
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.control.ControlItemView;
import frames.techtouch.hordingframe.control.ControlsView;
import frames.techtouch.hordingframe.crop.CropImage;
import frames.techtouch.hordingframe.crop.CropImageView;
import frames.techtouch.hordingframe.extra.ColorSlider;
import frames.techtouch.hordingframe.extra.PipBitmapView;
import frames.techtouch.hordingframe.helper.BitmapResolver;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.helper.ImageUtils;
import frames.techtouch.hordingframe.sample.RoundedImageView;
import frames.techtouch.hordingframe.shape.ShapeView2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements OnTouchListener for the main image's gestures, and AnimationListener so that showAnim
 * and hideAnim can switch panel visibility when they start.
 */
public class InstaPic extends BaseAdActivity implements View.OnTouchListener,
        Animation.AnimationListener {
    /**
     * Static so that the static hideAllControls can reach it. Every applyEffect or
     * setupCascadeImages call replaces it with a new empty layer, and the last screen created
     * wins.
     */
    static RelativeLayout overlayLayer;
    CheckBox borderCheckBox;
    /**
     * Holds the main image, an optional shape view, the background and the overlay layer; it is
     * shown for every tool except cascade.
     */
    FrameLayout canvasFrame;
    /**
     * Alternative frame shown only by cascade. Most tool handlers swap the two frames' visibility,
     * and save and share act on whichever frame is visible.
     */
    FrameLayout cascadeFrame;
    LinearLayout colorLayout;
    /**
     * ViewAdder sets this and overlayView to the same PipBitmapView.
     */
    View currentOverlay;
    PipBitmapView overlayView;
    int defaultTextSize = 1000;
    FrameLayout.LayoutParams frameParams;
    /**
     * Request code for GalleryImages. The picked path comes back in onActivityResult under the
     * extra "Key".
     */
    int galleryRequestCode = 1;
    private Animation hideAnim;
    LayoutInflater inflater;
    String imagePath;
    LinearLayout blurLayout;
    private Animation showAnim;
    /**
     * Read from the display on each rebuild and used as the side of the square canvas, while
     * viewSize is read once in onCreate.
     */
    int screenWidth;
    /**
     * Side of the square that setMainImage fits the main image into. onCreate sets it before the
     * first applyEffect, which needs it.
     */
    int viewSize;
    AdView adController;
    LinearLayout backRowLayout;
    private SeekBar blurSeekBar;
    /**
     * The panel methods set one of these four flags and clear the other three. onAnimationStart
     * checks them in the order blur, colour, pattern, shape to decide which panel an animation
     * shows or hides.
     */
    boolean colorMode;
    boolean blurMode;
    /**
     * While this is false, pressing back with no panel open asks through showBackDialog instead of
     * finishing.
     */
    boolean exitOnBack;
    /**
     * Tracks whether previewBitmap is currently mirrored; only the flip that sets it to true shows
     * an ad.
     */
    boolean flipped;
    /**
     * Position of the finger at ACTION_DOWN; a drag translates by the distance from this point.
     */
    private PointF startPoint;
    /**
     * Matrix applied to the main image. setMainImage rebuilds it, so every canvas rebuild resets
     * any drag, zoom or rotation.
     */
    private Matrix imageMatrix;
    /**
     * Point between the two fingers at ACTION_POINTER_DOWN, used as the pivot for zooming.
     */
    private PointF midPoint;
    LinearLayout patternLayout;
    LinearLayout shapeRowLayout;
    boolean patternMode;
    LinearLayout photoContainer;
    /**
     * Copy of imageMatrix taken when a gesture starts. Each move starts again from this copy, so
     * changes don't build up from one event to the next.
     */
    private Matrix savedMatrix;
    boolean shapeMode;
    LinearLayout shapeLayout;
    int textColor;
    Typeface typeface;
    RoundedImageView mainImage;
    /**
     * Directory where the camera writes temp.jpg; onCreate chooses it.
     */
    File tempDir;
    /**
     * Square, screenWidth-sized copy of the photo that every background blur starts from.
     */
    Bitmap originalBitmap;
    ImageView thumbnail1;
    ImageView thumbnail2;
    ImageView thumbnail3;
    ImageView thumbnail4;
    ImageView thumbnail5;
    /**
     * 0 means idle, 1 a one-finger drag, and 2 a two-finger zoom and rotate.
     */
    private int touchMode;
    /**
     * Distance between the fingers when the second one went down; the zoom scale is the current
     * distance divided by this.
     */
    private float startDistance;
    private float currentAngle;
    private float startAngle;
    /**
     * Filled on ACTION_POINTER_DOWN. In ACTION_MOVE the code only checks that it is not null,
     * which turns rotation on.
     */
    private float[] touchPoints;

    /**
     * Starts the gesture state idle, with identity matrices and no recorded touch points.
     */
    public InstaPic() {
        this.imageMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.touchMode = 0;
        this.startPoint = new PointF();
        this.midPoint = new PointF();
        this.startDistance = 1.0f;
        this.startAngle = 0.0f;
        this.currentAngle = 0f;
        this.touchPoints = null;
    }

    /**
     * Straight-line distance between pointers 0 and 1, so the event must have at least two
     * pointers; for (0,0) and (30,40) it returns 50.
     */
    private float spacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }


    /**
     * Opens the crop screen on the given image with guidelines on, a fixed aspect ratio and no
     * auto-zoom. The result comes back to onActivityResult as request code 203.
     */
    private void startCrop(Uri fileUri) {
        final CropImage.CropImageBuilder builder = CropImage.builder(fileUri);
        builder.setGuidelines(CropImageView.Guidelines.ON);
        builder.setFixAspectRatio(true);
        builder.setAutoZoomEnabled(false);
        builder.start(this);
    }

    /**
     * Asks a camera app to write its photo to temp.jpg in tempDir; onActivityResult reads that
     * same file back under request code 100.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Create the File where the photo should go
        File photoFile = new File(tempDir, "temp.jpg");

        Uri photoURI;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            photoURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoFile);
        } else {
            photoURI = Uri.fromFile(photoFile);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(takePictureIntent, 100);

    }

    /**
     * Returns a new bitmap that is larger by width on every side, filled white, with the source
     * drawn inset. A 100x80 source with width 5 gives 110x90 with the image at (5,5); with width 0
     * it is a same-size copy drawn over white.
     */
    private Bitmap addBorder(Bitmap resource, int width) {

        Bitmap dest = Bitmap.createBitmap(resource.getWidth() + width * 2,
                resource.getHeight() + width * 2, resource.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(resource, width, width, null);
        return dest;

    }

    /**
     * Hides the border and handles of each ControlsView and ControlItemView directly inside
     * overlayLayer and leaves other children alone. It runs before sharing and on every touch of
     * the main image.
     */
    public static void hideAllControls() {
        if (overlayLayer != null)
            for (int i = 0; i < overlayLayer.getChildCount(); i++) {


                if (overlayLayer.getChildAt(i) instanceof ControlsView) {
                    ((ControlsView) overlayLayer.getChildAt(i))
                            .setBorderHidden(true);
                    ((ControlsView) overlayLayer.getChildAt(i))
                            .setControlItemsHidden(true);
                } else if (overlayLayer.getChildAt(i) instanceof ControlItemView) {
                    ((ControlItemView) overlayLayer.getChildAt(i))
                            .setBorderHidden(true);
                    ((ControlItemView) overlayLayer.getChildAt(i))
                            .setControlItemsHidden(true);
                }


            }
    }

    // Builds a text description of the touch event; the result is not used.
    private void logTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        String[] actionNames = new String[]{"DOWN", "UP", "MOVE",
                "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?",
                "8?", "9?"};
        StringBuilder stringBuilder = new StringBuilder();
        int i = event.getAction();
        int action = i & MotionEvent.ACTION_MASK;
        // The masked action code picks the name from actionNames. For pointer events the shifted
        // value is the pointer index, printed under the label pid.
        stringBuilder.append("event ACTION_").append(actionNames[action]);
        if ((action == MotionEvent.ACTION_POINTER_DOWN)
                || (action == MotionEvent.ACTION_POINTER_UP))
            stringBuilder.append("(pid ").append(i >> MotionEvent.ACTION_POINTER_INDEX_SHIFT).append(")");
        stringBuilder.append("[");
        for (int j = 0; j < pointerCount; j++) {
            stringBuilder.append("#").append(j).append("(pid ")
                    .append(event.getPointerId(j)).append(")=")
                    .append((int) event.getX(j)).append(",")
                    .append((int) event.getY(j));
            if (j + 1 < pointerCount)
                stringBuilder.append(";");
        }
        stringBuilder.append("]");

    }

    /**
     * Returns a new, horizontally mirrored bitmap, since a scale of -1 on x swaps left and right.
     * Applying it twice gives back the original orientation, which flip relies on.
     */
    public static Bitmap mirrorBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED; onCreate uses it to choose where
     * tempDir goes.
     */
    public static boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

    }

    /**
     * The last screen-fitted photo from applyEffect; the square originalBitmap is cut from it.
     */
    Bitmap currentBitmap = null;

    /**
     * Passes slider colours on to onColorChanged and ignores the position argument.
     */
    public ColorSlider.ColorListener sliderListener = new ColorSlider.ColorListener() {
        @Override
        public void onColorChanged(int position, int color) {
            InstaPic.this.onColorChanged(color);

        }

    };

    /**
     * Shows or hides the main image's white 5px border in place, so the shape view, the overlay
     * layer and the image's placement stay as they are.
     */
    private void onBorderChecked(CompoundButton buttonView, boolean isChecked) {

        mainImage.setBorderWidth(isChecked ? 5f : 0f);


    }

    /**
     * Stores the midpoint of pointers 0 and 1 in pointF, reusing that object instead of making a
     * new one; (0,0) and (100,40) give (50,20).
     */
    private void computeMidPoint(PointF pointF, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        pointF.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0. It comes from atan2, so it lies
     * between -180 and 180, and onTouch rotates by how much it changes.
     */
    private float computeAngle(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }


    /**
     * Opens GalleryImages; the pick comes back to onActivityResult under galleryRequestCode.
     */
    private void openGallery() {

        Intent i = new Intent(InstaPic.this, GalleryImages.class);
        startActivityForResult(i, galleryRequestCode);
    }

    /**
     * Scales a bitmap to the current screen width and puts it into the existing mainImage without
     * touching imageMatrix, so the user's drag, zoom and rotation stay. flip and onResume use it.
     */
    void fitImageToScreen(Bitmap bitmap) {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay();
        // getSize needs API 13, so older devices fall back to the deprecated getWidth. The result
        // of the getHeight call is thrown away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        } else {
            screenWidth = display.getWidth(); // deprecated
            display.getHeight(); // deprecated
        }

        Bitmap newBitmap = null;
        // Portrait case: on a 1080 screen, a 3000x4000 photo gives a ratio of 0.75, so 810 and
        // then 1050 (the screen width minus 30) are passed to scaleBitmap, in that order.
        if (height > width) {
            int desiredWidth = screenWidth;
            float heightRatio = (float) width / height;
            int desiredHeight = (int) (heightRatio * desiredWidth);
            desiredWidth = desiredWidth - 30;

            newBitmap = HoardingUtils.scaleBitmap(bitmap, desiredHeight,
                    desiredWidth);

        } else if (height < width) {
            // Landscape case: a 4000x3000 photo on a 1080 screen passes 1050 and then 810, the
            // same two numbers as the portrait case in the opposite order.
            int desiredWidth = screenWidth;
            desiredWidth = desiredWidth - 30;
            float heightRatio = (float) height / width;
            int desiredHeight = (int) (heightRatio * screenWidth);

            newBitmap = HoardingUtils.scaleBitmap(bitmap, desiredWidth,
                    desiredHeight);

        } else if (height == width) {
            // Square case: the ratio is 1, so both values are the screen width minus 100, which is
            // 980 on a 1080 screen.
            int desiredWidth = screenWidth;
            float widthRatio = (float) width / height;
            int desiredHeight = (int) (widthRatio * desiredWidth);
            desiredWidth = desiredWidth - 100;
            desiredHeight = desiredHeight - 100;

            newBitmap = HoardingUtils.scaleBitmap(bitmap, desiredHeight,
                    desiredWidth);

        }

        // A border width of 0 only copies the bitmap onto white, so any transparent pixels show as
        // white.
        mainImage.setImageBitmap(addBorder(newBitmap, 0));

    }

    /**
     * Rebuilds the whole canvas. shapeIndex 0 means no shape view, and patternOrColor is passed
     * through to ShapeView2. The order matters: setMainImage clears canvasFrame, so the shape view
     * and the overlay layer must be added after it or they would be removed.
     */
    @SuppressLint("NewApi")
    public void applyEffect(Bitmap bitmap, int shapeIndex, boolean useShapeColor, boolean useResourceBitmap, int patternOrColor) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        // Uses the same three cases and the same numbers as fitImageToScreen.
        if (height > width) {
            int desiredWidth = screenWidth;
            float heightRatio = (float) width / height;
            int desiredHeight = (int) (heightRatio * desiredWidth);
            desiredWidth = desiredWidth - 30;

            currentBitmap = HoardingUtils.scaleBitmap(bitmap, desiredHeight,
                    desiredWidth);

        } else if (height < width) {

            float heightRatio = (float) height / width;
            int desiredHeight = (int) (heightRatio * screenWidth);
            int desiredWidth = screenWidth - 30;

            currentBitmap = HoardingUtils.scaleBitmap(bitmap, desiredWidth,
                    desiredHeight);

        } else if (height == width) {
            int desiredWidth = screenWidth;
            float widthRatio = (float) width / height;
            int desiredHeight = (int) (widthRatio * desiredWidth);
            desiredWidth = desiredWidth - 100;
            desiredHeight = desiredHeight - 100;

            currentBitmap = HoardingUtils.scaleBitmap(bitmap, desiredHeight,
                    desiredWidth);

        }

        // The canvas is a square as wide as the screen, centred in its parent.
        frameParams = new FrameLayout.LayoutParams(
                screenWidth, screenWidth);
        frameParams.gravity = Gravity.CENTER;

        // Clears canvasFrame and adds a fresh main image with a border. This also throws away the
        // previous overlay layer along with any text or stickers on it.
        setMainImage(currentBitmap, true);

        // Cropped to a square and scaled to screenWidth on each side so that the blurred
        // background matches the square canvas.
        Bitmap square = HoardingUtils.cropToSquare(currentBitmap);


        originalBitmap = HoardingUtils.scaleBitmap(square, screenWidth, screenWidth);

        int radius = blurSeekBar.getProgress();

        // Kept in the static HoardingUtils.overlayBitmap so that cancelColor, cancelPattern and
        // onBackPressed can put this blur back later.
        HoardingUtils.overlayBitmap = HoardingUtils.blurBitmapScaled(originalBitmap, radius);


        BitmapDrawable bitmapDraw = new BitmapDrawable(getResources(),
                HoardingUtils.overlayBitmap);
        canvasFrame.setBackground(bitmapDraw);
        canvasFrame.setLayoutParams(frameParams);

        // Read right after setLayoutParams, so it gives the frame's current position on screen,
        // because new params only take effect on the next layout pass. ShapeView2 receives these
        // coordinates.
        int[] location = new int[2];
        canvasFrame.getLocationOnScreen(location);
        int xLocation = location[0];
        int yLocation = location[1];

        // The new layer replaces the static reference, so hideAllControls, addtext, sticker and
        // save all act on the layer made last.
        overlayLayer = new RelativeLayout(this);

        // Index 0 means no shape, so picking the first entry in the shape row also rebuilds
        // without a shape view.
        if (shapeIndex != 0) {
            View shapeView = new ShapeView2(this, useShapeColor, useResourceBitmap,
                    shapeIndex, xLocation, yLocation, patternOrColor);
            shapeView.setLayoutParams(frameParams);
            canvasFrame.addView(shapeView);
            shapeView.invalidate();
        }

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                screenWidth, screenWidth);
        overlayLayer.setLayoutParams(layoutParam);
        // Added last so it sits above the main image and the shape view.
        canvasFrame.addView(overlayLayer);
    }

    /**
     * Sets up the cascade frame. It sizes the frame to a screen-wide square, fills all five
     * thumbnails with one blurred square copy of the photo, and posts LayoutTask so the
     * PipBitmapView is built once photoContainer has a measured width. A new overlay layer then
     * goes on top of cascadeFrame.
     */
    @SuppressLint("NewApi")
    public void setupCascadeImages(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        } else {
            screenWidth = display.getWidth(); // deprecated
            display.getHeight(); // deprecated
        }

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                screenWidth, screenWidth);
        frameParams.gravity = Gravity.CENTER;
        cascadeFrame.setLayoutParams(frameParams);

        Bitmap scaledBitmap = null;
        // Same cases as applyEffect but without the 30px margin: a 3000x4000 photo on a 1080
        // screen passes 810 and 1080.
        if (height > width) {

            int desiredWidth = screenWidth;
            float heightRatio = (float) width / height;
            int desiredHeight = (int) (heightRatio * desiredWidth);
            scaledBitmap = HoardingUtils.scaleBitmap(bitmap, desiredHeight,
                    desiredWidth);

        } else if (height < width) {
            int desiredWidth = screenWidth;
            int desiredHeight = (int) ((float) height / width * desiredWidth);
            scaledBitmap = HoardingUtils.scaleBitmap(bitmap, desiredWidth,
                    desiredHeight);

        } else if (height == width) {
            int desiredWidth = screenWidth;
            float widthRatio = (float) width / height;
            int desiredHeight = (int) (widthRatio * desiredWidth);
            desiredWidth = desiredWidth - 100;
            desiredHeight = desiredHeight - 100;

            scaledBitmap = HoardingUtils.scaleBitmap(bitmap, desiredHeight,
                    desiredWidth);


        }
        // Unlike applyEffect, the bitmap goes straight to the square size here, with no
        // cropToSquare step first.
        originalBitmap = HoardingUtils.scaleBitmap(scaledBitmap, screenWidth, screenWidth);

        // The cascade blur uses a fixed radius of 20 rather than the seek bar, and it overwrites
        // the shared HoardingUtils.overlayBitmap.
        HoardingUtils.overlayBitmap = HoardingUtils.blurBitmapScaled(originalBitmap, 20);

        thumbnail1.setImageBitmap(HoardingUtils.overlayBitmap);
        thumbnail2.setImageBitmap(HoardingUtils.overlayBitmap);
        thumbnail3.setImageBitmap(HoardingUtils.overlayBitmap);
        thumbnail4.setImageBitmap(HoardingUtils.overlayBitmap);
        thumbnail5.setImageBitmap(HoardingUtils.overlayBitmap);

        // Posted to photoContainer's queue so it runs after pending layout, when getWidth gives
        // the real width. LayoutTask gets the unscaled bitmap.
        photoContainer.post(new LayoutTask(this, bitmap));

        overlayLayer = new RelativeLayout(this);

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                screenWidth, screenWidth);
        overlayLayer.setLayoutParams(layoutParam);
        cascadeFrame.addView(overlayLayer);
    }

    /**
     * With a shape chosen, the colour is stored in ImageScaler.selectedIndex and the canvas is
     * rebuilt with useShapeColor set, so ShapeView2 receives the colour. With no shape, the colour
     * just fills canvasFrame's background in place of the blur, until cancelColor or back puts
     * HoardingUtils.overlayBitmap back.
     */
    public void onColorChanged(int color) {

        if (ImageScaler.layoutIndex != 0) {
            ImageScaler.selectedIndex = color;
            applyEffect(HoardingApplication.getInstance().previewBitmap,
                    ImageScaler.layoutIndex, true, false, color);
        } else {

            // The layout params are applied again so the frame stays a centred, screen-wide
            // square.
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    screenWidth, screenWidth);
            frameParams.gravity = Gravity.CENTER;

            canvasFrame.setLayoutParams(frameParams);

            canvasFrame.setBackgroundColor(color);
        }


    }

    /**
     * Opens the text dialog on the current overlayLayer with textColor and defaultTextSize.
     */
    public void addtext(View v) {

        HoardingUtils.showTextDialog(true, this, typeface, defaultTextSize,
                overlayLayer, textColor);

    }

    /**
     * Switches back to the canvas and picks a photo whose blur becomes the new background.
     */
    public void background(View v) {
        canvasFrame.setVisibility(View.VISIBLE);
        cascadeFrame.setVisibility(View.GONE);

        openGallery();
    }

    /**
     * Shows or hides the blur panel. Unlike the colour and pattern panels, visibility is not set
     * here: onAnimationStart shows or hides blurLayout because blurMode has just been set to true.
     */
    public void blur(View v) {
        canvasFrame.setVisibility(View.VISIBLE);
        cascadeFrame.setVisibility(View.GONE);

        blurSeekBar.setProgress(blurSeekBar.getProgress());
        colorMode = false;
        blurMode = true;
        patternMode = false;
        shapeMode = false;

        if (colorLayout.getVisibility() == View.VISIBLE) {
            colorLayout.setVisibility(View.GONE);
        }
        if (patternLayout.getVisibility() == View.VISIBLE) {
            patternLayout.setVisibility(View.GONE);
        }
        if (shapeLayout.getVisibility() == View.VISIBLE) {
            shapeLayout.setVisibility(View.GONE);
        }
        if (blurLayout.getVisibility() == View.GONE) {
            // startAnimation replaces any running animation, so showAnim, started second, is the
            // one that runs and reaches onAnimationStart.
            Animation growAnimation = HoardingUtils.loadGrowAnimation(this);
            blurLayout.startAnimation(growAnimation);
            blurLayout.startAnimation(showAnim);

        } else {
            blurLayout.startAnimation(hideAnim);

        }
    }

    /**
     * Throws away blur changes and rebuilds with the current shape and colour, so text and
     * stickers on the old overlay layer go too.
     */
    public void cancel(View v) {

        blurMode = false;
        blurLayout.setVisibility(View.GONE);
        HoardingUtils.overlayBitmap = HoardingUtils.blurBitmapScaled(originalBitmap, 20);


        BitmapDrawable bitmapDraw = new BitmapDrawable(getResources(),
                HoardingUtils.overlayBitmap);

        canvasFrame.setBackground(bitmapDraw);
        // applyEffect blurs with the bar's radius, so the bar goes back to 20 first.
        blurSeekBar.setProgress(20);
        applyEffect(HoardingApplication.getInstance().previewBitmap,
                ImageScaler.layoutIndex, false, false,
                ImageScaler.selectedIndex);
    }

    /**
     * Removes the shape. With layoutIndex at 0, later colour and pattern taps fill the background
     * directly, and the rebuild passes -1 as patternOrColor, as onCreate and reset do.
     */
    public void cancelBackShape(View v) {

        shapeMode = false;
        shapeLayout.setVisibility(View.GONE);
        ImageScaler.layoutIndex = 0;
        applyEffect(HoardingApplication.getInstance().previewBitmap, 0, false,
                false, -1);

    }

    /**
     * Puts the last blurred background back from HoardingUtils.overlayBitmap without a rebuild, so
     * the main image and overlay stay as they are.
     */
    public void cancelColor(View v) {

        colorMode = false;
        BitmapDrawable bitmapDraw = new BitmapDrawable(getResources(),
                HoardingUtils.overlayBitmap);

        canvasFrame.setBackground(bitmapDraw);

        colorLayout.setVisibility(View.GONE);
    }

    /**
     * Same restore as cancelColor, for the pattern panel.
     */
    public void cancelPattern(View v) {

        patternMode = false;

        BitmapDrawable bitmapDraw = new BitmapDrawable(getResources(),
                HoardingUtils.overlayBitmap);

        canvasFrame.setBackground(bitmapDraw);

        patternLayout.setVisibility(View.GONE);
    }

    /**
     * Switches to the cascade frame and rebuilds it from previewBitmap each time, then asks
     * BaseAdActivity to show an ad if one is loaded.
     */
    public void cascade(View v) {

        canvasFrame.setVisibility(View.GONE);
        cascadeFrame.setVisibility(View.VISIBLE);

        setupCascadeImages(HoardingApplication.getInstance().previewBitmap);
        BaseAdActivity.showAdIfLoaded();
    }

    /**
     * Shows or hides the colour panel. Opening makes it visible straight away, while closing
     * relies on hideAnim and onAnimationStart, since colorMode is now true.
     */
    public void color(View v) {

        canvasFrame.setVisibility(View.VISIBLE);
        cascadeFrame.setVisibility(View.GONE);
        colorMode = true;
        blurMode = false;
        patternMode = false;
        shapeMode = false;
        if (blurLayout.getVisibility() == View.VISIBLE) {
            blurLayout.setVisibility(View.GONE);
        }
        if (patternLayout.getVisibility() == View.VISIBLE) {
            patternLayout.setVisibility(View.GONE);
        }
        if (shapeLayout.getVisibility() == View.VISIBLE) {
            shapeLayout.setVisibility(View.GONE);
        }

        if (colorLayout.getVisibility() == View.GONE) {
            Animation growAnimation = HoardingUtils.loadGrowAnimation(this);
            colorLayout.startAnimation(growAnimation);
            colorLayout.setVisibility(View.VISIBLE);
        } else {
            colorLayout.startAnimation(hideAnim);

        }


    }

    /**
     * Crops the file at HoardingApplication.imageUri, which the gallery and camera results update,
     * so the crop starts from that file and not from edits made to previewBitmap.
     */
    public void crop(View v) {
        canvasFrame.setVisibility(View.VISIBLE);
        cascadeFrame.setVisibility(View.GONE);

        Uri fileUri = HoardingApplication.getInstance().imageUri;

        startCrop(fileUri);

        System.out.println();

    }

    /**
     * Closes the blur panel and keeps the blur. It also clears ImageScaler.layoutIndex without a
     * rebuild, so a shape already on screen stays, but later colour and pattern taps take the
     * no-shape path.
     */
    public void done(View v) {

        ImageScaler.layoutIndex = 0;
        blurMode = false;
        blurLayout.setVisibility(View.GONE);

    }

    /**
     * Closes the shape panel, keeps the chosen shape and may show an ad; doneColor and donePattern
     * do the same for their own panels.
     */
    public void doneBackShape(View v) {
        shapeMode = false;
        shapeLayout.setVisibility(View.GONE);
        BaseAdActivity.showAdIfLoaded();
    }

    public void doneColor(View v) {
        colorMode = false;

        colorLayout.setVisibility(View.GONE);
        BaseAdActivity.showAdIfLoaded();
    }

    public void donePattern(View v) {
        patternMode = false;

        patternLayout.setVisibility(View.GONE);
        BaseAdActivity.showAdIfLoaded();
    }

    /**
     * Sets previewChanged so that onResume fits the main image again from previewBitmap when
     * FilterActivity returns.
     */
    public void filter(View v) {
        canvasFrame.setVisibility(View.VISIBLE);
        cascadeFrame.setVisibility(View.GONE);

        HoardingUtils.previewChanged = true;
        Intent intent = new Intent(this, FilterActivity.class);
        startActivity(intent);

    }

    /**
     * Mirrors the shared previewBitmap and fits it into mainImage, keeping the current gesture
     * matrix. The two branches differ only in the ad and in the value they give flipped.
     */
    public void flip(View v) {

        canvasFrame.setVisibility(View.VISIBLE);
        cascadeFrame.setVisibility(View.GONE);

        if (!flipped) {

            HoardingApplication.getInstance().previewBitmap = mirrorBitmap(
                    HoardingApplication.getInstance().previewBitmap);
            fitImageToScreen(HoardingApplication.getInstance().previewBitmap);
            flipped = true;
            BaseAdActivity.showAdIfLoaded();
        } else {
            HoardingApplication.getInstance().previewBitmap = mirrorBitmap(
                    HoardingApplication.getInstance().previewBitmap);
            fitImageToScreen(HoardingApplication.getInstance().previewBitmap);

            flipped = false;
        }
    }

    /**
     * Shows or hides the colour panel only through the animations, so its visibility changes only
     * while colorMode is true.
     */
    public void hide(View v) {
        if (colorLayout.getVisibility() == View.GONE) {
            colorLayout.startAnimation(showAnim);
        } else {
            colorLayout.startAnimation(hideAnim);
        }
    }

    /**
     * Clears canvasFrame, including any shape view and overlay layer, then adds a new rounded
     * image that uses matrix scaling and has this activity as its touch listener.
     */
    public void setMainImage(Bitmap bitmap, boolean addBorder) {

        canvasFrame.removeAllViews();

        mainImage = new RoundedImageView(this);

        if (addBorder) {
            mainImage.setBorderColor(Color.WHITE);
            mainImage.setBorderWidth(5f);
        }
        mainImage.setCornerRadius(20f);

        mainImage.setScaleType(ImageView.ScaleType.MATRIX);

        RectF drawableRect = new RectF(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        RectF viewRect = new RectF(0, 0, viewSize, viewSize);
        // Centres the bitmap in a viewSize square and then shrinks it to 90% about the centre.
        // With viewSize 1080 and an 810x1050 bitmap, the fit scale is min(1080/810, 1080/1050),
        // about 1.029, giving about 833x1080, and 0.9 of that is about 750x972.
        imageMatrix.setRectToRect(drawableRect, viewRect,
                Matrix.ScaleToFit.CENTER);

        imageMatrix.postScale(0.9f, 0.9f, viewSize / 2,
                viewSize / 2);

        mainImage.setImageMatrix(imageMatrix);
        mainImage.setOnTouchListener(this);
        mainImage.setImageBitmap(bitmap);
        canvasFrame.addView(mainImage);

    }

    /**
     * Shows a transparent, centred dialog that tapping outside won't close. Cancel keeps the
     * screen open, Save runs save, which opens its own options dialog, and No closes the activity
     * without saving.
     */
    public void showBackDialog(Context activity) {
        final Dialog dialog = new Dialog(activity,
                R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.back_dlg);

        Button btnCancel = dialog.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        Button btnSave = dialog.findViewById(R.id.save);
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save(v);
                dialog.dismiss();

            }
        });

        Button btnNo = dialog.findViewById(R.id.no);
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();

    }

    /**
     * Handles three results: 203 from the crop screen, galleryRequestCode from GalleryImages, and
     * 100 from the camera. Crop and camera results replace previewBitmap and rebuild the canvas,
     * while a gallery pick replaces only imageUri and the blurred background.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        HoardingUtils.getAvailableMemoryMb();
        Bitmap bitmap;

        // 203: result of the crop screen
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getResult(data);
            if (result == null || result.getUri() == null) {
                return;
            }

            // If the content resolver throws IOException, BitmapResolver tries the same URI.
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = BitmapResolver.loadBitmap(getContentResolver(), result.getUri());
            }

            HoardingApplication.getInstance().previewBitmap = bitmap;
            // On RESULT_OK the canvas is rebuilt with the current shape and colour; 204 is treated
            // as a crop failure and shown with the result's error.
            if (resultCode == RESULT_OK) {
                canvasFrame.setVisibility(View.VISIBLE);
                cascadeFrame.setVisibility(View.GONE);
                applyEffect(
                        HoardingApplication.getInstance().previewBitmap,
                        ImageScaler.layoutIndex, false, false,
                        ImageScaler.selectedIndex);

            } else if (resultCode == 204) {
                Toast.makeText(this, "Cropping failed: " + result.getError(),
                        Toast.LENGTH_LONG).show();
            }

        }


        else if (requestCode == galleryRequestCode && data != null) {

            // GalleryImages returns a file path, not a URI, under the extra "Key". The path
            // becomes a file URI that is kept as imageUri for later crops.
            imagePath = data.getStringExtra("Key");

            Uri photoUri = Uri.fromFile(new File(imagePath));

            HoardingApplication.getInstance().imageUri = photoUri;
            System.out.println("Image Path : " + imagePath);

            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(photoUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a lower resolution to save memory.
                options.inSampleSize = 3;
                Bitmap decoded = BitmapFactory.decodeStream(inputStream, null,
                        options);
                inputStream.close();
                ExifInterface exif = null;
                int orientation = 0;
                try {
                    exif = new ExifInterface(imagePath);
                    orientation = exif
                            .getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            orientation = 90;

                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            orientation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            orientation = 270;
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                            orientation = 0;
                            break;
                        default:
                            orientation = 0;
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);

                canvasFrame.setVisibility(View.VISIBLE);
                cascadeFrame.setVisibility(View.GONE);

                // Only the background changes here: the decoded photo is cropped square, scaled to
                // screenWidth and blurred with the bar's radius, and previewBitmap and mainImage
                // stay the same.
                Bitmap square = HoardingUtils.cropToSquare(decoded);
                originalBitmap = HoardingUtils.scaleBitmap(square, screenWidth, screenWidth);

                int progress = blurSeekBar.getProgress();
                HoardingUtils.overlayBitmap = HoardingUtils.blurBitmapScaled(originalBitmap, progress);


                BitmapDrawable bitmapDraw = new BitmapDrawable(getResources(),
                        HoardingUtils.overlayBitmap);

                canvasFrame.setBackground(bitmapDraw);

                System.gc();

            } catch (Exception e) {
                // Any exception while decoding or scaling ends in this toast instead of stopping
                // the activity.
                Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK) {

            // Looks in tempDir for temp.jpg, the name launchCamera gave the camera.
            File photoFile = tempDir;
            for (File temp : tempDir.listFiles()) {
                if (temp.getName().equals("temp.jpg")) {
                    photoFile = temp;
                    break;
                }
            }

            // Decodes at a lower resolution to save memory.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            Bitmap decoded = BitmapFactory.decodeFile(photoFile.getAbsolutePath(),
                    options);

            ExifInterface exif = null;
            int orientation = 0;
            try {
                exif = new ExifInterface(photoFile.getAbsolutePath());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        1);

                // Turns the EXIF orientation into degrees. Flipped, transposed and unknown values
                // count as 0, and if reading fails the value stays 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        orientation = 0;
                        break;
                    default:
                        orientation = 0;
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            Uri photoUri = Uri.fromFile(photoFile);
            HoardingApplication.getInstance().imageUri = photoUri;
            // Rotating makes the stored preview upright, so applyEffect's portrait or landscape
            // case matches how the photo really looks.
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            HoardingApplication.getInstance().previewBitmap = Bitmap
                    .createBitmap(decoded, 0, 0, decoded.getWidth(),
                            decoded.getHeight(), matrix, true);

            canvasFrame.setVisibility(View.VISIBLE);
            cascadeFrame.setVisibility(View.GONE);
            applyEffect(HoardingApplication.getInstance().previewBitmap,
                    ImageScaler.layoutIndex, false, false,
                    ImageScaler.selectedIndex);

            System.gc();

        }

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Switches panel visibility when showAnim or hideAnim starts, for the panel whose mode flag is
     * set. Only the first set flag, in the order blur, colour, pattern, shape, is used, and any
     * other animation matches neither check.
     */
    @Override
    public void onAnimationStart(Animation animation) {

        if (blurMode) {
            if (animation.equals(showAnim)) {
                blurLayout.setVisibility(View.VISIBLE);
            } else if (animation.equals(hideAnim)) {
                blurLayout.setVisibility(View.GONE);
            }
        } else if (colorMode) {
            if (animation.equals(showAnim)) {
                colorLayout.setVisibility(View.VISIBLE);
            } else if (animation.equals(hideAnim)) {
                colorLayout.setVisibility(View.GONE);
            }
        } else if (patternMode) {
            if (animation.equals(showAnim)) {
                patternLayout.setVisibility(View.VISIBLE);
            } else if (animation.equals(hideAnim)) {
                patternLayout.setVisibility(View.GONE);
            }

        } else if (shapeMode) {

            if (animation.equals(showAnim)) {
                shapeLayout.setVisibility(View.VISIBLE);
            } else if (animation.equals(hideAnim)) {
                shapeLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Closes the first visible panel, checking colour, blur, pattern and then shape. Closing blur
     * or pattern also sets the background back to a radius-20 blur, and closing blur moves the bar
     * back to 20. With no panel open it asks through showBackDialog while exitOnBack is false, and
     * otherwise finishes.
     */
    @Override
    public void onBackPressed() {

        if (colorLayout.getVisibility() == View.VISIBLE) {
            colorLayout.startAnimation(hideAnim);

            BitmapDrawable bitmapDraw = new BitmapDrawable(getResources(),
                    HoardingUtils.overlayBitmap);

            canvasFrame.setBackground(bitmapDraw);
            colorLayout.setVisibility(View.GONE);
        } else if (blurLayout.getVisibility() == View.VISIBLE) {
            blurLayout.setVisibility(View.GONE);
            blurSeekBar.setProgress(20);
            HoardingUtils.overlayBitmap = HoardingUtils.blurBitmapScaled(originalBitmap, 20);

            BitmapDrawable bitmapDraw = new BitmapDrawable(getResources(),
                    HoardingUtils.overlayBitmap);

            canvasFrame.setBackground(bitmapDraw);
        } else if (patternLayout.getVisibility() == View.VISIBLE) {
            patternLayout.setVisibility(View.GONE);
            HoardingUtils.overlayBitmap = HoardingUtils.blurBitmapScaled(originalBitmap, 20);


            BitmapDrawable bitmapDraw = new BitmapDrawable(getResources(),
                    HoardingUtils.overlayBitmap);

            canvasFrame.setBackground(bitmapDraw);
        } else if (shapeLayout.getVisibility() == View.VISIBLE) {

            shapeLayout.setVisibility(View.GONE);
        } else if (exitOnBack == false) {
            showBackDialog(this);

        } else {
            finish();
        }
    }

    /**
     * Order matters here: viewSize, the panels, the frames and blurSeekBar must exist before the
     * first applyEffect, because setMainImage reads viewSize and applyEffect reads the bar's
     * progress. That first rebuild uses the bar's value from the layout, since setProgress(10)
     * runs later.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.insta_pic);

        borderCheckBox = findViewById(R.id.border);
        blurSeekBar = findViewById(R.id.seekBar1);

        // Starts with no shape chosen, so colour and pattern taps fill the background directly.
        ImageScaler.layoutIndex = 0;
        final FrameLayout adContainer = findViewById(R.id.ad_view_container);
        adController = new AdView(this);
        // Posted so that loadBannerAd runs after adContainer's pending layout.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                ImageUtils.loadBannerAd(InstaPic.this, InstaPic.this, adController, adContainer);

            }
        });

        textColor = Color.WHITE;
        flipped = false;
        exitOnBack = false;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        viewSize = size.x;

        blurLayout = findViewById(R.id.blurLay);
        colorLayout = findViewById(R.id.colorlay);
        photoContainer = findViewById(R.id.lins);
        patternLayout = findViewById(R.id.patternlay);
        shapeLayout = findViewById(R.id.filterLinear3);

        // Both animations report to this activity, whose onAnimationStart switches panel
        // visibility.
        showAnim = AnimationUtils.loadAnimation(this, R.anim.popup_show);
        showAnim.setAnimationListener(this);

        hideAnim = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
        hideAnim.setAnimationListener(this);

        canvasFrame = findViewById(R.id.layMaain);
        cascadeFrame = findViewById(R.id.layMaain1);
        thumbnail1 = findViewById(R.id.image1);
        thumbnail2 = findViewById(R.id.image2);
        thumbnail3 = findViewById(R.id.image3);
        thumbnail4 = findViewById(R.id.image4);
        thumbnail5 = findViewById(R.id.image5);

        applyEffect(HoardingApplication.getInstance().previewBitmap, 0, false,
                false, -1);

        ColorSlider colorSlider = this.findViewById(R.id.color_slider_gradient_array);
        colorSlider.setListener(sliderListener);

        inflater = getLayoutInflater();

        backRowLayout = findViewById(R.id.innerLay1);
        shapeRowLayout = findViewById(R.id.innerLay3);
        // Adds one row for each pattern and each shape. Each row's id is set to its index, which
        // the click handlers match against.
        for (int i = 0; i < ImageScaler.previewPatternIds.length; i++) {
            backRowLayout.addView(createBackRow(i));
        }

        for (int i = 0; i < ImageScaler.filteredShapeDrawableIds.length; i++) {
            shapeRowLayout.addView(createShapeRow(i));
        }

        borderCheckBox
                .setOnCheckedChangeListener((buttonView, isChecked) -> onBorderChecked(buttonView, isChecked));

        blurSeekBar.setProgress(10);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at the bar's value when the listener is built, which is 10 after the
            // setProgress just above, and then follows onProgressChanged.
            int progress = blurSeekBar.getProgress();

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The blur is worked out again only when the finger lifts, not on every step of
                // the bar. A radius of 0 is raised to 1, and the field keeps that 1 until the bar
                // moves again.
                if (progress == 0)
                    progress = 1;
                HoardingUtils.overlayBitmap = HoardingUtils.blurBitmapScaled(originalBitmap, progress);

                BitmapDrawable bitmapDraw = new BitmapDrawable(getResources(),
                        HoardingUtils.overlayBitmap);

                canvasFrame.setBackground(bitmapDraw);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                progress = progressValue;
            }
        });

        // Uses a Temp folder on external storage when it is mounted; otherwise getDir gives a
        // private app directory, which it creates if needed.
        if (isStorageMounted()) {
            File myDir = Environment.getExternalStorageDirectory();
            tempDir = new File(myDir.getAbsolutePath() + "/Temp");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
        } else {
            ContextWrapper cw = new ContextWrapper(this);
            tempDir = cw.getDir("Temp", Context.MODE_PRIVATE);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
        }

    }


    @Override
    protected void onDestroy() {
        adController.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adController.pause();
        super.onPause();
    }

    /**
     * Permission request 1 opens the camera when granted. This code belongs to the permission
     * results and is separate from galleryRequestCode in activity results, even though both are 1.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    Toast.makeText(this, "Permission denied to open camera", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Fits the main image again once after the filter screen and clears previewChanged so later
     * resumes skip it; the ad resumes either way.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (HoardingUtils.previewChanged) {
            HoardingUtils.previewChanged = false;
            fitImageToScreen(HoardingApplication.getInstance().previewBitmap);
        }

        adController.resume();
    }

    /**
     * Handles one-finger drag and two-finger zoom and rotate on the main image, and hides overlay
     * controls on every event. Each move starts again from savedMatrix, so changes are measured
     * from where the gesture began. Lifting any finger ends the gesture until the next
     * ACTION_DOWN.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        logTouchEvent(event);
        hideAllControls();
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                // If the fingers are less than 10px apart, zoom mode doesn't start, but the start
                // angle is still recorded.
                if (startDistance > 10.0f) {
                    savedMatrix.set(imageMatrix);
                    computeMidPoint(midPoint, event);
                    touchMode = 2;
                }
                touchPoints = new float[4];
                touchPoints[0] = event.getX(0);
                touchPoints[1] = event.getX(1);
                touchPoints[2] = event.getY(0);
                touchPoints[3] = event.getY(1);
                startAngle = computeAngle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    imageMatrix.set(savedMatrix);
                    float deltaX = event.getX() - startPoint.x;
                    float deltaY = event.getY() - startPoint.y;
                    // The drag uses pointer 0's offset from startPoint: going from (100,100) to
                    // (130,90) translates by (30,-10).
                    imageMatrix.postTranslate(deltaX, deltaY);
                } else if (touchMode == 2 && event.getPointerCount() == 2) {
                    float dist = spacing(event);
                    imageMatrix.set(savedMatrix);
                    if (dist > 10f) {
                        // The scale is the current distance divided by the distance at the start,
                        // so going from 200px to 300px gives 1.5, applied about the starting
                        // midpoint.
                        float scale = dist / startDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if (touchPoints != null) {
                        currentAngle = computeAngle(event);
                        float angle = currentAngle - startAngle;
                        // Rotates by how much the angle has changed since the second finger went
                        // down, for example from 30 to 45 degrees gives 15. The pivot is the
                        // view's centre, not the point between the fingers.
                        imageMatrix.postRotate(angle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                    }
                }
                break;
        }
        view.setImageMatrix(imageMatrix);
        // Returning true consumes the event, so later MOVE and UP events keep coming to this
        // listener.
        return true;
    }

    /**
     * Shows or hides the pattern panel the same way color does for the colour panel.
     */
    public void pattern(View v) {

        canvasFrame.setVisibility(View.VISIBLE);
        cascadeFrame.setVisibility(View.GONE);

        patternMode = true;
        blurMode = false;
        colorMode = false;
        shapeMode = false;

        if (blurLayout.getVisibility() == View.VISIBLE) {
            blurLayout.setVisibility(View.GONE);
        }
        if (colorLayout.getVisibility() == View.VISIBLE) {
            colorLayout.setVisibility(View.GONE);
        }
        if (shapeLayout.getVisibility() == View.VISIBLE) {
            shapeLayout.setVisibility(View.GONE);
        }
        if (patternLayout.getVisibility() == View.GONE) {
            Animation growAnimation = HoardingUtils.loadGrowAnimation(this);
            patternLayout.startAnimation(growAnimation);
            patternLayout.setVisibility(View.VISIBLE);
        } else {

            patternLayout.startAnimation(hideAnim);

        }
    }

    /**
     * Rebuilds the canvas from previewBitmap with no shape and -1 as patternOrColor, as onCreate
     * does, and leaves ImageScaler.layoutIndex as it is.
     */
    public void reset(View v) {

        canvasFrame.setVisibility(View.VISIBLE);
        cascadeFrame.setVisibility(View.GONE);

        applyEffect(HoardingApplication.getInstance().previewBitmap, 0, false,
                false, -1);
    }

    /**
     * Builds one pattern thumbnail. A click highlights it, clears the others and applies the
     * pattern: with a shape chosen, the canvas is rebuilt with useResourceBitmap set and the
     * pattern index passed to ShapeView2; otherwise the pattern drawable becomes canvasFrame's
     * background.
     */
    View createBackRow(final int index) {
        View view = inflater.inflate(R.layout.back_row, null);

        view.setId(index);

        ImageView image = view.findViewById(R.id.image2);

        image.setBackgroundResource(ImageScaler.previewPatternIds[index]);
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HoardingUtils.getAvailableMemoryMb();
                // Matches rows by the id set from their index; getChildAt(i) expects backRowLayout
                // to hold only these rows, in order.
                for (int i = 0; i < ImageScaler.previewPatternIds.length; i++) {

                    View child = backRowLayout.getChildAt(i);

                    if (child.getId() == index) {
                        child.setBackgroundResource(R.drawable.effectsback2);
                    } else {

                        child.setBackgroundColor(Color.TRANSPARENT);
                    }
                    child.invalidate();
                }
                if (ImageScaler.layoutIndex != 0) {

                    applyEffect(
                            HoardingApplication.getInstance().previewBitmap,
                            ImageScaler.layoutIndex, false, true, index);
                } else {

                    FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                            screenWidth, screenWidth);
                    frameParams.gravity = Gravity.CENTER;

                    canvasFrame.setLayoutParams(frameParams);
                    canvasFrame
                            .setBackgroundResource(ImageScaler.previewPatternIds[index]);
                }

            }
        });

        return view;
    }

    /**
     * Both branches pass overlayLayer as the layer; only the container differs, and it is always
     * the visible frame.
     */
    public void save(View view) {

        final RelativeLayout imageLayer;
        final FrameLayout imageContainer;

        if (cascadeFrame.getVisibility() == View.VISIBLE) {
            imageLayer = overlayLayer;
            imageContainer = cascadeFrame;
        } else {
            imageLayer = overlayLayer;
            imageContainer = canvasFrame;
        }

        ImageUtils.showSaveOptionsDialog(this, imageLayer, imageContainer, null);
    }

    /**
     * Shows or hides the shape panel the same way color does for the colour panel.
     */
    public void shapes(View v) {

        canvasFrame.setVisibility(View.VISIBLE);
        cascadeFrame.setVisibility(View.GONE);

        colorMode = false;
        blurMode = false;
        patternMode = false;
        shapeMode = true;

        if (blurLayout.getVisibility() == View.VISIBLE) {
            blurLayout.setVisibility(View.GONE);
        }
        if (patternLayout.getVisibility() == View.VISIBLE) {
            patternLayout.setVisibility(View.GONE);
        }
        if (colorLayout.getVisibility() == View.VISIBLE) {
            colorLayout.setVisibility(View.GONE);
        }

        if (shapeLayout.getVisibility() == View.GONE) {

            Animation growAnimation = HoardingUtils.loadGrowAnimation(this);
            shapeLayout.startAnimation(growAnimation);
            shapeLayout.setVisibility(View.VISIBLE);

        } else {

            shapeLayout.startAnimation(hideAnim);

        }

    }

    /**
     * Hides overlay control handles, then passes the visible frame to shareViewAsImage.
     */
    public void share(View view) {
        HoardingUtils.getAvailableMemoryMb();

        hideAllControls();
        HoardingUtils.shareViewAsImage(
                cascadeFrame.getVisibility() == View.VISIBLE ? cascadeFrame : canvasFrame,
                this);

    }

    /**
     * Stickers go on the current overlayLayer, so the next rebuild removes them along with the
     * layer.
     */
    public void sticker(View v) {
        HoardingUtils.showStickerDialog(this, overlayLayer);
    }

    /**
     * Builds one shape thumbnail. A click highlights it, stores its index in
     * ImageScaler.layoutIndex and rebuilds with the last colour from ImageScaler.selectedIndex;
     * index 0 is the no-shape case in applyEffect.
     */
    View createShapeRow(final int index) {

        View view = inflater.inflate(R.layout.back_row1, null);

        view.setId(index);

        ImageView image = view.findViewById(R.id.image2);

        image.setImageResource(ImageScaler.filteredShapeDrawableIds[index]);
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HoardingUtils.getAvailableMemoryMb();
                for (int i = 0; i < ImageScaler.filteredShapeDrawableIds.length; i++) {
                    View child = shapeRowLayout.getChildAt(i);

                    if (child.getId() == index) {
                        child.setBackgroundResource(R.drawable.effectsback2);
                    } else {

                        child.setBackgroundColor(Color.TRANSPARENT);
                    }
                    child.invalidate();

                }
                ImageScaler.layoutIndex = index;
                applyEffect(HoardingApplication.getInstance().previewBitmap,
                        ImageScaler.layoutIndex, false, false,
                        ImageScaler.selectedIndex);
            }
        });

        return view;
    }


}
