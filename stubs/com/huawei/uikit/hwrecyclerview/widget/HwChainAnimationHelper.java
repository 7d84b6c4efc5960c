package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for HwChainAnimationHelper of the Huawei UI kit
 * (com.huawei.uikit.hwrecyclerview.widget.HwChainAnimationHelper), which no registry serves: the
 * "chain" effect that lets list items trail each other while scrolling. This plain stand-in keeps
 * the list it is attached to and draws no effect.
 */
public class HwChainAnimationHelper {
    private final int space;
    private final int orientation;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    public HwChainAnimationHelper(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    public void attachToRecyclerView(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
}
