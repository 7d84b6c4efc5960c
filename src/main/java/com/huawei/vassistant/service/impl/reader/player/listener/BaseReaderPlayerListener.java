/*
 * Implements each callback it overrides by writing one log line under the RP_BPL tag and doing
 * nothing else. A subclass can override only the callbacks it needs and keep the logging for the
 * rest.
 */
package com.huawei.vassistant.service.impl.reader.player.listener;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.reader.ReaderPlayerListener;

/**
 * 阅读播放监听
 */
public class BaseReaderPlayerListener implements ReaderPlayerListener {
    private static final String TAG = "RP_BPL";

    @Override
    public void onPrepared() {
        VaLog.info(TAG, "onPrepared");
    }

    @Override
    public void onPlayStart(int batch) {
        VaLog.info(TAG, "onPlayStart, batchId:" + batch);
    }

    @Override
    public void onPause() {
        VaLog.info(TAG, "onPause");
    }

    @Override
    public void onResume() {
        VaLog.info(TAG, "onResume");
    }

    @Override
    public void onPlayComplete(int batch, boolean isAllFinish) {
        // This is the only callback logged at debug level; the batch and the all-finished flag
        // fill the two {} placeholders.
        VaLog.debug(TAG, "onPlayComplete, batchId:{}, isAllFinish?{}", batch, isAllFinish);
    }

    @Override
    public void onDuration(int batchIndex, int duration) {
        // Only the duration goes into the message; batchIndex is not logged.
        VaLog.info(TAG, "onDuration:" + duration);
    }

    @Override
    public void onSeekTo(int proportion) {
        VaLog.info(TAG, "onSeekTo:" + proportion);
    }

    @Override
    public void onSpeedChange(float speedRate) {
        VaLog.info(TAG, "onSpeedChange to:" + speedRate);
    }

    @Override
    public void onStop() {
        VaLog.info(TAG, "onStop");
    }

    @Override
    public void onError(int errorCode) {
        // Error codes are logged at error level.
        VaLog.error(TAG, "onError:" + errorCode);
    }
}
