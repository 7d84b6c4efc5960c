package com.huawei.vassistant.platform.ui.mainui.data;

/**
 * 卡片的类型枚举<br>
 *
 */
public enum CardType {
    /**
     * 顶层页面的卡片类型
     */
    CARD_TYPE_SUBVIEW_CONTAINER,
    /**
     * 页面的子列表卡片类型
     */
    CARD_TYPE_SUBLIST_CONTAINER,

    /**
     * 带有子条目操作的卡片类型
     */
    CARD_TYPE_OPERATION_CARD,

    /**
     * 操作卡片的子条目卡片类型
     */
    CARD_TYPE_OPERATION_CARD_ITEM,

    /**
     * 卡片详情页的卡片类型
     */
    CARD_TYPE_OPERATION_CARD_DETAIL
}
