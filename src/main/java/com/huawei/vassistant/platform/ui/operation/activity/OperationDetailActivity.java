/*
 * Shows a detail page of operation cards that an OperationPresenter loads for the "pageId" extra
 * of the launching intent. onCreate checks privacy and permissions, sets the layout, shows a
 * skeleton placeholder and sends the request. When onGetCardData receives a PageDetailCardData as
 * its first item, the activity keeps it and its sub lists, blurs the tablet backdrop, builds the
 * collapsing header and the card list, and then hides the skeleton. Tablets and expanded foldables
 * get a fixed column width, top margins and free rotation, while phones get full width and
 * portrait only. Listeners are kept in fields so that a rebuild after a configuration change
 * removes the old ones before adding new ones.
 */
package com.huawei.vassistant.platform.ui.operation.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.SimpleColorFilter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.BaseActivityCompact;
import com.huawei.vassistant.platform.ui.common.skeleton.SkeletonAdapter;
import com.huawei.vassistant.platform.ui.common.skeleton.SkeletonWidget;
import com.huawei.vassistant.platform.ui.common.skeleton.ToggleViewSkeleton;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.help.view.CardItemAdapterUtil;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.data.PageDetailCardData;
import com.huawei.vassistant.platform.ui.mainui.data.SubListCardData;
import com.huawei.vassistant.platform.ui.mainui.fragment.operationpage.OperationPresenter;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.OperationContract;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;
import com.huawei.vassistant.platform.ui.operation.NetworkViewHelper;
import com.huawei.vassistant.platform.ui.operation.adapter.OperationDetailAdapter;
import com.huawei.vassistant.platform.ui.operation.widget.BlurImageView;
import com.huawei.vassistant.platform.ui.operation.widget.RealtimeBlurView;
import com.huawei.vassistant.platform.ui.report.OperationClickEventReportBean;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;

import huawei.android.widget.effect.engine.HwBlurEngine;

import java.util.List;

/**
 * Operation Page Detail
 */
public class OperationDetailActivity extends BaseActivityCompact implements OperationContract.View {
    private static final String TAG = "OperationDetailActivity";

    /**
     * Height in dp subtracted from the skeleton header after the status bar and action bar are
     * removed.
     */
    private static final float APP_BAR_HEIGHT_DEDUCTION = 32.0f;

    /**
     * Radius passed to HwBlurEngine.blur for the tablet backdrop bitmap.
     */
    private static final int BLUR_RADIUS = 150;

    /**
     * Downscale factor passed to HwBlurEngine.blur together with BLUR_RADIUS.
     */
    private static final int BLUR_DOWN_FACTOR = 8;

    /**
     * Blur radius of the card list in dp, converted to pixels in initListView.
     */
    private static final int RV_RADIUS = 20;

    /**
     * ColorMatrix saturation for the tablet backdrop in dark theme, where 0 gives greyscale and 1
     * leaves colours unchanged.
     */
    private static final float SATURATION_DARK_THEME = 0.15f;

    private static final float SATURATION_LIGHT_THEME = 0.5f;

    /**
     * Width-to-height ratio of the header image and the skeleton header, so a width of 1080 px
     * gives (int) (1080 / 1.777…) = 607 px.
     */
    private static final float RATIO = 16f / 9;

    private RealtimeBlurView blurListView;

    /**
     * Header image height in pixels, written by the pre-draw listener in loadBackgroundImage
     * before that listener calls updateImageBlur. It stays 0 until then.
     */
    private int imageHeight;

    private Toolbar toolbar;

    private BlurImageView backgroundImageView;

    private CollapsingToolbarLayout collapsingToolbar;

    private AppBarLayout appBarLayout;

    private TextView subTitleView;

    private SkeletonWidget skeleton;

    private View skeletonContent;

    /**
     * Created in onCreate only when the intent is non-null, and never replaced by setPresenter.
     */
    private OperationContract.Presenter presenter;

    /**
     * Taken from the first card that onGetCardData receives, and null until the first successful
     * load.
     */
    private PageDetailCardData pageDetailCardData;

    private List<SubListCardData> subCardList;

    /**
     * Real content container that ToggleViewSkeleton swaps with the skeleton.
     */
    private View actualListParent;

    private OperationDetailAdapter adapter;

    private View imageBlurView;

    /**
     * Read from the intent, then used for the first request, for the retry callback and for the
     * page report in onStop.
     */
    private String pageId;

    private NetworkViewHelper networkViewHelper;

    private HwColumnRelativeLayout columnLayout;

    /**
     * Set in onStart and passed as the start time of the page report in onStop.
     */
    private long startTime;

    /**
     * Kept so that a repeated initListView removes the previous listener instead of stacking a
     * second one.
     */
    private RecyclerView.OnScrollListener listScrollListener;

    private View.OnLayoutChangeListener listLayoutListener;

    /**
     * Kept for the same reason by initAppBarListener, which runs again on each configuration
     * change.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that the exit transition is replaced for this close.
        new HwAnimationReflection(this).overrideTransition(2);
    }

    @Override
    public OperationContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * The presenter made in onCreate stays in use, and the argument is ignored.
     */
    @Override
    public void setPresenter(OperationContract.Presenter presenter) {
        // not do this
    }

    /**
     * Binds the header from pageDetailCardData, both after the first load and again on
     * configuration change. The image size, the title margins and the app bar listener are all set
     * up here.
     */
    private void initCollapsingToolbar() {
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        if (pageDetailCardData != null) {
            collapsingToolbar.setTitle(pageDetailCardData.getCardTitle());
        }
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        backgroundImageView = findViewById(R.id.iv_bg);
        if (pageDetailCardData != null && pageDetailCardData.getImage() != null) {
            // The image is not loaded at once, because loadBackgroundImage waits for the view to
            // be measured so it can size the image first.
            loadBackgroundImage(backgroundImageView, pageDetailCardData.getImage().getUrl());
        }
        subTitleView = findViewById(R.id.sub_title);
        subTitleView.setText(pageDetailCardData.getSubTitle());
        initAppBarListener();
        initSubTitlePreDraw();
        // Sets the start margin right away; the pre-draw listener sets it again along with the
        // bottom margin.
        collapsingToolbar.setExpandedTitleMarginStart(getResources().getDimensionPixelSize(R.dimen.cs_24_dp));
    }

    /**
     * Sets the blur radius even when there is no data, but builds the adapter and listeners only
     * for a non-empty subCardList.
     */
    private void initListView() {
        blurListView = findViewById(R.id.home_operation_card_detail_rv);
        // Converts 20 dp to pixels, for example 60 px at density 3.
        blurListView.setBlurRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RV_RADIUS, getResources().getDisplayMetrics()));
        if (subCardList == null || subCardList.isEmpty()) {
            VaLog.e(TAG, "initListView data is null");
            return;
        }
        blurListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OperationDetailAdapter(this, subCardList, presenter);
        blurListView.setAdapter(adapter);
        // Removing the old listener first keeps repeated calls from onConfigurationChanged down to
        // one active scroll listener.
        if (listScrollListener != null) {
            blurListView.removeOnScrollListener(listScrollListener);
        }
        listScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                VaLog.d(TAG, "onScrollStateChanged: {}", newState);
                // Each scroll state change reports again which items are showing.
                refreshVisibleItems();
            }
        };
        blurListView.addOnScrollListener(listScrollListener);
        setupBottomSheetBlur();
        if (listLayoutListener != null) {
            blurListView.removeOnLayoutChangeListener(listLayoutListener);
        }
        // Layout changes, such as the first layout after the adapter is set, also trigger the
        // showing report, so items visible without any scroll are counted.
        listLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            VaLog.d(TAG, "onLayoutChange");
            refreshVisibleItems();
        };
        blurListView.addOnLayoutChangeListener(listLayoutListener);
    }

    /**
     * Builds the loading placeholder that stays visible until onGetCardData hides it.
     */
    private void initSkeleton() {
        View skeletonParent = findViewById(R.id.skeleton_parent);
        skeletonContent = findViewById(R.id.skeleton_content);

        adjustViewPadding(skeletonContent);

        Toolbar toolbar = skeletonParent.findViewById(R.id.skeleton_toolbar);
        setupToolbar(toolbar);
        // Clears the action bar title that setSupportActionBar would otherwise show over the
        // skeleton.
        setTitle("");
        toolbar.setBackgroundResource(R.color.transparent);
        RecyclerView rvSkeleton = skeletonParent.findViewById(R.id.rv_skeleton);
        rvSkeleton.setLayoutManager(new LinearLayoutManager(this));
        // Fills the placeholder list with 20 one-line rows.
        rvSkeleton.setAdapter(new SkeletonAdapter(R.layout.item_skeleton_one_line_white_bg, 20, true));
        rvSkeleton.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gives every placeholder row the same bottom gap.
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.emui_dimens_dialog_bottom);
            }
        });
        final View skeletonTop = skeletonParent.findViewById(R.id.ll_skeleton_top);
        // Sizes the skeleton header once it is measured, and removes the listener first so the
        // work happens only once.
        skeletonTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                skeletonTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = skeletonTop.getMeasuredWidth();
                // Starts from the 16:9 height. For example, width 1080 gives 607; with a 80 px
                // status bar on a phone, a 168 px action bar and 32 dp = 96 px, the result is 607
                // − 80 − 168 − 96 = 263.
                int height = (int) (width / RATIO);
                if (!IaUtils.isTablet() && !IaUtils.isFoldableExpanded()) {
                    height -= ScreenSizeUtil.getStatusBarHeight(OperationDetailActivity.this);
                }
                height -= ScreenSizeUtil.getActionBarHeight(OperationDetailActivity.this);
                height -= VaUtils.dp2px(OperationDetailActivity.this, APP_BAR_HEIGHT_DEDUCTION);
                ViewGroup.LayoutParams layoutParams = skeletonTop.getLayoutParams();
                layoutParams.height = height;
                skeletonTop.setLayoutParams(layoutParams);
            }
        });
        ImageView profileImage = findViewById(R.id.iv_skeleton_bg);
        // Tablets and expanded foldables show the profile image and use the tablet background;
        // phones hide the image.
        if (IaUtils.isTablet() || IaUtils.isFoldableExpanded()) {
            // 添加平板的布局
            skeletonContent.setBackgroundResource(R.drawable.bg_operation_detail_skeleton_content);
            profileImage.setVisibility(View.VISIBLE);

        } else {
            skeletonContent.setBackgroundResource(R.drawable.bg_operation_detail_skeleton_content_phone);
            profileImage.setVisibility(View.GONE);
        }
        // Shows skeletonParent in place of actualListParent until hideSkeleton is called.
        skeleton = new ToggleViewSkeleton(skeletonParent, actualListParent);
        skeleton.showSkeleton();
    }

    /**
     * Blurs the header image while the app bar is fully collapsed, and shows the subtitle only
     * while the bar is fully expanded.
     */
    private void initAppBarListener() {
        appBarLayout = findViewById(R.id.app_bar_layout);
        if (offsetChangedListener != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Counts as collapsed only when the offset reaches the total scroll range and that
                // range is non-zero, so with a range of 0 an offset of 0 does not blur.
                if (Math.abs(verticalOffset) >= getAppBarLayout().getTotalScrollRange()
                        && appBarLayout.getTotalScrollRange() != 0) {
                    getBackgroundImageView().doBlur();
                } else {
                    getBackgroundImageView().resetBlur();
                }
                if (getSubTitleView() != null) {
                    // Hides the subtitle as soon as the bar leaves the expanded state; it stays
                    // hidden at in-between offsets until the offset returns to exactly 0.
                    if (verticalOffset < 0) {
                        getSubTitleView().setVisibility(View.GONE);
                    }
                    if (verticalOffset == 0) {
                        getSubTitleView().setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }

    /**
     * Once the subtitle is measured, sets the expanded title bottom margin so the title sits above
     * it.
     */
    private void initSubTitlePreDraw() {
        subTitleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (getSubTitleView() != null && getCollapsingToolbar() != null) {
                    // For example, a 60 px subtitle plus 32 dp (96 px at density 3) gives a bottom
                    // margin of 156 px.
                    int currentTitleHeight = getSubTitleView().getMeasuredHeight()
                            + getResources().getDimensionPixelSize(R.dimen.cs_32_dp);
                    getCollapsingToolbar().setExpandedTitleMarginBottom(currentTitleHeight);
                    getCollapsingToolbar().setExpandedTitleMarginStart(
                            getResources().getDimensionPixelSize(R.dimen.cs_24_dp));
                    getSubTitleView().getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
                // Returning false skips this frame while the views are not ready; the listener
                // stays attached and tries again on the next pre-draw.
                return false;
            }
        });
    }

    /**
     * Only on tablets and expanded foldables, and only when blur_view holds a BitmapDrawable,
     * tints that view by theme and replaces its image with a blurred copy.
     */
    private void applyBlurEffect() {
        boolean isPad = IaUtils.isFoldableExpanded() || IaUtils.isTablet();
        if (isPad) {
            ImageView blurView = findViewById(R.id.blur_view);
            blurView.setVisibility(View.VISIBLE);
            if (blurView.getDrawable() instanceof BitmapDrawable) {
                if (IaUtils.isDarkThemeEnabled(this)) {
                    applySaturation(blurView, SATURATION_DARK_THEME);
                } else {
                    applySaturation(blurView, SATURATION_LIGHT_THEME);
                }
                HwBlurEngine blurEngine = HwBlurEngine.getInstance();
                // Blur is enabled and the view registered with the engine before the blurred
                // bitmap is set on it.
                blurEngine.setBlurEnable(true);
                blurEngine.setTargetViewBlurEnable(blurView, true);
                // Blurs the bitmap currently shown with radius 150 and downscale factor 8; the
                // result replaces the image in the view below.
                Bitmap blurBitmap = HwBlurEngine.blur(((BitmapDrawable) (blurView.getDrawable())).getBitmap(),
                    BLUR_RADIUS, BLUR_DOWN_FACTOR);
                blurEngine.addBlurTargetView(blurView, HwBlurEngine.BlurType.LightBlurWithGray);
                blurEngine.setTargetViewOverlayColor(blurView, getColor(R.color.operation_detail_card_view_bg));
                blurView.setImageBitmap(blurBitmap);
            }
        }
    }

    /**
     * Sizes and colours the mask over the header image, or hides it when the image says no mask is
     * needed.
     */
    private void updateImageBlur() {
        if (pageDetailCardData == null) {
            VaLog.e(TAG, "pageDetailCardData is null");
            return;
        }
        if (pageDetailCardData.getImage() == null) {
            VaLog.e(TAG, "BackgroundImage is null");
            return;
        }
        // The mask view is looked up only after the null checks, so it stays unset when the data
        // or the image is missing.
        imageBlurView = findViewById(R.id.image_blur);
        if (!pageDetailCardData.getImage().isVisible()) {
            VaLog.d(TAG, "no need mask");
            imageBlurView.setVisibility(View.GONE);
            return;
        }
        if (IaUtils.isTablet() || IaUtils.isFoldableExpanded()) {
            imageBlurView.setBackground(getDrawable(R.drawable.operation_detail_blur_bg));
        } else {
            imageBlurView.setBackgroundColor(getColor(R.color.operation_detail_blur_bg));
        }
        ViewGroup.LayoutParams params = imageBlurView.getLayoutParams();
        // Uses the 16:9 height computed just before this call in loadBackgroundImage, so the mask
        // covers exactly the image.
        params.height = imageHeight;
        imageBlurView.setLayoutParams(params);
    }

    /**
     * Applies the column padding before building the header and the list, so both are laid out in
     * the final width.
     */
    private void initContentViews() {
        columnLayout = findViewById(R.id.home_operation_card_detail_hwrl);
        adjustViewPadding(columnLayout);
        initCollapsingToolbar();
        initListView();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, reports a click event carrying the card title, or an
        // empty title when no data has loaded.
        super.onBackPressed();
        String title = "";
        if (pageDetailCardData != null) {
            title = pageDetailCardData.getCardTitle();
        }
        OperationClickEventReportBean reportBean = new OperationClickEventReportBean("2", "", title, "3", "");
        reportBean.setPosition(0);
        reportBean.setClickType("2");
        OperationPageReportUtils.reportClickEvent(reportBean);
        ReportUtils.putEventValue(66095, "FullScreen", "10");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        VaLog.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        updateOrientation();
        // Both containers exist only after setContentView, so this guard skips re-padding when
        // onCreate finished early.
        if (columnLayout != null && skeletonContent != null) {
            adjustViewPadding(columnLayout);
            adjustViewPadding(skeletonContent);
        }
        if (subCardList == null || subCardList.size() == 0) {
            return;
        }
        initCollapsingToolbar();
        initListView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLockScreenWindow();
        ActivityUtils.setWindowAttributes(this);
        // Returns before setContentView when privacy or permissions are not passed, so none of the
        // views or the presenter exist.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.e(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.home_operation_card_detail);
        updateOrientation();
        actualListParent = findViewById(R.id.actual_list_parent);
        // The retry callback reads presenter and pageId at click time, so it repeats the current
        // request.
        networkViewHelper = new NetworkViewHelper(this, findViewById(R.id.container),
                view -> presenter.requestCardList(pageId));
        initSkeleton();
        Intent intent = getIntent();
        // Without an intent, the skeleton stays shown and no request is made.
        if (intent == null) {
            return;
        }
        pageId = SecureIntentUtil.getStringExtra(intent, "pageId");
        presenter = new OperationPresenter(this);
        presenter.requestCardList(pageId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        if (blurListView != null) {
            blurListView.clearOnScrollListeners();
        }
        ReportUtils.clearFragmentSession("OperationDetailActivity");
    }

    @Override
    public void onGetCardData(RequestResultCode requestResultCode, List<CardData> cardDataList) {
        if (cardDataList != null && cardDataList.size() > 0 && cardDataList.get(0) instanceof PageDetailCardData) {
            pageDetailCardData = (PageDetailCardData) cardDataList.get(0);
            if (pageDetailCardData != null) {
                subCardList = pageDetailCardData.getSubLists();
                ReportUtils.putEventValue(66099, "card", pageDetailCardData.getCardTitle());
                ReportUtils.putEventValue(66097, "card", pageDetailCardData.getCardTitle());
            }
            // Blur, content setup and hiding the skeleton run in this order, so the real content
            // is ready before it becomes visible.
            applyBlurEffect();
            initContentViews();
            skeleton.hideSkeleton();
        }
        // Runs for every result, including failures and empty lists, so the network helper can
        // show its error or retry state.
        networkViewHelper.updateByResultCode(requestResultCode);
    }

    @Override
    public void onStart() {
        super.onStart();
        ReportUtils.putEventValue(66099, "enterTime", String.valueOf(System.currentTimeMillis()));
        // On the first start the data is not loaded yet, so the card title is reported here only
        // on later starts; onGetCardData reports it after the first load.
        if (pageDetailCardData != null) {
            ReportUtils.putEventValue(66099, "card", pageDetailCardData.getCardTitle());
            ReportUtils.putEventValue(66097, "card", pageDetailCardData.getCardTitle());
        }
        ReportUtils.refreshFragmentSession(TAG);
        AssistantReportUtils.reportFeatureStart(TAG);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        OperationPageReportUtils.reportContents();
        AssistantReportUtils.reportFeatureEnd(TAG, "1");
        Intent intent = getIntent();
        AssistantReportUtils.reportPageOperation(TAG,
            ReportUtils.getFragmentSession(TAG), startTime, pageId,
            SecureIntentUtil.getStringExtraOrDefault(intent, "from_last_page", ""));
    }

    /**
     * When the keyguard is locked, lets the activity show over the lock screen and turn the screen
     * on.
     */
    private void setupLockScreenWindow() {
        if (KeyguardUtil.isLocked()) {
            // setTurnScreenOn and setShowWhenLocked exist from API level 27, so older versions
            // only log.
            if (Build.VERSION_CODES.O_MR1 > Build.VERSION.SDK_INT) {
                VaLog.e(TAG, "SDK VERSION TOO LOW" + Build.VERSION.SDK_INT);
                return;
            }
            this.setTurnScreenOn(true);
            this.setShowWhenLocked(true);
        }
    }

    /**
     * Passes every adapter position to reportHolderShowing. findViewHolderForAdapterPosition
     * returns null for positions that are not laid out, so the adapter also receives null holders.
     */
    private void refreshVisibleItems() {
        if (adapter == null || blurListView == null) {
            return;
        }
        // itemCount是全部卡片列表的大小
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            RecyclerView.ViewHolder viewHolder = blurListView.findViewHolderForAdapterPosition(i);
            // 调用适配器的特定方法来更新这些Item
            adapter.reportHolderShowing(i, viewHolder);
        }
    }

    /**
     * Tablets and expanded foldables may rotate, while phones are locked to portrait.
     */
    private void updateOrientation() {
        if (IaUtils.isFoldableExpanded() || IaUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Gives the list an opaque background and clips it to an outline with only the top corners
     * rounded.
     */
    private void setupBottomSheetBlur() {
        final RealtimeBlurView dragView = blurListView;
        if (dragView == null) {
            VaLog.w(TAG, "Null drag view in handleBottomSheetBlurMode.");
            return;
        }
        dragView.setBackgroundColor(getColor(R.color.operation_detail_card_bg_color));
        dragView.setClipToOutline(true);
        dragView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int radius = (int) getResources().getDimension(R.dimen.emui_corner_radius_bottomsheet);
                // The rectangle extends one radius below the view, so the bottom corners are
                // clipped away. For example, height 1000 and radius 48 give a rectangle ending at
                // 1048.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
            }
        });
    }

    /**
     * Shared by the skeleton toolbar and the real toolbar: makes it the action bar, shows a white
     * back icon that goes through onBackPressed, and sets the top margin by device type.
     */
    private void setupToolbar(Toolbar toolbar) {
        if (toolbar == null) {
            VaLog.e(TAG, "toolbar can not be null");
            return;
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable returnDrawable = ActivityUtil.getBackIcon(this);
        if (returnDrawable != null) {
            int iconColor = Color.WHITE;
            returnDrawable.setColorFilter(new SimpleColorFilter(iconColor));
        }
        toolbar.setNavigationIcon(returnDrawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through onBackPressed makes the toolbar back button send the same report
                // as the system back key.
                OperationDetailActivity.this.onBackPressed();
            }
        });
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        boolean isPad = IaUtils.isTablet() || IaUtils.isFoldableExpanded();
        if (isPad) {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                params.topMargin = 0;
                toolbar.setLayoutParams(params);
            }
        } else {
            // On phones the toolbar is pushed down by the status bar height, while tablets use no
            // top margin.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                params.topMargin = ScreenSizeUtil.getStatusBarHeight(this);
                toolbar.setLayoutParams(params);
            }
        }
    }

    /**
     * Does nothing for a null URL. Otherwise, on the first pre-draw, sets the image to 16:9,
     * shrinks the collapsing toolbar by 32 dp, loads the image with Glide and sizes the mask.
     */
    private void loadBackgroundImage(ImageView imageView, String imageUrl) {
        if (imageUrl != null) {
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = imageView.getMeasuredWidth();
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // For example, width 1080 gives imageHeight 607, and with 32 dp = 96 px the
                    // collapsing toolbar becomes 511 px tall.
                    imageHeight = (int) (width / RATIO);
                    layoutParams.height = imageHeight;
                    imageView.setLayoutParams(layoutParams);
                    ViewGroup.LayoutParams toolbarParams = getCollapsingToolbar().getLayoutParams();
                    if (toolbarParams instanceof AppBarLayout.LayoutParams) {
                        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarParams;
                        params.height = imageHeight - getResources().getDimensionPixelSize(R.dimen.cs_32_dp);
                        getCollapsingToolbar().setLayoutParams(params);
                    }
                    // The listener is removed before loading, so the sizing and the Glide load
                    // happen once per call.
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    GlideUtils.displayUrlImage(OperationDetailActivity.this, imageUrl, imageView);
                    updateImageBlur();
                    return true;
                }
            });

        }
    }

    /**
     * Clears padding, then on tablets sets a width of six columns plus seven gutters and a top
     * margin below the status bar; on phones uses full width with no top margin.
     */
    private void adjustViewPadding(View view) {
        int columnGap = CardItemAdapterUtil.getGutterWidth(this);
        int columnWidth = CardItemAdapterUtil.getColumnWidth(this);
        view.setPadding(0, 0, 0, 0);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        boolean isPad = IaUtils.isTablet() || IaUtils.isFoldableExpanded();
        if (isPad) {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.home_card_detail_pad_margin_top)
                        + ScreenSizeUtil.getStatusBarHeight(this);
                // For example, 100 px columns and 24 px gutters give 6 × 100 + 7 × 24 = 768 px.
                params.width = (columnWidth * 6) + (columnGap * 7);
                view.setLayoutParams(params);
            }
        } else {
            // On phones the width is reset even when the params are not margin params, so a
            // previous tablet width does not remain after a fold change.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                params.topMargin = 0;
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets a ColorMatrix colour filter on the view, so the drawn image is desaturated while the
     * bitmap itself is not changed.
     */
    private void applySaturation(ImageView imageView, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        ColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
    }

    /**
     * The listeners read views through these accessors, so after initCollapsingToolbar reassigns
     * the fields they use the latest views.
     */
    private TextView getSubTitleView() {
        return subTitleView;
    }

    private CollapsingToolbarLayout getCollapsingToolbar() {
        return collapsingToolbar;
    }

    private AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    private BlurImageView getBackgroundImageView() {
        return backgroundImageView;
    }
}
