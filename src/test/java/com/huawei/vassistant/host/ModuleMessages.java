package com.huawei.vassistant.host;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A platform module's message handler, registered on the bus in the module's place, that keeps the
 * messages handed to the module and their delays (0 for an undelayed one) instead of handling them.
 */
public final class ModuleMessages implements MessageHandlerInterface {
    /**
     * The messages, in the order they came.
     */
    public final List<AssistantMessage<?>> messages = new CopyOnWriteArrayList<>();

    /**
     * The last delay of each message type.
     */
    public final Map<Integer, Long> delays = new ConcurrentHashMap<>();

    @Override
    public void init() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void removeMsg(int messageType) {
    }

    @Override
    public void sendMsg(AssistantMessage<?> message) {
        sendMsgDelayed(message, 0);
    }

    @Override
    public void sendMsgDelayed(AssistantMessage<?> message, long delayMillis) {
        delays.put(message.getType(), delayMillis);
        messages.add(message);
    }
}
