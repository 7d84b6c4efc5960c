package com.huawei.uikit.phone.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for HwTextView of the Huawei UI kit (com.huawei.uikit.phone.hwtextview.widget.HwTextView), which no registry serves:
 * a plain HwTextView with only the members that the app calls.
 */
public class HwTextView extends com.huawei.uikit.hwtextview.widget.HwTextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
