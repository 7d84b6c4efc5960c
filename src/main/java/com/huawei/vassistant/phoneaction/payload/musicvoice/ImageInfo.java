/*
 * Single image reference holding only a URL, read from the JSON key url.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;

/**
 * Image info
 *
 */
public class ImageInfo {
    @SerializedName("url")
    public String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
