/*
 * Speaks text through the device's platform TextToSpeech engine, as one shared instance. init
 * binds the engine once and registers a progress listener. speak does nothing until the engine
 * reports a successful start; after that it sets the locale from the intent's "language" and
 * speaks. When an utterance finishes or fails, the set presenter's voice animation is stopped on
 * the main thread.
 */
package com.huawei.vassistant.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CommonCountryUtil;
import com.huawei.vassistant.translation.presenter.MainPresenter;

import java.util.Optional;
import java.util.UUID;

/**
 * Speaks translations in the languages that the platform SDK's TTS does not speak, through the
 * device's own text-to-speech engine.
 */
public class TranslateTtsEngine {
    private static final String TAG = "TranslateTtsEngine";

    private TextToSpeech textToSpeech;

    /**
     * Set on the engine's init callback and read by speak, so it is volatile; false until that
     * callback reports SUCCESS.
     */
    private volatile boolean isReady;

    /**
     * Read when an utterance ends and may be null, in which case nothing is stopped.
     */
    private MainPresenter presenter;

    private TranslateTtsEngine() {
    }

    private static class Holder {
        private static final TranslateTtsEngine INSTANCE = new TranslateTtsEngine();
    }

    public static TranslateTtsEngine getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Binds the device's TTS engine once; it is ready when its init callback reports success.
     */
    public synchronized void init() {
        // Binding happens once; later calls return even if the first init failed, and isReady then
        // stays false.
        if (textToSpeech != null) {
            return;
        }
        textToSpeech = new TextToSpeech(AppConfig.getAppContext(), status -> {
            isReady = status == TextToSpeech.SUCCESS;
            VaLog.info(TAG, "init status: " + status);
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                VaLog.debug(TAG, "onStart");
            }

            @Override
            public void onDone(String utteranceId) {
                // onDone and onError both stop the animation, so it ends however the utterance
                // ends.
                onSpeakEnd();
            }

            @Override
            public void onError(String utteranceId) {
                VaLog.warn(TAG, "onError");
                onSpeakEnd();
            }
        });
    }

    /**
     * Speaks the text in the intent's "language" on the intent's "streamType".
     *
     * @param text text
     * @param params speak parameters
     */
    public synchronized void speak(String text, Intent params) {
        // Text is dropped, not queued, while the engine is unbound or still starting.
        if (textToSpeech == null || !isReady) {
            VaLog.warn(TAG, "engine not ready");
            return;
        }
        String language = SecureIntentUtil.getStringExtra(params, "language");
        int result = textToSpeech.setLanguage(CommonCountryUtil.getLocale(language));
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            VaLog.warn(TAG, "language not supported");
            return;
        }
        Bundle speakParams = new Bundle();
        // The stream type falls back to 3 when the intent lacks it.
        speakParams.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, SecureIntentUtil.getIntExtra(params, "streamType", 3));
        // QUEUE_FLUSH drops anything still being spoken, and each call gets a fresh random
        // utterance id.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, speakParams, UUID.randomUUID().toString());
    }

    private void onSpeakEnd() {
        // The presenter updates views, so it is called on the main thread.
        AppExecutors.getMainHandler().post(() -> Optional.ofNullable(presenter)
                .ifPresent(MainPresenter::stopVoiceAnimation));
    }

    public synchronized void stop() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    public void setPresenter(MainPresenter presenter) {
        this.presenter = presenter;
    }
}
