/*
 * Holds the fields shared by every card model: a title, a subtitle and a type string. Each shown
 * subclass except SceneData overrides getType with a fixed CardType constant name. For those
 * subclasses, setType has no effect on what getType returns.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

/**
 * 卡片的数据基类
 *
 */
public abstract class CardData {
    public String cardTitle;

    public String subTitle;

    public String type;

    public String getCardTitle() {
        return cardTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getType() {
        return type;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setType(String type) {
        this.type = type;
    }
}
