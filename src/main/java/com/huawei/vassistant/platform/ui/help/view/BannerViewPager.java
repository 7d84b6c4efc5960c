/*
 * Looping banner that builds its pager from resource ids and refreshes indicator images and a
 * change listener when the page changes. setPages inflates the layout, enables swiping and wires
 * up the adapter. With more than one page it starts near Integer.MAX_VALUE / 2, so the user can
 * swipe either way for a long time, and onPageSelected folds the raw index back into the list
 * range. setPageMarginAndPadding and show rely on the view that setPages builds. Indicator images
 * change only when indicators is set and hasIndicators is true.
 */
package com.huawei.vassistant.platform.ui.help.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.help.view.adapter.BannerPagerAdapter;
import com.huawei.vassistant.platform.ui.interaction.api.help.BannerChangeListener;
import com.huawei.vassistant.platform.ui.interaction.api.help.BannerClickListener;

import java.util.List;

/**
 * 结合pager系列控件实现的循环轮播图
 */
public class BannerViewPager extends RelativeLayout implements HwViewPager.OnPageChangeListener {
    //上下文
    public Context context;
    //装载轮播的Banner容器
    public BannerHeightViewPager viewPager;
    //实际轮播页面的父view，交由父view载入主页面
    public View bannerView;
    //轮播容器页面数据源
    public List<Integer> pages;
    //轮播容器的分页适配器
    public BannerPagerAdapter pagerAdapter;
    //轮播指示元素父容器
    public LinearLayout indicatorLayout;
    //轮播指示元素数组
    public ImageView[] indicators;
    //记录当前轮播的位置
    public int currentPosition = 0;
    //是否包含指示元素
    public boolean hasIndicators = false;
    //当前指示点
    public int selectedIndicatorRes = R.drawable.current;
    //未选中指示点
    public int unselectedIndicatorRes = R.drawable.other;
    //点击事件
    public BannerClickListener clickListener;
    //轮播页切换监听
    public BannerChangeListener changeListener;

    /**
     * Keeps the context for inflating the layout and building the adapter in setPages.
     */
    public BannerViewPager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 构造方法
     *
     * @param context context
     * @param attrs   attr
     */
    public BannerViewPager(Context context, AttributeSet attrs) {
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
    public BannerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 点击监听回调
     *
     * @param li 监听实例
     * @return 当前view实例
     */
    public BannerViewPager setClickListener(BannerClickListener li) {
        this.clickListener = li;
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Ignores selections until setPages has supplied a list.
        if (this.pages == null) {
            return;
        }
        //记录当前轮播容器的位置
        this.currentPosition = position % this.pages.size();
        //切换指示
        setImageBackground(currentPosition);
        //页面信息更新
        setBannerDescription(currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 轮播指示点图标切换
     *
     * @param selectItems 当前选中的位置index
     */
    private void setImageBackground(int selectItems) {
        if (this.indicators == null) {
            return;
        }
        // hasIndicators defaults to false, so an indicators array alone changes nothing.
        if (this.hasIndicators) {
            for (int i = 0; i < this.indicators.length; i++) {
                // Exactly the image at the selected index gets the selected drawable. If the array
                // is shorter than the page list, some selections highlight none.
                if (i == selectItems) {
                    this.indicators[i].setImageResource(selectedIndicatorRes);
                } else {
                    this.indicators[i].setImageResource(unselectedIndicatorRes);
                }
            }
        }
    }

    /**
     * 轮播中每个banner的描述信息更新
     *
     * @param position position
     */
    private void setBannerDescription(int position) {
        // The listener gets the wrapped page index, not the pager's raw position.
        if (changeListener != null) {
            changeListener.onChange(position);
        }
    }

    /**
     * 轮播容器的数据准备、操作,设置轮播的数据源
     *
     * @param resList 轮播资源列表
     * @return 返回对象，交由外部调用体实现链式调用
     */
    public BannerViewPager setPages(List<Integer> resList) {
        if (resList == null) {
            return this;
        }
        //准备数据源
        this.pages = resList;
        //准备视图
        bannerView = LayoutInflater.from(context).inflate(R.layout.banner_view_layout, null);
        viewPager = bannerView.findViewById(R.id.viewPager);
        // Turns off the default block set in BannerHeightViewPager.initDefaults so this banner can
        // be swiped.
        viewPager.setForbidScroll(false);
        // Only looked up here. The indicators array is not built by this class.
        indicatorLayout = bannerView.findViewById(R.id.lineIndicator);
        //准备轮播分页适配器
        pagerAdapter = new BannerPagerAdapter(this.pages, context);
        pagerAdapter.setClickListener(position -> {
            if (this.clickListener != null) {
                this.clickListener.onClick(position);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        //清除翻页变换效果
        viewPager.setPageTransformer(true, null);
        //设置当前页
        viewPager.setCurrentItem(currentPosition);
        if (this.pages.size() > 1) {
            //当有两页以上时支持无限循环滚动处理，从中间位置开始
            int startIndex = (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % this.pages.size();
            // Always 0, because startIndex is a multiple of the size. This is set by hand because
            // the listener is not yet registered for the jump below.
            currentPosition = (startIndex) % this.pages.size();
            viewPager.setCurrentItem(startIndex);
            //在ViewPager里可以根据Resource资源进行缓存处理
            viewPager.setOffscreenPageLimit(this.pages.size() + 1);
        } else {
            // A single page does not loop and stays at the stored position.
            viewPager.setCurrentItem(currentPosition);
        }
        viewPager.addOnPageChangeListener(this);
        return this;
    }

    /**
     * 上下页动画，展开能看到的前后页的图片
     *
     * @param pageMargin   页面之间的间距
     * @param paddingLeft  左内边距
     * @param paddingRight 右内边距
     * @return 返回对象，交由外部调用体实现链式调用
     */
    public BannerViewPager setPageMarginAndPadding(int pageMargin, int paddingLeft, int paddingRight) {
        if (viewPager == null) {
            return this;
        }
        // Page margin spaces neighbouring pages apart, while side padding lets the edges of the
        // previous and next pages show.
        viewPager.setPageMargin(pageMargin);
        viewPager.setPadding(paddingLeft, 0, paddingRight, 0);
        return this;
    }


    /**
     * 显示通用轮播
     *
     * @return 返回view实例
     */
    public BannerViewPager show() {
        // Attaches the banner only when setPages has built it. Returns this in either case so
        // calls can be chained.
        if (bannerView != null) {
            this.addView(bannerView);
        }
        return this;
    }
}
