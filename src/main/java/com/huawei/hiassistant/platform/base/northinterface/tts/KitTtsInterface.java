/*
 * App-facing speech calls: the engine starts with an Intent and a BaseTtsListener, and tone checks
 * and downloads take an Intent rather than the tone ids of TtsAbilityInterface.
 */
package com.huawei.hiassistant.platform.base.northinterface.tts;

import android.content.Intent;

/**
 * Text-to-speech part of the north interface.
 */
public interface KitTtsInterface {
    void initTtsEngine(Intent intent, BaseTtsListener listener);

    void textToSpeak(String text, Intent intent);

    void stopSpeak();

    void cancelSpeak();

    boolean isSpeaking();

    boolean isTtsToneEngineExist(Intent intent);

    void downloadTtsToneEngine(Intent intent);
}
