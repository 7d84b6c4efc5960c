package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for HwRecyclerView of the Huawei UI kit (com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView),
 * which no registry serves: a plain RecyclerView. Over-scroll at the ends is the platform's edge
 * effect, switched on or off with the enable calls.
 */
public class HwRecyclerView extends RecyclerView {
    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableOverScroll(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void enableTopOverScroll(boolean enabled) {
        enableOverScroll(enabled);
    }

    public void enableBottomOverScroll(boolean enabled) {
        enableOverScroll(enabled);
    }
}
