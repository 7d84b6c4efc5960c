/*
 * Describes a call into a provider: the intent name, a URI, the target package and its version,
 * free-form call parameters as a Gson JsonObject, the recognized slots, and a list of responses.
 * The nested Slot and Response classes are the element types of those two lists. Every field is
 * public, so callers can read or replace any of them without going through the accessors.
 */
package com.huawei.hiassistant.platform.commonaction.payload.command;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayText;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Speak;

import java.util.ArrayList;
import java.util.List;

public class ProviderPayload {
    public String intentName;

    public String uri;

    public String packageName;

    public String packageVersion;

    /**
     * Kept as a raw JsonObject tree, so this class fixes none of its keys or value types.
     */
    public JsonObject callParams;

    /**
     * Both lists start empty rather than null, so the getters return a non-null list until a
     * setter stores null.
     */
    public List<Slot> slots = new ArrayList<>();

    /**
     * Response here resolves to the nested ProviderPayload.Response, not the recognize-layer
     * Response that OpenApp uses.
     */
    public List<Response> responses = new ArrayList<>();


    public JsonObject getCallParams() {
        return callParams;
    }

    public String getIntentName() {
        return intentName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public String getUri() {
        return uri;
    }

    public void setCallParams(JsonObject callParams) {
        this.callParams = callParams;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * One recognized slot: slotName and type identify it, origValue and normalValue hold the raw
     * and normalized text, and value carries any structured JsonObject form.
     */
    public static class Slot {
        public String origValue;
        public String normalValue;
        public String type;
        public String slotName;

        public JsonObject value;

        public String getNormalValue() {
            return normalValue;
        }

        public String getOrigValue() {
            return origValue;
        }

        public String getSlotName() {
            return slotName;
        }

        public String getType() {
            return type;
        }

        public JsonObject getValue() {
            return value;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        public void setOrigValue(String origValue) {
            this.origValue = origValue;
        }

        public void setSlotName(String slotName) {
            this.slotName = slotName;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(JsonObject value) {
            this.value = value;
        }
    }

    /**
     * Pairs a display text and a speech object with a retCode string; all three stay null until
     * set.
     */
    public static class Response {
        public DisplayText commandUserInteractionDisplayText;
        public Speak commandUserInteractionSpeak;
        public String retCode;

        public DisplayText getCommandUserInteractionDisplayText() {
            return commandUserInteractionDisplayText;
        }

        public Speak getCommandUserInteractionSpeak() {
            return commandUserInteractionSpeak;
        }

        public String getRetCode() {
            return retCode;
        }

        public void setCommandUserInteractionDisplayText(DisplayText commandUserInteractionDisplayText) {
            this.commandUserInteractionDisplayText = commandUserInteractionDisplayText;
        }

        public void setCommandUserInteractionSpeak(Speak commandUserInteractionSpeak) {
            this.commandUserInteractionSpeak = commandUserInteractionSpeak;
        }

        public void setRetCode(String retCode) {
            this.retCode = retCode;
        }
    }

}
