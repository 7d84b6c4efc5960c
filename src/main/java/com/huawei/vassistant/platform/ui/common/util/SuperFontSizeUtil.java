/*
 * Adapts layouts to large system font scales. The current fontScale from the app configuration is
 * sorted into a size tier, and the tier picks a margin dimension. The margin helpers write that
 * margin into a view's existing MarginLayoutParams only when the scale is at least 1.75.
 * limitFontScale separately caps a configuration's scale at 2.0. Comparisons use BigDecimal built
 * from the float, and 1.75 and 2.0 are exact in binary, so they compare exactly.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

import java.math.BigDecimal;

/**
 * 超大字体适配工具类
 */
public class SuperFontSizeUtil {
    private static final String TAG = "SuperFontSizeUtil";

    /**
     * 1：中等字体  2：大字体  3：超大字体
     */
    private static final int MODERATE_FONT = 1;

    /**
     * Tier values returned by getSuperFontSizeType alongside MODERATE_FONT; a tier of 0 means
     * below the large threshold.
     */
    private static final int LARGE_FONT = 2;

    private static final int OVERSIZE_FONT = 3;

    /**
     * Margin for tier 0, and the bottom margin given to the content view in applySuperFontMargins.
     */
    private static final int DEFAULT_MARGIN = 0;

    /**
     * 限制字体按照最大fontSize=2.0适配，超过2.0不再增大
     *
     * @param config 当前configuration
     */
    public static void limitFontScale(Configuration config) {
        if (config == null) {
            return;
        }
        // Edits the passed configuration in place: 2.3 becomes 2.0, while 1.3 is left as is.
        BigDecimal fontScaleBigDecimal = new BigDecimal(config.fontScale);
        if (fontScaleBigDecimal.compareTo(new BigDecimal(2.0)) >= 0) {
            config.fontScale = 2.0F;
        }
    }

    /**
     * 说明:根据字体大小系数判断字体类型
     *
     * @return 超大字体或者大字体
     */
    public static int getSuperFontSizeType() {
        // Tiers: below 1.75 gives 0; exactly 1.75 gives MODERATE_FONT; above 1.75 up to and
        // including 2.0 gives 2; above 2.0 gives 3. The literals 2 and 3 equal LARGE_FONT and
        // OVERSIZE_FONT. For example, 1.15 gives 0, 2.0 gives 2 and 3.2 gives 3.
        int largeSuperFontSizeType = 0;
        Configuration configuration = AppConfig.getAppContext().getResources().getConfiguration();
        BigDecimal fontScaleBigDecimal = new BigDecimal(configuration.fontScale);

        // 大字体系数
        BigDecimal largeFontScaleBigDecimal = new BigDecimal(1.75);
        // 超大字体系数
        BigDecimal maxFontScaleBigDecimal = new BigDecimal(2.0);
        if (fontScaleBigDecimal.compareTo(largeFontScaleBigDecimal) < 0) {
            largeSuperFontSizeType = 0;
        } else if (fontScaleBigDecimal.compareTo(largeFontScaleBigDecimal) == 0) {
            largeSuperFontSizeType = MODERATE_FONT;
        } else if (fontScaleBigDecimal.compareTo(largeFontScaleBigDecimal) > 0 && fontScaleBigDecimal.compareTo(
            maxFontScaleBigDecimal) <= 0) {
            largeSuperFontSizeType = 2;
        } else {
            largeSuperFontSizeType = 3;
        }

        return largeSuperFontSizeType;
    }

    /**
     * 说明：根据字体大小系数判断字体大小
     *
     * @return 超大字体或者大字体为true
     */
    public static boolean isSuperFontSize() {
        Configuration configuration = AppConfig.getAppContext().getResources().getConfiguration();
        BigDecimal fontScaleBigDecimal = new BigDecimal(configuration.fontScale);

        // 大字体系数
        BigDecimal largeFontScaleBigDecimal = new BigDecimal(1.75);
        // True for every scale that getSuperFontSizeType maps to a non-zero tier.
        return fontScaleBigDecimal.compareTo(largeFontScaleBigDecimal) >= 0;
    }

    /**
     * 设置控件的布局间距
     *
     * @param contentLayout 控件
     * @param bottomLayout 控件
     */
    public static void applySuperFontMargins(View contentLayout, View bottomLayout) {
        // Nothing changes below 1.75. The content view gets the tier margin on top and zero at the
        // bottom, and the bottom view gets the tier margin at the bottom. A null content view also
        // skips the bottom view, and params that are not MarginLayoutParams are left untouched.
        // The existing params object is edited in place rather than set again on the view.
        if (!isSuperFontSize()) {
            return;
        }

        if (contentLayout == null) {
            return;
        }

        ViewGroup.LayoutParams topParams = contentLayout.getLayoutParams();
        int margin = getSuperFontMargin();
        if (topParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) topParams;
            // 顶部布局的顶部间距调大，底部间距置为0
            margins.topMargin = margin;
            margins.bottomMargin = DEFAULT_MARGIN;
        }

        if (bottomLayout == null) {
            return;
        }

        ViewGroup.LayoutParams bottomParams = bottomLayout.getLayoutParams();
        if (bottomParams instanceof ViewGroup.MarginLayoutParams) {
            // 底部布局的底部间距调大
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) bottomParams;
            margins.bottomMargin = margin;
        }
    }

    /**
     * 说明:设置控件的上下间距
     *
     * @param view 控件
     */
    public static void applySuperFontVerticalMargins(View view) {
        // Same gate as applySuperFontMargins; both top and bottom get the tier margin, for example
        // setting_margin_24 at scale 3.2.
        if (!isSuperFontSize()) {
            return;
        }

        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        int margin = getSuperFontMargin();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            // 顶部和底部间距同时调大
            margins.topMargin = margin;
            margins.bottomMargin = margin;
        }
    }

    /**
     * 说明:获取超大字体间距大小
     *
     * @return 间距大小
     */
    public static int getSuperFontMargin() {
        // Maps tiers to dimensions: 1 to setting_margin_16, 2 to setting_margin_20, 3 to
        // setting_margin_24, and 0 to zero; getDimensionPixelOffset truncates the pixel size to an
        // int.
        int dimen = DEFAULT_MARGIN;
        int type = getSuperFontSizeType();
        VaLog.logIfEnabled(TAG, "getMarginBySuperFontType {}", type);
        switch (type) {
            case LARGE_FONT:
                dimen = AppConfig.getAppContext().getResources()
                    .getDimensionPixelOffset(R.dimen.setting_margin_20);
                break;
            case OVERSIZE_FONT:
                dimen = AppConfig.getAppContext().getResources()
                    .getDimensionPixelOffset(R.dimen.setting_margin_24);
                break;
            case MODERATE_FONT:
                dimen = AppConfig.getAppContext().getResources()
                    .getDimensionPixelOffset(R.dimen.setting_margin_16);
                break;
            default:
                break;
        }

        return dimen;
    }
}
