/*
 * Holds one natural-language recognition result as a Payload. Its fields cover the recognized
 * text, domain and sub-domain ids, intent id and name, slot JSON objects and a last-turn flag,
 * plus a FinalNluResult that lists candidate IntentionBean entries. Every field is public and has
 * a plain getter and setter, so callers may use either. No method checks, copies or derives any
 * value.
 */
package com.huawei.hiassistant.platform.base.bean;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * NlpRecognize information
 *
 */
public class NlpRecognizeInfo extends Payload {
    public String asrText;

    public String domainId;

    public String subDomainId;

    /**
     * Stays null until setFinalNluResult is called, so getFinalNluResult can return null.
     */
    public FinalNluResult finalNluResult;

    public String intentId;

    public String intentName;

    /**
     * Slots are kept as Gson JsonObject entries and are null until set. setSlots stores the
     * caller's list reference, so later edits to that list show through getSlots.
     */
    public List<JsonObject> slots;

    public boolean isLastTurn;

    public String getAsrText() {
        return asrText;
    }

    public String getDomainId() {
        return domainId;
    }

    public FinalNluResult getFinalNluResult() {
        return finalNluResult;
    }

    public String getIntentId() {
        return intentId;
    }

    public String getIntentName() {
        return intentName;
    }

    public List<JsonObject> getSlots() {
        return slots;
    }

    public boolean isLastTurn() {
        return isLastTurn;
    }

    public String getSubDomainId() {
        return subDomainId;
    }

    public void setAsrText(String asrText) {
        this.asrText = asrText;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public void setFinalNluResult(FinalNluResult finalNluResult) {
        this.finalNluResult = finalNluResult;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    /**
     * The setter is named setLastTurn, while the getter is isLastTurn; both read or write the
     * isLastTurn field.
     */
    public void setLastTurn(boolean lastTurn) {
        isLastTurn = lastTurn;
    }

    public void setSlots(List<JsonObject> slots) {
        this.slots = slots;
    }

    public void setSubDomainId(String subDomainId) {
        this.subDomainId = subDomainId;
    }

    /**
     * Inner (non-static) class, so an instance can only be created through an enclosing
     * NlpRecognizeInfo, as outer.new FinalNluResult().
     */
    public class FinalNluResult {
        /**
         * Starts as an empty list, so getIntentions is non-null unless setIntentions is given
         * null.
         */
        public List<IntentionBean> intentions = new ArrayList<>();

        public List<IntentionBean> getIntentions() {
            return intentions;
        }

        public void setIntentions(List<IntentionBean> intentions) {
            this.intentions = intentions;
        }
    }

    /**
     * Also a non-static inner class, so it needs an enclosing NlpRecognizeInfo to be constructed.
     * Its slots stay null until set.
     */
    public class IntentionBean {
        public String intentName;

        public String nluProvider;

        public List<JsonObject> slots;

        public String taskType;

        public String getIntentName() {
            return intentName;
        }

        public String getNluProvider() {
            return nluProvider;
        }

        public List<JsonObject> getSlots() {
            return slots;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setIntentName(String intentName) {
            this.intentName = intentName;
        }

        public void setNluProvider(String nluProvider) {
            this.nluProvider = nluProvider;
        }

        public void setSlots(List<JsonObject> slots) {
            this.slots = slots;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }
    }
}
