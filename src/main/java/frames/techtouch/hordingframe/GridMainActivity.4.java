package frames.techtouch.hordingframe;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import frames.techtouch.hordingframe.extra.ColorSlider;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;

/**
 * Activity that arranges the selected images into grid cells and hosts the overlay panels (back
 * panel, colour slider, three filter panels). Each arrange method chooses which cells show and how
 * they are weighted, then fills them from HoardingApplication's selectedPaths, newest first.
 */
public class GridMainActivity extends BaseAdActivity {

    Typeface typeface;
    static RelativeLayout rootLayout;
    /**
     * Static, so one value is shared by every instance of this activity and outlives each one; it
     * starts at 1.
     */
    static int colorIndex = 1;
    int cellSize;
    LayoutInflater inflater;
    LinearLayout rowContainer, bottomRow;
    LinearLayout columnB, columnC;
    FrameLayout cellL, cellM, cellT;
    FrameLayout cellS, cellR;
    FrameLayout cellA, cellB, cellC, cellW, cellX, cellY, cellCenter, cellLowerZ;
    int columnCount;
    LinearLayout backPanel;
    FrameLayout cellN, backWhole;
    ColorSlider colorSlider;
    LinearLayout filterLinear1, filterLinear2, filterLinear3;
    ImageView previewImage;

    /**
     * Five-image layout. It hides every cell, collapses columnC, then shows cellL, cellM, cellT,
     * cellS and cellR. The newest image goes to cellL, then cellT, cellM, cellR and cellS.
     */
    void arrangeFiveFramesA() {
        hideAllCells();
        columnC.setVisibility(View.GONE);

        // This one params instance is given to several views, so changing a field on it later
        // would change all of them at once. Create a new instance for any per-view change.
        LinearLayout.LayoutParams defaultLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        float scale = getResources().getDisplayMetrics().density;

        // Weight 2 against bottomRow's weight 1 gives the two rows unequal shares of rowContainer.
        // Variants C and D use 1 and 1 for an even split.
        columnB.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
        bottomRow.setLayoutParams(defaultLP);

        cellL.setLayoutParams(defaultLP);
        cellM.setLayoutParams(defaultLP);

        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        // Fill the cells with the selected images, newest first
        FrameLayout targetCell;
        int iterator = 0;
        // An empty list gives -1 here, so the loop body never runs and the visible cells stay
        // without images.
        int totalSelectedPaths = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = totalSelectedPaths; i >= 0; i--) {
            // Null entries are skipped without using up a cell. The cells therefore get the newest
            // non-null paths, and with fewer than five of them the last cells in the fill order
            // stay empty.
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (iterator == 0) {
                    targetCell = cellL;
                    postDrawItem(targetCell, i);
                } else if (iterator == 1) {
                    targetCell = cellT;
                    postDrawItem(targetCell, i);
                } else if (iterator == 2) {
                    targetCell = cellM;
                    postDrawItem(targetCell, i);
                } else if (iterator == 3) {
                    targetCell = cellR;
                    postDrawItem(targetCell, i);
                } else if (iterator == 4) {
                    targetCell = cellS;
                    postDrawItem(targetCell, i);
                }
                iterator++;
                // Stops once every visible cell has an image; older selections beyond the fifth
                // are ignored.
                if (iterator == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * Unlike the five-frame arrangements, this does not call hideAllCells first, so any cell made
     * visible earlier stays visible. Images go to cellLowerZ, cellC, cellA and cellB, newest
     * first, and at most four are drawn.
     */
    void arrangeFourFramesA() {
        cellLowerZ.setVisibility(View.VISIBLE);
        cellC.setVisibility(View.VISIBLE);
        cellA.setVisibility(View.VISIBLE);
        cellB.setVisibility(View.VISIBLE);

        FrameLayout targetCell;
        int iterator = 0;
        int totalSelectedPaths = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = totalSelectedPaths; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (iterator == 0) {
                    targetCell = cellLowerZ;
                    postDrawItem(targetCell, i);
                } else if (iterator == 1) {
                    targetCell = cellC;
                    postDrawItem(targetCell, i);
                } else if (iterator == 2) {
                    targetCell = cellA;
                    postDrawItem(targetCell, i);
                } else if (iterator == 3) {
                    targetCell = cellB;
                    postDrawItem(targetCell, i);
                }
                iterator++;
                if (iterator == 4) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * As arrangeFiveFramesA, but cellN is shown instead of cellR, and cellT and cellS get the
     * equal weights instead of cellL and cellM. Fill order is L, T, M, N, S.
     */
    void arrangeFiveFramesB() {
        hideAllCells();
        columnC.setVisibility(View.GONE);

        LinearLayout.LayoutParams defaultLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        columnB.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
        bottomRow.setLayoutParams(defaultLP);

        cellT.setLayoutParams(defaultLP);
        cellS.setLayoutParams(defaultLP);

        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);

        FrameLayout targetCell;
        int iterator = 0;
        int totalSelectedPaths = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = totalSelectedPaths; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (iterator == 0) {
                    targetCell = cellL;
                    postDrawItem(targetCell, i);
                } else if (iterator == 1) {
                    targetCell = cellT;
                    postDrawItem(targetCell, i);
                } else if (iterator == 2) {
                    targetCell = cellM;
                    postDrawItem(targetCell, i);
                } else if (iterator == 3) {
                    targetCell = cellN;
                    postDrawItem(targetCell, i);
                } else if (iterator == 4) {
                    targetCell = cellS;
                    postDrawItem(targetCell, i);
                }
                iterator++;
                if (iterator == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * Shows cellLowerZ, cellC, cellA and cellB plus a half-size cellCenter. The fifth-newest image
     * goes to cellCenter. Cells shown earlier are not hidden first.
     */
    void arrangeFourCenterA() {
        cellLowerZ.setVisibility(View.VISIBLE);
        cellC.setVisibility(View.VISIBLE);
        cellA.setVisibility(View.VISIBLE);
        cellB.setVisibility(View.VISIBLE);
        cellCenter.setVisibility(View.VISIBLE);

        // Half of cellSize by integer division, centred in the parent frame: a cellSize of 601
        // gives a 300 by 300 cell. While cellSize is still 0 the centre cell has no size and its
        // image cannot show.
        FrameLayout.LayoutParams centerCellLP = new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);
        centerCellLP.gravity = Gravity.CENTER;
        cellCenter.setLayoutParams(centerCellLP);

        FrameLayout targetCell;
        int iterator = 0;
        int totalSelectedPaths = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = totalSelectedPaths; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (iterator == 0) {
                    targetCell = cellLowerZ;
                    postDrawItem(targetCell, i);
                } else if (iterator == 1) {
                    targetCell = cellC;
                    postDrawItem(targetCell, i);
                } else if (iterator == 2) {
                    targetCell = cellA;
                    postDrawItem(targetCell, i);
                } else if (iterator == 3) {
                    targetCell = cellB;
                    postDrawItem(targetCell, i);
                } else if (iterator == 4) {
                    targetCell = cellCenter;
                    postDrawItem(targetCell, i);
                }
                iterator++;
                if (iterator == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    public void addImage(View view) {
        Intent intent = new Intent(this, GridFolders.class);
        intent.putExtra("from", "addimage");
        startActivity(intent);
    }

    public void addtext(View view) {
        // Passes the static colorIndex and rootLayout, so the dialog sees the last values stored
        // by any instance of this activity.
        HoardingUtils.showTextDialog(true, this, typeface, colorIndex, rootLayout, columnCount);
    }

    /**
     * The two ImageScaler flags are static and would otherwise carry into the grid chooser, so
     * both are cleared before it opens.
     */
    public void allGridShpes(View view) {
        ImageScaler.isLocked = false;
        ImageScaler.isSaving = false;
        startActivity(new Intent(this, FramesGrid.class));
    }

    /**
     * Same behaviour as allGridShpes.
     */
    public void allGrids(View view) {
        ImageScaler.isLocked = false;
        ImageScaler.isSaving = false;
        startActivity(new Intent(this, FramesGrid.class));
    }

    /**
     * As arrangeFiveFramesA, except columnB and bottomRow are weighted equally.
     */
    void arrangeFiveFramesC() {
        hideAllCells();
        columnC.setVisibility(View.GONE);

        LinearLayout.LayoutParams defaultLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        LinearLayout.LayoutParams colBParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        columnB.setLayoutParams(colBParams);
        bottomRow.setLayoutParams(defaultLP);

        cellL.setLayoutParams(defaultLP);
        cellM.setLayoutParams(defaultLP);

        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        FrameLayout targetCell;
        int iterator = 0;
        int totalSelectedPaths = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = totalSelectedPaths; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (iterator == 0) {
                    targetCell = cellL;
                    postDrawItem(targetCell, i);
                } else if (iterator == 1) {
                    targetCell = cellT;
                    postDrawItem(targetCell, i);
                } else if (iterator == 2) {
                    targetCell = cellM;
                    postDrawItem(targetCell, i);
                } else if (iterator == 3) {
                    targetCell = cellR;
                    postDrawItem(targetCell, i);
                } else if (iterator == 4) {
                    targetCell = cellS;
                    postDrawItem(targetCell, i);
                }
                iterator++;
                if (iterator == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * As arrangeFourCenterA, with cellX as the half-size centred cell.
     */
    void arrangeFourCenterB() {
        cellLowerZ.setVisibility(View.VISIBLE);
        cellC.setVisibility(View.VISIBLE);
        cellA.setVisibility(View.VISIBLE);
        cellB.setVisibility(View.VISIBLE);
        cellX.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams centerCellLP = new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);
        centerCellLP.gravity = Gravity.CENTER;
        cellX.setLayoutParams(centerCellLP);

        FrameLayout targetCell;
        int iterator = 0;
        int totalSelectedPaths = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = totalSelectedPaths; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (iterator == 0) {
                    targetCell = cellLowerZ;
                    postDrawItem(targetCell, i);
                } else if (iterator == 1) {
                    targetCell = cellC;
                    postDrawItem(targetCell, i);
                } else if (iterator == 2) {
                    targetCell = cellA;
                    postDrawItem(targetCell, i);
                } else if (iterator == 3) {
                    targetCell = cellB;
                    postDrawItem(targetCell, i);
                } else if (iterator == 4) {
                    targetCell = cellX;
                    postDrawItem(targetCell, i);
                }
                iterator++;
                if (iterator == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    public void blendCollage(View view) {
        startActivity(new Intent(this, BlendCollage.class));
    }

    /**
     * As arrangeFiveFramesB, except columnB and bottomRow are weighted equally.
     */
    void arrangeFiveFramesD() {
        hideAllCells();
        columnC.setVisibility(View.GONE);

        LinearLayout.LayoutParams defaultLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        LinearLayout.LayoutParams colBParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        columnB.setLayoutParams(colBParams);
        bottomRow.setLayoutParams(defaultLP);

        cellT.setLayoutParams(defaultLP);
        cellS.setLayoutParams(defaultLP);

        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);

        FrameLayout targetCell;
        int iterator = 0;
        int totalSelectedPaths = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = totalSelectedPaths; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (iterator == 0) {
                    targetCell = cellL;
                    postDrawItem(targetCell, i);
                } else if (iterator == 1) {
                    targetCell = cellT;
                    postDrawItem(targetCell, i);
                } else if (iterator == 2) {
                    targetCell = cellM;
                    postDrawItem(targetCell, i);
                } else if (iterator == 3) {
                    targetCell = cellN;
                    postDrawItem(targetCell, i);
                } else if (iterator == 4) {
                    targetCell = cellS;
                    postDrawItem(targetCell, i);
                }
                iterator++;
                if (iterator == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * As arrangeFourCenterA, with cellW as the half-size centred cell.
     */
    void arrangeFourCenterC() {
        cellLowerZ.setVisibility(View.VISIBLE);
        cellC.setVisibility(View.VISIBLE);
        cellA.setVisibility(View.VISIBLE);
        cellB.setVisibility(View.VISIBLE);
        cellW.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams centerCellLP = new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);
        centerCellLP.gravity = Gravity.CENTER;
        cellW.setLayoutParams(centerCellLP);

        FrameLayout targetCell;
        int iterator = 0;
        int totalSelectedPaths = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = totalSelectedPaths; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (iterator == 0) {
                    targetCell = cellLowerZ;
                    postDrawItem(targetCell, i);
                } else if (iterator == 1) {
                    targetCell = cellC;
                    postDrawItem(targetCell, i);
                } else if (iterator == 2) {
                    targetCell = cellA;
                    postDrawItem(targetCell, i);
                } else if (iterator == 3) {
                    targetCell = cellB;
                    postDrawItem(targetCell, i);
                } else if (iterator == 4) {
                    targetCell = cellW;
                    postDrawItem(targetCell, i);
                }
                iterator++;
                if (iterator == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * Closes one overlay per call, checked in a fixed order: back panel, colour slider, then the
     * three filter panels. Only the first visible one is hidden, so if several are open it takes
     * repeated calls.
     */
    public void cancelBack(View view) {
        if (backPanel.getVisibility() == View.VISIBLE) {
            backPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backPanel.setVisibility(View.GONE);
            // Cancelling the back panel returns backWhole to the first palette colour, dropping
            // any colour picked in the panel.
            backWhole.setBackgroundColor(ImageScaler.patternPalette[0]);
        } else if (colorSlider.getVisibility() == View.VISIBLE) {
            // The slider is hidden at once, without the popup-hide animation the other panels get.
            colorSlider.setVisibility(View.GONE);
        } else if (filterLinear1.getVisibility() == View.VISIBLE) {
            filterLinear1.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear1.setVisibility(View.GONE);
            // Cancelling the first filter panel also clears previewImage's background.
            previewImage.setBackgroundColor(Color.TRANSPARENT);
        } else if (filterLinear2.getVisibility() == View.VISIBLE) {
            filterLinear2.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear2.setVisibility(View.GONE);
        } else if (filterLinear3.getVisibility() == View.VISIBLE) {
            filterLinear3.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear3.setVisibility(View.GONE);
        }
    }

    /**
     * Same check order as cancelBack, but it leaves backWhole and previewImage as they are.
     */
    public void cancelBackGrid(View view) {
        if (backPanel.getVisibility() == View.VISIBLE) {
            backPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backPanel.setVisibility(View.GONE);
        } else if (colorSlider.getVisibility() == View.VISIBLE) {
            colorSlider.setVisibility(View.GONE);
        } else if (filterLinear1.getVisibility() == View.VISIBLE) {
            filterLinear1.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear1.setVisibility(View.GONE);
        } else if (filterLinear2.getVisibility() == View.VISIBLE) {
            filterLinear2.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear2.setVisibility(View.GONE);
        } else if (filterLinear3.getVisibility() == View.VISIBLE) {
            filterLinear3.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear3.setVisibility(View.GONE);
        }
    }

    /**
     * Same behaviour as cancelBackGrid.
     */
    public void cancelBackShape(View view) {
        if (backPanel.getVisibility() == View.VISIBLE) {
            backPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backPanel.setVisibility(View.GONE);
        } else if (colorSlider.getVisibility() == View.VISIBLE) {
            colorSlider.setVisibility(View.GONE);
        } else if (filterLinear1.getVisibility() == View.VISIBLE) {
            filterLinear1.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear1.setVisibility(View.GONE);
        } else if (filterLinear2.getVisibility() == View.VISIBLE) {
            filterLinear2.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear2.setVisibility(View.GONE);
        } else if (filterLinear3.getVisibility() == View.VISIBLE) {
            filterLinear3.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear3.setVisibility(View.GONE);
        }
    }

    /**
     * Vertical form of arrangeFiveFramesA. rowContainer lays out vertically while columnB and
     * bottomRow place their children side by side, all with equal weights. Cells and fill order
     * match arrangeFiveFramesA.
     */
    void arrangeFiveFramesVertical() {
        hideAllCells();

        // The other arrangements in this class never set these orientations back. After a vertical
        // layout, rowContainer stays vertical until something else changes it.
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);

        columnC.setVisibility(View.GONE);

        LinearLayout.LayoutParams defaultLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout.LayoutParams colBParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        columnB.setLayoutParams(defaultLP);
        bottomRow.setLayoutParams(colBParams);

        cellL.setLayoutParams(defaultLP);
        cellM.setLayoutParams(defaultLP);

        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        FrameLayout targetCell;
        int iterator = 0;
        int totalSelectedPaths = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = totalSelectedPaths; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (iterator == 0) {
                    targetCell = cellL;
                    postDrawItem(targetCell, i);
                } else if (iterator == 1) {
                    targetCell = cellT;
                    postDrawItem(targetCell, i);
                } else if (iterator == 2) {
                    targetCell = cellM;
                    postDrawItem(targetCell, i);
                } else if (iterator == 3) {
                    targetCell = cellR;
                    postDrawItem(targetCell, i);
                } else if (iterator == 4) {
                    targetCell = cellS;
                    postDrawItem(targetCell, i);
                }
                iterator++;
                if (iterator == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * As arrangeFourCenterA, with cellY as the half-size centred cell.
     */
    void arrangeFourCenterD() {
        cellLowerZ.setVisibility(View.VISIBLE);
        cellC.setVisibility(View.VISIBLE);
        cellA.setVisibility(View.VISIBLE);
        cellB.setVisibility(View.VISIBLE);
        cellY.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams centerCellLP = new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);
        centerCellLP.gravity = Gravity.CENTER;
        cellY.setLayoutParams(centerCellLP);

        FrameLayout targetCell;
        int iterator = 0;
        int totalSelectedPaths = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = totalSelectedPaths; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (iterator == 0) {
                    targetCell = cellLowerZ;
                    postDrawItem(targetCell, i);
                } else if (iterator == 1) {
                    targetCell = cellC;
                    postDrawItem(targetCell, i);
                } else if (iterator == 2) {
                    targetCell = cellA;
                    postDrawItem(targetCell, i);
                } else if (iterator == 3) {
                    targetCell = cellB;
                    postDrawItem(targetCell, i);
                } else if (iterator == 4) {
                    targetCell = cellY;
                    postDrawItem(targetCell, i);
                }
                iterator++;
                if (iterator == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }

    /**
     * Same check order as cancelBack, but it keeps backWhole's colour and previewImage's
     * background, so a choice made in the panel stays.
     */
    public void doneBack(View view) {
        if (backPanel.getVisibility() == View.VISIBLE) {
            backPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backPanel.setVisibility(View.GONE);
        } else if (colorSlider.getVisibility() == View.VISIBLE) {
            colorSlider.setVisibility(View.GONE);
        } else if (filterLinear1.getVisibility() == View.VISIBLE) {
            filterLinear1.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear1.setVisibility(View.GONE);
        } else if (filterLinear2.getVisibility() == View.VISIBLE) {
            filterLinear2.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear2.setVisibility(View.GONE);
        } else if (filterLinear3.getVisibility() == View.VISIBLE) {
            filterLinear3.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear3.setVisibility(View.GONE);
        }
    }

    /**
     * Vertical form of arrangeFiveFramesB, with the same orientation changes as
     * arrangeFiveFramesVertical. Cells and fill order match arrangeFiveFramesB.
     */
    void arrangeFiveFramesVerticalB() {
        hideAllCells();

        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);

        columnC.setVisibility(View.GONE);

        LinearLayout.LayoutParams defaultLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout.LayoutParams colBParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        columnB.setLayoutParams(defaultLP);
        bottomRow.setLayoutParams(colBParams);

        cellT.setLayoutParams(defaultLP);
        cellS.setLayoutParams(defaultLP);
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);

        FrameLayout targetCell;
        int iterator = 0;
        int totalSelectedPaths = HoardingApplication.getInstance().selectedPaths.size() - 1;
        for (int i = totalSelectedPaths; i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {
                if (iterator == 0) {
                    targetCell = cellL;
                    postDrawItem(targetCell, i);
                } else if (iterator == 1) {
                    targetCell = cellT;
                    postDrawItem(targetCell, i);
                } else if (iterator == 2) {
                    targetCell = cellM;
                    postDrawItem(targetCell, i);
                } else if (iterator == 3) {
                    targetCell = cellN;
                    postDrawItem(targetCell, i);
                } else if (iterator == 4) {
                    targetCell = cellS;
                    postDrawItem(targetCell, i);
                }
                iterator++;
                if (iterator == 5) {
                    break;
                }
            }
            System.out.println();
        }
    }
}
