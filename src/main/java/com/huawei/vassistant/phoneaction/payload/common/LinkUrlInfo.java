/*
 * Holds a link type and a link URL bound to the JSON keys appLinkType and linkUrl.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;

/**
 * link url的类
 *
 */
public class LinkUrlInfo {
    /**
     * appLinkType
     */
    @SerializedName("appLinkType")
    public String appLinkType;

    /**
     * linkUrl
     */
    @SerializedName("linkUrl")
    public String linkUrl;

    /**
     * A String here, while AppLink reads the same JSON key appLinkType into an int.
     */
    public String getAppLinkType() {
        return appLinkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setAppLinkType(String appLinkType) {
        this.appLinkType = appLinkType;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
