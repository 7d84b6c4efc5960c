package com.huawei.vassistant.service.impl.reader.player.pseudo;

import android.media.MediaFormat;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.impl.reader.player.AudioTrackPlayer;

/**
 * 伪Player
 */
public class PseudoAudioTrackPlayer extends AudioTrackPlayer {
    /**
     * Each override only logs at error level and ignores its arguments; resume, reset and
     * getDuration are not overridden and keep AudioTrackPlayer's behaviour.
     */
    private static final String TAG = "RP_PATP";

    /**
     * 构造
     *
     * @param mediaFormat 媒体格式（未使用）
     */
    public PseudoAudioTrackPlayer(MediaFormat mediaFormat) {
    }

    @Override
    public void setDataSource(String[] batch) {
        // The batch is not stored.
        VaLog.error(TAG, "setDataSource");
    }

    @Override
    public void start() {
        VaLog.error(TAG, "start");
    }

    @Override
    public void pause() {
        VaLog.error(TAG, "pause");
    }

    @Override
    public void setSpeed(float speedRate) {
        VaLog.error(TAG, "setSpeed");
    }

    @Override
    public void stop() {
        VaLog.error(TAG, "stop");
    }

    @Override
    public void release() {
        VaLog.error(TAG, "release");
    }

    @Override
    public void seekTo(int seek) {
        VaLog.error(TAG, "seekTo");
    }
}
