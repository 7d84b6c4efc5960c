/*
 * Implements MessageHandlerInterface with no queue behind it, so sendMsg and sendMsgDelayed drop
 * their messages and removeMsg has nothing to remove; a log line is the only effect.
 */
package com.huawei.hiassistant.platform.framework.msg;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;

/**
 * Placeholder message handler: every call except destroy is logged as unexpected and otherwise ignored.
 */
public class PseudoMessageHandler implements MessageHandlerInterface {
    @Override
    public void init() {
        // A call here means something is still driving this placeholder, so the log runs at error
        // level.
        KitLog.error("PseudoMessageHandler", "init: unexpected method call");
    }

    @Override
    public void destroy() {
        // Nothing to release
    }

    @Override
    public void removeMsg(int messageType) {
        KitLog.error("PseudoMessageHandler", "removeMsg: unexpected method call");
    }

    @Override
    public void sendMsg(AssistantMessage<?> assistantMessage) {
        // The message is discarded, so a receiver waiting for it never gets it.
        KitLog.error("PseudoMessageHandler", "sendMsg messageType: unexpected method call");
    }

    @Override
    public void sendMsgDelayed(AssistantMessage<?> assistantMessage, long delayMillis) {
        // delayMillis is ignored and nothing is scheduled.
        KitLog.error("PseudoMessageHandler", "sendMsgDelayed assistantMessage delayMillis: unexpected method call");
    }
}
