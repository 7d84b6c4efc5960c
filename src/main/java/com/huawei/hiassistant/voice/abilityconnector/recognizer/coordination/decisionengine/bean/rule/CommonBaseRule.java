/*
 * Rule beans, filled from JSON through Gson's SerializedName keys, that test whether a
 * CommonDecisionStatus carries the expected callback results. CommonMixBaseRule needs both the
 * hiai and the cloud condition to equal its two configured strings, while CommonRule compares one
 * configured string with the condition of the side that targetDeviceType names. Both give false
 * for a null status or any status that is not a CommonDecisionStatus.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.CommonDecisionStatus;

/**
 * 公共基本规则 可用于 onSpeechEnd onFinalAsr onEventResult
 */
public class CommonBaseRule {
    /**
     * 返回cloud和hiai结果判断 规则
     */
    public static class CommonMixBaseRule extends AbstractBaseRule {
        /**
         * Expected cloud condition; the empty default matches only an empty condition string,
         * since TextUtils.equals treats null and "" as different.
         */
        @SerializedName("cloudCallBackResult")
        public String cloudCallBackResult = "";

        @SerializedName("hiaiCallBackResult")
        public String hiaiCallBackResult = "";

        public String getCloudCallBackResult() {
            return cloudCallBackResult;
        }

        public String getHiaiCallBackResult() {
            return hiaiCallBackResult;
        }

        @Override
        public boolean match(AbstractDecisionStatus status, String targetDeviceType) {
            if (status == null) {
                return false;
            }
            if (status instanceof CommonDecisionStatus) {
                CommonDecisionStatus commonStatus = (CommonDecisionStatus) status;
                // Both sides must agree: with hiaiCallBackResult "A" and cloudCallBackResult "B",
                // a status reporting hiai "A" and cloud "B" matches, but hiai "A" with cloud "C"
                // does not; targetDeviceType plays no part here.
                return TextUtils.equals(commonStatus.getHiaiCommonCondition(), hiaiCallBackResult)
                        && TextUtils.equals(commonStatus.getCloudCommonCondition(), cloudCallBackResult);
            }
            return false;
        }

        public void setCloudCallBackResult(String cloudCallBackResult) {
            this.cloudCallBackResult = cloudCallBackResult;
        }

        public void setHiaiCallBackResult(String hiaiCallBackResult) {
            this.hiaiCallBackResult = hiaiCallBackResult;
        }
    }

    /**
     * common rule
     */
    public static class CommonRule extends AbstractBaseRule {
        /**
         * callBackResult 返回状态
         */
        @SerializedName("callBackResult")
        public String callBackResult = "";

        public String getCallBackResult() {
            return callBackResult;
        }

        @Override
        public boolean match(AbstractDecisionStatus status, String targetDeviceType) {
            if (status == null) {
                return false;
            }
            if (status instanceof CommonDecisionStatus) {
                CommonDecisionStatus commonStatus = (CommonDecisionStatus) status;
                // Only the exact text "hiai" selects the hiai condition; any other target, null
                // included, reads the cloud condition.
                String callBackResult = TextUtils.equals(targetDeviceType, "hiai")
                        ? commonStatus.getHiaiCommonCondition() : commonStatus.getCloudCommonCondition();
                return TextUtils.equals(this.callBackResult, callBackResult);
            }
            return false;
        }

        public void setCallBackResult(String callBackResult) {
            this.callBackResult = callBackResult;
        }
    }
}
