package com.huawei.uikit.phone.hwbottomsheet.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for HwBottomSheet of the Huawei UI kit (com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet), which no registry serves:
 * a plain HwBottomSheet with only the members that the app calls.
 */
public class HwBottomSheet extends com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet {
    public HwBottomSheet(Context context) {
        super(context);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
