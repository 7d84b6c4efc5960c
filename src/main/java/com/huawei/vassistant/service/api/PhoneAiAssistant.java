package com.huawei.vassistant.service.api;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;

import java.util.Map;
import java.util.Optional;

/**
 * PhoneAiAssistant interface for aiVoice sdk entrance
 */
public interface PhoneAiAssistant {
    /**
     * onCreateMethod
     */
    void onCreate();

    /**
     * switch realmachine test mode
     *
     * @param isTestEnable test mode enable or not
     * @param callerJsonElement callerJsonElement
     * @param testListener test result listener
     */
    void switchRealMachineTestMode(boolean isTestEnable, Bundle callerJsonElement,
        RealMachineTestListener testListener);

    /**
     * start recognize
     *
     * @param serviceIntent intent transfer by service
     */
    void recognizeVoice(Intent serviceIntent);

    /**
     * start text recognize
     *
     * @param textInfo text transfer from outer
     */
    void recognizeText(Intent textInfo);

    /**
     * stop recognize
     */
    void stopRecognize();

    /**
     * cancel recognize
     */
    void cancelRecognize();

    /**
     * cancel recognize and business
     */
    void cancelRecognizeAndBusiness();

    /**
     * cancel speaker
     */
    void cancelSpeak();

    /**
     * release offline resources
     */
    void release();

    /**
     * destroy
     */
    void destroy();

    /**
     * reinitialize the ai engine
     */
    void reinitAiEngine();

    /**
     * stop speaker
     */
    void stopSpeak();

    /**
     * play speaker
     *
     * @param ttsText ttsText
     * @param serviceIntent intent transfer by service
     */
    void textToSpeak(String ttsText, Intent serviceIntent);

    /**
     * post change data
     *
     * @param intent text info
     */
    void postCrossComponent(Intent intent, VoicekitCallback callback);

    /**
     * stop business
     *
     * @param stopData stop info
     */
    void stopBusiness(Intent stopData);

    /**
     * update context info
     *
     * @param contextJsonInfo json string describe client info
     * @param sessionType type of speak
     * @param callback net callback
     */
    void updateUserData(Intent contextJsonInfo, String sessionType, VoicekitCallback callback);

    /**
     * update event info to server
     *
     * @param diffData json string describe event info
     */
    void updateEvent(String diffData);

    /**
     * update voice asr result to server
     *
     * @param diffData json string describe voice asr info
     */
    void updateVoiceContext(String diffData);

    /**
     * update switch info to server
     *
     * @param postIntent intent transfer by service
     */
    void updateSwitch(Intent postIntent);

    /**
     * upload data to object storage service
     *
     * @param headers request headers
     */
    void uploadDataToObs(String subUrl, Map<String, String> headers, String fileName,
        VoicekitCallback callback);

    /**
     * query data
     *
     * @return Optional Bundle
     * @param sessionType session type
     */
    Optional<Bundle> queryData(Bundle sessionType);

    /**
     * update data
     *
     * @param updateData session type
     */
    void updateData(Bundle updateData, BaseDataServiceListener listener);

    /**
     * delete data
     *
     * @param deleteData session type
     */
    void deleteData(Bundle deleteData, BaseDataServiceListener listener);

    /**
     * write buffer data to cae
     *
     * @param buffer buffer data
     */
    void writeAudio(byte[] buffer);

    /**
     * get version info
     *
     */
    String getVersionInfo(String fileGroup);
    /**
     * Returns a plain String. Unlike queryData, an absent value is not wrapped in Optional.
     */
    String getHiVoiceAddress();
    /**
     * get boolean for sdk ready
     * @return boolean
     */
    boolean isSdkReady();

    /**
     * Speaking and recognizing are reported separately. stopSpeak and cancelSpeak act on speech;
     * stopRecognize and cancelRecognize act on recognition.
     */
    boolean isSpeaking();
    boolean isRecognizing();
}
