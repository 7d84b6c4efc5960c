/*
 * Implements the AI provider interface with no engine behind it: each method writes a warning and
 * does nothing else. Any method can be called on it; void calls have no effect, and methods that
 * must return something give a fixed empty or false value. The warnings say either that the SDK is
 * not initialized yet or that the call is not expected here, which separates an early call from
 * one that should never reach this class.
 */
package com.huawei.vassistant.base.sdkframe.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.BaseRecognizeListener;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.vassistant.base.sdkframe.AiProviderInterface;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Map;
import java.util.Optional;

/**
 * 空壳AI接口实现
 *
 */
public class PseudoAiProvider implements AiProviderInterface {
    private static final String TAG = "PseudoAiProvider";

    @Override
    public void stopRecognize() {
        VaLog.warn(TAG, "stopRecognize fail, VoiceKitSdk not init yet");
    }

    @Override
    public void cancelRecognize() {
        VaLog.warn(TAG, "cancelRecognize fail, VoiceKitSdk not init yet");
    }

    @Override
    public void cancelRecognizeAndBusiness() {
        VaLog.warn(TAG, "cancelRecognizeAndBusiness fail, VoiceKitSdk not init yet");
    }

    @Override
    public void recognizeText(Intent intent) {
        VaLog.warn(TAG, "recognizeText fail, VoiceKitSdk not init yet");
    }

    @Override
    public void stopBusiness(Intent intent) {
        VaLog.warn(TAG, "stopBusiness fail, not expect called");
    }

    @Override
    public void textToSpeak(String textToSpeak, Intent intent) {
        VaLog.warn(TAG, "textToSpeak VoiceKitSdk not init yet");
    }

    @Override
    public void stopSpeak() {
        VaLog.warn(TAG, "stopSpeak, VoiceKitSdk not init yet");
    }

    @Override
    public void cancelSpeak() {
        VaLog.warn(TAG, "cancelSpeak, VoiceKitSdk not init yet");
    }

    @Override
    public void prepareHttpsConnect(Intent intent) {
        VaLog.warn(TAG, "prepareHttpsConnect, VoiceKitSdk not init yet");
    }

    @Override
    public Optional<Bundle> queryData(Bundle dataInfo) {
        return Optional.empty();
    }

    @Override
    public void syncData(Bundle data, BaseDataServiceListener listener) {
        VaLog.warn(TAG, "syncData, VoiceKitSdk not init yet");
    }

    @Override
    public void deleteData(Bundle data, BaseDataServiceListener listener) {
        VaLog.warn(TAG, "deleteData, VoiceKitSdk not init yet");
    }

    @Override
    public void updateData(Bundle data, BaseDataServiceListener listener) {
        VaLog.warn(TAG, "updateData, VoiceKitSdk not init yet");
    }

    @Override
    public void submitIntentionAction(VoiceKitMessage voiceKitMessage) {
        VaLog.warn(TAG, "submitIntentionAction fail, VoiceKitSdk not init yet");
    }

    @Override
    public void recognizeVoiceFullDuplex(Intent intent) {
        VaLog.warn(TAG, "recognizeVoiceFullDuplex fail, VoiceKitSdk not init yet");
    }

    @Override
    public boolean isSpeaking() {
        VaLog.warn(TAG, "isSpeaking fail, VoiceKitSdk not init yet");
        return false;
    }

    @Override
    public void updateUserData(Intent intent, String dataInfo, VoicekitCallback callback) {
        VaLog.warn(TAG, "updateUserData, VoiceKitSdk not init yet");
    }

    @Override
    public void uploadWakeupWords(String audioText, String invocation) {
        VaLog.warn(TAG, "uploadWakeupWords fail, VoiceKitSdk not init yet");
    }

    @Override
    public void updateEvent(String type) {
        VaLog.warn(TAG, "updateEvent fail, not expect called");
    }

    @Override
    public void release() {
        VaLog.warn(TAG, "release fail, VoiceKitSdk not init yet");
    }

    @Override
    public void postCrossComponent(Intent intent, VoicekitCallback callback) {
        VaLog.warn(TAG, "postMessage fail, not expect called");
    }

    @Override
    public void initRecognizeEngine(Intent intent, BaseRecognizeListener baseRecognizeListener) {
        VaLog.warn(TAG, "initRecognizeEngine fail, VoiceKitSdk not init yet");
    }

    @Override
    public void writeAudio(byte[] audioData) {
        VaLog.warn(TAG, "writeAudio fail, VoiceKitSdk not init yet");
    }

    @Override
    public void releaseAiEngine() {
        VaLog.warn(TAG, "releaseRecognizeEngine fail, VoiceKitSdk not init yet");
    }

    @Override
    public boolean isRecognizing() {
        VaLog.warn(TAG, "isRecognizing, VoiceKitSdk not init yet");
        return false;
    }

    @Override
    public void recognizeVoice(Intent intent) {
        VaLog.warn(TAG, "recognizeVoice fail, VoiceKitSdk not init yet");
    }


    @Override
    public String getHiVoiceAddress() {
        VaLog.warn(TAG, "getHiVoiceAddress, VoiceKitSdk not init yet");
        return "";
    }

    @Override
    public void initWakeupEngine(Intent intent, BaseWakeupListener listener) {
        VaLog.warn(TAG, "initWakeupEngine, VoiceKitSdk not init yet");
    }

    @Override
    public Bundle checkFeature(String pkg, Intent intent) {
        VaLog.warn(TAG, "checkFeature, " + pkg);
        return new Bundle();
    }

    @Override
    public String getVersionInfo(String type) {
        VaLog.warn(TAG, "getVersionInfo, " + type);
        return "";
    }

    @Override
    public void switchRealMachineTestMode(boolean isInRealMachineMode, Bundle wakeupConfig, RealMachineTestListener listener) {
        VaLog.warn(TAG, "switchRealMachineTestMode, isInRealMachineMode=" + isInRealMachineMode);
    }

    @Override
    public void recycleWakeupEngine() {
        VaLog.warn(TAG, "recycleWakeupEngine, VoiceKitSdk not init yet");
    }

    @Override
    public void updateVoiceEvent(String eventId) {
        VaLog.warn(TAG, "updateVoiceEvent fail, not expect called");
    }

    @Override
    public void updateVoiceContext(String contextString) {
        VaLog.warn(TAG, "updateVoiceContext fail, not expect called");
    }

    @Override
    public void updateSwitch(Intent switches) {
        VaLog.warn(TAG, "updateSwitch, VoiceKitSdk not init yet");
    }

    @Override
    public void renewSession(Intent intent) {
        VaLog.warn(TAG, "renewSession fail, not expect called");
    }

    @Override
    public void initTtsEngine(Intent intent, BaseTtsListener listener) {
        VaLog.warn(TAG, "initTtsEngine fail, VoiceKitSdk not init yet");
    }

    @Override
    public void uploadDataToObs(String flag, Map<String, String> uploadInfo, String filePath,
        VoicekitCallback voicekitCallback) {
        VaLog.warn(TAG, "uploadDataToObs fail, not expect called");
    }
}
