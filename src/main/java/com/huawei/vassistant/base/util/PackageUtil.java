/*
 * Answers questions about installed packages through the PackageManager: whether an app is
 * installed, enabled or a system app, its version code and name, its label, icon and manifest
 * meta-data. Most lookups take a Context, while getCachedAppVersionCode, isAppInstalledCached,
 * getAppMetaData and isPackageAvailable use AppConfig.getAppContext(). The two cached methods
 * store their first answer in MemoryCache under the package name plus a suffix, and return that
 * stored value on later calls. The package lookups catch NameNotFoundException, so a missing
 * package gives false, 0, an empty Optional or string, or null instead of throwing.
 */
package com.huawei.vassistant.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.storage.MemoryCache;

import java.util.Optional;

/**
 * 包信息工具类
 *
 */
public class PackageUtil {
    private static final String TAG = "PackageUtil";
    /**
     * Suffixes appended to the package name to form MemoryCache keys, so the installed flag and
     * the version code of one package sit under separate keys; e.g. package a.b gives the keys
     * a.b_isAppInstalled and a.b_version.
     */
    private static final String PACKAGE_CACHED_LABEL = "_isAppInstalled";
    private static final String VERSION_CODE_CACHED_LABEL = "_version";
    /**
     * Flags passed to getPackageInfo by isAppInstalled only; that method tests the result for null
     * and reads none of its fields.
     */
    private static final int PACKAGE_INFO_FLAG = 16384;

    /**
     * 获取包版本号
     *
     * @param packageName 包名
     * @return 版本号
     */
    public static long getCachedAppVersionCode(String packageName) {
        // The first call for a package asks getAppLongVersionCode and stores its answer, and later
        // calls return the stored value while MemoryCache keeps the entry, so an app installed or
        // updated afterwards still reports the old code; a missing package is cached as 0 as well.
        String lookupKey = packageName + VERSION_CODE_CACHED_LABEL;
        if (MemoryCache.hasCached(lookupKey)) {
            return MemoryCache.getCached(lookupKey, 0L);
        }
        long versionCode = getAppLongVersionCode(AppConfig.getAppContext(), packageName);
        MemoryCache.putCached(lookupKey, versionCode);
        return versionCode;
    }

    /**
     * 获取应用元数据源
     *
     * @param packageName 包名
     * @return 元数据
     */
    public static Optional<Bundle> getAppMetaData(String packageName) {
        try {
            PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
            if (packageManager == null) {
                return Optional.empty();
            }
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled; metaData is null
            // when the manifest declares no meta-data, and ofNullable turns that into an empty
            // Optional.
            return Optional.ofNullable(
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.logError(TAG, "NameNotFoundException");
        }
        return Optional.empty();
    }

    /**
     * 获取是否安装
     *
     * @param packageName 包名
     * @return 是否安装
     */
    public static boolean isAppInstalledCached(String packageName) {
        // Checked before building the key, since string concatenation would otherwise turn a null
        // name into the key null_isAppInstalled.
        if (packageName == null) {
            return false;
        }
        String lookupKey = packageName + PACKAGE_CACHED_LABEL;
        if (MemoryCache.hasCached(lookupKey)) {
            return MemoryCache.getCached(lookupKey, false);
        }
        // Both true and false are cached, so a package that was absent on the first call keeps
        // reading as not installed for as long as the cache entry stays.
        boolean isInstalled = isAppInstalled(AppConfig.getAppContext(), packageName);
        MemoryCache.putCached(lookupKey, isInstalled);
        return isInstalled;
    }

    /**
     * 获取APP名称
     *
     * @param context context
     * @param packageName 包名
     * @return 应用名称
     */
    public static String getApplicationName(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        ApplicationInfo applicationInfo = null;
        try {
            // A missing package leaves applicationInfo null, and the method then returns null
            // instead of a label.
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.logError(TAG, "[getApplicationName] NameNotFoundException: " + packageName);
        }
        return applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo).toString() : null;
    }

    /**
     * Reports installed when getPackageInfo finds the package; context must not be null, because
     * it is dereferenced before any check.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean isAppInstalled = false;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            VaLog.logWarning(TAG, "packageManager is null");
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PACKAGE_INFO_FLAG);
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.logError(TAG, "NameNotFoundException");
        }
        if (packageInfo != null) {
            isAppInstalled = true;
        }
        VaLog.logIfEnabled(TAG, "isAppInstalled(). If {} has been installed: {}", packageName, isAppInstalled);
        return isAppInstalled;
    }

    /**
     * Whether packageName is a system app.
     *
     * @param context     The context
     * @param packageName The packageName we want to check
     * @return true : packageName is a system app false :packageName is not a system app
     */
    public static boolean isSystemApp(Context context, String packageName) {
        VaLog.logIfEnabled(TAG, "isSystemApp: {}", packageName);
        // TextUtils.isEmpty rejects both null and empty names before any lookup.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // application not found
        }
        if (packageInfo == null) {
            return false;
        } else {
            VaLog.logInfoOrError(TAG, "app flag: " + packageInfo.applicationInfo.flags);
            // FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP are tested separately, and either one makes
            // the result true.
            boolean isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            boolean isUpdatedApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            return isSystemApp || isUpdatedApp;
        }
    }

    /**
     * Returns the package's long version code, or 0 when the context, PackageManager or
     * packageName is null or the package is not found, so 0 also means that no version is known.
     */
    public static long getAppLongVersionCode(Context context, String packageName) {
        VaLog.logIfEnabled(TAG, "getAppLongVersionCode()");
        if (context == null) {
            return 0L;
        }
        PackageManager packageManager = context.getPackageManager();
        long versionCode = 0;
        if (packageManager != null && null != packageName) {
            PackageInfo info = null;
            try {
                info = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // application not found
            }
            if (info != null) {
                versionCode = info.getLongVersionCode();
            }
            VaLog.logIfEnabled(TAG, "The version of {} is: {}", packageName, versionCode);
        }
        return versionCode;
    }

    /**
     * 获取制定包名的app的图标资源
     *
     * @param context context
     * @param packageName 包名
     * @return 图片
     */
    public static Drawable getApplicationIcon(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            // Only a missing package is caught here; in that case the result is null instead of an
            // icon.
            return packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.logIfEnabled(TAG, "NameNotFoundException: {}", packageName);
            return null;
        }
    }

    /**
     * 获取包版本名
     *
     * @param context context
     * @param packageName 包名
     * @return 版本名
     */
    public static String getAppVersionName(Context context, String packageName) {
        VaLog.logIfEnabled(TAG, "getAppVersion()");
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        // A null PackageManager or name gives the empty string, as does a package that is not
        // found.
        if (packageManager == null || null == packageName) {
            return "";
        }
        PackageInfo info = null;
        try {
            info = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // application not found
        }
        String version = "";
        if (info != null) {
            version = info.versionName;
        }
        VaLog.logIfEnabled(TAG, "The version of {} is: {}", packageName, version);
        return version;
    }


    /**
     * 判断是否为Q及以上版本
     *
     * @return 是否为Q及以上版本
     */
    public static boolean isAndroidQOrLater() {
        // True when the release string is exactly 10 or Q, or when the SDK level is above 28; e.g.
        // SDK_INT 29 gives true, while SDK_INT 28 with release 9 gives false.
        return "10".equals(Build.VERSION.RELEASE)
                || "Q".equals(Build.VERSION.RELEASE)
                || 28 < Build.VERSION.SDK_INT;
    }

    /**
     * 检查package
     *
     * @param packageName packageName
     * @param isClose     isClose
     * @return 是否支持
     */
    public static boolean isPackageAvailable(String packageName, boolean isClose) {
        if (TextUtils.isEmpty(packageName)) {
            VaLog.logInfoOrError(TAG, "packageName null");
            return false;
        }
        try {
            // Uses the application context rather than a passed one; a missing package throws and
            // ends in false below.
            ApplicationInfo applicationInfo = AppConfig.getAppContext().getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // With isClose set the app must also be enabled, so a disabled app reads as
            // unavailable; without it, any installed app passes.
            if (isClose) {
                return applicationInfo != null && applicationInfo.enabled;
            }
            return applicationInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.logError(TAG, packageName + " is not installed!");
        }
        return false;
    }
}
