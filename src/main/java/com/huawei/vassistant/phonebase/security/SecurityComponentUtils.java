/*
 * Resolves the content provider behind a URI and decides whether the app that owns it can be
 * treated as a trusted provider. isTrustedProvider calls getProviderApplicationInfo to map the
 * URI's authority to the provider's ApplicationInfo. It accepts the provider if its app is a
 * system app or an updated system app, or if its signing certificates match this app's own. Each
 * failure along the way, from a null URI to a missing package manager, is logged and returned as
 * an empty Optional or false, not thrown.
 */
package com.huawei.vassistant.phonebase.security;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Map;
import java.util.Optional;

public class SecurityComponentUtils {
    private static final String TAG = "SecurityComponentUtils";

    public static final Map<String, String> trustedPackageSignatures = new ArrayMap<>(1);

    static {
        trustedPackageSignatures.put("com.baidu.BaiduMap",
                "A6EF817BFD6C083442A149856E51036F6912C2DB6B6009DB8127CDD641E295A9");
    }

    public static Optional<ApplicationInfo> getProviderApplicationInfo(Uri uri) {
        if (uri == null) {
            VaLog.error(TAG, "uri is null");
            return Optional.empty();
        }
        VaLog.debug(TAG, "uri : {}", uri);

        String authority = uri.getAuthority();
        if (TextUtils.isEmpty(authority)) {
            VaLog.error(TAG, "uri authority is empty");
            return Optional.empty();
        }
        VaLog.debug(TAG, "uri authority : {}", authority);

        PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
        if (packageManager == null) {
            VaLog.error(TAG, "packageManager is null");
            return Optional.empty();
        }

        // resolveContentProvider returns null when no installed provider declares this authority;
        // that null is handled below.
        ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, 131200);
        if (providerInfo == null) {
            VaLog.error(TAG, "providerInfo is null");
            return Optional.empty();
        }
        // ofNullable keeps a ProviderInfo without application info from producing a present
        // Optional.
        return Optional.ofNullable(providerInfo.applicationInfo);
    }

    /**
     * Returns true only for a resolvable provider whose owning package is a system or updated
     * system app, or is signed with this app's certificates; every other outcome returns false.
     */
    public static boolean isTrustedProvider(Uri uri) {
        Optional<ApplicationInfo> opApplicationInfo = getProviderApplicationInfo(uri);
        if (!opApplicationInfo.isPresent()) {
            VaLog.error(TAG, "applicationInfo is null");
            return false;
        }

        String packageName = opApplicationInfo.get().packageName;
        if (TextUtils.isEmpty(packageName)) {
            VaLog.error(TAG, "packageName is empty");
            return false;
        }
        VaLog.debug(TAG, "provider service's package name : {}", packageName);

        // Both flags are read from the same ApplicationInfo; either one set is enough to skip the
        // signature comparison below.
        boolean isSystemApp = (opApplicationInfo.get().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        boolean isUpdatedSystemApp =
                (opApplicationInfo.get().flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        VaLog.info(TAG, "isSystemApp : " + isSystemApp + " isUpdatedSystemApp " + isUpdatedSystemApp);

        boolean isValid = false;
        if (isSystemApp || isUpdatedSystemApp) {
            isValid = true;
        } else {
            String appPackageName = AppConfig.getAppContext().getPackageName();
            if (TextUtils.isEmpty(appPackageName)) {
                VaLog.error(TAG, "appPackageName is empty");
                return false;
            }

            PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
            if (packageManager == null) {
                VaLog.error(TAG, "packageManager is null");
                return false;
            }
            // checkSignatures compares this app's signatures with the provider package's, and only
            // SIGNATURE_MATCH counts, so a mismatch, an unsigned package or an unknown package all
            // give false.
            isValid = packageManager.checkSignatures(appPackageName, packageName)
                    == PackageManager.SIGNATURE_MATCH;
        }

        VaLog.info(TAG, "isValid : " + isValid);
        return isValid;
    }
}
