package frames.techtouch.hordingframe;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import frames.techtouch.hordingframe.extra.ColorSlider;
import frames.techtouch.hordingframe.helper.HoardingUtils;

/**
 * Activity that lays the selected images out in one of several grid arrangements. Each layout
 * method makes the cells it needs visible and fills them from HoardingApplication's selectedPaths,
 * newest entry first.
 */
public class GridMainActivity extends BaseAdActivity {
    LayoutInflater inflater;
    ColorSlider colorSlider;


    FrameLayout cellL, cellO, cellT, cellM, cellQ, cellS, cellN, cellR;
    FrameLayout cellG, cellD, cellF, cellJ, cellP;
    FrameLayout cellU,cellAux;FrameLayout cellA,cellB;

    /**
     * Edge length, in pixels, of the square given to cellY in layoutCenteredFive. It must be set
     * before that method runs, or cellY is sized 0 by 0.
     */
    int cellSize;


    FrameLayout  cellLowerZ, cellY, bottomRightSlot;
    LinearLayout rowTop,layoutTwoSub, rowContainer, columnB, columnC, bottomRow,backPanel,filterLinear1,filterLinear2,filterLinear3,bannerRow;


    /**
     * Five-cell arrangement around a centred cellY. It does not call hideAllCells, so cells left
     * visible by an earlier arrangement stay visible.
     */
    void layoutCenteredFive() {
        cellLowerZ.setVisibility(View.VISIBLE);
        bottomRightSlot.setVisibility(View.VISIBLE);
        cellA.setVisibility(View.VISIBLE);
        cellB.setVisibility(View.VISIBLE);
        cellY.setVisibility(View.VISIBLE);

        // Center cellY in bottom row
        FrameLayout.LayoutParams paramsc = new FrameLayout.LayoutParams(cellSize, cellSize);
        paramsc.gravity = Gravity.CENTER; // Center in parent
        // FrameLayout.LayoutParams only takes effect when cellY's parent is a FrameLayout. Setting
        // it replaces any params an earlier arrangement gave cellY.
        cellY.setLayoutParams(paramsc);


        // imageCount counts only drawn images, so it picks the next free cell. It is separate from
        // i, the position in selectedPaths.
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        // Walks from the last index down, so the most recently added path fills the first cell.
        // With 7 paths, indices 6, 5, 4, 3, 2 fill the five cells and 1 and 0 are ignored. An
        // empty list draws nothing.
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            // A null entry is skipped without using up a cell. With fewer non-null paths than
            // cells, the remaining cells stay visible but get no image.
            if (path != null) {
                if (imageCount == 0) {
                    // The list index i is passed, not imageCount, so the cell is tied to that
                    // entry's position in selectedPaths.
                    postDrawItem(cellLowerZ, i);
                } else if (imageCount == 1) {
                    postDrawItem(bottomRightSlot, i);
                } else if (imageCount == 2) {
                    postDrawItem(cellA, i);
                } else if (imageCount == 3) {
                    postDrawItem(cellB, i);
                } else if (imageCount == 4) {
                    postDrawItem(cellY, i);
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
     * Five cells in two rows: cellL and cellM share one row, and cellT, cellR and cellS share the
     * other.
     */
    void layoutFiveSplit() {
        // Clears every cell first, so only the cells made visible below show for this arrangement.
        hideAllCells();
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setVisibility(View.GONE);
        // All children use MATCH_PARENT along the parent's axis. LinearLayout therefore shares the
        // space inversely to weight: a 2f sibling next to a 1f sibling gets one third and the 1f
        // sibling gets two thirds.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        // The same params instance is given to columnB, cellL and cellM. Changing a field on it
        // later changes all three.
        columnB.setLayoutParams(params);
        bottomRow.setLayoutParams(params2);
        cellL.setLayoutParams(params);
        cellM.setLayoutParams(params);
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(cellL, i);
                } else if (imageCount == 1) {
                    postDrawItem(cellT, i);
                } else if (imageCount == 2) {
                    postDrawItem(cellM, i);
                } else if (imageCount == 3) {
                    postDrawItem(cellR, i);
                } else if (imageCount == 4) {
                    postDrawItem(cellS, i);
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
     * Three-cell arrangement with the top row removed. Like layoutCenteredFive, it leaves other
     * cells' visibility as an earlier arrangement set it.
     */
    void layoutThreeSplit() {

        rowTop.setVisibility(View.GONE);

        cellLowerZ.setVisibility(View.VISIBLE);
        cellA.setVisibility(View.VISIBLE);
        cellD.setVisibility(View.VISIBLE);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(cellLowerZ, i);
                } else if (imageCount == 1) {
                    postDrawItem(cellA, i);
                } else if (imageCount == 2) {
                    postDrawItem(cellD, i);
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
     * Same structure as layoutFiveSplit but with the row weights swapped. cellN is used in place
     * of cellR, and cellT and cellS get the 1f params.
     */
    void layoutFiveAlt() {


        hideAllCells();
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        columnB.setLayoutParams(params);
        bottomRow.setLayoutParams(params2);
        cellT.setLayoutParams(params);
        cellS.setLayoutParams(params);
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(cellL, i);
                } else if (imageCount == 1) {
                    postDrawItem(cellT, i);
                } else if (imageCount == 2) {
                    postDrawItem(cellM, i);
                } else if (imageCount == 3) {
                    postDrawItem(cellN, i);
                } else if (imageCount == 4) {
                    postDrawItem(cellS, i);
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
     * Three-cell arrangement that hides layoutTwoSub and fills cellF, cellG and cellJ. It does not
     * reset other cells first.
     */
    void layoutThreeAlt() {


        layoutTwoSub.setVisibility(View.GONE);

        cellF.setVisibility(View.VISIBLE);
        cellG.setVisibility(View.VISIBLE);
        cellJ.setVisibility(View.VISIBLE);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(cellF, i);
                } else if (imageCount == 1) {
                    postDrawItem(cellG, i);
                } else if (imageCount == 2) {
                    postDrawItem(cellJ, i);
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
     * Click handler that toggles filterLinear2. The View argument is not read.
     */
    public void grid(View view) {
        // The other panels are closed first, so filterLinear2 never opens on top of them.
        if (filterLinear1.getVisibility() == View.VISIBLE) {
            filterLinear1.setVisibility(View.GONE);


        }if(backPanel.getVisibility()==View.VISIBLE){
            backPanel.setVisibility(View.GONE);
        }if(filterLinear3.getVisibility()==View.VISIBLE){
            filterLinear3.setVisibility(View.GONE);
        }
        // Only GONE counts as closed. A panel left INVISIBLE goes to the else branch and plays the
        // hide animation.
        if (filterLinear2.getVisibility() == View.GONE) {
            // The animation is started before the visibility change, so a panel being shown is
            // drawn as it grows in.
            filterLinear2.startAnimation(HoardingUtils.loadGrowAnimation(this));
            filterLinear2.setVisibility(View.VISIBLE);
        } else {
            filterLinear2.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear2.setVisibility(View.GONE);
        }
    }

    /**
     * Click handler that opens the info dialog. The View argument is not read.
     */
    public void guideLine(View view) {
        HoardingUtils.showInfoDialog(this);
    }

    /**
     * Six-cell arrangement with a horizontal outer container. columnC and bottomRow are columns,
     * and bannerRow lays its children side by side.
     */
    void layoutSixWide() {

        hideAllCells();
        columnB.setVisibility(View.GONE);

        columnC.setVisibility(View.VISIBLE);
        bottomRow.setVisibility(View.VISIBLE);
        // Turning the outer container horizontal puts columnC and bottomRow next to each other
        // instead of stacked.
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        bannerRow.setVisibility(View.VISIBLE);

        columnC.setOrientation(LinearLayout.VERTICAL);
        bannerRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.VERTICAL);
        bannerRow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        float scale = getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        columnC.setLayoutParams(params);
        bottomRow.setLayoutParams(params2);
        cellO.setLayoutParams(params);
        cellP.setLayoutParams(params2);
        cellO.setVisibility(View.VISIBLE);
        cellP.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(cellO, i);
                } else if (imageCount == 1) {
                    postDrawItem(cellT, i);
                } else if (imageCount == 2) {
                    postDrawItem(cellS, i);
                } else if (imageCount == 3) {
                    postDrawItem(cellR, i);
                } else if (imageCount == 4) {
                    postDrawItem(cellU, i);
                } else if (imageCount == 5) {
                    postDrawItem(cellAux, i);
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
     * Six cells in three equal rows. Within rows, cellL and cellS get 2f, which makes them the
     * narrower cell of their pair.
     */
    void layoutSixMixed() {


        hideAllCells();
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        // All three rows get the same 1f params, so each row takes an equal third of the
        // container.
        columnB.setLayoutParams(params);
        bottomRow.setLayoutParams(params);
        columnC.setLayoutParams(params);

        cellL.setVisibility(View.VISIBLE);
        cellL.setLayoutParams(params2);
        cellM.setVisibility(View.VISIBLE);
        cellM.setLayoutParams(params);
        cellO.setVisibility(View.VISIBLE);
        cellO.setLayoutParams(params);
        cellQ.setVisibility(View.VISIBLE);
        cellQ.setLayoutParams(params);
        cellR.setVisibility(View.VISIBLE);
        cellR.setLayoutParams(params);
        cellS.setVisibility(View.VISIBLE);
        cellS.setLayoutParams(params2);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(cellL, i);
                } else if (imageCount == 1) {
                    postDrawItem(cellO, i);
                } else if (imageCount == 2) {
                    postDrawItem(cellM, i);
                } else if (imageCount == 3) {
                    postDrawItem(cellQ, i);
                } else if (imageCount == 4) {
                    postDrawItem(cellS, i);
                } else if (imageCount == 5) {
                    postDrawItem(cellR, i);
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
     * colorSlider, filterLinear1, filterLinear2, filterLinear3. A second panel needs a second
     * call.
     */
    public void hide(View view) {
        if (backPanel.getVisibility() == View.VISIBLE) {
            backPanel.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            backPanel.setVisibility(View.GONE);
        } else if (colorSlider.getVisibility() == View.VISIBLE) {
            // colorSlider is hidden at once, with no hide animation like the other panels.
            colorSlider.setVisibility(View.GONE);
        } else if (filterLinear1.getVisibility() == View.VISIBLE) {
            filterLinear1.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear1.setVisibility(View.GONE);

        } else if (filterLinear2.getVisibility() == View.VISIBLE) {
            filterLinear2.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear2.setVisibility(View.GONE);

        }
        else if (filterLinear3.getVisibility() == View.VISIBLE) {
            filterLinear3.startAnimation(HoardingUtils.loadPopupHideAnimation(this));
            filterLinear3.setVisibility(View.GONE);

        }
    }

    /**
     * Six-cell arrangement that removes bottomRow and shows bannerRow. columnB gets 2f and columnC
     * gets 1f.
     */
    void layoutSixBottom() {
        hideAllCells();
        bottomRow.setVisibility(View.GONE);

        bannerRow.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        columnC.setLayoutParams(params);
        columnB.setLayoutParams(params2);
        cellO.setLayoutParams(params);
        cellP.setLayoutParams(params2);
        cellO.setVisibility(View.VISIBLE);
        cellP.setVisibility(View.VISIBLE);
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(cellO, i);
                } else if (imageCount == 1) {
                    postDrawItem(cellL, i);
                } else if (imageCount == 2) {
                    postDrawItem(cellU, i);
                } else if (imageCount == 3) {
                    postDrawItem(cellM, i);
                } else if (imageCount == 4) {
                    postDrawItem(cellN, i);
                } else if (imageCount == 5) {
                    postDrawItem(cellAux, i);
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
     * Same three equal rows as layoutSixMixed, except cellR takes 2f and cellS takes 1f in their
     * shared row.
     */
    void layoutSixMixedB() {


        hideAllCells();
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        columnB.setLayoutParams(params);
        bottomRow.setLayoutParams(params);
        columnC.setLayoutParams(params);
        cellL.setVisibility(View.VISIBLE);
        cellL.setLayoutParams(params2);
        cellM.setVisibility(View.VISIBLE);
        cellM.setLayoutParams(params);
        cellO.setVisibility(View.VISIBLE);
        cellO.setLayoutParams(params);
        cellQ.setVisibility(View.VISIBLE);
        cellQ.setLayoutParams(params);
        cellR.setVisibility(View.VISIBLE);
        cellR.setLayoutParams(params2);
        cellS.setVisibility(View.VISIBLE);
        cellS.setLayoutParams(params);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(cellL, i);
                } else if (imageCount == 1) {
                    postDrawItem(cellO, i);
                } else if (imageCount == 2) {
                    postDrawItem(cellM, i);
                } else if (imageCount == 3) {
                    postDrawItem(cellQ, i);
                } else if (imageCount == 4) {
                    postDrawItem(cellS, i);
                } else if (imageCount == 5) {
                    postDrawItem(cellR, i);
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
     * Variant of layoutSixBottom where cellQ is shown and filled first in place of cellO.
     */
    void layoutSixBottomB() {
        hideAllCells();

        bottomRow.setVisibility(View.GONE);

        bannerRow.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        columnC.setLayoutParams(params);
        columnB.setLayoutParams(params2);
        cellO.setLayoutParams(params);
        cellP.setLayoutParams(params2);
        cellQ.setVisibility(View.VISIBLE);
        cellP.setVisibility(View.VISIBLE);
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(cellQ, i);
                } else if (imageCount == 1) {
                    postDrawItem(cellL, i);
                } else if (imageCount == 2) {
                    postDrawItem(cellU, i);
                } else if (imageCount == 3) {
                    postDrawItem(cellM, i);
                } else if (imageCount == 4) {
                    postDrawItem(cellN, i);
                } else if (imageCount == 5) {
                    postDrawItem(cellAux, i);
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
     * Same three equal rows again, but cellL, cellO and cellR all take 2f. This makes each of them
     * the narrower member of its row.
     */
    void layoutSixMixedC() {
        hideAllCells();
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        columnB.setLayoutParams(params);
        bottomRow.setLayoutParams(params);
        columnC.setLayoutParams(params);

        cellL.setVisibility(View.VISIBLE);
        cellL.setLayoutParams(params2);
        cellM.setVisibility(View.VISIBLE);
        cellM.setLayoutParams(params);
        cellO.setVisibility(View.VISIBLE);
        cellO.setLayoutParams(params2);
        cellQ.setVisibility(View.VISIBLE);
        cellQ.setLayoutParams(params);
        cellR.setVisibility(View.VISIBLE);
        cellR.setLayoutParams(params2);
        cellS.setVisibility(View.VISIBLE);
        cellS.setLayoutParams(params);
        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(cellL, i);
                } else if (imageCount == 1) {
                    postDrawItem(cellO, i);
                } else if (imageCount == 2) {
                    postDrawItem(cellM, i);
                } else if (imageCount == 3) {
                    postDrawItem(cellQ, i);
                } else if (imageCount == 4) {
                    postDrawItem(cellS, i);
                } else if (imageCount == 5) {
                    postDrawItem(cellR, i);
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
     * Seven cells. p1 and p2 are built but not applied, so every cell keeps the LayoutParams it
     * already had from the layout file or an earlier arrangement.
     */
    void layoutSevenSlots() {
        hideAllCells();
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        columnB.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        columnC.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2f
        );
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
        );
        cellL.setVisibility(View.VISIBLE);

        cellQ.setVisibility(View.VISIBLE);

        cellP.setVisibility(View.VISIBLE);

        cellO.setVisibility(View.VISIBLE);

        cellT.setVisibility(View.VISIBLE);

        cellS.setVisibility(View.VISIBLE);

        cellR.setVisibility(View.VISIBLE);

        int imageCount = 0;
        int arraySize = HoardingApplication.getInstance().selectedPaths.size();
        for (int i = arraySize - 1; i >= 0; i--) {
            String path = HoardingApplication.getInstance().selectedPaths.get(i);
            if (path != null) {
                if (imageCount == 0) {
                    postDrawItem(cellL, i);
                } else if (imageCount == 1) {
                    postDrawItem(cellT, i);
                } else if (imageCount == 2) {
                    postDrawItem(cellP, i);
                } else if (imageCount == 3) {
                    postDrawItem(cellR, i);
                } else if (imageCount == 4) {
                    postDrawItem(cellS, i);
                } else if (imageCount == 5) {
                    postDrawItem(cellO, i);
                } else if (imageCount == 6) {
                    postDrawItem(cellQ, i);
                }
                imageCount++;
                if (imageCount == 7) {
                    break;
                }

            }
            System.out.println();
        }
    }
}
