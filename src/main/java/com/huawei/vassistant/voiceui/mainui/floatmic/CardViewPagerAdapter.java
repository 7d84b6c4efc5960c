/*
 * Pager adapter that serves a caller-supplied list of views as pages, adding them to and removing
 * them from the container directly, and rebuilding all pages whenever the data set changes.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.List;

public class CardViewPagerAdapter extends HwPagerAdapter {
    /**
     * Assigned by the caller; null yields zero pages in getCount.
     */
    public List<View> views;

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every page is destroyed and
     * instantiated again from the current list.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // 数据变化时重新创建页面
        return -2;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // An out-of-range position returns a placeholder object that matches no view in
        // isViewFromObject, and destroyItem ignores it because it is not a View.
        if (position >= 0 && position <= views.size() - 1) {
            View view = views.get(position);
            container.addView(view);
            return view;
        } else {
            return new Object();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }
}
