/*
 * Banner that on construction inflates its own layout: a swipe-enabled BannerHeightViewPager, a
 * spacer view, and a dots indicator bound to the pager. Callers fill a Builder, and applyTo hands
 * it to applyConfig. applyConfig applies only the settings that differ from zero or null, so unset
 * values keep the layout's defaults. applyConfig writes into the object returned by
 * getLayoutParams, so it must run once this view has layout parameters.
 */
package com.huawei.vassistant.platform.ui.help.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.help.view.adapter.VaBannerAdapter;
import com.huawei.vassistant.platform.ui.interaction.api.help.BannerClickListener;

import java.util.List;

/**
 * Banner Widget
 */
public class VaBannerView extends RelativeLayout {
    public VaBannerAdapter adapter;

    public BannerHeightViewPager viewPager;

    public View spaceView;

    public HwDotsPageIndicator pageIndicator;

    /**
     * Each constructor chains to the three-argument one, so initViews runs once per instance.
     */
    public VaBannerView(Context context) {
        this(context, null);
    }

    public VaBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VaBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below can reach them.
        LayoutInflater.from(context).inflate(R.layout.va_banner_view, this, true);
        viewPager = findViewById(R.id.viewPager);
        // Overrides the pager's forbidden default so the banner can be swiped.
        viewPager.setForbidScroll(false);
        spaceView = findViewById(R.id.viewSpace);
        pageIndicator = findViewById(R.id.pagerIndicator);
        adapter = new VaBannerAdapter(context);
        viewPager.setAdapter(adapter);
        // The indicator is bound after the adapter is set, so it reads a pager that already has
        // its adapter.
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * 应用自定义配置
     *
     * @param builder builder
     */
    public final void applyConfig(Builder builder) {
        // Only positive margins are applied. Zero or negative leaves the pager's margin unchanged.
        if (builder.pageMargin > 0) {
            viewPager.setPageMargin(builder.pageMargin);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Zero means keep the current size. Negative values, such as the MATCH_PARENT constant,
        // are written through as given.
        if (builder.width != 0) {
            params.width = builder.width;
        }
        if (builder.height != 0) {
            params.height = builder.height;
        }
        setLayoutParams(params);
        // A zero spacer height keeps the height from the layout.
        if (builder.spaceHeight != 0) {
            ViewGroup.LayoutParams spaceParams = spaceView.getLayoutParams();
            spaceParams.height = builder.spaceHeight;
            spaceView.setLayoutParams(spaceParams);
        }
        if (builder.clickListener != null) {
            // Clicks are routed through the adapter, which builds the pages.
            adapter.setBannerClickListener(builder.clickListener);
        }
        if (builder.pageChangeListener != null) {
            // Each call adds another registration, so applying a builder twice registers its
            // listener twice.
            viewPager.addOnPageChangeListener(builder.pageChangeListener);
        }
        // A null or empty list keeps the adapter's current layouts. notifyDataSetChanged makes the
        // pager fetch its pages again.
        if (builder.pages != null && builder.pages.size() > 0) {
            adapter.setLayoutIds(builder.pages);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * builder配置类
     */
    public static class Builder {
        // 点击监听
        public BannerClickListener clickListener;

        // 轮播页切换监听
        public HwViewPager.SimpleOnPageChangeListener pageChangeListener;

        // 相邻页面之间的间距
        public int pageMargin;

        // 宽度
        public int width;

        // 高度
        public int height;

        // 间隔view的高度
        public int spaceHeight;

        // 布局
        public List<Integer> pages;

        /**
         * Each setter stores its value and returns the builder so calls can be chained. Nothing
         * takes effect until applyTo.
         */
        public Builder setClickListener(BannerClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setPageMargin(int pageMargin) {
            this.pageMargin = pageMargin;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setSpaceHeight(int spaceHeight) {
            this.spaceHeight = spaceHeight;
            return this;
        }

        public Builder setPages(List<Integer> pages) {
            this.pages = pages;
            return this;
        }

        /**
         * A null view is ignored, and the stored settings stay on the builder for reuse.
         */
        public void applyTo(VaBannerView bannerView) {
            if (bannerView != null) {
                bannerView.applyConfig(this);
            }
        }
    }
}
