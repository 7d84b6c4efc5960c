/*
 * Gson model for one scene item in the card JSON. SceneTemplateCreator reads only its command list
 * and joins it with the lists of the other items.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.scene.data;

import androidx.annotation.Keep;

import com.huawei.vassistant.platform.ui.mainui.model.bean.ClickAction;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CommandContent;

import java.util.List;

/**
 * scene content
 */
@Keep
public class SceneContent {
    public String title;
    public String subTitle;
    public ClickAction clickAction;
    /**
     * Null when the item JSON has no command list, and such an item adds nothing to the scene.
     */
    public List<CommandContent> commandList;

    public ClickAction getClickAction() {
        return clickAction;
    }

    public List<CommandContent> getCommandList() {
        return commandList;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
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
}
