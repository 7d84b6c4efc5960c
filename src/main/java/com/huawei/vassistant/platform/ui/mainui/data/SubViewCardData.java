/*
 * Marks a top-level page card; its type is fixed to CARD_TYPE_SUBVIEW_CONTAINER.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

/**
 * 顶层页面卡片数据类<br>
 *
 */
public class SubViewCardData extends CardData {

    @Override
    public String getType() {
        return CardType.CARD_TYPE_SUBVIEW_CONTAINER.name();
    }
}
