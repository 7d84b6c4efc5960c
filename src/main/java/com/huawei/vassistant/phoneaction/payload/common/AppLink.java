/*
 * Describes one app link as a payload whose fields are bound to JSON keys through Gson's
 * SerializedName, so the JSON names differ from the m-prefixed Java field names.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * AppLink信息BEAN类
 *
 */
public class AppLink extends Payload {
    /**
     * 快应用
     */
    public static final int APPLINK_TYPE_FASTAPP = 1;

    /**
     * Read from the JSON key appLinkType. APPLINK_TYPE_FASTAPP (1) is the only type value declared
     * here, and a link whose type was never set reads as 0.
     */
    @SerializedName("appLinkType")
    public int mAppLinkType;

    @SerializedName("url")
    public String mLinkUrl;

    /**
     * Kept as an int, while minVersion below is a String, so a value that was never set reads 0
     * here but null there.
     */
    @SerializedName("minPlatformVersion")
    public int mMinPlatformVersion;

    @SerializedName("minVersion")
    public String mMinVersion;

    public int getAppLinkType() {
        return mAppLinkType;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public int getMinPlatformVersion() {
        return mMinPlatformVersion;
    }

    public String getMinVersion() {
        return mMinVersion;
    }

    public void setAppLinkType(int appLinkType) {
        mAppLinkType = appLinkType;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        mMinPlatformVersion = minPlatformVersion;
    }

    public void setMinVersion(String minVersion) {
        mMinVersion = minVersion;
    }
}
