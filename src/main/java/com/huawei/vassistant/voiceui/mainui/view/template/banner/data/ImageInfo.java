/*
 * Describes one banner image by its type, URL, and layout string. Only the URL is read here:
 * BannerUtil returns it unchanged, even when null, and the adapters pass it to GlideUtils.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.banner.data;

import androidx.annotation.Keep;

@Keep
public class ImageInfo {
    public String getImageLayout() {
        return imageLayout;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setImageLayout(String imageLayout) {
        this.imageLayout = imageLayout;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String type;
    public String url;

    public String imageLayout;
}
