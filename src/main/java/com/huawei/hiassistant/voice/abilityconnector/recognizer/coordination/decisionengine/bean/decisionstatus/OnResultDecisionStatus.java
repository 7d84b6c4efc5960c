/*
 * Decision status for onResult, comparing the hiai and cloud results of one interaction. At
 * construction it captures the previous turn's condition from the session. As facts are accepted
 * it stores a condition fact and an intent id for each source. updateFinalResReportDetail fills an
 * operation-report record from the chosen response and hands this status to
 * DecisionResultReporter. report then completes the record with the decision, timing and
 * per-source status and sends it, and both steps act only when the callback name is onResult.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.event.ResultEventMapper;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.reporter.DecisionResultReporter;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeResultInfo;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.OnResultRule;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy.AbstractBaseStrategy;

import java.util.Optional;

/**
 * onResult回调决策状态
 */
public class OnResultDecisionStatus extends AbstractDecisionStatus {
    public static final String TAG = "OnResultDecisionStatus";

    /**
     * Starts with empty strings, so a report made before a source answers carries empty status
     * rather than null.
     */
    public ConditionFact hiaiRespCondition = new ConditionFact();

    public ConditionFact cloudRespCondition = new ConditionFact();

    /**
     * Built once from the first fact's session; later facts do not refresh it.
     */
    public OnResultRule.LastTurnCondition lastTurnCondition;

    /**
     * Intent ids start empty and stay empty when a response is null.
     */
    public String hiaiIntentId = "";

    public String cloudIntentId = "";

    /**
     * Filled in two stages: session, domain and intent by updateFinalResReportDetail, then
     * decision fields by report.
     */
    public OperationReportConstants.CoordinationDecisionInfoRecord coordinationDecisionInfoRecord =
            new OperationReportConstants.CoordinationDecisionInfoRecord();

    public OnResultDecisionStatus(RecognizeResultInfo resultInfo) {
        super(resultInfo.getCallbackName());
        this.lastTurnCondition = ResultEventMapper.buildLastTurnCondition(resultInfo.getSession());
    }

    public ConditionFact getCloudRespCondition() {
        return cloudRespCondition;
    }

    public ConditionFact getHiaiRespCondition() {
        return hiaiRespCondition;
    }

    public OnResultRule.LastTurnCondition getLastTurnCondition() {
        return lastTurnCondition;
    }

    @Override
    public Optional<AbstractBaseStrategy> getStrategy() {
        return Optional.ofNullable(strategyConfig.getOnResult());
    }

    @Override
    public void updateCallbackParam(RecognizeResultInfo resultInfo) {
        if (resultInfo.getRecognizeType() == 1) {
            // The whole fact is replaced, so the latest hiai result wins; the cloud fact is left
            // untouched.
            hiaiRespCondition = ResultEventMapper.buildConditionFact(resultInfo);
            hiaiIntentId = Optional.ofNullable(resultInfo.getResponse())
                    .map(VoiceKitMessage::getIntentId).orElse("");
        } else {
            cloudRespCondition = ResultEventMapper.buildConditionFact(resultInfo);
            cloudIntentId = Optional.ofNullable(resultInfo.getResponse())
                    .map(VoiceKitMessage::getIntentId).orElse("");
        }
    }

    @Override
    public void updateFinalResReportDetail(VoiceKitMessage response) {
        // A null response is logged and leaves the record unchanged.
        if (response == null) {
            KitLog.error(TAG, "response is null.");
            return;
        }
        // Other callback names are ignored, matching the check in report.
        if (TextUtils.equals(callbackName, "onResult")) {
            coordinationDecisionInfoRecord.setSession(response.getSession())
                    .setDomainId(response.getDomainId())
                    .setSubDomainId(response.getSubDomainId())
                    .setIntentId(response.getIntentId());
            // Runs only after the record has been filled with the response details.
            DecisionResultReporter.updateLatest(this);
        }
    }

    @Override
    public String toString() {
        return "decisionStatus: "
                + '['
                + "callbackName=" + callbackName
                + ", lastTurnCondition=" + lastTurnCondition.toString()
                + ", hiaiConditionId=" + hiaiRespCondition.toString()
                + ", cloudConditionId=" + cloudRespCondition.toString()
                + ", decision=" + decision
                + ']';
    }

    @Override
    public void report() {
        // No report is sent while still waiting or for callbacks other than onResult.
        if (TextUtils.equals(decision, "waiting")
                || !TextUtils.equals(callbackName, "onResult")) {
            KitLog.warn(TAG, "invalid report event.");
            return;
        }

        // decisionResult is "0" only for cloud and "1" for any other decision. decisionType
        // prefers oppositeOnError over timeout: with isCorrect and isTimeout both true it is
        // oppositeOnError, and with neither set it is normal. Result times are null for a source
        // that never delivered a fact.
        coordinationDecisionInfoRecord
                .setDecisionResult(TextUtils.equals(decision,
                        "cloud")
                        ? "0"
                        : "1")
                .setDecisionType(isCorrect ? "oppositeOnError" :
                        isTimeout ? "timeout" :
                                "normal")
                .setDecisionTime(String.valueOf(System.currentTimeMillis()))
                .setHiaiResultTime(hiaiResultTime)
                .setHiaiStatus(hiaiRespCondition.getCurrentDmResult())
                .setCloudResultTime(cloudResultTime)
                .setCloudStatus(cloudRespCondition.getCurrentDmResult())
                .setHiaiIntentId(hiaiIntentId)
                .setCloudIntentId(cloudIntentId);

        OperationReportUtils.getInstance().reportCoordinationDecisionResult(coordinationDecisionInfoRecord);
    }

    /**
     * 当前调度事实条件
     */
    public static class ConditionFact {
        // 当前nlu结果
        public String currentNluResult = "";

        // 当前dm结果
        public String currentDmResult = "";

        public String getCurrentDmResult() {
            return currentDmResult;
        }

        public String getCurrentNluResult() {
            return currentNluResult;
        }

        /**
         * Setters return this so calls can be chained.
         */
        public ConditionFact setCurrentDmResult(String currentDmResult) {
            this.currentDmResult = currentDmResult;
            return this;
        }

        public ConditionFact setCurrentNluResult(String currentNluResult) {
            this.currentNluResult = currentNluResult;
            return this;
        }

        @Override
        public String toString() {
            return "{"
                    + "currentNluResult: " + currentNluResult
                    + ", currentDmResult: " + currentDmResult + '}';
        }
    }
}
