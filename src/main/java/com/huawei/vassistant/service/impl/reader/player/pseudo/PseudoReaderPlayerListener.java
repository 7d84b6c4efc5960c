/*
 * Implements each reader playback callback as one error-level log line under RP_PRPL that names
 * the callback and drops every argument. A player wired to this listener therefore records its
 * events as errors without reacting to them.
 */
package com.huawei.vassistant.service.impl.reader.player.pseudo;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.reader.ReaderPlayerListener;

/**
 * 伪实现
 */
public class PseudoReaderPlayerListener implements ReaderPlayerListener {
    private static final String TAG = "RP_PRPL";

    @Override
    public void onPrepared() {
        VaLog.error(TAG, "onPrepared");
    }

    @Override
    public void onPlayStart(int batchId) {
        VaLog.error(TAG, "onPlayStart");
    }

    @Override
    public void onPause() {
        VaLog.error(TAG, "onPause");
    }

    @Override
    public void onResume() {
        VaLog.error(TAG, "onResume");
    }

    @Override
    public void onPlayComplete(int batchId, boolean isAllFinish) {
        // Neither the batch id nor the all-finished flag is logged, so a final completion looks
        // the same as a partial one.
        VaLog.error(TAG, "onPlayComplete");
    }

    @Override
    public void onDuration(int batchIndex, int duration) {
        VaLog.error(TAG, "onDuration");
    }

    @Override
    public void onSeekTo(int proportion) {
        VaLog.error(TAG, "onSeekTo");
    }

    @Override
    public void onSpeedChange(float speedRate) {
        VaLog.error(TAG, "onSpeedChange");
    }

    @Override
    public void onStop() {
        VaLog.error(TAG, "onStop");
    }

    @Override
    public void onError(int errorCode) {
        // The error code is left out of the message.
        VaLog.error( TAG, "onError");
    }
}
