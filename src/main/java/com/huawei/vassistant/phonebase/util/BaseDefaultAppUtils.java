/*
 * Picks the default music, audio or navigation app for a profile type key. Each key maps to a
 * fixed list of candidate packages. getInstalledCandidates filters that list down to the packages
 * available on the device, and it drops the decision package unless the content sensor is present
 * and both packages meet minimum versions. getDefaultApp and getDefaultNavigationApp keep the
 * stored profile choice while isDefaultAppChanged finds it still consistent with what is
 * installed; otherwise they derive a fallback from the installed candidates. isDefaultAppChanged
 * may also rewrite the stored candidate list as a side effect.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.ziri.util.ProfileDefaultApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BaseDefaultAppUtils {
    /**
     * Candidate packages per type key. getInstalledCandidates keeps each list's order, so that
     * order decides the navigation fallback.
     */
    public static final Map<String, List<String>> defaultAppCandidates = new ArrayMap<>(10);
    public static final List<String> musicAppPackages = Arrays.asList("com.huawei.recsys", PackageNameConst.musicPackage, "com.kugou.android", "com.tencent.qqmusic", "com.netease.cloudmusic");
    public static final List<String> audioAppPackages = Arrays.asList("com.huawei.recsys", PackageNameConst.musicPackage, "com.ximalaya.ting.android");
    public static final List<String> navigationAppPackages = Arrays.asList("com.huawei.recsys", "com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map");
    /**
     * Report code for each type key, sent as the "type" field by reportDefaultAppSwitch.
     */
    public static final Map<String, String> typeCodes = new ArrayMap<>(10);
    /**
     * Report label for each package; a package missing here looks up as null.
     */
    public static final Map<String, String> packageReportNames = new ArrayMap<>(10);

    static {
        defaultAppCandidates.put("key_profile_default_music_source", musicAppPackages);
        defaultAppCandidates.put("key_profile_default_audio_source", audioAppPackages);
        defaultAppCandidates.put("key_profile_default_navigation_app", navigationAppPackages);
        typeCodes.put("key_profile_default_music_source", "1");
        typeCodes.put("key_profile_default_audio_source", "2");
        typeCodes.put("key_profile_default_navigation_app", "3");
        packageReportNames.put(PackageNameConst.musicPackage, "huawei");
        packageReportNames.put("com.kugou.android", "kugou");
        packageReportNames.put("com.tencent.qqmusic", "QQ");
        packageReportNames.put("com.ximalaya.ting.android", "hima");
        packageReportNames.put("com.huawei.recsys", "intelligent");
        packageReportNames.put("com.netease.cloudmusic", "wangyiyun");
        packageReportNames.put("com.autonavi.minimap", "gaodemap");
        packageReportNames.put("com.baidu.BaiduMap", "baidumap");
        packageReportNames.put("com.tencent.map", "tencentmap");
    }

    public static List<String> getInstalledCandidates(String typeKey) {
        List<String> installed = new ArrayList<>(10);
        List<String> candidates = defaultAppCandidates.get(typeKey);
        // An unknown key yields an empty, modifiable list rather than null.
        if (candidates == null) {
            return installed;
        }
        for (String packageName : candidates) {
            if (PackageUtil.isPackageAvailable(packageName, false)) {
                installed.add(packageName);
            }
        }
        // The decision package needs the content sensor to be available and the version check to
        // pass. Both checks run, and the second removal does nothing if the package is already
        // gone.
        if (!PackageUtil.isPackageAvailable("com.huawei.contentsensor", false)) {
            installed.remove("com.huawei.recsys");
        }
        if (!isDecisionSupported()) {
            installed.remove("com.huawei.recsys");
        }
        return installed;
    }

    // The decision app needs minimum versions of both the content sensor and the decision package.
    public static boolean isDecisionSupported() {
        Context appContext = AppConfig.getAppContext();
        long contentSensorVersionCode = PackageUtil.getAppLongVersionCode(appContext, "com.huawei.contentsensor");
        VaLog.logIfEnabled("BaseDefaultAppUtils", "The content sensor package version code is {}", Long.valueOf(contentSensorVersionCode));
        // Checked first, so the decision package version is read only once the content sensor
        // passes.
        if (contentSensorVersionCode < 100151300L) {
            return false;
        }
        long decisionVersionCode = PackageUtil.getAppLongVersionCode(appContext, "com.huawei.recsys");
        VaLog.logIfEnabled("BaseDefaultAppUtils", "The decision package version code is {}", Long.valueOf(decisionVersionCode));
        return decisionVersionCode >= 100155300L;
    }

    public static String getDefaultApp(String typeKey) {
        ProfileDefaultApp defaultApp = ProfileUtil.getDefaultApp(typeKey);
        if (!isDefaultAppChanged(typeKey, defaultApp)) {
            return defaultApp.getPackageName();
        }
        List<String> installedCandidates = getInstalledCandidates(typeKey);
        // With exactly one installed candidate, that candidate wins outright.
        if (installedCandidates.size() == 1) {
            return installedCandidates.get(0);
        }
        // With zero or several candidates, the decision package is preferred if present; otherwise
        // the music package constant is returned, whatever the type key.
        return !installedCandidates.contains("com.huawei.recsys") ? PackageNameConst.musicPackage : "com.huawei.recsys";
    }

    public static boolean isDefaultAppChanged(String typeKey, ProfileDefaultApp profileDefaultApp) {
        // A null or empty stored package name counts as changed, so callers never read a package
        // name from a null profile.
        if (profileDefaultApp == null || TextUtils.isEmpty(profileDefaultApp.getPackageName())) {
            VaLog.logIfEnabled("BaseDefaultAppUtils", "defaultApp: {}", profileDefaultApp);
            return true;
        }
        List<String> installedCandidates = getInstalledCandidates(typeKey);
        List<String> packageNames = profileDefaultApp.getPackageNames();
        // If the stored list never held the decision package, it is ignored here, so it becoming
        // installed or supported alone does not count as a change.
        if (!packageNames.contains("com.huawei.recsys")) {
            installedCandidates.remove("com.huawei.recsys");
        }
        // Unchanged means nothing new was installed and the chosen app is still installed.
        // Example: stored [music, kugou, qqmusic] with default kugou, and now installed [music,
        // kugou], is unchanged; installing the decision package or removing kugou would make it
        // changed.
        if (packageNames.containsAll(installedCandidates) && installedCandidates.contains(profileDefaultApp.getPackageName())) {
            if (!installedCandidates.containsAll(packageNames)) {
                VaLog.logInfoOrError("BaseDefaultAppUtils", "update list, default:" + packageNames.size() + ", " + "installed: " + installedCandidates.size());
                // Uninstalled apps are pruned from the stored list and saved, so in the example
                // the stored list becomes [music, kugou].
                profileDefaultApp.setPackageNames(installedCandidates);
                ProfileUtil.setDefaultApp(typeKey, profileDefaultApp);
            }
            return false;
        }
        VaLog.logInfoOrError("BaseDefaultAppUtils", "list changed, default:" + packageNames.size() + ", " + "installed: " + installedCandidates.size());
        return true;
    }

    public static String getDefaultNavigationApp() {
        ProfileDefaultApp defaultApp = ProfileUtil.getDefaultApp("key_profile_default_navigation_app");
        if (!isDefaultAppChanged("key_profile_default_navigation_app", defaultApp)) {
            return defaultApp.getPackageName();
        }
        List<String> installedCandidates = getInstalledCandidates("key_profile_default_navigation_app");
        int size = installedCandidates.size();
        // An empty string signals that no navigation candidate is installed.
        if (size <= 0) {
            return "";
        }
        if (size == 1) {
            return installedCandidates.get(0);
        }
        // Without the decision package, the first installed candidate in list order wins. For
        // example, installed [com.autonavi.minimap, com.baidu.BaiduMap] returns
        // com.autonavi.minimap.
        return !installedCandidates.contains("com.huawei.recsys") ? installedCandidates.get(0) : "com.huawei.recsys";
    }

    public static void reportDefaultAppSwitch(String typeKey, ProfileDefaultApp profileDefaultApp, String setMode) {
        ProfileDefaultApp currentDefaultApp = ProfileUtil.getDefaultApp(typeKey);
        if (profileDefaultApp != null) {
            // The "switch" field is "old|new" built from report labels, for example "kugou|QQ".
            // The old value is whatever the profile stores at call time.
            ReportUtils.reportEvent(65906, "switch", packageReportNames.get(currentDefaultApp.getPackageName()) + "|" + packageReportNames.get(profileDefaultApp.getPackageName()));
        }
        ReportUtils.reportEvent(65906, "type", typeCodes.get(typeKey));
        ReportUtils.reportEvent(65906, "setMode", setMode);
        // All three fields go out together under the same event id after being set above.
        ReportUtils.reportByType(65906);
        ReportUtils.getReportData(65906);
    }
}
