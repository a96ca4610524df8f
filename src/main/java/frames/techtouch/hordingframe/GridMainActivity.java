/*
 * Lays a list of picked image paths into grids of frame cells. onCreate finds the views,
 * pre-decodes every path into a shared thumbnail cache, and picks a first arrangement from the
 * photo count or, when opened with from=grid, from the saved rowPosition. templateOrder and
 * applyTemplate turn that position into the count and variant used afterwards. Each arrangement
 * sets cell visibility, orientation and weights, then queues postDrawItem for each non-null path,
 * newest first; drawScaledBitmap and addTileView later scale the picture to its cell and place it.
 * Every later change comes back through applyMode, which runs resetLayout before the chosen
 * arrangement.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.control.ControlItemView;
import frames.techtouch.hordingframe.control.ControlsView;
import frames.techtouch.hordingframe.extra.ClickListenerGroup;
import frames.techtouch.hordingframe.extra.ColorSlider;
import frames.techtouch.hordingframe.extra.GridBitmapView;
import frames.techtouch.hordingframe.extra.OptionItem;
import frames.techtouch.hordingframe.extra.PosterSlot;
import frames.techtouch.hordingframe.extra.QuickActionMenu;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.helper.ImageUtils;
import frames.techtouch.hordingframe.shape.ShapeView;
import frames.techtouch.hordingframe.shape.ViewSlot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Activity that arranges the selected images into grid cells and hosts the overlay panels (back
 * panel, colour slider, frame, grid and shape panels). Each arrange method chooses which cells show and how
 * they are weighted, then fills them from HoardingApplication's selectedPaths, newest first.
 */
public class GridMainActivity extends BaseAdActivity {

    /**
     * Read only by addTileView. When true, a tile with no shape or a tagged container gets the
     * smaller baseMargin on top and bottom and extraMargin on the sides. applyMode clears it at
     * the start of every rebuild, then sets it for four-photo variants 7 to 10 and six-photo
     * variants 5 to 9, so it never carries over from one layout to the next.
     */
    public boolean narrowTopBottomMargins = false;
    /**
     * Value of the "from" extra. onCreate compares it with "grid" to choose between restoring the
     * saved rowPosition and picking an arrangement from the number of selected paths.
     */
    String openedFrom;
    File outputFile;
    /**
     * Cell frames found in onCreate. The upper, lower, left and right cells belong to arrangements
     * that leave twoRowGrid or twoColumnGrid visible; the first, middle and last cells belong to
     * arrangements that leave threeColumnGrid visible. Each applyMode branch shows which container
     * it keeps for its builder.
     */
    FrameLayout upperMiddleCell;
    FrameLayout lowerLeftCell;
    FrameLayout upperRightCell;
    FrameLayout lowerRightCell;
    FrameLayout rightBottomCell;
    FrameLayout firstTopCell;
    FrameLayout firstMiddleCell;
    FrameLayout firstBottomCell;
    FrameLayout middleTopCell;
    FrameLayout lastTopCell;
    FrameLayout centreCell;
    FrameLayout middleBottomCell;
    FrameLayout lastMiddleCell;
    FrameLayout lastBottomCell;
    FrameLayout extraRowFirstCell;
    /**
     * The five inset frames are placed over other cells. Each arrangement that uses one gives it
     * new FrameLayout params sized from screenWidth, and resetLayout does not reset their params,
     * so an inset keeps the size from the last arrangement that set it.
     */
    FrameLayout circleInset;
    FrameLayout fourInset;
    FrameLayout heartInset;
    FrameLayout leftTopCell;
    FrameLayout leftMiddleCell;
    FrameLayout rightTopCell;
    FrameLayout rightMiddleCell;
    FrameLayout hexaInset;
    /**
     * Square canvas behind every grid, sized to the display width in onCreate. Palette swatches
     * paint its background, cancelBack repaints it with the first palette entry, and
     * showSaveOptions and share hand it on as the view to save or share.
     */
    FrameLayout backWhole;
    /**
     * Hidden by the arrangements that use only upperLeftCell, upperMiddleCell or an inset.
     * showRootCells and resetLayout make it visible again, so the next rebuild through applyMode
     * starts with it shown.
     */
    LinearLayout lowerRow;
    LinearLayout upperRow;
    LinearLayout leftColumn;
    LinearLayout rightColumn;
    LinearLayout twoRowGrid;
    /**
     * Shown only by layoutSixWide, layoutSixBottom, layoutSixBottomB and arrangeSixCellsWide.
     * resetLayout hides it again on every rebuild, so any other arrangement reached through
     * applyMode has it hidden.
     */
    LinearLayout extraCellRow;
    /**
     * Strips filled in onCreate: colorRow with one createColorItem per patternPalette entry,
     * frameRow and shapeRow with one item per drawable id, and layoutRow by applyTemplate. Each
     * item's click handler walks its strip by child index and compares view ids, so a strip must
     * hold one child per entry, in order.
     */
    LinearLayout shapeRow;
    LinearLayout layoutRow;
    LinearLayout frameRow;
    LinearLayout colorRow;
    /**
     * backPanel, framePanel, gridPanel and shapePanel are overlay panels. Most open handlers close
     * the others before toggling their own, and the back, hide, cancel and done handlers close one
     * panel per call.
     */
    LinearLayout backPanel;
    LinearLayout twoColumnGrid;
    LinearLayout toolRow;
    LinearLayout optionRow;
    LinearLayout threeColumnGrid;
    LinearLayout firstColumn;
    LinearLayout middleColumn;
    LinearLayout lastColumn;
    LayoutInflater inflater;
    /**
     * Shows the chosen frame drawable as its background. A palette swatch click and cancelBack set
     * it back to transparent.
     */
    ImageView frameImage;
    /**
     * Switches HoardingUtils.shapeOutline. Its listener in onCreate sets pickerOpened and rebuilds
     * the current layout.
     */
    CheckBox outlineCheckBox;
    /**
     * Scratch slot that drawScaledBitmap writes with the bitmap it is about to place. It still
     * holds the last cell's bitmap between calls.
     */
    Bitmap bitmap;
    /**
     * Colour passed to the text dialog by addtext. onCreate sets it to white and nothing in this
     * class changes it afterwards.
     */
    int textColor;
    /**
     * Request code for the gallery opened by the quick action menu's change item. onActivityResult
     * acts only on results that carry this code and have data.
     */
    int requestCode = 1;
    Typeface typeface;
    /**
     * Variant index of the current layout within its photo count. With currentLayout, the cell
     * view and the path index, it keys the entries in cacheEntries.
     */
    int layoutOrder;
    /**
     * Path returned by GalleryImages in onActivityResult. It is written back into selectedPaths at
     * ImageScaler.lastIndex and becomes the current path.
     */
    String selectedPath;
    /**
     * Display width in pixels from Display.getSize, used for both sides of backWhole so the canvas
     * is square.
     */
    int backWholeSize;
    /**
     * Display width in pixels from DisplayMetrics. Every inset size comes from it, in most
     * arrangements as half of it on each side.
     */
    int screenWidth;
    /**
     * ShapeView overlays created by addTileView. applyMode empties it at the start of every
     * rebuild, and the tiles drawn afterwards refill it.
     */
    List<ShapeView> dynamicViews = new ArrayList<>();
    /**
     * Photo count of the current layout. onCreate sets 0, then applyTemplate and applyMode set it,
     * and drawScaledBitmap uses it as part of the cacheEntries key.
     */
    int currentLayout;
    /**
     * Every bitmap loadScaledBitmap finishes is appended here after it has been put in the
     * thumbnail cache.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Scaled bitmaps per cell, created in onCreate, so drawScaledBitmap needs onCreate to have
     * run. onActivityResult and onResume clear it when a picture changes, which forces every cell
     * to be scaled again on the next rebuild.
     */
    List<ViewSlot> cacheEntries;
    /**
     * Banner view created in onCreate and loaded once its container's layout has run. onPause,
     * onResume and onDestroy pass their lifecycle calls on to it.
     */
    AdView adView;
    /**
     * Set to the running instance in onCreate; because it is static, code outside this class can
     * reach the activity through it.
     */
    public static androidx.appcompat.app.AppCompatActivity currentActivity;
    /**
     * Gradient slider for the outline colour. Its visibility decides whether changeOutlineColor
     * only stores a colour or also redraws the layout.
     */
    ColorSlider colorSlider;
    /**
     * Most recent tile built by addTileView; each new tile overwrites it.
     */
    View currentTile;

    /**
     * True only when storage is mounted with write access. isExternalStorageReadable below also
     * accepts a read-only mount.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * onCreate uses this to choose between a TempFiles folder on external storage and a private
     * app directory of the same name.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
    /**
     * Swatch showing HoardingUtils.accentColor. It is painted once in onCreate and again by
     * changeOutlineColor while the slider is visible.
     */
    ImageView outlineColorView;


    /**
     * Tap counter shared by every tile's click listener, so one tap on one tile and one on another
     * within 250 ms also count as a double tap. addTileView resets it to 0 for each new tile.
     */
    int clickCount;

    /**
     * Every color picked on the slider is passed straight to changeOutlineColor.
     */
    public ColorSlider.ColorListener colorListener = new ColorSlider.ColorListener() {
        @Override
        public void onColorChanged(int position, int color) {
            changeOutlineColor(color);
        }
    };

    /**
     * Popup with three entries, filter, change picture and cancel, built in onCreate. A double tap
     * on a tile shows it anchored to that tile.
     */
    QuickActionMenu quickActionMenu;

    /**
     * built becomes true once save options have been shown. onBackPressed then finishes directly
     * instead of showing the back dialog.
     */
    boolean built, storageReady;

    FrameLayout extraRowSecondCell;

    FrameLayout upperLeftCell, rectInset;

    LinearLayout framePanel;
    /**
     * Passed to the text dialog by addtext. It is static, so the value is shared by every instance
     * of this activity.
     */
    static int textMaxWidth = 1;
    /**
     * Static like currentActivity, so it holds its value beyond any single instance.
     */
    static RelativeLayout rootLayout;
    FrameLayout lowerMiddleCell;
    LinearLayout gridPanel, shapePanel;
    /**
     * middleExtraCell is shown by the six- and seven-cell arrangements that fill it or size it,
     * and resetLayout hides it again on every rebuild.
     */
    FrameLayout leftBottomCell, middleExtraCell;
    int backHeight;

    /**
     * Scratch folder created in onCreate: on external storage when it can be read, and in the
     * app's private storage otherwise.
     */
    File tempFolder;
    boolean stateFlag;


    List<ShapeView> availableShapes = new ArrayList<>();

    FrameLayout cellRight;
    LinearLayout progressRow;

    /**
     * For each rowPosition, its order among the layouts with the same photo count (the order
     * applyMode takes).
     */
    static final int[] templateOrder = {0, 0, 1, 0, 1, 0, 2, 0, 3, 4, 5, 1, 0, 0, 1, 1, 0, 2, 3, 0, 1, 2, 3, 1, 2, 3,
            4, 5, 6, 7, 8, 9, 10, 11, 2, 6, 7, 8, 9, 10, 11, 4, 5, 6, 7, 8, 9, 10, 2, 3, 4, 5, 6, 7, 3, 4};

    /**
     * Sets built before opening the save options, so a later back press finishes the activity
     * without asking. The options receive rootLayout and backWhole to work on.
     */
    @SuppressLint("NewApi")
    private void showSaveOptions() {
        built = true;
        ImageUtils.showSaveOptionsDialog(this, rootLayout, backWhole, null);
    }

    public static void resetControlsVisibility() {
        // rootLayout is static and must be set before this is called. Only ControlsView and
        // ControlItemView children change; other children keep their current state.
        for (int i=0;i<rootLayout.getChildCount();i++) {
            if (rootLayout.getChildAt(i) instanceof ControlsView) {
                ((ControlsView) rootLayout.getChildAt(i)).setBorderHidden(true);
                ((ControlsView) rootLayout.getChildAt(i)).setControlItemsHidden(true);
            } else if (rootLayout.getChildAt(i) instanceof ControlItemView) {
                ((ControlItemView) rootLayout.getChildAt(i)).setBorderHidden(true);
                ((ControlItemView) rootLayout.getChildAt(i)).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Margins change only for views whose params support them; any other view is left as it is
     * without an error. requestLayout makes the new values apply on the next layout pass.
     * addTileView uses this for tile containers and onCreate for the three grids.
     */
    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginParams.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Runs drawItem as a later message on the view's queue, so the arrangement method finishes all
     * its visibility and params changes first. drawScaledBitmap therefore reads the cell's size
     * when the runnable runs, not when it was queued. Only the path index is captured, and the
     * path is looked up again at that time.
     */
    void postDrawItem(final View view, final int i) {
        view.post(new Runnable() {
            @Override
            public void run() {
                drawItem(view,i);
                Runtime.getRuntime().freeMemory();
                System.gc();
            }
        });
    }

    /**
     * Seven-photo variant 1, also restored for rowPosition 15. It sets no orientation or weights,
     * so through applyMode the columns keep what resetLayout gave them. firstBottomCell and
     * lastMiddleCell stay hidden while the other seven cells are shown.
     */
    void arrangeSevenPanels() {
        hideThreeColumnCells();
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        middleTopCell.setVisibility(View.VISIBLE);
        centreCell.setVisibility(View.VISIBLE);
        middleBottomCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        int slot=0;
        // slot counts only non-null paths. With paths [a, null, b], b fills firstTopCell and a
        // fills firstMiddleCell, and the other five shown cells get nothing. An empty list queues
        // no drawing at all.
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                // The order of these branches decides which image lands in which cell. Each layout
                // uses its own order; here slot 5 goes to lastBottomCell and slot 6 to lastTopCell.
                if (slot == 0)
                    postDrawItem(firstTopCell, i);
                else if (slot == 1)
                    postDrawItem(firstMiddleCell, i);
                else if (slot == 2)
                    postDrawItem(middleTopCell, i);
                else if (slot == 3)
                    postDrawItem(centreCell, i);
                else if (slot == 4)
                    postDrawItem(middleBottomCell, i);
                else if (slot == 5)
                    postDrawItem(lastBottomCell, i);
                else if (slot == 6)
                    postDrawItem(lastTopCell, i);
                slot++;
                if (slot == 7)
                    break;
            }
            System.out.println();
        }
    }

    /**
     * Asks every cell to redraw except leftBottomCell, rightBottomCell, middleExtraCell and the
     * two extra-row cells. invalidate only schedules a redraw; it removes no tiles, so an old tile
     * stays until addTileView empties its container.
     */
    void invalidateAll() {
        upperLeftCell.invalidate();
        upperMiddleCell.invalidate();
        lowerLeftCell.invalidate();
        lowerMiddleCell.invalidate();
        upperRightCell.invalidate();
        lowerRightCell.invalidate();
        leftTopCell.invalidate();
        leftMiddleCell.invalidate();
        rightTopCell.invalidate();
        rightMiddleCell.invalidate();
        firstTopCell.invalidate();
        firstMiddleCell.invalidate();
        firstBottomCell.invalidate();
        middleTopCell.invalidate();
        centreCell.invalidate();
        middleBottomCell.invalidate();
        lastTopCell.invalidate();
        lastMiddleCell.invalidate();
        lastBottomCell.invalidate();
        circleInset.invalidate();
        heartInset.invalidate();
        fourInset.invalidate();
        rectInset.invalidate();
        hexaInset.invalidate();
    }

    /**
     * Five-photo variant 0, also chosen in onCreate for five paths. Columns sit side by side with
     * equal weights: firstColumn shows only firstTopCell, middleColumn shows middleTopCell,
     * centreCell and middleBottomCell, and lastColumn shows only lastTopCell.
     */
    void arrangeFivePanels() {
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.HORIZONTAL);
        firstColumn.setOrientation(LinearLayout.VERTICAL);
        middleColumn.setOrientation(LinearLayout.VERTICAL);
        lastColumn.setOrientation(LinearLayout.VERTICAL);

        // One params object is shared by all three columns, so changing a field on it later would
        // resize all three at once.
        LinearLayout.LayoutParams halfColumnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );

        // All three containers get weight 1 in a horizontal threeColumnGrid, so each takes a third of
        // the width.
        firstColumn.setLayoutParams(halfColumnParams);
        middleColumn.setLayoutParams(halfColumnParams);
        lastColumn.setLayoutParams(halfColumnParams);

        firstTopCell.setVisibility(View.VISIBLE);
        middleTopCell.setVisibility(View.VISIBLE);
        centreCell.setVisibility(View.VISIBLE);
        middleBottomCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);

        int slot=0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                // Slot 1 goes to middleBottomCell here, not to the next cell in visibility order.
                if (slot == 0)
                    postDrawItem(firstTopCell, i);
                else if (slot == 1)
                    postDrawItem(middleBottomCell, i);
                else if (slot == 2)
                    postDrawItem(middleTopCell, i);
                else if (slot == 3)
                    postDrawItem(centreCell, i);
                else if (slot == 4)
                    postDrawItem(lastTopCell,  i);
                slot++;
                if (slot == 5)
                {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * Four-photo variant 3 and rowPosition 22. The grid stacks its columns vertically and each
     * column lays its cells side by side, so firstColumn becomes a row of firstTopCell,
     * firstMiddleCell and firstBottomCell, and middleColumn a row holding only middleTopCell.
     */
    void arrangeFourPanelsVertical() {
        hideThreeColumnCells();
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        // lastColumn is removed from layout here, so only firstColumn and middleColumn share the vertical
        // space.
        lastColumn.setVisibility(View.GONE);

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

        // With weights 2 and 1 in a vertical threeColumnGrid, firstColumn takes two thirds of the height
        // and middleColumn one third.
        firstColumn.setLayoutParams(fullRowParams);
        middleColumn.setLayoutParams(halfRowParams);

        // Show the cells used by this layout
        firstTopCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        middleTopCell.setVisibility(View.VISIBLE);

        // Fill order runs along firstColumn's row first, then the other row: firstTopCell,
        // firstMiddleCell, firstBottomCell, middleTopCell. The walk stops after four non-null
        // paths, so a fifth is never drawn.
        int slot=0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0)
                    postDrawItem(firstTopCell, i);
                else if (slot == 1)
                    postDrawItem(firstMiddleCell, i);
                else if (slot == 2)
                    postDrawItem(firstBottomCell, i);
                else if (slot == 3)
                    postDrawItem(middleTopCell, i);
                slot++;
                if (slot == 4)
                {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * Single hook between the posted runnable and drawScaledBitmap. It is protected, so a subclass
     * can change how one cell is filled without touching the arrangement methods.
     */
    protected void drawItem(View view, int i) {
        drawScaledBitmap(view,i);
    }

    /**
     * Eight-photo variant 2 and rowPosition 17. Every first, middle and last cell except
     * lastTopCell is shown, and no weights are set, so sizes come from resetLayout through
     * applyMode or from the inflated layout in onCreate.
     */
    void arrangeEightPanels() {
        hideThreeColumnCells();
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        middleTopCell.setVisibility(View.VISIBLE);
        centreCell.setVisibility(View.VISIBLE);
        middleBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        int slot = 0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                // Slot 7 fills firstBottomCell last, even though firstBottomCell is shown alongside the others.
                if (slot == 0)
                    postDrawItem(firstTopCell, i);
                else if (slot == 1)
                    postDrawItem(middleTopCell, i);
                else if (slot == 2)
                    postDrawItem(firstMiddleCell, i);
                else if (slot == 3)
                    postDrawItem(centreCell, i);
                else if (slot == 4)
                    postDrawItem(middleBottomCell, i);
                else if (slot == 5)
                    postDrawItem(lastMiddleCell, i);
                else if (slot == 6)
                    postDrawItem(lastBottomCell, i);
                else if (slot == 7)
                    postDrawItem(firstBottomCell, i);
                slot++;
                if (slot == 8)
                    break;
            }

            System.out.println();
        }
    }

    /**
     * Fills one cell in two phases. First it looks for a cacheEntries entry that matches the
     * current photo count, variant, this exact view and the path index; on a hit it re-adds that
     * bitmap and returns. On a miss it takes the decoded picture from thumbnailCache or
     * loadScaledBitmap, scales it to overflow the cell, records it in cacheEntries and
     * bitmapCache, and hands it to addTileView with the enlarged size.
     */
    void drawScaledBitmap(final View view, int i) {
        // Sizes are read when the posted runnable runs. A cell that has not been laid out yet
        // reports 0 for both, and the scaling below then works from the added dp margins alone,
        // giving a small bitmap.
        int height = view.getHeight();
        int width = view.getWidth();

        // Reuse a bitmap already scaled for this cell, margin and layout
        for (int index = 0; index < cacheEntries.size(); index++) {
            // Entries are keyed by the view reference, so the same path drawn into another cell,
            // or the same cell under another layout or variant, is scaled again rather than
            // reused.
            if (cacheEntries.get(index).layoutOrder == layoutOrder
                    && cacheEntries.get(index).layoutType == currentLayout &&
                    cacheEntries.get(index).view == view && cacheEntries.get(index).pathIndex == i) {
                bitmap = cacheEntries.get(index).bitmap;
                if (bitmap!=null) {
                    HoardingApplication.getInstance().bitmapCache.put(HoardingApplication.getInstance().selectedPaths.get(i),bitmap);
                    addTileView(bitmap,false,view,i,height,width);
                }
                // thumbnailsLoaded carries the hit from this loop to the check below. It lives on
                // the application object, so it is cleared again right away before another cell
                // reads it.
                HoardingApplication.getInstance().thumbnailsLoaded=true;
                break;
            }
        }

        // A hit returns here before any decoding; clearing the flag first means the next cell
        // starts as a miss.
        if (HoardingApplication.getInstance().thumbnailsLoaded) {
            HoardingApplication.getInstance().thumbnailsLoaded = false;
            return;
        }

        Bitmap source = null;
        boolean notLoaded = true;
        Runtime.getRuntime().totalMemory();
        Runtime.getRuntime().freeMemory();
        // Keys were stored by loadScaledBitmap under the resolved path, so a hit needs that key to
        // equal the selected path exactly. Without a match, the file is decoded again below.
        for (String path : HoardingApplication.getInstance().thumbnailCache.keySet()) {
            if (path.equals(HoardingApplication.getInstance().selectedPaths.get(i))) {
                source = HoardingApplication.getInstance().thumbnailCache.get(path);
                notLoaded = false;
            }
        }

        // Decoding here has the same side effects as the pre-decoding in onCreate: the result goes
        // into thumbnailCache and a JPEG copy is written to a new file.
        if (notLoaded) {
            source = loadScaledBitmap(HoardingApplication.getInstance().selectedPaths.get(i));
        }

        if (source != null) {
            int bitmapHeight = source.getHeight();
            int bitmapWidth = source.getWidth();

            // Cells whose sides differ by 20 px or less count as square. The tall-cell branch
            // needs a difference above 20, while the wide-cell branch already accepts exactly 20.
            int diff = Math.abs(height - width);

            System.gc();
            // Scale the bitmap to cover the cell, with extra room depending on the cell's shape
            Bitmap scaled;
            // Tall cell: the picture grows past the cell by 100 dp along one side and keeps its
            // aspect. With dpToPixels(100) = 150 and a 300x500 cell, an 800x600 source becomes
            // 866x650 and a 600x800 source becomes 450x600.
            if (height > width && diff > 20) {
                int extra = dpToPixels(100);
                if (bitmapHeight <= bitmapWidth) {
                    height += extra;
                    scaled = scaleBitmap(source, (int) ((float) bitmapWidth / bitmapHeight * height), height);
                } else {
                    width += extra;
                    scaled = scaleBitmap(source, width, (int) ((float) bitmapHeight / bitmapWidth * width));
                }
            } else if (bitmapHeight > bitmapWidth) {
                width += dpToPixels(10);
                scaled = scaleBitmap(source, width, (int) ((float) bitmapHeight / bitmapWidth * width));
            } else if (height < width && diff >= 20) {
                width += dpToPixels(100);
                scaled = scaleBitmap(source, width, (int) ((float) bitmapHeight / bitmapWidth * width) + dpToPixels(50));
            } else {
                height += dpToPixels(10);
                scaled = scaleBitmap(source, (int) ((float) bitmapWidth / bitmapHeight * height), height);
            }
            bitmap = scaled;

            // scaleBitmap returns null when it cannot create the bitmap for lack of memory; then
            // nothing is cached and no tile is added.
            if (bitmap != null) {
                ViewSlot entry = new ViewSlot();
                entry.layoutType = currentLayout;
                entry.layoutOrder = layoutOrder;
                entry.bitmap = bitmap;
                entry.view = view;
                entry.pathIndex = i;
                cacheEntries.add(entry);
                HoardingApplication.getInstance().bitmapCache.put(HoardingApplication.getInstance().selectedPaths.get(i),bitmap);
                // The enlarged width and height go to addTileView, which sizes the tile with them
                // before switching it to wrap-content params.
                addTileView(bitmap,false,view,i,height,width);
            }
        }
    }

    /**
     * Eight-photo variant 3 and rowPosition 18: every first, middle and last cell except
     * firstBottomCell is shown. The first seven paths follow arrangeEightPanels' order, and the
     * eighth goes to lastTopCell instead of firstBottomCell.
     */
    void arrangeEightPanelsAlternate() {
        hideThreeColumnCells();
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        middleTopCell.setVisibility(View.VISIBLE);
        centreCell.setVisibility(View.VISIBLE);
        middleBottomCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        int slot = 0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0)
                    postDrawItem(firstTopCell, i);
                else if (slot == 1)
                    postDrawItem(middleTopCell, i);
                else if (slot == 2)
                    postDrawItem(firstMiddleCell, i);
                else if (slot == 3)
                    postDrawItem(centreCell, i);
                else if (slot == 4)
                    postDrawItem(middleBottomCell, i);
                else if (slot == 5)
                    postDrawItem(lastMiddleCell, i);
                else if (slot == 6)
                    postDrawItem(lastBottomCell, i);
                else if (slot == 7)
                    postDrawItem(lastTopCell, i);
                slot++;
                if (slot == 8)
                    break;
            }

            System.out.println();
        }
    }

    /**
     * Nine-photo layout, also onCreate's choice for nine paths: all nine first, middle and last
     * cells are shown, with sizes left to resetLayout or the inflated layout. The order is
     * firstTopCell, middleTopCell, firstMiddleCell, centreCell, middleBottomCell, lastMiddleCell,
     * lastBottomCell, lastTopCell, firstBottomCell.
     */
    void arrangeNinePanels() {
        hideThreeColumnCells();
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        middleTopCell.setVisibility(View.VISIBLE);
        centreCell.setVisibility(View.VISIBLE);
        middleBottomCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        int slot = 0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0)
                    postDrawItem(firstTopCell, i);
                else if (slot == 1)
                    postDrawItem(middleTopCell, i);
                else if (slot == 2)
                    postDrawItem(firstMiddleCell, i);
                else if (slot == 3)
                    postDrawItem(centreCell, i);
                else if (slot == 4)
                    postDrawItem(middleBottomCell, i);
                else if (slot == 5)
                    postDrawItem(lastMiddleCell, i);
                else if (slot == 6)
                    postDrawItem(lastBottomCell, i);
                else if (slot == 7)
                    postDrawItem(lastTopCell, i);
                else if (slot == 8)
                    postDrawItem(firstBottomCell, i);
                slot++;
                if (slot == 9)
                    break;
            }
            System.out.println();
        }
    }

    /**
     * Two-photo variant 1 and rowPosition 2. Unlike showDualFrames it keeps lowerRow and uses
     * lowerLeftCell for the second path. It hides nothing, so through applyMode the other cells
     * are hidden only because resetLayout hid them.
     */
    void arrangeTwoPanels() {
        upperLeftCell.setVisibility(View.VISIBLE);
        lowerLeftCell.setVisibility(View.VISIBLE);
        int slot=0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                // Slot 0 fills upperLeftCell and slot 1 fills lowerLeftCell.
                if (slot == 1)
                    postDrawItem(lowerLeftCell, i);
                else if (slot == 0)
                    postDrawItem(upperLeftCell,  i);
                slot++;
                if (slot == 2)
                    break;
            }
            System.out.println();
        }


    }

    /**
     * Four-photo variant 2 and rowPosition 21. Columns sit side by side with lastColumn removed:
     * firstColumn stacks firstTopCell, firstMiddleCell and firstBottomCell, and middleColumn holds
     * middleTopCell alone.
     */
    void arrangeFourPanels() {
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.HORIZONTAL);
        firstColumn.setOrientation(LinearLayout.VERTICAL);
        middleColumn.setOrientation(LinearLayout.VERTICAL);
        lastColumn.setVisibility(View.GONE);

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

        // With weights 2 and 1 in a horizontal threeColumnGrid, firstColumn takes two thirds of the width
        // and middleColumn one third.
        firstColumn.setLayoutParams(fullColumnParams);
        middleColumn.setLayoutParams(halfColumnParams);

        // Show the cells used by this layout
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        middleTopCell.setVisibility(View.VISIBLE);

        int slot=0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0)
                    postDrawItem(firstTopCell, i);
                else if (slot == 1)
                    postDrawItem(firstMiddleCell, i);
                else if (slot == 2)
                    postDrawItem(firstBottomCell, i);
                else if (slot == 3)
                    postDrawItem(middleTopCell, i);
                slot++;
                if (slot == 4)
                    break;
            }
            System.out.println();
        }
    }



    /**
     * Two-photo variant 2. The newest path goes into the centred heartInset and the next into
     * upperLeftCell; the inset's size depends only on screenWidth, not on the cell around it.
     */
    void arrangeTwoOverlay() {
        lowerRow.setVisibility(View.GONE);
        upperLeftCell.setVisibility(View.VISIBLE);
        heartInset.setVisibility(View.VISIBLE);
        // The overlay is half of screenWidth on each side, centred in its parent; for example, a
        // screenWidth of 800 gives a 400x400 cell.
        FrameLayout.LayoutParams heartInsetParams = new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        heartInsetParams.gravity = Gravity.CENTER;
        heartInset.setLayoutParams(heartInsetParams);
        int slot = 0;
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                // The reverse of arrangeTwoPanels: slot 0 fills the small overlay heartInset and slot 1
                // fills upperLeftCell.
                if (slot == 1)
                    postDrawItem(upperLeftCell, i);
                else if (slot == 0)
                    postDrawItem(heartInset, i);
                slot++;
                if (slot == 2)
                    break;
            }
            System.out.println();
        }


    }

    // ----------------- HELPER FUNCTIONS ------------------

    /**
     * Show firstTopCell, lastBottomCell, firstMiddleCell, firstBottomCell and lastMiddleCell (5 cells)
     */
    void showFiveCellLayout() {
        // hideThreeColumnCells runs before any visibility is set here, so the cells made visible below are
        // the last visibility change this method makes.
        hideThreeColumnCells();
        // Five-photo variant 2 and rowPosition 24. No orientation is set here, so the direction
        // comes from the earlier state; through applyMode that is resetLayout's side-by-side
        // columns with vertically stacked cells.
        middleColumn.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);


        // The 2f weight here and the 1f weight on halfParams decide how firstColumn and lastColumn
        // share their parent along its orientation. Both also use MATCH_PARENT, and that affects
        // how LinearLayout hands out the space.
        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        firstColumn.setLayoutParams(fullParams);
        lastColumn.setLayoutParams(halfParams);
        // halfParams is one object, now held by lastColumn, lastMiddleCell and lastBottomCell. Changing its fields
        // later would affect all three views, so build a new instance for any view that needs
        // different values.
        lastMiddleCell.setLayoutParams(halfParams);
        lastBottomCell.setLayoutParams(halfParams);

        // Make all 5 visible
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);

        // Fill the cells with the latest selected items, newest first
        int n = 0;
        // Walks selectedPaths from the last index down to 0, so the newest entry lands in firstTopCell.
        // Null slots are skipped without using up a cell, because n counts only the entries
        // actually handed to a cell. If there are fewer non-null entries than cells, the remaining
        // cells are still made visible but nothing is posted to them. An empty list posts nothing
        // at all.
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(firstTopCell, a);

                } else if (n == 1) {

                    postDrawItem(lastBottomCell, a);
                } else if (n == 2) {

                    postDrawItem(firstMiddleCell, a);
                } else if (n == 3) {

                    postDrawItem(firstBottomCell, a);
                } else if (n == 4) {

                    postDrawItem(lastMiddleCell, a);
                }

                n++;

                if (n == 5)

                    return;

            }

            System.out.println();
        }
    }

    /**
     * Show upperLeftCell with circleInset centered on it (2 cells)
     */
    void showCenteredCircleInset() {
        // Unlike the grid layouts, this method does not call hideThreeColumnCells. It only hides lowerRow,
        // so any cell an earlier layout made visible keeps that visibility.
        lowerRow.setVisibility(View.GONE);
        upperLeftCell.setVisibility(View.VISIBLE);
        circleInset.setVisibility(View.VISIBLE);

        // center circleInset inside its parent
        FrameLayout.LayoutParams circleInsetParams = new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        // The cell is screenWidth / 2 on each side, using integer division, so an odd size rounds
        // down. For example, a screenWidth of 301 gives a 150 by 150 px cell.
        circleInsetParams.gravity = Gravity.CENTER; // centers horizontally and vertically
        circleInset.setLayoutParams(circleInsetParams);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                // The n == 1 branch is tested first, but the newest non-null entry (n == 0) still
                // goes to the small centred circleInset. The next newest goes to upperLeftCell behind it.
                if (n == 1) {

                    postDrawItem(upperLeftCell, a);

                } else if (n == 0) {

                    postDrawItem(circleInset, a);
                }


                n++;

                if (n == 2)

                    return;

            }

            System.out.println();
        }
    }

    /**
     * Show firstTopCell, lastBottomCell and lastTopCell (3 cells)
     */
    void showThreeCellHorizontal() {
        hideThreeColumnCells();
        // The orientations set here are kept by the views afterwards. Because of that, each grid
        // layout sets threeColumnGrid, firstColumn and lastColumn itself rather than relying on the
        // previous layout.
        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);

        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        // With middleColumn gone, firstColumn and lastColumn are the two rows of the vertical
        // grid. This is three-photo variant 6 and rowPosition 35; firstColumn's row holds only
        // firstTopCell.
        middleColumn.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);


        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        // This swaps the weights used in showFiveCellLayout: firstColumn gets the 1f weight and
        // lastColumn the 2f weight.
        firstColumn.setLayoutParams(halfParams);
        lastColumn.setLayoutParams(fullParams);
        // firstTopCell now shares the halfParams instance with firstColumn, so the two views must keep
        // identical params.
        firstTopCell.setLayoutParams(halfParams);

        // Make the 3 cells visible
        firstTopCell.setVisibility(View.VISIBLE);
        // lastBottomCell and lastTopCell share lastColumn's row. Their own params are not set
        // here, so through applyMode both keep resetLayout's weight 1 and split the row evenly
        // between them.
        lastBottomCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(firstTopCell, a);

                } else if (n == 1) {

                    postDrawItem(lastBottomCell, a);
                } else if (n == 2) {

                    postDrawItem(lastTopCell, a);
                }


                n++;

                if (n == 3)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show upperLeftCell with rectInset centered on it (2 cells)
     */
    void showCenteredRectInset() {
        // Two-photo variant 4, the same pattern as showCenteredCircleInset with rectInset as the
        // centred overlay: the newest path fills the inset and the next fills upperLeftCell.
        lowerRow.setVisibility(View.GONE);
        upperLeftCell.setVisibility(View.VISIBLE);
        rectInset.setVisibility(View.VISIBLE);

        // center rectInset inside its parent
        FrameLayout.LayoutParams rectInsetParams = new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        rectInsetParams.gravity = Gravity.CENTER; // centers horizontally and vertically

        rectInset.setLayoutParams(rectInsetParams);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 1) {

                    postDrawItem(upperLeftCell, a);

                } else if (n == 0) {

                    postDrawItem(rectInset, a);
                }

                n++;

                if (n == 2)

                    return;

            }

            System.out.println();
        }
    }

    /**
     * Show firstTopCell, lastBottomCell and firstMiddleCell (3 cells)
     */
    void showThreeCellVertical() {
        // Three-photo variant 7 and rowPosition 36. firstColumn becomes one row holding
        // firstTopCell and firstMiddleCell, and lastColumn the other row holding only
        // lastBottomCell, which shares halfParams with it.
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);

        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        firstColumn.setLayoutParams(fullParams);
        lastColumn.setLayoutParams(halfParams);
        lastBottomCell.setLayoutParams(halfParams);

        // Make the 3 cells visible
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(firstTopCell, a);

                } else if (n == 1) {

                    postDrawItem(lastBottomCell, a);
                } else if (n == 2) {

                    postDrawItem(firstMiddleCell, a);
                }


                n++;

                if (n == 3)

                    return;
            }

            System.out.println();
        }


    }

    /**
     * Show upperLeftCell with hexaInset centered on it (2 cells)
     */
    void showCenteredHexaInset() {
        // Two-photo variant 5, the hexaInset form of showCenteredCircleInset, with the same
        // centred half-screen-width square and fill order.
        lowerRow.setVisibility(View.GONE);
        upperLeftCell.setVisibility(View.VISIBLE);
        hexaInset.setVisibility(View.VISIBLE);

        // center hexaInset inside its parent
        FrameLayout.LayoutParams hexaInsetParams = new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        hexaInsetParams.gravity = Gravity.CENTER; // centers horizontally and vertically

        hexaInset.setLayoutParams(hexaInsetParams);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 1) {

                    postDrawItem(upperLeftCell, a);

                } else if (n == 0) {

                    postDrawItem(hexaInset, a);
                }


                n++;

                if (n == 2)

                    return;

            }

            System.out.println();
        }
    }

    /**
     * Show firstTopCell, lastBottomCell and firstMiddleCell (3 cells, vertical columns)
     */
    void showThreeCellVerticalWide() {
        // Three-photo variant 8 and rowPosition 37. Columns sit side by side: firstColumn stacks
        // firstTopCell and firstMiddleCell with different weights, and lastColumn holds
        // lastBottomCell alone.
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.HORIZONTAL);
        firstColumn.setOrientation(LinearLayout.VERTICAL);

        lastColumn.setOrientation(LinearLayout.VERTICAL);
        middleColumn.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        firstColumn.setLayoutParams(fullParams);
        lastColumn.setLayoutParams(halfParams);
        firstTopCell.setLayoutParams(halfParams);
        // firstMiddleCell receives the same fullParams object as firstColumn and carries its 2f weight inside
        // lastColumn.
        firstMiddleCell.setLayoutParams(fullParams);

        // Make the 3 cells visible
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);


        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(firstTopCell, a);

                } else if (n == 1) {

                    postDrawItem(lastBottomCell, a);
                } else if (n == 2) {

                    postDrawItem(firstMiddleCell, a);
                }


                n++;

                if (n == 3)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show upperLeftCell with fourInset centered on it (2 cells)
     */
    void showCenteredFourInset() {
        // Two-photo variant 6, the fourInset form of showCenteredCircleInset, with the same
        // centred half-screen-width square and fill order.
        lowerRow.setVisibility(View.GONE);
        upperLeftCell.setVisibility(View.VISIBLE);
        fourInset.setVisibility(View.VISIBLE);

        // center fourInset inside its parent
        FrameLayout.LayoutParams fourInsetParams = new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        fourInsetParams.gravity = Gravity.CENTER; // centers horizontally and vertically

        fourInset.setLayoutParams(fourInsetParams);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 1) {

                    postDrawItem(upperLeftCell, a);

                } else if (n == 0) {

                    postDrawItem(fourInset, a);
                }


                n++;

                if (n == 2)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show firstTopCell, lastBottomCell and lastTopCell (3 cells, vertical columns)
     */
    void showThreeCellHorizontalWeighted() {
        // Three-photo variant 9 and rowPosition 38. Columns sit side by side: firstColumn holds
        // only firstTopCell, and lastColumn stacks lastTopCell and lastBottomCell with different
        // weights.
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.HORIZONTAL);
        firstColumn.setOrientation(LinearLayout.VERTICAL);

        lastColumn.setOrientation(LinearLayout.VERTICAL);
        middleColumn.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        firstColumn.setLayoutParams(fullParams);
        lastColumn.setLayoutParams(halfParams);
        lastBottomCell.setLayoutParams(halfParams);
        // lastTopCell shares fullParams with firstColumn, and lastBottomCell shares halfParams with lastColumn. This
        // gives lastTopCell the 2f weight against lastBottomCell's 1f.
        lastTopCell.setLayoutParams(fullParams);

        // Make the 3 cells visible
        firstTopCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(firstTopCell, a);

                } else if (n == 1) {

                    postDrawItem(lastBottomCell, a);
                } else if (n == 2) {

                    postDrawItem(lastTopCell, a);
                }


                n++;

                if (n == 3)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show upperLeftCell with rectInset in its bottom-right corner (2 cells)
     */
    void showBottomRightRectInset() {
        // Two-photo variant 7: the newest path fills rectInset, pinned to a corner of its parent,
        // and the next fills upperLeftCell.
        lowerRow.setVisibility(View.GONE);
        upperLeftCell.setVisibility(View.VISIBLE);
        rectInset.setVisibility(View.VISIBLE);

        // place rectInset in the bottom-right corner of its parent
        FrameLayout.LayoutParams rectInsetParams = new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        // BOTTOM | RIGHT pins the cell to the lower right corner of upperLeftCell's parent. Any
        // margin on other edges has no effect for this gravity.
        rectInsetParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The margin is 10 raw pixels, not scaled by density, so the gap looks smaller on denser
        // screens.
        rectInsetParams.rightMargin = 10;

        rectInset.setLayoutParams(rectInsetParams);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 1) {

                    postDrawItem(upperLeftCell, a);

                } else if (n == 0) {

                    postDrawItem(rectInset, a);
                }


                n++;

                if (n == 2)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show firstTopCell, lastBottomCell and lastTopCell (3 cells, wide right column)
     */
    void showThreeCellHorizontalWeightedWide() {
        // Three-photo variant 10 and rowPosition 39; the cells and fill order match
        // showThreeCellHorizontalWeighted.
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.HORIZONTAL);
        firstColumn.setOrientation(LinearLayout.VERTICAL);

        lastColumn.setOrientation(LinearLayout.VERTICAL);
        middleColumn.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        // Here firstColumn takes 1f and lastColumn 2f, the reverse of showThreeCellHorizontalWeighted.
        // Otherwise the two methods set the same orientations and cell weights.
        firstColumn.setLayoutParams(halfParams);
        lastColumn.setLayoutParams(fullParams);
        lastBottomCell.setLayoutParams(halfParams);
        lastTopCell.setLayoutParams(fullParams);

        // Make the 3 cells visible
        firstTopCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(firstTopCell, a);

                } else if (n == 1) {

                    postDrawItem(lastBottomCell, a);
                } else if (n == 2) {

                    postDrawItem(lastTopCell, a);
                }


                n++;

                if (n == 3)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show upperLeftCell with circleInset in its bottom-right corner (2 cells)
     */
    void showBottomRightCircleInset() {
        // Two-photo variant 8: circleInset takes the same corner position and 10 px right margin
        // as rectInset in showBottomRightRectInset.
        lowerRow.setVisibility(View.GONE);
        upperLeftCell.setVisibility(View.VISIBLE);
        circleInset.setVisibility(View.VISIBLE);

        // place circleInset in the bottom-right corner of its parent
        FrameLayout.LayoutParams circleInsetParams = new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        circleInsetParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        circleInsetParams.rightMargin = 10;

        circleInset.setLayoutParams(circleInsetParams);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 1) {

                    postDrawItem(upperLeftCell, a);

                } else if (n == 0) {

                    postDrawItem(circleInset, a);
                }


                n++;

                if (n == 2)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show firstTopCell, lastBottomCell and firstMiddleCell (3 cells, wide right column)
     */
    void showThreeCellVerticalWeighted() {
        // Three-photo variant 11 and rowPosition 40; the cells and fill order match
        // showThreeCellVerticalWide.
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.HORIZONTAL);
        firstColumn.setOrientation(LinearLayout.VERTICAL);

        lastColumn.setOrientation(LinearLayout.VERTICAL);
        middleColumn.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        // This is the same weight swap as in showThreeCellHorizontalWeightedWide, applied to firstTopCell and
        // firstMiddleCell instead of lastBottomCell and lastTopCell.
        firstColumn.setLayoutParams(halfParams);
        lastColumn.setLayoutParams(fullParams);
        firstTopCell.setLayoutParams(halfParams);
        firstMiddleCell.setLayoutParams(fullParams);

        // Make the 3 cells visible
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);


        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(firstTopCell, a);

                } else if (n == 1) {

                    postDrawItem(lastBottomCell, a);
                } else if (n == 2) {

                    postDrawItem(firstMiddleCell, a);
                }


                n++;

                if (n == 3)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show upperLeftCell with heartInset in its bottom-right corner (2 cells)
     */
    void showBottomRightHeartInset() {
        // Two-photo variant 9, the heartInset form of showBottomRightRectInset, with the same
        // corner gravity and 10 px right margin.
        lowerRow.setVisibility(View.GONE);
        upperLeftCell.setVisibility(View.VISIBLE);
        heartInset.setVisibility(View.VISIBLE);

        // place heartInset in the bottom-right corner of its parent
        FrameLayout.LayoutParams heartInsetParams = new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        heartInsetParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        heartInsetParams.rightMargin = 10;

        heartInset.setLayoutParams(heartInsetParams);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 1) {

                    postDrawItem(upperLeftCell, a);

                } else if (n == 0) {

                    postDrawItem(heartInset, a);
                }


                n++;

                if (n == 2)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show middleTopCell, lastTopCell, lastMiddleCell and lastBottomCell (4 cells)
     */
    void showFourCellsRow() {
        // Four-photo variant 1 and rowPosition 20. middleColumn holds middleTopCell alone and
        // lastColumn stacks lastTopCell, lastMiddleCell and lastBottomCell, which are filled in
        // that order after middleTopCell.
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setOrientation(LinearLayout.VERTICAL);

        lastColumn.setOrientation(LinearLayout.VERTICAL);
        // This layout hides firstColumn and uses middleColumn instead. The middleColumn and lastColumn weights
        // are set below, and middleTopCell is filled first.
        firstColumn.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        // middleColumn and lastColumn take the 1f and 2f weights, the same split given to firstColumn and
        // lastColumn in showThreeCellHorizontal.
        middleColumn.setLayoutParams(halfParams);
        lastColumn.setLayoutParams(fullParams);

        // Make the 4 cells visible
        middleTopCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(middleTopCell, a);

                } else if (n == 1) {

                    postDrawItem(lastTopCell, a);
                } else if (n == 2) {

                    postDrawItem(lastMiddleCell, a);
                } else if (n == 3) {

                    postDrawItem(lastBottomCell, a);
                }

                n++;

                if (n == 4)

                    return;

            }

            System.out.println();
        }
    }

    /**
     * This method calls neither hideThreeColumnCells nor setLayoutParams. It only shows upperLeftCell, upperMiddleCell
     * and lowerLeftCell and fills them, so the visibility and params set by earlier calls stay in place.
     */
    void showThreeStacked() {

        // Three-photo variant 0, also the arrangement onCreate picks for three paths and for
        // rowPosition 3.
        upperLeftCell.setVisibility(View.VISIBLE);
        upperMiddleCell.setVisibility(View.VISIBLE);
        lowerLeftCell.setVisibility(View.VISIBLE);


        int n = 0;
        for (int p = HoardingApplication.getInstance().selectedPaths.size() - 1; p >= 0; p--) {

            if (HoardingApplication.getInstance().selectedPaths.get(p) != null) {

                // Here the newest entry goes to upperLeftCell. That is the reverse of the centred and
                // bottom-right methods, where upperLeftCell gets the second newest.
                if (n == 0) {

                    postDrawItem(upperLeftCell, p);

                } else if (n == 1) {

                    postDrawItem(upperMiddleCell, p);

                } else if (n == 2) {

                    postDrawItem(lowerLeftCell, p);

                }

                n++;

                if (n == 3)
                    return;
            }

            System.out.println();
        }
    }

    /**
     * Show firstTopCell, lastBottomCell, lastTopCell and lastMiddleCell (4 cells)
     */
    void showFourCellsHorizontal() {
        // Four-photo variant 4 and rowPosition 41. The grid stacks two rows: firstColumn with
        // firstTopCell alone, and lastColumn with lastTopCell, lastMiddleCell and lastBottomCell
        // side by side.
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);

        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        firstColumn.setLayoutParams(halfParams);
        lastColumn.setLayoutParams(fullParams);
        firstTopCell.setLayoutParams(halfParams);

        // Make the 4 cells visible
        firstTopCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(firstTopCell, a);

                } else if (n == 1) {

                    postDrawItem(lastBottomCell, a);
                } else if (n == 2) {

                    // lastTopCell is filled before lastMiddleCell, even though lastMiddleCell is made visible first. This
                    // order decides which entries land where.
                    postDrawItem(lastTopCell, a);
                } else if (n == 3) {

                    postDrawItem(lastMiddleCell, a);
                }

                n++;

                if (n == 4)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Like showThreeStacked, this only makes leftTopCell, leftMiddleCell and rightTopCell visible and fills them newest first.
     * Earlier visibility and layout params are left as they were.
     */
    void showThreeInTwoColumns() {

        // Three-photo variant 3 and rowPosition 8; applyMode leaves twoColumnGrid visible for it
        // and hides the other two containers.
        leftTopCell.setVisibility(View.VISIBLE);
        leftMiddleCell.setVisibility(View.VISIBLE);
        rightTopCell.setVisibility(View.VISIBLE);


        int n = 0;
        for (int p = HoardingApplication.getInstance().selectedPaths.size() - 1; p >= 0; p--) {

            if (HoardingApplication.getInstance().selectedPaths.get(p) != null) {

                if (n == 0) {

                    postDrawItem(leftTopCell, p);

                } else if (n == 1) {

                    postDrawItem(leftMiddleCell, p);

                } else if (n == 2) {

                    postDrawItem(rightTopCell, p);

                }

                n++;

                if (n == 3)
                    return;
            }

            System.out.println();
        }

    }

    // Each layout fills its cells with the selected items, newest first.

    void layoutRowOfFour() {

        // Four-photo variant 5 and rowPosition 42. Columns sit side by side; firstColumn shows
        // only firstTopCell, which shares bigCol with it, and lastColumn shows three cells with
        // whatever params they already had.
        hideThreeColumnCells();

        threeColumnGrid.setOrientation(LinearLayout.HORIZONTAL);
        firstColumn.setOrientation(LinearLayout.VERTICAL);
        lastColumn.setOrientation(LinearLayout.VERTICAL);
        middleColumn.setVisibility(View.GONE);


        // Both sizes are MATCH_PARENT. The third argument is the layout weight, 2
        // here against 1 for smallCol, and it only applies inside a LinearLayout parent.
        LinearLayout.LayoutParams bigCol =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2);

        LinearLayout.LayoutParams smallCol =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        firstColumn.setLayoutParams(bigCol);
        lastColumn.setLayoutParams(smallCol);

        firstTopCell.setLayoutParams(bigCol);

        firstTopCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);


        // A second redraw request on top of the one applyMode makes after resetLayout; it does not
        // change which cells receive pictures.
        invalidateAll();
        int drawn = 0;

        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                // The cell is chosen by how many items have been drawn so far, not by the index i:
                // firstTopCell, lastBottomCell, lastTopCell, then lastMiddleCell.
                if (drawn == 0) {
                    postDrawItem(firstTopCell, i);
                } else if (drawn == 1)  postDrawItem(lastBottomCell, i); else if (drawn == 2) {
                    postDrawItem(lastTopCell, i);
                } else if (drawn == 3)  {
                    postDrawItem(lastMiddleCell, i);
                }

                drawn++;

                if (drawn == 4) return;
            }
            System.out.println();
        }
    }

    /**
     * Three-photo variant 17: upperLeftCell and upperMiddleCell plus a centred hexaInset.
     */
    void layoutCenterThreeHexa() {


        // This method does not call hideThreeColumnCells, so any cell left visible by an earlier layout
        // stays visible. Only lowerRow is hidden.
        lowerRow.setVisibility(View.GONE);

        upperLeftCell.setVisibility(View.VISIBLE);
        upperMiddleCell.setVisibility(View.VISIBLE);
        hexaInset.setVisibility(View.VISIBLE);

        // Width and height are half of screenWidth, in pixels, so a screenWidth of 600 gives a centered
        // 300 x 300 cell.
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);

        // Center it
        lp.gravity = Gravity.CENTER;   // centers in FrameLayout
        hexaInset.setLayoutParams(lp);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                // The drawn == 1 branch is tested first, but the mapping depends only on drawn.
                // The newest item goes to upperLeftCell, the second to upperMiddleCell and the third to hexaInset.
                if (drawn == 1) {
                    postDrawItem(upperMiddleCell, i);
                } else if (drawn == 0) {
                    postDrawItem(upperLeftCell, i);
                } else if (drawn == 2) {
                    postDrawItem(hexaInset, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    /**
     * Same as layoutCenterThreeHexa, except the third item goes to a centered circleInset instead of hexaInset.
     */
    void layoutCenterThreeCircle() {


        // Three-photo variant 12; as in layoutCenterThreeHexa, lowerRow is hidden and nothing else
        // is reset.
        lowerRow.setVisibility(View.GONE);

        upperLeftCell.setVisibility(View.VISIBLE);
        upperMiddleCell.setVisibility(View.VISIBLE);
        circleInset.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);

        // Center it
        lp.gravity = Gravity.CENTER;   // centers in FrameLayout
        circleInset.setLayoutParams(lp);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 1) {
                    postDrawItem(upperMiddleCell, i);
                } else if (drawn == 0) {
                    postDrawItem(upperLeftCell, i);
                } else if (drawn == 2) {
                    postDrawItem(circleInset, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    /**
     * Four-photo variant 6 and rowPosition 43: the same cells, params and fill order as
     * layoutRowOfFour, but the grid stacks rows and each row lays its cells side by side, and
     * there is no extra invalidateAll.
     */
    void layoutRowOfFourReversed() {


        hideThreeColumnCells();

        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);

        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setVisibility(View.GONE);


        LinearLayout.LayoutParams bigCol =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2);

        LinearLayout.LayoutParams smallCol =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        firstColumn.setLayoutParams(bigCol);
        lastColumn.setLayoutParams(smallCol);

        firstTopCell.setLayoutParams(bigCol);

        firstTopCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);


        int drawn = 0;

        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(firstTopCell, i);
                } else if (drawn == 1) {
                    postDrawItem(lastBottomCell, i);
                } else if (drawn == 2) {
                    postDrawItem(lastTopCell, i);
                } else if (drawn == 3)  {
                    postDrawItem(lastMiddleCell, i);
                }

                drawn++;

                if (drawn == 4) return;
            }
            System.out.println();
        }
    }

    /**
     * Same as layoutCenterThreeHexa, except the third item goes to rectInset, which is shorter than it
     * is wide.
     */
    void layoutCenterThreeLowered() {


        // Three-photo variant 13: upperLeftCell, upperMiddleCell and a centred rectInset that is
        // shorter than it is wide.
        lowerRow.setVisibility(View.GONE);

        upperLeftCell.setVisibility(View.VISIBLE);
        upperMiddleCell.setVisibility(View.VISIBLE);
        rectInset.setVisibility(View.VISIBLE);

        // The height is 60 pixels less than the width, so a screenWidth of 600 gives 300 x 240. Below
        // a screenWidth of 120 the height turns negative, and the values -1 and -2 would be read as
        // MATCH_PARENT and WRAP_CONTENT.
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(screenWidth / 2, (screenWidth / 2) - 60);

        // Center it
        lp.gravity = Gravity.CENTER;   // centers in FrameLayout
        rectInset.setLayoutParams(lp);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 1) {
                    postDrawItem(upperMiddleCell, i);
                } else if (drawn == 0) {
                    postDrawItem(upperLeftCell, i);
                } else if (drawn == 2) {
                    postDrawItem(rectInset, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    /**
     * firstTopCell and lastBottomCell get weight 1, while firstMiddleCell and lastTopCell get weight 2. The draw order is firstTopCell, lastBottomCell, lastTopCell,
     * firstMiddleCell, so the fourth newest item goes to firstMiddleCell.
     */
    void layoutFourGrid() {
        // Four-photo variant 7 and rowPosition 44. applyMode sets narrowTopBottomMargins before
        // calling it, so its tiles get the narrower top and bottom margins.
        hideThreeColumnCells();

        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setVisibility(View.GONE);

        LinearLayout.LayoutParams smallRow =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams bigRow =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        // firstColumn, lastColumn, firstTopCell and lastBottomCell all hold the same smallRow
        // object, and firstMiddleCell and lastTopCell share bigRow; editing either object later
        // changes every view that holds it.
        firstColumn.setLayoutParams(smallRow);
        lastColumn.setLayoutParams(smallRow);

        firstTopCell.setLayoutParams(smallRow);
        firstMiddleCell.setLayoutParams(bigRow);

        lastBottomCell.setLayoutParams(smallRow);
        lastTopCell.setLayoutParams(bigRow);

        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(firstTopCell, i);
                } else if (drawn == 1) {
                    postDrawItem(lastBottomCell, i);
                } else if (drawn == 2) {
                    postDrawItem(lastTopCell, i);
                } else if (drawn == 3) {
                    postDrawItem(firstMiddleCell, i);
                }

                drawn++;

                if (drawn == 4) return;
            }
            System.out.println();
        }
    }

    /**
     * Same as layoutCenterThreeHexa, except the third item goes to a centered fourInset.
     */
    void layoutCenterThreeFour() {


        // Three-photo variant 14: upperLeftCell, upperMiddleCell and a centred fourInset.
        lowerRow.setVisibility(View.GONE);

        upperLeftCell.setVisibility(View.VISIBLE);
        upperMiddleCell.setVisibility(View.VISIBLE);
        fourInset.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);

        // Center it
        lp.gravity = Gravity.CENTER;   // centers in FrameLayout
        fourInset.setLayoutParams(lp);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 1) {
                    postDrawItem(upperMiddleCell, i);
                } else if (drawn == 0) {
                    postDrawItem(upperLeftCell, i);
                } else if (drawn == 2) {
                    postDrawItem(fourInset, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    /**
     * Differs from layoutFourGrid only in cell weights: firstTopCell gets 2 and the other three get 1.
     * The draw order is unchanged.
     */
    void layoutFourGridAlt() {
        // Four-photo variant 8 and rowPosition 45, also drawn with narrowTopBottomMargins set by
        // applyMode.
        hideThreeColumnCells();

        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setVisibility(View.GONE);

        LinearLayout.LayoutParams smallRow =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams bigRow =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        firstColumn.setLayoutParams(smallRow);
        lastColumn.setLayoutParams(smallRow);

        firstTopCell.setLayoutParams(bigRow);
        firstMiddleCell.setLayoutParams(smallRow);

        lastBottomCell.setLayoutParams(smallRow);
        lastTopCell.setLayoutParams(smallRow);

        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);

        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(firstTopCell, i);
                } else if (drawn == 1) {
                    postDrawItem(lastBottomCell, i);
                } else if (drawn == 2) {
                    postDrawItem(lastTopCell, i);
                } else if (drawn == 3) {
                    postDrawItem(firstMiddleCell, i);
                }

                drawn++;

                if (drawn == 4) return;
            }
            System.out.println();
        }
    }

    /**
     * Unlike layoutCenterThreeHexa, lowerRow is not hidden and hideThreeColumnCells is not called, so both keep
     * the state left by the previous layout.
     */
    void layoutCenterThreeHeart() {


        // Three-photo variant 15. Here the second path goes to lowerLeftCell rather than
        // upperMiddleCell, and the third to the centred heartInset.
        upperLeftCell.setVisibility(View.VISIBLE);
        lowerLeftCell.setVisibility(View.VISIBLE);
        heartInset.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);

        // Center it
        lp.gravity = Gravity.CENTER;   // centers in FrameLayout
        heartInset.setLayoutParams(lp);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 1) {
                    postDrawItem(lowerLeftCell, i);
                } else if (drawn == 0) {
                    postDrawItem(upperLeftCell, i);
                } else if (drawn == 2) {
                    postDrawItem(heartInset, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    /**
     * Differs from layoutFourGrid only in cell weights: firstMiddleCell and lastBottomCell get 2, while firstTopCell and
     * lastTopCell get 1.
     */
    void layoutFourGridAltTwo() {
        // Four-photo variant 9 and rowPosition 46, drawn with narrowTopBottomMargins set.
        hideThreeColumnCells();

        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setVisibility(View.GONE);

        LinearLayout.LayoutParams smallRow =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams bigRow =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        firstColumn.setLayoutParams(smallRow);
        lastColumn.setLayoutParams(smallRow);

        firstTopCell.setLayoutParams(smallRow);
        firstMiddleCell.setLayoutParams(bigRow);
        lastBottomCell.setLayoutParams(bigRow);

        lastTopCell.setLayoutParams(smallRow);

        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);

        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(firstTopCell, i);
                } else if (drawn == 1) {
                    postDrawItem(lastBottomCell, i);
                } else if (drawn == 2) {
                    postDrawItem(lastTopCell, i);
                } else if (drawn == 3) {
                    postDrawItem(firstMiddleCell, i);
                }

                drawn++;

                if (drawn == 4) return;
            }
            System.out.println();
        }
    }


    /**
     * Same as layoutCenterThreeHeart, except the third item goes to a centered circleInset. lowerRow is left
     * as it was.
     */
    void layoutCenterThreeCircleAlt() {

        // Three-photo variant 16: upperLeftCell, lowerLeftCell and a centred circleInset, in that
        // fill order.
        upperLeftCell.setVisibility(View.VISIBLE);
        lowerLeftCell.setVisibility(View.VISIBLE);
        circleInset.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);

        // Center it
        lp.gravity = Gravity.CENTER;   // centers in FrameLayout
        circleInset.setLayoutParams(lp);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 1) {
                    postDrawItem(lowerLeftCell, i);
                } else if (drawn == 0) {
                    postDrawItem(upperLeftCell, i);
                } else if (drawn == 2) {
                    postDrawItem(circleInset, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    /**
     * Uses the same cell weights as layoutFourGrid, but lastColumn gets weight 2 instead of 1.
     */
    void layoutFourGridAltThree() {
        // Four-photo variant 10 and rowPosition 47, drawn with narrowTopBottomMargins set.
        hideThreeColumnCells();

        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setVisibility(View.GONE);

        LinearLayout.LayoutParams smallRow =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams bigRow =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        firstColumn.setLayoutParams(smallRow);
        lastColumn.setLayoutParams(bigRow);

        firstTopCell.setLayoutParams(smallRow);
        firstMiddleCell.setLayoutParams(bigRow);

        lastBottomCell.setLayoutParams(smallRow);
        lastTopCell.setLayoutParams(bigRow);

        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(firstTopCell, i);
                } else if (drawn == 1) {
                    postDrawItem(lastBottomCell, i);
                } else if (drawn == 2) {
                    postDrawItem(lastTopCell, i);
                } else if (drawn == 3) {
                    postDrawItem(firstMiddleCell, i);
                }

                drawn++;

                if (drawn == 4) return;
            }
            System.out.println();
        }
    }


    /**
     * Same as layoutCenterThreeHeart, except the third item goes to the shorter rectInset. lowerRow is left
     * as it was.
     */
    void layoutCenterThreeLoweredAlt() {


        // Three-photo variant 18. The inset is 60 px shorter than it is wide, as in
        // layoutCenterThreeLowered.
        upperLeftCell.setVisibility(View.VISIBLE);
        lowerLeftCell.setVisibility(View.VISIBLE);
        rectInset.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(screenWidth / 2, (screenWidth / 2) - 60);

        // Center it
        lp.gravity = Gravity.CENTER;   // centers in FrameLayout
        rectInset.setLayoutParams(lp);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 1) {
                    postDrawItem(lowerLeftCell, i);
                } else if (drawn == 0) {
                    postDrawItem(upperLeftCell, i);
                } else if (drawn == 2) {
                    postDrawItem(rectInset, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    /**
     * Shows five cells, but only firstColumn, lastColumn, firstTopCell and firstMiddleCell get new params. lastBottomCell, lastMiddleCell
     * and lastTopCell keep whatever params an earlier layout gave them. The draw order is firstTopCell, lastBottomCell, firstMiddleCell, lastTopCell, lastMiddleCell.
     */
    void layoutFiveCells() {
        hideThreeColumnCells();

        // Five-photo variant 1 and rowPosition 23. No orientation is set, so through applyMode the
        // grid keeps resetLayout's side-by-side columns with vertically stacked cells.
        middleColumn.setVisibility(View.GONE);

        LinearLayout.LayoutParams small =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);


        LinearLayout.LayoutParams big =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2);

        // sizes
        firstColumn.setLayoutParams(small);
        lastColumn.setLayoutParams(big);

        firstTopCell.setLayoutParams(small);
        firstMiddleCell.setLayoutParams(small);

        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(firstTopCell, i);
                } else if (drawn == 1) {
                    postDrawItem(lastBottomCell, i);
                } else if (drawn == 2) {
                    postDrawItem(firstMiddleCell, i);
                } else if (drawn == 3) {
                    postDrawItem(lastTopCell, i);
                } else if (drawn == 4) {
                    postDrawItem(lastMiddleCell, i);
                }

                drawn++;

                if (drawn == 5) return;
            }
            System.out.println();
        }

    }


    /**
     * Calls neither hideThreeColumnCells nor setLayoutParams, so sizes and other visible cells carry over
     * from the previous layout. Items are drawn newest first into upperLeftCell, lowerMiddleCell,
     * then lowerLeftCell.
     */
    void layoutBottomThree() {

        // Three-photo variant 1 and rowPosition 4.
        upperLeftCell.setVisibility(View.VISIBLE);
        lowerMiddleCell.setVisibility(View.VISIBLE);
        lowerLeftCell.setVisibility(View.VISIBLE);

        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(upperLeftCell, i);
                } else if (drawn == 1) {
                    postDrawItem(lowerMiddleCell, i);
                } else if (drawn == 2) {
                    postDrawItem(lowerLeftCell, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }


    /**
     * Same sizing, visibility and draw order as layoutFiveCells.
     */
    void layoutFiveCellsAlt() {
        // Five-photo variant 3 and rowPosition 25, while layoutFiveCells is variant 1. It builds
        // its own params objects, so it can be changed without affecting layoutFiveCells.
        hideThreeColumnCells();

        middleColumn.setVisibility(View.GONE);

        LinearLayout.LayoutParams small =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        LinearLayout.LayoutParams big =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2);


        firstColumn.setLayoutParams(small);
        lastColumn.setLayoutParams(big);

        firstTopCell.setLayoutParams(small);
        firstMiddleCell.setLayoutParams(small);

        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);

        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(firstTopCell, i);
                } else if (drawn == 1) {
                    postDrawItem(lastBottomCell, i);
                } else if (drawn == 2) {
                    postDrawItem(firstMiddleCell, i);
                } else if (drawn == 3) {
                    postDrawItem(lastTopCell, i);
                } else if (drawn == 4) {
                    postDrawItem(lastMiddleCell, i);
                }

                drawn++;

                if (drawn == 5) return;
            }
            System.out.println();
        }

    }


    /**
     * Fills leftTopCell, rightMiddleCell, then rightTopCell, newest first. No other cell's visibility or size is touched.
     */
    void layoutTopThree() {
        // Three-photo variant 4 and rowPosition 9, drawn in twoColumnGrid.
        leftTopCell.setVisibility(View.VISIBLE);
        rightMiddleCell.setVisibility(View.VISIBLE);

        rightTopCell.setVisibility(View.VISIBLE);

        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(leftTopCell, i);
                } else if (drawn == 1) {
                    postDrawItem(rightMiddleCell, i);
                } else if (drawn == 2) {
                    postDrawItem(rightTopCell, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    /**
     * Five-image layout. It hides every cell, collapses middleColumn, then shows firstTopCell, firstMiddleCell, lastBottomCell,
     * lastMiddleCell and lastTopCell. The newest image goes to firstTopCell, then lastBottomCell, firstMiddleCell, lastTopCell and lastMiddleCell.
     */
    void arrangeFiveFramesA() {
        // Five-photo variant 4 and rowPosition 26.
        hideThreeColumnCells();
        middleColumn.setVisibility(View.GONE);

        LinearLayout.LayoutParams defaultLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);


        // Weight 2 against lastColumn's weight 1 gives the two rows unequal shares of threeColumnGrid.
        // Variants C and D use 1 and 1 for an even split.
        firstColumn.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
        lastColumn.setLayoutParams(defaultLP);

        firstTopCell.setLayoutParams(defaultLP);
        firstMiddleCell.setLayoutParams(defaultLP);

        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);

        // Fill the cells with the selected images, newest first
        FrameLayout targetCell;
        int slot = 0;
        // postDrawItem only queues work, so this whole walk ends before any cell is drawn;
        // drawScaledBitmap later reads selectedPaths again by the index passed here.
        int lastPathIndex = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = lastPathIndex; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0) {
                    targetCell = firstTopCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 1) {
                    targetCell = lastBottomCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 2) {
                    targetCell = firstMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 3) {
                    targetCell = lastTopCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 4) {
                    targetCell = lastMiddleCell;
                    postDrawItem(targetCell, i);
                }
                slot++;
                if (slot == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * Unlike the five-frame arrangements, this does not call hideThreeColumnCells first, so any cell made
     * visible earlier stays visible. Images go to upperLeftCell, lowerMiddleCell, upperMiddleCell and lowerLeftCell, newest
     * first, and at most four are drawn.
     */
    void arrangeFourFramesA() {
        // Four-photo variant 0, also the arrangement onCreate picks for four paths and for
        // rowPosition 5.
        upperLeftCell.setVisibility(View.VISIBLE);
        lowerMiddleCell.setVisibility(View.VISIBLE);
        upperMiddleCell.setVisibility(View.VISIBLE);
        lowerLeftCell.setVisibility(View.VISIBLE);

        FrameLayout targetCell;
        int slot = 0;
        int lastPathIndex = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = lastPathIndex; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0) {
                    targetCell = upperLeftCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 1) {
                    targetCell = lowerMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 2) {
                    targetCell = upperMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 3) {
                    targetCell = lowerLeftCell;
                    postDrawItem(targetCell, i);
                }
                slot++;
                if (slot == 4) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * As arrangeFiveFramesA, but firstBottomCell is shown instead of lastTopCell, and lastBottomCell and lastMiddleCell get the
     * equal weights instead of firstTopCell and firstMiddleCell. Fill order is firstTopCell, lastBottomCell, firstMiddleCell, firstBottomCell, lastMiddleCell.
     */
    void arrangeFiveFramesB() {
        // Five-photo variant 5 and rowPosition 27.
        hideThreeColumnCells();
        middleColumn.setVisibility(View.GONE);

        LinearLayout.LayoutParams defaultLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        firstColumn.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
        lastColumn.setLayoutParams(defaultLP);

        lastBottomCell.setLayoutParams(defaultLP);
        lastMiddleCell.setLayoutParams(defaultLP);

        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);

        FrameLayout targetCell;
        int slot = 0;
        int lastPathIndex = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = lastPathIndex; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0) {
                    targetCell = firstTopCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 1) {
                    targetCell = lastBottomCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 2) {
                    targetCell = firstMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 3) {
                    targetCell = firstBottomCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 4) {
                    targetCell = lastMiddleCell;
                    postDrawItem(targetCell, i);
                }
                slot++;
                if (slot == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * Shows upperLeftCell, lowerMiddleCell, upperMiddleCell and lowerLeftCell plus a half-size hexaInset. The fifth-newest image
     * goes to hexaInset. Cells shown earlier are not hidden first.
     */
    void arrangeFourCenterA() {
        // Five-photo variant 12. applyMode leaves only twoRowGrid visible for it, and resetLayout
        // has hidden the other cells beforehand.
        upperLeftCell.setVisibility(View.VISIBLE);
        lowerMiddleCell.setVisibility(View.VISIBLE);
        upperMiddleCell.setVisibility(View.VISIBLE);
        lowerLeftCell.setVisibility(View.VISIBLE);
        hexaInset.setVisibility(View.VISIBLE);

        // Half of screenWidth by integer division, centred in the parent frame: a screenWidth of 601
        // gives a 300 by 300 cell. While screenWidth is still 0 the centre cell has no size and its
        // image cannot show.
        FrameLayout.LayoutParams centerCellLP = new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        centerCellLP.gravity = Gravity.CENTER;
        hexaInset.setLayoutParams(centerCellLP);

        FrameLayout targetCell;
        int slot = 0;
        int lastPathIndex = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = lastPathIndex; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0) {
                    targetCell = upperLeftCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 1) {
                    targetCell = lowerMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 2) {
                    targetCell = upperMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 3) {
                    targetCell = lowerLeftCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 4) {
                    targetCell = hexaInset;
                    postDrawItem(targetCell, i);
                }
                slot++;
                if (slot == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * Opens GridFolders with from=addimage using startActivity, not for a result, so
     * onActivityResult is not involved when that screen returns.
     */
    public void addImage(View view) {
        Intent intent = new Intent(this, GridFolders.class);
        intent.putExtra("from", "addimage");
        startActivity(intent);
    }

    public void addtext(View view) {
        // Passes the static textMaxWidth and rootLayout, so the dialog sees the last values stored
        // by any instance of this activity.
        HoardingUtils.showTextDialog(true, this, typeface, textMaxWidth, rootLayout, textColor);
    }

    /**
     * Clears ImageScaler's locked and saving flags, then opens the FramesGrid picker; allGrids
     * below does exactly the same.
     */
    public void allGridShpes(View view) {
        ImageScaler.isLocked = false;
        ImageScaler.isSaving = false;
        startActivity(new Intent(this, FramesGrid.class));
    }

    public void allGrids(View view) {
        ImageScaler.isLocked = false;
        ImageScaler.isSaving = false;
        startActivity(new Intent(this, FramesGrid.class));
    }

    /**
     * As arrangeFiveFramesA, except firstColumn and lastColumn are weighted equally.
     */
    void arrangeFiveFramesC() {
        // Five-photo variant 6 and rowPosition 28.
        hideThreeColumnCells();
        middleColumn.setVisibility(View.GONE);

        LinearLayout.LayoutParams defaultLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        // columnParams holds the same values as defaultLP but is a separate object, so firstColumn
        // does not share params with lastColumn and the two first cells.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        firstColumn.setLayoutParams(columnParams);
        lastColumn.setLayoutParams(defaultLP);

        firstTopCell.setLayoutParams(defaultLP);
        firstMiddleCell.setLayoutParams(defaultLP);

        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);

        FrameLayout targetCell;
        int slot = 0;
        int lastPathIndex = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = lastPathIndex; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0) {
                    targetCell = firstTopCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 1) {
                    targetCell = lastBottomCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 2) {
                    targetCell = firstMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 3) {
                    targetCell = lastTopCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 4) {
                    targetCell = lastMiddleCell;
                    postDrawItem(targetCell, i);
                }
                slot++;
                if (slot == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * As arrangeFourCenterA, with heartInset as the half-size centred cell.
     */
    void arrangeFourCenterB() {
        // Five-photo variant 13, using heartInset as the centred fifth cell.
        upperLeftCell.setVisibility(View.VISIBLE);
        lowerMiddleCell.setVisibility(View.VISIBLE);
        upperMiddleCell.setVisibility(View.VISIBLE);
        lowerLeftCell.setVisibility(View.VISIBLE);
        heartInset.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams centerCellLP = new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        centerCellLP.gravity = Gravity.CENTER;
        heartInset.setLayoutParams(centerCellLP);

        FrameLayout targetCell;
        int slot = 0;
        int lastPathIndex = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = lastPathIndex; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0) {
                    targetCell = upperLeftCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 1) {
                    targetCell = lowerMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 2) {
                    targetCell = upperMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 3) {
                    targetCell = lowerLeftCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 4) {
                    targetCell = heartInset;
                    postDrawItem(targetCell, i);
                }
                slot++;
                if (slot == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * Opens BlendCollage on top of this screen.
     */
    public void blendCollage(View view) {
        startActivity(new Intent(this, BlendCollage.class));
    }

    /**
     * As arrangeFiveFramesB, except firstColumn and lastColumn are weighted equally.
     */
    void arrangeFiveFramesD() {
        // Five-photo variant 7 and rowPosition 29.
        hideThreeColumnCells();
        middleColumn.setVisibility(View.GONE);

        LinearLayout.LayoutParams defaultLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        firstColumn.setLayoutParams(columnParams);
        lastColumn.setLayoutParams(defaultLP);

        lastBottomCell.setLayoutParams(defaultLP);
        lastMiddleCell.setLayoutParams(defaultLP);

        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);

        FrameLayout targetCell;
        int slot = 0;
        int lastPathIndex = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = lastPathIndex; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0) {
                    targetCell = firstTopCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 1) {
                    targetCell = lastBottomCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 2) {
                    targetCell = firstMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 3) {
                    targetCell = firstBottomCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 4) {
                    targetCell = lastMiddleCell;
                    postDrawItem(targetCell, i);
                }
                slot++;
                if (slot == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * As arrangeFourCenterA, with circleInset as the half-size centred cell.
     */
    void arrangeFourCenterC() {
        // Five-photo variant 14, using circleInset as the centred fifth cell.
        upperLeftCell.setVisibility(View.VISIBLE);
        lowerMiddleCell.setVisibility(View.VISIBLE);
        upperMiddleCell.setVisibility(View.VISIBLE);
        lowerLeftCell.setVisibility(View.VISIBLE);
        circleInset.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams centerCellLP = new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        centerCellLP.gravity = Gravity.CENTER;
        circleInset.setLayoutParams(centerCellLP);

        FrameLayout targetCell;
        int slot = 0;
        int lastPathIndex = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = lastPathIndex; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0) {
                    targetCell = upperLeftCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 1) {
                    targetCell = lowerMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 2) {
                    targetCell = upperMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 3) {
                    targetCell = lowerLeftCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 4) {
                    targetCell = circleInset;
                    postDrawItem(targetCell, i);
                }
                slot++;
                if (slot == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * Closes one overlay per call, checked in a fixed order: back panel, colour slider, then the
     * frame, grid and shape panels. Only the first visible one is hidden, so if several are open it takes
     * repeated calls.
     */
    public void cancelBack(View view) {
        if (backPanel.getVisibility() == View.VISIBLE) {
            backPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backPanel.setVisibility(View.GONE);
            // Cancelling the back panel repaints backWhole with the first palette entry, dropping
            // any colour or pattern chosen in the panel.
            backWhole.setBackgroundColor(ImageScaler.patternPalette[0]);
        } else if (colorSlider.getVisibility() == View.VISIBLE) {
            colorSlider.setVisibility(View.GONE);
        } else if (framePanel.getVisibility() == View.VISIBLE) {
            framePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            framePanel.setVisibility(View.GONE);
            // Cancelling the frame panel also clears frameImage's background.
            frameImage.setBackgroundColor(Color.TRANSPARENT);
        } else if (gridPanel.getVisibility() == View.VISIBLE) {
            gridPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            gridPanel.setVisibility(View.GONE);
        } else if (shapePanel.getVisibility() == View.VISIBLE) {
            shapePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            shapePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Same check order as cancelBack, but it leaves backWhole and frameImage as they are.
     */
    public void cancelBackGrid(View view) {
        if (backPanel.getVisibility() == View.VISIBLE) {
            backPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backPanel.setVisibility(View.GONE);
        } else if (colorSlider.getVisibility() == View.VISIBLE) {
            colorSlider.setVisibility(View.GONE);
        } else if (framePanel.getVisibility() == View.VISIBLE) {
            framePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            framePanel.setVisibility(View.GONE);
        } else if (gridPanel.getVisibility() == View.VISIBLE) {
            gridPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            gridPanel.setVisibility(View.GONE);
        } else if (shapePanel.getVisibility() == View.VISIBLE) {
            shapePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            shapePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Same check order and effect as cancelBackGrid.
     */
    public void cancelBackShape(View view) {
        if (backPanel.getVisibility() == View.VISIBLE) {
            backPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backPanel.setVisibility(View.GONE);
        } else if (colorSlider.getVisibility() == View.VISIBLE) {
            colorSlider.setVisibility(View.GONE);
        } else if (framePanel.getVisibility() == View.VISIBLE) {
            framePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            framePanel.setVisibility(View.GONE);
        } else if (gridPanel.getVisibility() == View.VISIBLE) {
            gridPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            gridPanel.setVisibility(View.GONE);
        } else if (shapePanel.getVisibility() == View.VISIBLE) {
            shapePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            shapePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Vertical form of arrangeFiveFramesA. threeColumnGrid lays out vertically while firstColumn and
     * lastColumn place their children side by side, all with equal weights. Cells and fill order
     * match arrangeFiveFramesA.
     */
    void arrangeFiveFramesVertical() {
        // Five-photo variant 8 and rowPosition 30.
        hideThreeColumnCells();

        // The other arrangements in this class never set these orientations back. After a vertical
        // layout, threeColumnGrid stays vertical until something else changes it.
        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);

        middleColumn.setVisibility(View.GONE);

        LinearLayout.LayoutParams defaultLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        firstColumn.setLayoutParams(defaultLP);
        lastColumn.setLayoutParams(columnParams);

        firstTopCell.setLayoutParams(defaultLP);
        firstMiddleCell.setLayoutParams(defaultLP);

        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);

        FrameLayout targetCell;
        int slot = 0;
        int lastPathIndex = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = lastPathIndex; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0) {
                    targetCell = firstTopCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 1) {
                    targetCell = lastBottomCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 2) {
                    targetCell = firstMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 3) {
                    targetCell = lastTopCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 4) {
                    targetCell = lastMiddleCell;
                    postDrawItem(targetCell, i);
                }
                slot++;
                if (slot == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * As arrangeFourCenterA, with fourInset as the half-size centred cell.
     */
    void arrangeFourCenterD() {
        // Five-photo variant 15, using fourInset as the centred fifth cell.
        upperLeftCell.setVisibility(View.VISIBLE);
        lowerMiddleCell.setVisibility(View.VISIBLE);
        upperMiddleCell.setVisibility(View.VISIBLE);
        lowerLeftCell.setVisibility(View.VISIBLE);
        fourInset.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams centerCellLP = new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        centerCellLP.gravity = Gravity.CENTER;
        fourInset.setLayoutParams(centerCellLP);

        FrameLayout targetCell;
        int slot = 0;
        int lastPathIndex = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = lastPathIndex; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0) {
                    targetCell = upperLeftCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 1) {
                    targetCell = lowerMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 2) {
                    targetCell = upperMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 3) {
                    targetCell = lowerLeftCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 4) {
                    targetCell = fourInset;
                    postDrawItem(targetCell, i);
                }
                slot++;
                if (slot == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * Same check order as cancelBack, but it keeps backWhole's colour and frameImage's
     * background, so a choice made in the panel stays.
     */
    public void doneBack(View view) {
        if (backPanel.getVisibility() == View.VISIBLE) {
            backPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backPanel.setVisibility(View.GONE);
        } else if (colorSlider.getVisibility() == View.VISIBLE) {
            colorSlider.setVisibility(View.GONE);
        } else if (framePanel.getVisibility() == View.VISIBLE) {
            framePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            framePanel.setVisibility(View.GONE);
        } else if (gridPanel.getVisibility() == View.VISIBLE) {
            gridPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            gridPanel.setVisibility(View.GONE);
        } else if (shapePanel.getVisibility() == View.VISIBLE) {
            shapePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            shapePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Five-photo variant 9 and rowPosition 31: arrangeFiveFramesB's cells and fill order, with the
     * rows stacked and firstColumn and lastColumn weighted equally. lastBottomCell and
     * lastMiddleCell share defaultLP with firstColumn.
     */
    void arrangeFiveFramesVerticalB() {
        hideThreeColumnCells();

        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);

        middleColumn.setVisibility(View.GONE);

        LinearLayout.LayoutParams defaultLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        firstColumn.setLayoutParams(defaultLP);
        lastColumn.setLayoutParams(columnParams);

        lastBottomCell.setLayoutParams(defaultLP);
        lastMiddleCell.setLayoutParams(defaultLP);
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);

        FrameLayout targetCell;
        int slot = 0;
        int lastPathIndex = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = lastPathIndex; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (slot == 0) {
                    targetCell = firstTopCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 1) {
                    targetCell = lastBottomCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 2) {
                    targetCell = firstMiddleCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 3) {
                    targetCell = firstBottomCell;
                    postDrawItem(targetCell, i);
                } else if (slot == 4) {
                    targetCell = lastMiddleCell;
                    postDrawItem(targetCell, i);
                }
                slot++;
                if (slot == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }


    /**
     * Five-cell arrangement around a centred fourInset. It does not call hideThreeColumnCells, so cells left
     * visible by an earlier arrangement stay visible.
     */
    void layoutCenteredFive() {
        // Five-photo variant 16.
        upperLeftCell.setVisibility(View.VISIBLE);
        lowerMiddleCell.setVisibility(View.VISIBLE);
        upperMiddleCell.setVisibility(View.VISIBLE);
        lowerLeftCell.setVisibility(View.VISIBLE);
        fourInset.setVisibility(View.VISIBLE);

        // Center fourInset
        FrameLayout.LayoutParams fourInsetParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
        // The params just built use the full screenWidth for both sides, twice the size
        // arrangeFourCenterD gives the same inset.
        fourInsetParams.gravity = Gravity.CENTER; // Center in parent
        // FrameLayout.LayoutParams only takes effect when fourInset's parent is a FrameLayout. Setting
        // it replaces any params an earlier arrangement gave fourInset.
        fourInset.setLayoutParams(fourInsetParams);


        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            // The path is read only to skip null entries; postDrawItem receives the index, and the
            // path is looked up again when the cell is drawn.
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(upperLeftCell, i);
                } else if (imageCount == 1) {
                    postDrawItem(lowerMiddleCell, i);
                } else if (imageCount == 2) {
                    postDrawItem(upperMiddleCell, i);
                } else if (imageCount == 3) {
                    postDrawItem(lowerLeftCell, i);
                } else if (imageCount == 4) {
                    postDrawItem(fourInset, i);
                }
                imageCount++;
                // stop once all 5 cells are filled
                if (imageCount == 5) {
                    break;
                }
            }
            System.out.println();
        }

    }


    /**
     * Five cells in two rows: firstTopCell and firstMiddleCell share one row, and lastBottomCell, lastTopCell and lastMiddleCell share the
     * other.
     */
    void layoutFiveSplit() {
        // Five-photo variant 10 and rowPosition 32.
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setVisibility(View.GONE);
        LinearLayout.LayoutParams doubleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        LinearLayout.LayoutParams singleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        // The same doubleWeight instance is given to firstColumn, firstTopCell and firstMiddleCell. Changing a field on it
        // later changes all three.
        firstColumn.setLayoutParams(doubleWeight);
        lastColumn.setLayoutParams(singleWeight);
        firstTopCell.setLayoutParams(doubleWeight);
        firstMiddleCell.setLayoutParams(doubleWeight);
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(firstTopCell, i);
                } else if (imageCount == 1) {
                    postDrawItem(lastBottomCell, i);
                } else if (imageCount == 2) {
                    postDrawItem(firstMiddleCell, i);
                } else if (imageCount == 3) {
                    postDrawItem(lastTopCell, i);
                } else if (imageCount == 4) {
                    postDrawItem(lastMiddleCell, i);
                }
                imageCount++;
                // stop once all 5 cells are filled
                if (imageCount == 5) {
                    break;
                }

            }
            System.out.println();
        }

    }

    /**
     * Three-cell arrangement with the lower row removed. Like layoutCenteredFive, it leaves other
     * cells' visibility as an earlier arrangement set it.
     */
    void layoutThreeSplit() {

        // Three-photo variant 2 and rowPosition 6: lowerRow is hidden and the three upper cells
        // are filled, upperLeftCell first, then upperMiddleCell and upperRightCell.
        lowerRow.setVisibility(View.GONE);

        upperLeftCell.setVisibility(View.VISIBLE);
        upperMiddleCell.setVisibility(View.VISIBLE);
        upperRightCell.setVisibility(View.VISIBLE);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(upperLeftCell, i);
                } else if (imageCount == 1) {
                    postDrawItem(upperMiddleCell, i);
                } else if (imageCount == 2) {
                    postDrawItem(upperRightCell, i);
                }
                imageCount++;
                // stop once all 3 cells are filled
                if (imageCount == 3) {
                    break;
                }
            }
            System.out.println();
        }

    }

    /**
     * Same structure as layoutFiveSplit but with the row weights swapped. firstBottomCell is used in place
     * of lastTopCell, and lastBottomCell and lastMiddleCell get the 1f params.
     */
    void layoutFiveAlt() {


        // Five-photo variant 11 and rowPosition 33.
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setVisibility(View.GONE);
        LinearLayout.LayoutParams singleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        LinearLayout.LayoutParams doubleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        firstColumn.setLayoutParams(singleWeight);
        lastColumn.setLayoutParams(doubleWeight);
        lastBottomCell.setLayoutParams(singleWeight);
        lastMiddleCell.setLayoutParams(singleWeight);
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(firstTopCell, i);
                } else if (imageCount == 1) {
                    postDrawItem(lastBottomCell, i);
                } else if (imageCount == 2) {
                    postDrawItem(firstMiddleCell, i);
                } else if (imageCount == 3) {
                    postDrawItem(firstBottomCell, i);
                } else if (imageCount == 4) {
                    postDrawItem(lastMiddleCell, i);
                }
                imageCount++;
                // stop once all 5 cells are filled
                if (imageCount == 5) {
                    break;
                }
            }
            System.out.println();
        }

    }


    /**
     * Three-cell arrangement that hides rightColumn and fills leftTopCell, leftMiddleCell and leftBottomCell. It does not
     * reset other cells first.
     */
    void layoutThreeAlt() {


        // Three-photo variant 5 and rowPosition 10. resetLayout makes rightColumn visible again on
        // the next rebuild, and layoutBottomCells also shows it itself.
        rightColumn.setVisibility(View.GONE);

        leftTopCell.setVisibility(View.VISIBLE);
        leftMiddleCell.setVisibility(View.VISIBLE);
        leftBottomCell.setVisibility(View.VISIBLE);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(leftTopCell, i);
                } else if (imageCount == 1) {
                    postDrawItem(leftMiddleCell, i);
                } else if (imageCount == 2) {
                    postDrawItem(leftBottomCell, i);
                }

                imageCount++;
                // stop once all 3 cells are filled
                if (imageCount == 3) {
                    break;
                }

            }
            System.out.println();
        }

    }

    /**
     * Click handler that toggles gridPanel. The View argument is not read.
     */
    public void grid(View view) {
        // The other panels are closed first, so gridPanel never opens on top of them.
        if (framePanel.getVisibility() == View.VISIBLE) {
            framePanel.setVisibility(View.GONE);


        }if(backPanel.getVisibility()==View.VISIBLE){
            backPanel.setVisibility(View.GONE);
        }if(shapePanel.getVisibility()==View.VISIBLE){
            shapePanel.setVisibility(View.GONE);
        }
        // The toggle tests for GONE, the state the close handlers set, and plays the grow or hide
        // animation to match; colorSlider is not touched here.
        if (gridPanel.getVisibility() == View.GONE) {
            gridPanel.startAnimation(HoardingUtils.loadGrowAnimation(this));
            gridPanel.setVisibility(View.VISIBLE);
        } else {
            gridPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            gridPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows HoardingUtils' info dialog; the View argument is not read.
     */
    public void guideLine(View view) {
        HoardingUtils.showInfoDialog(this);
    }

    /**
     * Six-cell arrangement with a horizontal outer container. middleColumn and lastColumn are columns,
     * and extraCellRow lays its children side by side.
     */
    void layoutSixWide() {

        hideThreeColumnCells();
        // Six-photo variant 2 and rowPosition 34. firstColumn is removed, so middleColumn and
        // lastColumn share the grid.
        firstColumn.setVisibility(View.GONE);

        middleColumn.setVisibility(View.VISIBLE);
        lastColumn.setVisibility(View.VISIBLE);
        // Turning the outer container horizontal puts middleColumn and lastColumn next to each other
        // instead of stacked.
        threeColumnGrid.setOrientation(LinearLayout.HORIZONTAL);
        extraCellRow.setVisibility(View.VISIBLE);

        middleColumn.setOrientation(LinearLayout.VERTICAL);
        extraCellRow.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.VERTICAL);
        extraCellRow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams singleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        LinearLayout.LayoutParams doubleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        middleColumn.setLayoutParams(singleWeight);
        lastColumn.setLayoutParams(doubleWeight);
        middleTopCell.setLayoutParams(singleWeight);
        middleExtraCell.setLayoutParams(doubleWeight);
        middleTopCell.setVisibility(View.VISIBLE);
        middleExtraCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(middleTopCell, i);
                } else if (imageCount == 1) {
                    postDrawItem(lastBottomCell, i);
                } else if (imageCount == 2) {
                    postDrawItem(lastMiddleCell, i);
                } else if (imageCount == 3) {
                    postDrawItem(lastTopCell, i);
                } else if (imageCount == 4) {
                    // extraRowFirstCell and extraRowSecondCell are not made visible here; they
                    // show because resetLayout leaves both visible and extraCellRow was shown
                    // above.
                    postDrawItem(extraRowFirstCell, i);
                } else if (imageCount == 5) {
                    postDrawItem(extraRowSecondCell, i);
                }
                imageCount++;
                // stop once all 6 cells are filled
                if (imageCount == 6) {
                    break;
                }

            }
            System.out.println();
        }
    }

    /**
     * Six cells in three equal rows. Within rows, firstTopCell and lastMiddleCell get 2f, which makes them the
     * narrower cell of their pair.
     */
    void layoutSixMixed() {


        // Six-photo variant 5, drawn with narrowTopBottomMargins set. Each row holds two cells:
        // firstTopCell with firstMiddleCell, middleTopCell with middleBottomCell, and lastTopCell
        // with lastMiddleCell.
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams singleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        LinearLayout.LayoutParams doubleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        // All three rows get the same singleWeight params, so each row takes an equal third of the
        // container.
        firstColumn.setLayoutParams(singleWeight);
        lastColumn.setLayoutParams(singleWeight);
        middleColumn.setLayoutParams(singleWeight);

        firstTopCell.setVisibility(View.VISIBLE);
        firstTopCell.setLayoutParams(doubleWeight);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setLayoutParams(singleWeight);
        middleTopCell.setVisibility(View.VISIBLE);
        middleTopCell.setLayoutParams(singleWeight);
        middleBottomCell.setVisibility(View.VISIBLE);
        middleBottomCell.setLayoutParams(singleWeight);
        lastTopCell.setVisibility(View.VISIBLE);
        lastTopCell.setLayoutParams(singleWeight);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setLayoutParams(doubleWeight);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(firstTopCell, i);
                } else if (imageCount == 1) {
                    postDrawItem(middleTopCell, i);
                } else if (imageCount == 2) {
                    postDrawItem(firstMiddleCell, i);
                } else if (imageCount == 3) {
                    postDrawItem(middleBottomCell, i);
                } else if (imageCount == 4) {
                    postDrawItem(lastMiddleCell, i);
                } else if (imageCount == 5) {
                    postDrawItem(lastTopCell, i);
                }
                imageCount++;

                if (imageCount == 6) {
                    break;
                }

            }
            System.out.println();
        }
    }

    /**
     * Back-style handler. It closes only the first open panel in this order: backPanel,
     * colorSlider, framePanel, gridPanel, shapePanel. A second panel needs a second
     * call.
     */
    public void hide(View view) {
        if (backPanel.getVisibility() == View.VISIBLE) {
            backPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backPanel.setVisibility(View.GONE);
        } else if (colorSlider.getVisibility() == View.VISIBLE) {
            colorSlider.setVisibility(View.GONE);
        } else if (framePanel.getVisibility() == View.VISIBLE) {
            framePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            framePanel.setVisibility(View.GONE);

        } else if (gridPanel.getVisibility() == View.VISIBLE) {
            gridPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            gridPanel.setVisibility(View.GONE);

        }
        else if (shapePanel.getVisibility() == View.VISIBLE) {
            shapePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            shapePanel.setVisibility(View.GONE);

        }
    }

    /**
     * Six-cell arrangement that removes lastColumn and shows extraCellRow. firstColumn gets 2f and middleColumn
     * gets 1f.
     */
    void layoutSixBottom() {
        // Six-photo variant 3 and rowPosition 54. No orientation is set, so through applyMode
        // firstColumn and middleColumn keep resetLayout's side-by-side columns with vertically
        // stacked cells.
        hideThreeColumnCells();
        lastColumn.setVisibility(View.GONE);

        extraCellRow.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams singleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        LinearLayout.LayoutParams doubleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        middleColumn.setLayoutParams(singleWeight);
        firstColumn.setLayoutParams(doubleWeight);
        middleTopCell.setLayoutParams(singleWeight);
        middleExtraCell.setLayoutParams(doubleWeight);
        middleTopCell.setVisibility(View.VISIBLE);
        middleExtraCell.setVisibility(View.VISIBLE);
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(middleTopCell, i);
                } else if (imageCount == 1) {
                    postDrawItem(firstTopCell, i);
                } else if (imageCount == 2) {
                    // The third and sixth paths go to the two extra-row cells, which show only
                    // because resetLayout left them visible.
                    postDrawItem(extraRowFirstCell, i);
                } else if (imageCount == 3) {
                    postDrawItem(firstMiddleCell, i);
                } else if (imageCount == 4) {
                    postDrawItem(firstBottomCell, i);
                } else if (imageCount == 5) {
                    postDrawItem(extraRowSecondCell, i);
                }
                imageCount++;
                // stop once all 6 cells are filled
                if (imageCount == 6) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * Same three equal rows as layoutSixMixed, except lastTopCell takes 2f and lastMiddleCell takes 1f in their
     * shared row.
     */
    void layoutSixMixedB() {


        // Six-photo variant 6, drawn with narrowTopBottomMargins set.
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams singleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        LinearLayout.LayoutParams doubleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        firstColumn.setLayoutParams(singleWeight);
        lastColumn.setLayoutParams(singleWeight);
        middleColumn.setLayoutParams(singleWeight);
        firstTopCell.setVisibility(View.VISIBLE);
        firstTopCell.setLayoutParams(doubleWeight);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setLayoutParams(singleWeight);
        middleTopCell.setVisibility(View.VISIBLE);
        middleTopCell.setLayoutParams(singleWeight);
        middleBottomCell.setVisibility(View.VISIBLE);
        middleBottomCell.setLayoutParams(singleWeight);
        lastTopCell.setVisibility(View.VISIBLE);
        lastTopCell.setLayoutParams(doubleWeight);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setLayoutParams(singleWeight);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(firstTopCell, i);
                } else if (imageCount == 1) {
                    postDrawItem(middleTopCell, i);
                } else if (imageCount == 2) {
                    postDrawItem(firstMiddleCell, i);
                } else if (imageCount == 3) {
                    postDrawItem(middleBottomCell, i);
                } else if (imageCount == 4) {
                    postDrawItem(lastMiddleCell, i);
                } else if (imageCount == 5) {
                    postDrawItem(lastTopCell, i);
                }
                imageCount++;
                if (imageCount == 6) {
                    break;
                }
            }
            System.out.println();
        }
    }


    /**
     * Variant of layoutSixBottom where middleBottomCell is shown and filled first in place of middleTopCell.
     */
    void layoutSixBottomB() {
        // Six-photo variant 4 and rowPosition 55. middleTopCell still gets new params but stays
        // hidden, and middleBottomCell is shown and filled first in its place.
        hideThreeColumnCells();

        lastColumn.setVisibility(View.GONE);

        extraCellRow.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams singleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        LinearLayout.LayoutParams doubleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        middleColumn.setLayoutParams(singleWeight);
        firstColumn.setLayoutParams(doubleWeight);
        middleTopCell.setLayoutParams(singleWeight);
        middleExtraCell.setLayoutParams(doubleWeight);
        middleBottomCell.setVisibility(View.VISIBLE);
        middleExtraCell.setVisibility(View.VISIBLE);
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(middleBottomCell, i);
                } else if (imageCount == 1) {
                    postDrawItem(firstTopCell, i);
                } else if (imageCount == 2) {
                    postDrawItem(extraRowFirstCell, i);
                } else if (imageCount == 3) {
                    postDrawItem(firstMiddleCell, i);
                } else if (imageCount == 4) {
                    postDrawItem(firstBottomCell, i);
                } else if (imageCount == 5) {
                    postDrawItem(extraRowSecondCell, i);
                }
                imageCount++;
                // stop once all 6 cells are filled
                if (imageCount == 6) {
                    break;
                }

            }
            System.out.println();
        }
    }

    /**
     * Same three equal rows again, but firstTopCell, middleTopCell and lastTopCell all take 2f. This makes each of them
     * the narrower member of its row.
     */
    void layoutSixMixedC() {
        // Six-photo variant 7, drawn with narrowTopBottomMargins set.
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams singleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        LinearLayout.LayoutParams doubleWeight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        firstColumn.setLayoutParams(singleWeight);
        lastColumn.setLayoutParams(singleWeight);
        middleColumn.setLayoutParams(singleWeight);

        firstTopCell.setVisibility(View.VISIBLE);
        firstTopCell.setLayoutParams(doubleWeight);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setLayoutParams(singleWeight);
        middleTopCell.setVisibility(View.VISIBLE);
        middleTopCell.setLayoutParams(doubleWeight);
        middleBottomCell.setVisibility(View.VISIBLE);
        middleBottomCell.setLayoutParams(singleWeight);
        lastTopCell.setVisibility(View.VISIBLE);
        lastTopCell.setLayoutParams(doubleWeight);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setLayoutParams(singleWeight);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(firstTopCell, i);
                } else if (imageCount == 1) {
                    postDrawItem(middleTopCell, i);
                } else if (imageCount == 2) {
                    postDrawItem(firstMiddleCell, i);
                } else if (imageCount == 3) {
                    postDrawItem(middleBottomCell, i);
                } else if (imageCount == 4) {
                    postDrawItem(lastMiddleCell, i);
                } else if (imageCount == 5) {
                    postDrawItem(lastTopCell, i);
                }
                imageCount++;
                if (imageCount == 6) {
                    break;
                }
            }
            System.out.println();
        }
    }


    /**
     * Seven cells. Every cell keeps the LayoutParams it already had from the layout file or an
     * earlier arrangement.
     */
    void layoutSevenSlots() {
        // Seven-photo variant 2 and rowPosition 48. middleExtraCell is shown and filled third,
        // even though resetLayout hides it on every rebuild.
        hideThreeColumnCells();
        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setOrientation(LinearLayout.HORIZONTAL);
        firstTopCell.setVisibility(View.VISIBLE);

        middleBottomCell.setVisibility(View.VISIBLE);

        middleExtraCell.setVisibility(View.VISIBLE);

        middleTopCell.setVisibility(View.VISIBLE);

        lastBottomCell.setVisibility(View.VISIBLE);

        lastMiddleCell.setVisibility(View.VISIBLE);

        lastTopCell.setVisibility(View.VISIBLE);

        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(firstTopCell, i);
                } else if (imageCount == 1) {
                    postDrawItem(lastBottomCell, i);
                } else if (imageCount == 2) {
                    postDrawItem(middleExtraCell, i);
                } else if (imageCount == 3) {
                    postDrawItem(lastTopCell, i);
                } else if (imageCount == 4) {
                    postDrawItem(lastMiddleCell, i);
                } else if (imageCount == 5) {
                    postDrawItem(middleTopCell, i);
                } else if (imageCount == 6) {
                    postDrawItem(middleBottomCell, i);
                }
                imageCount++;
                if (imageCount == 7) {
                    break;
                }

            }
            System.out.println();
        }
    }

    /**
     * Six-photo variant 8, drawn with narrowTopBottomMargins set. The three rows have equal
     * weight, and in each pair one cell takes weight 2: firstMiddleCell, middleTopCell and
     * lastMiddleCell.
     */
    void arrangeSixCells() {
        hideThreeColumnCells();

        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams singleWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout.LayoutParams doubleWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);

        firstColumn.setLayoutParams(singleWeight);
        lastColumn.setLayoutParams(singleWeight);
        middleColumn.setLayoutParams(singleWeight);

        firstTopCell.setVisibility(View.VISIBLE);
        firstTopCell.setLayoutParams(singleWeight);

        firstMiddleCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setLayoutParams(doubleWeight);

        middleTopCell.setVisibility(View.VISIBLE);
        middleTopCell.setLayoutParams(doubleWeight);

        middleBottomCell.setVisibility(View.VISIBLE);
        middleBottomCell.setLayoutParams(singleWeight);

        lastTopCell.setVisibility(View.VISIBLE);
        lastTopCell.setLayoutParams(singleWeight);

        lastMiddleCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setLayoutParams(doubleWeight);

        // Paths are taken from the end of the list backwards, skipping null entries, and fill the
        // cells in a fixed order. Given [a, null, b], firstTopCell gets index 2 and middleTopCell gets index 0.
        // With fewer non-null paths than cells, the later cells stay visible but empty. The loop
        // ends after six cells are filled or when the list runs out; an empty list draws nothing.
        int entryIndex = HoardingApplication.getInstance().selectedPaths.size();
        int visibleCount = 0;

        entryIndex--;

        // The while loop walks the list the same way as the for loops elsewhere, newest first; the
        // index moves down at the end of each pass.
        while (true) {
            if (entryIndex < 0) {
                return;
            }

            if (HoardingApplication.getInstance().selectedPaths.get(entryIndex) != null) {
                if (visibleCount == 0) {
                    postDrawItem(firstTopCell, entryIndex);
                } else if (visibleCount == 1) {
                    postDrawItem(middleTopCell, entryIndex);
                } else if (visibleCount == 2) {
                    postDrawItem(firstMiddleCell, entryIndex);
                } else if (visibleCount == 3) {
                    postDrawItem(middleBottomCell, entryIndex);
                } else if (visibleCount == 4) {
                    postDrawItem(lastMiddleCell, entryIndex);
                } else if (visibleCount == 5) {
                    postDrawItem(lastTopCell, entryIndex);
                }

                visibleCount++;
                if (visibleCount == 6) {
                    return;
                }
            }
            System.out.println();
            entryIndex--;
        }
    }

    /**
     * Seven-photo variant 3 and rowPosition 49. No params are set, so through applyMode the cells
     * keep resetLayout's weight 1; centreCell and middleBottomCell stay hidden.
     */
    void arrangeSevenCells() {
        hideThreeColumnCells();

        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setOrientation(LinearLayout.HORIZONTAL);

        firstTopCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        middleTopCell.setVisibility(View.VISIBLE);

        lastBottomCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);

        // Works like the six-cell walk, but stops after seven non-null paths, with firstBottomCell filled
        // last.
        int index = HoardingApplication.getInstance().selectedPaths.size();
        int count = 0;

        index--;
        while (true) {
            if (index < 0) {
                return;
            }

            // A null entry only moves the index down; count, and so the next cell to fill, stays
            // the same.
            if (HoardingApplication.getInstance().selectedPaths.get(index) == null) {
                System.out.println();
                index--;
            } else {
                if (count == 0) {
                    postDrawItem(firstTopCell, index);
                } else if (count == 1) {
                    postDrawItem(lastBottomCell, index);
                } else if (count == 2) {
                    postDrawItem(firstMiddleCell, index);
                } else if (count == 3) {
                    postDrawItem(lastTopCell, index);
                } else if (count == 4) {
                    postDrawItem(lastMiddleCell, index);
                } else if (count == 5) {
                    postDrawItem(middleTopCell, index);
                } else {
                    if (count != 6) {
                        break;
                    }
                    postDrawItem(firstBottomCell, index);
                }

                count++;
                if (count == 7) {
                    return;
                }
                System.out.println();
                index--;
            }
        }
    }

    /**
     * Places one picture in a cell. The tile's id is its selectedPaths index, and a PosterSlot
     * records bitmap, tile, container and index in ImageScaler.frameItems, which the quick action
     * menu searches by that id. The container is emptied before the tile is added, so drawing a
     * cell again leaves only the newest tile, plus a ShapeView overlay when a shape is active.
     */
    public void addTileView(Bitmap tileBitmap, boolean keepContainer, View cell, int pathIndex, int tileHeight, int tileWidth) {
        View overlay = null;

        // When keepContainer is true, cell is not used and the tile goes into whatever container
        // ImageScaler.frameContainer already holds.
        if (!keepContainer) {
            ImageScaler.frameContainer = (FrameLayout) cell;
        }
        System.out.println();
        System.gc();

        ClickListenerGroup tileClicks = new ClickListenerGroup();
        // This fixed size lasts only until the wrap-content params further down replace it.
        FrameLayout.LayoutParams tileParams = new FrameLayout.LayoutParams(tileWidth, tileHeight);
        currentTile = new GridBitmapView(this, tileBitmap);
        currentTile.setLayoutParams(tileParams);
        currentTile.setId(pathIndex);

        PosterSlot posterSlot = new PosterSlot();
        posterSlot.bitmap = tileBitmap;
        posterSlot.view = currentTile;
        posterSlot.container = ImageScaler.frameContainer;
        posterSlot.index = pathIndex;
        // Entries are appended on every draw. onCreate, onActivityResult and onResume clear the
        // list and other rebuilds do not, and the menu's lookups stop at the first entry whose
        // index matches.
        ImageScaler.frameItems.add(posterSlot);

        clickCount = 0;

        currentTile.setOnClickListener(tileClicks);
        // a double tap within 250 ms opens the quick action menu for the tile
        tileClicks.addListener(new View.OnClickListener() {

            // Example: the first tap makes clickCount 1 and schedules a reset after 250 ms; a
            // second tap before then makes it 2, shows the menu on the tapped tile and resets the
            // count. A second tap after the reset counts as a first tap again.
            public void onClick(final View view) {
                clickCount++;
                // A new Handler is made per tap on the main thread, so the reset runs on that
                // thread too.
                Handler handler = new Handler();
                final Runnable resetTaps = new Runnable() {
                    public void run() {
                        clickCount = 0;
                    }
                };

                if (clickCount == 1) {
                    handler.postDelayed(resetTaps, 250L);
                } else if (clickCount == 2) {
                    // layoutView tells the menu's item handler which tile was tapped; its id is
                    // the path index.
                    ImageScaler.layoutView = view;
                    quickActionMenu.show(view);
                    quickActionMenu.setAnimationStyle(3);
                    clickCount = 0;
                }
            }
        });

        // These wrap-content params replace the fixed tileWidth by tileHeight size set above.
        // The same params object is then given to the overlay as well.
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        currentTile.setLayoutParams(overlayParams);

        int[] containerLocation = new int[2];
        ImageScaler.frameContainer.getLocationOnScreen(containerLocation);
        int containerX = containerLocation[0];
        int containerY = containerLocation[1];

        // nextInt(11) gives 0 to 10, so borderWidth is 2 to 12. It is passed to ShapeView only
        // when shapeIndex is 1.
        int borderWidth = new Random().nextInt(11) + 2;
        int widthDiff = 0;

        // pickerOpened is set by shape clicks, colour clicks with a shape active, the outline
        // checkbox and changeOutlineColor, and a layout pick clears it and sets shapeIndex to 0.
        // Choosing a layout therefore draws plain tiles.
        if (HoardingApplication.getInstance().pickerOpened) {
            // Shape 2 on a container wider than it is tall squares it with equal side margins: a
            // 600x400 container gets 100 on each side, leaving 400x400. The margins apply only if
            // the container's params support them.
            if (ImageScaler.shapeIndex == 2) {
                int containerHeight;
                int containerWidth = ImageScaler.frameContainer.getWidth();

                if (containerWidth > (containerHeight = ImageScaler.frameContainer.getHeight())) {
                    widthDiff = (containerWidth - containerHeight) / 2;
                    setViewMargins(ImageScaler.frameContainer, widthDiff, 0, widthDiff, 0);

                    System.out.print(ImageScaler.frameContainer.getWidth());
                }
            }

            // Shape 1 passes the random borderWidth as its third argument; every other shape
            // passes shapeIndex there. Both receive cropIndex, the last picked palette index, and
            // the container's position on screen.
            if (ImageScaler.shapeIndex == 1) {
                overlay = new ShapeView(this, ImageScaler.cropIndex, borderWidth, containerX, containerY);
            } else {
                overlay = new ShapeView(this, ImageScaler.cropIndex, ImageScaler.shapeIndex, containerX, containerY);
            }

            overlay.setLayoutParams(overlayParams);
            overlay.invalidate();
            dynamicViews.add((ShapeView) overlay);
        }

        // Removes any earlier tile and overlay from this cell before the new tile is added.
        ImageScaler.frameContainer.removeAllViews();
        float pixelScale = getResources().getDisplayMetrics().density;
        // Both values are truncated: at density 2.0 they are 1 and 1 px, at density 3.0 they are 1
        // and 2 px, and at density 1.0 both are 0.
        int baseMargin = (int) (0.6d * pixelScale);
        int extraMargin = (int) (0.7d * pixelScale);

        ImageScaler.frameContainer.addView(currentTile);

        int rightMargin;
        int bottomMargin;
        // Margins apply only to tiles with no shape or a tagged container. With the narrowTopBottomMargins flag set,
        // left and right get extraMargin and top and bottom get baseMargin; otherwise all four get
        // extraMargin. A shaped tile instead gets its overlay on top and zero margins, except the
        // square shape's centring side margins.
        if (ImageScaler.shapeIndex == 0 || ImageScaler.frameContainer.getTag() != null) {
            if (narrowTopBottomMargins) {
                rightMargin = extraMargin;
                bottomMargin = baseMargin;
            } else {
                baseMargin = extraMargin;
                rightMargin = extraMargin;
                bottomMargin = extraMargin;
            }
        } else {
            // The overlay is added only in this branch, so a tagged container never shows its
            // overlay even when one was built.
            if (overlay != null) {
                ImageScaler.frameContainer.addView(overlay);
            }
            baseMargin = 0;
            extraMargin = widthDiff;
            rightMargin = widthDiff;
            bottomMargin = 0;
        }

        // Arguments are left, top, right, bottom. With the flag set that is extra, base, extra,
        // base; for a shaped tile it is widthDiff, 0, widthDiff, 0, which repeats the square-shape
        // margins set above.
        setViewMargins(ImageScaler.frameContainer, extraMargin, baseMargin, rightMargin, bottomMargin);
        HoardingUtils.onTileAdded();
    }

    /**
     * Seven-photo variant 4 and rowPosition 50. middleTopCell and lastTopCell share one weight-1
     * object and centreCell and lastMiddleCell one weight-2 object; the three first cells keep
     * their earlier params.
     */
    void arrangeSevenCellsAlt() {
        hideThreeColumnCells();

        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams doubleWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);
        LinearLayout.LayoutParams singleWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        middleTopCell.setLayoutParams(singleWeight);
        centreCell.setLayoutParams(doubleWeight);
        lastTopCell.setLayoutParams(singleWeight);
        lastMiddleCell.setLayoutParams(doubleWeight);

        firstTopCell.setVisibility(View.VISIBLE);

        firstBottomCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);

        middleTopCell.setVisibility(View.VISIBLE);
        centreCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);

        lastTopCell.setVisibility(View.VISIBLE);

        // Same backward walk as arrangeSevenCells, with centreCell in place of lastBottomCell.
        int index = HoardingApplication.getInstance().selectedPaths.size();
        int count = 0;

        index--;
        while (true) {
            if (index < 0) {
                return;
            }

            if (HoardingApplication.getInstance().selectedPaths.get(index) == null) {
                System.out.println();
                index--;
            } else {
                if (count == 0) {
                    postDrawItem(firstTopCell, index);
                } else if (count == 1) {
                    postDrawItem(centreCell, index);
                } else if (count == 2) {
                    postDrawItem(firstMiddleCell, index);
                } else if (count == 3) {
                    postDrawItem(lastTopCell, index);
                } else if (count == 4) {
                    postDrawItem(lastMiddleCell, index);
                } else if (count == 5) {
                    postDrawItem(middleTopCell, index);
                } else {
                    if (count != 6) {
                        break;
                    }
                    postDrawItem(firstBottomCell, index);
                }

                count++;
                if (count == 7) {
                    return;
                }
                System.out.println();
                index--;
            }
        }
    }

    /**
     * Six-photo variant 9, drawn with narrowTopBottomMargins set. Every column and visible cell
     * shares one weight-1 params object.
     */
    void arrangeSixCellsWide() {
        hideThreeColumnCells();

        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams singleWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        firstColumn.setLayoutParams(singleWeight);
        lastColumn.setLayoutParams(singleWeight);
        middleColumn.setLayoutParams(singleWeight);

        firstTopCell.setVisibility(View.VISIBLE);
        firstTopCell.setLayoutParams(singleWeight);

        middleBottomCell.setVisibility(View.VISIBLE);
        middleBottomCell.setLayoutParams(singleWeight);

        middleTopCell.setVisibility(View.VISIBLE);
        middleTopCell.setLayoutParams(singleWeight);

        extraCellRow.setVisibility(View.VISIBLE);
        centreCell.setVisibility(View.VISIBLE);
        centreCell.setLayoutParams(singleWeight);

        // hideThreeColumnCells does not reset extraRowFirstCell, extraRowSecondCell or extraCellRow, so this layout sets them itself.
        extraRowSecondCell.setVisibility(View.GONE);
        // extraRowFirstCell is shown and given weight 1, but it is not among the six cells the
        // walk below fills.
        extraRowFirstCell.setVisibility(View.VISIBLE);
        extraRowFirstCell.setLayoutParams(singleWeight);

        lastTopCell.setVisibility(View.VISIBLE);
        lastTopCell.setLayoutParams(singleWeight);

        lastMiddleCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setLayoutParams(singleWeight);

        // Backward walk that fills six cells in this order: firstTopCell, middleTopCell, middleBottomCell, centreCell,
        // lastMiddleCell, lastTopCell.
        int index = HoardingApplication.getInstance().selectedPaths.size();
        int count = 0;

        index--;
        while (true) {
            if (index < 0) {
                return;
            }

            if (HoardingApplication.getInstance().selectedPaths.get(index) == null) {
                System.out.println();
                index--;
            } else {
                if (count == 0) {
                    postDrawItem(firstTopCell, index);
                } else if (count == 1) {
                    postDrawItem(middleTopCell, index);
                } else if (count == 2) {
                    postDrawItem(middleBottomCell, index);
                } else if (count == 3) {
                    postDrawItem(centreCell, index);
                } else if (count == 4) {
                    postDrawItem(lastMiddleCell, index);
                } else if (count == 5) {
                    postDrawItem(lastTopCell, index);
                }

                count++;
                if (count == 6) {
                    return;
                }
                System.out.println();
                index--;
            }
        }
    }

    /**
     * Seven-photo variant 5 and rowPosition 51. The middle and last cells share one weight-2
     * object, so within each of those rows the two shown cells carry equal weights.
     */
    void arrangeSevenCellsTall() {
        hideThreeColumnCells();

        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams doubleWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);

        middleTopCell.setLayoutParams(doubleWeight);
        centreCell.setLayoutParams(doubleWeight);
        lastTopCell.setLayoutParams(doubleWeight);
        lastMiddleCell.setLayoutParams(doubleWeight);

        firstTopCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        middleTopCell.setVisibility(View.VISIBLE);
        centreCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);

        int index = HoardingApplication.getInstance().selectedPaths.size();
        int count = 0;

        index--;
        while (true) {
            if (index < 0) {
                return;
            }

            if (HoardingApplication.getInstance().selectedPaths.get(index) == null) {
                System.out.println();
                index--;
            } else {
                if (count == 0) {
                    postDrawItem(firstTopCell, index);
                } else if (count == 1) {
                    postDrawItem(centreCell, index);
                } else if (count == 2) {
                    postDrawItem(firstMiddleCell, index);
                } else if (count == 3) {
                    postDrawItem(lastTopCell, index);
                } else if (count == 4) {
                    postDrawItem(lastMiddleCell, index);
                } else if (count == 5) {
                    postDrawItem(middleTopCell, index);
                } else {
                    if (count != 6) {
                        break;
                    }
                    postDrawItem(firstBottomCell, index);
                }

                count++;
                if (count == 7) {
                    return;
                }
                System.out.println();
                index--;
            }
        }
    }

    /**
     * Unlike the other layouts, this one does not call hideThreeColumnCells first, so optional cells shown
     * earlier stay visible.
     */
    void showRootCells() {
        // Six-photo variant 0, and onCreate's choice for six paths. It shows lowerRow and six
        // cells and fills them in the order upperLeftCell, lowerMiddleCell, upperMiddleCell,
        // upperRightCell, lowerRightCell, lowerLeftCell.
        lowerRow.setVisibility(View.VISIBLE);
        upperLeftCell.setVisibility(View.VISIBLE);
        lowerMiddleCell.setVisibility(View.VISIBLE);
        upperRightCell.setVisibility(View.VISIBLE);
        lowerLeftCell.setVisibility(View.VISIBLE);
        upperMiddleCell.setVisibility(View.VISIBLE);
        lowerRightCell.setVisibility(View.VISIBLE);

        int index = HoardingApplication.getInstance().selectedPaths.size();
        int count = 0;

        index--;
        while (true) {
            if (index < 0) {
                return;
            }

            if (HoardingApplication.getInstance().selectedPaths.get(index) == null) {
                System.out.println();
                index--;
            } else {
                if (count == 0) {
                    postDrawItem(upperLeftCell, index);
                } else if (count == 1) {
                    postDrawItem(lowerMiddleCell, index);
                } else if (count == 2) {
                    postDrawItem(upperMiddleCell, index);
                } else if (count == 3) {
                    postDrawItem(upperRightCell, index);
                } else if (count == 4) {
                    postDrawItem(lowerRightCell, index);
                } else if (count == 5) {
                    postDrawItem(lowerLeftCell, index);
                }

                count++;
                if (count == 6) {
                    return;
                }
                System.out.println();
                index--;
            }
        }
    }

    /**
     * This resets only the nine optional cells. The root cells, extraRowFirstCell, extraRowSecondCell and extraCellRow keep
     * whatever visibility an earlier layout gave them.
     */
    void hideThreeColumnCells() {
        firstTopCell.setVisibility(View.GONE);
        firstMiddleCell.setVisibility(View.GONE);
        firstBottomCell.setVisibility(View.GONE);
        middleTopCell.setVisibility(View.GONE);
        centreCell.setVisibility(View.GONE);
        middleBottomCell.setVisibility(View.GONE);
        lastTopCell.setVisibility(View.GONE);
        lastMiddleCell.setVisibility(View.GONE);
        lastBottomCell.setVisibility(View.GONE);
    }

    /**
     * Seven-photo variant 6 and rowPosition 52. firstTopCell and lastMiddleCell take weight 2
     * against their row partners, while firstBottomCell and lastBottomCell stay hidden.
     */
    void arrangeSevenCellsBorder() {
        LinearLayout.LayoutParams singleWeight;

        hideThreeColumnCells();

        threeColumnGrid.setOrientation(LinearLayout.VERTICAL);
        firstColumn.setOrientation(LinearLayout.HORIZONTAL);
        lastColumn.setOrientation(LinearLayout.HORIZONTAL);
        middleColumn.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams doubleWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);
        singleWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        firstTopCell.setLayoutParams(doubleWeight);
        firstMiddleCell.setLayoutParams(singleWeight);
        lastTopCell.setLayoutParams(singleWeight);
        lastMiddleCell.setLayoutParams(doubleWeight);

        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);

        middleTopCell.setVisibility(View.VISIBLE);
        centreCell.setVisibility(View.VISIBLE);
        middleBottomCell.setVisibility(View.VISIBLE);

        lastMiddleCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);

        // Seven-cell backward walk that ends with middleBottomCell as the seventh cell.
        int index = HoardingApplication.getInstance().selectedPaths.size();
        int count = 0;

        index--;
        while (true) {
            if (index < 0) {
                return;
            }

            if (HoardingApplication.getInstance().selectedPaths.get(index) == null) {
                System.out.println();
                index--;
            } else {
                if (count == 0) {
                    postDrawItem(firstTopCell, index);
                } else if (count == 1) {
                    postDrawItem(centreCell, index);
                } else if (count == 2) {
                    postDrawItem(firstMiddleCell, index);
                } else if (count == 3) {
                    postDrawItem(lastTopCell, index);
                } else if (count == 4) {
                    postDrawItem(lastMiddleCell, index);
                } else if (count == 5) {
                    postDrawItem(middleTopCell, index);
                } else {
                    if (count != 6) {
                        break;
                    }
                    postDrawItem(middleBottomCell, index);
                }

                count++;
                if (count == 7) {
                    return;
                }
                System.out.println();
                index--;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only results for requestCode that carry data. The picked path replaces the entry
        // at ImageScaler.lastIndex, which the menu's change item recorded before opening the
        // gallery.
        if (requestCode == this.requestCode && data != null) {
            selectedPath = data.getStringExtra("Key");
            HoardingApplication.getInstance().imageUri = Uri.fromFile(new File(selectedPath));
            ImageScaler.currentPath = selectedPath;
            ImageScaler.isPreviewing = true;
            HoardingApplication.getInstance().selectedPaths.set(ImageScaler.lastIndex, selectedPath);
            // Scaled bitmaps are dropped so every cell is scaled again by the rebuild below.
            cacheEntries.clear();

            // Decodes the new picture while isPreviewing is true, so loadScaledBitmap takes its
            // replacement branch for the thumbnail at lastIndex.
            loadScaledBitmap(HoardingApplication.getInstance().selectedPaths.get(ImageScaler.lastIndex));
            // frameItems is emptied so the rebuild records fresh tiles.
            ImageScaler.frameItems.clear();

            applyMode(HoardingApplication.getInstance().selectedIndex, ImageScaler.pageIndex);
            // The rebuild's own loads run later from posted runnables, after isPreviewing is false
            // again, so they take the ordinary cache branch.
            ImageScaler.isPreviewing = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the first open panel, in the same order as hide, and stops. Only when every
        // panel is closed does it leave: directly if built is set, and through showBackDialog
        // otherwise.
        if (backPanel.getVisibility() == View.VISIBLE) {
            backPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backPanel.setVisibility(View.GONE);
            return;
        }
        if (colorSlider.getVisibility() == View.VISIBLE) {
            colorSlider.setVisibility(View.GONE);
            return;
        }
        if (framePanel.getVisibility() == View.VISIBLE) {
            framePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            framePanel.setVisibility(View.GONE);
            return;
        }
        if (gridPanel.getVisibility() == View.VISIBLE) {
            gridPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            gridPanel.setVisibility(View.GONE);
            return;
        }
        if (shapePanel.getVisibility() == View.VISIBLE) {
            shapePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            shapePanel.setVisibility(View.GONE);
            return;
        }
        if (!built) {
            showBackDialog(this);
        } else {
            finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_activity_main);

        // frameItems is static, so entries left by an earlier instance of this screen are removed
        // before any tile is drawn.
        ImageScaler.frameItems.clear();

        currentLayout = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // screenWidth holds the full screen width in pixels, taken from the default display's
        // metrics.
        screenWidth = metrics.widthPixels;


        // Both caches live on the application object; clearing them drops bitmaps from any earlier
        // screen before the paths are decoded again below.
        HoardingApplication.getInstance().bitmapCache.clear();
        HoardingApplication.getInstance().thumbnailCache.clear();


        this.getContentResolver();


        cacheEntries = new ArrayList<>();
        cacheEntries.clear();
        // Pre-decodes every selected path, so the first draw of each cell normally finds its
        // picture in thumbnailCache. Each call also writes a JPEG copy through newImagePath.
        for (int i = 0; i < HoardingApplication.getInstance().selectedPaths.size(); i++) {
            loadScaledBitmap(HoardingApplication.getInstance().selectedPaths.get(i));
        }


        // onResume rebuilds only while permissionAsked is true, so starting it false means the
        // first resume does not rebuild.
        HoardingApplication.getInstance().permissionAsked = false;


        // rootLayout is static; resetControlsVisibility and the text and sticker dialogs work on
        // it.
        rootLayout = findViewById(R.id.laybg);

        backPanel = findViewById(R.id.filterLinear);
        framePanel = findViewById(R.id.filterLinear1);
        gridPanel = findViewById(R.id.filterLinear2);
        shapePanel = findViewById(R.id.filterLinear3);


        // The inflater must be set before the strips are built below, because createColorItem,
        // createFrameItem, createShapeItem and createLayoutItem all inflate with it.
        inflater = this.getLayoutInflater();

        colorRow = findViewById(R.id.innerLay);
        frameRow = findViewById(R.id.innerLay1);

        shapeRow = findViewById(R.id.innerLay3);

        layoutRow = findViewById(R.id.innerLay2);

        extraCellRow = findViewById(R.id.sixLayout);


        outlineColorView = findViewById(R.id.colorimage);
        outlineColorView.setBackgroundColor(HoardingUtils.accentColor);


        // Each swatch's id is its palette index, which the click handler compares with colorRow's
        // children.
        for (int i = 0; i < ImageScaler.patternPalette.length; i++) {
            colorRow.addView(createColorItem(i));
        }

        // Adds one frame item per frame drawable.
        for (int k = 0; k < ImageScaler.frameDrawableIds.length; k++) {
            frameRow.addView(createFrameItem(k));
        }

        // Adds one shape item per shape drawable.
        for (int j = 0; j < ImageScaler.shapeDrawableIds.length; j++) {
            shapeRow.addView(createShapeItem(j));
        }


        // A new screen starts unsaved, so back asks through showBackDialog until save options have
        // been shown.
        built = false;
        openedFrom = getIntent().getStringExtra("from");


        TextView guide = findViewById(R.id.guide);
        // White is the starting value of textColor, set before any layout is built.
        textColor = Color.WHITE;
        guide.setTypeface(HoardingUtils.loadHeadingFont(this));

        final FrameLayout frameLay = (FrameLayout) findViewById(R.id.ad_view_container);


        adView = new AdView(this);
        // The ad load runs as a later message on the container, after its pending layout, with
        // this activity passed as both context and activity.
        frameLay.post(new Runnable() {
            @Override
            public void run() {
                ImageUtils.loadBannerAd( GridMainActivity.this, GridMainActivity.this  , adView, frameLay);
            }
        });

        currentActivity = this;
        colorSlider = findViewById(R.id.color_slider_gradient_array);
        colorSlider.setListener(colorListener);
        // Stores the slider's starting colour as the accent colour; a redraw happens here only if
        // the slider starts out visible. colorSlider and outlineColorView must both be found
        // before this call.
        changeOutlineColor(colorSlider.getSelectedColor());

        frameImage = findViewById(R.id.framesBa);


        backWhole = findViewById(R.id.backwhole);

        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);


        // backWhole is made square, each side equal to the display width in pixels, and centred in
        // its parent.
        backWholeSize = size.x;
        FrameLayout.LayoutParams backWholeParams = new FrameLayout.LayoutParams(backWholeSize, backWholeSize);
        backWholeParams.gravity = Gravity.CENTER;
        backWhole.setLayoutParams(backWholeParams);
        ImageScaler.hasSelection = true;


        OptionItem filterOption = new OptionItem();
        filterOption.setTitle(getResources().getString(R.string.filer));
        filterOption.setIcon(getResources().getDrawable(R.drawable.icon_filter_black));

        ImageScaler.frameItems.clear();

        backWhole.setBackgroundColor(ImageScaler.patternPalette[0]);


        OptionItem changeOption = new OptionItem();
        changeOption.setTitle(getResources().getString(R.string.changepic));
        changeOption.setIcon(getResources().getDrawable(R.drawable.changeimage));


        OptionItem cancelOption = new OptionItem();
        cancelOption.setTitle(getResources().getString(R.string.cancel));
        cancelOption.setIcon(getResources().getDrawable(R.drawable.cancel2));


        quickActionMenu = new QuickActionMenu(GridMainActivity.this);
        quickActionMenu.addItem(filterOption);
        quickActionMenu.addItem(changeOption);
        quickActionMenu.addItem(cancelOption);

        // pos 0 is filter, 1 change picture and 2 cancel, in the order addItem was called above.
        quickActionMenu.setItemSelectedListener(new QuickActionMenu.ItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                // Filter finds the frameItems entry whose index equals the id of
                // ImageScaler.layoutView and records it as the current frame. If nothing matches,
                // the previous values are left in place and FilterActivity still starts.
                if (pos == 0) {

                    ImageScaler.isLocked = false;

                    for(int i = 0;i<ImageScaler.frameItems.size();i++){

                        if(ImageScaler.frameItems.get(i).index == ImageScaler.layoutView.getId()){
                            // The entry's bitmap is handed over as the preview bitmap for
                            // FilterActivity.
                            HoardingApplication.getInstance().previewBitmap =ImageScaler.frameItems.get(i).bitmap;


                            ImageScaler.frameContainer = ImageScaler.frameItems.get(i).container;
                            ImageScaler.lastIndex = ImageScaler.layoutView.getId();
                            ImageScaler.collageIndex = i;
                            break;

                        }
                    }


                    // FilterActivity is started without a result code; this screen reacts to the
                    // filtered picture in onResume when permissionAsked is true.
                    Intent intent = new Intent(GridMainActivity.this,FilterActivity.class);
                    intent.putExtra("from","GridMainActi");

                    startActivity(intent);


                } else if(pos == 1){
                    // Change picture: isPreviewing makes the next loadScaledBitmap replace the old
                    // thumbnail, and patternIndex is set to -1 before the gallery opens.
                    ImageScaler.isPreviewing = true;
                    ImageScaler.patternIndex = -1;


                    for(int i = 0;i<ImageScaler.frameItems.size();i++){

                        if(ImageScaler.frameItems.get(i).index == ImageScaler.layoutView.getId()){


                            ImageScaler.frameContainer = ImageScaler.frameItems.get(i).container;
                            ImageScaler.lastIndex = ImageScaler.layoutView.getId();
                            ImageScaler.collageIndex = i;
                            break;

                        }
                    }


                    Intent intent = new Intent(GridMainActivity.this,GalleryImages.class);
                    // The result returns to onActivityResult with requestCode, which then rebuilds
                    // the layout with the new path.
                    startActivityForResult(intent, requestCode);


                } else if(pos == 2){
                    Toast.makeText(GridMainActivity.this, "Canceled", Toast.LENGTH_SHORT).show();

                }
            }
        });


        upperLeftCell = findViewById(R.id.frameOne);
        upperMiddleCell = findViewById(R.id.frameTwo);
        lowerLeftCell = findViewById(R.id.frameThree);
        lowerMiddleCell = findViewById(R.id.frameFour);
        upperRightCell = findViewById(R.id.frameFive);
        lowerRightCell = findViewById(R.id.frameSix);
        leftTopCell = findViewById(R.id.frameOne1);
        leftMiddleCell = findViewById(R.id.frameTwo1);
        rightTopCell = findViewById(R.id.frameThree1);

        rightMiddleCell = findViewById(R.id.frameFour1);
        leftBottomCell = findViewById(R.id.frameFive1);
        rightBottomCell = findViewById(R.id.frameSix1);

        upperRow = findViewById(R.id.layout1);
        lowerRow = findViewById(R.id.layout2);
        leftColumn = findViewById(R.id.layout11);
        rightColumn = findViewById(R.id.layout21);

        twoRowGrid = findViewById(R.id.mainLay1);
        twoColumnGrid = findViewById(R.id.mainLay2);
        threeColumnGrid = findViewById(R.id.mainLay3);

        extraRowSecondCell = findViewById(R.id.sixFrame2);
        extraRowFirstCell = findViewById(R.id.sixFrame1);

        // All three containers start visible. Each branch below hides the ones its layout does not
        // use. Positions 0–7 keep only twoRowGrid, 8–11 keep only twoColumnGrid, and 12–55 keep
        // only threeColumnGrid.
        threeColumnGrid.setVisibility(View.VISIBLE);
        twoColumnGrid.setVisibility(View.VISIBLE);
        twoRowGrid.setVisibility(View.VISIBLE);

        firstColumn = findViewById(R.id.layout31);
        middleColumn = findViewById(R.id.layout32);
        lastColumn = findViewById(R.id.layout33);

        firstTopCell = findViewById(R.id.frame31);
        circleInset = findViewById(R.id.circleframe40);
        heartInset = findViewById(R.id.heartframe40);
        hexaInset = findViewById(R.id.hexaframe40);
        fourInset = findViewById(R.id.fourframe40);
        rectInset = findViewById(R.id.rectframe40);
        firstMiddleCell = findViewById(R.id.frame32);
        firstBottomCell = findViewById(R.id.frame33);
        middleTopCell = findViewById(R.id.frame34);
        centreCell = findViewById(R.id.frame35);
        middleBottomCell = findViewById(R.id.frame36);
        lastTopCell = findViewById(R.id.frame37);
        lastMiddleCell = findViewById(R.id.frame38);
        lastBottomCell = findViewById(R.id.frame39);
        middleExtraCell = findViewById(R.id.sixHolder);

        outlineCheckBox = findViewById(R.id.checkbox);


        // The checkbox only switches HoardingUtils.shapeOutline, then reapplies the current mode and
        // page so the change shows at once.
        outlineCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    HoardingUtils.shapeOutline = true;
                } else {
                    HoardingUtils.shapeOutline = false;
                }

                // Setting pickerOpened makes addTileView build shape overlays again on the
                // rebuild, so the new outline setting is used.
                HoardingApplication.getInstance().pickerOpened = true;
                applyMode(HoardingApplication.getInstance().selectedIndex, ImageScaler.pageIndex);
            }
        });


        // The first draw starts with the cache-hit flag clear.
        HoardingApplication.getInstance().thumbnailsLoaded = false;


        // pick a layout from the number of selected images
        if(!openedFrom.equals("grid"))
        {

            // Only counts 1 to 9 have a case. For any other count no arrangement runs, all three
            // grids stay visible and rowPosition keeps its earlier saved value.
            switch (HoardingApplication.getInstance().selectedPaths.size()) {
                case 1:
                    twoColumnGrid.setVisibility(View.GONE);
                    threeColumnGrid.setVisibility(View.GONE);
                    // Each case saves the rowPosition of the arrangement it draws, so a later
                    // start with from=grid restores the same arrangement.
                    AppSettings.getInstance().rowPosition = 0;
                    AppSettings.getInstance().savePreferences(getApplicationContext());
                    showMainFrame();


                    break;
                case 2:

                    twoColumnGrid.setVisibility(View.GONE);
                    threeColumnGrid.setVisibility(View.GONE);
                    AppSettings.getInstance().rowPosition = 1;
                    AppSettings.getInstance().savePreferences(getApplicationContext());
                    showDualFrames();
                    break;
                case 3:
                    twoColumnGrid.setVisibility(View.GONE);
                    threeColumnGrid.setVisibility(View.GONE);
                    // Drawing is only queued here, so saving rowPosition after the call gives the
                    // same result as saving it before.
                    showThreeStacked();
                    AppSettings.getInstance().rowPosition = 3;
                    AppSettings.getInstance().savePreferences(getApplicationContext());


                    break;
                case 4:
                    twoColumnGrid.setVisibility(View.GONE);
                    threeColumnGrid.setVisibility(View.GONE);
                    arrangeFourFramesA();
                    AppSettings.getInstance().rowPosition = 5;
                    AppSettings.getInstance().savePreferences(getApplicationContext());
                    break;
                case 5:
                    twoRowGrid.setVisibility(View.GONE);
                    twoColumnGrid.setVisibility(View.GONE);
                    arrangeFivePanels();
                    AppSettings.getInstance().rowPosition = 16;
                    AppSettings.getInstance().savePreferences(getApplicationContext());
                    break;

                case 6:
                    twoColumnGrid.setVisibility(View.GONE);
                    threeColumnGrid.setVisibility(View.GONE);
                    showRootCells();
                    AppSettings.getInstance().rowPosition = 7;
                    AppSettings.getInstance().savePreferences(getApplicationContext());
                    break;

                case 7:

                    twoRowGrid.setVisibility(View.GONE);
                    twoColumnGrid.setVisibility(View.GONE);
                    showSevenSlots();
                    AppSettings.getInstance().rowPosition = 13;
                    AppSettings.getInstance().savePreferences(getApplicationContext());


                    break;
                case 8:

                    twoRowGrid.setVisibility(View.GONE);
                    twoColumnGrid.setVisibility(View.GONE);
                    showEightSlotsA();
                    AppSettings.getInstance().rowPosition = 12;
                    AppSettings.getInstance().savePreferences(getApplicationContext());

                    break;

                case 9:

                    twoRowGrid.setVisibility(View.GONE);
                    twoColumnGrid.setVisibility(View.GONE);
                    arrangeNinePanels();
                    AppSettings.getInstance().rowPosition = 19;
                    AppSettings.getInstance().savePreferences(getApplicationContext());

                    break;


            }

        } else {

            // restore the last saved layout
            if (AppSettings.getInstance().rowPosition == 0) {

                twoColumnGrid.setVisibility(View.GONE);
                threeColumnGrid.setVisibility(View.GONE);


                showMainFrame();

            } else if (AppSettings.getInstance().rowPosition == 1) {
                twoColumnGrid.setVisibility(View.GONE);
                threeColumnGrid.setVisibility(View.GONE);
                showDualFrames();
            } else if (AppSettings.getInstance().rowPosition == 2) {


                twoColumnGrid.setVisibility(View.GONE);
                threeColumnGrid.setVisibility(View.GONE);
                arrangeTwoPanels();
            } else if (AppSettings.getInstance().rowPosition == 3) {

                twoColumnGrid.setVisibility(View.GONE);
                threeColumnGrid.setVisibility(View.GONE);
                showThreeStacked();
            } else if (AppSettings.getInstance().rowPosition == 4) {
                twoColumnGrid.setVisibility(View.GONE);
                threeColumnGrid.setVisibility(View.GONE);
                layoutBottomThree();

            } else if (AppSettings.getInstance().rowPosition == 5) {


                twoColumnGrid.setVisibility(View.GONE);
                threeColumnGrid.setVisibility(View.GONE);
                arrangeFourFramesA();
            } else if (AppSettings.getInstance().rowPosition == 6) {
                twoColumnGrid.setVisibility(View.GONE);
                threeColumnGrid.setVisibility(View.GONE);
                layoutThreeSplit();

            } else if (AppSettings.getInstance().rowPosition == 7) {
                twoColumnGrid.setVisibility(View.GONE);
                threeColumnGrid.setVisibility(View.GONE);

                showRootCells();
            } else if (AppSettings.getInstance().rowPosition == 8) {

                // Positions 8 to 11 use twoColumnGrid and hide the other two containers.
                twoRowGrid.setVisibility(View.GONE);

                threeColumnGrid.setVisibility(View.GONE);
                showThreeInTwoColumns();


            } else if (AppSettings.getInstance().rowPosition == 9) {

                twoRowGrid.setVisibility(View.GONE);

                threeColumnGrid.setVisibility(View.GONE);
                layoutTopThree();


            } else if (AppSettings.getInstance().rowPosition == 10) {

                twoRowGrid.setVisibility(View.GONE);

                threeColumnGrid.setVisibility(View.GONE);
                layoutThreeAlt();


            } else if (AppSettings.getInstance().rowPosition == 11) {

                twoRowGrid.setVisibility(View.GONE);

                threeColumnGrid.setVisibility(View.GONE);
                layoutBottomCells();

            } else if (AppSettings.getInstance().rowPosition == 12) {


                twoRowGrid.setVisibility(View.GONE);

                twoColumnGrid.setVisibility(View.GONE);
                showEightSlotsA();
            } else if (AppSettings.getInstance().rowPosition == 13) {
                twoRowGrid.setVisibility(View.GONE);

                twoColumnGrid.setVisibility(View.GONE);
                showSevenSlots();

            } else if (AppSettings.getInstance().rowPosition == 14) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                showEightSlotsB();


            } else if (AppSettings.getInstance().rowPosition == 15) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeSevenPanels();

            } else if (AppSettings.getInstance().rowPosition == 16) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeFivePanels();

            } else if (AppSettings.getInstance().rowPosition == 17) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeEightPanels();
            } else if (AppSettings.getInstance().rowPosition == 18) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeEightPanelsAlternate();
            }


            else if (AppSettings.getInstance().rowPosition == 19) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeNinePanels();
            } else if (AppSettings.getInstance().rowPosition == 20) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                showFourCellsRow();
            } else if (AppSettings.getInstance().rowPosition == 21) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeFourPanels();


            }
            else if (AppSettings.getInstance().rowPosition == 22) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeFourPanelsVertical();
            }
            else if (AppSettings.getInstance().rowPosition == 23) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutFiveCells();
            }
            else if (AppSettings.getInstance().rowPosition == 24) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                showFiveCellLayout();
            }

            else if (AppSettings.getInstance().rowPosition == 25) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutFiveCellsAlt();
            }

            else if (AppSettings.getInstance().rowPosition == 26) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeFiveFramesA();
            }
            else if (AppSettings.getInstance().rowPosition == 27) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeFiveFramesB();
            }
            else if (AppSettings.getInstance().rowPosition == 28) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeFiveFramesC();
            }
            else if (AppSettings.getInstance().rowPosition == 29) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeFiveFramesD();
            }

            else if (AppSettings.getInstance().rowPosition == 30) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeFiveFramesVertical();
            }

            else if (AppSettings.getInstance().rowPosition == 31) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeFiveFramesVerticalB();
            }

            else if (AppSettings.getInstance().rowPosition == 32) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutFiveSplit();
            }

            else if (AppSettings.getInstance().rowPosition == 33) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutFiveAlt();
            }

            else if (AppSettings.getInstance().rowPosition == 34) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutSixWide();
            }


            else if (AppSettings.getInstance().rowPosition == 35) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                showThreeCellHorizontal();
            }
            else if (AppSettings.getInstance().rowPosition == 36) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                showThreeCellVertical();
            }

            else if (AppSettings.getInstance().rowPosition == 37) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                showThreeCellVerticalWide();
            }

            else if (AppSettings.getInstance().rowPosition == 38) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                showThreeCellHorizontalWeighted();
            }
            else if (AppSettings.getInstance().rowPosition == 39) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                showThreeCellHorizontalWeightedWide();
            }

            else if (AppSettings.getInstance().rowPosition == 40) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                showThreeCellVerticalWeighted();
            }

            else if (AppSettings.getInstance().rowPosition == 41) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                showFourCellsHorizontal();
            }

            else if (AppSettings.getInstance().rowPosition == 42) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutRowOfFour();
            }

            else if (AppSettings.getInstance().rowPosition == 43) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutRowOfFourReversed();
            }

            else if (AppSettings.getInstance().rowPosition == 44) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutFourGrid();
            }

            else if (AppSettings.getInstance().rowPosition == 45) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutFourGridAlt();
            }

            else if (AppSettings.getInstance().rowPosition == 46) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutFourGridAltTwo();
            }

            else if (AppSettings.getInstance().rowPosition == 47) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutFourGridAltThree();
            }

            else if (AppSettings.getInstance().rowPosition == 48) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutSevenSlots();
            }

            else if (AppSettings.getInstance().rowPosition == 49) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeSevenCells();
            }


            else if (AppSettings.getInstance().rowPosition == 50) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeSevenCellsAlt();
            }

            else if (AppSettings.getInstance().rowPosition == 51) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeSevenCellsTall();
            }

            else if (AppSettings.getInstance().rowPosition == 52) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                arrangeSevenCellsBorder();
            }


            else if (AppSettings.getInstance().rowPosition == 53) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutPanels();
            }

            else if (AppSettings.getInstance().rowPosition == 54) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutSixBottom();
            }

            else if (AppSettings.getInstance().rowPosition == 55) {
                twoRowGrid.setVisibility(View.GONE);
                twoColumnGrid.setVisibility(View.GONE);
                layoutSixBottomB();
            }

        }


        // Later rebuilds go through applyMode(count, pageIndex), so pageIndex must name the
        // start layout's place among the layouts for its photo count.
        if (AppSettings.getInstance().rowPosition >= 0) {
            // Example: rowPosition 16, arrangeFivePanels, gives pageIndex 0, matching applyMode(5,
            // 0); rowPosition 24, showFiveCellLayout, gives 2, matching applyMode(5, 2).
            ImageScaler.pageIndex = templateOrder[AppSettings.getInstance().rowPosition];
        }

        // applyTemplate fills layoutRow for this position's photo count and sets selectedIndex,
        // the count later passed to applyMode.
        applyTemplate(AppSettings.getInstance().rowPosition);


        // tempFolder goes on external storage when it can be read, and otherwise into the app's
        // private TempFiles directory; either way it is created if missing.
        if (isExternalStorageReadable()) {

            File sdcard = Environment.getExternalStorageDirectory();

            tempFolder = new File(sdcard.getAbsolutePath() + "/TempFiles");

            if (!tempFolder.exists()) {
                tempFolder.mkdirs();
            }
        } else {
            ContextWrapper cw = new ContextWrapper(GridMainActivity.this);
            tempFolder = cw.getDir("TempFiles", Context.MODE_PRIVATE);

            if (!tempFolder.exists()) {
                tempFolder.mkdirs();
            }

        }

        // A 1 dp margin around each grid, converted by density and truncated: 1 px at density 1.5
        // and 3 px at 3.0.
        float density = getResources().getDisplayMetrics().density;
        int margin = (int)(1*density);

        setViewMargins(twoRowGrid,margin,margin,margin,margin);
        setViewMargins(twoColumnGrid,margin,margin,margin,margin);
        setViewMargins(threeColumnGrid,margin,margin,margin,margin);


    }

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		System.gc();
		// When permissionAsked is true, FilterActivity.resultBitmap replaces the thumbnail of the
		// picture at lastIndex, and every cache is dropped so applyMode redraws with it.
		if (HoardingApplication.getInstance().permissionAsked) {
			// Replacing the value for an existing key is not a structural change to the map, so
			// the keySet loop can keep going.
			for (String key : HoardingApplication.getInstance().thumbnailCache
					.keySet()) {

				if (key.equals(HoardingApplication.getInstance().selectedPaths
.get(ImageScaler.lastIndex))) {
					HoardingApplication.getInstance().thumbnailCache.put(key,
							FilterActivity.resultBitmap);
				}
			}

			cacheEntries.clear();
			HoardingApplication.getInstance().bitmapCache.clear();
			ImageScaler.frameItems.clear();
			// With the caches cleared, every cell is scaled again from thumbnailCache, which now
			// holds the filtered bitmap for lastIndex.
			applyMode(HoardingApplication.getInstance().selectedIndex, ImageScaler.pageIndex);
			// Cleared so that later resumes do not rebuild again.
			HoardingApplication.getInstance().permissionAsked = false;

		}
		ImageScaler.isLocked = false;
		super.onResume();
		adView.resume();
	}

	/**
	 * Example: a 4000x3000 image with request 612x459 gives both ratios round(6.54) = 7;
	 * 12,000,000 / 49 is about 244,898, under the cap of 561,816, so 7 is returned. An image
	 * within the requested size keeps 1.
	 */
	public int calculateSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		int sampleSize = 1;

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		// This offers some additional logic in case the image has a strange
		// aspect ratio. For example, a panorama may have a much larger
		// width than height. In these cases the total pixels might still
		// end up being too large to fit into memory. So we should be more
		// aggressive with sample down the image (=larger inSampleSize).

		final float totalPixels = width * height;

		// Anything more than 2x the requested pixels we'll sample down
		// further.
		final float totalReqPixelsCap = reqWidth * reqHeight * 2;

		while (totalPixels / (sampleSize * sampleSize) > totalReqPixelsCap) {
			sampleSize++;
		}

		return sampleSize;
	}

	/**
	 * Seven-photo variant 7 and rowPosition 53. Columns sit side by side: middleColumn stacks
	 * middleTopCell and centreCell, lastColumn stacks lastTopCell and lastMiddleCell, and the
	 * three first cells keep their earlier params.
	 */
	void layoutPanels() {
		hideThreeColumnCells();
		threeColumnGrid.setOrientation(LinearLayout.HORIZONTAL);
		firstColumn.setOrientation(LinearLayout.VERTICAL);
		lastColumn.setOrientation(LinearLayout.VERTICAL);
		middleColumn.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams doubleWeight = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);
		LinearLayout.LayoutParams singleWeight = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

		// Weight 1 against weight 2, so centreCell and lastMiddleCell each take twice the share of middleTopCell
		// and lastTopCell.
		middleTopCell.setLayoutParams(singleWeight);
		centreCell.setLayoutParams(doubleWeight);
		lastTopCell.setLayoutParams(singleWeight);
		lastMiddleCell.setLayoutParams(doubleWeight);

		firstTopCell.setVisibility(View.VISIBLE);
		firstBottomCell.setVisibility(View.VISIBLE);
		firstMiddleCell.setVisibility(View.VISIBLE);
		middleTopCell.setVisibility(View.VISIBLE);
		centreCell.setVisibility(View.VISIBLE);
		lastMiddleCell.setVisibility(View.VISIBLE);
		lastTopCell.setVisibility(View.VISIBLE);

		int i = 0;
		// Walks the selected paths from last to first and skips null entries. Up to seven images
		// fill cells in the order firstTopCell, centreCell, firstMiddleCell, lastTopCell, lastMiddleCell, middleTopCell, firstBottomCell.
		for (int item = HoardingApplication.getInstance().selectedPaths
.size() - 1; item >= 0; item--) {
			if (HoardingApplication.getInstance().selectedPaths
.get(item) == null) {
				System.out.println();
				continue;
			}

			FrameLayout view = null;
			if (i == 0) {
				view = firstTopCell;
			} else if (i == 1) {
				view = centreCell;

			} else if (i == 2) {
				view = firstMiddleCell;

			} else if (i == 3) {
				view = lastTopCell;

			} else if (i == 4) {
				view = lastMiddleCell;

			} else if (i == 5) {
				view = middleTopCell;

			} else if (i == 6) {
				view = firstBottomCell;

			}
			if (view != null) {
				postDrawItem(view, item);
			}
			i++;

			if (i == 7) {
				break;
			}

			System.out.println();
		}
	}

	/**
	 * Six-photo variant 1 and rowPosition 11, drawn in twoColumnGrid. It shows rightColumn itself,
	 * which layoutThreeAlt hides.
	 */
	void layoutBottomCells() {

		rightColumn.setVisibility(View.VISIBLE);

		leftTopCell.setVisibility(View.VISIBLE);
		rightMiddleCell.setVisibility(View.VISIBLE);
		leftBottomCell.setVisibility(View.VISIBLE);
		rightTopCell.setVisibility(View.VISIBLE);
		leftMiddleCell.setVisibility(View.VISIBLE);
		rightBottomCell.setVisibility(View.VISIBLE);

		int i = 0;
		// Same reverse walk as layoutPanels, filling up to six cells in the order leftTopCell, rightMiddleCell, leftMiddleCell, leftBottomCell, rightBottomCell,
		// rightTopCell.
		for (int item = HoardingApplication.getInstance().selectedPaths
.size() - 1; item >= 0; item--) {
			if (HoardingApplication.getInstance().selectedPaths
.get(item) == null) {
				System.out.println();
				continue;
			}

			if (i == 0) {
				postDrawItem(leftTopCell, item);
			} else if (i == 1) {
				postDrawItem(rightMiddleCell, item);

			} else if (i == 2) {
				postDrawItem(leftMiddleCell, item);

			} else if (i == 3) {
				postDrawItem(leftBottomCell, item);

			} else if (i == 4) {
				postDrawItem(rightBottomCell, item);

			} else if (i == 5) {
				postDrawItem(rightTopCell, item);

			}

			i++;

			if (i == 6) {
				break;

			}

			System.out.println();
		}

	}

	// Fills the template strip for the chosen frame layout
	public void applyTemplate(int templateIndex) {
		int indexCount = 0;
		// Example: templateIndex 24 adds one strip item per fiveImageIds entry and sets
		// selectedIndex to 5. An index with no case adds nothing and leaves selectedIndex, and so
		// currentLayout, as it was.
		switch (templateIndex) {
		case 0:
			for (; indexCount < ImageScaler.singleImageIds.length; indexCount++) {

				// Items are appended; layoutRow is not cleared here.
				layoutRow.addView(createLayoutItem(indexCount,
						ImageScaler.singleImageIds));
			}
			HoardingApplication.getInstance().selectedIndex = 1;
			break;

		case 1:
		case 2:
			for (; indexCount < ImageScaler.twoImageIds.length; indexCount++) {
				layoutRow.addView(createLayoutItem(indexCount,
						ImageScaler.twoImageIds));
			}

			HoardingApplication.getInstance().selectedIndex = 2;
			break;

		// Position 3 has its own case, but it does the same as the three-photo group below.
		case 3:
			for (; indexCount < ImageScaler.threeImageIds.length; indexCount++) {
				layoutRow.addView(createLayoutItem(indexCount,
						ImageScaler.threeImageIds));
			}
			HoardingApplication.getInstance().selectedIndex = 3;
			break;
		case 4:
		case 6:
		case 8:
		case 9:
		case 10:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
			for (; indexCount < ImageScaler.threeImageIds.length; indexCount++) {
				layoutRow.addView(createLayoutItem(indexCount,
						ImageScaler.threeImageIds));
			}

			HoardingApplication.getInstance().selectedIndex = 3;
			break;
		case 5:
		case 20:
		case 21:
		case 22:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
			for (; indexCount < ImageScaler.fourImageIds.length; indexCount++) {
				layoutRow.addView(createLayoutItem(indexCount,
						ImageScaler.fourImageIds));
			}

			HoardingApplication.getInstance().selectedIndex = 4;
			break;

		case 16:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
			for (; indexCount < ImageScaler.fiveImageIds.length; indexCount++) {
				layoutRow.addView(createLayoutItem(indexCount,
						ImageScaler.fiveImageIds));
			}

			HoardingApplication.getInstance().selectedIndex = 5;
			break;

		case 7:
		case 11:
		case 34:
		case 54:
		case 55:
			for (; indexCount < ImageScaler.sixImageIds.length; indexCount++) {
				layoutRow.addView(createLayoutItem(indexCount,
						ImageScaler.sixImageIds));
			}
			HoardingApplication.getInstance().selectedIndex = 6;
			break;
		case 13:
		case 15:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
			for (; indexCount < ImageScaler.sevenImageIds.length; indexCount++) {
				layoutRow.addView(createLayoutItem(indexCount,
						ImageScaler.sevenImageIds));
			}
			HoardingApplication.getInstance().selectedIndex = 7;

			break;

		case 17:
		case 18:
		case 12:
		case 14:
			for (; indexCount < ImageScaler.eightImageIds.length; indexCount++) {
				layoutRow.addView(createLayoutItem(indexCount,
						ImageScaler.eightImageIds));
			}
			HoardingApplication.getInstance().selectedIndex = 8;

			break;
		case 19:
			for (; indexCount < ImageScaler.nineImageIds.length; indexCount++) {
				layoutRow.addView(createLayoutItem(indexCount,
						ImageScaler.nineImageIds));
			}
			HoardingApplication.getInstance().selectedIndex = 9;
		default:
			break;
		}

		// currentLayout follows selectedIndex, the photo count used in drawScaledBitmap's cache
		// keys.
		currentLayout = HoardingApplication.getInstance().selectedIndex;

	}

	/**
	 * Returns every cell to a single shared state: all hidden except extraRowSecondCell and extraRowFirstCell, each with
	 * weight 1.
	 */
	void resetLayout() {
		// All three columns share columnParams and every cell shares cellParams; arrangements swap
		// in their own objects rather than editing these. The five insets get no params here and
		// keep the size the last arrangement gave them.
		LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

		// Orientation goes back to side-by-side columns with vertically stacked cells, the
		// direction that arrangements which set none rely on.
		extraCellRow.setVisibility(View.GONE);
		threeColumnGrid.setOrientation(LinearLayout.HORIZONTAL);
		firstColumn.setOrientation(LinearLayout.VERTICAL);
		lastColumn.setOrientation(LinearLayout.VERTICAL);
		middleColumn.setOrientation(LinearLayout.VERTICAL);

		upperRow.setVisibility(View.VISIBLE);
		lowerRow.setVisibility(View.VISIBLE);
		leftColumn.setVisibility(View.VISIBLE);
		rightColumn.setVisibility(View.VISIBLE);
		twoColumnGrid.setVisibility(View.VISIBLE);
		twoRowGrid.setVisibility(View.VISIBLE);
		threeColumnGrid.setVisibility(View.VISIBLE);

		firstColumn.setVisibility(View.VISIBLE);
		middleColumn.setVisibility(View.VISIBLE);
		lastColumn.setVisibility(View.VISIBLE);

		upperLeftCell.setVisibility(View.GONE);
		upperMiddleCell.setVisibility(View.GONE);
		lowerLeftCell.setVisibility(View.GONE);
		lowerMiddleCell.setVisibility(View.GONE);
		upperRightCell.setVisibility(View.GONE);
		lowerRightCell.setVisibility(View.GONE);
		leftTopCell.setVisibility(View.GONE);
		leftMiddleCell.setVisibility(View.GONE);
		rightTopCell.setVisibility(View.GONE);
		rightMiddleCell.setVisibility(View.GONE);
		leftBottomCell.setVisibility(View.GONE);
		rightBottomCell.setVisibility(View.GONE);
		// The two extra-row cells are left visible while extraCellRow itself is hidden above, so
		// arrangements that show the row also show both cells.
		extraRowSecondCell.setVisibility(View.VISIBLE);
		extraRowFirstCell.setVisibility(View.VISIBLE);
		middleExtraCell.setVisibility(View.GONE);
		firstTopCell.setVisibility(View.GONE);
		firstMiddleCell.setVisibility(View.GONE);
		firstBottomCell.setVisibility(View.GONE);
		circleInset.setVisibility(View.GONE);
		hexaInset.setVisibility(View.GONE);
		fourInset.setVisibility(View.GONE);
		heartInset.setVisibility(View.GONE);
		rectInset.setVisibility(View.GONE);
		middleTopCell.setVisibility(View.GONE);
		centreCell.setVisibility(View.GONE);
		middleBottomCell.setVisibility(View.GONE);
		lastTopCell.setVisibility(View.GONE);
		lastMiddleCell.setVisibility(View.GONE);
		lastBottomCell.setVisibility(View.GONE);

		firstColumn.setLayoutParams(columnParams);
		lastColumn.setLayoutParams(columnParams);
		middleColumn.setLayoutParams(columnParams);

		upperLeftCell.setLayoutParams(cellParams);
		upperMiddleCell.setLayoutParams(cellParams);
		lowerLeftCell.setLayoutParams(cellParams);
		lowerMiddleCell.setLayoutParams(cellParams);
		upperRightCell.setLayoutParams(cellParams);
		lowerRightCell.setLayoutParams(cellParams);
		leftTopCell.setLayoutParams(cellParams);
		leftMiddleCell.setLayoutParams(cellParams);
		rightTopCell.setLayoutParams(cellParams);
		rightMiddleCell.setLayoutParams(cellParams);
		leftBottomCell.setLayoutParams(cellParams);
		rightBottomCell.setLayoutParams(cellParams);
		extraRowSecondCell.setLayoutParams(cellParams);
		extraRowFirstCell.setLayoutParams(cellParams);
		firstTopCell.setLayoutParams(cellParams);
		firstMiddleCell.setLayoutParams(cellParams);
		firstBottomCell.setLayoutParams(cellParams);
		middleTopCell.setLayoutParams(cellParams);
		centreCell.setLayoutParams(cellParams);
		middleBottomCell.setLayoutParams(cellParams);
		lastTopCell.setLayoutParams(cellParams);
		lastMiddleCell.setLayoutParams(cellParams);
		lastBottomCell.setLayoutParams(cellParams);

	}

	/**
	 * The colour is always stored, but the swatch is repainted and the mode redrawn only while
	 * the slider is visible.
	 */
	public void changeOutlineColor(int color) {
		HoardingUtils.accentColor = color;
		if (colorSlider.getVisibility() == View.VISIBLE) {
			outlineColorView.setBackgroundColor(HoardingUtils.accentColor);
			// pickerOpened makes the rebuild draw shape overlays again with the new accent colour.
			HoardingApplication.getInstance().pickerOpened = true;
			applyMode(HoardingApplication.getInstance().selectedIndex,
					ImageScaler.pageIndex);
		}
	}

	/**
	 * Decodes a file at reduced size into a new RGB_565 bitmap at most 612 wide or 816 high,
	 * rotates it by the EXIF orientation, writes a JPEG copy, and stores it in thumbnailCache
	 * under the resolved path. It returns null when the bounds decode finds no height, and
	 * otherwise the new bitmap.
	 */
	public Bitmap loadScaledBitmap(String path) {

		// The resolved path is what gets decoded and what becomes the thumbnailCache key.
		String resolvedPath = ImageScaler.getRealPathFromURI(path, this);

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(resolvedPath, options);
		int reqHeight = options.outHeight;
		int reqWidth = options.outWidth;
		Bitmap resultBitmap = null;

		// A file that cannot be decoded reports a height of 0, and nothing is cached or written.
		if (options.outHeight == 0)
			return null;

		// An image narrower than 3:4 is fitted to a height of 816, any other to a width of 612,
		// e.g. 3000x4000 becomes 612x816, 3600x4000 becomes 612x680 and 4000x3000 612x459.
		float ratio = options.outWidth / (float) options.outHeight;

		// Only larger images are resized; one within 612x816 keeps its own size and a sample size
		// of 1.
		if (options.outHeight > 816 || options.outWidth > 612) {

			if (ratio < 0.75) {
				reqWidth = (int) (options.outWidth * (816 / (float) options.outHeight));
				reqHeight = 816;
			} else if (ratio > 0.75) {
				reqWidth = 612;
				reqHeight = (int) (options.outHeight * (612 / (float) options.outWidth));

			} else {
				reqWidth = 612;
				reqHeight = 816;
			}

		}

		// Calculate inSampleSize
		options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inDither = false;
		options.inTempStorage = new byte[32 * 1024];
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(resolvedPath, options);

			// RGB_565 uses two bytes per pixel and has no alpha, so transparent parts of the
			// source are drawn over black.
			resultBitmap = Bitmap.createBitmap(reqWidth, reqHeight,
					Bitmap.Config.RGB_565);

			// options.outWidth and outHeight now hold the sampled size from the second decode, so
			// these ratios stretch the decoded image to the target. Example: 3000x4000 sampled by
			// 5 decodes to 600x800, and 612/600 gives a scale of 1.02 on both axes.
			float ratioX = reqWidth / (float) options.outWidth;
			float ratioY = reqHeight / (float) options.outHeight;
			float middleX = reqWidth / 2.0f;
			float middleY = reqHeight / 2.0f;
			System.gc();
			Matrix scaleMatrix = new Matrix();
			scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

			Canvas canvas = new Canvas(resultBitmap);
			canvas.setMatrix(scaleMatrix);
			// The bitmap is drawn centred and the matrix scales about the centre, so it fills the
			// target exactly.
			canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2,
					middleY - bitmap.getHeight() / 2, new Paint(
							Paint.FILTER_BITMAP_FLAG));

			
			try {
				ExifInterface exif = new ExifInterface(
						resolvedPath);
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, 0);
				Log.d("EXIF", "Exif: " + orientation);
				Matrix matrix = new Matrix();
				// EXIF values 6, 3 and 8 rotate by 90, 180 and 270 degrees; any other value leaves
				// the matrix as identity. A 90 or 270 degree turn swaps the sides, so a 612x816
				// bitmap becomes 816x612.
				if (orientation == 6) {
					matrix.postRotate(90);
					Log.d("EXIF", "Exif: " + orientation);
				} else if (orientation == 3) {
					matrix.postRotate(180);
					Log.d("EXIF", "Exif: " + orientation);
				} else if (orientation == 8) {
					matrix.postRotate(270);
					Log.d("EXIF", "Exif: " + orientation);
				}
				resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0,
						resultBitmap.getWidth(), resultBitmap.getHeight(),
						matrix, true); // rotating bitmap
			} catch (IOException e) {
				// If the EXIF data cannot be read, the bitmap keeps its unrotated form.
				e.printStackTrace();
			}
			// Every successful decode writes a new JPEG at quality 80 to a timestamped file; a
			// failed write is only logged.
			String imageFilePath = newImagePath();
			try {
				FileOutputStream fos = new FileOutputStream(imageFilePath);
				resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Preview branch: each key equal to the path now at lastIndex is collected and the new
			// bitmap is put under the resolved path, then the collected keys are removed.
			if (ImageScaler.isPreviewing) {
				LinkedList<String> keysToRemove = new LinkedList<String>();
				for (String key : HoardingApplication.getInstance().thumbnailCache
						.keySet()) {

					if (key.equals(HoardingApplication.getInstance().selectedPaths
							.get(ImageScaler.lastIndex))) {

						keysToRemove.add(key);
						HoardingApplication.getInstance().thumbnailCache.put(resolvedPath,
								resultBitmap);
					}
				}
				for (String key : keysToRemove) {
					HoardingApplication.getInstance().thumbnailCache.remove(key);
				}

			} else {
				// Normal branch: the bitmap is stored, replacing any earlier one for the same
				// resolved path.
				HoardingApplication.getInstance().thumbnailCache.put(resolvedPath,
						resultBitmap);
			}

			// The decoded source is recycled once drawn; only the new bitmap is kept.
			if (bitmap != null)
				bitmap.recycle();
			bitmaps.add(resultBitmap);
		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		}

		return resultBitmap;
	}

	/**
	 * Stretches the bitmap to exactly reqWidth by reqHeight without keeping its aspect;
	 * drawScaledBitmap passes sizes it already derived from the source aspect. It returns null for
	 * a null source or when creating the bitmap runs out of memory, after showing the error
	 * message in a toast.
	 */
	@SuppressLint("NewApi")
	public Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {

		Bitmap tempBitmap = null;
		if (bitmap != null)

		{
			System.gc();
			try {
				tempBitmap = Bitmap.createBitmap(reqWidth, reqHeight,
						Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(tempBitmap);
				Rect dest = new Rect(0, 0, reqWidth, reqHeight);
				canvas.drawBitmap(bitmap, null, dest, null);
				System.gc();
			} catch (OutOfMemoryError e) {
				System.gc();
				Toast.makeText(getApplicationContext(),
						e.getMessage().toString(), Toast.LENGTH_SHORT).show();

			}
		}
		System.gc();
		return tempBitmap;
	}

	/**
	 * Converts using the physical horizontal dpi, not the density bucket: at an xdpi of 240, 100
	 * dp gives round(100 x 1.5) = 150 px.
	 */
	int dpToPixels(int dp) {

		float dpi = getResources().getDisplayMetrics().xdpi;

		return Math.round(dp * (dpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	public void save(View v) {
		// Marks the frame as built before the edit panels are hidden and the save options shown.
		built = true;

		backPanel.setVisibility(View.GONE);
		framePanel.setVisibility(View.GONE);
		showSaveOptions();

	}

	/**
	 * Opens FreeStyle on top of this screen.
	 */
	public void scrapbook(View v) {

		Intent intent = new Intent(GridMainActivity.this, FreeStyle.class);
		startActivity(intent);
	}

	/**
	 * Closes framePanel and shapePanel before dealing with backPanel; gridPanel and colorSlider
	 * are not touched.
	 */
	public void setBackgroud(View v) {
		if (framePanel.getVisibility() == View.VISIBLE) {
			framePanel.setVisibility(View.GONE);
		}
		if (shapePanel.getVisibility() == View.VISIBLE) {
			shapePanel.setVisibility(View.GONE);
		}
		if (backPanel.getVisibility() == View.VISIBLE) {
			backPanel.setVisibility(View.GONE);
		}

		if (backPanel.getVisibility() == View.GONE) {
			backPanel.startAnimation(HoardingUtils
					.loadGrowAnimation(GridMainActivity.this));
			backPanel.setVisibility(View.VISIBLE);
		} else {
			backPanel
					.startAnimation(HoardingUtils
							.loadPopupHideAnimation(GridMainActivity.this));

			backPanel.setVisibility(View.GONE);
		}

	}



	/**
	 * This toggles the frame panel (framePanel). backPanel and the other panels are
	 * closed first, so at most one panel is open at a time.
	 */
	public void setFrame(View view) {
		backPanel.setVisibility(View.GONE);
		gridPanel.setVisibility(View.GONE);
		if (gridPanel.getVisibility() == View.VISIBLE) {
			gridPanel.setVisibility(View.GONE);
		}
		if (shapePanel.getVisibility() == View.VISIBLE) {
			shapePanel.setVisibility(View.GONE);
		}


	if (framePanel.getVisibility() == View.GONE) {
		framePanel.startAnimation(HoardingUtils.loadGrowAnimation(this));
		framePanel.setVisibility(View.VISIBLE);
	}else {
		framePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
		framePanel.setVisibility(View.GONE);
	}
}

	/**
	 * After the toggle, BaseAdActivity.showAdIfLoaded runs on every call, whether the panel opened
	 * or closed.
	 */
	public void shapes(View view) {
		if (framePanel.getVisibility() == View.VISIBLE){framePanel.setVisibility(View.GONE);}
		if (backPanel.getVisibility() == View.VISIBLE){
			backPanel.setVisibility(View.GONE);
		}
		if (gridPanel.getVisibility() == View.VISIBLE){
			gridPanel.setVisibility(View.GONE);
		}


		// This toggles the shapes panel (shapePanel) after closing the other panels.
		if (shapePanel.getVisibility() == View.GONE) {
			shapePanel.startAnimation(HoardingUtils.loadGrowAnimation(this));
			shapePanel.setVisibility(View.VISIBLE);
	}else {
			shapePanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
			shapePanel.setVisibility(View.GONE);
	}
		BaseAdActivity.showAdIfLoaded();


}
	/**
	 * Forwards to shapes, so both buttons behave the same.
	 */
	public void shapesfromGrid(View view) {
		shapes(view);
	}

	/**
	 * Hides backPanel, framePanel and the controls on rootLayout before backWhole is shared, so
	 * they are not on screen when it is captured.
	 */
	public void share(View view) {
		backPanel.setVisibility(View.GONE);
		framePanel.setVisibility(View.GONE);

	HoardingUtils.hideAllControls(rootLayout);
		HoardingUtils.getAvailableMemoryMb();

	HoardingUtils.shareViewAsImage(backWhole, this);
}

	public void sticker(View view) {
		HoardingUtils.showStickerDialog(this, rootLayout);
	}
	/**
	 * Toggles only the slider. changeOutlineColor redraws only while it is visible, so colours
	 * picked while it is open take effect at once.
	 */
	public void strokeColor(View view) {
		if(colorSlider.getVisibility()==View.GONE) {
			colorSlider.startAnimation(HoardingUtils.loadGrowAnimation(this));
			colorSlider.setVisibility(View.VISIBLE);
		}else {
			colorSlider.setVisibility(View.GONE);
		}
	}

	/**
	 * Three-button dialog shown by onBackPressed when built is false: cancel dismisses it and may
	 * show an ad, save opens the save options and keeps the screen, and no finishes the activity.
	 * Touches outside do not dismiss it.
	 */
	public void showBackDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.back_dlg);

		Button cancel = dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showAdIfLoaded();
			}
		});

		Button save = dialog.findViewById(R.id.save);
		// Save shows the save options and keeps the activity open.
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSaveOptions();
				dialog.dismiss();
			}
		});

		Button no = dialog.findViewById(R.id.no);
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				GridMainActivity.this.finish();
			}
		});
		dialog.show();

	}

	// Rebuilds the grid for the given photo count and layout variant.
	public void applyMode(int photoCount, int order) {
		// dynamicViews is emptied before the builder runs; addTileView refills it as the queued
		// tiles are drawn.
		dynamicViews.clear();
		HoardingUtils.getAvailableMemoryMb();
		System.gc();

		// resetLayout puts every container and cell into one known state first, so each builder
		// only sets what differs; invalidateAll then requests a redraw of the cells.
		resetLayout();
		invalidateAll();
		narrowTopBottomMargins=false;
		// currentLayout keeps the photo count (photoCount), and layoutOrder keeps the variant index
		// (order). Both persist after the call.
		currentLayout = photoCount;
		HoardingApplication.getInstance().thumbnailsLoaded=false;
		layoutOrder = order;

		// Each branch hides two of twoColumnGrid, threeColumnGrid and twoRowGrid, which leaves
		// visible the container its builder fills. A photoCount/order pair that matches no branch
		// only resets the screen, so no cells are shown.
		if(photoCount == 1) {

			twoColumnGrid.setVisibility(View.GONE);
			threeColumnGrid.setVisibility(View.GONE);
			// With one photo the order is ignored, and showMainFrame draws the newest path.
			showMainFrame();
		}else if(photoCount == 2) {
			// Two-photo variants run from 0 to 9, all in twoRowGrid; any other order draws
			// nothing.
			if(order == 0) {
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				showDualFrames();
			}else if(order == 1){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				arrangeTwoPanels();
			}else if(order == 2){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				arrangeTwoOverlay();
			}else if(order == 3){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				showCenteredCircleInset();
			}else if(order == 4){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				showCenteredRectInset();
			}else if(order == 5){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				showCenteredHexaInset();
			}else if(order == 6){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				showCenteredFourInset();
			}else if(order == 7){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				showBottomRightRectInset();
			}else if(order == 8){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				showBottomRightCircleInset();
			}else if(order == 9){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				showBottomRightHeartInset();
			}
		}else if(photoCount == 3) {
			// Three-photo variants 0 to 18: 0 to 2 and 12 to 18 use twoRowGrid, 3 to 5 use
			// twoColumnGrid, and 6 to 11 use threeColumnGrid.
			if(order == 0) {
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				showThreeStacked();
			}else if(order == 1){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				layoutBottomThree();
			}else if(order == 2){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				layoutThreeSplit();
			}else if(order == 3){
				twoRowGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				showThreeInTwoColumns();
			}else if(order == 4){
				twoRowGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				layoutTopThree();
			}else if(order == 5){
				twoRowGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				layoutThreeAlt();
			}else if(order == 6){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				showThreeCellHorizontal();
			}else if(order == 7){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				showThreeCellVertical();
			}else if(order == 8){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				showThreeCellVerticalWide();
			}else if(order == 9){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				showThreeCellHorizontalWeighted();
			}else if(order == 10){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				showThreeCellHorizontalWeightedWide();
			}else if(order == 11){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				showThreeCellVerticalWeighted();
			}else if(order == 12){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				layoutCenterThreeCircle();
			}else if(order == 13){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				layoutCenterThreeLowered();
			}else if(order == 14){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				layoutCenterThreeFour();
			}else if(order == 15){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				layoutCenterThreeHeart();
			}else if(order == 16){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				layoutCenterThreeCircleAlt();
			}
			else if(order == 17){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				layoutCenterThreeHexa();
			}
			else if(order == 18){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				layoutCenterThreeLoweredAlt();
			}
		}else if(photoCount == 4) {
			// Four-photo variants 0 to 10; only variant 0 uses twoRowGrid.
			if(order == 0) {
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				// narrowTopBottomMargins was already cleared above. Only layout 4 variants 7 to 10 and layout 6
				// variants 5 to 9 set it to true.
				narrowTopBottomMargins=false;
				arrangeFourFramesA();
			}else if(order == 1){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				 narrowTopBottomMargins=false;
				showFourCellsRow();
			}else if(order == 2){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				 narrowTopBottomMargins=false;
				arrangeFourPanels();
			}else if(order == 3){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				 narrowTopBottomMargins=false;
				arrangeFourPanelsVertical();
			}else if(order == 4){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				 narrowTopBottomMargins=false;
				showFourCellsHorizontal();
			}else if(order == 5){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				 narrowTopBottomMargins=false;
				layoutRowOfFour();
			}else if(order == 6){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=false;
				layoutRowOfFourReversed();
			}else if(order == 7){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=true;
				layoutFourGrid();
			}
			else if(order == 8){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=true;
				layoutFourGridAlt();
			}
			else if(order == 9){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=true;
				layoutFourGridAltTwo();
			}
			else if(order == 10){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=true;
				layoutFourGridAltThree();
			}
		}else if(photoCount == 5) {
			// Five-photo variants 0 to 16; 0 to 11 use threeColumnGrid and 12 to 16 use
			// twoRowGrid.
			if(order == 0) {
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeFivePanels();
			}else if(order == 1){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				layoutFiveCells();
			}else if(order == 2){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				showFiveCellLayout();
			}else if(order == 3){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				layoutFiveCellsAlt();
			}else if(order == 4){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeFiveFramesA();
			}else if(order == 5){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeFiveFramesB();
			}else if(order == 6){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeFiveFramesC();
			}else if(order == 7){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeFiveFramesD();
			}else if(order == 8){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeFiveFramesVertical();
			}else if(order == 9){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeFiveFramesVerticalB();
			}else if(order == 10){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				layoutFiveSplit();
			}else if(order == 11){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				layoutFiveAlt();
			}else if(order == 12){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				arrangeFourCenterA();
			}
			else if(order == 13){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				arrangeFourCenterB();
			}
			else if(order == 14){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				arrangeFourCenterC();
			}
			else if(order == 15){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				arrangeFourCenterD();
			}
			else if(order == 16){
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				layoutCenteredFive();
			}
		}else if(photoCount == 6) {
			// Six-photo variants 0 to 9: 0 in twoRowGrid, 1 in twoColumnGrid, and the rest in
			// threeColumnGrid.
			if(order == 0) {
				twoColumnGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=false;
				showRootCells();
			}else if(order == 1){
				twoRowGrid.setVisibility(View.GONE);
				threeColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=false;
				layoutBottomCells();
			}else if(order == 2){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=false;
				layoutSixWide();
			}else if(order == 3){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=false;
				layoutSixBottom();
			}else if(order == 4){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=false;
				layoutSixBottomB();
			}else if(order == 5){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=true;
				layoutSixMixed();
			}else if(order == 6){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=true;
				layoutSixMixedB();
			}
			else if(order == 7){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=true;
				layoutSixMixedC();
			}
			else if(order == 8){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=true;
				arrangeSixCells();
			}
			else if(order == 9){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				narrowTopBottomMargins=true;
				arrangeSixCellsWide();
			}
		}else if(photoCount == 7) {
			// Seven-photo variants 0 to 7, all in threeColumnGrid.
			if(order == 0) {
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				showSevenSlots();
			}else if(order == 1){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeSevenPanels();
			}else if(order == 2){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				layoutSevenSlots();
			}else if(order == 3){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeSevenCells();
			}else if(order == 4){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeSevenCellsAlt();
			}else if(order == 5){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeSevenCellsTall();
			}
			else if(order == 6){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeSevenCellsBorder();
			}
			else if(order == 7){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				layoutPanels();
			}
		}else if(photoCount == 8) {
			// Eight-photo variants 0 to 3, all in threeColumnGrid.
			if(order == 0) {
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				showEightSlotsA();
			}
			else if(order == 1) {
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				showEightSlotsB();
			}else if(order == 2){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeEightPanels();
			}else if(order == 3){
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeEightPanelsAlternate();
			}

		}else if(photoCount == 9) {
			// Nine photos have only variant 0.
			if(order == 0) {
				twoRowGrid.setVisibility(View.GONE);
				twoColumnGrid.setVisibility(View.GONE);
				arrangeNinePanels();
			}

		}



	}



	/**
	 * Builds a path in an Images folder on external storage, creating the folder if needed, and
	 * names the file after the current time in milliseconds.
	 */
	public String newImagePath() {

		File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
		if (!mediaStorageDir.exists())
			mediaStorageDir.mkdirs();

		return mediaStorageDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";

	}

	/**
	 * One-photo layout: only the newest non-null path is drawn, into upperLeftCell, and the walk
	 * stops there.
	 */
	void showMainFrame() {
		lowerRow.setVisibility(View.GONE);
        upperLeftCell.setVisibility(View.VISIBLE);
        upperLeftCell.invalidate();
		for (int slotIndex = HoardingApplication.getInstance().selectedPaths.size()-1; slotIndex >= 0; slotIndex--) {
			if (HoardingApplication.getInstance().selectedPaths.get(slotIndex) != null) {
                    postDrawItem(upperLeftCell, slotIndex);
				break;
			} else {
				System.out.println();
			}
		}
	}

	/**
	 * Builds one palette swatch. Entries above 17 are drawable resources set with
	 * setBackgroundResource; entries 0 to 17 are colours.
	 */
	View createColorItem(final int index) {
		View itemView = inflater.inflate(R.layout.back_row, null);
		itemView.setId(index);
		ImageView imageView = itemView.findViewById(R.id.image2);
		if(index>17) {
			imageView.setBackgroundResource(ImageScaler.patternPalette[index]);
		}else{
			imageView.setBackgroundColor(ImageScaler.patternPalette[index]);
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HoardingUtils.getAvailableMemoryMb();
				// Highlights only the clicked swatch by matching view ids against the palette
				// index, so colorRow needs one child per palette entry.
				for (int itemIndex = 0; itemIndex < ImageScaler.patternPalette.length; itemIndex++) {
					final View item = colorRow.getChildAt(itemIndex);
					if (item.getId() == index) {
						item.setBackgroundResource(R.drawable.effectsback2);
					} else {
						item.setBackgroundColor(Color.TRANSPARENT);
					}
					item.invalidate();
				}
				// cropIndex records the swatch for the ShapeView overlays, and frameIndex -1 with
				// a transparent frameImage drops any chosen frame.
				ImageScaler.cropIndex = index;
				ImageScaler.frameIndex = -1;
				frameImage.setBackgroundColor(Color.TRANSPARENT);
				// With no shape, the swatch paints backWhole directly; with a shape, the layout is
				// rebuilt so the overlays use the new cropIndex.
				if (ImageScaler.shapeIndex == 0) {
					if (index < 18) {
						backWhole.setBackgroundColor(ImageScaler.patternPalette[index]);
					} else {
						backWhole.setBackgroundResource(ImageScaler.patternPalette[index]);
					}
				}else {
	storageReady = true;
	HoardingApplication.getInstance().pickerOpened = true;
	applyMode(HoardingApplication.getInstance().selectedIndex, ImageScaler.pageIndex);
}
			}
		});

		return itemView;
	}


	/**
	 * Two-photo variant 0, and onCreate's choice for two paths.
	 */
	void showDualFrames() {
		lowerRow.setVisibility(View.GONE);
		upperLeftCell.setVisibility(View.VISIBLE);
		upperMiddleCell.setVisibility(View.VISIBLE);
		int photoPosition = 0;
		// The newest non-null path goes to upperLeftCell and the next one to upperMiddleCell, and the walk
		// stops after two. For example, with paths [p0, null, p2], p2 fills upperLeftCell and p0
		// fills upperMiddleCell. With only one path, upperMiddleCell stays visible but empty.
		for (int slotIndex =  HoardingApplication.getInstance().selectedPaths.size()-1; slotIndex >= 0; slotIndex--) {
			if (HoardingApplication.getInstance().selectedPaths.get(slotIndex) != null) {
				if (photoPosition == 1) {
                    postDrawItem(upperMiddleCell, slotIndex);

				} else if (photoPosition == 0) {
					postDrawItem(upperLeftCell, slotIndex);

				}
				photoPosition++;
				if (photoPosition == 2) {
					break;
				}
			}
			System.out.println();
		}
	}
	View createFrameItem(final int frameIndex) {
		View itemView = inflater.inflate(R.layout.back_row1, null);
		itemView.setId(frameIndex);
		ImageView imageView = itemView.findViewById(R.id.image2);

			// frameIndex must be a valid index into frameDrawableIds. It is also used as the view
			// id so the click loop below can find it.
			imageView.setImageResource(ImageScaler.frameDrawableIds[frameIndex]);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HoardingUtils.getAvailableMemoryMb();
				// This assumes frameRow has one child per frameDrawableIds entry, in the same
				// order.
				for (int itemIndex = 0; itemIndex < ImageScaler.frameDrawableIds.length; itemIndex++) {
					final View item = frameRow.getChildAt(itemIndex);
					if (item.getId() == frameIndex) {
						item.setBackgroundResource(R.drawable.effectsback2);
					} else {
						item.setBackgroundColor(Color.TRANSPARENT);
					}
					item.invalidate();
				}
				ImageScaler.frameIndex = frameIndex;
				frameImage.setBackgroundResource(ImageScaler.frameDrawableIds[ImageScaler.frameIndex]);
			}
		});

		return itemView;
	}

    // 填 8 个格子
    void showEightSlotsA()
    {
        // Hiding everything first keeps cells from a previously shown layout from staying visible.
        // firstBottomCell stays hidden in this layout.
        hideThreeColumnCells();
        // Eight-photo variant 0, and onCreate's choice for eight paths.
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        middleTopCell.setVisibility(View.VISIBLE);
        centreCell.setVisibility(View.VISIBLE);
        middleBottomCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);

        // Paths are taken newest first and null entries are skipped. With ten paths and index 9
        // null, firstTopCell gets index 8, middleTopCell gets index 7, and filling stops after index 1.
        int slot = 0;
        // 从后往前遍历
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--)
        {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null)
            {
                // 放入对应格子
                FrameLayout target = slot == 0 ? firstTopCell : slot == 1 ? middleTopCell : slot == 2 ? firstMiddleCell : slot == 3 ? centreCell : slot == 4 ? middleBottomCell : slot == 5 ? lastMiddleCell : slot == 6 ? lastBottomCell : slot == 7 ? lastTopCell : null;

                if (target != null) postDrawItem(target, i);

                slot++;
                if (slot == 8) return;
            }
            System.out.println();
        }
    }

    /**
     * Builds one strip item for layout variant idx of the current photo count, showing types[idx]
     * as its image.
     */
    View createLayoutItem(int idx, int[] types)
    {
        View v = inflater.inflate(R.layout.back_row1, null);
        // The id is the layout index, so the click handler can tell which row child to highlight.
        v.setId(idx);

        final ImageView img = v.findViewById(R.id.image2);
        img.setImageResource(types[idx]);

        img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                HoardingUtils.getAvailableMemoryMb();
                // 1. 视觉反馈：选中背景
                for (int i = 0; i < types.length; i++)
                {
                    // layoutRow must hold at least types.length children, or childView is null
                    // here.
                    View childView = layoutRow.getChildAt(i);
                    if (childView.getId() == idx)
                    {
                        childView.setBackgroundResource(R.drawable.effectsback2);
                    }
                    else
                    {
                        childView.setBackgroundColor(Color.TRANSPARENT); // 透明
                    }
                    childView.invalidate();
                }

                // 2. 清空缓存
                HoardingApplication.getInstance().bitmapCache.clear();

                // 设置全局参数供下面的 applyMode 读取
                ImageScaler.shapeIndex = 0;
                ImageScaler.pageIndex = idx; // 记录用户选了哪个特效

                // 重置状态
                HoardingApplication.getInstance().pickerOpened = false;
                HoardingApplication.getInstance().thumbnailsLoaded = false;

                // 3. 重新渲染
                showProgress(1);
                // Choosing a layout resets shapeIndex to 0 and passes the new layout index
                // straight to applyMode.
                applyMode(HoardingApplication.getInstance().selectedIndex, idx);
                // The drawing is only queued by applyMode, so it runs after showProgress(0) has
                // been called.
                showProgress(0);
            }
        });

        return v;
    }

    void showSevenSlots()
    {
        hideThreeColumnCells();
        // Seven-photo variant 0, and onCreate's choice for seven paths.
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        middleBottomCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);

        int slot = 0;
        // 从后往前遍历
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--)
        {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null)
            {
                // Fill order here is firstTopCell, firstMiddleCell, firstBottomCell, middleBottomCell, lastMiddleCell, lastBottomCell, lastTopCell, so at most seven paths are drawn.
                // middleTopCell and centreCell stay hidden.
                FrameLayout target = slot == 0 ? firstTopCell : slot == 1 ? firstMiddleCell : slot == 2 ? firstBottomCell : slot == 3 ? middleBottomCell : slot == 4 ? lastMiddleCell : slot == 5 ? lastBottomCell : slot == 6 ? lastTopCell : null;
                if (target != null) postDrawItem(target, i);

                slot++;
                if (slot == 7) return;
            }
            System.out.println();
        }
    }

    /**
     * Builds one shape strip item; its id is the shape index, which the click handler matches
     * against shapeRow's children.
     */
    View createShapeItem(int shapeIndex)
    {
        View v = inflater.inflate(R.layout.back_row1, null);
        // The id is the shape index, which is matched against the shapeRow children on click.
        v.setId(shapeIndex);

        final ImageView img = v.findViewById(R.id.image2);
        img.setImageResource(ImageScaler.shapeDrawableIds[shapeIndex]);

        img.setOnClickListener(new View.OnClickListener()
        {
            @Override 
            public void onClick(View view)
            {
                HoardingUtils.getAvailableMemoryMb();
                // 1. 视觉反馈：选中背景
                for (int i = 0; i < ImageScaler.shapeDrawableIds.length; i++)
                {
                    // shapeRow must hold at least one child per shapeDrawableIds entry, or
                    // childView is null here.
                    View childView = shapeRow.getChildAt(i);
                    if (childView.getId() == shapeIndex)
                    {
                        childView.setBackgroundResource(R.drawable.effectsback2);
                    }
                    else
                    {
                        childView.setBackgroundColor(Color.TRANSPARENT); // 透明
                    }
                    childView.invalidate();
                }

                // 2. 设置全局参数供下面的 applyMode 读取
                ImageScaler.shapeIndex = shapeIndex;

                // 重置状态
                HoardingApplication.getInstance().thumbnailsLoaded = false;
                HoardingApplication.getInstance().pickerOpened = true;
                // 3. 重新渲染
                showProgress(1);
                // A shape click keeps the current pageIndex and sets pickerOpened to true, unlike
                // a layout click.
                applyMode(HoardingApplication.getInstance().selectedIndex, ImageScaler.pageIndex);
                showProgress(0);
            }
        });

        return v;
    }

    void showEightSlotsB()
    {
        hideThreeColumnCells();
        // Eight-photo variant 1 and rowPosition 14.
        firstTopCell.setVisibility(View.VISIBLE);
        firstMiddleCell.setVisibility(View.VISIBLE);
        firstBottomCell.setVisibility(View.VISIBLE);
        centreCell.setVisibility(View.VISIBLE);
        middleBottomCell.setVisibility(View.VISIBLE);
        lastTopCell.setVisibility(View.VISIBLE);
        lastMiddleCell.setVisibility(View.VISIBLE);
        lastBottomCell.setVisibility(View.VISIBLE);
        int slot = 0;
        // 从后往前遍历
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--)
        {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null)
            {
                // This matches the first eight-cell layout, but firstBottomCell is shown instead of middleTopCell.
                // The second path goes to lastTopCell and the eighth to firstBottomCell.
                FrameLayout target = slot == 0 ? firstTopCell : slot == 1 ? lastTopCell : slot == 2 ? firstMiddleCell : slot == 3 ? centreCell : slot == 4 ? middleBottomCell : slot == 5 ? lastMiddleCell : slot == 6 ? lastBottomCell : slot == 7 ? firstBottomCell : null;
                if (target != null) postDrawItem(target, i);

                slot++;
                if (slot == 8) return;
            }
            System.out.println();
        }
    }

}
