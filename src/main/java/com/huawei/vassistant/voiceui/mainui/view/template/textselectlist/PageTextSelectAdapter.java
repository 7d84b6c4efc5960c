/*
 * Reuses the TextSelectList adapter unchanged apart from the template name, so responses built by
 * sendItemResponse carry "TextSelectListScroll" instead of "TextSelectListCard". Each
 * getTemplateName call also writes an error-level log line.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.textselectlist;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.List;
import java.util.Map;

/**
 * 滑动列表TextSelectList
 */
public class PageTextSelectAdapter extends TextSelectListAdapter {
    public PageTextSelectAdapter(ViewEntry entry, List<Map<String, String>> dataList,
        Map<String, String> fields, UiConversationCard.TemplateAttrs templateAttrs) {
        super(entry, dataList, fields, templateAttrs);

    }

    @Override
    public String getTemplateName() {
        VaLog.loge("SrollTextSelectAdapter", "getTemplateName");
        return "TextSelectListScroll";
    }
}
