/*
 * Hands out record models and passes chat-record reads, writes and the record count through to a
 * ChatRecordDbManager created with each factory. Every forwarding method checks the public manager
 * field first, so if it is set to null, reads and writes do nothing and the count is 0.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.ChatRecordModel;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.RecordRequestListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.db.ChatRecordDbManager;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;
import com.huawei.vassistant.platform.ui.common.chatrecord.model.RecordModelImpl;

public class ChatRecordFactory {
    private static final String TAG = "ChatRecordFactory";

    public ChatRecordDbManager mChatRecordDbManager = new ChatRecordDbManager();

    public ChatRecordModel createRecordModel(int chatSessionType) {
        VaLog.logIfEnabled(TAG, "createRecordModel : {}", chatSessionType);
        // chatSessionType is only logged; each call returns a new RecordModelImpl that is given
        // this factory.
        return new RecordModelImpl(this);
    }

    public void getChatRecords(RecordRequestListener listener, int height, int currentCount){
        VaLog.logInfoOrError(TAG, "getChatRecords");
        if (mChatRecordDbManager != null) {
            mChatRecordDbManager.getChatRecords(listener, height, currentCount);
        }
    }

    public void addChatRecord(ChatRecord chatRecord){
        VaLog.logInfoOrError(TAG,"addChatRecord");
        if (mChatRecordDbManager != null) {
            mChatRecordDbManager.addChatRecord(chatRecord);
        }
    }

    public int getRecordCount(){
        if (mChatRecordDbManager != null) {
         return mChatRecordDbManager.getTotalRecordsInfoNum();

        }
        return 0;
    }
}
