package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.h;

import frames.techtouch.hordingframe.extra.ColorSlider;
import frames.techtouch.hordingframe.extra.QuickActionMenu;
import frames.techtouch.hordingframe.shape.ShapeView;
import frames.techtouch.hordingframe.shape.ViewSlot;
import frames.techtouch.hordingframe.widget.ControlItemView;
import frames.techtouch.hordingframe.widget.ControlsView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridMainActivity extends BaseAdActivity {

    public boolean busy = false;
    String imagePath;
    File outputFile;
    static RelativeLayout controlRoot;
    FrameLayout cellA;
    FrameLayout cellB;
    FrameLayout cellD;
    FrameLayout cellBottomRight;
    FrameLayout bottomRightSlot;
    FrameLayout cellK;
    FrameLayout cellL;
    FrameLayout cellM;
    FrameLayout cellN;
    FrameLayout cellO;
    FrameLayout cellR;
    FrameLayout cellExtraA;
    FrameLayout cellExtraB;
    FrameLayout cellS;
    FrameLayout cellT;
    FrameLayout cellU;
    FrameLayout cellV;
    FrameLayout cellW;
    FrameLayout cellY;
    FrameLayout cellX;
    FrameLayout cellF;
    FrameLayout cellG;
    FrameLayout cellH;
    FrameLayout cellI;
    FrameLayout cellExtraC;
    FrameLayout cellZ;
    FrameLayout cellMain;
    FrameLayout backWhole;
    LinearLayout rowTop;
    LinearLayout layoutOne;
    LinearLayout layoutOneSub;
    LinearLayout layoutTwoSub;
    LinearLayout mainLayoutOne;
    LinearLayout bannerRow;
    LinearLayout backRow;
    LinearLayout contentRow;
    LinearLayout effectRow;
    LinearLayout colorRow;
    LinearLayout backPanel;
    LinearLayout colorLayout;
    LinearLayout toolRow;
    LinearLayout optionRow;
    LinearLayout rowContainer;
    LinearLayout columnB;
    LinearLayout columnC;
    LinearLayout bottomRow;
    LayoutInflater inflater;
    ImageView previewImage;
    CheckBox checkBox;
    Bitmap bitmap;
    int columnCount;
    int requestCode = 1;
    Typeface typeface;
    /**
     * Part of the scaled-bitmap cache key along with currentLayout; changing either makes
     * drawScaledBitmap rescale instead of reusing.
     */
    int gridMargin;
    String selectedPath;
    int cellPadding;
    int cellSize;
    List<ShapeView> dynamicViews = new ArrayList<>();
    int currentLayout;
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    List<ViewSlot> cacheEntries;
    h adView;
    public static androidx.appcompat.app.e_2 dialog;
    ColorSlider colorSlider;
    View currentTile;

    public static boolean isExternalStorageMounted() {
        // Only a read-write mount counts as mounted; MEDIA_MOUNTED_READ_ONLY is a different state
        // and returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    ImageView backgroundView;


    int clickCount;

    public ColorSlider.ColorListener colorListener = new ColorSlider.ColorListener() {
        @Override
        public void onColorChanged(int position, int color) {
            changeBackgroundColor(color);
        }
    };

    QuickActionMenu clickController;

    static int initialSlot = 1;

    boolean built, storageReady;

    FrameLayout cellAux;

    @SuppressLint("NewApi")
    private void showControls() {
        // built is set before the dialog is shown.
        built = true;
        frames.techtouch.hordingframe.helper.ImageUtils.showSaveOptionsDialog(this, controlRoot, backWhole, null);
    }

    public static void resetControlsVisibility() {
        // controlRoot is static and must be set before this is called. Only ControlsView and
        // ControlItemView children change; other children keep their current state.
        for (int i=0;i<controlRoot.getChildCount();i++) {
            if (controlRoot.getChildAt(i) instanceof ControlsView) {
                ((ControlsView) controlRoot.getChildAt(i)).setControlsVisibility(true);
                ((ControlsView) controlRoot.getChildAt(i)).setControlItemsHidden(true);
            } else if (controlRoot.getChildAt(i) instanceof ControlItemView) {
                ((ControlItemView) controlRoot.getChildAt(i)).setControlsVisibility(true);
                ((ControlItemView) controlRoot.getChildAt(i)).setControlItemsHidden(true);
            }
        }
    }

    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Margins are applied only when the view's params support them; any other params are left
        // unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams manage = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            manage.setMargins(left, top, right, bottom);
            // The params object is changed in place, so the new margins take effect only after a
            // new layout pass is requested.
            view.requestLayout();
        }
    }

    void postDrawItem(final View view, final int i) {
        // The visibility changes made just before this call have not been laid out yet. Posting
        // defers reading getWidth/getHeight until the queued runnable runs on the UI thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                drawItem(view,i);
                Runtime.getRuntime().freeMemory();
                System.gc();
            }
        });
    }

    void arrangeSevenPanels() {
        // Each arrangement starts by hiding every cell, so only the cells shown below stay
        // visible.
        hideAllCells();
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellO.setVisibility(View.VISIBLE);
        cellExtraA.setVisibility(View.VISIBLE);
        cellExtraB.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        int slot=0;
        // Walks selectedPaths from the end and counts only non-null entries as slots, so the last
        // non-null path fills slot 0. With fewer paths than cells, the later cells are left
        // without an image.
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                // The order of these branches decides which image lands in which cell. Each layout
                // uses its own order; here slot 5 goes to cellT and slot 6 to cellR.
                if (slot == 0)
                    postDrawItem(cellL, i);
                else if (slot == 1)
                    postDrawItem(cellM, i);
                else if (slot == 2)
                    postDrawItem(cellO, i);
                else if (slot == 3)
                    postDrawItem(cellExtraA, i);
                else if (slot == 4)
                    postDrawItem(cellExtraB, i);
                else if (slot == 5)
                    postDrawItem(cellT, i);
                else if (slot == 6)
                    postDrawItem(cellR, i);
                slot++;
                if (slot == 7)
                    break;
            }
            System.out.println();
        }
    }

    void invalidateAll() {
        cellMain.invalidate();
        cellA.invalidate();
        cellB.invalidate();
        bottomRightSlot.invalidate();
        cellD.invalidate();
        cellBottomRight.invalidate();
        cellF.invalidate();
        cellG.invalidate();
        cellH.invalidate();
        cellI.invalidate();
        cellL.invalidate();
        cellM.invalidate();
        cellN.invalidate();
        cellO.invalidate();
        cellExtraA.invalidate();
        cellExtraB.invalidate();
        cellR.invalidate();
        cellS.invalidate();
        cellT.invalidate();
        cellW.invalidate();
        cellX.invalidate();
        cellY.invalidate();
        cellExtraC.invalidate();
        cellZ.invalidate();
    }

    void arrangeFivePanels() {
        hideAllCells();
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        columnB.setOrientation(LinearLayout.VERTICAL);
        columnC.setOrientation(LinearLayout.VERTICAL);
        bottomRow.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams halfColumnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );

        LinearLayout.LayoutParams fullColumnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );

        // All three containers get weight 1 in a horizontal rowContainer, so each takes a third of
        // the width.
        columnB.setLayoutParams(halfColumnParams);
        columnC.setLayoutParams(halfColumnParams);
        bottomRow.setLayoutParams(halfColumnParams);

        cellL.setVisibility(View.VISIBLE);
        cellO.setVisibility(View.VISIBLE);
        cellExtraA.setVisibility(View.VISIBLE);
        cellExtraB.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        int slot=0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                // Slot 1 goes to cellExtraB here, not to the next cell in visibility order.
                if (slot == 0)
                    postDrawItem(cellL, i);
                else if (slot == 1)
                    postDrawItem(cellExtraB, i);
                else if (slot == 2)
                    postDrawItem(cellO, i);
                else if (slot == 3)
                    postDrawItem(cellExtraA, i);
                else if (slot == 4)
                    postDrawItem(cellR,  i);
                slot++;
                if (slot == 5)
                {
                    break;
                }
            }
            System.out.println();
        }
    }

    void arrangeFourPanelsVertical() {
        hideAllCells();
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        // bottomRow is removed from layout here, so only columnB and columnC share the vertical
        // space.
        bottomRow.setVisibility(View.GONE);

        LinearLayout.LayoutParams halfRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );

        LinearLayout.LayoutParams fullRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );

        // With weights 2 and 1 in a vertical rowContainer, columnB takes two thirds of the height
        // and columnC one third.
        columnB.setLayoutParams(fullRowParams);
        columnC.setLayoutParams(halfRowParams);

        // Show the cells used by this layout
        cellL.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        int slot=0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0)
                    postDrawItem(cellL, i);
                else if (slot == 1)
                    postDrawItem(cellM, i);
                else if (slot == 2)
                    postDrawItem(cellN, i);
                else if (slot == 3)
                    postDrawItem(cellR, i);
                slot++;
                if (slot == 4)
                {
                    break;
                }
            }
            System.out.println();
        }
    }

    protected void drawItem(View view, int i) {
        drawScaledBitmap(view,i);
    }

    void arrangeEightPanels() {
        hideAllCells();
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        cellO.setVisibility(View.VISIBLE);
        cellExtraA.setVisibility(View.VISIBLE);
        cellExtraB.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        int slot = 0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                // Slot 7 fills cellN last, even though cellN is shown alongside the others.
                if (slot == 0)
                    postDrawItem(cellL, i);
                else if (slot == 1)
                    postDrawItem(cellO, i);
                else if (slot == 2)
                    postDrawItem(cellM, i);
                else if (slot == 3)
                    postDrawItem(cellExtraA, i);
                else if (slot == 4)
                    postDrawItem(cellExtraB, i);
                else if (slot == 5)
                    postDrawItem(cellS, i);
                else if (slot == 6)
                    postDrawItem(cellT, i);
                else if (slot == 7)
                    postDrawItem(cellN, i);
                slot++;
                if (slot == 8)
                    break;
            }

            System.out.println();
        }
    }

    void drawScaledBitmap(final View view, int i) {
        int height = view.getHeight();
        int width = view.getWidth();

        // Reuse a bitmap already scaled for this cell, margin and layout
        for (int index = 0; index < cacheEntries.size(); index++) {
            if (cacheEntries.get(index).margin == gridMargin
                    && cacheEntries.get(index).layoutType == currentLayout &&
                    cacheEntries.get(index).view == view && cacheEntries.get(index).position == i) {
                bitmap = cacheEntries.get(index).bitmap;
                if (bitmap!=null) {
                    HoardingApplication.getInstance().bitmapCache.put(HoardingApplication.getInstance().selectedPaths.get(i),bitmap);
                    addTileView(bitmap,false,view,i,height,width);
                }
                // This shared application flag carries the cache hit to the check below. It is set
                // even when the cached bitmap is null, so a hit always skips loading from disk.
                HoardingApplication.getInstance().thumbnailsLoaded=true;
                break;
            }
        }

        // Clearing the flag before returning means the next call starts as a miss unless it finds
        // its own cache entry.
        if (HoardingApplication.getInstance().thumbnailsLoaded) {
            HoardingApplication.getInstance().thumbnailsLoaded = false;
            return;
        }

        Bitmap source = null;
        boolean notLoaded = true;
        Runtime.getRuntime().totalMemory();
        Runtime.getRuntime().freeMemory();
        // Every key is scanned and the last equal key wins. If no thumbnail matches, the image is
        // loaded from the path itself.
        for (String path : HoardingApplication.getInstance().thumbnailCache.keySet()) {
            if (path.equals(HoardingApplication.getInstance().selectedPaths.get(i))) {
                source = HoardingApplication.getInstance().thumbnailCache.get(path);
                notLoaded = false;
            }
        }

        // No null check on the path is needed here, because the arrange methods only post indices
        // whose path is non-null.
        if (notLoaded) {
            source = loadScaledBitmap(HoardingApplication.getInstance().selectedPaths.get(i));
        }

        // If loading fails, source stays null: no tile is added and no cache entry is recorded, so
        // a later call tries again.
        if (source != null) {
            int bitmapHeight = source.getHeight();
            int bitmapWidth = source.getWidth();

            int diff = Math.abs(height - width);

            System.gc();
            // Scale the bitmap to cover the cell, with extra room depending on the cell's shape
            Bitmap scaled;
            // Each branch grows the scaled bitmap beyond the cell and keeps the source aspect
            // ratio on the other axis, so the image covers the cell with room to spare. The 20 px
            // gap decides whether a cell counts as tall or wide; cells closer to square than that
            // fall through to the portrait-bitmap or final branch. The enlarged height and width,
            // not the cell's own size, are what addTileView receives.
            if (height > width && diff > 20) {
                int extra = dpToPixels(100);
                if (bitmapHeight <= bitmapWidth) {
                    // Example: a 300x600 cell, an 800x400 bitmap and dpToPixels(100) = 100 give
                    // height 700 and width 800/400*700 = 1400.
                    height += extra;
                    // The float cast stops integer division from truncating the ratio: 900/600
                    // would give 1 as ints but 1.5 as a float.
                    scaled = scaleBitmap(source, (int) ((float) bitmapWidth / bitmapHeight * height), height);
                } else {
                    width += extra;
                    scaled = scaleBitmap(source, width, (int) ((float) bitmapHeight / bitmapWidth * height));
                }
            } else if (bitmapHeight > bitmapWidth) {
                // Example: a 400x400 cell, a 600x900 bitmap and dpToPixels(10) = 10 give width 410
                // and height 900/600*410 = 615.
                width += dpToPixels(10);
                scaled = scaleBitmap(source, width, (int) ((float) bitmapHeight / bitmapWidth * width));
            } else if (height < width && diff >= 20) {
                width += dpToPixels(100);
                // The extra dpToPixels(50) is added after the aspect calculation, so the height
                // ends up slightly taller than the source ratio alone would give.
                scaled = scaleBitmap(source, width, (int) ((float) bitmapHeight / bitmapWidth * width) + dpToPixels(50));
            } else {
                height += dpToPixels(10);
                scaled = scaleBitmap(source, (int) ((float) bitmapWidth / bitmapHeight * height), height);
            }
            bitmap = scaled;

            if (bitmap != null) {
                ViewSlot entry = new ViewSlot();
                entry.layoutType = currentLayout;
                entry.margin = gridMargin;
                entry.bitmap = bitmap;
                entry.view = view;
                entry.position = i;
                String path = HoardingApplication.getInstance().selectedPaths.get(i);
                // An entry is matched only by this exact view object, layout, margin and index.
                // The same path shown in another cell or layout is scaled again.
                cacheEntries.add(entry);
                // bitmapCache is keyed by path, so the most recently scaled bitmap for a path
                // replaces any earlier one.
                HoardingApplication.getInstance().bitmapCache.put(HoardingApplication.getInstance().selectedPaths.get(i),bitmap);
                addTileView(bitmap,false,view,i,height,width);
            }
        }
    }

    void arrangeEightPanelsAlternate() {
        hideAllCells();
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellO.setVisibility(View.VISIBLE);
        cellExtraA.setVisibility(View.VISIBLE);
        cellExtraB.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        int slot = 0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0)
                    postDrawItem(cellL, i);
                else if (slot == 1)
                    postDrawItem(cellO, i);
                else if (slot == 2)
                    postDrawItem(cellM, i);
                else if (slot == 3)
                    postDrawItem(cellExtraA, i);
                else if (slot == 4)
                    postDrawItem(cellExtraB, i);
                else if (slot == 5)
                    postDrawItem(cellS, i);
                else if (slot == 6)
                    postDrawItem(cellT, i);
                else if (slot == 7)
                    postDrawItem(cellR, i);
                slot++;
                if (slot == 8)
                    break;
            }

            System.out.println();
        }
    }

    void arrangeNinePanels() {
        hideAllCells();
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        cellO.setVisibility(View.VISIBLE);
        cellExtraA.setVisibility(View.VISIBLE);
        cellExtraB.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        int slot = 0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0)
                    postDrawItem(cellL, i);
                else if (slot == 1)
                    postDrawItem(cellO, i);
                else if (slot == 2)
                    postDrawItem(cellM, i);
                else if (slot == 3)
                    postDrawItem(cellExtraA, i);
                else if (slot == 4)
                    postDrawItem(cellExtraB, i);
                else if (slot == 5)
                    postDrawItem(cellS, i);
                else if (slot == 6)
                    postDrawItem(cellT, i);
                else if (slot == 7)
                    postDrawItem(cellR, i);
                else if (slot == 8)
                    postDrawItem(cellN, i);
                slot++;
                if (slot == 9)
                    break;
            }
            System.out.println();
        }
    }

    void arrangeTwoPanels() {
        cellMain.setVisibility(View.VISIBLE);
        cellB.setVisibility(View.VISIBLE);
        int slot=0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                // Slot 0 fills cellMain and slot 1 fills cellB.
                if (slot == 1)
                    postDrawItem(cellB, i);
                else if (slot == 0)
                    postDrawItem(cellMain,  i);
                slot++;
                if (slot == 2)
                    break;
            }
            System.out.println();
        }


    }

    void arrangeFourPanels() {
        hideAllCells();
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        columnB.setOrientation(LinearLayout.VERTICAL);
        columnC.setOrientation(LinearLayout.VERTICAL);
        bottomRow.setVisibility(View.GONE);

        LinearLayout.LayoutParams halfColumnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );

        LinearLayout.LayoutParams fullColumnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );

        // With weights 2 and 1 in a horizontal rowContainer, columnB takes two thirds of the width
        // and columnC one third.
        columnB.setLayoutParams(fullColumnParams);
        columnC.setLayoutParams(halfColumnParams);

        // Show the cells used by this layout
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        int slot=0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0)
                    postDrawItem(cellL, i);
                else if (slot == 1)
                    postDrawItem(cellM, i);
                else if (slot == 2)
                    postDrawItem(cellN, i);
                else if (slot == 3)
                    postDrawItem(cellR, i);
                slot++;
                if (slot == 4)
                    break;
            }
            System.out.println();
        }
    }



    void arrangeTwoOverlay() {
        rowTop.setVisibility(View.GONE);
        cellMain.setVisibility(View.VISIBLE);
        cellX.setVisibility(View.VISIBLE);
        // The overlay is half of cellSize on each side, centred in its parent; for example, a
        // cellSize of 800 gives a 400x400 cell.
        FrameLayout.LayoutParams paramsTopRight = new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);
        paramsTopRight.gravity = Gravity.CENTER;
        cellX.setLayoutParams(paramsTopRight);
        int slot = 0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                // The reverse of arrangeTwoPanels: slot 0 fills the small overlay cellX and slot 1
                // fills cellMain.
                if (slot == 1)
                    postDrawItem(cellMain, i);
                else if (slot == 0)
                    postDrawItem(cellX, i);
                slot++;
                if (slot == 2)
                    break;
            }
            System.out.println();
        }


    }

}
