package com.huawei.hiassistant.platform.base.module.ability;

/**
 * An ability that connects itself to its engine or service.
 */
public interface ManageAbilityInterface {
    /**
     * 初始化连接
     */
    void initConnector();

    /**
     * 释放
     */
    void destroy();
}
