/*
 * Extends HwSwipeRefreshLayout so that every constructor sets all four paddings to zero after the
 * superclass has applied any padding from attributes or style.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;

/**
 * 将 HwSwipeRefreshLayout 的 padding 重置为 0
 */
public class HwFixPaddingSwipeRefreshLayout extends HwSwipeRefreshLayout {
    public HwFixPaddingSwipeRefreshLayout(@NonNull Context context) {
        super(context);
        resetPadding();
    }

    public HwFixPaddingSwipeRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        resetPadding();
    }

    public HwFixPaddingSwipeRefreshLayout(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetPadding();
    }

    private void resetPadding() {
        // Only padding set during construction is reset; later setPadding calls from callers still
        // take effect.
        setPadding(0, 0, 0, 0);
    }
}
