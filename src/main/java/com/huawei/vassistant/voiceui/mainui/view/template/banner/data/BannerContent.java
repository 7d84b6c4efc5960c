/*
 * Holds one banner: its name, content id, image set, and the service link a click may open. @Keep
 * stops code shrinking from removing or renaming the class and its members, which keeps the field
 * names intact.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.banner.data;

import androidx.annotation.Keep;

@Keep
public class BannerContent {
    /**
     * May be null. BannerUtil.getImageUrl then returns an empty string instead of failing.
     */
    public BannerImage bannerImage;

    public String bannerName;

    public BannerImage getBannerImage() {
        return bannerImage;
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getContentId() {
        return contentId;
    }

    public ServiceLink getServiceLink() {
        return serviceLink;
    }

    public void setBannerImage(BannerImage bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setServiceLink(ServiceLink serviceLink) {
        this.serviceLink = serviceLink;
    }

    public String contentId;
    public ServiceLink serviceLink;
}
