/*
 * Extends the UI payload with one card type string that callers set and read; it starts null.
 */
package com.huawei.vassistant.phonebase.bean.myskill;

import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;

/**
 * 我的技能快报卡片
 *
 */
public class DisplayCustomPayload extends UiPayload {
    public String cardType;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
