/*
 * A TouchLayout subclass that adds no behaviour. Its three constructors pass context, attributes
 * and default style attribute to the superclass for creation in code or from XML.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * LinearLayout for IA
 *
 */

public class IaLinearLayout extends TouchLayout {

    public IaLinearLayout(Context context) {
        super(context);
    }

    public IaLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IaLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
