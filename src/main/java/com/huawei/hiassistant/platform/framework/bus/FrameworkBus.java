/*
 * Process-wide holder for three pluggable collaborators: the flow-flag manager, the flow-state
 * manager and the message sender. Components install implementations through the static setters
 * and later reach them through flowFlag(), flowState() and msg(). Each accessor returns null until
 * its setter has run, so installation must come before use. A setter simply overwrites its field,
 * so the last registration wins.
 */
package com.huawei.hiassistant.platform.framework.bus;

import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowFlagManagerInterface;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageSenderInterface;

/**
 * 框架总线，持有流程标志、流程状态管理和消息发送器
 */
public class FrameworkBus {
    public MessageSenderInterface msgSender;
    public BusinessFlowFlagManagerInterface businessFlowFlagManager;
    public BusinessFlowStateManagerInterface businessFlowStateManager;

    /**
     * Private, so the holder's instance is the only one.
     */
    private FrameworkBus() {
    }

    /**
     * 获取单例类的方法
     *
     * @return 自己
     */
    public static FrameworkBus getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 设置流程标志管理
     *
     * @param flowFlag 流程标志
     */
    public static void setFlowFlag(BusinessFlowFlagManagerInterface flowFlag) {
        getInstance().businessFlowFlagManager = flowFlag;
    }

    /**
     * 设置流程状态管理
     *
     * @param flowState 流程状态
     */
    public static void setFlowState(BusinessFlowStateManagerInterface flowState) {
        getInstance().businessFlowStateManager = flowState;
    }

    /**
     * 流程flag管理
     */
    public static BusinessFlowFlagManagerInterface flowFlag() {
        return getInstance().businessFlowFlagManager;
    }

    /**
     * 流程状态管理
     */
    public static BusinessFlowStateManagerInterface flowState() {
        return getInstance().businessFlowStateManager;
    }

    /**
     * 注册消息发送器
     *
     * @param sender 发送器
     * @see MessageSenderInterface
     */
    public static void registerMsgSender(MessageSenderInterface sender) {
        getInstance().msgSender = sender;
    }

    /**
     * 调用消息发送器
     */
    public static MessageSenderInterface msg() {
        return getInstance().msgSender;
    }

    /**
     * 静态内部类持有单例
     */
    private static class InstanceHolder {
        public static FrameworkBus getInstance() {
            return FrameworkBus.InstanceHolder.INSTANCE;
        }

        public static final FrameworkBus INSTANCE = new FrameworkBus();
    }
}
