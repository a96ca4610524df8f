package frames.techtouch.hordingframe;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import frames.techtouch.hordingframe.shape.ViewSlot;
import java.util.List;

/**
 * Arranges a fixed set of frame cells. Each layout method picks which cells show, optionally
 * resizes them, then hands each non-null selected index to postDrawItem.
 */
public class GridMainActivity extends BaseAdActivity {
    /**
     * Static, so the value is shared across instances and outlives any single activity.
     */
    public static androidx.appcompat.app.e_2 activityInstance;
    FrameLayout cellA, cellB, cellF, cellH, cellI, bottomRightSlot;
    LinearLayout rowTop, rowContainer, columnB, columnC;
    LayoutInflater inflater;
    static int colorIndex = 1;
    /**
     * Static like activityInstance, so it holds its value beyond any single instance.
     */
    static RelativeLayout rootLayout;
    boolean built;
    List<ViewSlot> cacheEntries;

    LinearLayout bottomRow;
    FrameLayout cellL;
    FrameLayout cellT;
    FrameLayout cellR;
    FrameLayout cellS;
    FrameLayout cellZ;
    LinearLayout filterLinear1;

    FrameLayout cellM;
    FrameLayout cellLowerZ;
    FrameLayout cellA0;
    FrameLayout cellW;
    FrameLayout cellX;
    FrameLayout cellY;

    /**
     * Pixel size that the center-three layouts halve to size their centered cell.
     */
    int cellSize;

    // Each layout fills its cells with the selected items, newest first.

    void layoutRowOfFour() {

        hideAllCells();

        // This gives a horizontal outer row with vertical sub-columns. layoutRowOfFourReversed
        // uses the same cells and weights with every orientation flipped.
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        columnB.setOrientation(LinearLayout.VERTICAL);
        bottomRow.setOrientation(LinearLayout.VERTICAL);
        columnC.setVisibility(View.GONE);


        // -1 is MATCH_PARENT for both width and height. The third argument is the layout weight, 2
        // here against 1 for smallCol, and it only applies inside a LinearLayout parent.
        LinearLayout.LayoutParams bigCol =
                new LinearLayout.LayoutParams(-1, -1, 2);

        LinearLayout.LayoutParams smallCol =
                new LinearLayout.LayoutParams(-1, -1, 1);

        columnB.setLayoutParams(bigCol);
        bottomRow.setLayoutParams(smallCol);

        cellL.setLayoutParams(bigCol);

        cellL.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);


        invalidateAll();
        int drawn = 0;

        // Walks selectedPaths from the last index down to 0, so the most recently added entry
        // lands in the first cell. Null entries are skipped without advancing drawn, so only
        // non-null items fill cells, and an empty list draws nothing.
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                // The cell is chosen by how many items have been drawn so far, not by the index i:
                // L, T, R, then S.
                if (drawn == 0) {
                    postDrawItem(cellL, i);
                } else if (drawn == 1)  postDrawItem(cellT, i); else if (drawn == 2) {
                    postDrawItem(cellR, i);
                } else if (drawn == 3)  {
                    postDrawItem(cellS, i);
                }

                drawn++;

                // Stops after the fourth non-null item, so older entries are never drawn. If fewer
                // than four exist, the loop just ends and the remaining visible cells get no
                // postDrawItem call.
                if (drawn == 4) return;
            }
            // Runs for every index visited, including null entries.
            System.out.println();
        }
    }

    void layoutCenterThreeA() {


        // This method does not call hideAllCells, so any cell left visible by an earlier layout
        // stays visible. Only rowTop is hidden.
        rowTop.setVisibility(View.GONE);

        cellLowerZ.setVisibility(View.VISIBLE);
        cellA.setVisibility(View.VISIBLE);
        cellZ.setVisibility(View.VISIBLE);

        // Width and height are half of cellSize, in pixels, so a cellSize of 600 gives a centered
        // 300 x 300 cell.
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);

        // Center it
        lp.gravity = Gravity.CENTER;   // centers in FrameLayout
        cellZ.setLayoutParams(lp);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                // The drawn == 1 branch is tested first, but the mapping depends only on drawn.
                // The newest item goes to cellLowerZ, the second to cellA and the third to cellZ.
                if (drawn == 1) {
                    postDrawItem(cellA, i);
                } else if (drawn == 0) {
                    postDrawItem(cellLowerZ, i);
                } else if (drawn == 2) {
                    postDrawItem(cellZ, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    /**
     * Same as layoutCenterThreeA, except the third item goes to a centered cellW instead of cellZ.
     */
    void layoutCenterThreeW() {


        rowTop.setVisibility(View.GONE);

        cellLowerZ.setVisibility(View.VISIBLE);
        cellA.setVisibility(View.VISIBLE);
        cellW.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);

        // Center it
        lp.gravity = Gravity.CENTER;   // centers in FrameLayout
        cellW.setLayoutParams(lp);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 1) {
                    postDrawItem(cellA, i);
                } else if (drawn == 0) {
                    postDrawItem(cellLowerZ, i);
                } else if (drawn == 2) {
                    postDrawItem(cellW, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    void layoutRowOfFourReversed() {


        hideAllCells();

        // Same cells, weights and draw order as layoutRowOfFour, with each orientation flipped.
        // This one does not call invalidateAll before drawing.
        rowContainer.setOrientation(LinearLayout.VERTICAL);

        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setVisibility(View.GONE);


        LinearLayout.LayoutParams bigCol =
                new LinearLayout.LayoutParams(-1, -1, 2);

        LinearLayout.LayoutParams smallCol =
                new LinearLayout.LayoutParams(-1, -1, 1);

        columnB.setLayoutParams(bigCol);
        bottomRow.setLayoutParams(smallCol);

        cellL.setLayoutParams(bigCol);

        cellL.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);


        int drawn = 0;

        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(cellL, i);
                } else if (drawn == 1) {
                    postDrawItem(cellT, i);
                } else if (drawn == 2) {
                    postDrawItem(cellR, i);
                } else if (drawn == 3)  {
                    postDrawItem(cellS, i);
                }

                drawn++;

                if (drawn == 4) return;
            }
            System.out.println();
        }
    }

    /**
     * Same as layoutCenterThreeA, except the third item goes to cellA0, which is shorter than it
     * is wide.
     */
    void layoutCenterThreeLowered() {


        rowTop.setVisibility(View.GONE);

        cellLowerZ.setVisibility(View.VISIBLE);
        cellA.setVisibility(View.VISIBLE);
        cellA0.setVisibility(View.VISIBLE);

        // The height is 60 pixels less than the width, so a cellSize of 600 gives 300 x 240. Below
        // a cellSize of 120 the height turns negative, and the values -1 and -2 would be read as
        // MATCH_PARENT and WRAP_CONTENT.
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(cellSize / 2, (cellSize / 2) - 60);

        // Center it
        lp.gravity = Gravity.CENTER;   // centers in FrameLayout
        cellA0.setLayoutParams(lp);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 1) {
                    postDrawItem(cellA, i);
                } else if (drawn == 0) {
                    postDrawItem(cellLowerZ, i);
                } else if (drawn == 2) {
                    postDrawItem(cellA0, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    /**
     * cellL and cellT get weight 1, while cellM and cellR get weight 2. The draw order is L, T, R,
     * M, so the fourth newest item goes to cellM.
     */
    void layoutFourGrid() {
        hideAllCells();

        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setVisibility(View.GONE);

        LinearLayout.LayoutParams smallRow =
                new LinearLayout.LayoutParams(-1, -1, 1f);

        LinearLayout.LayoutParams bigRow =
                new LinearLayout.LayoutParams(-1, -1, 2f);

        columnB.setLayoutParams(smallRow);
        bottomRow.setLayoutParams(smallRow);

        cellL.setLayoutParams(smallRow);
        cellM.setLayoutParams(bigRow);

        cellT.setLayoutParams(smallRow);
        cellR.setLayoutParams(bigRow);

        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(cellL, i);
                } else if (drawn == 1) {
                    postDrawItem(cellT, i);
                } else if (drawn == 2) {
                    postDrawItem(cellR, i);
                } else if (drawn == 3) {
                    postDrawItem(cellM, i);
                }

                drawn++;

                if (drawn == 4) return;
            }
            System.out.println();
        }
    }

    /**
     * Same as layoutCenterThreeA, except the third item goes to a centered cellY.
     */
    void layoutCenterThreeY() {


        rowTop.setVisibility(View.GONE);

        cellLowerZ.setVisibility(View.VISIBLE);
        cellA.setVisibility(View.VISIBLE);
        cellY.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);

        // Center it
        lp.gravity = Gravity.CENTER;   // centers in FrameLayout
        cellY.setLayoutParams(lp);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 1) {
                    postDrawItem(cellA, i);
                } else if (drawn == 0) {
                    postDrawItem(cellLowerZ, i);
                } else if (drawn == 2) {
                    postDrawItem(cellY, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    /**
     * Differs from layoutFourGrid only in cell weights: cellL gets 2 and the other three get 1.
     * The draw order is unchanged.
     */
    void layoutFourGridAlt() {
        hideAllCells();

        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setVisibility(View.GONE);

        LinearLayout.LayoutParams smallRow =
                new LinearLayout.LayoutParams(-1, -1, 1f);

        LinearLayout.LayoutParams bigRow =
                new LinearLayout.LayoutParams(-1, -1, 2f);

        columnB.setLayoutParams(smallRow);
        bottomRow.setLayoutParams(smallRow);

        cellL.setLayoutParams(bigRow);
        cellM.setLayoutParams(smallRow);

        cellT.setLayoutParams(smallRow);
        cellR.setLayoutParams(smallRow);

        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(cellL, i);
                } else if (drawn == 1) {
                    postDrawItem(cellT, i);
                } else if (drawn == 2) {
                    postDrawItem(cellR, i);
                } else if (drawn == 3) {
                    postDrawItem(cellM, i);
                }

                drawn++;

                if (drawn == 4) return;
            }
            System.out.println();
        }
    }

    /**
     * Unlike layoutCenterThreeA, rowTop is not hidden and hideAllCells is not called, so both keep
     * the state left by the previous layout.
     */
    void layoutCenterThreeX() {


        cellLowerZ.setVisibility(View.VISIBLE);
        cellB.setVisibility(View.VISIBLE);
        cellX.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);

        // Center it
        lp.gravity = Gravity.CENTER;   // centers in FrameLayout
        cellX.setLayoutParams(lp);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 1) {
                    postDrawItem(cellB, i);
                } else if (drawn == 0) {
                    postDrawItem(cellLowerZ, i);
                } else if (drawn == 2) {
                    postDrawItem(cellX, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    /**
     * Differs from layoutFourGrid only in cell weights: cellM and cellT get 2, while cellL and
     * cellR get 1.
     */
    void layoutFourGridAltTwo() {
        hideAllCells();

        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setVisibility(View.GONE);

        LinearLayout.LayoutParams smallRow =
                new LinearLayout.LayoutParams(-1, -1, 1f);

        LinearLayout.LayoutParams bigRow =
                new LinearLayout.LayoutParams(-1, -1, 2f);

        columnB.setLayoutParams(smallRow);
        bottomRow.setLayoutParams(smallRow);

        cellL.setLayoutParams(smallRow);
        cellM.setLayoutParams(bigRow);
        cellT.setLayoutParams(bigRow);

        cellR.setLayoutParams(smallRow);

        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(cellL, i);
                } else if (drawn == 1) {
                    postDrawItem(cellT, i);
                } else if (drawn == 2) {
                    postDrawItem(cellR, i);
                } else if (drawn == 3) {
                    postDrawItem(cellM, i);
                }

                drawn++;

                if (drawn == 4) return;
            }
            System.out.println();
        }
    }


    /**
     * Same as layoutCenterThreeX, except the third item goes to a centered cellW. rowTop is left
     * as it was.
     */
    void layoutCenterThreeWAlt() {

        cellLowerZ.setVisibility(View.VISIBLE);
        cellB.setVisibility(View.VISIBLE);
        cellW.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);

        // Center it
        lp.gravity = Gravity.CENTER;   // centers in FrameLayout
        cellW.setLayoutParams(lp);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 1) {
                    postDrawItem(cellB, i);
                } else if (drawn == 0) {
                    postDrawItem(cellLowerZ, i);
                } else if (drawn == 2) {
                    postDrawItem(cellW, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    /**
     * Uses the same cell weights as layoutFourGrid, but bottomRow gets weight 2 instead of 1.
     */
    void layoutFourGridAltThree() {
        hideAllCells();

        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setVisibility(View.GONE);

        LinearLayout.LayoutParams smallRow =
                new LinearLayout.LayoutParams(-1, -1, 1f);

        LinearLayout.LayoutParams bigRow =
                new LinearLayout.LayoutParams(-1, -1, 2f);

        columnB.setLayoutParams(smallRow);
        bottomRow.setLayoutParams(bigRow);

        cellL.setLayoutParams(smallRow);
        cellM.setLayoutParams(bigRow);

        cellT.setLayoutParams(smallRow);
        cellR.setLayoutParams(bigRow);

        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(cellL, i);
                } else if (drawn == 1) {
                    postDrawItem(cellT, i);
                } else if (drawn == 2) {
                    postDrawItem(cellR, i);
                } else if (drawn == 3) {
                    postDrawItem(cellM, i);
                }

                drawn++;

                if (drawn == 4) return;
            }
            System.out.println();
        }
    }


    /**
     * Same as layoutCenterThreeX, except the third item goes to the shorter cellA0. rowTop is left
     * as it was.
     */
    void layoutCenterThreeLoweredAlt() {


        cellLowerZ.setVisibility(View.VISIBLE);
        cellB.setVisibility(View.VISIBLE);
        cellA0.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(cellSize / 2, (cellSize / 2) - 60);

        // Center it
        lp.gravity = Gravity.CENTER;   // centers in FrameLayout
        cellA0.setLayoutParams(lp);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 1) {
                    postDrawItem(cellB, i);
                } else if (drawn == 0) {
                    postDrawItem(cellLowerZ, i);
                } else if (drawn == 2) {
                    postDrawItem(cellA0, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }

    /**
     * Shows five cells, but only columnB, bottomRow, cellL and cellM get new params. cellT, cellS
     * and cellR keep whatever params an earlier layout gave them. The draw order is L, T, M, R, S.
     */
    void layoutFiveCells() {
        hideAllCells();

        columnC.setVisibility(View.GONE);

        LinearLayout.LayoutParams small =
                new LinearLayout.LayoutParams(-1, -1, 1);

        float scale = getResources().getDisplayMetrics().density;

        LinearLayout.LayoutParams big =
                new LinearLayout.LayoutParams(-1, -1, 2);

        // sizes
        columnB.setLayoutParams(small);
        bottomRow.setLayoutParams(big);

        cellL.setLayoutParams(small);
        cellM.setLayoutParams(small);

        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);


        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(cellL, i);
                } else if (drawn == 1) {
                    postDrawItem(cellT, i);
                } else if (drawn == 2) {
                    postDrawItem(cellM, i);
                } else if (drawn == 3) {
                    postDrawItem(cellR, i);
                } else if (drawn == 4) {
                    postDrawItem(cellS, i);
                }

                drawn++;

                if (drawn == 5) return;
            }
            System.out.println();
        }

    }


    /**
     * Calls neither hideAllCells nor setLayoutParams, so sizes and other visible cells carry over
     * from the previous layout. Items are drawn newest first into cellLowerZ, bottomRightSlot,
     * then cellB.
     */
    void layoutBottomThree() {

        cellLowerZ.setVisibility(View.VISIBLE);
        bottomRightSlot.setVisibility(View.VISIBLE);
        cellB.setVisibility(View.VISIBLE);

        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(cellLowerZ, i);
                } else if (drawn == 1) {
                    postDrawItem(bottomRightSlot, i);
                } else if (drawn == 2) {
                    postDrawItem(cellB, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }


    /**
     * Same sizing, visibility and draw order as layoutFiveCells, without reading the display
     * density.
     */
    void layoutFiveCellsAlt() {
        hideAllCells();

        columnC.setVisibility(View.GONE);

        LinearLayout.LayoutParams small =
                new LinearLayout.LayoutParams(-1, -1, 1);

        LinearLayout.LayoutParams big =
                new LinearLayout.LayoutParams(-1, -1, 2);


        columnB.setLayoutParams(small);
        bottomRow.setLayoutParams(big);

        cellL.setLayoutParams(small);
        cellM.setLayoutParams(small);

        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(cellL, i);
                } else if (drawn == 1) {
                    postDrawItem(cellT, i);
                } else if (drawn == 2) {
                    postDrawItem(cellM, i);
                } else if (drawn == 3) {
                    postDrawItem(cellR, i);
                } else if (drawn == 4) {
                    postDrawItem(cellS, i);
                }

                drawn++;

                if (drawn == 5) return;
            }
            System.out.println();
        }

    }


    /**
     * Fills cellF, cellI, then cellH, newest first. No other cell's visibility or size is touched.
     */
    void layoutTopThree() {
        cellF.setVisibility(View.VISIBLE);
        cellI.setVisibility(View.VISIBLE);

        cellH.setVisibility(View.VISIBLE);

        int drawn = 0;
        for (int i = (HoardingApplication.getInstance().selectedPaths.size() - 1); i >= 0; i--) {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null) {

                if (drawn == 0) {
                    postDrawItem(cellF, i);
                } else if (drawn == 1) {
                    postDrawItem(cellI, i);
                } else if (drawn == 2) {
                    postDrawItem(cellH, i);
                }

                drawn++;

                if (drawn == 3) return;
            }
            System.out.println();
        }
    }


}
