/*
 * Feeds a banner pager that loops when there is more than one banner. getCount reports
 * Integer.MAX_VALUE in that case, and instantiateItem maps any pager position onto the banner list
 * by modulo, so scrolling keeps cycling through the same layouts. Each page wraps its banner
 * layout in a shared frame, and the click listener receives the banner index rather than the raw
 * pager position.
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
 * 横幅的适配器
 */
public class BannerPagerAdapter extends HwPagerAdapter {
    /**
     * Banner layout resource ids; the list is read again on every getCount and instantiateItem
     * call.
     */
    public List<Integer> bannerIds;
    public Context context;
    public BannerClickListener clickListener;

    public BannerPagerAdapter(List<Integer> bannerIds, Context context) {
        this.bannerIds = bannerIds;
        this.context = context;
    }

    public void setClickListener(BannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // With two or more banners the count is effectively endless, so the pager can loop; with
        // zero or one it is the real size, so a single banner does not scroll.
        return bannerIds.size() > 1 ? Integer.MAX_VALUE : bannerIds.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container == null || !(object instanceof View)) {
            return;
        }
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        if (container == null) {
            VaLog.warn("BannerPagerAdapter", "params container is null");
            return new Object();
        }
        if (bannerIds == null || bannerIds.size() == 0 || context == null) {
            VaLog.warn("BannerPagerAdapter", "banners size is 0");
            // A placeholder object keeps the pager working when there is nothing to show;
            // destroyItem ignores it because it is not a view.
            return new Object();
        }
        View bannerView = LayoutInflater.from(context).inflate(R.layout.banner_img_layout, container, false);
        FrameLayout frameLayout = bannerView.findViewById(R.id.banner_fl);
        // Maps the unbounded pager position to a list index: with 3 banners, position 7 gives 7 %
        // 3 = 1, the second banner.
        int bannerPos = position % bannerIds.size();
        // Always true after the modulo, since the list is known to be non-empty here.
        if (bannerIds.size() > bannerPos) {
            frameLayout.addView(LayoutInflater.from(context).inflate(bannerIds.get(bannerPos), null));
        }
        frameLayout.setOnClickListener(v -> {
            if (clickListener != null) {
                // The listener receives the banner index (1 in the example above), not the
                // unwrapped position.
                clickListener.onClick(bannerPos);
            }
        });
        container.addView(bannerView);
        return bannerView;
    }
}
