package com.huawei.hiassistant.platform.framework.bus.msg;

/**
 * Told of the type of every message sent on the bus.
 */
public interface MessageListenerInterface {
    /**
     * 消息已发送
     *
     * @param eventId message type
     */
    void onReceive(int eventId);
}
