/*
 * Accepts each decoder callback and only logs it at error level under RP_PDL. Indexes and decoded
 * bytes are dropped, so any decode event routed here appears in the log as an error.
 */
package com.huawei.vassistant.service.impl.reader.player.pseudo;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.impl.reader.player.listener.DecodeListener;

/**
 * 伪实现
 */
public class PseudoDecoderListener implements DecodeListener {
    private static final String TAG = "RP_PDL";

    @Override
    public void onStart() {
        VaLog.error(TAG, "onStart");
    }

    @Override
    public void onEnd(int index) {
        VaLog.error(TAG, "onEnd");
    }

    @Override
    public void onError(int errorCode, String message) {
        VaLog.error(TAG, "onError, errorCode:" + errorCode + ", errorMsg:" + message);
    }

    @Override
    public void onPartialResult(int index, byte[] result) {
        // The partial bytes are neither stored nor passed on.
        VaLog.error(TAG, "onResult");
    }
}
