/*
 * Callbacks that GuideMediaManager and GuideVideoManager fire around playback; every method has a
 * default, so implementers override only the events they need.
 */
package com.huawei.vassistant.service.media;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 音频播放管理器监听
 */
public interface MediaManagerListener {
    /**
     * 监听开始播放
     */
    default void onStart() {
    };

    /**
     * 监听暂停播放
     */
    default void onPause() {
    };

    /**
     * 监听停止播放
     */
    default void onStop() {
    };

    /**
     * 监听播放完成
     */
    default void onComplete() {
    };

    /**
     * 监听错误码
     *
     * @param message message
     * @param what what
     */
    default void onError(int message, int what) {
        // Unless overridden, errors are only logged, under the GuideMediaManager tag for either
        // manager.
        VaLog.error("GuideMediaManager", "onError message = " + message + " , what = " + what);
    };
}
