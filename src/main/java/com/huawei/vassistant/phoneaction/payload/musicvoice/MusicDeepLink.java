/*
 * Deep-link target for music: an app package and a URL, where the URL becomes a SongItem's play
 * parameter.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.phonebase.util.AppUtil;

/**
 * Music deep link
 *
 */
public class MusicDeepLink {
    /**
     * 音乐的app包名
     */
    @SerializedName("appPackage")
    public String mAppPackage;

    /**
     * 音乐的url
     */
    @SerializedName("url")
    public String mUrl;

    /**
     * Reads back the AppUtil-mapped name, not the raw value given to setAppPackage.
     */
    public String getAppPackage() {
        return AppUtil.getMappedPackageName(mAppPackage);
    }

    public String getUrl() {
        return mUrl;
    }

    public void setAppPackage(String appPackage) {
        mAppPackage = appPackage;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
