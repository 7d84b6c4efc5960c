/*
 * Public facade: createAsrRecognizer wraps an AsrLocalEngine built on the given context. Every
 * instance method passes its arguments unchanged to that engine and adds no checks or state of its
 * own.
 */
package com.huawei.hiai.asr;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiai.asr.local.AsrLocalEngine;

/**
 * 语音识别客户端入口：把调用交给 HiAI 引擎（AsrLocalEngine 绑定引擎服务）
 */
public class AsrRecognizer {
    private static final String TAG = "AsrRecognizer";

    /**
     * Set once in the constructor. Because every call passes straight through, any call-order
     * rules are those of the engine.
     */
    private final ISdkAsrEngine engine;

    private AsrRecognizer(ISdkAsrEngine engine) {
        this.engine = engine;
    }

    /**
     * 创建识别器
     *
     * @param context 上下文
     * @return 识别器，context 为空时返回 null
     */
    public static AsrRecognizer createAsrRecognizer(Context context) {
        // A null context returns null instead of throwing, so callers must check the result before
        // calling init.
        if (context == null) {
            AsrLog.e(TAG, "createAsrRecognizer context is null");
            return null;
        }
        return new AsrRecognizer(new AsrLocalEngine(context));
    }

    public void init(Intent intent, AsrListener listener) {
        engine.init(intent, listener);
    }

    public void startListening(Intent intent) {
        engine.startListening(intent);
    }

    public void stopListening() {
        engine.stopListening();
    }

    public void cancel() {
        engine.cancel();
    }

    public void destroy() {
        engine.destroy();
    }

    public void writePcm(byte[] data, int length) {
        engine.writePcm(data, length);
    }

    public void setParameter(Intent intent) {
        engine.setParameter(intent);
    }

    public void updateLexicon(Intent intent) {
        engine.updateLexicon(intent);
    }
}
