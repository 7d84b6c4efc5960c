/*
 * Adapts a VoiceKitSdk instance to AiProviderInterface by forwarding each call to it. Most methods
 * pass their arguments straight through to the SDK method of the same name. The exceptions are
 * releaseAiEngine, which makes two release calls; recognizeVoice and recognizeText, which both
 * start recognition through startRecognize; cancelRecognizeAndBusiness and stopRecognize, which
 * pass fresh empty Intents; and a few methods whose SDK counterparts have different names.
 * AiProviderProxy creates one of these in its frame listener once the SDK reports that it has been
 * created.
 */
package com.huawei.vassistant.base.sdkframe.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.BaseRecognizeListener;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.vassistant.base.sdkframe.AiProviderInterface;

import java.util.Map;
import java.util.Optional;

/**
 * 对VAssistant提供统一的接口
 *
 */
public class AiProviderImpl implements AiProviderInterface {
    /**
     * Not null-checked in the constructor and dereferenced by every method, so a null SDK throws
     * NullPointerException on the first call; being public and non-final, it can also be replaced
     * after construction.
     */
    public VoiceKitSdk voiceKitSdk;

    public AiProviderImpl(VoiceKitSdk voiceKitSdk) {
        this.voiceKitSdk = voiceKitSdk;
    }

    @Override
    public void initRecognizeEngine(Intent sdkParams, BaseRecognizeListener listener) {
        voiceKitSdk.initRecognizeEngine(sdkParams, listener);
    }

    @Override
    public void initTtsEngine(Intent ttsInitParams, BaseTtsListener ttsListener) {
        voiceKitSdk.initTtsEngine(ttsInitParams, ttsListener);
    }

    @Override
    public void initWakeupEngine(Intent sdkParams, BaseWakeupListener baseWakeupListener) {
        voiceKitSdk.initWakeupEngine(sdkParams, baseWakeupListener);
    }

    @Override
    public void uploadWakeupWords(String wakeupWords, String location) {
        voiceKitSdk.uploadWakeupWords(wakeupWords, location);
    }

    @Override
    public void prepareHttpsConnect(Intent sdkParams) {
        voiceKitSdk.prepareHttpsConnect(sdkParams);
    }

    @Override
    public void submitIntentionAction(VoiceKitMessage message) {
        voiceKitSdk.submitIntentionAction(message);
    }

    @Override
    public void release() {
        voiceKitSdk.release();
    }

    @Override
    public void recycleWakeupEngine() {
        voiceKitSdk.recycleWakeupEngine();
    }

    @Override
    public void releaseAiEngine() {
        // Releases the TTS engine before the recognize engine, passing null as the TTS release
        // argument.
        voiceKitSdk.releaseTtsEngine(null);
        voiceKitSdk.releaseRecognizeEngine();
    }

    @Override
    public void recognizeVoice(Intent params) {
        // recognizeVoice and recognizeText call the same startRecognize, so whether audio or text
        // is recognized depends only on what the Intent carries.
        voiceKitSdk.startRecognize(params);
    }

    @Override
    public void recognizeText(Intent sdkParams) {
        voiceKitSdk.startRecognize(sdkParams);
    }

    @Override
    public void recognizeVoiceFullDuplex(Intent params) {
        // Full-duplex recognition goes through its own SDK entry point rather than startRecognize.
        voiceKitSdk.startRecognizeOnfullDuplexMod(params);
    }

    @Override
    public void updateEvent(String eventArgs) {
        voiceKitSdk.updateEvent(eventArgs);
    }

    @Override
    public void updateVoiceEvent(String multiObjectEventCode) {
        voiceKitSdk.updateVoiceEvent(multiObjectEventCode);
    }

    @Override
    public void updateUserData(Intent sdkParams, String scene, VoicekitCallback voicekitCallback) {
        voiceKitSdk.updateUserData(sdkParams, scene, voicekitCallback);
    }

    @Override
    public void updateVoiceContext(String context) {
        voiceKitSdk.updateVoiceContext(context);
    }

    @Override
    public void textToSpeak(String text, Intent params) {
        voiceKitSdk.textToSpeak(text, params);
    }

    @Override
    public void writeAudio(byte[] speexData) {
        voiceKitSdk.writeAudio(speexData);
    }

    @Override
    public void cancelSpeak() {
        voiceKitSdk.cancelSpeak();
    }

    @Override
    public void stopSpeak() {
        voiceKitSdk.stopSpeak();
    }

    @Override
    public void cancelRecognize() {
        voiceKitSdk.cancelRecognize();
    }

    @Override
    public void cancelRecognizeAndBusiness() {
        // Stops the current business with an empty Intent, one with no extras, and only then
        // cancels recognition.
        voiceKitSdk.stopBusiness(new Intent());
        voiceKitSdk.cancelRecognize();
    }

    @Override
    public void stopRecognize() {
        // The interface method takes no arguments, so an empty Intent is supplied to the SDK's
        // stopRecognize.
        voiceKitSdk.stopRecognize(new Intent());
    }

    @Override
    public Optional<Bundle> queryData(Bundle condition) {
        // The SDK's Optional is returned as is, without unwrapping or defaulting.
        return voiceKitSdk.queryData(condition);
    }

    @Override
    public void deleteData(Bundle params, BaseDataServiceListener baseDataServiceListener) {
        voiceKitSdk.deleteData(params, baseDataServiceListener);
    }

    @Override
    public boolean isRecognizing() {
        return voiceKitSdk.isRecognizing();
    }

    @Override
    public Bundle checkFeature(String featureName, Intent featureParams) {
        // Maps to the SDK's plural checkFeatures; the Bundle it returns is passed back unchanged.
        return voiceKitSdk.checkFeatures(featureName, featureParams);
    }

    @Override
    public boolean isSpeaking() {
        return voiceKitSdk.isSpeaking();
    }

    @Override
    public void renewSession(Intent sdkParams) {
        voiceKitSdk.renewSession(sdkParams);
    }

    @Override
    public void updateSwitch(Intent params) {
        voiceKitSdk.updateSwitch(params);
    }

    @Override
    public void postCrossComponent(Intent params, VoicekitCallback voiceKitCallback) {
        // Cross-component messages go through the SDK's generic postMessage with the same
        // callback.
        voiceKitSdk.postMessage(params, voiceKitCallback);
    }

    @Override
    public String getHiVoiceAddress() {
        return voiceKitSdk.getHiVoiceAddress();
    }

    @Override
    public void uploadDataToObs(String dataFilePath, Map<String, String> callbackDataMap, String apiPredator,
        VoicekitCallback voicekitCallback) {
        // Forwards to uploadData2Obs with the arguments in the same order.
        voiceKitSdk.uploadData2Obs(dataFilePath, callbackDataMap, apiPredator, voicekitCallback);
    }

    @Override
    public void stopBusiness(Intent sdkParams) {
        // Unlike cancelRecognizeAndBusiness, this passes the caller's Intent through and leaves
        // recognition running.
        voiceKitSdk.stopBusiness(sdkParams);
    }

    @Override
    public void switchRealMachineTestMode(boolean enable, Bundle extraParams,
        RealMachineTestListener realMachineTestListener) {
        voiceKitSdk.switchRealMachineTestMode(enable, extraParams, realMachineTestListener);
    }

    @Override
    public void syncData(Bundle syncParams, BaseDataServiceListener baseDataServiceListener) {
        voiceKitSdk.syncData(syncParams, baseDataServiceListener);
    }

    @Override
    public void updateData(Bundle syncParams, BaseDataServiceListener baseDataServiceListener) {
        voiceKitSdk.updateData(syncParams, baseDataServiceListener);
    }

    @Override
    public String getVersionInfo(String currentVersion) {
        return voiceKitSdk.getVersionInfo(currentVersion);
    }
}
