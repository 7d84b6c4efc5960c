package com.huawei.vassistant.service.impl.reader.player.listener;

/**
 * 播放事件回调监听器
 */
public interface AudioTrackPlayListener {
    /**
     * 一个批次播放完成回调
     *
     * @param batchIndex 批次位置
     */
    void onPartialFinish(int batchIndex);

    /**
     * 全部播放完成回调
     */
    void onTotalFinish();
}
