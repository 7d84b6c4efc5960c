/*
 * Collects the cards shown during a conversation into one chat record, and hands that record to
 * the factory after each card. onChatRecordStart uses a session code to decide whether to keep the
 * current record or begin a new one. startChatRecord creates the record, addChatRecord appends
 * cards, and onChatRecordEnd drops the reference. Cards added before any start, or after an end,
 * are logged and dropped because chatRecord is null.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.model;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.chatrecord.ChatRecordFactory;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.ChatRecordModel;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecordInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.Date;

public class RecordModelImpl implements ChatRecordModel {

    /**
     * The record being filled; it is null before the first start and after an end.
     */
    public ChatRecord chatRecord;
    public ChatRecordFactory chatRecordFactory;
    /**
     * Code of the session the current record belongs to; it stays 0 until a start arrives.
     */
    public int sessionCode = 0;

    public RecordModelImpl(ChatRecordFactory chatRecordFactory) {
        this.chatRecordFactory = chatRecordFactory;
    }

    public final void startChatRecord() {
        VaLog.debug("RecordModelImpl", "doChatRecordStart", new Object[0]);
        chatRecord = new ChatRecord();
        // The record id and the date are both the current time in milliseconds as decimal strings,
        // but they are read separately, so they can differ slightly.
        long timeMillis = System.currentTimeMillis();
        chatRecord.setChatRecordId(Long.toString(timeMillis));
        Date date = new Date();
        long sessionTime = date.getTime();
        chatRecord.setDate(sessionTime + "");
    }

    /**
     * 记录聊天信息
     * @param viewEntry viewEntry
     */
    @Override
    public void addChatRecord(ViewEntry viewEntry) {
        VaLog.info("RecordModelImpl", "addChatRecord");
        if (chatRecord == null) {
            VaLog.error("RecordModelImpl", "addChatRecord chatRecord null");
            return;
        }

        if (viewEntry != null) {
            ChatRecordInfo chatRecordInfo = new ChatRecordInfo();
            chatRecordInfo.setCardType(viewEntry.getViewType());
            chatRecordInfo.setCardName(viewEntry.getTemplateName());

            UiConversationCard card = viewEntry.getCard();

            // view type 1 is a human message card
            if (viewEntry.getViewType() == 1 && TextUtils.isEmpty(card.getId())) {
                VaLog.info("RecordModelImpl", "humanMsg");
                // A human card with an empty id gets the current time in milliseconds as its id.
                // HistoryViewEntry later parses card ids as such times to filter records and
                // report the first card time.
                card.setId(Long.toString(System.currentTimeMillis()));
            }

            chatRecordInfo.setCard(card);
            chatRecord.addChatRecordInfo(chatRecordInfo);
            chatRecord.setState(1);

            // The whole record, with every card added so far, is passed to the factory again after
            // each card.
            chatRecordFactory.addChatRecord(chatRecord);
        } else {
            VaLog.error("RecordModelImpl", "addChatRecord, viewEntry is empty");
        }
    }

    @Override
    public void onChatRecordEnd() {
        VaLog.info("RecordModelImpl", "onChatRecordEnd");
        if (chatRecordFactory == null) {
            VaLog.error("RecordModelImpl", "onChatRecordEnd error,chatRecordFactory null");
            return;
        }
        chatRecord = null;
    }

    @Override
    public void onChatRecordStart(int sessionCode) {
        VaLog.info("RecordModelImpl", "onChatRecordStart : " + sessionCode);
        // Code 0 always starts a fresh record, and so does a nonzero code that differs from the
        // last one. A repeated code keeps adding to the current record: codes 5, 5, 7 give one
        // record for both 5s and a new one at 7.
        if (sessionCode == 0) {
            onChatRecordEnd();
            startChatRecord();
        } else if (this.sessionCode != sessionCode) {
            VaLog.debug("RecordModelImpl", "end old session : {}", this.sessionCode);
            onChatRecordEnd();
            startChatRecord();
        } else {
            VaLog.debug("RecordModelImpl", "onChatRecordStart sessionCode equals", new Object[0]);
        }
        this.sessionCode = sessionCode;
    }
}
