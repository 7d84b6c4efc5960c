package com.huawei.android.view;

import android.graphics.Rect;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.view.DisplaySideRegionEx (not
 * served by any registry): the curved side region of a display and its safe insets.
 */
public class DisplaySideRegionEx {
    private final Rect safeInsets;

    public DisplaySideRegionEx(Rect safeInsets) {
        this.safeInsets = safeInsets;
    }

    public Rect getSafeInsets() {
        return safeInsets;
    }
}
