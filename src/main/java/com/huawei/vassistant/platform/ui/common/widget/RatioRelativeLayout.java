package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RatioRelativeLayout is just like RelativeLayout, It can draw its children
 * by specified ratio instead of decide by its parent.
 *
 */
public class RatioRelativeLayout extends RelativeLayout {
    private float ratio;

    private RatioLayoutHelper layoutHelper = new RatioLayoutHelper();

    public RatioRelativeLayout(Context context) {
        this(context, null);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The ratio starts from the XML attribute, or 0 when it is absent. 0 disables ratio sizing
        // until setRatio is called.
        ratio = layoutHelper.readRatio(context, attrs);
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
        layoutHelper.measure(this, widthMeasureSpec, heightMeasureSpec, ratio);
        super.onMeasure(layoutHelper.measuredWidthSpec, layoutHelper.measuredHeightSpec);
    }
}
