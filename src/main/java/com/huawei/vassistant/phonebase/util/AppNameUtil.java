/*
 * Looks up an app's display label from its package name through PackageUtil, using
 * VassistantConfig's locale context, and logs the package and result before returning the label.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 应用名获取
 *
 */
public class AppNameUtil {
    private static final String TAG = "AppNameUtil";

    /**
     * 根据包名获取应用名称
     *
     * @param packageName 包名
     * @return 应用名称
     */
    public static String getAppName(String packageName) {
        String appName = PackageUtil.getApplicationName(VassistantConfig.getLocaleContext(), packageName);
        VaLog.i(TAG, "getCurrentPackageName oversea: {}, appName: {}", packageName, appName);
        return appName;
    }

}
