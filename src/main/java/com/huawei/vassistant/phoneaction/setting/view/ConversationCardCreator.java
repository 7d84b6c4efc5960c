/*
 * Fills a DisplayCardBuilder with a one-row SwitchListCard for the continue-dialog setting.
 * Strings come from the locale context, and the caller's flag sets the switch to on or off.
 */
package com.huawei.vassistant.phoneaction.setting.view;

import android.content.Context;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.Map;

public class ConversationCardCreator {
    /**
     * Context taken from VassistantConfig when the creator is constructed; every card string below
     * is read from it.
     */
    public Context context = VassistantConfig.getLocaleContext();

    public void buildSwitchCard(DisplayCardBuilder builder, boolean isOpen) {
        // The row map holds the title and the switch state, and the withField calls bind view ids
        // textView2 and switchbutton to those keys.
        Map<String, String> dataMap = new ArrayMap<>(3);
        dataMap.put("title", context.getString(R.string.continue_dialog_switch_title));
        dataMap.put("switch", isOpen ? "on" : "off");
        JsonObject buttonTitleJson = new JsonObject();
        buttonTitleJson.addProperty("withSettings", context.getString(R.string.more_items));
        // The more-items label is passed twice: inside a JSON object under card_title_more and as
        // a plain card_title_more field. build() ends the chain, after every other setting is
        // applied.
        builder.withKeyValue("card_title_more", buttonTitleJson.toString())
                .withField("card_title_more", context.getString(R.string.more_items))
                .withTemplateName("SwitchListCard").withCardTitle(context.getString(R.string.skill_setting_title))
                .withCardTitleId("switchsetting").withCardTitleImg("icon_settings")
                .withKeyValue("title", context.getString(R.string.continue_dialog_switch_title))
                .withField("textView2", "title").withField("switchbutton", "switch")
                .addDataItem(dataMap).withNeedShowIndex(false).build();
    }
}
