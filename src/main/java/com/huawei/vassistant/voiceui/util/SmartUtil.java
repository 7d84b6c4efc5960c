/*
 * Holds one shared SmartPackageInfo entry per smart feature and a list of all six, which settings
 * code queries for availability. Each entry pairs a title resource, a settings action, a package,
 * a short name and one more string whose meaning lies in SmartPackageInfo. The voice-assistant
 * entry overrides isAvailable to also require a supported region, so a region change alone can
 * make it unavailable. isAnySmartSettingEnabled scans the list in insertion order and stops at the
 * first available entry.
 */
package com.huawei.vassistant.voiceui.util;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.SmartPackageInfo;

import java.util.ArrayList;

/**
 * Smart Setting Util
 *
 */
public class SmartUtil {

    /**
     * The package name is read from the app context when the class initializes, so AppConfig must
     * already hold a context before SmartUtil is first used.
     */
    public static final SmartPackageInfo voiceAssistantInfo = new SmartPackageInfo(
        R.string.voice_setting_title,
        "com.huawei.action.VOICE_ASSISTANT_SETTINGS",
        AppConfig.getAppContext().getPackageName(),
        "hivoice",
        "") {
        // The inherited check runs first, and the region check runs only if it passes.
        @Override
        public boolean isAvailable() {
            return super.isAvailable() && CountryUtil.isSupportedRegion();
        }
    };

    public static final SmartPackageInfo hivisionInfo = new SmartPackageInfo(
        R.string.settings_hivision_app_name,
        "com.huawei.scanner.action.HIVISION_TRIGGER_SETTINGS",
        "com.huawei.scanner",
        "hivision",
        "settings_support_ailens");

    public static final SmartPackageInfo hitouchInfo = new SmartPackageInfo(
        R.string.settings_hitouch_app_name,
        "com.huawei.hitouch.action.HITOUCH_TRIGGER_SETTINGS",
        "com.huawei.hitouch",
        "hitouch",
        "settings_support_aitouch");

    public static final SmartPackageInfo intelligentInfo = new SmartPackageInfo(
        R.string.settings_intelligent_app_name,
        "com.huawei.intelligent.action.intelligent.setting",
        "com.huawei.intelligent",
        "intelligent",
        "settings_support_huaweiassistant");

    public static final SmartPackageInfo hisearchInfo = new SmartPackageInfo(
        R.string.settings_hisearch_app_name,
        "com.huawei.search.ui.activity.SettingActivity",
        "com.huawei.search",
        "hisearch",
        "settings_support_aisearch");

    /**
     * Shares its package and last string with intelligentInfo and differs in title, action and
     * short name.
     */
    public static final SmartPackageInfo todayInfo = new SmartPackageInfo(
        R.string.settings_today_app_name,
        "com.huawei.intelligent.action.ui.setting",
        "com.huawei.intelligent",
        "today",
        "settings_support_huaweiassistant");

    /**
     * Capacity 6 matches the six entries added in the static block below. The list is public and
     * mutable, so changes made elsewhere change what isAnySmartSettingEnabled sees.
     */
    public static final ArrayList<SmartPackageInfo> allPackageInfos = new ArrayList<>(6);

    static {
        allPackageInfos.add(voiceAssistantInfo);
        allPackageInfos.add(hivisionInfo);
        allPackageInfos.add(hitouchInfo);
        allPackageInfos.add(intelligentInfo);
        allPackageInfos.add(hisearchInfo);
        allPackageInfos.add(todayInfo);
    }

    /**
     * Null entries are skipped; an empty list, or one with no available entry, gives false.
     */
    public static boolean isAnySmartSettingEnabled() {
        for (SmartPackageInfo packageInfo : allPackageInfos) {
            if (packageInfo != null && packageInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }
}
