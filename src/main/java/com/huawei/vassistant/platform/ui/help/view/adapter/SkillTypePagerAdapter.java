/*
 * Feeds a ViewPager from a fixed list of page views that the caller builds. Each page object is
 * the View itself: it is added to the container on instantiate and removed on destroy, so an
 * identity comparison matches pages to objects.
 */
package com.huawei.vassistant.platform.ui.help.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.List;

/**
 * 应用技能页adapter
 *
 */
public class SkillTypePagerAdapter extends PagerAdapter {
    // 存放设置好的View
    public List<View> pageViews;

    //是否紧凑宽度
    public boolean isCompactWidth;

    /**
     * SkillTypePagerAdapter
     * 构造方法
     *
     * @param context  context
     * @param pageViews pageViews
     */
    public SkillTypePagerAdapter(Context context, List<View> pageViews) {
        this.pageViews = pageViews;
        // Read once at construction from the current orientation; a later rotation does not update
        // it.
        this.isCompactWidth = IaUtils.isLandscape();
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        if (view == null || !(object instanceof View)) {
            return;
        }
        view.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public float getPageWidth(int position) {
        // The last page keeps the default full width. Each earlier page is 0.98 of the pager
        // width, so a strip of the next page stays visible.
        if (position == pageViews.size() - 1) {
            return super.getPageWidth(position);
        }
        return this.isCompactWidth ? 0.98f: 0.98f;
    }

    @Nullable
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Out-of-range positions add nothing and return null.
        if (position < 0 || position > (pageViews.size() - 1)) {
            return null;
        }
        if (container != null) {
            container.addView(pageViews.get(position));
        }
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
