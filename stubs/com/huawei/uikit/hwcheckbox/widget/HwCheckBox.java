package com.huawei.uikit.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for HwCheckBox of the Huawei UI kit (com.huawei.uikit.hwcheckbox.widget.HwCheckBox), which no registry serves:
 * a plain CheckBox with only the members that the app calls.
 */
public class HwCheckBox extends android.widget.CheckBox {
    public HwCheckBox(Context context) {
        super(context);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
