package frames.techtouch.hordingframe;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;

public class GridMainActivity extends BaseAdActivity
{

    FrameLayout cellL, cellM, cellN, cellO, cellExtraA, cellExtraB;
    FrameLayout cellR, cellS, cellT;
    LinearLayout bottomRow, progressRow;
    LinearLayout contentRow, backRow;
    LayoutInflater inflater;

    // 填 8 个格子
    void showEightSlotsA()
    {
        // Hiding everything first keeps cells from a previously shown layout from staying visible.
        // cellN stays hidden in this layout.
        hideAllCells();
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellO.setVisibility(View.VISIBLE);
        cellExtraA.setVisibility(View.VISIBLE);
        cellExtraB.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);

        // Paths are taken newest first and null entries are skipped. With ten paths and index 9
        // null, cellL gets index 8, cellO gets index 7, and filling stops after index 1.
        int slot = 0;
        // 从后往前遍历
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--)
        {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null)
            {
                // 放入对应格子
                FrameLayout target = slot == 0 ? cellL : slot == 1 ? cellO : slot == 2 ? cellM : slot == 3 ? cellExtraA : slot == 4 ? cellExtraB : slot == 5 ? cellS : slot == 6 ? cellT : slot == 7 ? cellR : null;

                if (target != null) postDrawItem(target, i);

                slot++;
                if (slot == 8) return;
            }
            System.out.println();
        }
    }

    View createEffectItem(int idx, int[] types)
    {
        View v = inflater.inflate(R.layout.back_row1, null);
        // The id is the effect index, so the click handler can tell which row child to highlight.
        v.setId(idx);

        final ImageView img = v.findViewById(R.id.image2);
        ImageView img2 = v.findViewById(R.id.image2Up);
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
                    // contentRow must hold at least types.length children, or childView is null
                    // here.
                    View childView = contentRow.getChildAt(i);
                    if (childView.getId() == idx)
                    {
                        childView.setBackgroundResource(R.drawable.effectsback2);
                    }
                    else
                    {
                        childView.setBackgroundColor(0); // 透明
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
                // Choosing an effect resets shapeIndex to 0 and passes the new effect index
                // straight to applyMode.
                applyMode(HoardingApplication.getInstance().selectedIndex, idx);
                showProgress(0);
            }
        });

        return v;
    }

    void showSevenSlots()
    {
        hideAllCells();
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        cellExtraB.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);

        int slot = 0;
        // 从后往前遍历
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--)
        {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null)
            {
                // Fill order here is L, M, N, ExtraB, S, T, R, so at most seven paths are drawn.
                // cellO and cellExtraA stay hidden.
                FrameLayout target = slot == 0 ? cellL : slot == 1 ? cellM : slot == 2 ? cellN : slot == 3 ? cellExtraB : slot == 4 ? cellS : slot == 5 ? cellT : slot == 6 ? cellR : null;
                if (target != null) postDrawItem(target, i);

                slot++;
                if (slot == 7) return;
            }
            System.out.println();
        }
    }

    View createBackItem(int background_stick)
    {
        View v = inflater.inflate(R.layout.back_row1, null);
        // The id is the shape index, which is matched against the backRow children on click.
        v.setId(background_stick);

        final ImageView img = v.findViewById(R.id.image2);
        final ImageView img2 = v.findViewById(R.id.image2Up);
        img.setImageResource(ImageScaler.shapeDrawableIds[background_stick]);

        img.setOnClickListener(new View.OnClickListener()
        {
            @Override 
            public void onClick(View view)
            {
                HoardingUtils.getAvailableMemoryMb();
                // 1. 视觉反馈：选中背景
                for (int i = 0; i < ImageScaler.shapeDrawableIds.length; i++)
                {
                    // backRow must hold at least one child per shapeDrawableIds entry, or
                    // childView is null here.
                    View childView = backRow.getChildAt(i);
                    if (childView.getId() == background_stick)
                    {
                        childView.setBackgroundResource(R.drawable.effectsback2);
                    }
                    else
                    {
                        childView.setBackgroundColor(0); // 透明
                    }
                    childView.invalidate();
                }

                // 2. 设置全局参数供下面的 applyMode 读取
                ImageScaler.shapeIndex = background_stick;
                ImageScaler.pageIndex = ImageScaler.pageIndex;

                // 重置状态
                HoardingApplication.getInstance().thumbnailsLoaded = false;
                HoardingApplication.getInstance().pickerOpened = true;
                // 3. 重新渲染
                showProgress(1);
                // A shape click keeps the current pageIndex and sets pickerOpened to true, unlike
                // an effect click.
                applyMode(HoardingApplication.getInstance().selectedIndex, ImageScaler.pageIndex);
                showProgress(0);
            }
        });

        return v;
    }

    void showEightSlotsB()
    {
        hideAllCells();
        cellL.setVisibility(View.VISIBLE);
        cellM.setVisibility(View.VISIBLE);
        cellN.setVisibility(View.VISIBLE);
        cellExtraA.setVisibility(View.VISIBLE);
        cellExtraB.setVisibility(View.VISIBLE);
        cellR.setVisibility(View.VISIBLE);
        cellS.setVisibility(View.VISIBLE);
        cellT.setVisibility(View.VISIBLE);
        int slot = 0;
        // 从后往前遍历
        for (int i = HoardingApplication.getInstance().selectedPaths.size() - 1; i >= 0; i--)
        {
            if (HoardingApplication.getInstance().selectedPaths.get(i) != null)
            {
                // This matches the first eight-cell layout, but cellN is shown instead of cellO.
                // The second path goes to cellR and the eighth to cellN.
                FrameLayout target = slot == 0 ? cellL : slot == 1 ? cellR : slot == 2 ? cellM : slot == 3 ? cellExtraA : slot == 4 ? cellExtraB : slot == 5 ? cellS : slot == 6 ? cellT : slot == 7 ? cellN : null;
                if (target != null) postDrawItem(target, i);

                slot++;
                if (slot == 8) return;
            }
            System.out.println();
        }
    }
}
