package com.huawei.vassistant.wakeup.engine;

/**
 * 音量变化通知接口
 *
 */
public interface VolumeChangeListener {

    /**
     * 音量变化通知接口
     *
     * @param volume 音量级别
     */
    void onVolume(int volume);

    /**
     * 音量变化通知接口
     *
     * @param audioData 唤醒录制音频数据
     */
    void onVolume(byte[] audioData);
}
