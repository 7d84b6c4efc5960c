/*
 * Looks up PackageInfo through the Context's PackageManager and exposes the app's version name.
 * getPackageInfo first checks a shared LruCache keyed by package name and asks the PackageManager
 * only on a miss, storing each non-null answer. The getVersionName overloads build on it and turn
 * every failure into INVALID_STRING. Null or empty input, a missing PackageManager and lookup
 * errors are logged and reported as an empty Optional rather than thrown.
 */
package com.huawei.ids.pdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AndroidException;
import android.util.LruCache;

import java.util.Optional;

/**
 * acquire the information of the client such as package name, version name.
 *
 */
public class AppUtil {
    public static final int MAX_CACHE_SIZE = 8;

    public static final String INVALID_STRING = "";

    public static final String TAG = "AppUtil";

    /**
     * Static and shared by all callers, holding at most eight packages; nothing here removes an
     * entry, so once a ninth package is stored the least recently used one is evicted, and a
     * cached PackageInfo is returned unchanged on later calls.
     */
    public static final LruCache<String, PackageInfo> PACKAGE_INFO_CACHE = new LruCache<>(MAX_CACHE_SIZE);

    public static Optional<PackageInfo> getPackageInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            IdsLog.e(TAG, "packageName is empty");
            return Optional.empty();
        }
        // The cache is read before the context check, so a package looked up earlier is still
        // returned when context is null.
        PackageInfo packageInfoInCache = PACKAGE_INFO_CACHE.get(packageName);
        if (packageInfoInCache != null) {
            return Optional.of(packageInfoInCache);
        }
        if (context == null) {
            IdsLog.e(TAG, "getClientAppName context is null");
            return Optional.empty();
        }
        Optional<PackageManager> packageManagerOptional = getPackageManager(context);
        if (!packageManagerOptional.isPresent()) {
            return Optional.empty();
        }
        PackageManager packageManager = packageManagerOptional.get();
        PackageInfo packageInfo;
        try {
            // Flags 0 asks only for the basic package fields, which include versionName.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                IdsLog.e(TAG, "packageInfo is null");
                return Optional.empty();
            }
            PACKAGE_INFO_CACHE.put(packageName, packageInfo);
        } catch (AndroidException error) {
            IdsLog.e(TAG, "remote error");
            return Optional.empty();
        }
        return Optional.of(packageInfo);
    }

    public static Optional<PackageManager> getPackageManager(Context context) {
        if (context == null) {
            IdsLog.e(TAG, "context is null");
            return Optional.empty();
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            IdsLog.e(TAG, "packageManager is null");
            return Optional.empty();
        }
        return Optional.of(packageManager);
    }

    /**
     * get current app version
     *
     * @param context calling client application context
     * @return current app version, empty string return if operation failed
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            IdsLog.e(TAG, "context is null");
            return INVALID_STRING;
        }
        // Uses the calling app's own package name, so this reports the version of the app that
        // owns the context.
        return getVersionName(context, context.getPackageName());
    }

    /**
     * get specified app version
     *
     * @param context calling client application context
     * @param packageName application package name to query
     * @return version of specified app, empty string return if operation failed
     */
    public static String getVersionName(Context context, String packageName) {
        Optional<PackageInfo> packageInfoOptional = getPackageInfo(context, packageName);
        if (!packageInfoOptional.isPresent()) {
            return INVALID_STRING;
        }
        return packageInfoOptional.get().versionName;
    }
}
