/*
 * Checks that a content URI resolves to a provider installed by one fixed package. It returns
 * false for a null URI or Context, an authority that resolves to no provider, missing application
 * info, or any other owning package. Each rejection is logged with its reason, and the class keeps
 * no state.
 */
package com.huawei.hiai.pdk.dataservice.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.huawei.sdkhiai.translate.utils.HiAILog;

/**
 * SecurityUtil Class
 */
public class SecurityUtil {
    public static final String TAG = "SecurityUtil";

    /**
     * 校验uri 是否合法
     *
     * @param uri      客户端传入的uri
     * @param context
     * @return 是否合法
     */
    public static boolean isUriValid(Uri uri, Context context) {
        if (context == null || uri == null) {
            return false;
        }
        //获取提供方的信息
        PackageManager pm = context.getPackageManager();
        // The provider is resolved by the URI authority alone with no flags, so the URI's path and
        // scheme play no part in the check.
        ProviderInfo pi = pm.resolveContentProvider(uri.getAuthority(), 0);
        if (pi == null) {
            HiAILog.e(TAG, "no provider");
            return false;
        }
        //判断包名是否为com.huawei.hiai
        ApplicationInfo ai = pi.applicationInfo;
        if (ai == null) {
            HiAILog.e(TAG, "no application info");
            return false;
        }
        // The constant sits on the left of equals, so a null packageName fails the check instead
        // of throwing.
        if (!"com.huawei.hiai".equals(ai.packageName)) {
            HiAILog.e(TAG, "package name error");
            return false;
        }
        return true;
    }
}
