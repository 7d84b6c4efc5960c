package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * RatioFrameLayout is just like FrameLayout, It can draw its children
 * by specified ratio instead of decide by its parent.
 *
 */
public class RatioFrameLayout extends FrameLayout {
    private float ratio;

    private RatioLayoutHelper layoutHelper = new RatioLayoutHelper();

    protected RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set ratio of this layout, such as, param 2.0 means height equals half of the width,
     * param 0.5f means height equals twice the width.
     *
     * @param ratio ratio to be set
     */
    public void setRatio(float ratio) {
        // The new ratio takes effect at the next measure pass. This setter does not request one.
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper may turn one spec into EXACTLY, derived from the other axis. Super then
        // measures the children with the result.
        layoutHelper.measure(this, widthMeasureSpec, heightMeasureSpec, ratio);
        super.onMeasure(layoutHelper.measuredWidthSpec, layoutHelper.measuredHeightSpec);
    }
}
