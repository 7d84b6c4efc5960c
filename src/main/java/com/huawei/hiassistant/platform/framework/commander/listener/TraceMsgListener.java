/*
 * Sets the KitLog prefix for each event found in MessageInfoTable, so later log lines show their
 * place in the dialogue flow. onReceive first updates counters or the session prefix for specific
 * ids, then formats the prefix from the event's category. This state persists across events.
 */
package com.huawei.hiassistant.platform.framework.commander.listener;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageListenerInterface;

import java.util.Locale;

public class TraceMsgListener implements MessageListenerInterface {

    /**
     * Incremented once per 106001 event and shown in the "I" prefix.
     */
    public int infoCount = 0;

    /**
     * The first three characters of the session id, captured on 208001.
     */
    public String sessionPrefix = "";
    public int errorCount = 0;
    public boolean traceEnabled = false;

    private void updateLogPrefix(MessageInfoTable.MessageInfo messageInfo) {
        String logPrefix;
        // Example: category "B", session prefix "abc", dialog id 2, interaction id 5 and step "3"
        // give "T:{B:abc-2-5,3}"; an "E" event after two counted completions gives "T:{E:2}".
        if (TextUtils.equals(messageInfo.getCategory(), "I")) {
            logPrefix = String.format(Locale.ENGLISH, "T:{%s:%d}",
                messageInfo.getCategory(), infoCount);
        } else if (TextUtils.equals(messageInfo.getCategory(), "E")) {
            logPrefix = String.format(Locale.ENGLISH, "T:{%s:%d}",
                messageInfo.getCategory(), errorCount);
        } else {
            logPrefix = String.format(Locale.ENGLISH, "T:{%s:%s-%d-%d,%s}",
                messageInfo.getCategory(), sessionPrefix, BusinessFlowId.getInstance().getDialogId(),
                BusinessFlowId.getInstance().getInteractionId(), messageInfo.getStep());
        }
        KitLog.setLogPrefix(logPrefix);
    }

    @Override
    public void onReceive(int eventID) {
        MessageInfoTable.MessageInfo messageInfo = MessageInfoTable.getInstance().get(eventID);
        if (messageInfo == null) {
            return;
        }

        // Counters are updated before updateLogPrefix, so the prefix includes this event in its
        // count.
        switch (eventID) {
            case 105006:
            case 106002:
                errorCount++;
                break;
            case 106001:
                infoCount++;
                break;
            case 208001:
                captureSessionPrefix();
                break;
            default:
                // do nothing
                break;
        }
        updateLogPrefix(messageInfo);
        KitLog.debug("TraceMsgListener", "msgName: {}", MessageSparse.getName(eventID));
    }
    private void captureSessionPrefix() {
        String sessionId = BusinessFlowId.getInstance().getSessionId();
        // Example: "abcdef" gives "abc", while a shorter id such as "ab" clears the prefix to "".
        if (sessionId.length() >= 3) {
            sessionPrefix = sessionId.substring(0, 3);
        } else {
            sessionPrefix = "";
        }
    }
}
