/*
 * A ViewPager whose height is the tallest of a supplied list of page views, plus its top and
 * bottom padding.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 高度随页面内容自适应的 ViewPager
 */
public class WrapContentHeightViewPager extends ViewPager {

    public List<View> pagerViews;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With no page list, or an empty one, the incoming height spec passes through unchanged.
        if (pagerViews != null && pagerViews.size() > 0) {
            int pagerHeight = 0;
            for (int i = 0, size = pagerViews.size(); i < size; i++) {
                View view = pagerViews.get(i);
                // Each page is measured with the pager's own width spec and an unconstrained
                // height, so getMeasuredHeight gives its natural height.
                view.measure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // For example, pages of 120 and 200 px with 8 px padding top and bottom give 136
                // and 216, so the pager becomes exactly 216 px high.
                int h = view.getMeasuredHeight() + getPaddingBottom() + getPaddingTop();
                if (h > pagerHeight) {
                    pagerHeight = h;
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(pagerHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The list is kept by reference, so later changes to it take effect at the next measure pass.
     * This setter does not request one.
     */
    public void setPagerViews(List<View> pagerViews) {
        this.pagerViews = pagerViews;
    }

}
