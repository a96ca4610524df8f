/*
 * Builds a foreground mask for the shared photo, lets the user paint or erase on that mask over
 * the image, and passes the masked cut-out to EraserActivity. onCreate reads HoardingApplication's
 * previewBitmap and runs segment to build the mask. fitToLayout then waits for layout and scales
 * the image and the mask into two stacked views of the same size. Seek bars set the brush sizes,
 * and undo and redo step through DrawingView's static history list using historyPointer. done
 * recolors the mask and applies it through visionImage, and a finished crop repeats the
 * segment-then-fit sequence on the cropped image.
 */
package frames.techtouch.hordingframe.paintover;

import ai.fritz.core.t.a_2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.AppSettings;
import frames.techtouch.hordingframe.BaseAdActivity;
import frames.techtouch.hordingframe.EraserActivity;
import frames.techtouch.hordingframe.HoardingApplication;
import frames.techtouch.hordingframe.R;
import frames.techtouch.hordingframe.crop.CropImage;
import frames.techtouch.hordingframe.crop.CropImageView;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageUtils;

import vision.segmentation.core.ModelVariant;
import vision.segmentation.core.SegmentationModels;
import vision.segmentation.core.Vision;
import vision.segmentation.core.VisionImage;
import vision.segmentation.core.model.MaskClass;
import vision.segmentation.core.model.PredictorOptions;
import vision.segmentation.core.model.SegmentationModel;
import vision.segmentation.core.model.SegmentationPredictor;
import vision.segmentation.core.model.SegmentationResult;

import java.util.ArrayList;

/**
 * Paint-over screen: segments the shared bitmap, shows the mask in DrawingView over the image in
 * DrawingView1, and hands the result to EraserActivity. Images travel between screens through
 * HoardingApplication's previewBitmap field.
 */
public class MainActivity extends BaseAdActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Kept from the last segment call so that done() applies the edited mask through the same
     * VisionImage.
     */
    private SegmentationResult segmentationResult;
    private VisionImage visionImage;
    /**
     * The mask scaled to the preview size, so it lines up pixel for pixel with the photo
     * underneath.
     */
    Bitmap scaledOverlay;

    /**
     * Measured size of contentLayout, filled in by fitToLayout's layout listener.
     */
    int viewWidth;
    int viewHeight;

    /**
     * Frame size chosen by fitToLayout so the image fits inside the view at its own aspect ratio.
     */
    int imageWidth;
    int imageHeight;

    TextView penTab;
    TextView eraserTab;

    /**
     * Both ratios are height divided by width, and comparing them decides which side of the image
     * fills the view.
     */
    double imageRatio;
    double viewRatio;
    Bitmap sourceBitmap;

    LinearLayout paintLayout;
    LinearLayout eraserLayout;
    AdView adView;
    LinearLayout contentLayout;
    FrameLayout framesLayout;
    /**
     * Index into DrawingView.history, starting at 0. Undo moves it down to as low as -1 and redo
     * moves it up.
     */
    int historyPointer;
    LinearLayout undoButton;
    private DrawingView drawingView;
    private DrawingView1 photoView;
    private SeekBar penSeekBar;
    private SeekBar eraserSeekBar;
    /**
     * Foreground mask from segment. It must be set before fitToLayout's listener scales it.
     */
    Bitmap mask;

    private SegmentationPredictor segmenter;

    /** Runs the segmentation model on the image and keeps the resulting mask bitmap. */
    private void segment(Bitmap bitmap) {
        SegmentationModel model = SegmentationModels.getModel(ModelVariant.ACCURATE);
        PredictorOptions options = new PredictorOptions();
        options.confidenceThreshold = 0.4f;
        // Each call builds a new predictor, so every finished crop creates another one.
        this.segmenter = Vision.segmentation.getPredictor(model, options);
        this.visionImage = VisionImage.fromBitmap(bitmap);
        this.segmentationResult = this.segmenter.predict(this.visionImage);
        // fitToLayout later scales the mask into scaledOverlay. The 180 passed here is also the
        // alpha that done() searches for, so change both together.
        this.mask = this.segmentationResult.buildMask(MaskClass.FOREGROUND, 180, 0.5f, 0.5f);
        Bitmap overlay = this.visionImage.overlay(this.mask);
        Bitmap resized = a_2.a(overlay, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
        new Canvas().drawBitmap(resized, new Matrix(), new Paint());
        this.drawingView.setPenColor(Color.CYAN);
    }

    private void showInfoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.info_dlg);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView rate = dialog.findViewById(R.id.rate);
        TextView exit = dialog.findViewById(R.id.exit);
        TextView msg = dialog.findViewById(R.id.desc);
        msg.setText(getResources().getString(R.string.eraser_rule));
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button saves trimFaceInfo, so closing with the other button shows the
                // dialog again on the next launch.
                AppSettings.getInstance().trimFaceInfo = true;
                AppSettings.getInstance().savePreferences(getApplicationContext());
                dialog.dismiss();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setListeners() {
        this.penSeekBar.setOnSeekBarChangeListener(this);
        this.eraserSeekBar.setOnSeekBarChangeListener(this);
    }

    /** Sizes the frame to fit the layout while keeping the image's aspect ratio. */
    private void fitToLayout(final Bitmap bitmap) {
        try {
            ViewTreeObserver viewTreeObserver = this.contentLayout.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it run once per fitToLayout call, instead
                    // of rescaling on every later layout pass.
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    viewWidth = contentLayout.getMeasuredWidth();
                    viewHeight = contentLayout.getMeasuredHeight();
                    // For example, a 1080x1920 view gives viewRatio 1.78. A 1000x1000 image (ratio
                    // 1.0) takes the first branch and becomes 1080x1080, while a 1000x2500 image
                    // (ratio 2.5) takes the second and becomes 768x1920.
                    viewRatio = (double) viewHeight / viewWidth;
                    imageRatio = (double) bitmap.getHeight() / bitmap.getWidth();
                    if (imageRatio < viewRatio) {
                        imageWidth = viewWidth;
                        imageHeight = (int) (imageWidth * ((double) bitmap.getHeight() / bitmap.getWidth()));
                    } else {
                        imageHeight = viewHeight;
                        imageWidth = (int) (imageHeight * ((double) bitmap.getWidth() / bitmap.getHeight()));
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                    layoutParams.gravity = Gravity.CENTER;
                    framesLayout.setLayoutParams(layoutParams);
                    // Replaces the shared bitmap with a copy at display size, so anything that
                    // reads previewBitmap later gets the scaled image.
                    HoardingApplication.getInstance().previewBitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, false);
                    // Scaled to exactly the preview's size with filtering off, so the mask edges
                    // stay hard and line up with the photo view.
                    scaledOverlay = Bitmap.createScaledBitmap(mask, HoardingApplication.getInstance().previewBitmap.getWidth(), HoardingApplication.getInstance().previewBitmap.getHeight(), false);
                    drawingView.setBitmap(scaledOverlay);
                    photoView.setBitmap(HoardingApplication.getInstance().previewBitmap);
                    // The placeholder view is hidden only after both bitmaps have been handed to
                    // their views.
                    findViewById(R.id.view).setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before setListeners and segment, which use the seek bars and drawingView found
     * here.
     */
    private void initViews() {
        this.contentLayout = findViewById(R.id.layout);
        this.framesLayout = findViewById(R.id.framesLayout);
        this.drawingView = findViewById(R.id.scratch_pad);
        this.photoView = findViewById(R.id.dummy);
        this.undoButton = findViewById(R.id.undoButton1);
        this.penSeekBar = findViewById(R.id.pen_size_seekbar);
        this.eraserSeekBar = findViewById(R.id.eraser_size_seekbar);
        this.penTab = findViewById(R.id.photo);
        this.eraserTab = findViewById(R.id.video);
        this.eraserLayout = findViewById(R.id.eraser_layout);
        this.paintLayout = findViewById(R.id.paintLayout);
        // Both bars start at 50 to match the initial pen size. The eraser size is applied only
        // when video() is called.
        this.penSeekBar.setProgress(50);
        this.eraserSeekBar.setProgress(50);
        this.drawingView.setPenSize(50.0f);
    }

    public void crop(View view) {
        // Crops from the stored original URI, not from the bitmap currently on screen.
        startCrop(HoardingApplication.getInstance().imageUri);
    }

    public void done(View view) {
        Bitmap drawn = this.drawingView.getBitmap();
        // Pixels of cyan at alpha 180, the color segment's mask uses, become opaque red before the
        // mask is applied.
        Bitmap recolored = this.drawingView.replaceColor(drawn, Color.argb(180, 0, 255, 255), Color.RED);
        Bitmap cutOut = this.visionImage.applyMask(recolored);
        // The cut-out becomes the shared previewBitmap, which the class comment names as how
        // images pass between screens.
        HoardingApplication.getInstance().previewBitmap = cutOut;
        startActivity(new Intent(this, EraserActivity.class));
        // The ad is shown after EraserActivity has been started.
        showAdIfLoaded();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only the result for request code 203 is handled, and results for any other request
            // code are ignored.
            if (requestCode == 203) {
                CropImage.ActivityResult result = CropImage.getResult(data);
                if (result != null && result.getUri() != null) {
                    // 204 is treated as a crop failure, and any other result code is ignored.
                    if (resultCode == RESULT_OK) {
                        // ImageDecoder exists only from API 28. Older devices use the MediaStore
                        // call. The software allocator keeps the pixels readable for segment.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            HoardingApplication.getInstance().previewBitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(getContentResolver(), result.getUri()),
                                    (decoder, info, source) -> decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE));
                        } else {
                            HoardingApplication.getInstance().previewBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());
                        }
                        // Updates sourceBitmap so segment sizes its overlay from the cropped image
                        // rather than the previous one.
                        this.sourceBitmap = HoardingApplication.getInstance().previewBitmap;
                        this.photoView.invalidate();
                        this.drawingView.invalidate();
                        // Same order as onCreate: mask first, then layout fitting, then the pen
                        // tab reselected.
                        segment(this.sourceBitmap);
                        fitToLayout(this.sourceBitmap);
                        photo(this.photoView);
                    } else if (resultCode == 204) {
                        Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Any decode, segmentation or layout-setup exception during this flow ends up as a
            // short toast.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paint_activity);
        AppSettings.getInstance().loadPreferences(getApplicationContext());
        // The rule dialog keeps appearing until its rate button has saved trimFaceInfo.
        if (!AppSettings.getInstance().trimFaceInfo) {
            showInfoDialog();
        }
        final FrameLayout adContainer = findViewById(R.id.ad_view_container);
        this.adView = new AdView(this);
        // Posting defers the banner load to the UI message queue, so it runs after onCreate
        // returns.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                ImageUtils.loadBannerAd(MainActivity.this, MainActivity.this, adView, adContainer);
            }
        });
        // An earlier screen must already have stored an image in previewBitmap, because segment
        // reads it directly.
        this.sourceBitmap = HoardingApplication.getInstance().previewBitmap;
        initViews();
        setListeners();
        segment(this.sourceBitmap);
        // Runs after segment because the layout listener scales the mask, which segment sets.
        fitToLayout(this.sourceBitmap);
        // Resets the history position for the freshly segmented mask.
        this.historyPointer = 0;
    }

    @Override
    protected void onDestroy() {
        // adView is created in onCreate, and the lifecycle callbacks here depend on that.
        this.adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        this.adView.pause();
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // One listener serves both bars and routes by view id. The progress value goes straight to
        // DrawingView as the size.
        int id = seekBar.getId();
        if (id == R.id.pen_size_seekbar) {
            this.drawingView.setPenSize(progress);
        } else if (id == R.id.eraser_size_seekbar) {
            this.drawingView.setEraserSize(progress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.adView.resume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void photo(View view) {
        // Slides the pen tab to x = 0 over 100 ms.
        this.penTab.animate().x(0.0f).setDuration(100);
        this.penTab.setTextColor(Color.WHITE);
        this.penTab.setBackgroundResource(R.drawable.back_select);
        this.eraserTab.setTextColor(Color.BLACK);
        this.eraserTab.setBackgroundColor(Color.TRANSPARENT);
        this.paintLayout.setVisibility(View.VISIBLE);
        this.paintLayout.startAnimation(HoardingUtils.loadGrowAnimation(this));
        this.eraserLayout.setVisibility(View.GONE);
        // Sizes are not remembered per tab, so switching tabs reapplies the pen size from its bar.
        this.drawingView.setPenSize(this.penSeekBar.getProgress());
    }

    public void redo(View view) {
        ArrayList<Bitmap> history = DrawingView.history;
        // Needs at least pointer + 3 entries. With 4 entries and pointer 0, it moves to pointer 1
        // and shows index 2. At pointer 2 the check 4 > 4 fails and redo stops.
        if (history != null && history.size() > this.historyPointer + 2) {
            this.historyPointer++;
            this.drawingView.setBitmap(history.get(this.historyPointer + 1));
            this.undoButton.setEnabled(true);
        }
    }

    /**
     * Opens the crop screen with guidelines shown and a free aspect ratio. The result comes back
     * through onActivityResult.
     */
    public void startCrop(Uri uri) {
        CropImage.CropImageBuilder builder = CropImage.builder(uri);
        builder.setGuidelines(CropImageView.Guidelines.ON);
        builder.setAutoZoomEnabled(true);
        builder.setMultiTouchEnabled(true);
        builder.setFixAspectRatio(false);
        builder.start(this);
    }

    public void undo(View view) {
        ArrayList<Bitmap> history = DrawingView.history;
        if (history != null && history.size() > 0) {
            // Drops DrawingView's current path before the stored bitmap replaces the canvas.
            this.drawingView.clearPath();
            // Restores the history entry at historyPointer, then steps back. Undo is disabled once
            // the pointer drops below zero.
            this.drawingView.setBitmap(DrawingView.history.get(this.historyPointer));
            // For example, pointer 1 shows index 1 and drops to 0. The next undo shows index 0,
            // drops to -1 and disables the button.
            this.historyPointer--;
            if (this.historyPointer < 0) {
                this.undoButton.setEnabled(false);
            }
        }
    }

    public void video(View view) {
        this.eraserTab.setTextColor(Color.WHITE);
        this.eraserTab.setBackgroundResource(R.drawable.back_select);
        this.penTab.setTextColor(Color.BLACK);
        this.penTab.setBackgroundColor(Color.TRANSPARENT);
        this.eraserLayout.setVisibility(View.VISIBLE);
        this.eraserLayout.startAnimation(HoardingUtils.loadGrowAnimation(this));
        this.paintLayout.setVisibility(View.GONE);
        // Reapplies the eraser size from its bar, which is also the first time that bar's value
        // reaches DrawingView.
        this.drawingView.setEraserSize(this.eraserSeekBar.getProgress());
    }
}
