/*
 * Builds the skill center list, a vertical recycler view whose adapter can get a banner header
 * made from bannerBeans and bannerLayoutIds. Subclasses fill bannerBeans, call refreshBannerData
 * to derive one layout id per bean, and supply the adapter through initAdapter. setupRecyclerView
 * then runs the hooks, adds the header and attaches the adapter, both on view creation and again
 * on each configuration change. The header style follows the grid column count: up to 4 columns
 * gives a screen-wide VaBannerView, and more gives a pager sized from the column system. Every
 * banner click is throttled and routed through openBannerDetail.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.RingDeviceFit;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.BaseFragment;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterBannerDetailBean;
import com.huawei.vassistant.platform.ui.help.view.BannerHorizontalViewPager;
import com.huawei.vassistant.platform.ui.help.view.BannerViewPager;
import com.huawei.vassistant.platform.ui.help.view.VaBannerView;
import com.huawei.vassistant.platform.ui.help.view.adapter.SkillCenterAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base fragment of the skill center page.
 *
 */
public class BaseSkillCenterFragment extends BaseFragment {
    public IaRecyclerView recyclerView;
    public SkillCenterAdapter adapter;
    public View headerView;
    /**
     * Banners to show. The header is added only when this list is non-empty, and its indices are
     * the positions that openBannerDetail accepts.
     */
    public List<SkillCenterBannerDetailBean> bannerBeans = new ArrayList<>();
    /**
     * One layout id per banner, rebuilt from bannerBeans by refreshBannerData in the same order,
     * so a page index maps to the same bean index.
     */
    public List<Integer> bannerLayoutIds = new ArrayList<>();

    public BaseSkillCenterFragment() {
        this.setLayoutRes(R.layout.fragment_skill_center);
        this.setTitleRes(R.string.help_activity_title);
    }

    @Override
    public boolean needsActivityStyle() {
        // The activity style is used only when the host is SkillCenterActivity; any other host, or
        // no host, returns false.
        return getActivity() instanceof SkillCenterActivity;
    }

    @Override
    public void initView() {
        recyclerView = (IaRecyclerView) findView(R.id.help_main_lv);
    }

    /**
     * Hook for subclasses to create the adapter. setupRecyclerView calls it before
     * addHeaderIfNeeded reads adapter, so adapter must be non-null afterwards whenever bannerBeans
     * is non-empty.
     */
    public void initAdapter() {}

    public void initListeners() {}

    public void setupRecyclerView(View view) {
        // A null view, as getView() gives when no view exists, skips the whole setup.
        if (view == null) {
            return;
        }
        initAdapter();
        initListeners();
        // The header goes in before the adapter is attached to the recycler view.
        addHeaderIfNeeded();
        LinearLayoutManager init = new LinearLayoutManager(getContext());
        init.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(init);
        recyclerView.setAdapter(adapter);
    }

    public final void addHeaderIfNeeded() {
        if (bannerBeans == null || bannerBeans.isEmpty()) {
            return;
        }
        // If the adapter already holds a header, nothing is rebuilt, so running setup again with
        // the same adapter does not stack a second banner.
        if (adapter.getHeadViews().size() != 0) {
            return;
        }
        // More than 4 grid columns picks the pager header sized by the column system; 4 or fewer
        // picks the full-width VaBannerView header.
        int columnCount = ScreenSizeUtil.getGridColumnCount(getContext());
        if (columnCount > 4) {
            headerView = createBannerHeader();
        } else {
            headerView = initHeaderView();
        }

        adapter.addHeaderView(headerView);
    }

    public final void openBannerDetail(int position) {
        Intent intent = new Intent(getActivity(), SkillBannerDetailActivity.class);
        Map<String, Object> reportData = new ArrayMap<>();
        // An out-of-range position still opens the detail page, but without the skill_type extra
        // and with an empty report map.
        if (position >= 0 && position < bannerBeans.size()) {
            intent.putExtra("skill_type", bannerBeans.get(position));
            reportData.put("type", "1");
            reportData.put("module", "banner");
            reportData.put("activity", bannerBeans.get(position).getTitle());
        }
        intent.putExtra("from_last_page", "SkillCenterActivity");
        startActivity(intent);
        ReportUtils.reportByTypeWithData(66093, reportData);
    }

    public final View createBannerHeader() {
        // Exactly two banners use the horizontal pager with scrolling disabled; any other count
        // uses the scrolling wide pager.
        return bannerLayoutIds.size() == 2 ? createHorizontalBannerHeader() : createWideBannerHeader();
    }

    public final View createWideBannerHeader() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.help_main_header_wide_all, null);
        BannerViewPager bannerView = rootView.findViewById(R.id.banner_layout);
        int marginPadding = getResources().getDimensionPixelSize(R.dimen.help_margin_12);
        int bannerStyleCode = ScreenSizeUtil.getGridColumnCount(getContext());
        // Above 8 columns the scroll padding comes from the 12-column split with the 12 margin;
        // otherwise it comes from the 8-column split, and the 8 margin is set below.
        int scrollPadding = bannerStyleCode > 8 ? computeWideBannerWidth() : computeNarrowBannerWidth();
        if (bannerStyleCode <= 8) {
            marginPadding = getResources().getDimensionPixelSize(R.dimen.help_margin_8);
        }
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            getBannerHeight()));
        bannerView.setPages(bannerLayoutIds)
            .setPageMarginAndPadding(marginPadding, 0, scrollPadding)
            .show()
            .setClickListener(position -> {
                if (IaUtils.isQuickRepeatClick()) {
                    VaLog.e("BaseSkillCenterFragment", "click bannerView too fast");
                    return;
                }
                // The modulo folds any page index back into the banner list; for example, index 5
                // with 3 banners opens banner 2.
                openBannerDetail(position % bannerLayoutIds.size());
            });
        applyBannerPadding(bannerView, bannerStyleCode);
        return rootView;
    }

    public void applyBannerPadding(View bannerView, int bannerStyleCode) {
        // At exactly 8 columns only the start side is padded; every other count gets equal padding
        // on both sides.
        if (bannerStyleCode == 8) {
            int hSpace = getResources().getDimensionPixelSize(R.dimen.emui_dimens_element_horizontal_large);
            bannerView.setPadding(hSpace, 0, 0, 0);
        } else {
            int hSpace = getResources().getDimensionPixelSize(R.dimen.help_margin_24);
            bannerView.setPadding(hSpace, 0, hSpace, 0);
        }
    }

    /**
     * Height over width of the reference image, so 600 wide by 300 high gives 0.5. If either side
     * is not positive, the decode gave no size and a fixed ratio is used instead.
     */
    public final float getBannerAspectRatio() {
        Pair<Integer, Integer> size = getBannerImageSize();
        int imgHeight = size.second;
        int imgWidth = size.first;
        if (imgHeight > 0 && imgWidth > 0) {
            return (float) imgHeight / (float) imgWidth;
        }
        return 0.692F;
    }

    public final Pair<Integer, Integer> getBannerImageSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decode fills outWidth and outHeight in options; the returned bitmap itself is not
        // kept.
        BitmapFactory.decodeResource(getResources(), R.drawable.drive_type_skill_division_image, options);
        return Pair.create(options.outWidth, options.outHeight);
    }

    public final int getBannerHeight() {
        float aspectRatio = getBannerAspectRatio();
        // The banner height is the width of 4 columns scaled by the image ratio, so 400 px times
        // 0.5 gives 200 px.
        int columnWidth = (int) new HwColumnSystem(getContext(), 0).getColumnWidth(4);
        return (int) (columnWidth * aspectRatio);
    }

    public final int computeNarrowBannerWidth() {
        int marginPadding = getResources().getDimensionPixelSize(R.dimen.help_margin_8);
        int screenPadding = getResources().getDimensionPixelSize(R.dimen.emui_dimens_element_horizontal_large);
        // Splits the content width into 8 equal columns after 7 gutters and two screen paddings.
        // With content 1000, margin 16 and padding 24, the column is (1000 - 112 - 48) / 8 = 105
        // and the result is 1000 - 420 - 48 - 24 = 508.
        int columnWidth = (getContentColumnWidth() - marginPadding * 7 - screenPadding * 2) / 8;
        return getContentColumnWidth() - columnWidth * 4 - marginPadding * 3 - screenPadding;
    }

    public final int computeWideBannerWidth() {
        int marginPadding = getResources().getDimensionPixelSize(R.dimen.help_margin_12);
        int screenPadding = getResources().getDimensionPixelSize(R.dimen.help_margin_24);
        // Same split over 12 columns. With content 1200, margin 24 and padding 48, the column is
        // (1200 - 264 - 96) / 12 = 70 and the result is 1200 - 280 - 72 - 96 = 752.
        int columnWidth = (getContentColumnWidth() - marginPadding * 11 - screenPadding * 2) / 12;
        return getContentColumnWidth() - columnWidth * 4 - marginPadding * 3 - screenPadding * 2;
    }

    public final int getContentColumnWidth() {
        HwColumnSystem columnSystem = new HwColumnSystem(getContext());
        int columnWidth = (int) columnSystem.getSingleColumnWidth();
        int columnGutter = columnSystem.getGutter();
        int columnMargin = columnSystem.getMargin();
        int columnCount = columnSystem.getTotalColumnCount();
        // Adds the total width back up from its parts, so 8 columns of 80 with gutter 24 and
        // margin 24 give 640 + 168 + 48 = 856.
        return columnWidth * columnCount + columnGutter * (columnCount - 1) + columnMargin * 2;
    }

    public final View createHorizontalBannerHeader() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.help_main_header_wide, null);
        BannerHorizontalViewPager bannerView = rootView.findViewById(R.id.banner_hlayout);
        int screenPadding = getResources().getDimensionPixelSize(R.dimen.help_margin_24);
        int marginPadding = getResources().getDimensionPixelSize(R.dimen.help_margin_8);
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            getBannerHeight()));
        bannerView.setPages(bannerLayoutIds)
            .setMarginAndPadding(marginPadding, screenPadding)
            .show()
            .setScrollEnabled(false)
            .setClickListener(position -> {
                if (IaUtils.isQuickRepeatClick()) {
                    VaLog.e("BaseSkillCenterFragment", "click bannerView too fast");
                    return;
                }
                // There is no modulo here; an index outside the list is left to the range check in
                // openBannerDetail.
                openBannerDetail(position);
            });
        return rootView;
    }

    public final int scaleByBannerRatio(int width) {
        return (int) (width * getBannerAspectRatio());
    }

    public final View initHeaderView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.help_main_header, null);
        RingDeviceFit ringDeviceFit = RingDeviceFit.getInstance();
        int safeCenter = ringDeviceFit.getSafeCenter();
        int screenPadding = getResources().getDimensionPixelSize(R.dimen.emui_dimens_element_horizontal_large);
        // The banner width is the screen width minus the screen padding and the ring safe-center
        // inset, each taken on both sides.
        int width = VaUtils.getScreenWidth() - screenPadding * 2 - safeCenter * 2;
        int height = scaleByBannerRatio(width);
        int imageHeight = getBannerImageSize().second;
        // A zero image height would make the spacing ratio below unbounded, so a 200 dp height is
        // used instead.
        if (imageHeight == 0) {
            imageHeight = ScreenSizeUtil.dpToPx(200.0F, getContext());
        }
        // Scales a 48-pixel gap from image space to banner space in floating point, so image
        // height 400 and banner height 200 give 24.
        int spacing = (int) (48.0 / imageHeight * height);

        VaBannerView banner = rootView.findViewById(R.id.banner_layout);
        new VaBannerView.Builder().setWidth(width)
            .setHeight(scaleByBannerRatio(width))
            .setSpaceHeight(spacing)
            .setPageMargin(screenPadding)
            .setPages(bannerLayoutIds)
            .setClickListener(position -> {
                if (IaUtils.isQuickRepeatClick()) {
                    VaLog.e("BaseSkillCenterFragment", "click too fast");
                    return;
                }
                openBannerDetail(position % bannerLayoutIds.size());
            }).applyTo(banner);
        return rootView;
    }

    public void refreshBannerData() {
        // Clears first so that repeated refreshes do not append duplicate ids.
        bannerLayoutIds.clear();
        StringBuilder activity = new StringBuilder();
        for (SkillCenterBannerDetailBean skillCenterBannerDetailBean : bannerBeans) {
            bannerLayoutIds.add(skillCenterBannerDetailBean.getBannerLayoutId());
            activity.append(skillCenterBannerDetailBean.getTitle()).append("|");
        }
        // Drops the trailing separator, so titles A and B are reported as A|B; with no banners an
        // empty string is reported.
        if (activity.length() > 0) {
            activity.deleteCharAt(activity.length() - 1);
        }
        ReportUtils.reportEvent(66092, "activity", activity.toString());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs setup again against the current view, so the layout manager and adapter are
        // reattached after the change.
        setupRecyclerView(getView());
    }
}
