package com.huawei.vassistant.base.router;

/**
 * 路由初始化接口
 *
 */
public interface Init {
    /**
     * 初始化类，用以注入依赖
     */
    void init();

    /**
     * 初始化messageBus
     */
    void initBus();
}
