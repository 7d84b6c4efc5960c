/*
 * A button's label together with its ClickAction. CommandContent reads only the name, which
 * becomes the description of a UI item.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

public class ButtonLink {
    public ClickAction clickAction;

    public String name;

    public ClickAction getClickAction() {
        return clickAction;
    }

    public String getName() {
        return name;
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    public void setName(String name) {
        this.name = name;
    }
}
