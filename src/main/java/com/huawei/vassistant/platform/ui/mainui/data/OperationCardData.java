/*
 * Models an operation card, which has an optional image and a list of item entries. getType always
 * reports CARD_TYPE_OPERATION_CARD, whatever was passed to setType.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作类型的卡片数据类<br>
 *
 */
public class OperationCardData extends CardData {
    public CardImage image;

    /**
     * Starts as an empty list with initial capacity 10. setItems replaces the reference, so a null
     * passed there makes getItems return null.
     */
    public List<OperationItemData> items = new ArrayList<>(10);

    public CardImage getImage() {
        return image;
    }

    public List<OperationItemData> getItems() {
        return items;
    }

    @Override
    public String getType() {
        return CardType.CARD_TYPE_OPERATION_CARD.name();
    }

    public void setImage(CardImage image) {
        this.image = image;
    }

    public void setItems(List<OperationItemData> items) {
        this.items = items;
    }
}
