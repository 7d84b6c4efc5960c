/*
 * Describes an app by uid, label, package, activity and an optional metadata switch key, and
 * decides whether it can be used. isAvailable checks in order: a non-empty package name, that the
 * package is available, and, only when metaDataKey is set, that the app is enabled and declares
 * that key as true in its application metadata.
 */
package com.huawei.vassistant.voiceui.setting;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Smart package info
 *
 */
public class SmartPackageInfo {
    private static final String TAG = "SmartPackageInfo";

    public int uid;

    public String label;

    public String packageName;

    public String activityName;

    /**
     * Empty or null means the package needs no metadata switch to count as available.
     */
    public String metaDataKey;

    /**
     * SmartPackageInfo构造函数
     *
     * @param uid uid
     * @param label label
     * @param packageName packageName
     * @param activityName activityName
     * @param metaDataKey metaDataKey
     */
    public SmartPackageInfo(int uid, String label, String packageName, String activityName, String metaDataKey) {
        this.uid = uid;
        this.label = label;
        this.packageName = packageName;
        this.activityName = activityName;
        this.metaDataKey = metaDataKey;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * 判断当前package是否可用
     *
     * @return 是否可用
     */
    public boolean isAvailable() {
        // Empty or null package names are never available.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // packageName不可用 直接返回false
        if (!PackageUtil.isPackageAvailable(packageName, false)) {
            return false;
        }

        // 无metaDataKey 认为是不要求开关可用的package
        if (!TextUtils.isEmpty(metaDataKey)) {
            Context appContext = AppConfig.getAppContext();
            PackageManager packageManager = appContext.getPackageManager();
            try {
                ApplicationInfo appInfo = packageManager
                        .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;
                // Bundle.getBoolean gives false for a missing key, so an absent key counts as off.
                // Example: key set, metadata value true but the app disabled, gives false.
                if (metaData != null && metaData.getBoolean(metaDataKey) && appInfo.enabled) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                VaLog.logIfEnabled(TAG, "no packageInfo");
                // If the info lookup fails after the availability check, the package does not count
                // as available.
            }
            return false;
        } else {
            return true;
        }
    }
}
