/*
 * A COMMAND content entry: one command text with a description, icons and an optional button. It
 * converts either into a single UI item or into a card holding one item. CardSet maps COMMAND to
 * this class, and CardContent keeps lists of it, converting each through getOperationItemData.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;
import com.huawei.vassistant.platform.ui.mainui.data.OperationItemData;

import java.util.ArrayList;
import java.util.List;

public class CommandContent extends Content {
    public String commandKey;

    public String commandValue;

    public String desc;

    public Image cornerIcon;

    public Image icon;

    public ButtonLink buttonLink;

    @Override
    public String getContentType() {
        return "COMMAND";
    }

    public ButtonLink getButtonLink() {
        return buttonLink;
    }

    public String getCommandKey() {
        return commandKey;
    }

    /**
     * Returns a new single-element list holding this entry, so a lone command is handled like a
     * card with one command.
     */
    @Override
    public List<CommandContent> getCommandList() {
        List<CommandContent> commandContents = new ArrayList<>(1);
        commandContents.add(this);
        return commandContents;
    }

    public String getCommandValue() {
        return commandValue;
    }

    public Image getCornerIcon() {
        return cornerIcon;
    }

    public String getDesc() {
        return desc;
    }

    public Image getIcon() {
        return icon;
    }

    /**
     * Builds a card with no title or image and exactly one item, taken from getOperationItemData.
     */
    @Override
    public OperationCardData getOperationCardData() {
        OperationCardData operationCardData = new OperationCardData();
        List<OperationItemData> list = new ArrayList<>(1);
        list.add(getOperationItemData());
        operationCardData.setItems(list);
        return operationCardData;
    }

    /**
     * commandValue becomes the item title, desc the subtitle, icon the icon, cornerIcon the
     * thumbnail and the button's name the description. A null image or button leaves that field
     * unset. For example, commandValue "Set alarm" with a REAL_SCENE icon gives the title "Set
     * alarm" and a visible icon.
     */
    public OperationItemData getOperationItemData() {
        OperationItemData operationItemData = new OperationItemData();
        operationItemData.setCardTitle(getCommandValue());
        operationItemData.setSubTitle(getDesc());
        if (icon != null) {
            operationItemData.setIcon(icon.getCardImage());
        }
        if (cornerIcon != null) {
            operationItemData.setThumbnail(cornerIcon.getCardImage());
        }
        if (buttonLink != null) {
            operationItemData.setDescription(buttonLink.getName());
        }
        return operationItemData;
    }

    public void setButtonLink(ButtonLink buttonLink) {
        this.buttonLink = buttonLink;
    }

    public void setCommandKey(String commandKey) {
        this.commandKey = commandKey;
    }

    public void setCommandValue(String commandValue) {
        this.commandValue = commandValue;
    }

    public void setCornerIcon(Image cornerIcon) {
        this.cornerIcon = cornerIcon;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }
}
