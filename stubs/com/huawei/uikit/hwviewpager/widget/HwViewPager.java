package com.huawei.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for HwViewPager of the Huawei UI kit (com.huawei.uikit.hwviewpager.widget.HwViewPager),
 * which no registry serves: a plain ViewPager. With loop support on, the page after the last is
 * the first again when paged with {@link #nextPage}.
 */
public class HwViewPager extends ViewPager {
    private boolean isSupportLoop;

    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public void setSupportLoop(boolean supportLoop) {
        isSupportLoop = supportLoop;
    }

    public boolean isSupportLoop() {
        return isSupportLoop;
    }

    /**
     * Moves to the next page, wrapping to the first when looping.
     */
    public void nextPage() {
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= getAdapter().getCount()) {
            if (!isSupportLoop) {
                return;
            }
            next = 0;
        }
        setCurrentItem(next, true);
    }
}
