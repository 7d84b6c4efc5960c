package com.huawei.uikit.hwwidgetsafeinsets.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

/**
 * Stand-in for HwWidgetSafeInsets of the Huawei UI kit (com.huawei.uikit.hwwidgetsafeinsets.widget), which no
 * registry serves: keeps a view's content clear of the display cutout by padding it by the cutout's insets.
 */
public class HwWidgetSafeInsets {
    private final View view;
    private final Rect basePadding;

    public HwWidgetSafeInsets(View view) {
        this.view = view;
        this.basePadding = new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom());
    }

    public void updateWindowInsets(WindowInsets insets) {
        if (insets == null || insets.getDisplayCutout() == null) {
            return;
        }
        view.setPadding(basePadding.left + insets.getDisplayCutout().getSafeInsetLeft(), basePadding.top,
                basePadding.right + insets.getDisplayCutout().getSafeInsetRight(), basePadding.bottom);
    }
}
