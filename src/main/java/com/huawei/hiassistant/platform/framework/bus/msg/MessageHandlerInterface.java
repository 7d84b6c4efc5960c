package com.huawei.hiassistant.platform.framework.bus.msg;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * A platform module registered on the bus: it takes the messages sent to it.
 */
public interface MessageHandlerInterface {
    /**
     * 初始化
     */
    void init();

    /**
     * 销毁
     */
    void destroy();

    /**
     * 移除待处理的消息
     *
     * @param messageType message type
     */
    void removeMsg(int messageType);

    /**
     * 处理消息
     *
     * @param message message
     */
    void sendMsg(AssistantMessage<?> message);

    /**
     * 延时处理消息
     *
     * @param message message
     * @param delayMillis delay
     */
    void sendMsgDelayed(AssistantMessage<?> message, long delayMillis);
}
