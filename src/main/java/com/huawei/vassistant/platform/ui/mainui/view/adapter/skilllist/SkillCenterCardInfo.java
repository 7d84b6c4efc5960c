/*
 * Plain data holder for one card in a skill list, made of an id, an int type, a title and a
 * description, each stored and returned unchanged with no validation. The fields are public, so
 * the setters are not the only way to change them.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.skilllist;

public class SkillCenterCardInfo {

    public String cardId;

    public int cardType;

    public String cardTitle;

    public String cardDescription;

    public int getCardType() {
        return this.cardType;
    }

    public String getCardTitle() {
        return this.cardTitle;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardId() {
        return this.cardId;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
    }

    public String getCardDescription() {
        return this.cardDescription;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }
}
