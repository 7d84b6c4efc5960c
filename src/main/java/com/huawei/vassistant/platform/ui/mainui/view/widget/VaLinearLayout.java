/*
 * A TouchLayout with only pass-through constructors, so its touch, press background and animation
 * behaviour are identical; the two- and three-argument forms read the press_background attribute.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 用户Touch事件的处理，扩展系统的LinearLayout
 *
 */
public class VaLinearLayout extends TouchLayout {

    public VaLinearLayout(Context context) {
        super(context);
    }

    public VaLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VaLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
