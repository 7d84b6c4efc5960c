/*
 * Carries the scene name and the flat command list that SceneTemplateCreator builds and that
 * SceneViewHolder hands to SceneAdapter. @Keep protects the class from removal or renaming by code
 * shrinking.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.scene;

import androidx.annotation.Keep;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CommandContent;

import java.util.List;

/**
 * scene card view entry
 */
@Keep
public class SceneViewEntry extends ViewEntry {
    public String columnName;

    /**
     * Passed to SceneAdapter as the same list object.
     */
    public List<CommandContent> contentList;

    public SceneViewEntry(int viewType, String templateName) {
        super(viewType, templateName);
    }

    public String getColumnName() {
        return this.columnName;
    }

    public List<CommandContent> getContentList() {
        return this.contentList;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setContentList(List<CommandContent> contentList) {
        this.contentList = contentList;
    }
}
