/*
 * Pages through banner cards in an HwViewPager. The base adapter supplies the data list and the
 * reusable page views, and this class names the page layout and binds each page. Binding loads the
 * small image URL into the page's ImageView and routes clicks to a BannerItemClickHandler.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.banner.data.BannerContent;
import com.huawei.vassistant.voiceui.mainui.view.template.banner.util.BannerUtil;

public class MainBannerViewPagerAdapter extends HwReusableViewPagerAdapter<BannerContent> {
    public Context context;
    public BannerItemClickHandler itemClickHandler = new BannerItemClickHandler();

    public MainBannerViewPagerAdapter(Context context, HwViewPager viewPager) {
        super(viewPager);
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getLayoutId() {
        return R.layout.banner_item_phone_portrait;
    }

    @Override
    public void onBindView(View view, int position) {
        ImageView imageView = view.findViewById(R.id.banner_image);
        // No bounds check here, so this relies on the pager asking only for positions below
        // getCount.
        BannerContent bannerContent = dataList.get(position);
        String url = BannerUtil.getImageUrl(bannerContent);
        GlideUtils.displayUrlImage(context, url, imageView);
        imageView.setOnClickListener(v ->
                itemClickHandler.handleItemClick(context, bannerContent, position));
    }

    /**
     * Identity comparison, so this holds only when the object kept for a page is the page view
     * itself.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
