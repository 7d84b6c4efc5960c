/*
 * Callbacks a recognizer uses to tell the app about speech detection, audio level and buffers,
 * results, errors, events, lexicon updates, recording, and service connection changes. The last
 * three methods have empty defaults, so implementers may skip them.
 */
package com.huawei.hiai.asr;

import android.os.Bundle;

/**
 * 语音识别结果监听，回调在初始化时所在线程的 Looper 上执行
 */
public interface AsrListener {
    void onInit(Bundle params);

    void onBeginningOfSpeech();

    void onRmsChanged(float rmsdB);

    void onBufferReceived(byte[] buffer);

    void onEndOfSpeech();

    void onError(int error);

    void onResults(Bundle results);

    void onPartialResults(Bundle partialResults);

    void onEnd();

    void onEvent(int eventType, Bundle params);

    void onLexiconUpdated(String version, int errorCode);

    void onRecordStart();

    void onRecordEnd();

    void onServiceConnected();

    void onServiceDisconnected();

    default void onUpdateParams(Bundle params) {
    }

    default void onDeleteUserData(Bundle result) {
    }

    default void onAuthenticate(Bundle result) {
    }
}
