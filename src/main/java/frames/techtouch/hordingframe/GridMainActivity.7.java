package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import frames.techtouch.hordingframe.extra.ColorSlider;
import frames.techtouch.hordingframe.extra.OptionItem;
import frames.techtouch.hordingframe.extra.QuickActionMenu;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.helper.ImageUtils;
import frames.techtouch.hordingframe.shape.ShapeView;
import frames.techtouch.hordingframe.shape.ViewSlot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridMainActivity extends BaseAdActivity {
    static int defaultMode = 1;
    static RelativeLayout rootLayout;
    LinearLayout backPanel, filterLinear1, filterLinear2, filterLinear3;
    LayoutInflater inflater;
    LinearLayout backRow, colorRow, effectRow, contentRow,mainLayoutOne,colorLayout,rowContainer,bannerRow;

    public static androidx.appcompat.app.e_2 activityInstance;
    /**
     * Every color picked on the slider is passed straight to changeBackgroundColor along with the
     * background.
     */
    public ColorSlider.ColorListener colorListener = new ColorSlider.ColorListener() {

        @Override
        public void onColorChanged(int id, int color) {
            changeBackgroundColor(color);
        }
    };


    ImageView previewImage, backgroundView;
    Bitmap bitmap;
    Typeface typeface;
    /**
     * requestCode starts at 1 and is the code used when opening the gallery for a result.
     */
    int cellSize, cellPadding, backHeight, currentLayout, columnCount, requestCode = 1;

    File tempFolder;
    String imagePath;
    LinearLayout layoutOne, rowTop, layoutOneSub, layoutTwoSub;
    LinearLayout columnB, columnC, bottomRow;
    FrameLayout cellAux;
    FrameLayout cellA, cellB, cellC, cellD, cellBottomRight;
    FrameLayout cellF, cellG, cellH, cellI, cellJ, cellK, cellLowerZ, cellU, cellL, cellM, cellN, cellO, cellExtraA, cellExtraB;
    FrameLayout cellR, cellS, cellT, cellW, cellX, cellY, cellZ, cellA0;

    FrameLayout backWhole;
    CheckBox checkBox;
    boolean built;
    boolean stateFlag;
    public boolean busy = false;

    QuickActionMenu clickController;

    com.google.android.gms.ads.h adView;


    List<frames.techtouch.hordingframe.shape.ShapeView> availableShapes = new ArrayList<>();
    List<ViewSlot> cacheEntries;

    ColorSlider colorS;
    ArrayList<Bitmap> bitmaps = new ArrayList<>();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_activity_main);

        // ImageScaler.frameItems is static, so clearing it here stops entries from an earlier
        // visit from matching the frame lookups in the menu handler.
        frames.techtouch.hordingframe.helper.ImageScaler.frameItems.clear();

        currentLayout = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // cellSize holds the full screen width in pixels, taken from the default display's
        // metrics.
        cellSize = metrics.widthPixels;


        // Both application-wide caches are emptied before the selected images are loaded again
        // below.
        HoardingApplication.getInstance().bitmapCache.clear();
        HoardingApplication.getInstance().thumbnailCache.clear();


        this.getContentResolver();


        cacheEntries = new ArrayList<>();
        cacheEntries.clear();
        // Every path in selectedPaths is loaded once, in list order. An empty list loads nothing.
        for (int i = 0; i < HoardingApplication.getInstance().selectedPaths.size(); i++) {
            loadScaledBitmap(HoardingApplication.getInstance().selectedPaths.get(i));
        }


        // Resets the permission flag each time this screen is created.
        HoardingApplication.getInstance().permissionAsked = false;


        rootLayout = (RelativeLayout) findViewById(R.id.laybg);

        backPanel = (LinearLayout) findViewById(R.id.filterLinear);
        filterLinear1 = (LinearLayout) findViewById(R.id.filterLinear1);
        filterLinear2 = (LinearLayout) findViewById(R.id.filterLinear2);
        filterLinear3 = (LinearLayout) findViewById(R.id.filterLinear3);


        inflater = this.getLayoutInflater();

        colorRow = (LinearLayout) findViewById(R.id.innerLay);
        effectRow = (LinearLayout) findViewById(R.id.innerLay1);

        backRow = (LinearLayout) findViewById(R.id.innerLay3);

        contentRow = (LinearLayout) findViewById(R.id.innerLay2);

        bannerRow = (LinearLayout) findViewById(R.id.sixLayout);


        backgroundView = (ImageView) findViewById(R.id.colorimage);
        backgroundView.setBackgroundColor(HoardingUtils.accentColor);


        // Adds one color swatch per palette entry. The index is passed so each item knows its own
        // entry.
        for (int i = 0; i < frames.techtouch.hordingframe.helper.ImageScaler.patternPalette.length; i++) {
            View a = createColorItem(i);
            colorRow.addView(a);
        }

        // Adds one pattern item per frame drawable.
        for (int k = 0; k < ImageScaler.frameDrawableIds.length; k++) {
            View a = createPatternItem(k);
            effectRow.addView(a);
        }

        // Adds one back item per shape drawable.
        for (int j = 0; j < ImageScaler.shapeDrawableIds.length; j++) {
            View b = createBackItem(j);
            backRow.addView(b);
        }


        built = false;
        // The "from" extra must be present, because the layout choice below calls equals on it.
        imagePath = getIntent().getStringExtra("from");


        TextView wall = (TextView) findViewById(R.id.wall);
        TextView guide = (TextView) findViewById(R.id.guide);
        TextView framestext = (TextView) findViewById(R.id.framestxt);
        TextView backtext = (TextView) findViewById(R.id.backtext);
        TextView gridtext = (TextView) findViewById(R.id.gridtxt);
        TextView addtext = (TextView) findViewById(R.id.addtext);
        TextView shapetext = (TextView) findViewById(R.id.shapetext);
        TextView scraptext = (TextView) findViewById(R.id.scraptext);
        // -1 is the starting value of columnCount, set before any layout is built.
        columnCount = -1;
        guide.setTypeface(HoardingUtils.loadHeadingFont(this));

        TextView addImage = (TextView) findViewById(R.id.addImage);
        final FrameLayout frameLay = (FrameLayout) findViewById(R.id.ad_view_container);


        adView = new com.google.android.gms.ads.h(this);
        // Posting defers the banner request until after the current layout pass, when the
        // container has been attached and measured.
        frameLay.post(new Runnable() {
            @Override
            public void run() {
                ImageUtils.loadBannerAd( GridMainActivity.this, GridMainActivity.this  , adView, frameLay);
            }
        });

        // This is a static reference to the running activity, so code outside this class can reach
        // it. Each new instance replaces the previous one.
        activityInstance = this;
        colorS = (ColorSlider) findViewById(R.id.color_slider_gradient_array);
        colorS.setListener(colorListener);
        // Applies the slider's current color once at start, because the listener fires only on
        // later changes.
        changeBackgroundColor(colorS.getSelectedColor());

        previewImage = (ImageView) findViewById(R.id.framesBa);


        backWhole = (FrameLayout) findViewById(R.id.backwhole);

        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);


        // The backing frame is a square, one screen width on each side, centered. For example, a
        // display 1080 px wide gives a frame of 1080 × 1080 px.
        cellPadding = size.x;
        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(cellPadding, cellPadding);
        vp.gravity = Gravity.CENTER;
        backWhole.setLayoutParams(vp);
        // Marks a selection as present before the menu and frames are set up.
        ImageScaler.hasSelection = true;


        OptionItem filterOption = new OptionItem();
        filterOption.setTitle(getResources().getString(R.string.filer));
        filterOption.setIcon(getResources().getDrawable(R.drawable.icon_filter_black));

        frames.techtouch.hordingframe.helper.ImageScaler.frameItems.clear();

        // The backing frame starts with the first palette color.
        backWhole.setBackgroundColor(ImageScaler.patternPalette[0]);


        OptionItem changeOption = new OptionItem();
        changeOption.setTitle(getResources().getString(R.string.changepic));
        changeOption.setIcon(getResources().getDrawable(R.drawable.changeimage));


        OptionItem cancelOption = new OptionItem();
        cancelOption.setTitle(getResources().getString(R.string.cancel));
        cancelOption.setIcon(getResources().getDrawable(R.drawable.cancel2));


        // Insertion order fixes the positions the listener receives: 0 is filter, 1 is change
        // picture, 2 is cancel. Reordering these calls changes which action each item triggers.
        clickController = new QuickActionMenu(GridMainActivity.this);
        clickController.addItem(filterOption);
        clickController.addItem(changeOption);
        clickController.addItem(cancelOption);

        clickController.setItemSelectedListener(new QuickActionMenu.ItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                // Filter finds the frameItems entry whose icon equals the id of
                // ImageScaler.layoutView and records it as the current frame. If nothing matches,
                // the previous values are left in place and FilterActivity still starts.
                if (pos == 0) {

                    ImageScaler.isLocked = false;

                    for(int i = 0;i<ImageScaler.frameItems.size();i++){

                        if(ImageScaler.frameItems.get(i).icon == ImageScaler.layoutView.getId()){
                            // The entry's positionX is handed over as the preview bitmap for
                            // FilterActivity.
                            HoardingApplication.getInstance().previewBitmap =ImageScaler.frameItems.get(i).positionX;


                            ImageScaler.frameContainer = ImageScaler.frameItems.get(i).view;
                            ImageScaler.lastIndex = ImageScaler.layoutView.getId();
                            ImageScaler.collageIndex = i;
                            break;

                        }
                    }


                    Intent intent = new Intent(GridMainActivity.this,FilterActivity.class);
                    // Tells FilterActivity which screen started it.
                    intent.putExtra("from","GridMainActi");

                    startActivity(intent);


                } else if(pos == 1){
                    // Change picture records the same current frame as filter. It also sets
                    // patternIndex to -1 and flags previewing before the gallery opens.
                    ImageScaler.isPreviewing = true;
                    ImageScaler.patternIndex = -1;


                    for(int i = 0;i<ImageScaler.frameItems.size();i++){

                        if(ImageScaler.frameItems.get(i).icon == ImageScaler.layoutView.getId()){


                            ImageScaler.frameContainer = ImageScaler.frameItems.get(i).view;
                            ImageScaler.lastIndex = ImageScaler.layoutView.getId();
                            ImageScaler.collageIndex = i;
                            break;

                        }
                    }


                    Intent intent = new Intent(GridMainActivity.this,GalleryImages.class);
                    // The chosen image returns with requestCode, which is 1 unless it is changed
                    // elsewhere.
                    startActivityForResult(intent, requestCode);


                } else if(pos == 2){
                    Toast.makeText(GridMainActivity.this, "Canceled", Toast.LENGTH_SHORT).show();

                }
            }
        });


        cellLowerZ = (FrameLayout) findViewById(R.id.frameOne);
        cellA = (FrameLayout) findViewById(R.id.frameTwo);
        cellB = (FrameLayout) findViewById(R.id.frameThree);
        cellC = (FrameLayout) findViewById(R.id.frameFour);
        cellD = (FrameLayout) findViewById(R.id.frameFive);
        cellBottomRight = (FrameLayout) findViewById(R.id.frameSix);
        cellF = (FrameLayout) findViewById(R.id.frameOne1);
        cellG = (FrameLayout) findViewById(R.id.frameTwo1);
        cellH = (FrameLayout) findViewById(R.id.frameThree1);

        cellI = (FrameLayout) findViewById(R.id.frameFour1);
        cellJ = (FrameLayout) findViewById(R.id.frameFive1);
        cellK = (FrameLayout) findViewById(R.id.frameSix1);

        layoutOne = (LinearLayout) findViewById(R.id.layout1);
        rowTop = (LinearLayout) findViewById(R.id.layout2);
        layoutOneSub = (LinearLayout) findViewById(R.id.layout11);
        layoutTwoSub = (LinearLayout) findViewById(R.id.layout21);

        mainLayoutOne = (LinearLayout) findViewById(R.id.mainLay1);
        colorLayout = (LinearLayout) findViewById(R.id.mainLay2);
        rowContainer = (LinearLayout) findViewById(R.id.mainLay3);

        cellAux = (FrameLayout) findViewById(R.id.sixFrame2);
        cellU = (FrameLayout) findViewById(R.id.sixFrame1);

        // All three containers start visible. Each branch below hides the ones its layout does not
        // use. Positions 0–7 keep only mainLayoutOne, 8–11 keep only colorLayout, and 12–55 keep
        // only rowContainer.
        rowContainer.setVisibility(View.VISIBLE);
        colorLayout.setVisibility(View.VISIBLE);
        mainLayoutOne.setVisibility(View.VISIBLE);

        columnB = (LinearLayout) findViewById(R.id.layout31);
        columnC = (LinearLayout) findViewById(R.id.layout32);
        bottomRow = (LinearLayout) findViewById(R.id.layout33);

        cellL = (FrameLayout) findViewById(R.id.frame31);
        cellW = (FrameLayout) findViewById(R.id.circleframe40);
        cellX = (FrameLayout) findViewById(R.id.heartframe40);
        cellZ = (FrameLayout) findViewById(R.id.hexaframe40);
        cellY = (FrameLayout) findViewById(R.id.fourframe40);
        cellA0 = (FrameLayout) findViewById(R.id.rectframe40);
        cellM = (FrameLayout) findViewById(R.id.frame32);
        cellN = (FrameLayout) findViewById(R.id.frame33);
        cellO = (FrameLayout) findViewById(R.id.frame34);
        cellExtraA = (FrameLayout) findViewById(R.id.frame35);
        cellExtraB = (FrameLayout) findViewById(R.id.frame36);
        cellR = (FrameLayout) findViewById(R.id.frame37);
        cellS = (FrameLayout) findViewById(R.id.frame38);
        cellT = (FrameLayout) findViewById(R.id.frame39);

        checkBox = (CheckBox) findViewById(R.id.checkbox);


        // The checkbox only switches HoardingUtils.colorSet, then reapplies the current mode and
        // page so the change shows at once.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    HoardingUtils.colorSet = true;
                } else {
                    HoardingUtils.colorSet = false;
                }

                // This flag is set on every toggle, whether the box was checked or cleared.
                HoardingApplication.getInstance().pickerOpened = true;
                applyMode(HoardingApplication.getInstance().selectedIndex, ImageScaler.pageIndex);
            }
        });


        // Thumbnails are marked as not loaded each time the screen is built.
        HoardingApplication.getInstance().thumbnailsLoaded = false;


        // pick a layout from the number of selected images
        if(!imagePath.equals("grid"))
        {

            // A count of 0 or above 9 matches no case. Then no layout method runs, all three
            // containers stay visible, and rowPosition keeps whatever value was stored before.
            switch (HoardingApplication.getInstance().selectedPaths.size()) {
                case 1:
                    colorLayout.setVisibility(View.GONE);
                    rowContainer.setVisibility(View.GONE);
                    AppSettings.getInstance().rowPosition = 0;
                    AppSettings.getInstance().savePreferences(getApplicationContext());
                    showMainFrame();


                    break;
                case 2:

                    colorLayout.setVisibility(View.GONE);
                    rowContainer.setVisibility(View.GONE);
                    AppSettings.getInstance().rowPosition = 1;
                    AppSettings.getInstance().savePreferences(getApplicationContext());
                    showDualFrames();
                    break;
                case 3:
                    colorLayout.setVisibility(View.GONE);
                    rowContainer.setVisibility(View.GONE);
                    showThreeStacked();
                    AppSettings.getInstance().rowPosition = 3;
                    AppSettings.getInstance().savePreferences(getApplicationContext());


                    break;
                case 4:
                    colorLayout.setVisibility(View.GONE);
                    rowContainer.setVisibility(View.GONE);
                    arrangeFourFramesA();
                    AppSettings.getInstance().rowPosition = 5;
                    AppSettings.getInstance().savePreferences(getApplicationContext());
                    break;
                case 5:
                    mainLayoutOne.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    arrangeFivePanels();
                    AppSettings.getInstance().rowPosition = 16;
                    AppSettings.getInstance().savePreferences(getApplicationContext());
                    break;

                case 6:
                    colorLayout.setVisibility(View.GONE);
                    rowContainer.setVisibility(View.GONE);
                    showRootCells();
                    AppSettings.getInstance().rowPosition = 7;
                    AppSettings.getInstance().savePreferences(getApplicationContext());
                    break;

                case 7:

                    mainLayoutOne.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    showSevenSlots();
                    AppSettings.getInstance().rowPosition = 13;
                    AppSettings.getInstance().savePreferences(getApplicationContext());


                    break;
                case 8:

                    mainLayoutOne.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    showEightSlotsA();
                    AppSettings.getInstance().rowPosition = 12;
                    AppSettings.getInstance().savePreferences(getApplicationContext());

                    break;

                case 9:

                    mainLayoutOne.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    arrangeNinePanels();
                    AppSettings.getInstance().rowPosition = 19;
                    AppSettings.getInstance().savePreferences(getApplicationContext());

                    break;


            }

        } else {

            // restore the last saved layout
            if (AppSettings.getInstance().rowPosition == 0) {

                colorLayout.setVisibility(View.GONE);
                rowContainer.setVisibility(View.GONE);


                showMainFrame();

            } else if (AppSettings.getInstance().rowPosition == 1) {
                colorLayout.setVisibility(View.GONE);
                rowContainer.setVisibility(View.GONE);
                showDualFrames();
            } else if (AppSettings.getInstance().rowPosition == 2) {


                colorLayout.setVisibility(View.GONE);
                rowContainer.setVisibility(View.GONE);
                arrangeTwoPanels();
            } else if (AppSettings.getInstance().rowPosition == 3) {

                colorLayout.setVisibility(View.GONE);
                rowContainer.setVisibility(View.GONE);
                showThreeStacked();
            } else if (AppSettings.getInstance().rowPosition == 4) {
                colorLayout.setVisibility(View.GONE);
                rowContainer.setVisibility(View.GONE);
                layoutBottomThree();

            } else if (AppSettings.getInstance().rowPosition == 5) {


                colorLayout.setVisibility(View.GONE);
                rowContainer.setVisibility(View.GONE);
                arrangeFourFramesA();
            } else if (AppSettings.getInstance().rowPosition == 6) {
                colorLayout.setVisibility(View.GONE);
                rowContainer.setVisibility(View.GONE);
                layoutThreeSplit();

            } else if (AppSettings.getInstance().rowPosition == 7) {
                colorLayout.setVisibility(View.GONE);
                rowContainer.setVisibility(View.GONE);

                showRootCells();
            } else if (AppSettings.getInstance().rowPosition == 8) {

                mainLayoutOne.setVisibility(View.GONE);

                rowContainer.setVisibility(View.GONE);
                showThreeCellsFGH();


            } else if (AppSettings.getInstance().rowPosition == 9) {

                mainLayoutOne.setVisibility(View.GONE);

                rowContainer.setVisibility(View.GONE);
                layoutTopThree();


            } else if (AppSettings.getInstance().rowPosition == 10) {

                mainLayoutOne.setVisibility(View.GONE);

                rowContainer.setVisibility(View.GONE);
                layoutThreeAlt();


            } else if (AppSettings.getInstance().rowPosition == 11) {

                mainLayoutOne.setVisibility(View.GONE);

                rowContainer.setVisibility(View.GONE);
                layoutBottomCells();

            } else if (AppSettings.getInstance().rowPosition == 12) {


                mainLayoutOne.setVisibility(View.GONE);

                colorLayout.setVisibility(View.GONE);
                showEightSlotsA();
            } else if (AppSettings.getInstance().rowPosition == 13) {
                mainLayoutOne.setVisibility(View.GONE);

                colorLayout.setVisibility(View.GONE);
                showSevenSlots();

            } else if (AppSettings.getInstance().rowPosition == 14) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                showEightSlotsB();


            } else if (AppSettings.getInstance().rowPosition == 15) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeSevenPanels();

            } else if (AppSettings.getInstance().rowPosition == 16) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeFivePanels();

            } else if (AppSettings.getInstance().rowPosition == 17) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeEightPanels();
            } else if (AppSettings.getInstance().rowPosition == 18) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeEightPanelsAlt();
            }


            else if (AppSettings.getInstance().rowPosition == 19) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeNinePanels();
            } else if (AppSettings.getInstance().rowPosition == 20) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                showFourCellsRow();
            } else if (AppSettings.getInstance().rowPosition == 21) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeFourPanels();


            }
            else if (AppSettings.getInstance().rowPosition == 22) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeFourPanelsVertical();
            }
            else if (AppSettings.getInstance().rowPosition == 23) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutFiveCells();
            }
            else if (AppSettings.getInstance().rowPosition == 24) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                showFiveCellLayout();
            }

            else if (AppSettings.getInstance().rowPosition == 25) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutFiveCellsAlt();
            }

            else if (AppSettings.getInstance().rowPosition == 26) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeFiveFramesA();
            }
            else if (AppSettings.getInstance().rowPosition == 27) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeFiveFramesB();
            }
            else if (AppSettings.getInstance().rowPosition == 28) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeFiveFramesC();
            }
            else if (AppSettings.getInstance().rowPosition == 29) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeFiveFramesD();
            }

            else if (AppSettings.getInstance().rowPosition == 30) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeFiveFramesVertical();
            }

            else if (AppSettings.getInstance().rowPosition == 31) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeFiveFramesVerticalB();
            }

            else if (AppSettings.getInstance().rowPosition == 32) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutFiveSplit();
            }

            else if (AppSettings.getInstance().rowPosition == 33) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutFiveAlt();
            }

            else if (AppSettings.getInstance().rowPosition == 34) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutSixWide();
            }


            else if (AppSettings.getInstance().rowPosition == 35) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                showThreeCellHorizontal();
            }
            else if (AppSettings.getInstance().rowPosition == 36) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                showThreeCellVertical();
            }

            else if (AppSettings.getInstance().rowPosition == 37) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                showThreeCellVerticalWide();
            }

            else if (AppSettings.getInstance().rowPosition == 38) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                showThreeCellHorizontalR();
            }
            else if (AppSettings.getInstance().rowPosition == 39) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                showThreeCellHorizontalRWide();
            }

            else if (AppSettings.getInstance().rowPosition == 40) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                showThreeCellVerticalLM();
            }

            else if (AppSettings.getInstance().rowPosition == 41) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                showFourCellsHorizontalS();
            }

            else if (AppSettings.getInstance().rowPosition == 42) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutRowOfFour();
            }

            else if (AppSettings.getInstance().rowPosition == 43) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutRowOfFourReversed();
            }

            else if (AppSettings.getInstance().rowPosition == 44) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutFourGrid();
            }

            else if (AppSettings.getInstance().rowPosition == 45) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutFourGridAlt();
            }

            else if (AppSettings.getInstance().rowPosition == 46) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutFourGridAltTwo();
            }

            else if (AppSettings.getInstance().rowPosition == 47) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutFourGridAltThree();
            }

            else if (AppSettings.getInstance().rowPosition == 48) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutSevenSlots();
            }

            else if (AppSettings.getInstance().rowPosition == 49) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeSevenCells();
            }


            else if (AppSettings.getInstance().rowPosition == 50) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeSevenCellsAlt();
            }

            else if (AppSettings.getInstance().rowPosition == 51) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeSevenCellsTall();
            }

            else if (AppSettings.getInstance().rowPosition == 52) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                arrangeSevenCellsBorder();
            }


            else if (AppSettings.getInstance().rowPosition == 53) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutPanels();
            }

            else if (AppSettings.getInstance().rowPosition == 54) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutSixBottom();
            }

            else if (AppSettings.getInstance().rowPosition == 55) {
                mainLayoutOne.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                layoutSixBottomB();
            }

        }


        // This runs after either branch, so the template always follows the rowPosition in effect
        // now: the one just saved, or the one restored.
        applyTemplate(AppSettings.getInstance().rowPosition);


        // Temporary files go in a "TempFiles" folder at the root of external storage when it can
        // be read. Otherwise they go in the app-private directory of the same name.
        if (isExternalStorageReadable()) {

            File sdcard = Environment.getExternalStorageDirectory();

            tempFolder = new File(sdcard.getAbsolutePath() + "/TempFiles");

            if (!tempFolder.exists()) {
                tempFolder.mkdirs();
            }
        } else {
            ContextWrapper cw = new ContextWrapper(GridMainActivity.this);
            // getDir creates the directory if needed, so the mkdirs below normally has nothing
            // left to do.
            File directory = cw.getDir("TempFiles", Context.MODE_PRIVATE);

            tempFolder = directory;

            if (!tempFolder.exists()) {
                tempFolder.mkdirs();
            }

        }

        // This margin is 1 dp converted to pixels and truncated. A density of 2.75 gives 2 px, and
        // a density of 0.75 gives 0 px.
        float actualpixels = getResources().getDisplayMetrics().density;
        int margin = (int)(1*actualpixels);

        setViewMargins(mainLayoutOne,margin,margin,margin,margin);
        setViewMargins(colorLayout,margin,margin,margin,margin);
        setViewMargins(rowContainer,margin,margin,margin,margin);


    }

}
