/*
 * Describes one conversation card in a chat record: the UiConversationCard, its name and a numeric
 * type, exposed through plain getters and setters; ChatRecord serializes lists of these into its
 * content.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.entity;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;

public class ChatRecordInfo {
    public UiConversationCard card;
    public String cardName;
    public int cardType;

    public UiConversationCard getCard() {
        return card;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCard(UiConversationCard card) {
        this.card = card;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
