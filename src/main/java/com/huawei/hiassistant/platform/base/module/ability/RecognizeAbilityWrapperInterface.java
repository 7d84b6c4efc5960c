package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;

/**
 * Voice recognition ability interface.
 *
 */
public interface RecognizeAbilityWrapperInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * get hivoice address
     *
     * @return hivoice address
     */
    String getHiVoiceAddress();

    /**
     * get ability type
     *
     * @return ability type
     */
    int getAbilityType();

    /**
     * cancel Recognize, stop record, cancel asr progress
     */
    void cancelRecognize();

    /**
     * initialize recognize ability engine.
     *
     * @param controlSwitch control switch
     */
    void initRecognizeEngine(Intent controlSwitch);

    /**
     * resend text to nlu
     *
     * @param session session info of start recognize
     * @param nluAnalyze nlu analyze info
     */
    void resendNlu(Session session, String nluAnalyze);

    /**
     * update session hotwords.
     *
     * @param hotword wakeup word
     */
    void updateSessionHotWords(String hotword);

    /**
     * update asr control switch.
     *
     * @param controlSwitch control switch item
     */
    void updateSwitch(Intent controlSwitch);

    /**
     * register ability callback.
     *
     * @param callback callback
     */
    void registerCallback(RecognizeAbilityMessageInterface.CallBack callback);

    /**
     * start dialog process
     *
     * @param session session info of start recognize
     * @param text text of start dialog process
     */
    void startDialogProcess(Session session, String text);

    /**
     * start nlu analyze
     *
     * @param session       session info of start recognize
     * @param recognizeText text to the next dialog analyze
     * @param trigger trigger by who
     */
    void startNluAnalyze(Session session, String recognizeText, Intent trigger);

    /**
     * update voice event
     *
     * @param session session info of start recognize
     * @param voiceEvent voice event of current session
     */
    void updateVoiceEvent(Session session, String voiceEvent);

    /**
     * update voice context
     *
     * @param session session info of start recognize
     * @param voiceContext voice context of current session
     */
    void updateVoiceContext(Session session, String voiceContext);

    /**
     * upload wakeup word
     *
     * @param label    wakeup word
     * @param wakeupId wakeup id
     */
    void uploadWakeupWords(String label, String wakeupId);

    /**
     * switch real machine test mode
     *
     * @param isTestMode whether test mode is on
     * @param controlSwitch switch control
     * @param listener real machine test listener
     */
    void switchRealMachineTestMode(boolean isTestMode, Bundle controlSwitch,
                                   RealMachineTestListener listener);

    /**
     * record audio data
     *
     * @param data audio byte data.
     * @param length length of audio byte.
     */
    void writeAudio(byte[] data, int length);

    /**
     * start asr recognize
     *
     * @param session    session info of start recognize
     * @param dialogInfo dialog info
     */
    void startRecognize(Session session, Intent dialogInfo);

    /**
     * stop asr recognize and stop record audio
     *
     * @param session session info of start recognize
     */
    void stopRecognize(Session session);

    /**
     * prepare wakeup energy judge when receive wakeup beep message.
     *
     * @param session session info of start recognize
     */
    void onEnergyDetected(Session session);

    /**
     * called when energy detection times out
     *
     * @param session session info of start recognize
     */
    void onEnergyDetectTimeout(Session session);

    /**
     * start full duplex listen event
     *
     * @param session    session info of start recognize
     * @param dialogInfo bundle content get from platform
     */
    void sendFullDuplexRecognizeEvent(Session session, Intent dialogInfo);

    /**
     * start full duplex stream request body event
     *
     * @param session    session info of start recognize
     * @param dialogInfo bundle content get from platform
     */
    void sendFullDuplexStreamRequestBodyEvent(Session session, Intent dialogInfo);

    /**
     * start full duplex audio event
     *
     * @param session            session info of start recognize
     * @param isSpeechBufferSend is speech buffer needs to be sent.
     */
    void sendFullDuplexAudioEvent(Session session, boolean isSpeechBufferSend);

    /**
     * save full duplex current context
     *
     * @param session session info of start recognize
     */
    void saveFullDuplexCurrentContext(Session session);

    /**
     * destroy engine
     */
    void destroyEngine();
}
