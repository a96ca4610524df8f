/*
 * Shows a photo picked from the GalleryImages activity, the camera or the crop screen in one of
 * the mirrored or repeated layouts held in a 20-entry slice table, chosen from a strip of effect
 * thumbnails. MirrorActivity owns the source bitmap, the shared flip matrices and the screen size.
 * Its inner MirrorView reads them to build FrameRegion slices that say which source area of the
 * bitmap goes into which screen rectangles under which matrix. New images arrive through
 * onActivityResult, which replaces the MirrorView, while effect changes and returns from filtering
 * only call relayout. Touch drags shift the current slice's source bounds, and save and share
 * rerun the same layout at a larger export size, then restore the screen one.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import frames.techtouch.hordingframe.crop.CropImage;
import frames.techtouch.hordingframe.crop.CropImageView;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.helper.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MirrorActivity extends BaseAdActivity {
    /**
     * Index into MirrorView.slices for the effect on show; being static, it is shared by every
     * MirrorView, and onCreate sets it back to 0.
     */
    public static int currentEffect;
    MirrorView mirrorView;
    boolean debugMode;
    HorizontalScrollView effectsScroll;
    /**
     * aspectHeight and aspectWidth give the frame's height-to-width ratio used by all three
     * compute methods; initMatrices sets both to 16, a 1:1 frame.
     */
    float aspectHeight;
    /**
     * Maps x to width minus x for the current layout width; setupMatrices resets it in place on
     * every relayout, and onDraw uses it as the base matrix.
     */
    Matrix flipHorizontalMatrix;
    /**
     * Identity matrix; each new MirrorView replaces it with a fresh one before setupMatrices
     * resets it.
     */
    Matrix baseMatrix;
    /**
     * Vertical shift added to the top of every layout frame; initMatrices sets it to 0.
     */
    int offsetY;
    /**
     * Only assigned in initMatrices, so it stays identity; the repeat slices pass it where the
     * mirror slices pass a flip matrix.
     */
    Matrix spareMatrix;
    float aspectWidth;
    /**
     * Folder for the camera's temp.jpg; onCreate puts it on external storage when mounted,
     * otherwise in a private app folder.
     */
    File tempDir;
    /**
     * The bitmap every slice draws from; MirrorView reads its width and height only in its
     * constructor.
     */
    Bitmap sourceBitmap;
    Matrix flipVerticalMatrix;
    Matrix flipBothMatrix;
    /**
     * Filled by bm_forSave with a snapshot of a view.
     */
    Bitmap previewBitmap;
    LinearLayout effectsRow;
    LayoutInflater inflater;
    RelativeLayout mirrorLayout;
    /**
     * Request code for GalleryImages results; the camera uses 100, and the camera permission uses
     * 1 through a separate callback.
     */
    int galleryRequest = 1;
    /**
     * While false, back opens showBackDialog instead of finishing.
     */
    boolean exitReady;
    /**
     * Screen size in pixels from onCreate, used as the MirrorView layout size and to split touches
     * into left/right and top/bottom halves.
     */
    int screenWidth, screenHeight;

    /**
     * True only when the external storage state equals MEDIA_MOUNTED; onCreate uses it to choose
     * where tempDir goes.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Source chooser: Select opens the gallery screen, Take starts the camera, and Cancel only
     * shows an ad if one is loaded.
     */
    private void showOptionsDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.hoarding_option_dlg);


        Button select = dialog.findViewById(R.id.select);
        Button take = dialog.findViewById(R.id.take);
        Button cancel = dialog.findViewById(R.id.cancel);

        select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });
        take.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On Android 6.0 and later the camera waits for the permission result, which
                // arrives in onRequestPermissionsResult under code 1; earlier versions open it at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    HoardingUtils.requestCameraPermission(MirrorActivity.this, 1);
                } else {
                    openCamera();
                }


                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showAdIfLoaded();
            }
        });
        dialog.show();

    }

    /**
     * The chosen file path comes back to onActivityResult as the Key string extra.
     */
    private void openGallery() {
        startActivityForResult(new Intent(MirrorActivity.this, GalleryImages.class), galleryRequest);
    }

    /**
     * Starts the crop screen on source with guidelines shown, a free aspect ratio and multi-touch;
     * its result returns to onActivityResult, which treats request code 203 as a crop result.
     */
    private void startCrop(Uri source) {
        CropImage.CropImageBuilder cropBuilder = CropImage.builder(source);
        cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
        cropBuilder.setAutoZoomEnabled(false);
        cropBuilder.setMultiTouchEnabled(true);
        cropBuilder.setFixAspectRatio(false);
        cropBuilder.start(MirrorActivity.this);
    }

    /**
     * Asks a camera app to write its photo to temp.jpg in tempDir through EXTRA_OUTPUT; the result
     * comes back under request code 100.
     */
    private void openCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = new File(tempDir, "temp.jpg");
        // Above Android 6.0 the file is shared through FileProvider with the package name plus
        // .provider as authority, since plain file URIs handed to other apps are refused from
        // Android 7.0; 6.0 and below get a file URI.
        Uri uri =
                Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? FileProvider.getUriForFile(getApplicationContext(),
                        getPackageName() + ".provider", photo) : Uri
                        .fromFile(photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 100);

    }

    public void background(View view) {
        showOptionsDialog();
    }

    /**
     * Draws v into a new bitmap of v's size kept in previewBitmap; v must already be laid out,
     * since a zero width or height makes createBitmap throw. RGB_565 stores no alpha channel.
     */
    public void bm_forSave(View v) {

        previewBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(previewBitmap);
        v.draw(canvas);

    }

    /**
     * Recrops the image last taken from the gallery or camera, whose URI those results keep in
     * HoardingApplication.imageUri.
     */
    public void crop(View v) {
        startCrop(HoardingApplication.getInstance().imageUri);
        System.out.println();


    }

    public void filter(View v) {


        HoardingUtils.previewChanged = true;
        Intent intent = new Intent(MirrorActivity.this, FilterActivity.class);
        startActivity(intent);

    }

    /**
     * Exit prompt from onBackPressed: Cancel stays, Save exports through saveImage and shows a
     * loaded ad without leaving, and No finishes the activity. Touches outside the dialog do not
     * close it.
     */
    public void showBackDialog(final Context con) {

        final Dialog dialog = new Dialog(con, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.back_dlg);
        Button cancel = dialog.findViewById(R.id.cancel);
        Button save = dialog.findViewById(R.id.save);
        Button no = dialog.findViewById(R.id.no);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mirrorView.saveImage(true, screenWidth, screenHeight);
                BaseAdActivity.showAdIfLoaded();
                dialog.dismiss();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MirrorActivity.this.finish();

            }
        });
        dialog.show();

    }

    /**
     * Creates the matrices that MirrorView.setupMatrices resets, so it must run before the first
     * MirrorView is built; it also sets offsetY to 0 and the 16:16 aspect.
     */
    public void initMatrices() {
        this.baseMatrix = new Matrix();
        this.flipHorizontalMatrix = new Matrix();
        this.flipVerticalMatrix = new Matrix();
        this.flipBothMatrix = new Matrix();
        this.spareMatrix = new Matrix();
        this.offsetY = 0;
        this.aspectHeight = 16.0F;
        this.aspectWidth = 16.0F;
    }

    /**
     * Toggles the effect strip, animating it in when hidden and out when shown.
     */
    public void mirror(View view) {
        if (this.effectsScroll.getVisibility() == View.GONE) {
            this.effectsScroll.startAnimation(HoardingUtils.loadGrowAnimation(this));
            this.effectsScroll.setVisibility(View.VISIBLE);
        } else {
            this.effectsScroll.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            this.effectsScroll.setVisibility(View.GONE);
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        HoardingUtils.getAvailableMemoryMb();
        // Crop result: the cropped image is loaded and stored as the app's preview bitmap before
        // resultCode is checked; only RESULT_OK rebuilds the view, and 204 shows the crop error as
        // a toast.
        if (requestCode == 203) {
            CropImage.ActivityResult cropResult = CropImage.getResult(result);
            if (cropResult != null) {
                try {
                    if (cropResult.getUri() != null) {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), cropResult.getUri());

                        HoardingApplication.getInstance().previewBitmap = bitmap;
                        if (resultCode == RESULT_OK) {
                            sourceBitmap = HoardingApplication.getInstance().previewBitmap;
                            // A new MirrorView is built instead of calling relayout because the
                            // view reads the bitmap's width and height only in its constructor;
                            // currentEffect carries over.
                            mirrorLayout.removeAllViews();
                            mirrorView = new MirrorView(MirrorActivity.this,
                                    screenWidth, screenHeight);
                            mirrorLayout.addView(mirrorView);
                        } else if (resultCode == 204) {
                            Toast.makeText(
                                    MirrorActivity.this,
                                    "Cropping failed: " + cropResult.getError(),
                                    Toast.LENGTH_LONG).show();
                        }
                        return;
                    }
                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // Crop results never reach the gallery and camera checks below, even when loading the
            // bitmap throws.
            return;
        }

        // Gallery result: the Key extra holds a file path, kept as imageUri for later crops, and
        // ImageScaler.scaleAndSaveSmall supplies the bitmap that is shown.
        if (requestCode == galleryRequest && result != null) {


            String path = result.getStringExtra("Key");
            File file = new File(path);
            Uri source = Uri.fromFile(file);
            HoardingApplication.getInstance().imageUri = source;
            HoardingUtils.getAvailableMemoryMb();
            System.out.println("Image Path : " + path);
            HoardingApplication.getInstance().previewBitmap = ImageScaler.scaleAndSaveSmall(path, this);

            sourceBitmap = HoardingApplication.getInstance().previewBitmap;
            mirrorLayout.removeAllViews();
            mirrorView = new MirrorView(MirrorActivity.this,
                    screenWidth, screenHeight);
            mirrorLayout.addView(mirrorView);
            // Only a hint to the collector once the old view's references are dropped.
            System.gc();


        } else if (requestCode == 100 && resultCode == RESULT_OK) {

            // The camera writes to temp.jpg in tempDir, the file openCamera named. The file stays
            // for crop, which reads it through imageUri, and is deleted in onDestroy.
            File f = tempDir;
            for (File temp : f.listFiles()) {
                if (temp.getName().equals("temp.jpg")) {
                    f = temp;
                    break;
                }
            }
            String path = f.getAbsolutePath();
            // The scaled bitmap is shown, while imageUri points at the full temp.jpg for a later
            // crop.
            HoardingApplication.getInstance().previewBitmap = ImageScaler.scaleAndSaveSmall(path, this);


            Uri source = Uri.fromFile(f);
            HoardingApplication.getInstance().imageUri = source;
            sourceBitmap = HoardingApplication.getInstance().previewBitmap;
            mirrorLayout.removeAllViews();
            mirrorView = new MirrorView(MirrorActivity.this, screenWidth,
                    screenHeight);
            mirrorLayout.addView(mirrorView);
            System.gc();

        }


    }

    /**
     * Back first hides the effect strip when it is open; otherwise the exit dialog opens while
     * exitReady is false.
     */
    @Override
    public void onBackPressed() {
        if (this.effectsScroll.getVisibility() == View.VISIBLE) {
            this.effectsScroll.setVisibility(View.GONE);
        } else if (!exitReady) {

            showBackDialog(this);
            return;
        } else {
            finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image must already be in HoardingApplication.previewBitmap, because the MirrorView
        // built below reads its width and height.
        sourceBitmap = HoardingApplication.getInstance().previewBitmap;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        exitReady = false;

        // These locals shadow the fields; they come from Display and replace the fields only when
        // DisplayMetrics gave zero or less.
        int screenWidth;
        int screenHeight;
        Display display = ((WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Display.getSize needs API level 13; older versions use the getWidth and getHeight calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        if (this.screenWidth <= 0) {
            this.screenWidth = screenWidth;
        }
        if (this.screenHeight <= 0) {
            this.screenHeight = screenHeight;
        }

        // Resets the shared effect index so it matches the first thumbnail, which createEffectRow
        // highlights.
        MirrorActivity.currentEffect = 0;
        // Must come before the MirrorView constructor, which resets these matrices.
        this.initMatrices();


        this.setContentView(R.layout.layout_activity_mirror);
        this.mirrorLayout = this.findViewById(R.id.layout_mirror_activity);
        // The view is sized to the whole screen, not to mirrorLayout.
        this.mirrorView = new MirrorView(this, this.screenWidth, this.screenHeight);
        this.mirrorLayout.addView(this.mirrorView);
        this.inflater = this.getLayoutInflater();
        this.effectsRow = this.findViewById(R.id.innerLay);


        this.effectsScroll = this.findViewById(R.id.hsv);
        // One thumbnail per entry of mosaicResources; each index becomes a currentEffect value, so
        // it must stay below the 20 entries of slices.
        for (int i = 0; i < HoardingUtils.mosaicResources.length; i++) {

            this.effectsRow.addView(createEffectRow(i));
        }


        // These returns are the last steps of onCreate and only skip mkdirs when the folder
        // exists; any code added after them would be skipped as well.
        if (isExternalStorageMounted()) {
            File file = Environment.getExternalStorageDirectory();
            tempDir = new File(file.getAbsolutePath() + "/Temp");
            if (tempDir.exists()) {
                return;
            }

        } else {
            // getDir creates the private folder when it is missing.
            tempDir = (new ContextWrapper(this)).getDir("Temp",
                    Context.MODE_PRIVATE);
            if (tempDir.exists()) {
                return;
            }

        }
        tempDir.mkdirs();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the camera permission request made from the options dialog.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openCamera();

                } else {

                    Toast.makeText(this, "Permission denied to open camera",
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // temp.jpg is removed only when the activity is really finishing, so a recreated activity
        // can still crop it through imageUri.
        if (isFinishing() && tempDir != null) {
            new File(tempDir, "temp.jpg").delete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // filter() sets previewChanged before opening FilterActivity. On return, the flag is cleared
        // so the filtered bitmap is reloaded and laid out only once.
        if (HoardingUtils.previewChanged) {
            HoardingUtils.previewChanged = false;
            sourceBitmap = HoardingApplication.getInstance().previewBitmap;
            mirrorView.relayout(screenWidth, screenHeight, true);
        }
    }

    /**
     * Builds one thumbnail row whose view id is its effect index. A click highlights only the row
     * with that id, clears the others, sets currentEffect and rebuilds the layout; the loop relies
     * on effectsRow's children following the mosaicResources order.
     */
    View createEffectRow(int i) {
        View view = this.inflater.inflate(R.layout.back_row1, null);
        view.setId(i);
        ImageView image = view.findViewById(R.id.image2);
        final int effectIndex = i;
        image.setImageResource(HoardingUtils.mosaicResources[i]);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int index = 0; index < HoardingUtils.mosaicResources.length; index++) {
                    View child = effectsRow.getChildAt(index);
                    if (child.getId() == effectIndex) {
                        child.setBackgroundResource(R.drawable.effectsback2);
                    } else {
                        child.setBackgroundColor(Color.TRANSPARENT);
                    }
                    child.invalidate();
                }
                MirrorActivity.currentEffect = effectIndex;
                mirrorView.relayout(MirrorActivity.this.screenWidth,
                        MirrorActivity.this.screenHeight, true);
            }
        });
        // Row 0 starts highlighted because onCreate sets currentEffect to 0.
        if (i == 0) {
            view.setBackgroundResource(R.drawable.effectsback2);
        }

        return view;
    }

    /**
     * Exports the current effect through saveImage, which scales the screen size up for output.
     */
    public void save(View v) {
        this.mirrorView.saveImage(true, this.screenWidth, this.screenHeight);

    }

    /**
     * saveToCache stores the export in HoardingApplication.thumbnailBitmap before ShareImage is
     * started.
     */
    public void share(View v) {
        this.mirrorView.saveToCache(true, this.screenWidth, this.screenHeight);
        Intent intent = new Intent(MirrorActivity.this, ShareImage.class);
        startActivity(intent);
    }

    /**
     * Draws sourceBitmap in the layout chosen by currentEffect. Three compute methods lay out
     * side-by-side halves, stacked halves and a 2x2 grid on screen, and each picks a centred area
     * of the bitmap with the matching shape. buildSlices then joins those rects with the
     * activity's flip matrices into the FrameRegion objects held in slices.
     */
    class MirrorView extends View {
        FrameRegion mirrorLeftColumnSlice;
        int imageHeight;
        Paint paint;
        int bgColor;
        /**
         * Indexed by currentEffect; entries 3 and 15 hold the same object, so those two effects
         * share drag bounds.
         */
        FrameRegion[] slices;
        FrameRegion mirrorTopHalfSlice;
        FrameRegion mirrorLeftHalfSlice;
        /**
         * Set by computeGridRects: 1 when the grid source is cropped in width, 0 when it is
         * cropped in height; it serves as a drag mode.
         */
        int orientation;
        FrameRegion mirrorBottomHalfSlice;
        Bitmap overlayBitmap;
        FrameRegion mirrorRightHalfSlice;
        FrameRegion repeatStackedSlice;
        FrameRegion turnLeftHalfSlice;
        FrameRegion repeatSideBySideSlice;
        FrameRegion turnTopHalfSlice;
        FrameRegion alternateStripsSlice;
        FrameRegion alternateStripsMirroredFirstSlice;
        FrameRegion mirrorLeftStripsSlice;
        FrameRegion diagonalSlice;
        FrameRegion mirrorRightStripsSlice;
        FrameRegion antiDiagonalSlice;
        FrameRegion mirrorTopLeftSlice;
        FrameRegion mirrorBottomLeftSlice;
        FrameRegion mirrorTopRightSlice;
        FrameRegion mirrorBottomRightSlice;
        RectF baseRect;
        RectF fullBounds;
        RectF topHalfRect;
        RectF bottomHalfRect;
        RectF topLeftRect;
        RectF topRightRect;
        RectF bottomLeftRect;
        RectF bottomRightRect;
        RectF stackSourceRect;
        RectF halfRect;
        RectF quarterA;
        RectF quarterB;
        RectF quarterC;
        RectF quarterD;
        /**
         * Scratch matrices reused by drawSlice, so drawing allocates no matrix.
         */
        Matrix tmpMatrix1;
        Matrix tmpMatrix2;
        Matrix tmpMatrix3;
        int imageWidth;
        RectF rightHalfRect;
        RectF sideSourceRect;
        /**
         * Last touch position; each move passes the distance from it to moveSlice.
         */
        float touchX, touchY;
        /**
         * flipX and flipY record whether the gesture began in the left or top half of the screen;
         * moveSlice uses them to reverse the drag.
         */
        boolean flipX;
        boolean flipY;
        /**
         * Drag mode for the side-by-side and strip layouts: 1 when computeSideRects crops the
         * source in width, 5 when it crops in height.
         */
        int leftFrameMode;
        /**
         * Drag mode for the stacked layouts: 0 when computeStackRects crops the source in height,
         * 6 when it crops in width.
         */
        int topFrameMode;
        RectF stackBounds;
        Paint bgPaint;
        RectF leftHalfRect;
        RectF sideBounds;
        boolean hasOverlay;
        int viewHeight;
        int viewWidth;

        /**
         * Needs a non-null sourceBitmap and a prior initMatrices call. The steps keep this order:
         * matrices, then the three rect sets, then buildSlices, which reads all of them.
         */
        public MirrorView(Context context, int width, int height) {
            super(context);
            MirrorActivity.this.baseMatrix = new Matrix();
            this.paint = new Paint();
            this.bgColor = Color.WHITE;
            this.slices = new FrameRegion[20];
            this.hasOverlay = false;
            this.bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.tmpMatrix1 = new Matrix();
            this.tmpMatrix2 = new Matrix();
            this.tmpMatrix3 = new Matrix();
            this.imageWidth = MirrorActivity.this.sourceBitmap.getWidth();
            this.imageHeight = MirrorActivity.this.sourceBitmap.getHeight();
            this.viewWidth = width;
            this.viewHeight = height;
            this.setupMatrices(width, height);
            this.computeSideRects(this.viewWidth, this.viewHeight);
            this.computeStackRects(this.viewWidth, this.viewHeight);
            this.computeGridRects(this.viewWidth, this.viewHeight);
            this.buildSlices();
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
            this.paint.setDither(true);
            this.bgPaint.setColor(this.bgColor);
        }

        /**
         * Rebuilds the flips for a width by height area: horizontal maps x to width minus x,
         * vertical maps y to height minus y, and the third does both. For width 1080, x of 100
         * goes to 980. Two horizontal flips give back x, so in onDraw, where this flip is the
         * base, a part whose own matrix is also this flip is drawn unmirrored.
         */
        private void setupMatrices(int width, int height) {
            MirrorActivity.this.baseMatrix.reset();
            MirrorActivity.this.flipHorizontalMatrix.reset();
            MirrorActivity.this.flipHorizontalMatrix.postScale(-1.0F, 1.0F);
            MirrorActivity.this.flipHorizontalMatrix.postTranslate(
                    width, 0.0F);
            MirrorActivity.this.flipVerticalMatrix.reset();
            MirrorActivity.this.flipVerticalMatrix.postScale(1.0F, -1.0F);
            MirrorActivity.this.flipVerticalMatrix.postTranslate(0.0F,
                    height);
            MirrorActivity.this.flipBothMatrix.reset();
            MirrorActivity.this.flipBothMatrix.postScale(-1.0F, -1.0F);
            MirrorActivity.this.flipBothMatrix.postTranslate(width,
                    height);
        }

        /**
         * Wraps the current rects and modes in new FrameRegion objects, so it must run after the
         * compute methods; drag offsets on the old objects are lost unless restored with
         * setBounds, as saveImage does. Four-part regions use the grid rects or quarter strips,
         * two-part ones the side or stack halves.
         */
        private void buildSlices() {
            this.mirrorLeftColumnSlice = new FrameRegion(4, this.baseRect, this.topLeftRect,
                    this.topLeftRect, this.bottomLeftRect, this.bottomLeftRect,
                    MirrorActivity.this.flipHorizontalMatrix, MirrorActivity.this.baseMatrix,
                    MirrorActivity.this.flipHorizontalMatrix, this.orientation, this.fullBounds);
            this.diagonalSlice = new FrameRegion(4, this.baseRect, this.topLeftRect,
                    this.bottomRightRect, this.topLeftRect, this.bottomRightRect,
                    MirrorActivity.this.flipHorizontalMatrix, MirrorActivity.this.flipHorizontalMatrix,
                    MirrorActivity.this.baseMatrix, this.orientation, this.fullBounds);
            this.antiDiagonalSlice = new FrameRegion(4, this.baseRect, this.bottomLeftRect,
                    this.topRightRect, this.bottomLeftRect, this.topRightRect,
                    MirrorActivity.this.flipHorizontalMatrix, MirrorActivity.this.flipHorizontalMatrix,
                    MirrorActivity.this.baseMatrix, this.orientation, this.fullBounds);
            this.mirrorTopLeftSlice = new FrameRegion(4, this.baseRect, this.topLeftRect,
                    this.topLeftRect, this.topLeftRect, this.topLeftRect,
                    MirrorActivity.this.flipHorizontalMatrix, MirrorActivity.this.flipVerticalMatrix,
                    MirrorActivity.this.flipBothMatrix, this.orientation, this.fullBounds);
            // orientation is set by computeGridRects, which must run before this method.
            int topRightMode = this.orientation == 0 ? 0 : 4;
            this.mirrorTopRightSlice = new FrameRegion(4, this.baseRect, this.topRightRect,
                    this.topRightRect, this.topRightRect, this.topRightRect,
                    MirrorActivity.this.flipHorizontalMatrix, MirrorActivity.this.flipVerticalMatrix,
                    MirrorActivity.this.flipBothMatrix, topRightMode, this.fullBounds);
            // Orientation 1 gives mode 1, a horizontal drag; orientation 0 gives 3, a vertical
            // drag that moveSlice reverses.
            int bottomLeftMode = this.orientation == 1 ? 1 : 3;
            this.mirrorBottomLeftSlice = new FrameRegion(4, this.baseRect, this.bottomLeftRect,
                    this.bottomLeftRect, this.bottomLeftRect, this.bottomLeftRect,
                    MirrorActivity.this.flipHorizontalMatrix, MirrorActivity.this.flipVerticalMatrix,
                    MirrorActivity.this.flipBothMatrix, bottomLeftMode, this.fullBounds);
            // Orientation 0 gives 3, a reversed vertical drag; orientation 1 gives 4, a reversed
            // horizontal drag.
            int bottomRightMode = this.orientation == 0 ? 3 : 4;
            this.mirrorBottomRightSlice = new FrameRegion(4, this.baseRect, this.bottomRightRect,
                    this.bottomRightRect, this.bottomRightRect, this.bottomRightRect,
                    MirrorActivity.this.flipHorizontalMatrix, MirrorActivity.this.flipVerticalMatrix,
                    MirrorActivity.this.flipBothMatrix, bottomRightMode, this.fullBounds);
            this.mirrorLeftHalfSlice = new FrameRegion(2, this.sideSourceRect, this.leftHalfRect,
                    this.leftHalfRect, MirrorActivity.this.flipHorizontalMatrix,
                    this.leftFrameMode, this.sideBounds);
            // computeSideRects sets leftFrameMode to 1 or 5, so the right half gets 4, a reversed
            // horizontal drag, or 5, a vertical one.
            int rightHalfMode = this.leftFrameMode == 0 ? 0 : (this.leftFrameMode == 5 ? 5 : 4);
            this.mirrorRightHalfSlice = new FrameRegion(2, this.sideSourceRect, this.rightHalfRect,
                    this.rightHalfRect, MirrorActivity.this.flipHorizontalMatrix,
                    rightHalfMode, this.sideBounds);
            this.mirrorTopHalfSlice = new FrameRegion(2, this.stackSourceRect, this.topHalfRect,
                    this.topHalfRect, MirrorActivity.this.flipVerticalMatrix,
                    this.topFrameMode, this.stackBounds);
            // computeStackRects sets topFrameMode to 0 or 6, so the bottom half gets 3, a reversed
            // vertical drag, or 6, a horizontal one.
            int bottomHalfMode = this.topFrameMode == 1 ? 1 : (this.topFrameMode == 6 ? 6 : 3);
            this.mirrorBottomHalfSlice = new FrameRegion(2, this.stackSourceRect, this.bottomHalfRect,
                    this.bottomHalfRect, MirrorActivity.this.flipVerticalMatrix,
                    bottomHalfMode, this.stackBounds);
            // Repeat layouts pass the identity spareMatrix where the mirror layouts pass a flip.
            this.repeatSideBySideSlice = new FrameRegion(2, this.sideSourceRect, this.leftHalfRect,
                    this.rightHalfRect, MirrorActivity.this.spareMatrix,
                    this.leftFrameMode, this.sideBounds);
            this.repeatStackedSlice = new FrameRegion(2, this.stackSourceRect, this.topHalfRect,
                    this.bottomHalfRect, MirrorActivity.this.spareMatrix,
                    this.topFrameMode, this.stackBounds);
            // The turn layouts pass the both-axes flip, which turns their copy by half a turn.
            this.turnLeftHalfSlice = new FrameRegion(2, this.sideSourceRect, this.leftHalfRect,
                    this.leftHalfRect, MirrorActivity.this.flipBothMatrix,
                    this.leftFrameMode, this.sideBounds);
            this.turnTopHalfSlice = new FrameRegion(2, this.stackSourceRect, this.topHalfRect,
                    this.topHalfRect, MirrorActivity.this.flipBothMatrix,
                    this.topFrameMode, this.stackBounds);
            // The strip layouts draw from halfRect, the left half of the side source, into the
            // quarter strips in the orders listed.
            this.alternateStripsSlice = new FrameRegion(4, this.halfRect, this.quarterA,
                    this.quarterC, this.quarterC, this.quarterA,
                    MirrorActivity.this.baseMatrix, MirrorActivity.this.flipHorizontalMatrix,
                    MirrorActivity.this.flipHorizontalMatrix, this.leftFrameMode, this.sideBounds);
            this.alternateStripsMirroredFirstSlice = new FrameRegion(4, this.halfRect, this.quarterB,
                    this.quarterD, this.quarterB, this.quarterD,
                    MirrorActivity.this.baseMatrix, MirrorActivity.this.flipHorizontalMatrix,
                    MirrorActivity.this.flipHorizontalMatrix, this.leftFrameMode, this.sideBounds);
            this.mirrorLeftStripsSlice = new FrameRegion(4, this.halfRect, this.quarterA,
                    this.quarterB, this.quarterB, this.quarterA,
                    MirrorActivity.this.baseMatrix, MirrorActivity.this.flipHorizontalMatrix,
                    MirrorActivity.this.flipHorizontalMatrix, this.leftFrameMode, this.sideBounds);
            this.mirrorRightStripsSlice = new FrameRegion(4, this.halfRect, this.quarterD,
                    this.quarterC, this.quarterC, this.quarterD,
                    MirrorActivity.this.baseMatrix, MirrorActivity.this.flipHorizontalMatrix,
                    MirrorActivity.this.flipHorizontalMatrix, this.leftFrameMode, this.sideBounds);
            this.slices[0] = this.mirrorLeftHalfSlice;
            this.slices[1] = this.mirrorRightHalfSlice;
            this.slices[2] = this.mirrorTopHalfSlice;
            this.slices[3] = this.mirrorBottomHalfSlice;
            this.slices[4] = this.mirrorTopLeftSlice;
            this.slices[5] = this.mirrorTopRightSlice;
            this.slices[6] = this.mirrorBottomLeftSlice;
            this.slices[7] = this.mirrorBottomRightSlice;
            this.slices[8] = this.repeatSideBySideSlice;
            this.slices[9] = this.repeatStackedSlice;
            this.slices[10] = this.turnLeftHalfSlice;
            this.slices[11] = this.turnTopHalfSlice;
            this.slices[12] = this.mirrorLeftColumnSlice;
            this.slices[13] = this.diagonalSlice;
            this.slices[14] = this.antiDiagonalSlice;
            this.slices[15] = this.mirrorBottomHalfSlice;
            this.slices[16] = this.alternateStripsSlice;
            this.slices[17] = this.alternateStripsMirroredFirstSlice;
            this.slices[18] = this.mirrorLeftStripsSlice;
            this.slices[19] = this.mirrorRightStripsSlice;
        }

        // Left/right halves and quarters on screen plus the matching source area.
        private void computeSideRects(int width, int height) {
            float viewW = width;
            MirrorActivity activity = MirrorActivity.this;
            float aspectH = activity.aspectHeight;
            float aspectW = activity.aspectWidth;
            // At the 16:16 aspect the frame is as tall as the view is wide. On a 1080x1920 screen
            // 1080 fits, so each half is 540 wide, top is (1920 - 1080) / 2 = 420, and the halves
            // span 0..540 and 540..1080 over rows 420..1500. On a view wider than tall the frame
            // is capped at the view height and centred across.
            float frameHeight = aspectH / aspectW * viewW;
            float halfWidth = viewW / 2.0F;
            int offset = activity.offsetY;
            float viewH = height;
            float srcLeft = 0.0F;
            float partWidth;
            float left;
            if (frameHeight > viewH) {
                partWidth = aspectW / aspectH * viewH / 2.0F;
                left = halfWidth - partWidth;
                frameHeight = viewH;
            } else {
                partWidth = halfWidth;
                left = 0.0F;
            }
            float top = offset + (viewH - frameHeight) / 2.0F;
            float srcRight = this.imageWidth;
            float srcBottom = this.imageHeight;
            float middle = partWidth + left;
            float bottom = frameHeight + top;
            this.leftHalfRect = new RectF(left, top, middle, bottom);
            float right = partWidth + middle;
            this.rightHalfRect = new RectF(middle, top, right, bottom);
            this.sideBounds = new RectF(left, top, right, bottom);
            this.leftFrameMode = 1;
            float srcTop;
            // Each half needs a source shaped aspectW/2 by aspectH. An image no more than twice as
            // tall as wide, at this ratio, is cropped in width: a 1000x800 image keeps columns
            // 300..700, a 400x800 area matching a 540x1080 half. Otherwise rows are cropped and
            // the mode becomes 5.
            if (this.imageHeight * aspectW <= aspectH * 2.0F * this.imageWidth) {
                srcLeft = (this.imageWidth - aspectW / aspectH * this.imageHeight / 2.0F) / 2.0F;
                srcRight = srcLeft + aspectW / aspectH * this.imageHeight / 2.0F;
                srcTop = 0.0F;
            } else {
                // For a 300x1000 image this keeps rows 200..800, a 300x600 area.
                srcTop = (this.imageHeight - this.imageWidth * 2 * (aspectH / aspectW)) / 2.0F;
                this.leftFrameMode = 5;
                srcBottom = srcTop + this.imageWidth * 2 * (aspectH / aspectW);
            }

            this.sideSourceRect = new RectF(srcLeft, srcTop, srcRight, srcBottom);
            // halfRect is the left half of the source area; the quarters split the screen frame
            // into four equal columns, e.g. 0..270, 270..540, 540..810 and 810..1080 for a
            // 1080-wide frame.
            this.halfRect = new RectF(srcLeft, srcTop, (srcRight - srcLeft) / 2.0F + srcLeft, srcBottom);
            float quarterWidth = partWidth / 2.0F;
            float firstEdge = quarterWidth + left;
            this.quarterA = new RectF(left, top, firstEdge, bottom);
            float secondEdge = quarterWidth + firstEdge;
            this.quarterB = new RectF(firstEdge, top, secondEdge, bottom);
            float thirdEdge = quarterWidth + secondEdge;
            this.quarterC = new RectF(secondEdge, top, thirdEdge, bottom);
            this.quarterD = new RectF(thirdEdge, top, quarterWidth + thirdEdge, bottom);
        }

        // 2x2 grid of cells on screen plus the matching source area.
        private void computeGridRects(int width, int height) {
            float viewW = width;
            MirrorActivity activity = MirrorActivity.this;
            float aspectH = activity.aspectHeight;
            float aspectW = activity.aspectWidth;
            float cellHeight = aspectH / aspectW * viewW / 2.0F;
            float halfWidth = viewW / 2.0F;
            int offset = activity.offsetY;
            float viewH = height;
            float srcLeft = 0.0F;
            float cellWidth;
            float left;
            // Each cell is half the view width times aspectH/aspectW tall; on 1080x1920 the cells
            // are 540x540, starting at row (1920 - 1080) / 2 = 420, split at x 540 and y 960.
            if (cellHeight > viewH) {
                cellWidth = aspectW / aspectH * viewH / 2.0F;
                left = halfWidth - cellWidth;
                cellHeight = viewH;
            } else {
                cellWidth = halfWidth;
                left = 0.0F;
            }

            float top = offset + (viewH - cellHeight * 2.0F) / 2.0F;
            float srcRight = this.imageWidth;
            float srcBottom = this.imageHeight;
            float middle = cellWidth + left;
            float middleY = cellHeight + top;
            this.topLeftRect = new RectF(left, top, middle, middleY);
            float right = cellWidth + middle;
            this.topRightRect = new RectF(middle, top, right, middleY);
            float bottom = cellHeight + middleY;
            this.bottomLeftRect = new RectF(left, middleY, middle, bottom);
            this.bottomRightRect = new RectF(middle, middleY, right, bottom);
            this.fullBounds = new RectF(left, top, right, bottom);
            float srcTop;
            // The grid source takes the full aspect shape, that of one cell. A 1000x800 image at
            // 16:16 is wider than tall, so columns 100..900 are kept and orientation becomes 1; a
            // taller image keeps a centred band of rows and orientation becomes 0.
            if (this.imageHeight * aspectW <= this.imageWidth * aspectH) {
                srcLeft = (this.imageWidth - aspectW / aspectH * this.imageHeight) / 2.0F;
                this.orientation = 1;
                srcRight = srcLeft + aspectW / aspectH * this.imageHeight;
                srcTop = 0.0F;
            } else {
                srcTop = (this.imageHeight - this.imageWidth * (aspectH / aspectW)) / 2.0F;
                this.orientation = 0;
                srcBottom = srcTop + this.imageWidth * (aspectH / aspectW);
            }

            this.baseRect = new RectF(srcLeft, srcTop, srcRight, srcBottom);
        }

        // Top/bottom halves on screen plus the matching source area.
        private void computeStackRects(int width, int height) {
            float viewW = width;
            MirrorActivity activity = MirrorActivity.this;
            float aspectH = activity.aspectHeight;
            float aspectW = activity.aspectWidth;
            float cellHeight = aspectH / aspectW * viewW / 2.0F;
            int offset = activity.offsetY;
            float viewH = height;
            float srcLeft = 0.0F;
            float cellWidth;
            float left;
            // Each half spans the full width and half the frame height; on 1080x1920 the halves
            // cover rows 420..960 and 960..1500.
            if (cellHeight > viewH) {
                cellWidth = aspectW / aspectH * viewH / 2.0F;
                left = viewW / 2.0F - cellWidth;
                cellHeight = viewH;
            } else {
                cellWidth = viewW;
                left = 0.0F;
            }

            float top = offset + (viewH - cellHeight * 2.0F) / 2.0F;
            float right = cellWidth + left;
            float middleY = cellHeight + top;
            this.topHalfRect = new RectF(left, top, right, middleY);
            float bottom = cellHeight + middleY;
            this.bottomHalfRect = new RectF(left, middleY, right, bottom);
            this.stackBounds = new RectF(left, top, right, bottom);
            float srcRight = this.imageWidth;
            float srcBottom = this.imageHeight;
            this.topFrameMode = 0;
            float srcTop;
            // The stacked source takes each half's shape, aspectW by aspectH/2. A 1000x800 image
            // is more than half as tall as wide, so rows 150..650 are kept, 1000x500; a flatter
            // image keeps centred columns instead, and the mode becomes 6.
            if (aspectW * 2.0F * this.imageHeight > this.imageWidth * aspectH) {
                srcTop = (this.imageHeight - aspectH / aspectW * this.imageWidth / 2.0F) / 2.0F;
                srcBottom = srcTop + aspectH / aspectW * this.imageWidth / 2.0F;
            } else {
                srcLeft = (this.imageWidth - this.imageHeight * 2 * (aspectW / aspectH)) / 2.0F;
                srcRight = this.imageHeight * 2 * (aspectW / aspectH) + srcLeft;
                this.topFrameMode = 6;
                srcTop = 0.0F;
            }

            this.stackSourceRect = new RectF(srcLeft, srcTop, srcRight, srcBottom);
        }

        private void drawSlice(Canvas canvas, Bitmap bitmap, FrameRegion slice,
                               Matrix matrix) {
            // The same source area, getRoundedBounds, goes into every rect. The first part uses
            // matrix alone; each later part uses the slice's own matrix, then matrix, as
            // postConcat applies matrix after it. With a null or recycled bitmap nothing is drawn,
            // but the canvas matrix still changes.
            canvas.setMatrix(matrix);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, slice.getRoundedBounds(),
                        slice.firstRect, this.paint);
            }

            this.tmpMatrix1.set(slice.secondMatrix);
            this.tmpMatrix1.postConcat(matrix);
            canvas.setMatrix(this.tmpMatrix1);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, slice.getRoundedBounds(),
                        slice.secondRect, this.paint);
            }

            // Only four-part regions also draw the third and fourth rects, each with its own extra
            // matrix.
            if (slice.partCount == 4) {
                this.tmpMatrix2.set(slice.thirdMatrix);
                this.tmpMatrix2.postConcat(matrix);
                canvas.setMatrix(this.tmpMatrix2);
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap,
                            slice.getRoundedBounds(), slice.thirdRect, this.paint);
                }

                this.tmpMatrix3.set(slice.fourthMatrix);
                this.tmpMatrix3.postConcat(matrix);
                canvas.setMatrix(this.tmpMatrix3);
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap,
                            slice.getRoundedBounds(), slice.fourthRect, this.paint);
                }
            }

        }

        /**
         * Rebuilds matrices, rects and slices for a new size; since buildSlices makes new
         * FrameRegion objects, drag positions reset unless the caller puts them back. Export calls
         * skip postInvalidate, as their size lasts only for one render.
         */
        private void relayout(int width, int height, boolean postInvalidate) {
            this.setupMatrices(width, height);
            this.computeSideRects(width, height);
            this.computeStackRects(width, height);
            this.computeGridRects(width, height);
            this.buildSlices();
            if (postInvalidate) {
                this.postInvalidate();
            }

        }

        // Renders the current effect at export size, hands it to the save dialog,
        // then restores the on-screen layout.
        private String saveImage(boolean forExport, int w, int h) {
            Matrix matrix = new Matrix();
            float minSide = Math.min(w, h);
            // The export scale is taken against the shorter screen side. If calculateMaxSide
            // returned 2048 on a 1080x1920 screen, scale would be about 1.896 and the layout would
            // be 2048x3641.
            float scale = HoardingUtils.calculateMaxSide() / minSide;
            if (MirrorActivity.this.aspectHeight > MirrorActivity.this.aspectWidth) {
                scale /= MirrorActivity.this.aspectHeight;
            }

            // If calculateMaxSide gives zero or less, the scale falls back to 1 and the
            // export keeps screen size.
            if (scale <= 0.0F) {
                scale = 1.0F;
            }

            int scaledWidth = Math.round(w * scale);
            int scaledHeight = Math.round(h * scale);
            // Keeps the current drag bounds, which are in source pixels and do not depend on view
            // size, so they fit the slice rebuilt at export size.
            RectF bounds = this.slices[currentEffect].getBounds();
            this.relayout(scaledWidth, scaledHeight, false);
            // Both sides come from the frame's width, so the export is square; an odd side drops
            // by one, e.g. 2047 becomes 2046.
            int bitmapWidth = Math.round(MirrorActivity.this.mirrorView.currentSlice().fullRect.width());
            int bitmapHeight = Math.round(MirrorActivity.this.mirrorView.currentSlice().fullRect.width());
            if (bitmapWidth % 2 == 1) {
                --bitmapWidth;
            }

            if (bitmapHeight % 2 == 1) {
                --bitmapHeight;
            }

            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The screen's base flip, rebuilt for the export width, is shifted so the centred
            // frame starts at the bitmap's corner: for a 2048x3641 layout and a 2048 frame, the
            // shift is 0 across and -796.5 down, the frame's top of (3641 - 2048) / 2.
            matrix.set(MirrorActivity.this.flipHorizontalMatrix);
            matrix.postTranslate(-(scaledWidth - bitmapWidth) / 2.0F, -(scaledHeight - bitmapHeight) / 2.0F);
            FrameRegion region = this.slices[currentEffect];
            // Puts the saved drag bounds on the rebuilt slice before drawing.
            region.setBounds(bounds);
            this.drawSlice(canvas, MirrorActivity.this.sourceBitmap, region, matrix);
            // An overlay, when one is set, is stretched over the whole frame.
            if (this.hasOverlay && this.overlayBitmap != null && !this.overlayBitmap.isRecycled()) {
                canvas.setMatrix(matrix);
                canvas.drawBitmap(this.overlayBitmap, null,
                        this.slices[currentEffect].fullRect, this.paint);
            }

            if (debugMode) {
                bitmap.getWidth();
                bitmap.getHeight();
            }

            // Makes sure the album folder under DCIM exists before the save dialog, which receives
            // the rendered bitmap.
            new File(HoardingUtils.externalDcimPath, HoardingUtils.albumFolderName).mkdirs();
            String fileName = "image_" + System.currentTimeMillis() + ".jpg";
            ImageUtils.showSaveOptionsDialog(MirrorActivity.this, null, null, bitmap);
            // Back to the screen layout, then the drag bounds return to the slice rebuilt for it.
            this.relayout(w, h, false);
            this.slices[currentEffect].setBounds(bounds);
            return fileName;
        }

        // Renders the current effect at export size and keeps it for sharing.
        private void saveToCache(boolean forExport, int w, int h) {
            Matrix matrix = new Matrix();
            float minSide = Math.min(w, h);
            // Same export scale and fallback as saveImage.
            float scale = HoardingUtils.calculateMaxSide() / minSide;
            if (MirrorActivity.this.aspectHeight > MirrorActivity.this.aspectWidth) {
                scale /= MirrorActivity.this.aspectHeight;
            }

            if (scale <= 0.0F) {
                scale = 1.0F;
            }

            int scaledWidth = Math.round(w * scale);
            int scaledHeight = Math.round(h * scale);
            RectF bounds = this.slices[currentEffect].getBounds();
            this.relayout(scaledWidth, scaledHeight, false);
            int bitmapWidth = Math.round(MirrorActivity.this.mirrorView.currentSlice().fullRect.width());
            int bitmapHeight = Math.round(MirrorActivity.this.mirrorView.currentSlice().fullRect.width());
            if (bitmapWidth % 2 == 1) {
                --bitmapWidth;
            }

            if (bitmapHeight % 2 == 1) {
                --bitmapHeight;
            }

            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            matrix.set(MirrorActivity.this.flipHorizontalMatrix);
            matrix.postTranslate(-(scaledWidth - bitmapWidth) / 2.0F, -(scaledHeight - bitmapHeight) / 2.0F);
            FrameRegion region = this.slices[currentEffect];
            region.setBounds(bounds);
            this.drawSlice(canvas, MirrorActivity.this.sourceBitmap, region, matrix);
            if (this.hasOverlay && this.overlayBitmap != null && !this.overlayBitmap.isRecycled()) {
                canvas.setMatrix(matrix);
                canvas.drawBitmap(this.overlayBitmap, null,
                        this.slices[currentEffect].fullRect, this.paint);
            }

            if (debugMode) {
                bitmap.getWidth();
                bitmap.getHeight();
            }

            // Kept in the application object for the share screen; nothing is written to disk
            // here.
            HoardingApplication.getInstance().thumbnailBitmap = bitmap;
            // The geometry goes back to screen size, with the drag bounds, as after saveImage.
            this.relayout(w, h, false);
            this.slices[currentEffect].setBounds(bounds);
        }

        public FrameRegion currentSlice() {
            return this.slices[currentEffect];
        }

        // Shifts the source bounds along the axis the current effect mirrors, clamped to the image.
        void moveSlice(RectF bounds, float dx, float dy) {
            // Modes 1, 4 and 6 move the bounds across, 0, 3 and 5 move them down; 4 and 3 reverse
            // the finger's direction, and a gesture begun in the left or top half reverses it
            // again, except in modes 6 and 5. Example: mode 1, bounds 300..700 in a 1000-wide
            // image, dx 400: 700 + 400 passes 1000, so dx becomes 300 and the bounds end at
            // 600..1000. Any other mode leaves the bounds unchanged.
            if (slices[currentEffect].dragMode == 1
                    || slices[currentEffect].dragMode == 4
                    || slices[currentEffect].dragMode == 6) {
                if (slices[currentEffect].dragMode == 4) {
                    dx *= -1f;
                }
                if (flipX && slices[currentEffect].dragMode != 6) {
                    dx = -1 * dx;
                }
                if (bounds.left + dx < 0) {
                    dx = -bounds.left;
                }
                if (bounds.right + dx >= imageWidth) {
                    dx = imageWidth - bounds.right;
                }
                bounds.left = bounds.left + dx;
                bounds.right = bounds.right + dx;
            } else if (slices[currentEffect].dragMode == 0
                    || slices[currentEffect].dragMode == 3
                    || slices[currentEffect].dragMode == 5) {
                if (slices[currentEffect].dragMode == 3) {
                    dy *= -1f;
                }
                if (flipY && slices[currentEffect].dragMode != 5) {
                    dy = -1 * dy;
                }
                if (bounds.top + dy < 0) {
                    dy = -bounds.top;
                }
                if (bounds.bottom + dy >= imageHeight) {
                    dy = imageHeight - bounds.bottom;
                }
                bounds.top = bounds.top + dy;
                bounds.bottom = bounds.bottom + dy;
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Clears to bgColor, white, then draws the slice with the horizontal flip as base, so
            // the whole layout is mirrored across the view's centre.
            canvas.drawColor(this.bgColor);
            this.drawSlice(canvas, MirrorActivity.this.sourceBitmap,
                    this.slices[currentEffect],
                    MirrorActivity.this.flipHorizontalMatrix);
            super.onDraw(canvas);

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float eX = event.getX();
            float eY = event.getY();
            // ACTION_DOWN records the start point and which screen halves it lies in; each
            // ACTION_MOVE shifts the slice by the distance since the last event and refreshes its
            // rounded bounds before the redraw. Returning true keeps the gesture's later events
            // coming here.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (eX < MirrorActivity.this.screenWidth / 2) {
                        flipX = true;
                    } else {
                        flipX = false;
                    }
                    if (eY < MirrorActivity.this.screenHeight / 2) {
                        flipY = true;
                    } else {
                        flipY = false;
                    }
                    touchX = eX;
                    touchY = eY;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveSlice(slices[currentEffect].getBounds(), eX
                            - touchX, eY - touchY);
                    slices[currentEffect].updateRoundedBounds();
                    touchX = eX;
                    touchY = eY;
                    break;
            }
            postInvalidate();
            return true;
        }
    }

}
