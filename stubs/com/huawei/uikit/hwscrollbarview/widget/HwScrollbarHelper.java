package com.huawei.uikit.hwscrollbarview.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

/**
 * Stand-in for HwScrollbarHelper of the Huawei UI kit (com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper),
 * which no registry serves: binds a scrollbar view to the list whose position it shows.
 */
public class HwScrollbarHelper {
    /**
     * Makes the scrollbar follow the list.
     *
     * @param recyclerView the list
     * @param scrollbarView the scrollbar
     * @return whether both were given
     */
    public static boolean bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbarView) {
        if (recyclerView == null || scrollbarView == null) {
            return false;
        }
        scrollbarView.bind(recyclerView);
        return true;
    }
}
