/*
 * Clips a list view to a rounded rectangle inset on each side by the default start dimension. The
 * view is either given directly or found as android.R.id.list_container inside a root view. The
 * bottom edge extends one corner radius past the view, so only the top corners show as rounded.
 * The outline is computed each time it is requested, so size changes are picked up.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * 圆角卡片工具类：处理 View 的圆角裁剪（RecyclerView 和根视图）
 */
public class SettingListRoundHelper {
    /**
     * 为 RecyclerView 设置圆角裁剪（底部向下扩展一个圆角半径，仅顶部显示圆角）
     */
    public static void setRoundOutlineToRecyclerView(View recyclerView) {
        if (recyclerView == null) {
            VaLog.logWarning("SettingListRoundHelper", "setOutlineToRecyclerView recyclerView null");
            return;
        }
        // Without clipping to the outline, the outline would shape only shadows and would not cut
        // off the view's drawn content.
        recyclerView.setClipToOutline(true);
        recyclerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The dimensions are read on every outline request rather than cached.
                int cardLineRadius = view.getResources().getDimensionPixelOffset(R.dimen.card_radius);
                int defaultStart = view.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start);
                // Example: with width 1000, height 500, default start 24 and radius 16, the rect
                // runs from (24,0) to (976,516), so the rounded bottom corners fall below the view
                // and are cut off.
                outline.setRoundRect(defaultStart, 0,
                        view.getWidth() - defaultStart,
                        view.getHeight() + cardLineRadius,
                        cardLineRadius);
            }
        });
    }

    /**
     * 为根视图中的列表容器设置圆角裁剪（底部向下扩展一个圆角半径）
     */
    public static void setRoundOutlineToRootView(View rootView) {
        if (rootView == null) {
            VaLog.logWarning("SettingListRoundHelper", "setOutlineToRootView rootView null");
            return;
        }
        // A root without list_container is left unchanged.
        View listContainer = rootView.findViewById(android.R.id.list_container);
        if (listContainer == null) {
            return;
        }
        // Same outline as setRoundOutlineToRecyclerView, applied to the found container instead.
        listContainer.setClipToOutline(true);
        listContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int cardLineRadius = view.getResources().getDimensionPixelOffset(R.dimen.card_radius);
                int defaultStart = view.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start);
                outline.setRoundRect(defaultStart, 0,
                        view.getWidth() - defaultStart,
                        view.getHeight() + cardLineRadius,
                        cardLineRadius);
            }
        });
    }
}
