package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;

/**
 * Column system help class
 *
 */
public class HwColumnSystemHelper {
    private static final String TAG = "HwColumnSystemHelper";

    /**
     * Set ColumnSystem Type
     *
     * @param targetView target view who set width
     */
    public static void setDefaultColumnSystemWidth(View targetView) {
        // Gives the full suggested width of column type 19, since zero gutters are subtracted.
        setColumnSystemWidth(targetView, 19, 0);
    }

    /**
     * Set suggested view width
     *
     * @param contentView target view who set width
     */
    public static void setSuggestedWidth(View contentView) {
        if (contentView == null) {
            VaLog.logError(TAG, "targetView null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Resources come from the application context, not the view's context.
        Context context = AppConfig.getAppContext();
        if (layoutParams == null || context == null) {
            return;
        }
        Resources res = context.getResources();
        if (res == null) {
            return;
        }

        int emuiDefaultStart = res.getDimensionPixelOffset(R.dimen.emui_dimens_default_start);
        // suggested width: 336dp
        int suggestedWidth = IaUtils.dpToPx(context, 336.0F);
        // Display width - left padding - right padding
        int permittedWidth = IaUtils.getDisplayWidth() - emuiDefaultStart * 2;
        // Clamping happens only on a portrait phone. In other cases 336dp is used even if it is
        // wider than permitted.
        if (suggestedWidth > permittedWidth && VaUtils.isPhoneVertical()) {
            // Phone display width should be limited, Otherwise window will overflow
            layoutParams.width = permittedWidth;
        } else {
            layoutParams.width = suggestedWidth;
        }
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * Set match parent
     *
     * @param contentView target view who set width
     */
    public static void setMatchParentWidth(View contentView) {
        if (contentView == null) {
            VaLog.logError(TAG, "targetView null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * Set Column System Width
     *
     * @param targetView target view who set width
     * @param columnType ColumnSystem Type {@link HwColumnSystem}
     * @param reduceGutterNum Reduced number of gutters
     */
    public static void setColumnSystemWidth(View targetView, int columnType, int reduceGutterNum) {
        if (targetView == null) {
            VaLog.logError(TAG, "targetView null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(AppConfig.getAppContext());
        hwColumnSystem.setColumnType(columnType);
        // For example, suggest width 600 px, gutter 24 px and reduceGutterNum 2 give 600 - 48 =
        // 552 px.
        layoutParams.width = hwColumnSystem.getSuggestWidth() - hwColumnSystem.getGutter() * reduceGutterNum;
        targetView.setLayoutParams(layoutParams);
    }
}
