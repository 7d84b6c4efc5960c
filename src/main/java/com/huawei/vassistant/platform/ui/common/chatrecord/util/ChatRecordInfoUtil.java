/*
 * Turns stored chat record JSON into lists of ChatRecordInfo, reading both the current format and
 * an older one. parseChatRecordInfos first reads the value as the current format. When the first
 * item has no card, it reads the same text again as old items and hands them to
 * convertOldRecordInfos, which rebuilds human and robot text cards through
 * createUiConversationCard. Both parse paths use the Gson instance from ChatRecordManager.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.util;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.chatrecord.ChatRecordManager;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecordInfo;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecordInfoOld;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录转化工具类
 *
 */
public class ChatRecordInfoUtil {

    /**
     * Generic list types for Gson, captured with TypeToken because a List loses its element type
     * at runtime.
     */
    public static final Type chatRecordInfoType = new TypeToken<List<ChatRecordInfo>>(){}.getType();
    public static final Type oldChatRecordInfoType = new TypeToken<List<ChatRecordInfoOld>>(){}.getType();

    /**
     * json转聊天列表
     *
     * @param value value
     * @return 列表
     */
    public static List<ChatRecordInfo> parseChatRecordInfos(String value) {
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        }
        try {
            List<ChatRecordInfo> chatRecordInfos = ChatRecordManager.getChatRecordGson().fromJson(value,
                    chatRecordInfoType);

            // Only the first item is checked: a null card there means the whole value is read
            // again as old-format items. A null list from Gson skips this check and is returned as
            // is.
            if (chatRecordInfos != null && !chatRecordInfos.isEmpty()) {
                if (chatRecordInfos.get(0).getCard() == null) {
                    VaLog.info("ChatRecordInfoUtil", "adapter to old chatRecordInfo");
                    chatRecordInfos = convertOldRecordInfos(
                            ChatRecordManager.getChatRecordGson().fromJson(value, oldChatRecordInfoType));
                }
            }

            return chatRecordInfos;
        } catch (JsonSyntaxException e) {
            // Malformed JSON yields an empty list instead of an exception reaching the caller.
            VaLog.error("ChatRecordInfoUtil", "getChatRecordInfoList gson from json error");
            return new ArrayList<>();
        }
    }

    /**
     * convertOldRecordInfos
     *
     * @param oldItems oldItems
     * @return List<ChatRecordInfo>
     */
    public static List<ChatRecordInfo> convertOldRecordInfos(List<ChatRecordInfoOld> oldItems) {
        if (oldItems == null || oldItems.isEmpty()) {
            VaLog.warn("ChatRecordInfoUtil", "convertOldRecordInfo oldItems is null or empty!");
            return new ArrayList<>();
        }
        List<ChatRecordInfo> chatRecordInfos = new ArrayList<>();

        // Old type 0 becomes a human card (card type 1, HumanMsgCard) and old type 1 becomes a
        // robot card (card type 2, RobotMsgCard), each with the old info as its text. Any other
        // type is logged and left out, so the result can be shorter than the input.
        for (ChatRecordInfoOld oldItem : oldItems) {
            ChatRecordInfo chatRecordInfo = null;
            String info = oldItem.getInfo();
            int type = oldItem.getInfoType();
            switch (type) {
                case 0:
                    chatRecordInfo = new ChatRecordInfo();
                    chatRecordInfo.setCardType(1);
                    chatRecordInfo.setCardName("HumanMsgCard");
                    chatRecordInfo.setCard(createUiConversationCard("HumanMsgCard", info));
                    break;
                case 1:
                    chatRecordInfo = new ChatRecordInfo();
                    chatRecordInfo.setCardType(2);
                    chatRecordInfo.setCardName("RobotMsgCard");
                    chatRecordInfo.setCard(createUiConversationCard("RobotMsgCard", info));
                    break;
                default:
                    VaLog.warn("ChatRecordInfoUtil", "convertOldRecordInfo unsupported type: " + type);
                    break;
            }
            if (chatRecordInfo != null) {
                chatRecordInfos.add(chatRecordInfo);
            }
        }
        return chatRecordInfos;
    }

    /**
     * Builds a card with only a template name and text data; no id is set here, unlike human cards
     * recorded live.
     */
    public static UiConversationCard createUiConversationCard(String templateName, String text) {
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName(templateName);

        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setText(text);

        card.setTemplateData(templateData);
        return card;
    }
}
