/*
 * Chooses the status class for the first fact of a callback: onSpeechEnd, onEventResult and
 * onFinalAsr get a CommonDecisionStatus, and every other name, including onResult and null, gets
 * an OnResultDecisionStatus built from the fact's session.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus;

import android.text.TextUtils;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeResultInfo;

public class DecisionStatusFactory {
    public static AbstractDecisionStatus getInitialDecisionStatus(RecognizeResultInfo resultInfo) {
        if (TextUtils.equals(resultInfo.getCallbackName(), "onSpeechEnd")
                || TextUtils.equals(resultInfo.getCallbackName(), "onEventResult")
                || TextUtils.equals(resultInfo.getCallbackName(), "onFinalAsr")) {
            return new CommonDecisionStatus(resultInfo.getCallbackName());
        }

        return new OnResultDecisionStatus(resultInfo);
    }
}
