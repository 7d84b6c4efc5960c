package com.huawei.uikit.hwbubblelayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for HwBubbleLayout of the Huawei UI kit (com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout),
 * which no registry serves: a plain frame; the bubble arrow is not drawn, its placement is kept.
 */
public class HwBubbleLayout extends FrameLayout {
    public HwBubbleLayout(Context context) {
        super(context);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean arrowCentered;
    private int arrowPosition;
    private int arrowStartLocation;

    public void setArrowPositionCenter(boolean isCenter) {
        arrowCentered = isCenter;
    }

    public void setArrowPosition(int position) {
        arrowPosition = position;
    }

    public void setArrowStartLocation(int location) {
        arrowStartLocation = location;
    }
}
