/*
 * Stands in for a text-to-speech ability. It implements every method of TtsAbilityInterface by
 * writing an error log entry and doing nothing else. Nothing is stored between calls, so no call
 * order matters and no engine is ever started. The query methods answer false, which reads as not
 * speaking, not initialised and tone not present.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * pseudo tts ability proxy
 */
public class PseudoTtsAbilityProxy implements TtsAbilityInterface {
    @Override
    public void destroy() {
        KitLog.error("PseudoTtsAbilityProxy", "destroy: unexpected method call");
    }

    @Override
    public void textToSpeak(String text, String sessionId, Intent intent) {
        KitLog.error("PseudoTtsAbilityProxy", "textToSpeak: unexpected method call");
    }

    @Override
    public void initTtsEngine(Intent intent) {
        KitLog.error("PseudoTtsAbilityProxy", "initTtsEngine: unexpected method call");
    }

    @Override
    public void stopSpeak() {
        KitLog.error("PseudoTtsAbilityProxy", "stopSpeak: unexpected method call");
    }

    @Override
    public boolean isSpeaking() {
        KitLog.error("PseudoTtsAbilityProxy", "isSpeaking: unexpected method call");
        // Returning false lets a caller that polls this treat speech as already finished.
        return false;
    }

    @Override
    public void cancelSpeak() {
        KitLog.error("PseudoTtsAbilityProxy", "cancelSpeak: unexpected method call");
    }

    @Override
    public void prepare() {
        KitLog.error("PseudoTtsAbilityProxy", "prepare: unexpected method call");
    }

    @Override
    public void destroyEngine(Intent intent) {
        KitLog.error("PseudoTtsAbilityProxy", "destroyEngine: unexpected method call");
    }

    @Override
    public boolean isInitEngineFinished() {
        KitLog.error("PseudoTtsAbilityProxy", "isInitEngineFinished: unexpected method call");
        // Always false, so code waiting for initialisation to finish never sees it complete
        // through this object.
        return false;
    }

    @Override
    public void registerCallback(TtsAbilityInterface.Callback ttsCallback, String bizId) {
        KitLog.error("PseudoTtsAbilityProxy", "registerCallback: unexpected method call");
    }

    @Override
    public void downloadTtsToneEngine(int[] toneId) {
        KitLog.error("PseudoTtsAbilityProxy", "downloadTtsToneEngine: unexpected method call");
    }

    @Override
    public boolean isTtsToneEngineExist(int toneId) {
        KitLog.error("PseudoTtsAbilityProxy", "isTtsToneEngineExist: unexpected method call");
        // Reports every tone id as missing, and downloadTtsToneEngine downloads nothing, so this
        // answer never changes.
        return false;
    }

    @Override
    public void initConnector() {
        KitLog.error("PseudoTtsAbilityProxy", "initConnector: unexpected method call");
    }

    @Override
    public void cancelSpeak(Object clientId) {
        KitLog.error("PseudoTtsAbilityProxy", "cancelSpeak: unexpected method call");
    }

    @Override
    public boolean isSpeaking(Object clientId) {
        KitLog.error("PseudoTtsAbilityProxy", "isSpeaking: unexpected method call");
        return false;
    }

    @Override
    public void prepare(Object clientId) {
        KitLog.error("PseudoTtsAbilityProxy", "prepare: unexpected method call");
    }

    @Override
    public void stopSpeak(Object clientId) {
        KitLog.error("PseudoTtsAbilityProxy", "stopSpeak: unexpected method call");
    }
}
