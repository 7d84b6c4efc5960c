/*
 * Receives recognition callbacks from the service as a binder stub and turns each into a message
 * for the handler given to setHandler, so the client listener runs on that handler's looper
 * instead of a binder thread. The codes CallbackHandler decodes are 1 beginning of speech, 2
 * buffer, 3 end of speech, 4 error, 5 init, 6 results, 7 partial results, 8 RMS, 9 event, 10 end,
 * 11 lexicon updated, 12 record start and 13 record end.
 */
package com.huawei.hiai.asr.local;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.hiai.asr.IAsrListener;

/**
 * 内部辅助类 - ListenerAdapter
 * 实现了自定义的AIDL接口，作用类似Binder类
 */
public final class ListenerAdapter extends IAsrListener.Stub {
    public Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onBeginningOfSpeech() {
        Message.obtain(handler, 1).sendToTarget();
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        Message.obtain(handler, 2, buffer).sendToTarget();
    }

    @Override
    public void onEnd() {
        Message.obtain(handler, 10).sendToTarget();
    }

    @Override
    public void onEndOfSpeech() {
        Message.obtain(handler, 3).sendToTarget();
    }

    @Override
    public void onError(int errorCode) {
        // The code is boxed so it fits in obj, where CallbackHandler expects an Integer.
        Message.obtain(handler, 4, Integer.valueOf(errorCode)).sendToTarget();
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        Message.obtain(handler, 9, eventType, eventType, params).sendToTarget();
    }

    @Override
    public void onInit(Bundle result) {
        Message.obtain(handler, 5, result).sendToTarget();
    }

    @Override
    public void onLexiconUpdated(String version, int errorCode) {
        Message.obtain(handler, 11, errorCode, errorCode, version).sendToTarget();
    }

    @Override
    public void onPartialResults(Bundle text) {
        Message.obtain(handler, 7, text).sendToTarget();
    }

    @Override
    public void onRecordEnd() {
        Message.obtain(handler, 13).sendToTarget();
    }

    @Override
    public void onRecordStart() {
        Message.obtain(handler, 12).sendToTarget();
    }

    @Override
    public void onResults(Bundle text) {
        Message.obtain(handler, 6, text).sendToTarget();
    }

    @Override
    public void onRmsChanged(float normalizedRms_dB) {
        Message.obtain(handler, 8, Float.valueOf(normalizedRms_dB)).sendToTarget();
    }
}
