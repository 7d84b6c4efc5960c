/*
 * A HwRecyclerView subclass that adds no behaviour. Its three constructors pass context,
 * attributes and default style to the superclass, so it can be built in code or inflated from XML.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

public class HomePageRecyclerView extends HwRecyclerView {
    public HomePageRecyclerView(Context context) {
        super(context);
    }

    public HomePageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
