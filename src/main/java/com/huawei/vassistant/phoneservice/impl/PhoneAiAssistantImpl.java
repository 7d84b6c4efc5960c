/*
 * Serves the PhoneAiAssistant interface, marked with @Router for that target, by forwarding each
 * call to shared objects and handing back whatever they return. Almost every method passes its
 * arguments unchanged to AppManager.SDK. Text recognition goes to AppManager.RECOGNIZE instead,
 * and onCreate and destroy go to the AppAdapter singleton. The class keeps no state of its own, so
 * any order the calls need, such as the SDK being ready before recognition starts, is set by those
 * shared objects. isSdkReady lets callers check that readiness first.
 */
package com.huawei.vassistant.phoneservice.impl;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.PhoneAiAssistant;

import java.util.Map;
import java.util.Optional;

/**
 * Implement ai assistant.
 *
 */
@Router(target = PhoneAiAssistant.class)
public class PhoneAiAssistantImpl implements PhoneAiAssistant {
    @Override
    public void stopRecognize() {
        AppManager.SDK.stopRecognize();
    }

    @Override
    public void cancelRecognize() {
        AppManager.SDK.cancelRecognize();
    }

    @Override
    public void cancelRecognizeAndBusiness() {
        // The names run in the other order here: the interface says cancel recognize then
        // business, and the SDK call is cancelBusinessAndRecognize. Keep this mapping if either
        // side is renamed.
        AppManager.SDK.cancelBusinessAndRecognize();
    }

    @Override
    public void recognizeVoice(Intent intent) {
        // A copy of the intent carrying the dialog context goes to the SDK.
        Intent contextPara = BaseDialogContextUtil.getRecognizeContextPara(intent);
        AppManager.SDK.startRecognize(contextPara);
    }

    /**
     * This is the only recognition entry that skips AppManager.SDK and the dialog-context step
     * used for voice. The intent goes to the RECOGNIZE manager unchanged.
     */
    @Override
    public void recognizeText(Intent intent) {
        AppManager.RECOGNIZE.startTextRecognize(intent);
    }

    @Override
    public void stopSpeak() {
        AppManager.SDK.stopSpeak();
    }

    @Override
    public void cancelSpeak() {
        AppManager.SDK.cancelTts();
    }

    @Override
    public void textToSpeak(String text, Intent ttsIntent) {
        AppManager.SDK.speakText(text, ttsIntent);
    }

    @Override
    public boolean isSpeaking() {
        return AppManager.SDK.isSpeaking();
    }

    @Override
    public boolean isRecognizing() {
        return AppManager.SDK.isRecognizing();
    }

    @Override
    public void stopBusiness(Intent intent) {
        AppManager.SDK.stopBusiness(intent);
    }

    @Override
    public void updateUserData(Intent intent, String bizId, VoicekitCallback callback) {
        AppManager.SDK.updateUserData(intent, bizId, callback);
    }

    @Override
    public void writeAudio(byte[] audioData) {
        // The byte array is handed over exactly as given, with no length check or copy here.
        AppManager.SDK.writeAudio(audioData);
    }

    @Override
    public void postCrossComponent(Intent intent, VoicekitCallback callback) {
        AppManager.SDK.postCrossComponent(intent, callback);
    }

    @Override
    public void release() {
        AppManager.SDK.release();
    }

    @Override
    public String getVersionInfo(String versionKey) {
        return AppManager.SDK.getVersionInfo(versionKey);
    }

    @Override
    public void updateVoiceContext(String voiceContext) {
        AppManager.SDK.updateVoiceContext(voiceContext);
    }

    @Override
    public void updateSwitch(Intent switchIntent) {
        AppManager.SDK.updateSwitch(switchIntent);
    }

    @Override
    public boolean isSdkReady() {
        return AppManager.SDK.isSdkReady();
    }

    @Override
    public void updateEvent(String eventTag) {
        AppManager.SDK.updateEvent(eventTag);
    }

    @Override
    public void reinitAiEngine() {
        AppManager.SDK.reinitAiEngine();
    }

    @Override
    public void uploadDataToObs(String fileId, Map<String, String> extraData, String userAgent, VoicekitCallback callback) {
        AppManager.SDK.uploadDataToObs(fileId, extraData, userAgent, callback);
    }

    /**
     * Start-up goes through AppAdapter.preStart rather than the SDK. Lifecycle work therefore
     * lives in AppAdapter, paired with destroy below.
     */
    @Override
    public void onCreate() {
        AppAdapter.getInstance().preStart();
    }

    @Override
    public void updateData(Bundle dataBundle, BaseDataServiceListener listener) {
        AppManager.SDK.updateData(dataBundle, listener);
    }

    /**
     * The Optional comes straight from the SDK. An empty result is passed to the caller as is and
     * never replaced here.
     */
    @Override
    public Optional<Bundle> queryData(Bundle dataBundle) {
        return AppManager.SDK.queryData(dataBundle);
    }

    @Override
    public void deleteData(Bundle dataBundle, BaseDataServiceListener listener) {
        AppManager.SDK.deleteData(dataBundle, listener);
    }

    @Override
    public void destroy() {
        // Teardown asks AppAdapter to try releasing the VoiceKit SDK. The separate release method
        // calls AppManager.SDK.release directly instead.
        AppAdapter.getInstance().tryReleaseVoiceKitSdk();
    }

    @Override
    public void switchRealMachineTestMode(boolean enable, Bundle params, RealMachineTestListener listener) {
        AppManager.SDK.switchRealMachineTestMode(enable, params, listener);
    }

    @Override
    public String getHiVoiceAddress() {
        return AppManager.SDK.getHiVoiceAddress();
    }
}
