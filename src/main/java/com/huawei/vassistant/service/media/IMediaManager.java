package com.huawei.vassistant.service.media;

/**
 * 媒体播放管理器接口类
 */
public interface IMediaManager {

    /**
     * 开始播放音频
     *
     * @param filePath filePath
     */
    void start(String filePath);

    /**
     * 开始播放音频
     */
    void start();

    /**
     * 停止播放
     */
    void stop();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 播放指定url
     *
     * @param url url
     */
    void startPlayUrl(String url);

    /**
     * 设置播放监听器
     *
     * @param listener listener
     */
    void setMediaManagerListener(MediaManagerListener listener);

    /**
     * 释放
     */
    void release();
}
