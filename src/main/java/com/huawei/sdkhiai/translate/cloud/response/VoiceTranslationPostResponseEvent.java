/*
 * Gson-mapped body of a voice translation reply: the JSON key "payload" fills an EventPayload,
 * whose "translateResult" array becomes a list of VoiceTranslationResult entries, and the
 * remaining event fields come from EventBean.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

import java.util.List;

/**
 * 语音翻译结果返回体
 */
public class VoiceTranslationPostResponseEvent extends EventBean {
    /**
     * Stays null when the JSON has no "payload" key, so callers reading results must check it
     * first.
     */
    @SerializedName("payload")
    public EventPayload mPayload;

    public EventPayload getPayload() {
        return mPayload;
    }

    public void setPayload(EventPayload mPayload) {
        this.mPayload = mPayload;
    }

    /**
     * 这是一个静态类，用于描述语音翻译返回体信息
     */
    public static class EventPayload {
        /**
         * Gson maps each element of the "translateResult" array to one VoiceTranslationResult,
         * keeping the array's order.
         */
        @SerializedName("translateResult")
        public List<VoiceTranslationResult> mResults;

        public List<VoiceTranslationResult> getResults() {
            return mResults;
        }

        public void setResults(List<VoiceTranslationResult> mResults) {
            this.mResults = mResults;
        }
    }
}
