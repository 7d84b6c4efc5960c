package com.huawei.ids.pdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ids.pdk.IdsContext;

/**
 * provide the environment info for ids
 *
 */
public class EnvironmentUtil {
    /**
     * Process-wide holders set by callers. The getters return null until they are set.
     */
    public static IdsContext sIdsContext;

    public static Context sAppContext;

    public static Context sProviderContext;

    public static IdsContext getIdsContext() {
        return sIdsContext;
    }

    public static void setIdsContext(IdsContext sIdsContext) {
        EnvironmentUtil.sIdsContext = sIdsContext;
    }

    public static Context getProviderContext() {
        return sProviderContext;
    }

    public static void setProviderContext(Context providerContext) {
        EnvironmentUtil.sProviderContext = providerContext;
    }

    /**
     * Falls back to the provider context when no app context was set.
     */
    public static Context getAppContext() {
        if (sAppContext != null) {
            return sAppContext;
        }
        return getProviderContext();
    }

    public static void setAppContext(Context appContext) {
        EnvironmentUtil.sAppContext = appContext;
    }

    /**
     * get the package name of current client app
     *
     * @return pacakge name of current client app, empty string return if operation failed
     */
    public static String getAppPackageName() {
        // Order: app context, provider context, then the name from the IDS context. Returns an
        // empty string if none gives one.
        if (sAppContext != null) {
            return sAppContext.getPackageName();
        }

        if (sProviderContext != null) {
            return sProviderContext.getPackageName();
        }

        if (sIdsContext != null) {
            String name = sIdsContext.getAppName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return CommonConstants.EMPTY_STRING;
    }

    /**
     * get the version name of current client app
     *
     * @return version name of current client app, empty string return if operation failed
     */
    public static String getAppVersionName() {
        // The first context that is set decides. An empty result from the app context is returned
        // without trying the others.
        if (sAppContext != null) {
            return AppUtil.getVersionName(sAppContext);
        }

        if (sProviderContext != null) {
            return AppUtil.getVersionName(sProviderContext);
        }

        if (sIdsContext != null) {
            String version = sIdsContext.getAppVersion();
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        }

        return CommonConstants.EMPTY_STRING;
    }
}
