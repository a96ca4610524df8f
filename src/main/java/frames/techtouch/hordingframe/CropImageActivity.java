/*
 * Hosts an image crop screen. setupViews inflates the layout, starts a banner ad, reads the source
 * Uri and CropImageOptions from the launching intent, and loads the image asynchronously. onStart
 * shows or hides the controls according to those options and registers this activity as the view's
 * load and save listener; onStop unregisters it. The ratio buttons store an index in
 * HoardingUtils.selectedLayout, apply the matching cropAspectX/cropAspectY pair and highlight
 * their own layout. Cropping saves asynchronously, and onSaveCroppedImageComplete returns a
 * CropImage.ActivityResult under "CROP_IMAGE_EXTRA_RESULT" and finishes.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.crop.CropImage;
import frames.techtouch.hordingframe.crop.CropImageOptions;
import frames.techtouch.hordingframe.crop.CropImageView;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageUtils;

import java.io.File;
import java.io.IOException;

public class CropImageActivity extends BaseAdActivity
    implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnSaveCroppedImageCompleteListener {
    /**
     * Holds the bundle from the latest onCreate, which is null on a fresh start; being static, it
     * is shared by every instance.
     */
    public static Bundle savedState;

  private CropImageView cropImageView;

  private CropImageOptions cropOptions;
  LinearLayout buttonLayout;
  ImageButton fingerButton;
  LinearLayout oneLayout;
  LinearLayout twoLayout;
  LinearLayout threeLayout;
  TextView asMuchText;
  LinearLayout fourLayout;
  LinearLayout fiveLayout;
  AdView adView;
  /**
   * The crop finishes later in onSaveCroppedImageComplete, not in this call.
   */
  public void crop(View view) {
    cropImage();
  }

  /**
   * Starts FingerCrop without finishing this screen or asking for a result, so this screen stays
   * on the back stack.
   */
  public void fingerCrop(View view) {
startActivity(new Intent(CropImageActivity.this, FingerCrop.class));
  }

  /**
   * Uses index 4, so cropAspectX and cropAspectY need at least five entries. Re-registering the
   * listeners repeats what onStart already did.
   */
  public void five(View view) {
    HoardingUtils.selectedLayout = 4;
    cropImageView.setAspectRatio(HoardingUtils.cropAspectX[HoardingUtils.selectedLayout], HoardingUtils.cropAspectY[HoardingUtils.selectedLayout]);
    cropImageView.setOnSetImageUriCompleteListener(CropImageActivity.this);
    cropImageView.setOnSaveCroppedImageCompleteListener(CropImageActivity.this);
    resetButtonBackgrounds();
    fiveLayout.setBackgroundResource(R.drawable.button_select1);
  }

  /**
   * Uses index 3; the other ratio buttons follow the same steps with their own index.
   */
  public void four(View view) {
    HoardingUtils.selectedLayout = 3;
    cropImageView.setAspectRatio(HoardingUtils.cropAspectX[HoardingUtils.selectedLayout], HoardingUtils.cropAspectY[HoardingUtils.selectedLayout]);
    cropImageView.setOnSetImageUriCompleteListener(CropImageActivity.this);
    cropImageView.setOnSaveCroppedImageCompleteListener(CropImageActivity.this);
    resetButtonBackgrounds();
    fourLayout.setBackgroundResource(R.drawable.button_select1);
  }

  /**
   * A non-null exc makes setResultAndFinish report code 204; the uri is passed through unchanged.
   */
  @Override
  public void onSaveCroppedImageComplete(CropImageView cropImageView, Uri uri, Exception exc) {
    setResultAndFinish(uri, exc);
  }

  /**
   * With noOutputImage nothing is written, but the result still carries the view's crop points,
   * rectangle and rotation, with a null uri.
   */
  protected void cropImage() {
    if (this.cropOptions.noOutputImage)
      setResultAndFinish(null, null);
    else {
      Uri outputUri = getOutputUri();
      cropImageView.saveCroppedImageAsync(outputUri,
          this.cropOptions.outputFormat, this.cropOptions.outputQuality,
          this.cropOptions.outputWidth, this.cropOptions.outputHeight);
    }
  }

  /**
   * outputUri must be non-null, since equals is called on it. Uri.EMPTY means a file is created in
   * the cache directory. For example, PNG gives a name like cropped123.png, and any format other
   * than JPEG or PNG gets .webp. An IOException is rethrown unchecked, which aborts the crop.
   */
  protected Uri getOutputUri() {
    Uri outputUri = this.cropOptions.outputUri;
    if (outputUri.equals(Uri.EMPTY)) {
      try {
        Bitmap.CompressFormat format = this.cropOptions.outputFormat;
        outputUri = Uri.fromFile(File.createTempFile("cropped",
            format == Bitmap.CompressFormat.JPEG ? ".jpg"
            : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp", getCacheDir()));
      }
      catch (IOException e) {
        throw new RuntimeException("Failed to create temp file for output image", e);
      }
    }
    return outputUri;
  }

  /**
   * The crop geometry is read from the view at the moment the result is built, so it reflects any
   * rotation or resizing up to that point.
   */
  protected Intent getResultIntent(Uri uri, Exception error) {
    CropImage.ActivityResult result = new CropImage.ActivityResult(uri,
        error, this.cropImageView.getCropPoints(), this.cropImageView.getCropRect(), this.cropImageView.getRotatedDegrees());
    Intent intent = new Intent();
    intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
    return intent;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    cancelAndFinish();
  }

  @Override
  @SuppressLint({"NewApi"})
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    savedState = savedInstanceState;
    setupViews(savedInstanceState);
  }

  /**
   * adView is destroyed before super.onDestroy, paused before super.onPause and resumed after
   * super.onResume, so it follows the activity's lifecycle.
   */
  @Override protected void onDestroy() {
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }

  @Override public void onPause() {
    if (adView != null) {
      adView.pause();
    }
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    if (adView != null) {
      adView.resume();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // cropOptions comes from the launching intent; without the options extra it is null and this
    // line throws.
    // A fixed ratio hides the free-form hint and finger button but keeps the ratio buttons. A free
    // ratio hides only the ratio buttons. hideAllControls hides all three.
    if (!this.cropOptions.hideAllControls) {
      if (this.cropOptions.fixedAspectRatio) {
        asMuchText.setVisibility(View.GONE);
        fingerButton.setVisibility(View.GONE);
      }else{

        buttonLayout.setVisibility(View.GONE);
      }

    }else {
      asMuchText.setVisibility(View.GONE);
      fingerButton.setVisibility(View.GONE);
      buttonLayout.setVisibility(View.GONE);
    }

    // Reapplied on every start from the options read in setupViews.
    this.cropImageView.setFixedAspectRatio(this.cropOptions.fixedAspectRatio);
    this.cropImageView.setOnSetImageUriCompleteListener(this);
    this.cropImageView.setOnSaveCroppedImageCompleteListener(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Unregistered so that load or save callbacks are not delivered to this activity while it is
    // stopped.
    this.cropImageView.setOnSetImageUriCompleteListener(null);
    this.cropImageView.setOnSaveCroppedImageCompleteListener(null);
  }

  public void one(View view) {
    HoardingUtils.selectedLayout = 0;
    cropImageView.setAspectRatio(HoardingUtils.cropAspectX[HoardingUtils.selectedLayout], HoardingUtils.cropAspectY[HoardingUtils.selectedLayout]);
    cropImageView.setOnSetImageUriCompleteListener(CropImageActivity.this);
    cropImageView.setOnSaveCroppedImageCompleteListener(CropImageActivity.this);
    resetButtonBackgrounds();
    oneLayout.setBackgroundResource(R.drawable.button_select1);
  }

  /**
   * Must run before onStart, because onStart reads cropOptions and the view fields assigned here.
   */
  @SuppressLint({"NewApi"}) void setupViews(Bundle savedInstanceState) {
    setContentView(R.layout.crop_image_activity);
    final FrameLayout adContainer = findViewById(R.id.ad_view_container);
    adView = new AdView(this);
    // Posted to the container's queue, so the ad load runs on the UI thread after this method
    // returns.
    adContainer.post(new Runnable() {
      @Override public void run() {
        ImageUtils.loadBannerAd(CropImageActivity.this, CropImageActivity.this, adView, adContainer);
      }
    });
    // Resets the shared ratio index to layout one on every setup, including a restore.
    HoardingUtils.selectedLayout = 0;
    cropImageView = findViewById(R.id.cropImageView);
    oneLayout = findViewById(R.id.one);
    twoLayout = findViewById(R.id.two);
    buttonLayout = findViewById(R.id.buttonLay);
    threeLayout = findViewById(R.id.three);
    fourLayout = findViewById(R.id.four);
    fiveLayout = findViewById(R.id.five);
    asMuchText = findViewById(R.id.asmuch);
    fingerButton = findViewById(R.id.figer);
    Intent intent = getIntent();
    // sourceUri can be null if the extra is missing; it is passed to the view as it is.
    Uri sourceUri = intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
    this.cropOptions = intent.getParcelableExtra("CROP_IMAGE_EXTRA_OPTIONS");
    // Only load the source image on a fresh start; on restore the view keeps its state
    if (savedInstanceState == null)

      this.cropImageView.setImageUriAsync(sourceUri);
  }

  protected void rotateImage(int degrees) {
    this.cropImageView.rotateImage(degrees);
  }

  /**
   * Puts all five layouts back to the unselected drawable; each ratio handler then highlights its
   * own layout.
   */
  void resetButtonBackgrounds() {
    oneLayout.setBackgroundResource(R.drawable.button_select);
    twoLayout.setBackgroundResource(R.drawable.button_select);
    threeLayout.setBackgroundResource(R.drawable.button_select);
    fourLayout.setBackgroundResource(R.drawable.button_select);
    fiveLayout.setBackgroundResource(R.drawable.button_select);
  }

  /**
   * Each tap adds cropOptions.rotateDegrees, so taps accumulate. For example, three taps at 90
   * give 270.
   */
  public void rotate(View view) {
    rotateImage(this.cropOptions.rotateDegrees);
  }

  /**
   * Any error yields code 204 together with the crop state, so a load failure also returns
   * geometry read from the view.
   */
  protected void setResultAndFinish(Uri uri, Exception error) {
    // 204 signals a crop error
    int resultCode = error == null ? RESULT_OK : 204;

      setResult(resultCode, getResultIntent(uri, error));
      finish();
  }

  /**
   * Returns no intent, so the caller gets only RESULT_CANCELED.
   */
  protected void cancelAndFinish() {
    setResult(RESULT_CANCELED);
    finish();
  }

  /**
   * Index 2 selects the third aspect pair.
   */
  public void three(View view) {
    HoardingUtils.selectedLayout = 2;
    cropImageView.setAspectRatio(HoardingUtils.cropAspectX[HoardingUtils.selectedLayout], HoardingUtils.cropAspectY[HoardingUtils.selectedLayout]);
    cropImageView.setOnSetImageUriCompleteListener(CropImageActivity.this);
    cropImageView.setOnSaveCroppedImageCompleteListener(CropImageActivity.this);
    resetButtonBackgrounds();
    threeLayout.setBackgroundResource(R.drawable.button_select1);
  }

  /**
   * Index 1 selects the second aspect pair.
   */
  public void two(View view) {
    HoardingUtils.selectedLayout = 1;
    cropImageView.setAspectRatio(HoardingUtils.cropAspectX[HoardingUtils.selectedLayout], HoardingUtils.cropAspectY[HoardingUtils.selectedLayout]);
    cropImageView.setOnSetImageUriCompleteListener(CropImageActivity.this);
    cropImageView.setOnSaveCroppedImageCompleteListener(CropImageActivity.this);
    resetButtonBackgrounds();
    twoLayout.setBackgroundResource(R.drawable.button_select1);
  }

  @Override
  public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
    // On a successful load, any crop rectangle and rotation from the options are applied once. For
    // example, initialRotation 90 sets 90 degrees, while -1 or below leaves the rotation
    // unchanged.
    if (error == null) {
      Rect cropRect = this.cropOptions.cropRect;
      if (cropRect != null)
        this.cropImageView.setCropRect(cropRect);
      int initialRotation = this.cropOptions.initialRotation;
      if (initialRotation > -1)
        this.cropImageView.setRotatedDegrees(initialRotation);
      return;
    }
    // A load failure finishes the screen with code 204 and a null uri.
    setResultAndFinish(null, error);
  }
}
