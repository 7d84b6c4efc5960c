package com.huawei.uikit.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for HwButton of the Huawei UI kit (com.huawei.uikit.hwbutton.widget.HwButton), which no registry serves:
 * a plain Button with only the members that the app calls.
 */
public class HwButton extends android.widget.Button {
    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
