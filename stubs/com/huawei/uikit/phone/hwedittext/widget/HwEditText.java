package com.huawei.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for HwEditText of the Huawei UI kit (com.huawei.uikit.phone.hwedittext.widget.HwEditText), which no
 * registry serves: a plain EditText.
 */
public class HwEditText extends android.widget.EditText {
    public HwEditText(Context context) {
        super(context);
    }

    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
