/*
 * Carries data from the command template creator to its view holder: the scene name shown as the
 * row title and the parsed command items for the horizontal list. Both fields stay null until the
 * creator sets them, which it does only after the scene data and its items were found.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.command;

import androidx.annotation.Keep;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CommandContent;

import java.util.List;

/**
 * CommandViewEntry
 *
 */
@Keep
public class CommandViewEntry extends ViewEntry {
    public String columnName;

    /**
     * Passed by reference to a new adapter on every bind, which keeps it without copying.
     */
    public List<CommandContent> contentList;

    /**
     * CommandViewEntry
     *
     * @param viewType viewType
     * @param tag       tag
     */
    public CommandViewEntry(int viewType, String tag) {
        super(viewType, tag);
    }

    public String getColumnName() {
        return columnName;
    }

    public List<CommandContent> getContentList() {
        return contentList;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setContentList(List<CommandContent> contentList) {
        this.contentList = contentList;
    }
}
