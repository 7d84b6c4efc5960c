/*
 * Declares the callbacks through which cloud recognition reports progress: init, recognition
 * start, speech start and end with their session, partial and final results, end and errors;
 * HiVoiceRecognizer calls onError when its constructor input is invalid.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * HiVoiceRecognizerListener：云端识别能力回调
 */
public interface HiVoiceRecognizerListener {
    void onInit();

    void onRecognizeStart();

    @Deprecated
    void onRecordStart();

    void onSpeechStart(Session session);

    void onPartialResult(RecognizeResult result);

    void onResult(RecognizeResult result);

    void onEnd();

    @Deprecated
    void onRecordEnd();

    void onSpeechEnd(Session session);

    void onError(int errorCode, String description, Session session);

    void onSwitchResult(int result);

    void onAtUpdate();

    void onUploadWakeupResult(int errorCode);

    void onDmTimeout(int requestType);

    void onUserEventUpdateResult(int source, RecognizeResult result);
}
