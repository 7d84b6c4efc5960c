package com.huawei.vassistant.host;

import com.huawei.hiassistant.voice.abilityconnector.tts.TtsListenerInterface;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A TTS engine's listener that keeps what the engine reports while it speaks.
 */
public final class SpeechEvents implements TtsListenerInterface {
    /**
     * The state of the engine's init (-1 until it reports).
     */
    public final AtomicInteger initState = new AtomicInteger(-1);

    /**
     * The last utterance spoken to its end.
     */
    public final AtomicReference<String> completed = new AtomicReference<>();

    /**
     * The last error: its code and message.
     */
    public final AtomicReference<String> error = new AtomicReference<>();

    /**
     * The bytes of synthesized audio that the engine handed on.
     */
    public final AtomicInteger audioBytes = new AtomicInteger();

    @Override
    public void onInit(int state) {
        initState.set(state);
    }

    @Override
    public void onTtsStart(String utteranceId, int toneColor) {
    }

    @Override
    public void onTtsProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onTtsComplete(String utteranceId) {
        completed.set(utteranceId);
    }

    @Override
    public void onTtsError(int errorCode, String errorMsg, String utteranceId) {
        error.set(errorCode + " " + errorMsg);
    }

    @Override
    public void onDownloadTtsToneEngine(int statusCode, String downloadResult) {
    }

    @Override
    public void onTtsDataProgress(String utteranceId, byte[] audioData, int status) {
        audioBytes.addAndGet(audioData.length);
    }
}
