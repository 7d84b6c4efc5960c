package com.huawei.uikit.hwviewpager.widget;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Stand-in for HwPagerAdapter of the Huawei UI kit (com.huawei.uikit.hwviewpager.widget.HwPagerAdapter),
 * which no registry serves: a plain PagerAdapter.
 */
public abstract class HwPagerAdapter extends PagerAdapter {
}
