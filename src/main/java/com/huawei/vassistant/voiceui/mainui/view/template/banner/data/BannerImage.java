/*
 * Wraps the small variant of a banner image, which BannerUtil.getImageUrl reads for display.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.banner.data;

import androidx.annotation.Keep;

@Keep
public class BannerImage {
    public ImageInfo small;

    public ImageInfo getSmall() {
        return small;
    }

    public void setSmall(ImageInfo small) {
        this.small = small;
    }
}
