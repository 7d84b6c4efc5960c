/*
 * Holds one chat record row: an id, a date string, a new or old state and content, plus a list of
 * ChatRecordInfo cards. When the list has items, getContent serializes it to JSON with
 * ChatRecordManager's Gson and stores the result in content. Otherwise it returns content as it
 * was set, such as the decrypted text read back from the database.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.entity;

import com.huawei.vassistant.platform.ui.common.chatrecord.ChatRecordManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 一轮完整的LUS请求应答
 *
 */
public class ChatRecord {
    public static final int CONTENT_MAX_NUM = 32;
    public static final int STATE_NEW = 0;
    public static final int STATE_OLD = 1;
    // 键
    public String chatRecordId;
    // 日期
    public String date;
    // 状态 0为最新，1为旧历史
    public int state;
    // 内容
    public String content;
    /**
     * 32 is only a starting capacity; the list grows past it, and addChatRecordInfo skips null
     * items.
     */
    public List<ChatRecordInfo> chatRecordInfoLists = new ArrayList<>(CONTENT_MAX_NUM);

    public void addChatRecordInfo(ChatRecordInfo item) {
        if (item != null) {
            chatRecordInfoLists.add(item);
        }
    }

    public String getChatRecordId() {
        return chatRecordId;
    }

    public List<ChatRecordInfo> getChatRecordInfoLists() {
        return chatRecordInfoLists;
    }

    public String getContent() {
        if (!chatRecordInfoLists.isEmpty()) {
            content = ChatRecordManager.getChatRecordGson().toJson(chatRecordInfoLists);
        }
        return content;
    }

    public String getDate() {
        return date;
    }

    public int getState() {
        return state;
    }

    public void setChatRecordId(String chatRecordId) {
        this.chatRecordId = chatRecordId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setState(int state) {
        this.state = state;
    }
}
