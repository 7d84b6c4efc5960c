package com.huawei.vassistant.phonebase.service;

/**
 * NotifyLoadCompletedListener
 *
 */
public interface SoundLoadListener {
    /**
     * 加载完成回调
     */
    void onNotifyLoadCompleted();
}
