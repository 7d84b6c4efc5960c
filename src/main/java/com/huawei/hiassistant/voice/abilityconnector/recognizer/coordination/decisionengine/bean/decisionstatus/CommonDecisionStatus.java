/*
 * Decision status for the onEventResult, onSpeechEnd and onFinalAsr callbacks, which only keep
 * each source's condition id for matching. It selects the strategy branch by callback name and
 * stores the latest hiai and cloud condition ids. Its report hooks only log.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeResultInfo;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy.AbstractBaseStrategy;

import java.util.Optional;

/**
 * onEventResult、onSpeechEnd、onFinalAsr回调决策状态
 */
public class CommonDecisionStatus extends AbstractDecisionStatus {
    public static final String TAG = "CommonDecisionStatus";

    /**
     * Stays empty until a hiai fact arrives; each later hiai fact overwrites it.
     */
    public String hiaiCommonCondition = "";

    public String cloudCommonCondition = "";

    public CommonDecisionStatus(String callbackName) {
        super(callbackName);
    }

    public String getCloudCommonCondition() {
        return cloudCommonCondition;
    }

    public String getHiaiCommonCondition() {
        return hiaiCommonCondition;
    }

    @Override
    public Optional<AbstractBaseStrategy> getStrategy() {
        // Any other callback name yields no strategy, so accept never sets a decision for it.
        if (TextUtils.equals(callbackName, "onEventResult")) {
            return Optional.ofNullable(strategyConfig.getOnEventResult());
        }
        if (TextUtils.equals(callbackName, "onSpeechEnd")) {
            return Optional.ofNullable(strategyConfig.getOnSpeechEnd());
        }
        if (TextUtils.equals(callbackName, "onFinalAsr")) {
            return Optional.ofNullable(strategyConfig.getOnFinalAsr());
        }

        return Optional.empty();
    }

    @Override
    public void updateCallbackParam(RecognizeResultInfo resultInfo) {
        // Type 1 is hiai and anything else is cloud, the same split refreshParam uses.
        if (resultInfo.getRecognizeType() == 1) {
            hiaiCommonCondition = resultInfo.getConditionId();
        } else {
            cloudCommonCondition = resultInfo.getConditionId();
        }
    }

    @Override
    public void updateFinalResReportDetail(VoiceKitMessage response) {
        // Both report hooks only log at debug level, so calls on this status leave no report
        // record.
        KitLog.debug(TAG, "updateFinalResReportDetail: unexpected method call");
    }

    @Override
    public void report() {
        KitLog.debug(TAG, "report: unexpected method call");
    }

    @Override
    public String toString() {
        return "decisionStatus: "
                + '[' + "callbackName=" + callbackName
                + ", hiaiConditionId=" + hiaiCommonCondition
                + ", cloudConditionId=" + cloudCommonCondition
                + ", decision=" + decision + ']';
    }
}
