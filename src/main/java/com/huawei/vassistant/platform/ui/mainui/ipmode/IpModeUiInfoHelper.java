/*
 * Turns the cached IP mode settings into colors for the current theme. Each getter reads the
 * IpModeUiInfo cached under "IP_MODE_INFO", with an empty instance as fallback. It takes the dark
 * field when dark theme is on, otherwise the light one. Color strings get a leading "#" and are
 * parsed with Color.parseColor; an empty or unparsable string gives 0. The message color also gets
 * a two-digit alpha prefix derived from the percentage alpha.
 */
package com.huawei.vassistant.platform.ui.mainui.ipmode;

import android.graphics.Color;
import android.text.TextUtils;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.Locale;

public class IpModeUiInfoHelper {

    public static int getBottomColor() {
        IpModeUiInfo ipModeUiInfo = MemoryCache.getCached("IP_MODE_INFO", new IpModeUiInfo());
        String colorBottomString;
        if (IaUtils.isDarkThemeEnabled(AppConfig.getAppContext())) {
            colorBottomString = ipModeUiInfo.getDarkBottomColor();
        } else {
            colorBottomString = ipModeUiInfo.getLightBottomColor();
        }

        if (TextUtils.isEmpty(colorBottomString)) {
            VaLog.d("IpModeUiInfoHelper", "getBackgroundColorBottom colorBottomString null");
            // 0 is the color int for fully transparent black, which callers get whenever no color
            // is set.
            return 0;
        }
        // Accepts both "1A2B3C" and "#1A2B3C", giving "#1A2B3C" either way.
        String color = colorBottomString.startsWith("#") ? colorBottomString : "#" + colorBottomString;
        int colorBottom = 0;
        try {
            colorBottom = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            VaLog.e("IpModeUiInfoHelper", "ipModeUiInfo parse getBackgroundColorBottom IllegalArgumentException error");
        }
        return colorBottom;
    }

    public static int getTopColor() {
        IpModeUiInfo ipModeUiInfo = MemoryCache.getCached("IP_MODE_INFO", new IpModeUiInfo());
        String colorTopString;
        if (IaUtils.isDarkThemeEnabled(AppConfig.getAppContext())) {
            colorTopString = ipModeUiInfo.getDarkTopColor();
        } else {
            colorTopString = ipModeUiInfo.getLightTopColor();
        }

        if (TextUtils.isEmpty(colorTopString)) {
            VaLog.d("IpModeUiInfoHelper", "getBackgroundColorBottom colorTopString null");
            return 0;
        }
        String color = colorTopString.startsWith("#") ? colorTopString : "#" + colorTopString;
        int colorTop = 0;
        try {
            colorTop = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            VaLog.e("IpModeUiInfoHelper", "ipModeUiInfo parse topColor IllegalArgumentException error");
        }
        return colorTop;
    }

    public static int getAlpha() {
        IpModeUiInfo ipModeUiInfo = MemoryCache.getCached("IP_MODE_INFO", new IpModeUiInfo());
        int alpha;
        if (IaUtils.isDarkThemeEnabled(AppConfig.getAppContext())) {
            alpha = ipModeUiInfo.getDarkAlpha();
        } else {
            alpha = ipModeUiInfo.getLightAlpha();
        }
        // Returned raw without a range check; getMessageAlphaHex does the checking.
        return alpha;
    }

    public static String getMessageAlphaHex() {
        int alpha = getAlpha();
        String result;
        // Out-of-range percentages fall back to "ff", fully opaque.
        if (alpha < 0 || alpha > 100) {
            result = Integer.toHexString(0xFF);
        } else {
            // Integer math scales the percent to 0..255 and truncates: 50 gives 127, formatted
            // "7f"; 100 gives "ff"; 0 gives "00".
            int alphanew = alpha * 255 / 100;
            // 透明度需两位十六进制，才能拼成 #AARRGGBB
            result = String.format(Locale.ROOT, "%02x", alphanew);
            VaLog.d("IpModeUiInfoHelper", "getMessageAlphaHex {}", result);
        }
        return result;
    }

    /**
     * 按当前主题获取消息颜色
     *
     * @return 返回颜色值
     */
    public static int getMessageColor() {
        IpModeUiInfo ipModeUiInfo = MemoryCache.getCached("IP_MODE_INFO", new IpModeUiInfo());
        String colorTopString;
        if (IaUtils.isDarkThemeEnabled(AppConfig.getAppContext())) {
            colorTopString = ipModeUiInfo.getDarkMessageColor();
        } else {
            colorTopString = ipModeUiInfo.getLightMessageColor();
        }

        if (TextUtils.isEmpty(colorTopString)) {
            VaLog.d("IpModeUiInfoHelper", "getBackgroundColorBottom colorTopString null");
            return 0;
        }

        // Only colors without "#" get the alpha: "1A2B3C" at alpha 50 becomes "#7f1A2B3C", while
        // "#1A2B3C" is parsed unchanged and stays opaque. An eight-digit value without "#" would
        // yield ten digits and fail to parse, giving 0.
        String color = colorTopString.startsWith("#") ? colorTopString : "#" + getMessageAlphaHex() + colorTopString;
        int colorTop = 0;
        try {
            colorTop = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            VaLog.e("IpModeUiInfoHelper", "ipModeUiInfo parse topColor IllegalArgumentException error");
        }
        return colorTop;
    }

    /**
     * 文本颜色 值
     *
     * @return String
     */
    public static String getTextColorString() {
        IpModeUiInfo ipModeUiInfo = MemoryCache.getCached("IP_MODE_INFO", new IpModeUiInfo());
        String textColor;
        if (IaUtils.isDarkThemeEnabled(AppConfig.getAppContext())) {
            textColor = ipModeUiInfo.getDarkTextColor();
        } else {
            textColor = ipModeUiInfo.getLightTextColor();
        }
        // Returned as stored, possibly null or without "#", unlike the parsed colors.
        return textColor;
    }

}
