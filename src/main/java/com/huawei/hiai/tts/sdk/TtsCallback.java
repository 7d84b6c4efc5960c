/*
 * Gives every ITtsCallback method an empty body, so a caller can extend this Stub and override
 * only the events it needs. These cover start, finish, errors, speech progress, audio data with
 * progress, result codes and generic events, and the object is passed to the TTS plugin as a
 * binder.
 */
package com.huawei.hiai.tts.sdk;

import android.os.Bundle;

import com.huawei.hiai.pdk.interfaces.tts.ITtsCallback;

/**
 * 本地 TTS 回调：调用方按需覆写，作为 binder 传给 TTS 插件
 */
public abstract class TtsCallback extends ITtsCallback.Stub {
    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onFinish(String utteranceId) {
    }

    @Override
    public void onError(String utteranceId, String errorMessage) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    /**
     * By default the audio chunks are ignored; override this method to consume them.
     */
    @Override
    public void onProgress(String utteranceId, byte[] audioData, int progress) {
    }

    @Override
    public void onResultCode(int extResult) {
    }

    @Override
    public void onEvent(int status, Bundle bundle) {
    }
}
