/*
 * Supplies pages to a pager in which each page takes half the pager width, so two banners show
 * side by side. Each page inflates a shared frame layout and places inside it the banner layout
 * whose resource id sits at that position in bannerIds. The page count is the real number of ids,
 * with no looping. Clicks report the page position to the optional listener, which is read when
 * the click happens, while itemSpacing is read when the page is built.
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

import java.util.List;

/**
 * 横向banner的适配器，每页显示两个banner
 */
public class BannerHorizontalPagerAdapter extends HwPagerAdapter {
    /**
     * Layout resource ids, one per page. getCount calls size() with no null check, although
     * instantiateItem does check for null.
     */
    public List<Integer> bannerIds;
    public Context context;
    public BannerClickListener clickListener;
    /**
     * Total gap in pixels between the two visible banners; half goes on each side of the gap.
     */
    public int itemSpacing;

    public BannerHorizontalPagerAdapter(List<Integer> bannerIds, Context context) {
        this.bannerIds = bannerIds;
        this.context = context;
    }

    public void setClickListener(BannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return bannerIds.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container == null || !(object instanceof View)) {
            return;
        }
        // Non-view objects come from the early returns in instantiateItem, which added nothing to
        // the container, so there is nothing to remove.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        if (container == null) {
            VaLog.warn("BannerHorizontalPagerAdapter", "params container is null");
            // A plain placeholder still gives the pager a key for this position; isViewFromObject
            // matches no view to it.
            return new Object();
        }
        if (bannerIds == null || bannerIds.size() == 0 || context == null) {
            VaLog.warn("BannerHorizontalPagerAdapter", "banners size is 0");
            return new Object();
        }
        View bannerView = LayoutInflater.from(context).inflate(R.layout.banner_img_layout, container, false);
        FrameLayout frameLayout = bannerView.findViewById(R.id.banner_fl);
        if (bannerIds.size() > position) {
            // Inflated with a null root, so the inflater does not apply the banner root's layout
            // attributes; addView gives it default frame params.
            frameLayout.addView(LayoutInflater.from(context).inflate(bannerIds.get(position), null));
        }
        frameLayout.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(position);
            }
        });
        container.addView(bannerView);

        // Only pages 0 and 1 get padding. With itemSpacing 24, page 0 gets 12 px right padding and
        // page 1 gets 12 px left padding, a 24 px gap in total.
        if (position == 0) {
            frameLayout.setPadding(0, 0, itemSpacing / 2, 0);
        }
        if (position == 1) {
            frameLayout.setPadding(itemSpacing / 2, 0, 0, 0);
        }
        return bannerView;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes half the pager width, so two pages are visible at once.
        return 0.5f;
    }
}
