/*
 * Holds three size variants of a card background image, filled from JSON. Only the small variant
 * reaches the UI model, through getCardImage.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import com.huawei.vassistant.platform.ui.mainui.data.CardImage;

public class BackgroundImage {
    public Image large;

    public Image medium;

    public Image small;

    /**
     * Returns the small image's CardImage. When small is null, a new empty CardImage is returned
     * instead of null, even if large or medium are set.
     */
    public CardImage getCardImage() {
        if (small != null) {
            return small.getCardImage();
        }
        return new CardImage();
    }

    public Image getLarge() {
        return large;
    }

    public Image getMedium() {
        return medium;
    }

    public Image getSmall() {
        return small;
    }

    public void setLarge(Image large) {
        this.large = large;
    }

    public void setMedium(Image medium) {
        this.medium = medium;
    }

    public void setSmall(Image small) {
        this.small = small;
    }
}
