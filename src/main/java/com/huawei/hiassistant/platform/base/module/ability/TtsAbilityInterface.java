/*
 * Declares the text-to-speech ability, joining AbilityInterface and ManageAbilityInterface. The
 * engine starts from an Intent, text is spoken under an utterance id, and start, progress, data,
 * phoneme, finish, error, interrupt and cancel events come back to Callback objects registered
 * under a client id string. Tone engines are checked one id at a time and downloaded as an array
 * of ids.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;
import android.os.Bundle;

/**
 * Text-to-speech ability. The methods that take an extra object address one client of the
 * engine; by default they act like the plain ones.
 */
public interface TtsAbilityInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * TTS callback.
     */
    interface Callback {
        void onInit();

        void onTtsStart(Bundle params);

        void onTtsProgressChanged(Bundle params, int progress);

        void onTtsFinish(Bundle params);

        void onTtsError(int errorCode, String message, Bundle params);

        void onTtsInterrupted(Bundle params);

        void onTtsDataProgress(Bundle params, byte[] data, int type);

        void onCanceled(Bundle params);

        void onPhonemeProgress(Bundle params, String phoneme, int duration, String extend);

        void onPhonemeFinish(Bundle params, String extend);

        void onTtsDataFinish(Bundle params);

        /**
         * A no-op by default, so Callback implementations need not override this or
         * onDownloadTtsToneEngine.
         */
        default void onTextToSpeak(Bundle params) {
        }

        default void onDownloadTtsToneEngine(Bundle params) {
        }
    }

    void initTtsEngine(Intent intent);

    /**
     * The clientId is typed Object in these overloads but String in registerCallback.
     */
    default void initTtsEngine(Intent intent, Object clientId) {
        initTtsEngine(intent);
    }

    void textToSpeak(String text, String utteranceId, Intent intent);

    default void textToSpeak(String text, String utteranceId, Intent intent, Object clientId) {
        textToSpeak(text, utteranceId, intent);
    }

    void stopSpeak();

    default void stopSpeak(Object clientId) {
        stopSpeak();
    }

    void cancelSpeak();

    default void cancelSpeak(Object clientId) {
        cancelSpeak();
    }

    boolean isSpeaking();

    default boolean isSpeaking(Object clientId) {
        return isSpeaking();
    }

    void prepare();

    default void prepare(Object clientId) {
        prepare();
    }

    /**
     * Unlike the other defaults, this falls back to AbilityInterface.isInitEngineFinished, so
     * without an override every client sees the same engine-wide readiness.
     */
    default boolean isTtsEngineInitFinished(Object clientId) {
        return isInitEngineFinished();
    }

    void destroyEngine(Intent intent);

    void registerCallback(Callback callback, String clientId);

    /**
     * This default drops the extra data; only an overriding implementation can use it.
     */
    default void registerCallback(Callback callback, String clientId, Object data) {
        registerCallback(callback, clientId);
    }

    /**
     * Takes several tone ids at once, while isTtsToneEngineExist checks a single id.
     */
    void downloadTtsToneEngine(int[] toneIds);

    boolean isTtsToneEngineExist(int toneId);
}
