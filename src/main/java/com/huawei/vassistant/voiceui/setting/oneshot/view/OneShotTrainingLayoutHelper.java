/*
 * Sizes the margins and header height of a view according to the device shape: tablet, near-square
 * screen or other phone, plus orientation and split mode. updateLayoutMargins is the entry point
 * for margins. It works only on RelativeLayout.LayoutParams and hands the same params object first
 * to setColumnMargins for start and end, then to setTrainingMarginTopAndBottom for top and bottom.
 * Each setter writes its fields and calls setLayoutParams again, so later values build on the
 * earlier ones. updateHeaderHeight and setTopMargin are separate single-purpose adjustments, and
 * the class keeps no state between calls.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.R;

/**
 * 处理免唤醒训练页面的布局问题辅助类
 *
 *
 */
public class OneShotTrainingLayoutHelper {

    /**
     * 设置页面边距
     *
     * @param view             rootView
     * @param isHasWakeupAudio 长按或按住训练模式
     */
    public void updateLayoutMargins(View view, boolean isHasWakeupAudio) {
        // Returns without changes when there is no view or no context, because every dimension
        // below is read through the context's resources.
        if (view == null || view.getContext() == null) {
            return;
        }

        Context context = view.getContext();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Parents other than RelativeLayout are left untouched, since the margin setters below
        // need the RelativeLayout params type.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;

            // 设置start和end  margin
            setColumnMargins(view, context, relativeParams);

            // 设置top和bottom  margin
            setTrainingMarginTopAndBottom(view, context, relativeParams, isHasWakeupAudio);
        }
    }

    /**
     * 设置模块高度：平板横竖屏，或手机和二折像方形
     *
     * @param view 头部视图
     */
    public void updateHeaderHeight(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }

        Context context = view.getContext();
        ViewGroup.LayoutParams params = view.getLayoutParams();

        // Tablets pick the landscape or portrait header dimension. Near-square phones reuse the
        // portrait tablet height. All other phones let the header wrap its content.
        if (IaUtils.isTablet()) {
            if (IaUtils.isLandscape()) {
                params.height = context.getResources().getDimensionPixelSize(R.dimen.oneshot_header_land_height);
            } else {
                params.height = context.getResources().getDimensionPixelSize(R.dimen.oneshot_header_height);
            }
        } else if (ScreenSizeUtil.isNearSquareScreen(context)) {
            params.height = context.getResources().getDimensionPixelSize(R.dimen.oneshot_header_height);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        view.setLayoutParams(params);
    }

    public final void setColumnMargins(View view, Context context, RelativeLayout.LayoutParams relativeParams) {
        // The grid column count is taken from the screen size. In split mode it is replaced with 8
        // on a landscape tablet and 4 everywhere else, because the activity only fills part of the
        // screen.
        int columnCount = ScreenSizeUtil.getGridColumnCount(context);
        if (isSplitMode(context)) {
            if (IaUtils.isTablet() && IaUtils.isLandscape()) {
                columnCount = 8;
            } else {
                columnCount = 4;
            }
        }

        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, columnCount);
        int mMargin = hwColumnSystem.getMargin();
        int mGutter = hwColumnSystem.getGutter();
        // The column width is a float and is truncated to whole pixels before being added to the
        // margin.
        int mWidth = (int) hwColumnSystem.getSingleColumnWidth();
        VaLog.logIfEnabled("OneShotTrainingLayoutHelper", "{}:{}:{} count:{}", mMargin, mGutter, mWidth, columnCount);

        // 8列和12列时手工补足边距
        if (columnCount == 8) {
            mMargin = mMargin + mGutter + mWidth;
        } else if (columnCount == 12) {
            mMargin = mMargin + mGutter * 2 + mWidth * 2;
        }

        relativeParams.setMarginStart(mMargin);
        relativeParams.setMarginEnd(mMargin);
        view.setLayoutParams(relativeParams);
    }

    public final void setTrainingMarginTopAndBottom(View view, Context context, RelativeLayout.LayoutParams relativeParams,
        boolean isHasWakeupAudio) {
        // Both values start at 0, so on phones that are neither tablets nor near-square screens
        // any existing top and bottom margins are cleared.
        int topMargin = 0;
        int bottomMargin = 0;
        if (IaUtils.isTablet()) {
            VaLog.logIfEnabled("OneShotTrainingLayoutHelper", "setTrainingMarginTopAndBottom: isTablet");
            // The tablet branches are checked in order: landscape with wake-up audio, landscape
            // without it, portrait with it, then portrait without it. Only portrait without audio
            // gets the larger bottom dimension.
            if (IaUtils.isLandscape() && isHasWakeupAudio) {
                topMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_30);
                bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_36);
            } else if (IaUtils.isLandscape() && !isHasWakeupAudio) {
                topMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_8);
                bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_36);
            } else if (isHasWakeupAudio) {
                topMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_60);
                bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_36);
            } else {
                topMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_36);
                bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_80);
            }
        } else if (ScreenSizeUtil.isNearSquareScreen(context)) {
            VaLog.logIfEnabled("OneShotTrainingLayoutHelper", "setTrainingMarginTopAndBottom: isWideScreen");
            // On near-square screens, wake-up audio selects a larger top and the smaller bottom
            // dimension, and no audio selects a smaller top and the larger bottom.
            if (isHasWakeupAudio) {
                topMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_40);
                bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_36);
            } else {
                topMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_24);
                bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_80);
            }
        }
        relativeParams.topMargin = topMargin;
        relativeParams.bottomMargin = bottomMargin;
        view.setLayoutParams(relativeParams);
    }

    /**
     * 设置整个页面的top的margin
     *
     * @param view rootView
     */
    public void setTopMargin(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }

        Context context = view.getContext();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only topMargin changes here. Start, end and bottom margins keep whatever earlier calls
        // set.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
            // 设置top margin
            relativeParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.oneshot_margin_8);
            view.setLayoutParams(relativeParams);
        }
    }

    public final boolean isSplitMode(Context context) {
        // Split mode can only be queried from an Activity, so any other context, such as the
        // application context, reports false and keeps the normal column count.
        if (context instanceof Activity) {
            return VaUtils.isSplitMode((Activity) context);
        }
        return false;
    }
}
