package com.huawei.hiassistant.platform.base.module;

/**
 * 执行器生命周期
 *
 */
public enum ExecutorState {
    /**
     * 初始化完成
     */
    INITIAL,

    /**
     * 正在流程执行中
     */
    RUNNING,

    /**
     * 正在执行 暂停，需要继续执行状态
     */
    HOLDING,

    /**
     * 执行流程销毁
     */
    DESTROYED,
}
