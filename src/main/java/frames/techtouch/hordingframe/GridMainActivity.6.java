package frames.techtouch.hordingframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.h;

import frames.techtouch.hordingframe.extra.ClickListenerGroup;
import frames.techtouch.hordingframe.extra.ColorSlider;
import frames.techtouch.hordingframe.extra.GridBitmapView;
import frames.techtouch.hordingframe.extra.PosterSlot;
import frames.techtouch.hordingframe.extra.QuickActionMenu;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.shape.ShapeView;
import frames.techtouch.hordingframe.shape.ViewSlot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Activity that places the selected images into one of several grid layouts and turns each into a
 * tile that opens a quick action menu on double tap.
 */
public class GridMainActivity extends BaseAdActivity {

    int clickCount;
    public boolean busy = false;
    int requestCode = 1;
    ImageView previewImage;

    h adView;
    View currentTile;
    LinearLayout filterLinear1, filterLinear2, filterLinear3, backPanel, bannerRow;
    LayoutInflater inflater;
    FrameLayout cellA, cellB, cellC, cellD, cellS, cellBottomRight, cellR, cellLowerZ, cellM, cellN, cellO, cellT;
    LinearLayout rowTop, rowContainer, columnB, bottomRow, columnC;
    List<ShapeView> dynamicViews = new ArrayList<ShapeView>();
    FrameLayout cellExtraA;
    FrameLayout cellV, cellU, cellL;
    FrameLayout cellExtraB;

    QuickActionMenu clickController;
    boolean built;
    String selectedPath;
    List<ViewSlot> cacheEntries;
    ColorSlider colorSlider;

    void arrangeSixCells() {
        hideAllCells();

        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setOrientation(LinearLayout.HORIZONTAL);

        // Both sizes are MATCH_PARENT, so LinearLayout shares out the negative excess by weight. A
        // weight 2 child next to a weight 1 child therefore gets the smaller share: in a 300 px
        // row, 100 against 200.
        LinearLayout.LayoutParams flat1 = new LinearLayout.LayoutParams(-1, -1, 1.0f);
        LinearLayout.LayoutParams flat2 = new LinearLayout.LayoutParams(-1, -1, 2.0f);

        columnB.setLayoutParams(flat1);
        bottomRow.setLayoutParams(flat1);
        columnC.setLayoutParams(flat1);

        cellL.setVisibility(View.VISIBLE);
        cellL.setLayoutParams(flat1);

        cellM.setVisibility(View.VISIBLE);
        cellM.setLayoutParams(flat2);

        cellO.setVisibility(View.VISIBLE);
        cellO.setLayoutParams(flat2);

        cellExtraB.setVisibility(View.VISIBLE);
        cellExtraB.setLayoutParams(flat1);

        cellR.setVisibility(View.VISIBLE);
        cellR.setLayoutParams(flat1);

        cellS.setVisibility(View.VISIBLE);
        cellS.setLayoutParams(flat2);

        // Paths are taken from the end of the list backwards, skipping null entries, and fill the
        // cells in a fixed order. Given [a, null, b], cellL gets index 2 and cellO gets index 0.
        // With fewer non-null paths than cells, the later cells stay visible but empty. The loop
        // ends after six cells are filled or when the list runs out; an empty list draws nothing.
        int entryIndex = HoardingApplication.getInstance().selectedPaths.size();
        int visibleCount = 0;

        entryIndex--;

        while (true) {
            if (entryIndex < 0) {
                return;
            }

            if (HoardingApplication.getInstance().selectedPaths.get(entryIndex) != null) {
                if (visibleCount == 0) {
                    postDrawItem(cellL, entryIndex);
                } else if (visibleCount == 1) {
                    postDrawItem(cellO, entryIndex);
                } else if (visibleCount == 2) {
                    postDrawItem(cellM, entryIndex);
                } else if (visibleCount == 3) {
                    postDrawItem(cellExtraB, entryIndex);
                } else if (visibleCount == 4) {
                    postDrawItem(cellS, entryIndex);
                } else if (visibleCount == 5) {
                    postDrawItem(cellR, entryIndex);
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

    void arrangeSevenCells() {
        LinearLayout.LayoutParams weightA;

        hideAllCells();

        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams weightB = new LinearLayout.LayoutParams(-1, -1, 2.0f);
        weightA = new LinearLayout.LayoutParams(-1, -1, 1.0f);

        cellL.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellO.setVisibility(View.VISIBLE);

        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        // Works like the six-cell walk, but stops after seven non-null paths, with cellN filled
        // last.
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
                    postDrawItem(cellL, index);
                } else if (count == 1) {
                    postDrawItem(cellT, index);
                } else if (count == 2) {
                    postDrawItem(cellM, index);
                } else if (count == 3) {
                    postDrawItem(cellR, index);
                } else if (count == 4) {
                    postDrawItem(cellS, index);
                } else if (count == 5) {
                    postDrawItem(cellO, index);
                } else {
                    if (count != 6) {
                        break;
                    }
                    postDrawItem(cellN, index);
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
     * Builds the tile for one selected image inside its cell container, with an optional shape
     * overlay, and registers it in ImageScaler.frameItems.
     */
    public void addTileView(Bitmap drawable, boolean lastEntry, View entryView, int entryIndex, int entryHeight, int entryWidth) {
        View overlay = null;

        // When lastEntry is true, entryView is not used and the tile goes into whatever container
        // ImageScaler.frameContainer already holds.
        if (!lastEntry) {
            ImageScaler.frameContainer = (FrameLayout) entryView;
        }
        System.out.println();
        System.gc();

        ClickListenerGroup groupEntry = new ClickListenerGroup();
        FrameLayout.LayoutParams tileParams = new FrameLayout.LayoutParams(entryWidth, entryHeight);
        currentTile = new GridBitmapView(this, drawable);
        currentTile.setLayoutParams(tileParams);
        currentTile.setId(entryIndex);

        PosterSlot posterSlot = new PosterSlot();
        posterSlot.bitmap = drawable;
        posterSlot.view = currentTile;
        posterSlot.container = ImageScaler.frameContainer;
        posterSlot.index = entryIndex;
        // Every tile appends a slot here. Callers that rebuild the grid must clear frameItems
        // first, or slots pile up across rebuilds.
        ImageScaler.frameItems.add(posterSlot);

        // The tap counter is shared by every tile, so taps on two different tiles within 250 ms
        // also count as a double tap on the second one.
        clickCount = 0;

        currentTile.setOnClickListener(groupEntry);
        // a double tap within 250 ms opens the quick action menu for the tile
        groupEntry.addListener(new View.OnClickListener() {

            public void onClick(final View view) {
                clickCount++;
                Handler handler = new Handler();
                final Runnable briefWait = new Runnable() {
                    public void run() {
                        clickCount = 0;
                    }
                };

                // The first tap schedules a reset 250 ms later. A second tap before that reset
                // opens the menu and zeroes the count itself, so a third tap starts over.
                if (clickCount == 1) {
                    handler.postDelayed(briefWait, 250L);
                } else if (clickCount == 2) {
                    // The tapped tile is recorded before the menu is shown, so menu actions know
                    // which tile they work on.
                    ImageScaler.layoutView = view;
                    clickController.show(view);
                    clickController.setPosition(3);
                    clickCount = 0;
                }
            }
        });

        // These wrap-content params replace the fixed entryWidth by entryHeight size set above.
        // The same params object is then given to the overlay as well.
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(-2, -2);
        currentTile.setLayoutParams(overlayParams);

        int[] snapshot = new int[2];
        ImageScaler.frameContainer.getLocationOnScreen(snapshot);
        int containerX = snapshot[0];
        int containerY = snapshot[1];

        // The random width is in the range 2 to 12 inclusive. It only reaches the overlay when
        // shapeIndex is 1; other shapes pass shapeIndex in that position instead.
        int borderWidth = new Random().nextInt(11) + 2;

        if (HoardingApplication.getInstance().pickerOpened) {
            if (ImageScaler.shapeIndex == 2) {
                int containerHeight;
                int containerWidth = ImageScaler.frameContainer.getWidth();

                // A square shape in a container wider than it is tall is centred by equal side
                // margins. A 500x300 container gets 100 on each side, leaving 300 wide.
                if (containerWidth > (containerHeight = ImageScaler.frameContainer.getHeight())) {
                    FrameLayout frameLayout = ImageScaler.frameContainer;
                    int widthDiff = (containerWidth - containerHeight) / 2;
                    setViewMargins(frameLayout, widthDiff, 0, widthDiff, 0);
                    int containerWidthAgain = ImageScaler.frameContainer.getWidth();

                    System.out.print(containerWidthAgain);
                }
            }

            if (ImageScaler.shapeIndex == 1) {
                overlay = new ShapeView(this, ImageScaler.cropIndex, borderWidth, containerX, containerY);
            } else {
                overlay = new ShapeView(this, ImageScaler.cropIndex, ImageScaler.shapeIndex, containerX, containerY);
            }

            overlay.setLayoutParams(overlayParams);
            overlay.invalidate();
            dynamicViews.add((ShapeView) overlay);
        }

        // The container is emptied before the tile goes in, so it holds only this tile and, for
        // shaped tiles, one overlay. The overlay is added after the tile so it draws on top.
        ImageScaler.frameContainer.removeAllViews();
        float pixelScale = getResources().getDisplayMetrics().density;
        // The margins are rounded down from dp fractions. At density 2.0, 0.6 and 0.7 give 1.2 and
        // 1.4, both 1 px. At density 3.0 they give 1.8 and 2.1, so 1 px and 2 px. Below density
        // 1.43 both come out as 0.
        int baseMargin = (int) (0.6d * (double) pixelScale);
        int extraMargin = (int) (0.7d * (double) pixelScale);

        ImageScaler.frameContainer.addView(currentTile);

        int rightMargin;
        int bottomMargin;
        // Margins apply only to tiles with no shape or a tagged container. With the busy flag set,
        // left and right get extraMargin and top and bottom get baseMargin; otherwise all four get
        // extraMargin. A shaped tile instead gets its overlay on top and zero margins on every
        // side.
        if (ImageScaler.shapeIndex == 0 || ImageScaler.frameContainer.getTag() != null) {
            boolean swapped = this.busy;

            if (swapped) {
                rightMargin = extraMargin;
                bottomMargin = baseMargin;
            } else {
                baseMargin = extraMargin;
                rightMargin = extraMargin;
                bottomMargin = extraMargin;
            }
        } else {
            if (overlay != null) {
                ImageScaler.frameContainer.addView(overlay);
            }
            baseMargin = 0;
            extraMargin = 0;
            rightMargin = 0;
            bottomMargin = 0;
        }

        setViewMargins(ImageScaler.frameContainer, extraMargin, baseMargin, rightMargin, bottomMargin);
        HoardingUtils.onTileAdded();
    }

    void arrangeSevenCellsAlt() {
        hideAllCells();

        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams aux = new LinearLayout.LayoutParams(-1, -1, 2.0f);
        LinearLayout.LayoutParams flat1 = new LinearLayout.LayoutParams(-1, -1, 1.0f);

        cellO.setLayoutParams(flat1);
        cellExtraA.setLayoutParams(aux);
        cellR.setLayoutParams(flat1);
        cellS.setLayoutParams(aux);

        cellL.setVisibility(View.VISIBLE);

        cellN.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);

        cellO.setVisibility(View.VISIBLE);
        cellExtraA.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);

        cellR.setVisibility(View.VISIBLE);

        // Same backward walk as arrangeSevenCells, with cellExtraA in place of cellT.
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
                    postDrawItem(cellL, index);
                } else if (count == 1) {
                    postDrawItem(cellExtraA, index);
                } else if (count == 2) {
                    postDrawItem(cellM, index);
                } else if (count == 3) {
                    postDrawItem(cellR, index);
                } else if (count == 4) {
                    postDrawItem(cellS, index);
                } else if (count == 5) {
                    postDrawItem(cellO, index);
                } else {
                    if (count != 6) {
                        break;
                    }
                    postDrawItem(cellN, index);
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

    void arrangeSixCellsWide() {
        hideAllCells();

        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams flat1 = new LinearLayout.LayoutParams(-1, -1, 1.0f);
        LinearLayout.LayoutParams flat2 = new LinearLayout.LayoutParams(-1, -1, 2.0f);

        columnB.setLayoutParams(flat1);
        bottomRow.setLayoutParams(flat1);
        columnC.setLayoutParams(flat1);

        cellL.setVisibility(View.VISIBLE);
        cellL.setLayoutParams(flat1);

        cellExtraB.setVisibility(View.VISIBLE);
        cellExtraB.setLayoutParams(flat1);

        cellO.setVisibility(View.VISIBLE);
        cellO.setLayoutParams(flat1);

        bannerRow.setVisibility(View.VISIBLE);
        cellExtraA.setVisibility(View.VISIBLE);
        cellExtraA.setLayoutParams(flat1);

        // hideAllCells does not reset cellU, cellV or bannerRow, so this layout sets them itself.
        cellV.setVisibility(View.GONE);
        cellU.setVisibility(View.VISIBLE);
        cellU.setLayoutParams(flat1);

        cellR.setVisibility(View.VISIBLE);
        cellR.setLayoutParams(flat1);

        cellS.setVisibility(View.VISIBLE);
        cellS.setLayoutParams(flat1);

        // Backward walk that fills six cells in this order: cellL, cellO, cellExtraB, cellU,
        // cellS, cellR.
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
                    postDrawItem(cellL, index);
                } else if (count == 1) {
                    postDrawItem(cellO, index);
                } else if (count == 2) {
                    postDrawItem(cellExtraB, index);
                } else if (count == 3) {
                    postDrawItem(cellU, index);
                } else if (count == 4) {
                    postDrawItem(cellS, index);
                } else if (count == 5) {
                    postDrawItem(cellR, index);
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

    void arrangeSevenCellsTall() {
        hideAllCells();

        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams aux = new LinearLayout.LayoutParams(-1, -1, 2.0f);
        LinearLayout.LayoutParams flat1 = new LinearLayout.LayoutParams(-1, -1, 1.0f);

        cellO.setLayoutParams(aux);
        cellExtraA.setLayoutParams(aux);
        cellR.setLayoutParams(aux);
        cellS.setLayoutParams(aux);

        cellL.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellO.setVisibility(View.VISIBLE);
        cellExtraA.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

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
                    postDrawItem(cellL, index);
                } else if (count == 1) {
                    postDrawItem(cellExtraA, index);
                } else if (count == 2) {
                    postDrawItem(cellM, index);
                } else if (count == 3) {
                    postDrawItem(cellR, index);
                } else if (count == 4) {
                    postDrawItem(cellS, index);
                } else if (count == 5) {
                    postDrawItem(cellO, index);
                } else {
                    if (count != 6) {
                        break;
                    }
                    postDrawItem(cellN, index);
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
     * Unlike the other layouts, this one does not call hideAllCells first, so optional cells shown
     * earlier stay visible.
     */
    void showRootCells() {
        rowTop.setVisibility(View.VISIBLE);
        cellLowerZ.setVisibility(View.VISIBLE);
        cellC.setVisibility(View.VISIBLE);
        cellD.setVisibility(View.VISIBLE);
        cellB.setVisibility(View.VISIBLE);
        cellA.setVisibility(View.VISIBLE);
        cellBottomRight.setVisibility(View.VISIBLE);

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
                    postDrawItem(cellLowerZ, index);
                } else if (count == 1) {
                    postDrawItem(cellC, index);
                } else if (count == 2) {
                    postDrawItem(cellA, index);
                } else if (count == 3) {
                    postDrawItem(cellD, index);
                } else if (count == 4) {
                    postDrawItem(cellBottomRight, index);
                } else if (count == 5) {
                    postDrawItem(cellB, index);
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
     * This resets only the nine optional cells. The root cells, cellU, cellV and bannerRow keep
     * whatever visibility an earlier layout gave them.
     */
    void hideAllCells() {
        cellL.setVisibility(View.GONE);
        cellM.setVisibility(View.GONE);
        cellN.setVisibility(View.GONE);
        cellO.setVisibility(View.GONE);
        cellExtraA.setVisibility(View.GONE);
        cellExtraB.setVisibility(View.GONE);
        cellR.setVisibility(View.GONE);
        cellS.setVisibility(View.GONE);
        cellT.setVisibility(View.GONE);
    }

    void arrangeSevenCellsBorder() {
        LinearLayout.LayoutParams layoutParams;

        hideAllCells();

        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams weightA = new LinearLayout.LayoutParams(-1, -1, 2.0f);
        layoutParams = new LinearLayout.LayoutParams(-1, -1, 1.0f);

        cellL.setLayoutParams(weightA);
        cellM.setLayoutParams(layoutParams);
        cellR.setLayoutParams(layoutParams);
        cellS.setLayoutParams(weightA);

        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);

        cellO.setVisibility(View.VISIBLE);
        cellExtraA.setVisibility(View.VISIBLE);
        cellExtraB.setVisibility(View.VISIBLE);

        cellS.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        // Seven-cell backward walk that ends with cellExtraB as the seventh cell.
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
                    postDrawItem(cellL, index);
                } else if (count == 1) {
                    postDrawItem(cellExtraA, index);
                } else if (count == 2) {
                    postDrawItem(cellM, index);
                } else if (count == 3) {
                    postDrawItem(cellR, index);
                } else if (count == 4) {
                    postDrawItem(cellS, index);
                } else if (count == 5) {
                    postDrawItem(cellO, index);
                } else {
                    if (count != 6) {
                        break;
                    }
                    postDrawItem(cellExtraB, index);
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

        // Any result code is accepted as long as data is present. A missing "Key" extra makes new
        // File throw NullPointerException.
        if (requestCode == this.requestCode && data != null) {
            String resultPath = data.getStringExtra("Key");
            selectedPath = resultPath;
            Uri out = Uri.fromFile(new File(selectedPath));
            HoardingApplication.getInstance().imageUri = out;
            ImageScaler.currentPath = selectedPath;
            // isPreviewing stays true for the whole rebuild below and is cleared only after
            // applyMode returns.
            ImageScaler.isPreviewing = true;
            // The chosen path replaces the entry at lastIndex, so lastIndex must be within
            // selectedPaths or set throws.
            HoardingApplication.getInstance().selectedPaths.set(ImageScaler.lastIndex, selectedPath);
            cacheEntries.clear();

            loadScaledBitmap(HoardingApplication.getInstance().selectedPaths.get(ImageScaler.lastIndex));
            // frameItems is cleared before applyMode rebuilds the tiles, because addTileView
            // appends to it.
            ImageScaler.frameItems.clear();

            applyMode(HoardingApplication.getInstance().selectedIndex, ImageScaler.pageIndex);
            ImageScaler.isPreviewing = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press closes only the first open panel, checked in this order. The screen is
        // left only when no panel is open.
        if (backPanel.getVisibility() == View.VISIBLE) {
            backPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backPanel.setVisibility(View.GONE);
            return;
        }
        if (colorSlider.getVisibility() == View.VISIBLE) {
            colorSlider.setVisibility(View.GONE);
            return;
        }
        if (filterLinear1.getVisibility() == View.VISIBLE) {
            filterLinear1.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear1.setVisibility(View.GONE);
            return;
        }
        if (filterLinear2.getVisibility() == View.VISIBLE) {
            filterLinear2.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear2.setVisibility(View.GONE);
            return;
        }
        if (filterLinear3.getVisibility() == View.VISIBLE) {
            filterLinear3.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear3.setVisibility(View.GONE);
            return;
        }
        // Until built is set, leaving goes through the dialog instead of finishing straight away.
        if (!built) {
            showBackDialog(this);
        } else {
            finish();
        }
    }
}
