/*
 * A SCENE content entry: a titled card with an optional background and a list of command entries.
 * getOperationCardData turns it into an OperationCardData for the UI by copying the title,
 * subtitle and small background image, then converting each command into an item. CardSet maps the
 * type string SCENE to this class, and getContentType returns that same key.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;
import com.huawei.vassistant.platform.ui.mainui.data.OperationItemData;

import java.util.ArrayList;
import java.util.List;

public class CardContent extends Content {
    public String title;

    public String subTitle;

    public BackgroundImage backgroundImage;

    public ClickAction clickAction;

    public List<CommandContent> commandList;

    public BackgroundImage getBackgroundImage() {
        return backgroundImage;
    }

    public ClickAction getClickAction() {
        return clickAction;
    }

    /**
     * Null-safe: a missing commandList yields a fresh empty list, so callers can iterate without
     * checks; anything added to that returned list is not kept.
     */
    @Override
    public List<CommandContent> getCommandList() {
        if (commandList == null) {
            return new ArrayList<>(0);
        }
        return commandList;
    }

    @Override
    public OperationCardData getOperationCardData() {
        OperationCardData operationCardData = new OperationCardData();
        operationCardData.setCardTitle(getTitle());
        operationCardData.setSubTitle(getSubTitle());
        // The image stays unset when there is no background; a background without a small image
        // still sets an empty CardImage.
        if (backgroundImage != null) {
            operationCardData.setImage(backgroundImage.getCardImage());
        }
        // One item per command, in list order; an absent command list produces an empty items list
        // rather than null.
        List<OperationItemData> list = new ArrayList<>(getCommandList().size());
        getCommandList().forEach(commandData -> list.add(commandData.getOperationItemData()));
        operationCardData.setItems(list);
        return operationCardData;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setBackgroundImage(BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    public void setCommandList(List<CommandContent> commandList) {
        this.commandList = commandList;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Must match the SCENE key in CardSet.jsonToBeanMap, which picks this class when parsing.
     */
    @Override
    public String getContentType() {
        return "SCENE";
    }
}
