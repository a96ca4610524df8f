/*
 * Lets the user erase the background from the shared preview bitmap held by HoardingApplication,
 * drawing on an EraserView that fills the area between two 110dp bars. onCreate scales the preview
 * through setupCanvas and starts a background segmentation thread that fills autoCutOut. magic()
 * swaps between that cut-out and the original preview, waiting on a one-second Timer if the
 * cut-out is not ready yet. Each setupCanvas call builds a fresh EraserView and reruns initViews,
 * so the buttons and sliders always act on the current view. onClick maps toolbar buttons to
 * EraserView modes and shows a one-time hint per tool; Next writes the view's result back to
 * previewBitmap and opens EraserFinal.
 */
package frames.techtouch.hordingframe;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.helper.ImageUtils;
import frames.techtouch.hordingframe.view.EraserView;

import java.util.Timer;
import java.util.TimerTask;

import vision.segmentation.core.ModelVariant;
import vision.segmentation.core.SegmentationModels;
import vision.segmentation.core.Vision;
import vision.segmentation.core.VisionImage;
import vision.segmentation.core.model.MaskClass;
import vision.segmentation.core.model.PredictorOptions;
import vision.segmentation.core.model.SegmentationResult;

public class EraserActivity extends BaseAdActivity implements View.OnClickListener {
    /**
     * Null until the segmentation thread in onCreate finishes; read by magic() and by the polling
     * timer's thread.
     */
    public  Bitmap autoCutOut;
    ProgressDialog loadingDialog;
    /**
     * Held so onDestroy can stop polling that magic() started.
     */
    Timer loadTimer;
     /**
      * Index 0..2 of the current canvas background, advanced by colorButton in onClick.
      */
     int backgroundMode = 0;
     ImageView undoButton;
     ImageView redoButton;
     ImageView colorButton;
     LinearLayout nextButton;
     LinearLayout undoButton1;
     LinearLayout redoButton1;
     ImageView magicRemoveButton;
     ImageView magicRestoreButton;
     ImageView unEraseSubButton;
     ImageView eraseSubButton;
     Button mirrorButton;
     Button eraseButton;
     Button magicButton;
     Button positionButton;
     SeekBar brushSeekBar;
     SeekBar magicSeekBar;
     LinearLayout magicWandLayout;
     LinearLayout eraserLayout;
     RelativeLayout mainLayout;
     EraserView eraserView;
     /**
      * True while autoCutOut is the bitmap on the canvas; magic() uses it to pick which way to
      * switch.
      */
     boolean showingCutOut;
    AdView adView;
    /**
     * These layout values are recomputed on every setupCanvas call from the display metrics and
     * the current bitmap.
     */
    double bitmapAspect;
    int bitmapHeight;
    int bitmapWidth;
    int bottomBarHeight;
    double density;
    private Bitmap bitmap;
    int screenWidth;
    int topBarHeight;
    int availableHeight;
    double viewAspect;

    /**
     * The "rate" button sets the AppSettings flag named by key: "eraser", "zoom" or "auto". Any
     * other key sets no flag but still saves and dismisses. The exit button only dismisses, so the
     * same hint appears again on the next trigger.
     */
    private void showHintDialog(String info, final String key) {
        final Dialog dialog = new Dialog(this);
        // The transparent background lets the layout's own shape show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.info_dlg);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView rate = dialog.findViewById(R.id.rate);
        TextView exit = dialog.findViewById(R.id.exit);
        ((TextView) dialog.findViewById(R.id.desc)).setText(info);
        rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (key.equals("eraser")) {
                    AppSettings.getInstance().eraseCondition = true;
                } else if (key.equals("zoom")) {
                    AppSettings.getInstance().zoomCondition = true;
                } else if (key.equals("auto")) {
                    AppSettings.getInstance().autoCondition = true;
                }
                // Saving persists the flag, so a confirmed hint stays hidden in later sessions.
                AppSettings.getInstance().savePreferences(getApplicationContext());
                dialog.dismiss();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Toggles between autoCutOut and the preview bitmap. showingCutOut is true while
     * autoCutOut is displayed. Each switch rebuilds the eraser view through setupCanvas, so
     * edits made on the previous view are not carried over.
     */
    public void magic(View view) {

        if (!showingCutOut) {

            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("Please wait..");
            loadingDialog.setIndeterminate(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();


            // The segmentation thread may still be running, so the switch is deferred until the
            // field is filled.
            if (autoCutOut == null) {
                final Timer timer = loadTimer = new Timer();

                // Poll every second until the processed bitmap becomes available
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {

                        // This runs on the timer thread, so all view work is posted to the UI
                        // thread.
                        if (autoCutOut != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                    timer.cancel();
                                    bitmap = autoCutOut;
                                    setupCanvas();
                                    // The rebuilt view has no history, so the undo button is
                                    // refreshed to match it.
                                    updateUndoButton();
                                    eraserView.refreshView();
                                    showingCutOut = true;
                                }
                            });
                        }
                    }

                }, 0, 1000);


            } else {
                // The cut-out is already there, so the dialog shown above is closed at once.
                loadingDialog.dismiss();
                bitmap = autoCutOut;
                showingCutOut = true;
                setupCanvas();
            }


        } else {
            // Going back reloads the unscaled preview from the application rather than reusing the
            // scaled copy.
            bitmap = HoardingApplication.getInstance().previewBitmap;
            showingCutOut = false;
            setupCanvas();
        }


    }

    public void initViews() {



        eraseButton = findViewById(R.id.eraseButton);
        eraseButton.setOnClickListener(this);
        magicButton = findViewById(R.id.magicButton);
        magicButton.setOnClickListener(this);
        mirrorButton = findViewById(R.id.mirrorButton);
        mirrorButton.setOnClickListener(this);
        positionButton = findViewById(R.id.positionButton);
        positionButton.setOnClickListener(this);
        eraseSubButton = findViewById(R.id.erase_sub_button);
        eraseSubButton.setOnClickListener(this);
        unEraseSubButton = findViewById(R.id.unerase_sub_button);
        unEraseSubButton.setOnClickListener(this);
        magicWandLayout = findViewById(R.id.magicWand_layout);
        eraserLayout = findViewById(R.id.eraser_layout);
        brushSeekBar = findViewById(R.id.brushSize);
        magicSeekBar = findViewById(R.id.magic_seekbar);
        // The magic and magic-restore buttons reset this to 0 through resetMagicThreshold.
        magicSeekBar.setProgress(15);
        magicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The threshold is applied only when the drag ends, so a magic pass runs once per
            // release and not at every step. In any mode other than the two magic modes the
            // threshold is stored without being applied.
            public void onStopTrackingTouch(SeekBar seekBar) {
                eraserView.setMagicThreshold(seekBar.getProgress());
                if (eraserView.getMode() == EraserView.MODE_MAGIC_REMOVE) {
                    eraserView.applyMagicRemove();
                } else if (eraserView.getMode() == EraserView.MODE_MAGIC_RESTORE) {
                    eraserView.applyMagicRestore();
                }
                eraserView.refreshView();
            }
        });
        // The progress is set before the listener is attached, so this initial value does not call
        // setBrushSize. setupCanvas sets the size of 40 explicitly afterwards.
        brushSeekBar.setProgress(40);
        // The default maximum is 100, so the earlier progress of 40 is already in range before the
        // maximum is raised.
        brushSeekBar.setMax(150);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The brush size is progress plus 30, so the 0..150 slider gives sizes from 30
                // to 180. setProgress does not call this when the value is unchanged, so
                // resetBrushSize at 0 leaves the size as it was.
                eraserView.setBrushSize(progress + 30);
                eraserView.refreshView();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        magicRemoveButton = findViewById(R.id.magic_remove_button);
        magicRemoveButton.setOnClickListener(this);
        magicRestoreButton = findViewById(R.id.magic_restore_button);
        magicRestoreButton.setOnClickListener(this);
        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        undoButton = findViewById(R.id.undoButton);
        undoButton.setOnClickListener(this);
        undoButton1 = findViewById(R.id.undoButton1);
        undoButton1.setOnClickListener(this);
        redoButton1 = findViewById(R.id.redoButton1);
        redoButton1.setOnClickListener(this);
        redoButton = findViewById(R.id.redoButton);
        redoButton.setOnClickListener(this);
        // eraserView must already exist here; setupCanvas creates it before calling initViews.
        updateRedoButton();
        eraserLayout = findViewById(R.id.eraser_layout);
        magicWandLayout = findViewById(R.id.magicWand_layout);
        // The plain erase sub-tool starts out selected.
        deselectEraseButtons();
        eraseSubButton.setSelected(true);
        colorButton = findViewById(R.id.colorButton);
        colorButton.setOnClickListener(this);
    }

    public void onBackPressed() {

        finish();

    }

    public void onClick(View v) {
        // Refreshing both buttons before acting keeps them in step with the view's history after
        // any tap.
        updateUndoButton();
        updateRedoButton();
        String info="";
        String key="";
        // Cases that should show a hint set info and key, then break to reach showHintDialog below.
        // Every other path returns, so the empty info and key never reach the dialog.
        switch (v.getId()) {
            case R.id.colorButton:
                // Cycles 0, 1, 2, 0; for example mode 2 gives (2 + 1) % 3 = 0.
                setBackgroundMode((backgroundMode + 1) % 3);
                return;
            case R.id.eraseButton:
                eraserView.setMode(EraserView.MODE_ERASE);
                // Tapping the erase button again hides or shows its panel, and the magic panel is
                // always closed.
                if (eraserLayout.getVisibility() == View.VISIBLE) {
                    eraserLayout.setVisibility(View.GONE);
                } else {
                    eraserLayout.setVisibility(View.VISIBLE);
                }
                magicWandLayout.setVisibility(View.GONE);
                deselectModeButtons();
                deselectEraseButtons();
                eraseSubButton.setSelected(true);
                eraseButton.setSelected(true);
                resetModeButtonBackgrounds();
                eraseButton.setBackgroundResource(R.drawable.button_select1);
                // With the slider set to 0 the listener gives a brush size of 0 + 30 = 30, unless
                // the slider was already at 0.
                resetBrushSize();
                if (!AppSettings.getInstance().eraseCondition) {
                    info = getResources().getString(R.string.erraseinfo);
                    key="eraser";
                    break;
                }

                return;
            case R.id.erase_sub_button:
                eraserView.setMode(EraserView.MODE_ERASE);
                deselectEraseButtons();
                eraseSubButton.setSelected(true);
                return;
            case R.id.magicButton:
                eraserView.setMode(EraserView.MODE_MAGIC_REMOVE);
                if (magicWandLayout.getVisibility() == View.VISIBLE) {
                    magicWandLayout.setVisibility(View.GONE);
                } else {
                    magicWandLayout.setVisibility(View.VISIBLE);
                }
                eraserLayout.setVisibility(View.GONE);
                deselectModeButtons();
                deselectMagicButtons();
                // The threshold starts again at 0 each time a magic tool is chosen.
                resetMagicThreshold();
                magicRemoveButton.setSelected(true);
                magicButton.setSelected(true);
                // Magic modes use a fixed size of 45, independent of the brush slider.
                eraserView.setBrushSize(45);
                resetModeButtonBackgrounds();
                magicButton.setBackgroundResource(R.drawable.button_select1);
                if (!AppSettings.getInstance().autoCondition) {
                   info = getResources().getString(R.string.auto_arase_info);
                    key="auto";
                    break;
                }
                return;
            case R.id.magic_remove_button:
                deselectMagicButtons();
                magicRemoveButton.setSelected(true);
                eraserView.setMode(EraserView.MODE_MAGIC_REMOVE);
                eraserView.setBrushSize(45);
                resetMagicThreshold();
                return;
            case R.id.magic_restore_button:
                deselectMagicButtons();
                magicRestoreButton.setSelected(true);
                eraserView.setMode(EraserView.MODE_MAGIC_RESTORE);
                eraserView.setBrushSize(45);
                resetMagicThreshold();
                return;
            case R.id.mirrorButton:
                // Mirroring closes both tool panels but leaves the current mode and button
                // selection unchanged.
                findViewById(R.id.eraser_layout).setVisibility(View.GONE);
                findViewById(R.id.magicWand_layout).setVisibility(View.GONE);

                eraserView.mirror();
                resetModeButtonBackgrounds();
                mirrorButton.setBackgroundResource(R.drawable.button_select1);
                return;
            case R.id.nextButton:
                // The edited bitmap reaches the next screen through the shared application field,
                // not through the intent.
                HoardingApplication.getInstance().previewBitmap = eraserView.getResultBitmap();
                startActivity(new Intent(getApplicationContext(), EraserFinal.class));
                BaseAdActivity.showAdIfLoaded();
                return;
            case R.id.positionButton:
                eraserView.setMode(EraserView.MODE_POSITION);
                // INVISIBLE keeps the panels' space in the layout, unlike the GONE used by the
                // other buttons.
                findViewById(R.id.magicWand_layout).setVisibility(View.INVISIBLE);
                findViewById(R.id.eraser_layout).setVisibility(View.INVISIBLE);
                deselectModeButtons();
                positionButton.setSelected(true);
                resetModeButtonBackgrounds();
                positionButton.setBackgroundResource(R.drawable.button_select1);
                if (!AppSettings.getInstance().zoomCondition) {
                    info = getResources().getString(R.string.zoom_info);
                    key="zoom";
                    break;
                }
                return;
            case R.id.redoButton:
            case R.id.redoButton1:
                this.eraserView.redo();
                updateUndoButton();
                updateRedoButton();
                return;
            case R.id.undoButton:
            case R.id.undoButton1:
                // After undo the undo button is refreshed in place, with the same enabled and
                // alpha rules as updateUndoButton.
                eraserView.undo();
                if (eraserView.canUndo()) {
                    undoButton.setEnabled(true);
                    undoButton.setAlpha(1.0f);
                } else {
                    undoButton.setEnabled(false);
                    undoButton.setAlpha(0.3f);
                }
                updateRedoButton();
                return;
            case R.id.unerase_sub_button:
                eraserView.setMode(EraserView.MODE_UNERASE);
                deselectEraseButtons();
                unEraseSubButton.setSelected(true);
                return;
            default:
                return;
        }


        // Reached only from the cases that break with a hint text and key set.
        showHintDialog(info, key);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);


        final FrameLayout adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        // Posting delays the banner load to the container's message queue, after onCreate has
        // finished.
        adContainer.post(new Runnable() {

            @Override
            public void run() {
                ImageUtils.loadBannerAd( EraserActivity.this, EraserActivity.this, adView, adContainer);
            }
        });
        // Runtime permission requests exist only from API 23 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        // setupCanvas reads the bitmap field, so it must be set first.
        bitmap = HoardingApplication.getInstance().previewBitmap;
        setupCanvas();
        showingCutOut = false;
        autoCutOut = null;
        // The automatic cut-out that magic() waits for, segmented as the paint-over screen does it.
        final Bitmap source = HoardingApplication.getInstance().previewBitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PredictorOptions options = new PredictorOptions();
                // Predictions below a confidence of 0.4 are dropped by the predictor options.
                options.confidenceThreshold = 0.4f;
                VisionImage visionImage = VisionImage.fromBitmap(source);
                SegmentationResult result = Vision.segmentation.getPredictor(SegmentationModels.getModel(ModelVariant.ACCURATE), options).predict(visionImage);
                // The assignment comes last, so autoCutOut stays null until the masked bitmap is
                // fully built.
                autoCutOut = visionImage.applyMask(result.buildMask(MaskClass.FOREGROUND, 255, 0.5f, 0.5f));
            }
        }).start();
        // The erase hint shows on first entry because erase is the starting tool.
        if (!AppSettings.getInstance().eraseCondition) {
            String info = getResources().getString(R.string.erraseinfo);
            showHintDialog(info, "eraser");
        }
    }

    protected void onDestroy() {
        // Stops any pending polling so no tick posts work after the activity is gone.
        if (loadTimer != null) loadTimer.cancel();
        // The banner view follows the activity lifecycle: paused, resumed and destroyed along with
        // it.
        adView.destroy();
        super.onDestroy();
    }

    public void onPause() {
        adView.pause();
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    // Scales the bitmap to fit the area between the top and bottom bars and installs a new eraser view
    void setupCanvas() {
        mainLayout = findViewById(R.id.mainLayout);
        density = getResources().getDisplayMetrics().density;
        // Both bars take 110dp. For example, at density 2.0 each bar takes 220 px, so on a 1080 x
        // 2160 screen availableHeight is 2160 - 440 = 1720 and viewAspect is 1720 / 1080, about
        // 1.59.
        topBarHeight = (int) (density * 110.0d);
        bottomBarHeight = (int) (110.0d * density);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        availableHeight = (getResources().getDisplayMetrics().heightPixels - topBarHeight) - bottomBarHeight;
        viewAspect = (double) availableHeight / screenWidth;
        bitmapAspect = (double) bitmap.getHeight() / bitmap.getWidth();
        // A bitmap proportionally wider than the area is fit to the width, otherwise to the
        // height. With the screen above, a 1000 x 800 bitmap (aspect 0.8) becomes 1080 x 864, and
        // a 1000 x 2000 bitmap (aspect 2.0) becomes 860 x 1720.
        boolean reducedBitmap = bitmapAspect < viewAspect;
        if (reducedBitmap) {
            bitmapWidth = screenWidth;
            bitmapHeight = (int) (screenWidth * ((double) bitmap.getHeight() / bitmap.getWidth()));
        } else {
            bitmapHeight = availableHeight;
            bitmapWidth = (int) (availableHeight * ((double) bitmap.getWidth() / bitmap.getHeight()));
        }
        // The field is replaced by the scaled copy, which is the bitmap the eraser view edits.
        // Passing false turns off bilinear filtering.
        bitmap = Bitmap.createScaledBitmap(this.bitmap, bitmapWidth, bitmapHeight, false);
        // The view gets both the bitmap size and the full canvas size, so it can place the bitmap
        // inside the larger area.
        this.eraserView = new EraserView(this, bitmap, bitmapWidth, bitmapHeight, screenWidth, availableHeight);
        eraserView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, availableHeight));
        // Removing the old view discards its edits and undo history.
        mainLayout.removeAllViews();
        mainLayout.addView(eraserView);
        // initViews runs again so every listener and selection state is reset for the new view.
        initViews();
        // Set here directly because the slider's initial value of 40 never reaches the listener.
        eraserView.setBrushSize(40);
        resetModeButtonBackgrounds();
        eraseButton.setBackgroundResource(R.drawable.button_select1);
        // The canvas always opens in erase mode with the eraser panel visible.
        eraserLayout.setVisibility(View.VISIBLE);
    }

    public void deselectModeButtons() {
        eraseButton.setSelected(false);
        magicButton.setSelected(false);
        mirrorButton.setSelected(false);
        positionButton.setSelected(false);
    }

    /**
     * The threshold is also set directly on the view, because the slider listener only passes it
     * on when a drag ends.
     */
    public void resetMagicThreshold() {
        magicSeekBar.setProgress(0);
        eraserView.setMagicThreshold(0);
    }

    public void resetBrushSize() {
        brushSeekBar.setProgress(0);
    }

    public void deselectEraseButtons() {
        eraseSubButton.setSelected(false);
        unEraseSubButton.setSelected(false);
    }

    public void deselectMagicButtons() {
        magicRemoveButton.setSelected(false);
        magicRestoreButton.setSelected(false);
    }

    /**
     * Each mode sets the canvas background and the colour button's drawable. A value outside 0..2
     * changes neither but is still stored as the current mode.
     */
    public void setBackgroundMode(int mode) {
        if (mode == 0) {
            mainLayout.setBackgroundResource(R.drawable.bg);
            colorButton.setBackgroundResource(R.drawable.white_drawable);

        } else if (mode == 1) {
            colorButton.setBackgroundResource(R.drawable.black_drawable);
            mainLayout.setBackgroundColor(Color.WHITE);
        } else if (mode == 2) {
            mainLayout.setBackgroundColor(Color.BLACK);
            colorButton.setBackgroundResource(R.drawable.transparent_drawable);

        }
        backgroundMode = mode;
    }

    /**
     * Every mode button goes back to the unselected drawable before the chosen one is highlighted.
     */
    void resetModeButtonBackgrounds() {
        positionButton.setBackgroundResource(R.drawable.button_select);
        mirrorButton.setBackgroundResource(R.drawable.button_select);
        eraseButton.setBackgroundResource(R.drawable.button_select);
        magicButton.setBackgroundResource(R.drawable.button_select);
    }

    /**
     * A disabled button is dimmed to 30% opacity; an enabled one is fully opaque.
     */
    public void updateRedoButton() {
        if (eraserView.canRedo()) {
            redoButton.setEnabled(true);
            redoButton.setAlpha(1.0f);
            return;
        }
        redoButton.setEnabled(false);
        redoButton.setAlpha(0.3f);
    }

    public void updateUndoButton() {
        if (eraserView.canUndo()) {
            undoButton.setEnabled(true);
            undoButton.setAlpha(1.0f);
            return;
        }
        undoButton.setEnabled(false);
        undoButton.setAlpha(0.3f);
    }
}
