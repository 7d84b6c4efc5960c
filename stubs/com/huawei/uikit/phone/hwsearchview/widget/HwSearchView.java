package com.huawei.uikit.phone.hwsearchview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

/**
 * Stand-in for HwSearchView of the Huawei UI kit (com.huawei.uikit.phone.hwsearchview.widget.HwSearchView),
 * which no registry serves: the AppCompat SearchView.
 */
public class HwSearchView extends SearchView {
    public HwSearchView(Context context) {
        super(context);
    }

    public HwSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
