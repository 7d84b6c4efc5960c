package com.huawei.vassistant.phoneaction.music.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.phonebase.util.AppUtil;

public class AppInfo {
    /**
     * Gson reads and writes these fields under the JSON keys "appName" and "appPackage".
     */
    @SerializedName("appName")
    public String mAppName;
    @SerializedName("appPackage")
    public String mAppPackage;

    /**
     * get app name
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * get app package name
     */
    public String getAppPackage() {
        // Returns the mapped package name, not the stored one; setAppPackage keeps the raw name as
        // given.
        return AppUtil.getMappedPackageName(mAppPackage);
    }

    /**
     * set App name
     *
     * @param appName AppName
     */
    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    /**
     * set App Package
     *
     * @param appPackage PackageName
     */
    public void setAppPackage(String appPackage) {
        this.mAppPackage = appPackage;
    }
}
