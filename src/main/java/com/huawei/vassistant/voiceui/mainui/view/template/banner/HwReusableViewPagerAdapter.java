/*
 * A base pager adapter that keeps a pool of page views. Pages leaving the pager are detached,
 * untagged and pooled, and new pages reuse a pooled view before inflating getLayoutId. Each page
 * view carries an ItemTag with its position and data. After setData, getItemPosition compares that
 * tag against dataList, so changed pages are rebuilt and unchanged ones kept. Subclasses supply
 * the layout and fill each view in onBindView; the constructor attaches the adapter to the pager.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * HwReusableViewPagerAdapter
 */
public abstract class HwReusableViewPagerAdapter<T> extends HwPagerAdapter {
    public static final String TAG = "HwReusableViewPagerAdapter";
    public static final int OFFSCREEN_SIZE = 10;
    /**
     * Refilled in place by setData; the positions stored in ItemTag index into it.
     */
    public List<T> dataList = new ArrayList<>();
    /**
     * Pool of detached page views: it grows by one on each destroyItem and shrinks as
     * instantiateItem reuses views.
     */
    public List<View> recycledViews = new LinkedList<>();
    public Context context;

    public HwViewPager hwViewPager;

    /**
     * HwReusableViewPagerAdapter
     *
     * @param pager HwViewPager
     */
    public HwReusableViewPagerAdapter(HwViewPager pager) {
        // With a null pager, or a pager with no context, the adapter is never attached and context
        // stays null, so instantiateItem only returns placeholders.
        if (pager == null) {
            return;
        }
        hwViewPager = pager;
        context = pager.getContext();
        if (context == null) {
            return;
        }
        pager.setAdapter(this);
    }

    /**
     * getLayoutId
     *
     * @return layout id
     */
    public abstract int getLayoutId();

    /**
     * onBindView
     *
     * @param view View
     * @param position position
     */
    public abstract void onBindView(View view, int position);

    /**
     * getItemTag
     *
     * @param position position
     * @param data data
     * @return ItemTag<T>
     */
    public ItemTag<T> getItemTag(int position, T data) {
        return new ItemTag<>(position, data);
    }

    /**
     * ItemTag
     *
     * @param <T> T
     */
    public static class ItemTag<T> {
        public int position;
        public T data;

        /**
         * ItemTag
         *
         * @param position position
         * @param data data
         */
        public ItemTag(int position, T data) {
            this.position = position;
            this.data = data;
        }

        /**
         * get position
         *
         * @return position
         */
        public static int getPosition(ItemTag tag) {
            return tag.position;
        }

        /**
         * get data
         *
         * @return T
         */
        public static Object getData(ItemTag tag) {
            return tag.data;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof View) {
            Object tag = ((View) object).getTag();
            if (tag instanceof ItemTag) {
                ItemTag itemTag = (ItemTag) tag;
                // An identity comparison: a page is kept only when the same object still sits at
                // its position. Example: after setData with freshly parsed objects, every tagged
                // page returns -2 (POSITION_NONE) and is recreated. A page whose position is now
                // past the end compares against null and is recreated too.
                Object dataWithTag = (ItemTag.getPosition(itemTag) < dataList.size()) ?
                        dataList.get(ItemTag.getPosition(itemTag)) : null;
                if (ItemTag.getData(itemTag) != dataWithTag) {
                    VaLog.logIfEnabled(TAG, "getItemPosition:POSITION_NONE", new Object[0]);
                    return -2;
                }
            }
        }
        // Views with no ItemTag, and the placeholder objects returned for invalid positions, fall
        // through to -1 (POSITION_UNCHANGED).
        VaLog.logIfEnabled(TAG, "getItemPosition:POSITION_UNCHANGED", new Object[0]);
        return -1;
    }

    private View getItemView(ViewGroup container) {
        if (recycledViews.size() > 0) {
            View itemView = recycledViews.get(0);
            recycledViews.remove(0);
            return itemView;
        } else {
            VaLog.logIfEnabled(TAG, "getItemView inflate", new Object[0]);
            // attachToRoot is false because instantiateItem adds the view to the container itself.
            return LayoutInflater.from(context).inflate(getLayoutId(), container, false);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VaLog.logIfEnabled(TAG, "instantiateItem position = {} ", position);
        if (dataList == null || dataList.size() == 0 || context == null) {
            VaLog.logError(TAG, "banners size is 0");
            // A plain placeholder rather than a View, so destroyItem and getItemPosition ignore
            // it.
            return new Object();
        }

        if (position < 0 || position >= dataList.size()) {
            return new Object();
        }

        View itemView = getItemView(container);
        ItemTag<T> tag = getItemTag(position, dataList.get(position));
        itemView.setTag(tag);

        onBindView(itemView, position);

        container.addView(itemView);
        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (!(object instanceof View)) {
            return;
        }

        VaLog.logIfEnabled(TAG, "destroyItem：{}", position);
        View view = (View) object;

        container.removeView(view);
        // Clearing the tag before pooling keeps a reused view from carrying a stale position and
        // data.
        view.setTag(null);
        recycledViews.add(view);
    }


    /**
     * The list must not be null, since addAll throws NullPointerException on null.
     * notifyDataSetChanged lets the pager ask getItemPosition about its existing pages.
     */
    public void setData(List<T> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
        setOffscreenPageLimit();
    }

    private void setOffscreenPageLimit() {
        if (hwViewPager != null) {
            // The limit is the item count capped at 10: 3 banners give 3, 15 give 10.
            hwViewPager.setOffscreenPageLimit(Math.min(dataList.size(), OFFSCREEN_SIZE));
        }
    }
}
