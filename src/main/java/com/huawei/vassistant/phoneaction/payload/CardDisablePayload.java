package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of a card that the UI disables: the hash code of the manager that made the card.
 */
public class CardDisablePayload extends Payload {
    /**
     * hash code of the card's music manager
     */
    public String hashCode;

    public String getHashCode() {
        return hashCode;
    }
}
