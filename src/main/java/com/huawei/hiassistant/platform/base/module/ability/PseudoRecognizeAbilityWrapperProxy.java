/*
 * Implements RecognizeAbilityWrapperInterface with methods that keep no state and touch no engine.
 * Each logs the call as unexpected and returns an empty or zero value where one is required.
 * Session, intent, text and audio arguments are ignored, and no callback is stored, so nothing is
 * reported back through RecognizeAbilityMessageInterface. Most calls log at error level; the
 * wakeup-word and energy-detection ones log at info.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.util.KitLog;

public class PseudoRecognizeAbilityWrapperProxy implements RecognizeAbilityWrapperInterface {
    private static final String TAG = "PseudoRecognizeAbilityWrapperProxy";

    @Override
    public void initConnector() {
        KitLog.error(TAG, "initConnector unexpected method call");
    }

    @Override
    public String getHiVoiceAddress() {
        KitLog.error(TAG, "getConnectedAddress unexpected method call");
        // Returns an empty string rather than null, so callers can use the address without a null
        // check.
        return "";
    }

    @Override
    public int getAbilityType() {
        KitLog.error(TAG, "getAbilityType unexpected method call");
        // 0 matches none of RecognizeAbilityInterface's ability types, which run from
        // ABILITY_TYPE_HIAI = 1 to ABILITY_TYPE_HIAI_LONG_RECORDING = 4, so any comparison against
        // those constants fails.
        return 0;
    }

    @Override
    public void cancelRecognize() {
        KitLog.error(TAG, "cancelRecognize unexpected method call");
    }

    @Override
    public void initRecognizeEngine(Intent controlSwitch) {
        KitLog.error(TAG, "initRecognizeEngine unexpected method call");
    }

    @Override
    public void resendNlu(Session session, String text) {
        KitLog.error(TAG, "resendNlu unexpected method call");
    }

    @Override
    public void updateSessionHotWords(String hotword) {
        KitLog.error(TAG, "updateSessionHotWords unexpected method call");
    }

    @Override
    public void updateSwitch(Intent controlSwitch) {
        KitLog.error(TAG, "updateSwitch unexpected method call");
    }

    @Override
    public void registerCallback(RecognizeAbilityMessageInterface.CallBack callback) {
        // The callback is not kept, so recognition results, errors or state changes are never
        // delivered to it from this class.
        KitLog.error(TAG, "registerCallback unexpected method call");
    }

    @Override
    public void startDialogProcess(Session session, String text) {
        KitLog.error(TAG, "startDialogProcess unexpected method call");
    }

    @Override
    public void startNluAnalyze(Session session, String recognizeText, Intent trigger) {
        KitLog.error(TAG, "startNluAnalyze unexpected method call");
    }

    @Override
    public void updateVoiceEvent(Session session, String voiceEvent) {
        KitLog.error(TAG, "updateVoiceEvent unexpected method call");
    }

    @Override
    public void updateVoiceContext(Session session, String voiceContext) {
        KitLog.error(TAG, "updateVoiceContext unexpected method call");
    }

    @Override
    public void uploadWakeupWords(String label, String wakeupId) {
        KitLog.info(TAG, "uploadWakeupWords unexpected method call");
    }

    @Override
    public void switchRealMachineTestMode(boolean isTestMode, Bundle controlSwitch, RealMachineTestListener listener) {
        KitLog.error(TAG, "switchRealMachineTestMode unexpected method call");
    }

    @Override
    public void writeAudio(byte[] data, int length) {
        // The buffer is neither read nor copied, and the length is ignored, so a zero or
        // out-of-range length causes no error here.
        KitLog.error(TAG, "writeAudio unexpected method call");
    }

    @Override
    public void startRecognize(Session session, Intent dialogInfo) {
        // No recording or recognition starts, so stopRecognize and cancelRecognize have nothing to
        // end.
        KitLog.error(TAG, "startRecognize unexpected method call");
    }

    @Override
    public void stopRecognize(Session session) {
        KitLog.error(TAG, "stopRecognize unexpected method call");
    }

    @Override
    public void onEnergyDetected(Session session) {
        // Logged at info level, like onEnergyDetectTimeout and uploadWakeupWords, unlike the other
        // methods.
        KitLog.info(TAG, "onEnergyDetected unexpected method call");
    }

    @Override
    public void onEnergyDetectTimeout(Session session) {
        KitLog.info(TAG, "onEnergyDetectTimeout unexpected method call");
    }

    @Override
    public void sendFullDuplexRecognizeEvent(Session session, Intent dialogInfo) {
        // The three full-duplex send methods and saveFullDuplexCurrentContext send or store
        // nothing.
        KitLog.error(TAG, "sendFullDuplexRecognizeEvent unexpected method call");
    }

    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent dialogInfo) {
        KitLog.error(TAG, "sendFullDuplexStreamRequestBodyEvent unexpected method call");
    }

    @Override
    public void sendFullDuplexAudioEvent(Session session, boolean isSpeechBufferSend) {
        KitLog.error(TAG, "sendFullDuplexAudioEvent unexpected method call");
    }

    @Override
    public void saveFullDuplexCurrentContext(Session session) {
        KitLog.error(TAG, "saveFullDuplexCurrentContext unexpected method call");
    }

    @Override
    public void destroyEngine() {
        // Both destroyEngine and destroy only log, so calling either one any number of times, or
        // in any order, has no effect.
        KitLog.error(TAG, "destroyEngine unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy unexpected method call");
    }

    @Override
    public boolean isInitEngineFinished() {
        // Reports the engine as not initialised even after initRecognizeEngine or initConnector
        // has been called.
        KitLog.error(TAG, "isInitEngineFinished unexpected method call");
        return false;
    }
}
