/*
 * Supplies banner pages to a pager from a list of layout resource ids. Each page is a freshly
 * inflated wrapper layout whose frame holds the banner layout for that position. A tap on the
 * frame reports the page position to the registered BannerClickListener. Pages are matched to
 * their objects by identity and are removed from the container when destroyed.
 */
package com.huawei.vassistant.platform.ui.help.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.help.BannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner适配器
 *
 */
public class VaBannerAdapter extends HwPagerAdapter {
    private static final String TAG = "VaBannerAdapter";

    public List<Integer> layoutIds;
    public BannerClickListener clickListener;

    public Context context;

    /**
     * 构造方法
     *
     * @param context Context
     */
    public VaBannerAdapter(Context context) {
        // Starts empty, so the pager shows no pages until setLayoutIds is called.
        this.layoutIds = new ArrayList<Integer>();
        this.context = context;
    }

    /**
     * 设置排列的View
     *
     * @param layoutIds 布局Id列表
     */
    public void setLayoutIds(List<Integer> layoutIds) {
        // Stores the given list itself; passing null makes getCount return 0. An attached pager
        // picks up the change only after the adapter is notified.
        this.layoutIds = layoutIds;
    }

    /**
     * 移除页面时调用
     *
     * @param container 承载滑动的布局
     * @param position 滑动View位置
     * @param object 被移除的布局
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container == null || !(object instanceof View)) {
            return;
        }
        container.removeView((View) object);
    }

    /**
     * 获取Banner数量
     *
     * @return 轮播的banner数量
     */
    @Override
    public int getCount() {
        if (layoutIds == null) {
            return 0;
        }
        return layoutIds.size();
    }

    /**
     * 添加页面时调用
     *
     * @param container 承载滑动界面的布局
     * @param position 滑动布局位置
     * @return 添加的界面
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (layoutIds == null || layoutIds.size() == 0 || context == null) {
            VaLog.logError(TAG, "banners size is 0");
            // The placeholder object is not a View, so isViewFromObject never matches it and
            // destroyItem ignores it.
            return new Object();
        }
        if (container == null) {
            VaLog.logError(TAG, "params container is null");
            return new Object();
        }
        View itemBannerLayout = LayoutInflater.from(context).inflate(R.layout.item_banner_layout, container, false);
        FrameLayout layout = itemBannerLayout.findViewById(R.id.banner_fl);
        // For positions within getCount the modulo leaves the index unchanged; with 3 layouts, a
        // position of 4 would map to 1.
        int bannerPos = position % layoutIds.size();
        if (layoutIds.size() > bannerPos) {
            // Inflated with no parent, so the inflater does not apply the banner root's own layout
            // params.
            layout.addView(LayoutInflater.from(context).inflate(layoutIds.get(bannerPos), null));
        }
        layout.setOnClickListener((view) -> {
            if (clickListener != null) {
                // The listener gets the pager position, not the modulo index.
                clickListener.onClick(position);
            }
         }
        );
        container.addView(itemBannerLayout);
        return itemBannerLayout;
    }

    /**
     * 设置Banner点击监听
     *
     * @param clickListener 监听器
     */
    public void setBannerClickListener(BannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 检查添加的View和Object是否一致
     *
     * @param view 添加的View
     * @param object 添加的Object
     * @return 布尔
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
