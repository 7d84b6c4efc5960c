/*
 * Shows the detail page for one skill-center banner, described by a SkillCenterBannerDetailBean.
 * resolveBannerDetail gets the bean from a voice SPI service when the launch URI asks for the
 * vision feature, and from the "skill_type" parcelable extra otherwise. initView then picks one of
 * two modes: a recycler list of the bean's SkillTypeInfoBean entries with an optional header, or a
 * custom content layout named by the bean. In both modes useHorizontalLayout picks horizontal or
 * vertical layouts, and the top image's height is the drawable's aspect ratio times the usable
 * width. initView reruns on configuration changes and new intents, and onStart and onStop share
 * startTime for reporting.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwcolumnsystem.widget.HwDisplaySizeUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.VoiceSpiServiceLoader;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterBannerDetailBean;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillTypeInfoBean;
import com.huawei.vassistant.platform.ui.help.view.VaBannerView;
import com.huawei.vassistant.platform.ui.help.view.adapter.SkillModelAdapter;
import com.huawei.vassistant.platform.ui.interaction.api.help.SkillCenterInterface;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class SkillBannerDetailActivity extends ToolBarBaseActivity {
    private static final String TAG = "SkillBannerDetailActivity";

    /**
     * Handed to SkillModelAdapter; replaced by the bean's info list in showSkillInfoList before
     * the list is built.
     */
    public List<SkillTypeInfoBean> skillInfoList = new ArrayList<>();

    public IaRecyclerView helpRecyclerView;

    /**
     * Kept across rebuilds so initRecyclerView can detach the previous header before inflating or
     * re-adding one.
     */
    public View headerView;

    /**
     * Set in onStart and passed to the page-operation report in onStop, so the report spans the
     * time the page was started.
     */
    public long startTime;

    public SkillModelAdapter adapter;

    public SkillCenterBannerDetailBean bannerDetail;

    /**
     * Returns a height in pixels: the aspect ratio (height/width) times the width available for
     * the card. Example: a drawable of 400 by 1000 gives 0.4, and 1000 px of width then gives 400;
     * if decoding fails, the 0.262 fallback with the same width gives 262.
     */
    public final int calcCardWidth(boolean isBigCard) {
        float radio = getCardAspectRatio(isBigCard);
        float cardWidth;
        if (useHorizontalLayout(bannerDetail, isBigCard)) {
            HwColumnSystem columnSystem = new HwColumnSystem(this, 0);
            // In horizontal layout the width spans every column of the column grid, so the image
            // follows the grid rather than the full screen.
            cardWidth =
                    columnSystem.getColumnWidth(columnSystem.getTotalColumnCount());
        } else {
            // Otherwise the width is the screen width minus the left and right safe insets, e.g.
            // 1080 − 0 − 0 = 1080, or less when a side has an inset.
            Rect rect = HwDisplaySizeUtil.getDisplaySafeInsets();
            cardWidth = VaUtils.getScreenWidth() - rect.left - rect.right;
        }
        // The cast truncates, so fractional pixels are dropped, e.g. 0.262 × 1000.5 gives 262.
        int height = (int) (radio * cardWidth);
        VaLog.debug(TAG, " cardWidth {} height {}", cardWidth, height);
        return height;
    }

    /**
     * 按图片的长宽比设置顶部图片的高度
     */
    public final void adjustTopImage(View view, boolean isBigCard) {
        if (view == null) {
            VaLog.e(TAG, "headView null");
            return;
        }
        // Only the child with id top_iv is resized; the rest of the layout keeps its own sizes.
        View topImageView = view.findViewById(R.id.top_iv);
        if (topImageView != null) {
            ViewGroup.LayoutParams lp = topImageView.getLayoutParams();
            lp.height = calcCardWidth(isBigCard);
            topImageView.setLayoutParams(lp);
        } else {
            VaLog.info(TAG, " topImageView null");
        }
    }

    /**
     * The bannerDetail parameter shadows the field; callers pass the field. A header id of -2 (big
     * card) or a content id of -1 (content) makes that part vertical on any device. Otherwise the
     * result is true only on a foldable in display mode 1 or on a tablet. Example: on a tablet
     * with header id -2, the big card gets false while the content can still get true.
     */
    public final boolean useHorizontalLayout(SkillCenterBannerDetailBean bannerDetail, boolean isBigCard) {
        if (isBigCard && (bannerDetail.getHeaderHorizontalLayoutId() == -2)) {
            return false;
        }
        if (!isBigCard && (bannerDetail.getContentHorizontalLayoutId() == -1)) {
            return false;
        }
        if (ScreenUtil.isFoldScreenDevice() && ScreenUtil.getDisplayMode() == 1) {
            return true;
        }
        if (IaUtils.isTablet()) {
            return true;
        }
        return false;
    }

    public final float getCardAspectRatio(boolean isBigCard) {
        //  获取资源图片的长宽比 height/width
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The land image is measured for horizontal layout and the top image otherwise, so the
        // ratio matches the picture the chosen layout shows.
        if (useHorizontalLayout(bannerDetail, isBigCard)) {
            BitmapFactory.decodeResource(
                    getResources(), R.drawable.bargen_type_skill_land_image, options);
        } else {
            BitmapFactory.decodeResource(
                    getResources(), R.drawable.bargen_type_skill_top, options);
        }
        // decodeResource fills outHeight and outWidth in the options; a size that is not positive
        // means no size was read, so the fixed ratio is returned instead of dividing by it.
        int height = options.outHeight;
        int width = options.outWidth;
        if (height <= 0 || width <= 0) {
            // 如果解析图片出错，使用这个常量
            return 0.262f;
        } else {
            return (float) height / width;
        }
    }

    /**
     * Builds a vertical list over skillInfoList with a new adapter on each call, and puts a header
     * on top when the banner defines one for the current layout.
     */
    public final void initRecyclerView() {
        adapter = new SkillModelAdapter(R.layout.item_drive_help,
                skillInfoList);
        helpRecyclerView = findViewById(R.id.drive_help_lv);
        // The list view is missing when an earlier initContentView replaced the content, so the
        // list layout is set again before looking the view up.
        if (helpRecyclerView == null) {
            setContentView(R.layout.activity_drive_help);
            helpRecyclerView = findViewById(R.id.drive_help_lv);
        }

        // A header from an earlier run is removed from the adapter and detached from its parent,
        // so the view is never attached to two parents.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            IaUtils.removeViewFromParent(headerView);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        helpRecyclerView.setLayoutManager(layoutManager);
        helpRecyclerView.setAdapter(adapter);

        // Horizontal header on foldables and tablets; on phones the vertical header unless its id
        // is -2; a tablet without a horizontal header gets nothing inflated here.
        if (useHorizontalLayout(bannerDetail, true)) {
            // Inflated with the recycler as parent but not attached, so it gets the list's layout
            // params while the adapter decides where it goes.
            headerView = LayoutInflater.from(this).inflate(
                    bannerDetail.getHeaderHorizontalLayoutId(), helpRecyclerView, false);
        } else if (!IaUtils.isTablet() &&
                (bannerDetail.getHeaderVerticalLayoutId() != -2)) {
            headerView = LayoutInflater.from(this).inflate(
                    bannerDetail.getHeaderVerticalLayoutId(), helpRecyclerView, false);
        } else {
            VaLog.debug(TAG, "ignore");
        }

        // true selects the header's image and layout rules when sizing the top image.
        if (headerView != null) {
            adjustTopImage(headerView, true);
            adapter.addHeaderView(headerView);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the content with the banner's own layout: the horizontal content layout with window
     * insets applied on foldables and tablets, or on phones the vertical one padded by the safe
     * insets; when neither applies, the current content stays.
     */
    public void initContentView() {
        if (useHorizontalLayout(bannerDetail, false)) {
            View view = LayoutInflater.from(this).inflate(bannerDetail.getContentHorizontalLayoutId(), null);
            setContentView(view);
            ActivityUtils.applyInsetsListener(view, this);
        } else if (!IaUtils.isTablet() &&
                (bannerDetail.getContentVerticalLayoutId() != -1)) {
            View view = LayoutInflater.from(this).inflate(bannerDetail.getContentVerticalLayoutId(), null);
            Rect rect = HwDisplaySizeUtil.getDisplaySafeInsets();
            view.setPadding(rect.left, 0, rect.right, 0);
            setContentView(view);
        } else {
            VaLog.debug(TAG, "ignore");
        }
        // The top image is looked up in the whole content view, so it is sized whichever layout is
        // in place; false applies the content rules.
        View richView = findViewById(android.R.id.content);
        adjustTopImage(richView, false);

        View guildBgView = richView.findViewById(R.id.top_iv);
        // Only when top_iv is a banner view is it filled with four guide pages, taken from the
        // HarmonyOS-compatible set when that check passes.
        if (guildBgView instanceof VaBannerView) {
            VaLog.debug(TAG, "AI subtitle banner");
            VaBannerView view = (VaBannerView) guildBgView;
            List<Integer> noModeLayouts = new ArrayList<>();
            List<Integer> darkModeLayouts;
            if (RomVersionUtil.isHarmonyOsCompatible()) {
                darkModeLayouts = Arrays.asList(R.layout.harmony_ai_detail_guild_layout_one,
                        R.layout.harmony_ai_detail_guild_layout_two,
                        R.layout.harmony_ai_detail_guild_layout_three,
                        R.layout.harmony_ai_detail_guild_layout_four);
            } else {
                darkModeLayouts = Arrays.asList(R.layout.ai_detail_guild_layout_one,
                        R.layout.ai_detail_guild_layout_two,
                        R.layout.ai_detail_guild_layout_three,
                        R.layout.ai_detail_guild_layout_four);
            }
            new VaBannerView.Builder().setPages(darkModeLayouts).applyTo(view);
        }
    }

    /**
     * A null or empty list returns before anything changes, leaving the layout set in onCreate.
     */
    public void showSkillInfoList() {
        List<SkillTypeInfoBean> appSkillInfoList = bannerDetail.getInfoBeanList();
        if (appSkillInfoList == null || appSkillInfoList.size() <= 0) {
            return;
        }
        skillInfoList = appSkillInfoList;
        initRecyclerView();
    }

    /**
     * bannerDetail is left unchanged when nothing matches, so a later call keeps the previous
     * banner.
     */
    public final void resolveBannerDetail() {
        Intent intent = getIntent();
        if (intent == null) {
            VaLog.debug(TAG, "intent null");
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            try {
                // getQueryParameter throws UnsupportedOperationException for a URI that is not
                // hierarchical; the catch below logs it.
                String feature = data.getQueryParameter("feature");
                if (!TextUtils.isEmpty(feature) && TextUtils.equals(feature, "skill_vision")) {
                    List<SkillCenterInterface> skillCenterList =
                            VoiceSpiServiceLoader.getInstance().getServices(SkillCenterInterface.class);
                    // The first service that returns a present Optional wins, and later services
                    // are not asked.
                    for (SkillCenterInterface skillCenter : skillCenterList) {
                        Optional<SkillCenterBannerDetailBean> optional = skillCenter.
                                getSpecifiedBannerDetail(getResources().getString(R.string.skill_vision_title));
                        if (optional.isPresent()) {
                            SkillCenterBannerDetailBean target = optional.get();
                            bannerDetail = target;
                            break;
                        }
                    }
                }
            } catch (UnsupportedOperationException e) {
                VaLog.warn(TAG, "getQueryParameter UnsupportedOperationException");
            }
        } else {
            bannerDetail = SecureIntentUtil.getParcelableExtra(intent, "skill_type", SkillCenterBannerDetailBean.class);
        }
    }

    /**
     * Shared by onCreate, onConfigurationChanged and onNewIntent. A null banner leaves the page as
     * it is. When both content layout ids are -1, the page shows the skill list; otherwise it
     * shows the banner's content layout.
     */
    public final void initView() {
        resolveBannerDetail();
        if (bannerDetail == null) {
            return;
        }
        if ((bannerDetail.getContentHorizontalLayoutId() == -1)
                && (bannerDetail.getContentVerticalLayoutId()
                == -1)) {
            showSkillInfoList();
        } else {
            initContentView();
        }

        String title = bannerDetail.getTitle();
        if (!TextUtils.isEmpty(title)) {
            ActivityUtil.setActionBarTitle(this, title);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilt so the layout choice and image heights follow the new screen size or fold state.
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStateAndShowWhenLocked();
        // Without privacy and permission consent, the activity finishes before any layout is set.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.e(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        // Set first so that initRecyclerView finds drive_help_lv without resetting the content.
        setContentView(R.layout.activity_drive_help);
        // 初始化视图
        initView();
    }

    @Override
    public boolean isNeedConfigLanguageParticularly() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReportUtils.clearFragmentSession(TAG);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.info(TAG, "onNewIntent");
        // setIntent must come before initView, because resolveBannerDetail reads getIntent().
        setIntent(intent);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        ReportUtils.refreshFragmentSession(TAG);
        // 设置新会话
        AssistantReportUtils.reportSceneSession();
        AssistantReportUtils.reportFeatureStart(TAG);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The "from_last_page" extra falls back to an empty string when it is absent.
        AssistantReportUtils.reportFeatureEnd(TAG, "1");
        Intent intent = getIntent();
        AssistantReportUtils.reportPageOperation(TAG, ReportUtils.getFragmentSession(TAG), startTime, "",
                SecureIntentUtil.getStringExtraOrDefault(intent, "from_last_page", ""));
    }
}
