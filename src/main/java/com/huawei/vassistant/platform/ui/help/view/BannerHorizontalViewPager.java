/*
 * Wrapper that builds a horizontally paged banner from a list of resource ids and adds it to
 * itself through chained calls. setPages inflates the banner layout, creates the adapter and
 * registers this view to hear page changes. setMarginAndPadding and setScrollEnabled do nothing
 * while viewPager is null, so they must come after setPages. show then attaches the inflated view.
 * Adapter clicks go to the listener held at click time, and the selected index is kept in
 * currentPosition.
 */
package com.huawei.vassistant.platform.ui.help.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.help.view.adapter.BannerHorizontalPagerAdapter;
import com.huawei.vassistant.platform.ui.interaction.api.help.BannerClickListener;

import java.util.List;

/**
 * 结合pager系列控件实现的横向轮播图
 */
public class BannerHorizontalViewPager extends RelativeLayout implements HwViewPager.OnPageChangeListener {
    //上下文
    public Context context;
    //装载轮播的Banner容器
    public BannerHeightViewPager viewPager;
    //实际轮播页面的父view，交由父view载入主页面
    public View bannerView;
    //轮播容器页面数据源
    public List<Integer> pages;
    //轮播容器的分页适配器
    public BannerHorizontalPagerAdapter pagerAdapter;
    //记录当前轮播的位置
    public int currentPosition = 0;
    //点击事件
    public BannerClickListener clickListener;

    /**
     * Keeps the context because setPages needs it later to inflate the layout and build the
     * adapter.
     */
    public BannerHorizontalViewPager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 构造方法
     *
     * @param context context
     * @param attrs   attr
     */
    public BannerHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 构造方法
     *
     * @param context  context
     * @param attrs    attr
     * @param defStyle defStyle
     */
    public BannerHorizontalViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 点击监听回调
     *
     * @param li 监听实例
     * @return 当前view实例
     */
    public BannerHorizontalViewPager setClickListener(BannerClickListener li) {
        // The adapter callback reads this field when a click happens, so the listener can be set
        // before or after setPages.
        this.clickListener = li;
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Before setPages there is no list, so no position is recorded. After it, the index is
        // stored as given, with no wrapping.
        if (this.pages == null) {
            return;
        }
        //记录当前轮播容器的位置
        this.currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * 轮播容器的数据准备、操作,设置轮播的数据源
     *
     * @param resList 轮播资源列表
     * @return 返回对象，交由外部调用体实现链式调用
     */
    public BannerHorizontalViewPager setPages(List<Integer> resList) {
        // A null list is ignored, and any view and adapter built earlier stay as they were.
        if (resList == null) {
            return this;
        }
        //准备数据源
        this.pages = resList;
        //准备视图
        bannerView = LayoutInflater.from(context).inflate(R.layout.banner_view_layout, null);
        // The layout was inflated with no parent, so this pager is off screen until show adds
        // bannerView.
        viewPager = bannerView.findViewById(R.id.viewPager);
        //准备轮播分页适配器
        pagerAdapter = new BannerHorizontalPagerAdapter(pages, context);
        // Passes on the adapter's position. Clicks made before a listener is set are dropped.
        pagerAdapter.setClickListener(position -> {
            if (this.clickListener != null) {
                this.clickListener.onClick(position);
            }
        });
        // currentPosition keeps its value across calls, so calling setPages again reopens the page
        // last selected.
        viewPager.setAdapter(pagerAdapter);
        //清除翻页变换效果
        viewPager.setPageTransformer(true, null);
        //设置当前页
        viewPager.setCurrentItem(currentPosition);
        // This view is registered on the newly inflated pager each time setPages runs.
        viewPager.addOnPageChangeListener(this);
        return this;
    }


    /**
     * 上下页动画，展开能看到的前后页的图片
     *
     * @param marginRatio 交给适配器的间距数值
     * @param margin      左右内边距
     * @return 返回对象，交由外部调用体实现链式调用
     */
    public BannerHorizontalViewPager setMarginAndPadding(int marginRatio, int margin) {
        if (viewPager == null) {
            return this;
        }
        // pagerAdapter is always set when viewPager is, since setPages assigns both together.
        pagerAdapter.setItemSpacing(marginRatio);
        viewPager.setPadding(margin, 0, margin, 0);
        return this;
    }

    /**
     * viewpager是否可以滑动
     *
     * @param scrollEnabled 否可以滑动 true：可以、false：不可以
     * @return 当前pager实例
     */
    public BannerHorizontalViewPager setScrollEnabled(boolean scrollEnabled) {
        if (viewPager == null) {
            return this;
        }
        // The argument is inverted because the pager's flag forbids rather than enables.
        // BannerHeightViewPager starts forbidden, so this banner swipes only after
        // setScrollEnabled(true).
        this.viewPager.setForbidScroll(!scrollEnabled);
        return this;
    }

    /**
     * 显示通用横滑轮播
     *
     * @return 返回view实例
     */
    public BannerHorizontalViewPager show() {
        if (bannerView != null) {
            // Adds the view only after setPages has inflated it. Otherwise the call is a no-op
            // that still allows chaining.
            this.addView(bannerView);
        }
        return this;
    }
}
