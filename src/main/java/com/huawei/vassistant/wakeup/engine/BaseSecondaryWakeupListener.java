package com.huawei.vassistant.wakeup.engine;

/**
 * 二级唤醒引擎回调接口
 *
 */
public interface BaseSecondaryWakeupListener {

    /**
     * 二级唤醒的超时通知接口
     */
    void onTimeout();
}
