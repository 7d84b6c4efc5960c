/*
 * Declares the message bus between platform modules. Each module registers one handler under its
 * PlatformModule, and listeners register separately to hear message types. Messages are addressed
 * by sender, receiver and an int type, with an optional typed body and an optional delay. A
 * pending message can be withdrawn by giving the same sender, receiver and type.
 */
package com.huawei.hiassistant.platform.framework.bus.msg;

import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * The bus: sends messages between the registered platform modules.
 */
public interface MessageSenderInterface {
    MessageHandlerInterface getMessageHandlerByModule(PlatformModule receiver);

    void registerHandler(PlatformModule module, MessageHandlerInterface messageHandler);

    void removeMessageHandlerByModule(PlatformModule module);

    void registerListener(MessageListenerInterface listener);

    void unregisterListener(MessageListenerInterface listener);

    void removeMsg(PlatformModule sender, PlatformModule receiver, int msgType);

    void sendMsg(PlatformModule sender, PlatformModule receiver, int msgType);

    <T> void sendMsg(PlatformModule sender, PlatformModule receiver, int msgType, T body);

    void sendMsgDelayed(PlatformModule sender, PlatformModule receiver, int msgType, long delayMillis);

    <T> void sendMsgDelayed(PlatformModule sender, PlatformModule receiver, int msgType, long delayMillis, T body);

    void sendMsgDelayed(AssistantMessage<?> message, long delayMillis);
}
