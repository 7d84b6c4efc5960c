/*
 * Reads the version name, version code and label of installed packages through the package
 * manager, compares version strings numerically, and corrects the reported EMUI version string.
 * The package lookups return an empty result (empty string, 0 or an empty Optional) instead of
 * throwing when the context, package manager or package is missing. The app's own version name is
 * cached in a static field after the first non-empty lookup. The EMUI correction reads the system
 * version and the EMUI API level through the system proxy.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;

import java.util.Optional;
import java.util.regex.Pattern;

public class PackageUtil {
    public static final String TAG = PackageUtil.class.getSimpleName();
    /**
     * Process-wide cache filled by getAppVersionByCache; an empty value means nothing is cached
     * yet, so a failed lookup leaves it empty and the next call tries again.
     */
    public static String sAppVersion = "";

    /**
     * Return values of comparePackageVersion, matching the signs Integer.compare produces; EQUAL
     * (0) is also the fallback of getAppVersionCode.
     */
    public static final int GREATER_THAN = 1;
    public static final int EQUAL = 0;
    public static final int LESS_THAN = -1;

    /**
     * 版本号比较
     *
     * @param version1 比较版本1
     * @param version2 比较版本2
     * @return 相等 0, version1 > version2 返回 1，否则 -1
     */
    public static int comparePackageVersion(String version1, String version2) {
        // An empty version1 gives LESS_THAN even when version2 is also empty; only after that
        // check does an empty version2 give EQUAL.
        if (TextUtils.isEmpty(version1)) {
            return LESS_THAN;
        }
        if (TextUtils.isEmpty(version2)) {
            return EQUAL;
        }
        // Every non-digit is removed and the remaining digits are read as one integer, so "10.1.0"
        // becomes 1010 and "9.1.0" becomes 910, and comparing them returns 1. The dot-separated
        // parts are not compared one by one.
        Pattern versionPattern = Pattern.compile("[^0-9]");
        String versions1 = versionPattern.matcher(version1).replaceAll("").trim();
        String versions2 = versionPattern.matcher(version2).replaceAll("").trim();
        try {
            int srcVersionInt = Integer.parseInt(versions1);
            int dstVersionInt = Integer.parseInt(versions2);
            KitLog.debug(TAG, "srcVersionInt={}, dstVersionInt={}", srcVersionInt, dstVersionInt);
            return Integer.compare(srcVersionInt, dstVersionInt);
        } catch (NumberFormatException e) {
            KitLog.error(TAG, "comparePackageVersion NumberFormatException");
        }
        return EQUAL;
    }

    /**
     * 获取应用版本号
     *
     * @param context 上下文
     * @param packageName 应用包名
     * @return 版本名称
     */
    public static String getAppVersion(Context context, String packageName) {
        KitLog.debug(TAG, "getAppVersion()");
        String version = "";
        // A null context or package name returns the empty string without touching the package
        // manager.
        if (context == null || packageName == null) {
            return version;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                KitLog.error(TAG, "[getAppPackageInfo] NameNotFoundException: " + packageName);
            }
            // versionName can itself be null when the package declares none, so the result may be
            // null as well as empty.
            if (packageInfo != null) {
                version = packageInfo.versionName;
            }
        }
        KitLog.debug(TAG, "The version of " + packageName + " is: " + version);
        return version;
    }

    /**
     * 获取应用版本号
     *
     * @param context 上下文
     * @return 版本号名称
     */
    public static String getAppVersionByCache(Context context) {
        KitLog.debug(TAG, "getAppVersionByCache");
        // TextUtils.isEmpty treats null as empty too, so a null version name is not cached and is
        // fetched again on the next call.
        if (!TextUtils.isEmpty(sAppVersion)) {
            return sAppVersion;
        }
        String appVersion = "";
        if (context != null) {
            // Looks up the context's own package, so the cache holds one value no matter which
            // context is passed on later calls.
            String packageName = context.getPackageName();
            appVersion = getAppVersion(context, packageName);
            sAppVersion = appVersion;
        }
        return appVersion;
    }

    /**
     * 获取应用versionCode
     *
     * @param context 上下文
     * @param packageName 应用包名
     * @return versionCode
     */
    public static int getAppVersionCode(Context context, String packageName) {
        KitLog.debug(TAG, "getAppVersionCode()");
        // A missing context or package name returns 0, the same value as a package that cannot be
        // found.
        if (context == null || packageName == null) {
            return EQUAL;
        }
        int version = EQUAL;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                KitLog.error(TAG, "[getAppPackageInfo] NameNotFoundException: " + packageName);
            }
            if (packageInfo != null) {
                version = packageInfo.versionCode;
            }
        }
        KitLog.debug(TAG, "The version of " + packageName + " is: " + version);
        return version;
    }

    /**
     * 获取应用名称
     *
     * @param context 上下文
     * @param packageName 应用包名
     * @return 应用名称
     */
    public static Optional<String> getApplicationName(Context context, String packageName) {
        if (context == null || packageName == null) {
            return Optional.empty();
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return Optional.empty();
        }
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "[getApplicationName] NameNotFoundException: " + packageName);
        }
        // The label is loaded only when the application info was found; otherwise the Optional is
        // empty.
        return Optional.ofNullable(applicationInfo != null
                ? packageManager.getApplicationLabel(applicationInfo).toString() : null);
    }

    /**
     * 根据EMUI API级别修正EMUI版本号，HarmonyOS版本直接返回
     *
     * @return 修正后的系统版本
     */
    public static String getFakeEmuiVersion() {
        String harmonyOsVersion = "HarmonyOS";
        String currentVersion = SystemProxyFactory.getProxy().getEmuiVersion();
        // Versions containing "HarmonyOS" skip correction and are returned as reported.
        if (currentVersion.contains(harmonyOsVersion)) {
            return currentVersion;
        }
        String emuiApiLevel = SystemProxyFactory.getProxy().getEmuiApiLevel();
        KitLog.debug(TAG, "emui_api_level=" + emuiApiLevel + ", emuiVersion=" + currentVersion);
        String fakeEmuiVersion;
        // Each API level is paired with an EMUI version prefix, and the reported string is
        // replaced only when it is empty or lacks that prefix. Example: level "23" with
        // "EmotionUI_10.0.0" fails the "EmotionUI_10.1" prefix and becomes "EmotionUI_10.1.0",
        // while "EmotionUI_10.1.1" is kept.
        if ("21".equals(emuiApiLevel)
                && (TextUtils.isEmpty(currentVersion) || !currentVersion.startsWith("EmotionUI_10"))) {
            fakeEmuiVersion = "EmotionUI_10.0.0";
        } else if ("23".equals(emuiApiLevel)
                && (TextUtils.isEmpty(currentVersion) || !currentVersion.startsWith("EmotionUI_10.1"))) {
            fakeEmuiVersion = "EmotionUI_10.1.0";
        } else if ("25".equals(emuiApiLevel)
                && (TextUtils.isEmpty(currentVersion) || !currentVersion.startsWith("EmotionUI_11.0"))) {
            fakeEmuiVersion = "EmotionUI_11.0.0";
        } else if ("27".equals(emuiApiLevel)
                && (TextUtils.isEmpty(currentVersion) || !currentVersion.startsWith("EmotionUI_11.1"))) {
            fakeEmuiVersion = "EmotionUI_11.1.0";
        } else {
            // Any other API level, or a version that already matches its level, is returned
            // unchanged.
            fakeEmuiVersion = currentVersion;
            KitLog.debug(TAG, "no need correct");
        }
        KitLog.debug(TAG, "Corrected EmuiVersion : {}", fakeEmuiVersion);
        return fakeEmuiVersion;
    }
}
