/*
 * Reads the template data from the conversation card held by a view entry. It returns null when
 * either the entry or its card is null, so callers must null-check the result.
 */
package com.huawei.vassistant.platform.ui.common.util;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * viewEntry工具类
 *
 */
public class ViewEntryUtil {
    /**
     * 从viewEntry中获取TemplateData
     *
     * @param viewEntry viewEntry
     * @return template数据
     */
    public static UiConversationCard.TemplateData getTemplateData(ViewEntry viewEntry) {
        if (null == viewEntry) {
            return null;
        }
        UiConversationCard uiConversationCard = viewEntry.getCard();
        if (null == uiConversationCard) {
            return null;
        }
        return uiConversationCard.getTemplateData();
    }
}
