package frames.techtouch.hordingframe;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import frames.techtouch.hordingframe.extra.ColorSlider;
import java.util.ArrayList;

public class GridMainActivity extends BaseActivity {

    // Grid and cell
    LinearLayout rowContainer, columnB, columnC, bottomRow, rowTop;
    FrameLayout cellM, cellN, cellL, cellO, cellS, cellT, cellW, cellX, cellY, cellZ;
    /**
     * Used halved for the centred and bottom-right overlay cells, so it needs to be set before any
     * of those methods runs.
     */
    int cellSize;

    // Lower/center grid
    FrameLayout cellLowerZ, cellA0, cellR, cellA, cellB;
    int cellPadding;
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    int currentLayout;
    int gridMargin;

    FrameLayout cellF, cellG, cellH;

    Typeface typeface;
    LayoutInflater inflater;
    Bitmap bitmap;

    LinearLayout filterLinear1;

    ColorSlider colorSlider;

    public boolean busy = false;

    // ----------------- HELPER FUNCTIONS ------------------

    /**
     * Show cells L, T, M, N and S (5 cells)
     */
    void showFiveCellLayout() {
        // hideAllCells runs before any visibility is set here, so the cells made visible below are
        // the last visibility change this method makes.
        hideAllCells();
        columnC.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpRatio = metrics.density;

        // The 2f weight here and the 1f weight on halfParams decide how columnB and bottomRow
        // share their parent along its orientation. Both also use MATCH_PARENT, and that affects
        // how LinearLayout hands out the space.
        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        columnB.setLayoutParams(fullParams);
        bottomRow.setLayoutParams(halfParams);
        // halfParams is one object, now held by bottomRow, cellS and cellT. Changing its fields
        // later would affect all three views, so build a new instance for any view that needs
        // different values.
        cellS.setLayoutParams(halfParams);
        cellT.setLayoutParams(halfParams);

        // Make all 5 visible
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);

        // Fill the cells with the latest selected items, newest first
        int n = 0;
        // Walks selectedPaths from the last index down to 0, so the newest entry lands in cellL.
        // Null slots are skipped without using up a cell, because n counts only the entries
        // actually handed to a cell. If there are fewer non-null entries than cells, the remaining
        // cells are still made visible but nothing is posted to them. An empty list posts nothing
        // at all.
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(cellL, a);

                } else if (n == 1) {

                    postDrawItem(cellT, a);
                } else if (n == 2) {

                    postDrawItem(cellM, a);
                } else if (n == 3) {

                    postDrawItem(cellN, a);
                } else if (n == 4) {

                    postDrawItem(cellS, a);
                }

                n++;

                // Returns as soon as all five visible cells have an item, so older entries are
                // never visited. If this method shows a different number of cells, this count must
                // change with it.
                if (n == 5)

                    return;

            }

            System.out.println();
        }
    }

    /**
     * Show cellLowerZ with cellW centered on it (2 cells)
     */
    void showCenteredW() {
        // Unlike the grid layouts, this method does not call hideAllCells. It only hides rowTop,
        // so any cell an earlier layout made visible keeps that visibility.
        rowTop.setVisibility(View.GONE);
        cellLowerZ.setVisibility(View.VISIBLE);
        cellW.setVisibility(View.VISIBLE);

        // center cellW inside its parent
        FrameLayout.LayoutParams cellWParams = new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);
        // The cell is cellSize / 2 on each side, using integer division, so an odd size rounds
        // down. For example, a cellSize of 301 gives a 150 by 150 px cell.
        cellWParams.gravity = Gravity.CENTER; // centers horizontally and vertically
        cellW.setLayoutParams(cellWParams);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                // The n == 1 branch is tested first, but the newest non-null entry (n == 0) still
                // goes to the small centred cellW. The next newest goes to cellLowerZ behind it.
                if (n == 1) {

                    postDrawItem(cellLowerZ, a);

                } else if (n == 0) {

                    postDrawItem(cellW, a);
                }


                n++;

                if (n == 2)

                    return;

            }

            System.out.println();
        }
    }

    /**
     * Show cells L, T and R (3 cells)
     */
    void showThreeCellHorizontal() {
        hideAllCells();
        // The orientations set here are kept by the views afterwards. Because of that, each grid
        // layout sets rowContainer, columnB and bottomRow itself rather than relying on the
        // previous layout.
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);

        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpRatio = metrics.density;

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        // This swaps the weights used in showFiveCellLayout: columnB gets the 1f weight and
        // bottomRow the 2f weight.
        columnB.setLayoutParams(halfParams);
        bottomRow.setLayoutParams(fullParams);
        // cellL now shares the halfParams instance with columnB, so the two views must keep
        // identical params.
        cellL.setLayoutParams(halfParams);

        // Make the 3 cells visible
        cellL.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(cellL, a);

                } else if (n == 1) {

                    postDrawItem(cellT, a);
                } else if (n == 2) {

                    postDrawItem(cellR, a);
                }


                n++;

                if (n == 3)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show cellLowerZ with cellA0 centered on it (2 cells)
     */
    void showCenteredA0() {
        rowTop.setVisibility(View.GONE);
        cellLowerZ.setVisibility(View.VISIBLE);
        cellA0.setVisibility(View.VISIBLE);

        // center cellA0 inside its parent
        FrameLayout.LayoutParams cellA0Params = new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);
        cellA0Params.gravity = Gravity.CENTER; // centers horizontally and vertically

        cellA0.setLayoutParams(cellA0Params);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 1) {

                    postDrawItem(cellLowerZ, a);

                } else if (n == 0) {

                    postDrawItem(cellA0, a);
                }

                n++;

                if (n == 2)

                    return;

            }

            System.out.println();
        }
    }

    /**
     * Show cells L, T and M (3 cells)
     */
    void showThreeCellVertical() {
        hideAllCells();
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);

        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        columnB.setLayoutParams(fullParams);
        bottomRow.setLayoutParams(halfParams);
        cellT.setLayoutParams(halfParams);

        // Make the 3 cells visible
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(cellL, a);

                } else if (n == 1) {

                    postDrawItem(cellT, a);
                } else if (n == 2) {

                    postDrawItem(cellM, a);
                }


                n++;

                if (n == 3)

                    return;
            }

            System.out.println();
        }


    }

    /**
     * Show cellLowerZ with cellZ centered on it (2 cells)
     */
    void showCenteredZ() {
        rowTop.setVisibility(View.GONE);
        cellLowerZ.setVisibility(View.VISIBLE);
        cellZ.setVisibility(View.VISIBLE);

        // center cellZ inside its parent
        FrameLayout.LayoutParams cellZParams = new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);
        cellZParams.gravity = Gravity.CENTER; // centers horizontally and vertically

        cellZ.setLayoutParams(cellZParams);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 1) {

                    postDrawItem(cellLowerZ, a);

                } else if (n == 0) {

                    postDrawItem(cellZ, a);
                }


                n++;

                if (n == 2)

                    return;

            }

            System.out.println();
        }
    }

    /**
     * Show cells L, T and M (3 cells, vertical columns)
     */
    void showThreeCellVerticalWide() {
        hideAllCells();
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        columnB.setOrientation(LinearLayout.VERTICAL);

        bottomRow.setOrientation(LinearLayout.VERTICAL);
        columnC.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        columnB.setLayoutParams(fullParams);
        bottomRow.setLayoutParams(halfParams);
        cellL.setLayoutParams(halfParams);
        // cellM receives the same fullParams object as columnB and carries its 2f weight inside
        // bottomRow.
        cellM.setLayoutParams(fullParams);

        // Make the 3 cells visible
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);


        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(cellL, a);

                } else if (n == 1) {

                    postDrawItem(cellT, a);
                } else if (n == 2) {

                    postDrawItem(cellM, a);
                }


                n++;

                if (n == 3)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show cellLowerZ with cellY centered on it (2 cells)
     */
    void showCenteredY() {
        rowTop.setVisibility(View.GONE);
        cellLowerZ.setVisibility(View.VISIBLE);
        cellY.setVisibility(View.VISIBLE);

        // center cellY inside its parent
        FrameLayout.LayoutParams cellYParams = new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);
        cellYParams.gravity = Gravity.CENTER; // centers horizontally and vertically

        cellY.setLayoutParams(cellYParams);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 1) {

                    postDrawItem(cellLowerZ, a);

                } else if (n == 0) {

                    postDrawItem(cellY, a);
                }


                n++;

                if (n == 2)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show cells L, T and R (3 cells, vertical columns)
     */
    void showThreeCellHorizontalR() {
        hideAllCells();
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        columnB.setOrientation(LinearLayout.VERTICAL);

        bottomRow.setOrientation(LinearLayout.VERTICAL);
        columnC.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        columnB.setLayoutParams(fullParams);
        bottomRow.setLayoutParams(halfParams);
        cellT.setLayoutParams(halfParams);
        // cellR shares fullParams with columnB, and cellT shares halfParams with bottomRow. This
        // gives cellR the 2f weight against cellT's 1f.
        cellR.setLayoutParams(fullParams);

        // Make the 3 cells visible
        cellL.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(cellL, a);

                } else if (n == 1) {

                    postDrawItem(cellT, a);
                } else if (n == 2) {

                    postDrawItem(cellR, a);
                }


                n++;

                if (n == 3)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show cellLowerZ with cellA0 in its bottom-right corner (2 cells)
     */
    void showBottomRightA0() {
        rowTop.setVisibility(View.GONE);
        cellLowerZ.setVisibility(View.VISIBLE);
        cellA0.setVisibility(View.VISIBLE);

        // place cellA0 in the bottom-right corner of its parent
        FrameLayout.LayoutParams cellA0Params = new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);
        // BOTTOM | RIGHT pins the cell to the lower right corner of cellLowerZ's parent. Any
        // margin on other edges has no effect for this gravity.
        cellA0Params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // rightMargin is in pixels, so this 10 px gap looks narrower on denser screens. Only the
        // right edge gets a margin; the cell sits flush with the bottom.
        cellA0Params.rightMargin = 10;

        cellA0.setLayoutParams(cellA0Params);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 1) {

                    postDrawItem(cellLowerZ, a);

                } else if (n == 0) {

                    postDrawItem(cellA0, a);
                }


                n++;

                if (n == 2)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show cells L, T and R (3 cells, wide right column)
     */
    void showThreeCellHorizontalRWide() {
        hideAllCells();
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        columnB.setOrientation(LinearLayout.VERTICAL);

        bottomRow.setOrientation(LinearLayout.VERTICAL);
        columnC.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        // Here columnB takes 1f and bottomRow 2f, the reverse of showThreeCellHorizontalR.
        // Otherwise the two methods set the same orientations and cell weights.
        columnB.setLayoutParams(halfParams);
        bottomRow.setLayoutParams(fullParams);
        cellT.setLayoutParams(halfParams);
        cellR.setLayoutParams(fullParams);

        // Make the 3 cells visible
        cellL.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(cellL, a);

                } else if (n == 1) {

                    postDrawItem(cellT, a);
                } else if (n == 2) {

                    postDrawItem(cellR, a);
                }


                n++;

                if (n == 3)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show cellLowerZ with cellW in its bottom-right corner (2 cells)
     */
    void showBottomRightW() {
        rowTop.setVisibility(View.GONE);
        cellLowerZ.setVisibility(View.VISIBLE);
        cellW.setVisibility(View.VISIBLE);

        // place cellW in the bottom-right corner of its parent
        FrameLayout.LayoutParams cellWParams = new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);
        cellWParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        cellWParams.rightMargin = 10;

        cellW.setLayoutParams(cellWParams);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 1) {

                    postDrawItem(cellLowerZ, a);

                } else if (n == 0) {

                    postDrawItem(cellW, a);
                }


                n++;

                if (n == 2)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show cells L, T and M (3 cells, wide right column)
     */
    void showThreeCellVerticalLM() {
        hideAllCells();
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        columnB.setOrientation(LinearLayout.VERTICAL);

        bottomRow.setOrientation(LinearLayout.VERTICAL);
        columnC.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        // This is the same weight swap as in showThreeCellHorizontalRWide, applied to cellL and
        // cellM instead of cellT and cellR.
        columnB.setLayoutParams(halfParams);
        bottomRow.setLayoutParams(fullParams);
        cellL.setLayoutParams(halfParams);
        cellM.setLayoutParams(fullParams);

        // Make the 3 cells visible
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);


        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(cellL, a);

                } else if (n == 1) {

                    postDrawItem(cellT, a);
                } else if (n == 2) {

                    postDrawItem(cellM, a);
                }


                n++;

                if (n == 3)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show cellLowerZ with cellX in its bottom-right corner (2 cells)
     */
    void showBottomRightX() {
        rowTop.setVisibility(View.GONE);
        cellLowerZ.setVisibility(View.VISIBLE);
        cellX.setVisibility(View.VISIBLE);

        // place cellX in the bottom-right corner of its parent
        FrameLayout.LayoutParams cellXParams = new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2);
        cellXParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        cellXParams.rightMargin = 10;

        cellX.setLayoutParams(cellXParams);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 1) {

                    postDrawItem(cellLowerZ, a);

                } else if (n == 0) {

                    postDrawItem(cellX, a);
                }


                n++;

                if (n == 2)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Show cells O, R, S and T (4 cells)
     */
    void showFourCellsRow() {
        hideAllCells();
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setOrientation(LinearLayout.VERTICAL);

        bottomRow.setOrientation(LinearLayout.VERTICAL);
        // This layout hides columnB and uses columnC instead. The columnC and bottomRow weights
        // are set below, and cellO is filled first.
        columnB.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        // columnC and bottomRow take the 1f and 2f weights, the same split given to columnB and
        // bottomRow in showThreeCellHorizontal.
        columnC.setLayoutParams(halfParams);
        bottomRow.setLayoutParams(fullParams);

        // Make the 4 cells visible
        cellO.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(cellO, a);

                } else if (n == 1) {

                    postDrawItem(cellR, a);
                } else if (n == 2) {

                    postDrawItem(cellS, a);
                } else if (n == 3) {

                    postDrawItem(cellT, a);
                }

                n++;

                if (n == 4)

                    return;

            }

            System.out.println();
        }
    }

    /**
     * This method calls neither hideAllCells nor setLayoutParams. It only shows cellLowerZ, cellA
     * and cellB and fills them, so the visibility and params set by earlier calls stay in place.
     */
    void showThreeStacked() {

        cellLowerZ.setVisibility(View.VISIBLE);
        cellA.setVisibility(View.VISIBLE);
        cellB.setVisibility(View.VISIBLE);


        int n = 0;
        // p plays the same role as a in the other methods: it is a selectedPaths index and is
        // passed straight to postDrawItem.
        for (int p = HoardingApplication.getInstance().selectedPaths.size() - 1; p >= 0; p--) {

            if (HoardingApplication.getInstance().selectedPaths.get(p) != null) {

                // Here the newest entry goes to cellLowerZ. That is the reverse of the centred and
                // bottom-right methods, where cellLowerZ gets the second newest.
                if (n == 0) {

                    postDrawItem(cellLowerZ, p);

                } else if (n == 1) {

                    postDrawItem(cellA, p);

                } else if (n == 2) {

                    postDrawItem(cellB, p);

                }

                n++;

                if (n == 3)
                    return;
            }

            System.out.println();
        }
    }

    /**
     * Show cells L, T, R and S (4 cells)
     */
    void showFourCellsHorizontalS() {
        hideAllCells();
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);

        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setVisibility(View.GONE);

        // Apply weights
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);

        columnB.setLayoutParams(halfParams);
        bottomRow.setLayoutParams(fullParams);
        cellL.setLayoutParams(halfParams);

        // Make the 4 cells visible
        cellL.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);

        int n = 0;
        for (int a = HoardingApplication.getInstance().selectedPaths.size() - 1; a >= 0; a--) {

            if (HoardingApplication.getInstance().selectedPaths.get(a) != null) {

                if (n == 0) {

                    postDrawItem(cellL, a);

                } else if (n == 1) {

                    postDrawItem(cellT, a);
                } else if (n == 2) {

                    // cellR is filled before cellS, even though cellS is made visible first. This
                    // order decides which entries land where.
                    postDrawItem(cellR, a);
                } else if (n == 3) {

                    postDrawItem(cellS, a);
                }

                n++;

                if (n == 4)

                    return;

            }

            System.out.println();
        }

    }

    /**
     * Like showThreeStacked, this only makes F, G and H visible and fills them newest first.
     * Earlier visibility and layout params are left as they were.
     */
    void showThreeCellsFGH() {

        cellF.setVisibility(View.VISIBLE);
        cellG.setVisibility(View.VISIBLE);
        cellH.setVisibility(View.VISIBLE);


        int n = 0;
        for (int p = HoardingApplication.getInstance().selectedPaths.size() - 1; p >= 0; p--) {

            if (HoardingApplication.getInstance().selectedPaths.get(p) != null) {

                if (n == 0) {

                    postDrawItem(cellF, p);

                } else if (n == 1) {

                    postDrawItem(cellG, p);

                } else if (n == 2) {

                    postDrawItem(cellH, p);

                }

                n++;

                if (n == 3)
                    return;
            }

            System.out.println();
        }

    }


}
