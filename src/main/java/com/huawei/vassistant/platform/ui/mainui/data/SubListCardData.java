/*
 * Models a sub-list card that groups operation cards. getType always reports
 * CARD_TYPE_SUBLIST_CONTAINER.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 子列表类型的卡片数据类<br>
 *
 */
public class SubListCardData extends CardData {
    /**
     * Empty list by default. setCards replaces the reference.
     */
    public List<OperationCardData> cards = new ArrayList<>(10);

    public List<OperationCardData> getCards() {
        return cards;
    }

    @Override
    public String getType() {
        return CardType.CARD_TYPE_SUBLIST_CONTAINER.name();
    }

    public void setCards(List<OperationCardData> cards) {
        this.cards = cards;
    }
}
