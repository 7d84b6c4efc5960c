/*
 * Plain mutable holder for one scroll state: position, distance, top and bottom flags, and
 * scrolling and fling flags.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

public class ScrollAction {
    public int position = 0;

    public int distance = 0;

    public boolean isAtTop = false;

    public boolean isAtBottom = false;

    public boolean isScrolling = false;

    public boolean isFling = false;
}
