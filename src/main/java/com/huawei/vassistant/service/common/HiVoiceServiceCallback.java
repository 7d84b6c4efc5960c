/*
 * Forwards each result bundle that the remote settings service delivers over binder to the given
 * handler, as a MSG_HANDLE_RESULT message carrying the bundle. Once destroy has cleared the
 * handler, later results are dropped without being sent.
 */
package com.huawei.vassistant.service.common;

import android.os.Bundle;
import android.os.Handler;

import com.huawei.hivoice.ISettingsServiceCallback;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Callback
 *
 */

public class HiVoiceServiceCallback extends ISettingsServiceCallback.Stub {
    public static final String TAG = "HiVoiceServiceCallback";

    public Handler handler;

    /**
     * constructor
     *
     * @param handler handler
     */
    public HiVoiceServiceCallback(Handler handler) {
        VaLog.logIfEnabled(TAG, "init");
        this.handler = handler;
    }

    /**
     * destroy
     */
    public void destroy() {
        VaLog.logIfEnabled(TAG, "destroy");
        handler = null;
    }

    @Override
    public void onResult(Bundle result) {
        if (handler != null) {
            // The bundle travels as the message obj, and HiVoiceServiceConnection's handler passes
            // it on only after an instanceof Bundle check.
            handler.sendMessage(handler.obtainMessage(HiVoiceServiceConnection.MSG_HANDLE_RESULT,
                    result));
        }
    }
}
