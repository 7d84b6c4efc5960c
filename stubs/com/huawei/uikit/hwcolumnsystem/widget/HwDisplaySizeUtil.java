package com.huawei.uikit.hwcolumnsystem.widget;

import android.graphics.Rect;

/**
 * Stand-in for HwDisplaySizeUtil of the Huawei UI kit
 * (com.huawei.uikit.hwcolumnsystem.widget.HwDisplaySizeUtil), which no registry serves. The safe
 * insets are the screen's curved-edge insets, which a plain device does not have: all zero.
 */
public class HwDisplaySizeUtil {
    public static Rect getDisplaySafeInsets() {
        return new Rect();
    }
}
