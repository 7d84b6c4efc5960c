/*
 * Defines the contract for chat-record models: starting and ending a session and adding view
 * entries. The default getChatRecords only logs and never calls the listener.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.base;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

public interface ChatRecordModel {

    String TAG = "ChatRecordModel";

    int SESSION_MODEL_DEFAULT = 0;

    void addChatRecord(ViewEntry viewEntry);

    void onChatRecordEnd();

    void onChatRecordStart(int chatSessionType);

    default void getChatRecords(RecordRequestListener listener, int height, int currentCount) {
        VaLog.logIfEnabled(TAG, "this is getChatRecords");

    }
}
