/*
 * Stands in wherever a recognize ability is needed but none is available. Every interface method
 * does nothing except log an "unexpected method call" error, and methods that must return a value
 * give a fixed neutral one. Callers can therefore invoke it without null checks, while the error
 * log shows that a call reached this placeholder instead of a real engine.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 伪代理类, 防止某些情况下导致的空实例问题, 防止代码级别调用对象的空指针错误.
 */
public class PseudoRecognizeAbility implements RecognizeAbilityInterface {
    private static final String TAG = "PseudoRecognizeAbilityProxy";

    @Override
    public void cancelRecognize() {
        KitLog.error(TAG, "cancelRecognize: unexpected method call");
    }

    @Override
    public void clearRecognizeState() {
        KitLog.error(TAG, "clearRecognizeState: unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    @Override
    public int getAbilityType() {
        KitLog.error(TAG, "getAbilityType: unexpected method call");
        return 0;
    }

    @Override
    public String getHiVoiceAddress() {
        KitLog.error(TAG, "getConnectedAddress: unexpected method call");
        return "";
    }

    @Override
    public void initRecognizeEngine(Intent intent) {
        KitLog.error(TAG,"initRecognizeEngine: unexpected method call");
    }

    @Override
    public boolean isInitEngineFinished() {
        KitLog.error(TAG,"isInitEngineFinished: unexpected method call");
        return false;
    }

    @Override
    public void onEnergyDetected(Session session) {
        KitLog.error(TAG,"onEnergyDetected: unexpected method call");
    }

    @Override
    public void registerCallback(RecognizeAbilityMessageInterface.CallBack callBack) {
        KitLog.error(TAG,"registerCallback: unexpected method call");
    }

    @Override
    public void resendNlu(Session session, String text) {
        KitLog.error(TAG,"resendNlu: unexpected method call");
    }

    @Override
    public void sendFullDuplexAudioEvent(Session session, boolean audioEnabled) {
        KitLog.error(TAG,"sendFullDuplexAudioEvent: unexpected method call");
    }

    @Override
    public void sendFullDuplexRecognizeEvent(Session session) {
        KitLog.error(TAG,"sendFullDuplexRecognizeEvent: unexpected method call");
    }

    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent intentWithRequestBody) {
        KitLog.error(TAG,"sendFullDuplexStreamRequestBodyEvent: unexpected method call");
    }

    @Override
    public void startDialogProcess(Session session, String hint) {
        KitLog.error(TAG,"startDialogProcess: unexpected method call");
    }

    @Override
    public void startNluAnalyze(Session session, Bundle bundle) {
        KitLog.error(TAG,"startNluAnalyze: unexpected method call");
    }

    @Override
    public void startRecognize(Session session, Intent intentWithRequestBody) {
        KitLog.error(TAG,"startRecognize: unexpected method call");
    }

    @Override
    public void stopRecognize(Session session) {
        KitLog.error(TAG,"stopRecognize: unexpected method call");
    }

    @Override
    public void switchRealMachineTestMode(boolean on, Bundle bundle, RealMachineTestListener callback) {
        KitLog.error(TAG,"switchRealMachineTestMode: unexpected method call");
    }

    @Override
    public void updateSwitch(Intent intent) {
        KitLog.error(TAG,"updateSwitch: unexpected method call");
    }

    @Override
    public void updateVoiceContext(Session session, String voiceContext) {
        KitLog.error(TAG,"updateVoiceContext: unexpected method call");
    }

    @Override
    public void updateVoiceEvent(Session session, String voiceEvent) {
        KitLog.error(TAG,"updateVoiceEvent: unexpected method call");
    }

    @Override
    public void uploadWakeupWords(String packageName, String wakeupWordsContent) {
        KitLog.error(TAG,"uploadWakeupWords: unexpected method call");
    }

    @Override
    public void writeAudio(byte[] audio) {
        KitLog.error(TAG,"writeAudio: unexpected method call");
    }
}
