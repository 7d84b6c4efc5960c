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
public interface RecognizeAbilityInterface extends AbilityInterface {
    /**
     * Values returned by getAbilityType. Interface fields are implicitly public static final, so
     * these compile-time constants are inlined into callers, and changing a value means
     * recompiling every class that uses it. Each value must stay distinct so that results can be
     * told apart.
     */
    int ABILITY_TYPE_HIAI = 1;
    int ABILITY_TYPE_CLOUD = 2;
    /**
     * No constant uses 0. PseudoRecognizeAbilityWrapperProxy.getAbilityType returns 0, which
     * matches none of these values.
     */
    int ABILITY_TYPE_COORDINATION = 3;
    /**
     * This is a separate code from ABILITY_TYPE_HIAI, so a check against ABILITY_TYPE_HIAI alone
     * does not match it.
     */
    int ABILITY_TYPE_HIAI_LONG_RECORDING = 4;

    /**
     * get device address
     *
     * @return device address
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
     * initialize recognize engine at foreground according to control switch item.
     *
     * @param controlSwitch control switch item
     */
    void initRecognizeEngine(Intent controlSwitch);

    /**
     * resend text to nlu
     *
     * @param session session info of start recognize
     * @param text text to nlu
     */
    void resendNlu(Session session, String text);

    /**
     * update asr control switch.
     *
     * @param controlSwitch control switch item
     */
    void updateSwitch(Intent controlSwitch);

    /**
     * register callback.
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
     * @param recognizeInfo information of start nlu analyze
     */
    void startNluAnalyze(Session session, Bundle recognizeInfo);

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
     */
    void writeAudio(byte[] data);

    /**
     * start asr recognize
     *
     * @param session       session info of start recognize
     * @param controlSwitch control switch item
     */
    void startRecognize(Session session, Intent controlSwitch);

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
     * start full duplex listen event
     *
     * @param session session info of start recognize
     */
    void sendFullDuplexRecognizeEvent(Session session);

    /**
     * start full duplex stream request body event
     *
     * @param session       session info of start recognize
     * @param controlSwitch control switch item
     */
    void sendFullDuplexStreamRequestBodyEvent(Session session, Intent controlSwitch);

    /**
     * start full duplex audio event
     *
     * @param session            session info of start recognize
     * @param isSpeechBufferSend is speech buffer needs to be sent.
     */
    void sendFullDuplexAudioEvent(Session session, boolean isSpeechBufferSend);

    /**
     * clear recognize state
     */
    void clearRecognizeState();
}
