/*
 * Turns a conversation card into a CommandViewEntry and supplies the holder that renders it, under
 * template name COMMAND and id 121. createTemplateViewEntry takes the JSON string under key
 * cardData in the first data map and parses it as SceneData. It then parses each JSON item into a
 * CommandContent, dropping null items and items that fail to parse. If any step finds nothing, it
 * returns the bare entry with only its view type and tag set.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.command;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.SceneData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CommandContent;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * template creator
 *
 */
public class CommandTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        CommandViewEntry viewEntry = new CommandViewEntry(getTemplateId(), getTemplateName());
        List<Map<String, String>> dataList = card.getTemplateData().getDataList();
        if (dataList.isEmpty()) {
            return viewEntry;
        }
        // Only the first data map is read; any later maps are ignored.
        String cardData= dataList.get(0).get("cardData");
        SceneData sceneData = GsonUtils.fromJsonString(cardData, SceneData.class);
        if (sceneData == null) {
            return viewEntry;
        }
        List<JsonObject> jsonObjects = sceneData.getJsonItems();
        if (jsonObjects == null || jsonObjects.size() == 0) {
            return viewEntry;
        }
        List<CommandContent> commandContents = new ArrayList<>();
        // Skipped items keep the order of the rest. For example, three items where the second
        // fails to parse give a two-element list holding the first and third.
        for (JsonObject jsonObject : jsonObjects) {
            if (jsonObject != null) {
                CommandContent commandContent = GsonUtils.fromJsonString(jsonObject.toString(), CommandContent.class);
                if (commandContent != null) {
                    commandContents.add(commandContent);
                }
            }
        }
        // The animate status, card, column name and list are set only on this path, so the early
        // returns above leave all four unset. The list may still be empty if every item failed to
        // parse.
        viewEntry.getAnimateStatusInfo().setAnimateStatus(2);
        viewEntry.setCard(card);
        viewEntry.setColumnName(sceneData.getSceneName());
        viewEntry.setContentList(commandContents);
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        View view = VoiceUiUtil.createEmuiInflater(context).inflate(R.layout.main_page_command_layout,
                parent,
                false);
        return new CommandViewHolder(view, context);
    }

    @Override
    public String getTemplateName() {
        return "COMMAND";
    }

    @Override
    public int getTemplateId() {
        return 121;
    }
}
