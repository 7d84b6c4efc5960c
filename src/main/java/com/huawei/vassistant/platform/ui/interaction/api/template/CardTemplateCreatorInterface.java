/*
 * Contract for one card template: implementations give a name and a numeric id and create the view
 * holder. Default methods build the ViewEntry for a card and pull out its cardParams object. The
 * template id also serves as the entry's RecyclerView view type.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;

import java.util.Optional;

/**
 * 卡片创建接口
 *
 */
public interface CardTemplateCreatorInterface {
    /**
     * 获取模板名称
     *
     * @return 模板名称
     */
    String getTemplateName();

    /**
     * 获取模板ID
     *
     * @return 模板ID
     */
    int getTemplateId();

    /**
     * 创建viewHolder
     *
     * @param context context
     * @param viewGroup viewGroup
     * @return BaseViewHolder
     */
    BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup);

    /**
     * 创建视图数据类
     *
     * @param card UiConversationCard
     * @return ViewEntry
     */
    default ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // The entry gets only the id, name and card; cardTitleId, height and flags keep their
        // defaults. ViewEntry's state reports therefore need cardTitleId to be set elsewhere.
        ViewEntry viewEntry = new ViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(card);
        return viewEntry;
    }

    /**
     * 从 uiConversationCard获取JsonObject
     *
     * @param card UiConversationCard
     * @return JsonObject
     */
    default JsonObject getCardParams(UiConversationCard card) {
        // Any step that yields null ends the chain with null: no card, no template data, no
        // cardInfo value, unparsable JSON, or no cardParams. Example: cardInfo text holding an
        // object under cardParams returns that inner object.
        return Optional.ofNullable(card)
                .map(UiConversationCard::getTemplateData)
                .map(templateData -> templateData.getValue("cardInfo"))
                .flatMap(cardData -> Optional.ofNullable(GsonUtils.fromJsonString(cardData, JsonObject.class)))
                .map(jsonObject -> JsonUtil.getJsonObject(jsonObject, "cardParams"))
                .orElse(null);
    }
}
