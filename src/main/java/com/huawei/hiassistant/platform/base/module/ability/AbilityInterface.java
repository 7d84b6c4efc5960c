package com.huawei.hiassistant.platform.base.module.ability;

/**
 * Common interface of the abilities held by ModuleInstanceFactory.Ability.
 */
public interface AbilityInterface {
    /**
     * 释放能力
     */
    void destroy();

    /**
     * 引擎是否初始化完成
     *
     * @return true when the engine is ready
     */
    boolean isInitEngineFinished();
}
