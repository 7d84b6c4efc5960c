/*
 * Positions and sizes banner and empty-state views from screen size, orientation and device type.
 * waitForLayoutAndAdjust defers work to the next global layout so the parent's on-screen position
 * is known. layoutBannerViews then sizes the image through adaptEmptyImageSize and either places
 * the child at a computed top margin or centers it. adaptBannerWidth sets a minimum banner height
 * and landscape margins. adaptBannerImageSize picks one of two icon sizes from the screen's short
 * side and split mode.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.R;

public class ViewUtil {
    public static void adjustBannerViews(View emptyViewParent, View emptyChildView, ImageView imageView) {
        waitForLayoutAndAdjust(emptyViewParent, emptyChildView, imageView, true);
    }

    public static void waitForLayoutAndAdjust(View emptyViewParent, View emptyChildView, ImageView imageView,
        boolean isShowEmptyView) {
        // Any null argument logs a warning and registers no listener, so the views stay unchanged.
        if (emptyViewParent == null) {
            VaLog.logWarning("ViewUtil", "emptyViewParent null");
            return;
        }
        if (emptyChildView == null) {
            VaLog.logWarning("ViewUtil", "emptyChildView null");
            return;
        }
        if (imageView == null) {
            VaLog.logWarning("ViewUtil", "imageView null");
            return;
        }
        emptyViewParent.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the layout-param changes it makes,
                    // which cause another layout pass, do not run the adjustment again.
                    emptyViewParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adjustBannerLayout(emptyViewParent, emptyChildView, imageView, isShowEmptyView);
                }
            });
    }

    public static void adjustBannerLayout(View emptyViewParent, View emptyChildView, ImageView imageView,
        boolean isShowEmptyView) {
        layoutBannerViews(emptyViewParent, emptyChildView, imageView, isShowEmptyView);
    }

    public static void layoutBannerViews(View emptyViewParent, View emptyChildView, ImageView imageView,
        boolean isShowEmptyView) {
        // The image size is applied before the margin math because half of it is subtracted to
        // center the image.
        int imageHeight = adaptEmptyImageSize(imageView);
        int[] parentViewLocOnScreen = new int[2];
        emptyViewParent.getLocationOnScreen(parentViewLocOnScreen);
        int marginTop;
        if (!IaUtils.isLandscape() || IaUtils.isSquareScreen()) {
            // Puts the image center at 40% of the height below the status bar. Example: screen
            // 2000, status bar 100, parent top at 600, image 160. 0.40 × 1900 = 760, minus (600 −
            // 100) = 260, minus 80 = 180 top margin. The image center then sits 760 below the
            // status bar.
            marginTop = (int) (0.40f * (VaUtils.getScreenHeight() - VaUtils.getStatusBarHeight())) - (
                parentViewLocOnScreen[1] - VaUtils.getStatusBarHeight()) - imageHeight / 2;
            FrameLayout.LayoutParams imageViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            imageViewLp.topMargin = marginTop;
            emptyChildView.setLayoutParams(imageViewLp);
            ViewGroup.LayoutParams parentViewLp = emptyViewParent.getLayoutParams();
            parentViewLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            emptyViewParent.setLayoutParams(parentViewLp);
        } else {
            // Landscape, non-square screens center the child instead of using a margin.
            FrameLayout.LayoutParams imageViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            imageViewLp.gravity = Gravity.CENTER;
            emptyChildView.setLayoutParams(imageViewLp);
            if (isShowEmptyView) {
                // Stretches the parent from its top to the screen bottom, for example 1080 − 300 =
                // 780, and does so only when isShowEmptyView is true.
                int height = VaUtils.getScreenHeight() - parentViewLocOnScreen[1];
                ViewGroup.LayoutParams parentViewLp = emptyViewParent.getLayoutParams();
                parentViewLp.height = height;
                emptyViewParent.setLayoutParams(parentViewLp);
            }
        }
        // The parent is made visible only after its layout params are set.
        emptyViewParent.setVisibility(View.VISIBLE);
    }

    /**
     * bannerView适配全面屏宽度
     *
     * @param context 上下文
     * @param bannerView bannerView
     */
    public static void adaptBannerWidth(Context context, ViewGroup bannerView, boolean isRecommend) {
        if (context == null) {
            VaLog.logWarning("ViewUtil", "adapterBannerWidth context null");
            return;
        }
        if (bannerView == null) {
            VaLog.logWarning("ViewUtil", "adapterBannerWidth bannerView null");
            return;
        }
        int screenHeight = VaUtils.getScreenHeight();
        int statusBarHeight = ScreenSizeUtil.getStatusBarHeight(context);
        int actionBarHeight = ScreenSizeUtil.getActionBarHeight(context);
        bannerView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Portrait or square screens get 40% of the screen height minus the action and status
        // bars, for example 2000 × 0.4 − 150 − 100 = 550. A landscape tablet gets 50% instead. A
        // square landscape tablet meets both conditions and keeps the 50% value because that one
        // is applied second.
        if (!IaUtils.isLandscape() || IaUtils.isSquareScreen()) {
            bannerView.setMinimumHeight((int) (screenHeight * 0.4f - actionBarHeight - statusBarHeight));
        }
        if (IaUtils.isTablet() && IaUtils.isLandscape()) {
            bannerView.setMinimumHeight((int) (screenHeight * 0.5f - actionBarHeight - statusBarHeight));
        }
        ViewGroup.LayoutParams viewParam = bannerView.getLayoutParams();
        // Only MarginLayoutParams are updated. The 24dp top and bottom margins apply only on
        // non-tablet, non-square landscape screens with isRecommend set.
        if (viewParam instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) viewParam;
            if (!IaUtils.isTablet() && !IaUtils.isSquareScreen()
                && IaUtils.isLandscape() && isRecommend) {
                margin.topMargin = context.getResources().getDimensionPixelSize(R.dimen.cs_24_dp);
                margin.bottomMargin = margin.topMargin;
            }
            bannerView.setLayoutParams(viewParam);
        }
    }

    public static void adaptBannerImageSize(Context context, ImageView bannerImageView) {
        if (context == null) {
            VaLog.logWarning("ViewUtil", "adapterBannerImageSize activity null");
            return;
        }
        if (bannerImageView == null) {
            VaLog.logWarning("ViewUtil", "adapterBannerImageSize bannerImageView null");
            return;
        }
        // An Activity is required because split mode is checked on it; any other context leaves
        // the image unchanged.
        if (!(context instanceof Activity)) {
            VaLog.logWarning("ViewUtil", "adapterBannerImageSize context not activity");
            return;
        }
        Activity activity = (Activity) context;
        int shortSide = Math.min(VaUtils.getScreenHeight(), VaUtils.getScreenWidth());
        int size = context.getResources().getDimensionPixelSize(R.dimen.welcome_hivoice_72);
        // The 96 size is used only when the short side reaches the threshold and the activity is
        // not in split mode; otherwise the 72 size is kept.
        if (shortSide >= context.getResources().getDimensionPixelSize(R.dimen.short_side_size)
            && !VaUtils.isSplitMode(activity)) {
            size = context.getResources().getDimensionPixelSize(R.dimen.welcome_hivoice_96);
        }
        ViewGroup.LayoutParams layoutParams = bannerImageView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        bannerImageView.setLayoutParams(layoutParams);
    }

    public static int adaptEmptyImageSize(ImageView imageView) {
        if (imageView == null) {
            // Returning 0 for a null image means a margin computed from this result subtracts
            // nothing for the image.
            return 0;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int imageSize = VassistantConfig.getLocaleContext().getResources().getDimensionPixelSize(
            R.dimen.empty_image_size_120);
        // Uses the 160 size on screens with a large short side, otherwise 120, read from the
        // locale context's resources.
        if (isScreenShortSideLarge()) {
            imageSize = VassistantConfig.getLocaleContext().getResources().getDimensionPixelSize(
                    R.dimen.empty_image_size_160);
        }
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        imageView.setLayoutParams(layoutParams);
        return imageSize;
    }

    public static boolean isScreenShortSideLarge() {
        // Uses the same short-side threshold as adaptBannerImageSize but skips the split-mode
        // check and reads the resources from the app context.
        int shortSide = Math.min(VaUtils.getScreenHeight(), VaUtils.getScreenWidth());
        return shortSide >= AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.short_side_size);
    }
}
