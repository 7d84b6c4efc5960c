package com.huawei.uikit.phone.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for HwSpinner of the Huawei UI kit (com.huawei.uikit.phone.hwspinner.widget.HwSpinner), which no
 * registry serves: a plain Spinner.
 */
public class HwSpinner extends android.widget.Spinner {
    public HwSpinner(Context context) {
        super(context);
    }

    public HwSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
