/*
 * Callbacks through which recognition reports its lifecycle (init, speech start and end, volume,
 * waiting states), its partial and final results, events, errors and the HiAI ASR and NLU results.
 * BaseRecognizeListener implements every method with defaults.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

/**
 * 识别能力（云侧、HiAI 本地、协同）向上层回调识别过程和结果的监听
 */
public interface RecognizeListener {
    void onInit();

    void onSpeechStart(Session session);

    void onSpeechEnd(Session session);

    void onVolumeGet(int volume);

    void onPartialResult(VoiceKitMessage message);

    void onResult(VoiceKitMessage message);

    void onEventResult(VoiceKitMessage message);

    void onError(ErrorInfo errorInfo);

    void onUploadWakeupResult(int status);

    void onAsrWaiting(Session session);

    void onDmWaiting(Session session);

    void onHiaiAsrResult(Session session, String result);

    void onHiaiNluResult(String result);

    void onHiaiNluNoIntentsResult(String result);
}
