/*
 * Holds a quick app's URL and minimum version requirements as a payload. Unlike AppLink, its
 * fields carry no SerializedName annotations, so any Gson mapping uses the field names as they
 * stand.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 快应用参数
 *
 */
public class QuickAppInfo extends Payload {
    /**
     * minPlatformVersion is an int and minVersion a String, so unset values read as 0 and null
     * respectively.
     */
    public int minPlatformVersion;
    public String minVersion;
    public String url;

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
