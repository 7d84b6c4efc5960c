package com.huawei.uikit.hwoverscrolllayout.widget;

/**
 * Stand-in for the over-scroll edge check of the Huawei UI kit
 * (com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener): the layout asks its child
 * list whether it has reached an edge.
 */
public interface HwOverScrollCheckListener {
    int setChildViewScrollDirection();

    boolean isTopEdgeReached();

    boolean isBottomEdgeReached();

    boolean isLeftEdgeReached();

    boolean isRightEdgeReached();
}
