/*
 * Reports custom tab support as unavailable for every app: isSupportCustomTab logs an error and
 * returns false whatever package or activity is passed.
 */
package com.huawei.vassistant.phoneaction.util;

import com.huawei.vassistant.base.util.VaLog;

public class CustomTabUtils {
    private static final String TAG = "CustomTabUtils";

    /**
     * 支持具体app的customtab返回true
     *
     * @param packageName 包名
     * @param className activity
     *
     * @return 是否支持openPageByCustomTab
     */
    public static boolean isSupportCustomTab(String packageName, String className) {
        VaLog.logError(TAG, "Not support CustomTab");
        return false;
    }
}
