/*
 * Models one item row inside an operation card, with an icon, a thumbnail and a description text.
 * All of these stay null until set. getType is fixed to CARD_TYPE_OPERATION_CARD_ITEM, so setType
 * does not change the reported type.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

/**
 * 操作类型卡片的子条目数据类<br>
 *
 */
public class OperationItemData extends CardData {
    public CardImage icon;

    public CardImage thumbnail;

    public String description;

    public void setIcon(CardImage icon) {
        this.icon = icon;
    }

    public CardImage getIcon() {
        return icon;
    }

    public CardImage getThumbnail() {
        return thumbnail;
    }

    @Override
    public String getType() {
        return CardType.CARD_TYPE_OPERATION_CARD_ITEM.name();
    }

    public String getDescription() {
        return description;
    }

    public void setThumbnail(CardImage thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
