package com.huawei.hiassistantoversea.platform.base.security;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks of components that other apps hand to the assistant (looked up by name through
 * reflection).
 */
public class SecurityComponentUtils {
    private SecurityComponentUtils() {
    }

    /**
     * Whether the uri is a content uri of a provider that a system app serves, such as the HiAI
     * engine's model files.
     *
     * @param uri uri to check
     * @return true for a content uri whose provider belongs to a system app
     */
    public static boolean isValidSysProviderUri(Uri uri) {
        if (uri == null || !"content".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getAuthority())) {
            return false;
        }
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return false;
        }
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
        return provider != null && provider.applicationInfo != null
            && (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
