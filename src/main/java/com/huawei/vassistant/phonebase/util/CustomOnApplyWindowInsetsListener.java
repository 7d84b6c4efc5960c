package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.view.View;
import android.view.WindowInsets;

/**
 * Keeps a view clear of the curved display sides and, if asked, of the navigation bar: on each
 * window insets change it updates the safe areas and pads the view by them.
 */
public class CustomOnApplyWindowInsetsListener implements View.OnApplyWindowInsetsListener {
    private final View targetView;

    private final boolean addBottomPadding;

    private final int paddingLeft;

    private final int paddingRight;

    private final int paddingBottom;

    public CustomOnApplyWindowInsetsListener(Context context, View targetView, boolean addBottomPadding) {
        this.targetView = targetView;
        this.addBottomPadding = addBottomPadding;
        this.paddingLeft = targetView.getPaddingLeft();
        this.paddingRight = targetView.getPaddingRight();
        this.paddingBottom = targetView.getPaddingBottom();
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        ActivityUtils.applyWindowInsets(insets);
        // The view's own padding is restored first, so repeated insets do not add up.
        targetView.setPadding(paddingLeft, targetView.getPaddingTop(), paddingRight,
                addBottomPadding ? paddingBottom + insets.getSystemWindowInsetBottom() : paddingBottom);
        ActivityUtils.applyRingDeviceFitToView(targetView);
        return insets;
    }
}
