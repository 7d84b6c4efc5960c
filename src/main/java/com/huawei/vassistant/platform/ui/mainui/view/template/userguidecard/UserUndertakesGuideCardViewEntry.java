/*
 * Holds one card's parameters: a banner image URL, an identifier sent with the report events, and
 * the suggestion items. The view holder hides the banner only when bannerUrl is null. It adds no
 * item rows when items is null or empty.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.userguidecard;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.List;

/**
 * UserUndertakes Card ViewEntry
 *
 */
public class UserUndertakesGuideCardViewEntry extends ViewEntry {

    public String bannerUrl;

    /**
     * Copied as cardId into both the display report map and the click report map.
     */
    public String cardId;

    /**
     * The list order sets both the row order on screen and the order inside the comma lists of the
     * display report.
     */
    public List<UserUndertakesGuideCardViewItemEntry> items;

    /**
     * @param type viewType
     * @param name viewName
     */
    public UserUndertakesGuideCardViewEntry(int type, String name) {
        super(type, name);
    }

    /**
     * @return bannerUrl
     */
    public String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * @param bannerUrl UserUndertakes Card bannerUrl
     */
    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * @return items
     */
    public List<UserUndertakesGuideCardViewItemEntry> getItems() {
        return items;
    }

    /**
     * @param items UserUndertakes item list
     */
    public void setItems(List<UserUndertakesGuideCardViewItemEntry> items) {
        this.items = items;
    }
}
