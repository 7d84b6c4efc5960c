/*
 * Root decision configuration, filled from JSON by Gson, that holds one strategy per recognizer
 * callback: onResult uses OnResultStrategy, onEventResult, onSpeechEnd and onFinalAsr share the
 * CommonBaseStrategy shape, and onPartialResult is only a device string. Each strategy keeps three
 * rule lists, hiaiFirst, cloudFirst and select, and its match walks them in a fixed order and
 * returns the first rule that matches the status, or an empty Optional. Position within a list
 * therefore sets priority.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.AbstractBaseRule;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.CommonBaseRule;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.OnResultRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 决策策略
 */
public class DecisionStrategy {
    // onResult 相关决策策略
    @SerializedName("onResult")
    public OnResultStrategy onResult = new OnResultStrategy();

    // 直接返回onPartialResult hiai
    @SerializedName("onPartialResult")
    public String onPartialResult = "hiai";

    /**
     * The default strategy has empty rule lists, so its match always returns an empty Optional.
     */
    @SerializedName("onEventResult")
    public CommonBaseStrategy onEventResult = new CommonBaseStrategy();

    @SerializedName("onSpeechEnd")
    public CommonBaseStrategy onSpeechEnd = new CommonBaseStrategy();

    @SerializedName("onFinalAsr")
    public CommonBaseStrategy onFinalAsr = new CommonBaseStrategy();

    public CommonBaseStrategy getOnEventResult() {
        return onEventResult;
    }

    public CommonBaseStrategy getOnFinalAsr() {
        return onFinalAsr;
    }

    public String getOnPartialResult() {
        return onPartialResult;
    }

    public OnResultStrategy getOnResult() {
        return onResult;
    }

    public CommonBaseStrategy getOnSpeechEnd() {
        return onSpeechEnd;
    }

    public void setOnEventResult(CommonBaseStrategy onEventResult) {
        this.onEventResult = onEventResult;
    }

    public void setOnFinalAsr(CommonBaseStrategy onFinalAsr) {
        this.onFinalAsr = onFinalAsr;
    }

    public void setOnPartialResult(String onPartialResult) {
        this.onPartialResult = onPartialResult;
    }

    public void setOnResult(OnResultStrategy onResult) {
        this.onResult = onResult;
    }

    public void setOnSpeechEnd(CommonBaseStrategy onSpeechEnd) {
        this.onSpeechEnd = onSpeechEnd;
    }

    /**
     * onResult 相关决策策略
     */
    public static class OnResultStrategy extends AbstractBaseStrategy {
        /**
         * Rules tried for the hiai side; each is matched against the hiai fact.
         */
        @SerializedName("hiaiFirst")
        public List<OnResultRule.CommonOnResultRule> hiaiFirst = new ArrayList<>();

        @SerializedName("cloudFirst")
        public List<OnResultRule.CommonOnResultRule> cloudFirst = new ArrayList<>();

        /**
         * Mixed rules that test the hiai and cloud facts together; consulted only when the target
         * is "select".
         */
        @SerializedName("select")
        public List<OnResultRule.MixOnResultRule> select = new ArrayList<>();

        public List<OnResultRule.CommonOnResultRule> getCloudFirst() {
            return cloudFirst;
        }

        public List<OnResultRule.CommonOnResultRule> getHiaiFirst() {
            return hiaiFirst;
        }

        public List<OnResultRule.MixOnResultRule> getSelect() {
            return select;
        }

        @Override
        public Optional<AbstractBaseRule> match(AbstractDecisionStatus status, String targetDeviceType) {
            // For "select", mixed rules are tried first, then hiaiFirst rules against the hiai
            // fact, then cloudFirst rules against the cloud fact; e.g. if no select rule matches
            // but the second hiaiFirst rule does, that rule is returned and cloudFirst is never
            // read.
            if (TextUtils.equals("select", targetDeviceType)) {
                for (OnResultRule.MixOnResultRule decisionRule : select) {
                    // The target passed on has no effect, since MixOnResultRule does not read
                    // targetDeviceType.
                    if (decisionRule.match(status, targetDeviceType)) {
                        return Optional.of(decisionRule);
                    }
                }
                for (OnResultRule.CommonOnResultRule rule : hiaiFirst) {
                    if (rule.match(status, "hiai")) {
                        return Optional.of(rule);
                    }
                }
                for (OnResultRule.CommonOnResultRule rule : cloudFirst) {
                    if (rule.match(status, "cloud")) {
                        return Optional.of(rule);
                    }
                }
            } else {
                // Any target other than "select" or "hiai", null included, searches only
                // cloudFirst.
                for (OnResultRule.CommonOnResultRule rule : TextUtils.equals("hiai", targetDeviceType)
                        ? hiaiFirst : cloudFirst) {
                    if (rule.match(status, targetDeviceType)) {
                        return Optional.of(rule);
                    }
                }
            }
            // Reached when no rule in the searched lists matches, including when all of them are
            // empty.
            return Optional.empty();
        }

        public void setCloudFirst(List<OnResultRule.CommonOnResultRule> cloudFirst) {
            this.cloudFirst = cloudFirst;
        }

        public void setHiaiFirst(List<OnResultRule.CommonOnResultRule> hiaiFirst) {
            this.hiaiFirst = hiaiFirst;
        }

        public void setSelect(List<OnResultRule.MixOnResultRule> select) {
            this.select = select;
        }
    }

    /**
     * 公共基本策略 用于onSpeechEnd onFinalAsr onEventResult 的相关策略
     */
    public static class CommonBaseStrategy extends AbstractBaseStrategy {
        /**
         * Single-side rules; CommonRule reads the hiai or cloud condition according to the target
         * passed through.
         */
        @SerializedName("hiaiFirst")
        public List<CommonBaseRule.CommonRule> hiaiFirst = new ArrayList<>();

        @SerializedName("cloudFirst")
        public List<CommonBaseRule.CommonRule> cloudFirst = new ArrayList<>();

        /**
         * Mixed rules requiring both hiai and cloud conditions to match; they are reached only for
         * a "hiai" target.
         */
        @SerializedName("select")
        public List<CommonBaseRule.CommonMixBaseRule> select = new ArrayList<>();

        public List<CommonBaseRule.CommonRule> getCloudFirst() {
            return cloudFirst;
        }

        public List<CommonBaseRule.CommonRule> getHiaiFirst() {
            return hiaiFirst;
        }

        public List<CommonBaseRule.CommonMixBaseRule> getSelect() {
            return select;
        }

        @Override
        public Optional<AbstractBaseRule> match(AbstractDecisionStatus status, String targetDeviceType) {
            // Unlike OnResultStrategy, select rules are consulted when the target is "hiai",
            // before hiaiFirst, and a "select" target is handled like "cloud".
            if (TextUtils.equals("hiai", targetDeviceType)) {
                for (CommonBaseRule.CommonMixBaseRule decisionRule : select) {
                    // The target passed here does not affect CommonMixBaseRule, which compares
                    // both sides.
                    if (decisionRule.match(status, targetDeviceType)) {
                        return Optional.of(decisionRule);
                    }
                }
            }
            // A "hiai" target falls through to hiaiFirst after select; any other value, including
            // "select" or null, searches only cloudFirst.
            for (CommonBaseRule.CommonRule rule : TextUtils.equals("hiai", targetDeviceType)
                    ? hiaiFirst : cloudFirst) {
                if (rule.match(status, targetDeviceType)) {
                    return Optional.of(rule);
                }
            }
            return Optional.empty();
        }

        public void setCloudFirst(List<CommonBaseRule.CommonRule> cloudFirst) {
            this.cloudFirst = cloudFirst;
        }

        public void setHiaiFirst(List<CommonBaseRule.CommonRule> hiaiFirst) {
            this.hiaiFirst = hiaiFirst;
        }

        public void setSelect(List<CommonBaseRule.CommonMixBaseRule> select) {
            this.select = select;
        }
    }
}
