/*
 * Rule beans for the onResult decision, filled from JSON by Gson. A rule matches an
 * OnResultDecisionStatus when its LastTurnCondition accepts the status's last-turn values and its
 * CurrentCondition accepts the per-side ConditionFact: MixOnResultRule checks the cloud and hiai
 * facts together, while CommonOnResultRule checks only the side chosen by targetDeviceType. In
 * both condition classes the text "ALL" on the rule side acts as a wildcard, so the rule's
 * condition must be the one whose method is called. A null status or one of any other type never
 * matches.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.OnResultDecisionStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * onResult 相关决策规则
 */
public class OnResultRule {
    /**
     * onResult rule
     */
    public static class MixOnResultRule extends AbstractBaseRule {
        /**
         * Defaults to "hiai" as last decision and "singleTurn" as last dialog status, so a rule
         * without this key matches only that kind of previous turn.
         */
        @SerializedName("lastTurnCondition")
        public LastTurnCondition lastTurnCondition = new LastTurnCondition();

        @SerializedName("cloudCurrentCondition")
        public CurrentCondition cloudCurrentCondition = new CurrentCondition();

        @SerializedName("hiaiCurrentCondition")
        public CurrentCondition hiaiCurrentCondition = new CurrentCondition();

        public CurrentCondition getCloudCurrentCondition() {
            return cloudCurrentCondition;
        }

        public CurrentCondition getHiaiCurrentCondition() {
            return hiaiCurrentCondition;
        }

        public LastTurnCondition getLastTurnCondition() {
            return lastTurnCondition;
        }

        @Override
        public boolean match(AbstractDecisionStatus status, String targetDeviceType) {
            // A null status fails instanceof, so it falls through to false without a separate null
            // check.
            if (status instanceof OnResultDecisionStatus) {
                OnResultDecisionStatus onResultStatus = (OnResultDecisionStatus) status;
                // Checks run in this order and stop at the first failure; targetDeviceType is not
                // read because both sides are tested.
                return lastTurnCondition.equals(onResultStatus.getLastTurnCondition())
                        && cloudCurrentCondition.match(onResultStatus.getCloudRespCondition())
                        && hiaiCurrentCondition.match(onResultStatus.getHiaiRespCondition());
            }
            return false;
        }

        public void setCloudCurrentCondition(CurrentCondition cloudCurrentCondition) {
            this.cloudCurrentCondition = cloudCurrentCondition;
        }

        public void setHiaiCurrentCondition(CurrentCondition hiaiCurrentCondition) {
            this.hiaiCurrentCondition = hiaiCurrentCondition;
        }

        public void setLastTurnCondition(LastTurnCondition lastTurnCondition) {
            this.lastTurnCondition = lastTurnCondition;
        }
    }

    /**
     * common onResult rule
     */
    public static class CommonOnResultRule extends AbstractBaseRule {
        @SerializedName("lastTurnCondition")
        public LastTurnCondition lastTurnCondition = new LastTurnCondition();

        @SerializedName("currentCondition")
        public CurrentCondition currentCondition = new CurrentCondition();

        public CurrentCondition getCurrentCondition() {
            return currentCondition;
        }

        public LastTurnCondition getLastTurnCondition() {
            return lastTurnCondition;
        }

        @Override
        public boolean match(AbstractDecisionStatus status, String targetDeviceType) {
            if (status == null) {
                return false;
            }
            if (status instanceof OnResultDecisionStatus) {
                OnResultDecisionStatus onResultStatus = (OnResultDecisionStatus) status;
                // Only the exact target "hiai" reads the hiai fact; every other value reads the
                // cloud fact.
                OnResultDecisionStatus.ConditionFact fact = TextUtils.equals(targetDeviceType, "hiai")
                        ? onResultStatus.getHiaiRespCondition() : onResultStatus.getCloudRespCondition();
                // The rule's LastTurnCondition is the receiver of equals, so its "ALL" wildcards
                // apply to the status's values.
                return lastTurnCondition.equals(onResultStatus.getLastTurnCondition())
                        && currentCondition.match(fact);
            }
            return false;
        }

        public void setCurrentCondition(CurrentCondition currentCondition) {
            this.currentCondition = currentCondition;
        }

        public void setLastTurnCondition(LastTurnCondition lastTurnCondition) {
            this.lastTurnCondition = lastTurnCondition;
        }
    }

    /**
     * 上一轮会话用户参数
     */
    public static class LastTurnCondition {
        @SerializedName("lastDecisionResult")
        public String lastDecisionResult = "hiai";

        @SerializedName("lastDialogStatus")
        public String lastDialogStatus = "singleTurn";

        public String getLastDecisionResult() {
            return lastDecisionResult;
        }

        public String getLastDialogStatus() {
            return lastDialogStatus;
        }

        /**
         * Setters return this so a condition can be built in one chain.
         */
        public LastTurnCondition setLastDecisionResult(String lastDecisionResult) {
            this.lastDecisionResult = lastDecisionResult;
            return this;
        }

        public LastTurnCondition setLastDialogStatus(String lastDialogStatus) {
            this.lastDialogStatus = lastDialogStatus;
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            // Wildcards are read only from this object: rule {ALL, X} equals status {cloud, X},
            // but status {cloud, X}.equals(rule) is false because "cloud" differs from "ALL". Any
            // argument that is not a LastTurnCondition, null included, gives false.
            if (obj instanceof LastTurnCondition) {
                LastTurnCondition condition = (LastTurnCondition) obj;
                if ((TextUtils.equals(this.lastDecisionResult, "ALL")
                        || TextUtils.equals(this.lastDecisionResult, condition.lastDecisionResult))
                        && (TextUtils.equals(this.lastDialogStatus, "ALL")
                        || TextUtils.equals(this.lastDialogStatus, condition.lastDialogStatus))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the two strings joined together, so a null field adds the text "null".
            return (this.lastDecisionResult + this.lastDialogStatus).hashCode();
        }

        @Override
        public String toString() {
            return "{lastDecisionResult: " + lastDecisionResult
                    + ", lastDialogStatus: " + lastDialogStatus + "}";
        }
    }

    /**
     * 当前轮用户参数
     */
    public static class CurrentCondition {
        /**
         * Expected NLU result; the empty default matches only an empty NLU string from the fact.
         */
        @SerializedName("currentNluResult")
        public String currentNluResult = "";

        /**
         * Allowed DM results; the empty default list contains nothing, so a condition that leaves
         * this unset never matches.
         */
        @SerializedName("currentDmResult")
        public List<String> currentDmResult = new ArrayList<>();

        public List<String> getCurrentDmResult() {
            return currentDmResult;
        }

        public String getCurrentNluResult() {
            return currentNluResult;
        }

        /**
         * match
         *
         * @param fact 比较数据
         * @return 是否比较成功
         */
        public boolean match(OnResultDecisionStatus.ConditionFact fact) {
            // NLU must equal currentNluResult unless that is "ALL", and the fact's DM result must
            // be in currentDmResult unless the list holds "ALL"; e.g. NLU "ALL" with list [A, B]
            // matches a fact with DM B and any NLU, but not one with DM C.
            return (TextUtils.equals(currentNluResult, "ALL")
                    || TextUtils.equals(currentNluResult, fact.getCurrentNluResult()))
                    && (currentDmResult.contains("ALL")
                    || currentDmResult.contains(fact.getCurrentDmResult()));
        }

        public CurrentCondition setCurrentDmResult(List<String> currentDmResult) {
            this.currentDmResult = currentDmResult;
            return this;
        }

        public CurrentCondition setCurrentNluResult(String currentNluResult) {
            this.currentNluResult = currentNluResult;
            return this;
        }
    }
}
