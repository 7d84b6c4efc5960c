/*
 * Base of the coordination decision rules. Gson fills the decision, waiting target and waiting
 * time from the JSON keys of the same names, and each subclass's match decides whether a decision
 * status and target device type satisfy the rule.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;

/**
 * 协同决策规则：条件匹配时给出决策（hiai、cloud 或 waiting），waiting 时等待的对象和时长（毫秒）
 */
public abstract class AbstractBaseRule {
    @SerializedName("decision")
    public String decision = "";

    @SerializedName("waitingObj")
    public String waitingObj = "";

    /**
     * The waiting time is kept as a string, empty when unset, so callers must parse it before
     * using it as milliseconds.
     */
    @SerializedName("waitingTime")
    public String waitingTime = "";

    public String getDecision() {
        return decision;
    }

    public String getWaitingObj() {
        return waitingObj;
    }

    public String getWaitingTime() {
        return waitingTime;
    }

    /**
     * 当前决策状态是否满足本规则
     *
     * @param status 决策状态
     * @param targetDeviceType 目标（hiai、cloud 或 select）
     * @return true 满足
     */
    public abstract boolean match(AbstractDecisionStatus status, String targetDeviceType);
}
