/*
 * Adapts recognizer callbacks to a decision engine: each callback passes its arguments straight to
 * one engine method, with the construction-time type added as the first argument, and does no work
 * of its own. Several callbacks go to engine methods with different names, so the mapping has to
 * be read method by method rather than inferred from the names.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.RecognizeDecisionEngine;

/**
 * 识别回调类，转发给决策引擎
 */
public class RecognizeListenerImpl implements RecognizeListener {
    /**
     * Sent as the first argument of every forwarded call so the engine can tell listeners apart;
     * the field is public and mutable, so changing it changes the tag on all later events.
     */
    public int type;

    /**
     * Must be non-null before any callback arrives, since every method dereferences it without a
     * check.
     */
    public RecognizeDecisionEngine decisionEngine;

    public RecognizeListenerImpl(int type, RecognizeDecisionEngine decisionEngine) {
        this.type = type;
        this.decisionEngine = decisionEngine;
    }

    @Override
    public void onAsrWaiting(Session session) {
        // Waiting for ASR is reported to the engine as the start of a session.
        decisionEngine.onSessionStarted(type, session);
    }

    @Override
    public void onDmWaiting(Session session) {
        // Waiting for DM goes to the generic session-event entry, not to a dedicated handler.
        decisionEngine.onSessionEvent(type, session);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        decisionEngine.handleError(type, errorInfo);
    }

    @Override
    public void onEventResult(VoiceKitMessage response) {
        decisionEngine.handleEventResult(type, response);
    }

    @Override
    public void onHiaiAsrResult(Session session, String hiaiNluResult) {
        decisionEngine.handleHiaiAsrResult(type, session, hiaiNluResult);
    }

    /**
     * 接收无意图的nlu结果
     *
     * @param nluResult nlu结果
     */
    @Override
    public void onHiaiNluNoIntentsResult(String nluResult) {
        // Routed to the generic string-event entry, not to the NLU result handler used by
        // onHiaiNluResult.
        decisionEngine.onStringEvent(type, nluResult);
    }

    @Override
    public void onHiaiNluResult(String hiaiNluResult) {
        decisionEngine.handleHiaiNluResult(type, hiaiNluResult);
    }

    @Override
    public void onInit() {
        decisionEngine.handleInit(type);
    }

    @Override
    public void onPartialResult(VoiceKitMessage response) {
        decisionEngine.processPartialResult(type, response);
    }

    @Override
    public void onResult(VoiceKitMessage response) {
        decisionEngine.handleResult(type, response);
    }

    @Override
    public void onSpeechEnd(Session session) {
        decisionEngine.handleSpeechEnd(type, session);
    }

    @Override
    public void onSpeechStart(Session session) {
        decisionEngine.handleSpeechStart(type, session);
    }

    @Override
    public void onUploadWakeupResult(int success) {
        decisionEngine.handleUploadWakeupResult(type, success);
    }

    @Override
    public void onVolumeGet(int volume) {
        // Volume levels go to the generic integer-event entry.
        decisionEngine.onVoiceIntEvent(type, volume);
    }
}
