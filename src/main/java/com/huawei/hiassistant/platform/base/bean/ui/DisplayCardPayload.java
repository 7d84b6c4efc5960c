/*
 * UI payload that carries one conversation card, alongside the intent, target and content
 * inherited from UiPayload.
 */
package com.huawei.hiassistant.platform.base.bean.ui;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;

/**
 * DisplayCardPayload class.
 *
 */
public class DisplayCardPayload extends UiPayload {
    public UiConversationCard card;

    public UiConversationCard getCard() {
        return card;
    }

    public void setCard(UiConversationCard card) {
        this.card = card;
    }
}
