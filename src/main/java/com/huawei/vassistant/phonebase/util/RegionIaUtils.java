/*
 * Region hooks for the assistant. The region config, limit and restriction checks do nothing here:
 * they return false or hand back the input unchanged. putDeskClockTabExtra picks which desk clock
 * tab an intent opens from a spoken app label.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;

public class RegionIaUtils {
    private static final String LOG_TAG = "RegionIaUtils";

    public static void initRegionConfig() {
    }

    public static boolean isRegionLimited() {
        return false;
    }

    public static boolean isAppRestricted() {
        return false;
    }

    public static String keepOriginalString(String input) {
        return input;
    }

    /**
     * 在海外版本中，处理桌面时钟指定tab的extra
     *
     * @param intent 意图
     * @param label 名称
     */
    public static void putDeskClockTabExtra(Intent intent, String label) {
        // Both labels are read from the locale context that setCurrentVoiceLang refreshes, so
        // matching follows the current voice language.
        String timerAppLabel = VassistantConfig.getLocaleContext().getString(R.string.timer_app_name);
        String clockAppLabel = VassistantConfig.getLocaleContext().getString(R.string.clock_app_name);
        // The timer label is checked first, so a label matching both gets tab 3; no match leaves
        // the intent unchanged.
        if (DmVaUtils.isAppLabelMatch(timerAppLabel, label)) {
            // timer tab
            intent.putExtra("deskclock.select.tab", 3);
        } else if (DmVaUtils.isAppLabelMatch(clockAppLabel, label)) {
            // clock tab
            intent.putExtra("deskclock.select.tab", 0);
        } else {
            VaLog.logIfEnabled(LOG_TAG, "oversea no need put extra");
        }
    }
}
