package com.huawei.uikit.hwoverscrolllayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for HwOverScrollLayout of the Huawei UI kit (com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout), which no registry serves:
 * a plain FrameLayout that keeps the edge check of its child list; it draws no over-scroll
 * effect.
 */
public class HwOverScrollLayout extends android.widget.FrameLayout {
    public HwOverScrollLayout(Context context) {
        super(context);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private HwOverScrollCheckListener checkListener;

    public void setHwOverScrollCheckListener(HwOverScrollCheckListener listener) {
        checkListener = listener;
    }
}
