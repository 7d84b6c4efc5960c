package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Optional;

public class SecurityComponentUtils {
    public static final String TAG = "SecurityComponentUtils";

    /**
     * Verify that the content provider of the uri belongs to a system app or an app with the same signature
     *
     * @param parseUri the uri to check
     * @return true: uri valid; false: uri invalid
     */
    public static boolean isValidUri(Uri parseUri) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            KitLog.warn(TAG, "context null");
            return false;
        }
        long start = System.currentTimeMillis();
        int permissionGranted = PackageManager.PERMISSION_GRANTED;

        // valid: 1. Whether the authority's app is system-level app
        // 2. Whether the authority's app has the same signature as this app
        PackageManager packageManager = context.getPackageManager();
        // Any missing link gives false: no provider for the authority, no application info, or an
        // empty package name.
        boolean result = Optional.ofNullable(packageManager.resolveContentProvider(parseUri.getAuthority(), 0))
                .map(providerInfo -> providerInfo.applicationInfo)
                .filter(applicationInfo -> !TextUtils.isEmpty(applicationInfo.packageName))
                .map(applicationInfo -> {
                    // FLAG_SYSTEM is bit 0, so comparing the masked value with 1 tests exactly
                    // that bit.
                    boolean isSystem = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
                    // PERMISSION_GRANTED has the value 0, the same as
                    // PackageManager.SIGNATURE_MATCH. This holds only when the provider's package
                    // is signed like this app.
                    return isSystem || packageManager
                            .checkSignatures(context.getPackageName(), applicationInfo.packageName)
                            == permissionGranted;
                }).orElse(false);

        KitLog.debug(TAG, "result:{} uri:{} cost:{}", result, parseUri, System.currentTimeMillis() - start);
        return result;
    }
}
