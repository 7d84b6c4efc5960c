/*
 * Models a card detail page: an optional header image plus a list of sub-list cards, each of which
 * holds operation cards. getType is fixed to CARD_TYPE_OPERATION_CARD_DETAIL.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片详情页的数据类<br>
 *
 */
public class PageDetailCardData extends CardData {
    public CardImage image;

    /**
     * Empty by default. setSubLists swaps the reference and accepts null.
     */
    public List<SubListCardData> subLists = new ArrayList<>(10);

    public CardImage getImage() {
        return image;
    }

    public List<SubListCardData> getSubLists() {
        return subLists;
    }

    @Override
    public String getType() {
        return CardType.CARD_TYPE_OPERATION_CARD_DETAIL.name();
    }

    public void setImage(CardImage image) {
        this.image = image;
    }

    public void setSubLists(List<SubListCardData> subLists) {
        this.subLists = subLists;
    }
}
