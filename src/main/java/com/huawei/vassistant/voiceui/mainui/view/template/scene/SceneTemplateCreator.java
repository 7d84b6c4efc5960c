/*
 * Turns a scene conversation card into a SceneViewEntry and supplies the SceneViewHolder that
 * shows it, under template id 122 and the name SCENE. The cardData string of the first data map is
 * parsed as SceneData. Each of its JSON items is then parsed again as SceneContent, and their
 * command lists are joined in item order into one flat list. Whenever data is missing or cannot be
 * parsed, the entry is returned with no card, title or list.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.scene;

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
import com.huawei.vassistant.voiceui.mainui.view.template.scene.data.SceneContent;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 场景模板，模板创建类
 */
public class SceneTemplateCreator implements CardTemplateCreatorInterface {
    private static final int SCENE_TEMPLATE_ID = 122;
    private static final String SCENE_TEMPLATE = "SCENE";

    /**
     * create interactive card viewEntry
     *
     * @param card conversation card
     * @return ViewEntry
     */
    @Override
    public ViewEntry createTemplateViewEntry(final UiConversationCard card) {
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        // Created first so that each early return below still hands back an entry.
        SceneViewEntry sceneViewEntry = new SceneViewEntry(getTemplateId(), getTemplateName());
        List<Map<String, String>> dataList = templateData.getDataList();
        if (dataList.isEmpty()) {
            return sceneViewEntry;
        }
        // Only the first data map is read.
        String cardData = dataList.get(0).get("cardData");
        SceneData sceneData = GsonUtils.fromJsonString(cardData, SceneData.class);
        if (sceneData == null) {
            return sceneViewEntry;
        }
        List<JsonObject> jsonItems = sceneData.getJsonItems();
        if (jsonItems == null || jsonItems.size() == 0) {
            return sceneViewEntry;
        }

        List<CommandContent> commandList = new ArrayList<>();
        for (JsonObject item : jsonItems) {
            if (item == null) {
                continue;
            }
            // Each item is turned back into a JSON string so Gson can map it onto SceneContent.
            // Items that fail to parse or have no command list are skipped, and the loop goes on
            // with the rest of the card.
            SceneContent sceneContent = GsonUtils.fromJsonString(item.toString(), SceneContent.class);
            if (sceneContent == null || sceneContent.getCommandList() == null) {
                continue;
            }
            commandList.addAll(sceneContent.getCommandList());
        }

        sceneViewEntry.getAnimateStatusInfo().setAnimateStatus(2);
        // The card is attached only on this path, so an entry from an early return has no card.
        sceneViewEntry.setCard(card);
        sceneViewEntry.setColumnName(sceneData.getSceneName());
        sceneViewEntry.setContentList(commandList);
        return sceneViewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        View view = VoiceUiUtil.createEmuiInflater(context).inflate(R.layout.main_page_scene_layout, parent, false);
        return new SceneViewHolder(view, context);
    }

    @Override
    public int getTemplateId() {
        return SCENE_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return SCENE_TEMPLATE;
    }
}
