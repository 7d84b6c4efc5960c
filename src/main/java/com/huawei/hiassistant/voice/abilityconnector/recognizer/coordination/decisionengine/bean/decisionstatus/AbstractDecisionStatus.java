/*
 * Holds the per-callback state of one coordination decision between the hiai and cloud recognition
 * sources. Each incoming fact goes through accept. accept records the fact's arrival time, counts
 * it, classifies the situation as hiai, cloud or select, and lets the subclass store
 * source-specific conditions. It then asks the configured strategy for a rule that sets the
 * decision, which source to wait for and how long. Subclasses choose the strategy branch and
 * define reporting, and once the decision is hiai or cloud, further facts are refused.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NumberUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.strategy.DecisionConfigParser;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeResultInfo;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.AbstractBaseRule;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy.AbstractBaseStrategy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy.DecisionStrategy;

import java.util.Optional;

/**
 * 抽象决策状态
 */
public abstract class AbstractDecisionStatus {
    /**
     * Fallback passed to NumberUtil.parseLong for a matched rule's waiting time.
     */
    public static final long DEFAULT_TIMEOUT = 2000L;

    public static final String TAG = "DecisionStatus";

    /**
     * Stays hiai until a matched rule replaces it; waitingTime stays 0 until then.
     */
    public String waitingObj = "hiai";

    public long waitingTime;

    public DecisionStrategy strategyConfig;

    public String type;

    public String callbackName;

    public String decision;

    public String hiaiResultTime;

    public String cloudResultTime;

    /**
     * Number of facts accepted so far; the second and every later fact switch type to select.
     */
    public int count;

    public boolean isTimeout;

    public boolean isCorrect;

    public AbstractDecisionStatus(String callbackName) {
        this.callbackName = callbackName;
        // The strategy config is read once here and reused for every later rule match.
        this.strategyConfig = DecisionConfigParser.getStrategy();
    }

    public abstract void report();

    public abstract void updateCallbackParam(RecognizeResultInfo resultInfo);

    public abstract void updateFinalResReportDetail(VoiceKitMessage response);

    public abstract Optional<AbstractBaseStrategy> getStrategy();

    private Optional<AbstractBaseRule> getMatchRule() {
        // Without a callback name no rule is looked up, so the current decision stays as it is.
        if (TextUtils.isEmpty(callbackName)) {
            KitLog.warn(TAG, "decisionStatus callbackName is empty.");
            return Optional.empty();
        }
        // The strategy is matched against this status and the current type; an absent strategy and
        // a failed match both give empty.
        return getStrategy().flatMap(strategy -> strategy.match(AbstractDecisionStatus.this, type));
    }

    /**
     * 更新决策状态回调次数及时间
     */
    private void refreshParam(RecognizeResultInfo resultInfo) {
        // recognizeType 1 is treated as hiai; any other value counts as cloud.
        if (resultInfo.getRecognizeType() == 1) {
            hiaiResultTime = String.valueOf(System.currentTimeMillis());
        } else {
            cloudResultTime = String.valueOf(System.currentTimeMillis());
        }

        // Example: a hiai fact arriving first gives count 1 and type hiai; a cloud fact next gives
        // count 2 and type select, as do all later facts.
        count++;
        if (count > 1) {
            type = "select";
        } else if (resultInfo.getRecognizeType() == 1) {
            type = "hiai";
        } else {
            type = "cloud";
        }

        // Runs after type is set, so the subclass state is current before accept matches a rule.
        updateCallbackParam(resultInfo);
    }

    public boolean accept(RecognizeResultInfo resultInfo) {
        // Once a final source is chosen, later facts are ignored; other values such as waiting, or
        // null, keep accepting.
        if (TextUtils.equals(decision, "hiai")
                || TextUtils.equals(decision, "cloud")) {
            return false;
        }
        refreshParam(resultInfo);
        // If no rule matches, decision, waitingObj and waitingTime keep their previous values, but
        // the fact still counts as accepted.
        this.getMatchRule().ifPresent(rule ->
                this.setDecision(rule.getDecision())
                        .setWaitingObj(rule.getWaitingObj())
                        .setWaitingTime(NumberUtil.parseLong(
                                rule.getWaitingTime(), DEFAULT_TIMEOUT, TAG)));

        return true;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public String getDecision() {
        return decision;
    }

    public String getType() {
        return type;
    }

    public String getWaitingObj() {
        return waitingObj;
    }

    public long getWaitingTime() {
        return waitingTime;
    }

    public void setCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public AbstractDecisionStatus setDecision(String decision) {
        this.decision = decision;
        return this;
    }

    public void setTimeout(boolean timeout) {
        isTimeout = timeout;
    }

    public AbstractDecisionStatus setWaitingObj(String waitingObj) {
        this.waitingObj = waitingObj;
        return this;
    }

    public AbstractDecisionStatus setWaitingTime(long waitingTime) {
        this.waitingTime = waitingTime;
        return this;
    }
}
