/*
 * Reports text-to-speech lifecycle events to the decision service, tagged with the session and
 * interaction ids given at construction. Start, finish, interruption and errors each become an
 * event map sent through one helper. Tone-engine download failures with a non-zero code are
 * reported as errors too, and the remaining callbacks do nothing.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.decision.DsDonateDataUtil;

import java.util.Map;

/**
 * the class of tts's callback
 */
public class TtsCallbackToDecision implements TtsAbilityInterface.Callback {
    /**
     * Both ids are public and mutable, so changing either after construction changes how later
     * events are tagged.
     */
    public String sessionId;
    public String interactionId;

    public TtsCallbackToDecision(String sessionId, String interactionId) {
        this.sessionId = sessionId;
        this.interactionId = interactionId;
    }

    /**
     * Builds the event map from the status, both ids and the error code, then executes it through
     * the decision service and logs the returned result. Non-error events pass error code 0.
     */
    private void reportTtsEvent(String status, int errorCode) {
        Map event = DsDonateDataUtil.buildEventResultMap(
                status, interactionId, sessionId, errorCode);
        KitLog.info("TtsCallbackToDecision", "tts decision execute result:"
                + ModuleInstanceFactory.Ability.decisionService().executeEvent(
                "huawei.intent.action.EventNotify", "VAssiatant", event, false));
    }

    @Override
    public void onDownloadTtsToneEngine(Bundle params) {
        // A missing errorCode key defaults to 0, so only a download carrying an explicit non-zero
        // code is reported.
        int errorCode = params.getInt("errorCode", 0);
        if (errorCode != 0) {
            reportTtsEvent("ttsError", errorCode);
        }
    }

    @Override
    public void onInit() {
        // No need implemented
    }

    @Override
    public void onTtsError(int errorId, String message, Bundle params) {
        KitLog.info("TtsCallbackToDecision", "tts Error");
        // The callback's error id becomes the reported error code, and the message text and bundle
        // are not passed on.
        reportTtsEvent("ttsError", errorId);
    }

    @Override
    public void onTtsFinish(Bundle params) {
        KitLog.info("TtsCallbackToDecision", "tts complete");
        reportTtsEvent("ttsComplete", 0);
    }

    @Override
    public void onTtsInterrupted(Bundle params) {
        KitLog.info("TtsCallbackToDecision", "tts stop");
        reportTtsEvent("ttsStop", 0);
    }

    @Override
    public void onTtsProgressChanged(Bundle params, int percent) {
        // No need implemented
    }

    @Override
    public void onCanceled(Bundle params) {
        // No need implemented
    }

    @Override
    public void onTtsStart(Bundle params) {
        KitLog.info("TtsCallbackToDecision", "tts start");
        reportTtsEvent("ttsStart", 0);
    }

    @Override
    public void onPhonemeFinish(Bundle bundle, String extend) {
        // No need implemented
    }

    @Override
    public void onPhonemeProgress(Bundle bundle, String phoneme, int duration, String extend) {
        // No need implemented
    }

    @Override
    public void onTtsDataFinish(Bundle params) {
        // No need implemented
    }

    @Override
    public void onTtsDataProgress(Bundle params, byte[] data, int mimeType) {
        // No need implemented
    }
}
