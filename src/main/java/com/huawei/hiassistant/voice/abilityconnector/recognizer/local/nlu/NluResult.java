/*
 * Models a local NLU response as a Session plus a NluResponseBody. The body holds an error code
 * and message, the text, a response index, an optional Rejection, intentions, entity and
 * preprocessing as raw Gson JSON, and two flags. The @SerializedName keys map preprocessing and
 * viaGreen onto the Java names preProcessing and isViaGreen; other fields keep their own names.
 * All setters return void, so values are set one statement at a time.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * Local recognition result parameter.
 */
public class NluResult {
    public Session session;
    public NluResponseBody body;

    public NluResponseBody getBody() {
        return body;
    }

    public Session getSession() {
        return session;
    }

    public void setBody(NluResponseBody body) {
        this.body = body;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Rejection information.
     */
    public static class Rejection {
        /**
         * confidence is a float with no range enforced here; label and provider are free strings.
         */
        public float confidence;
        public String label;
        public String provider;

        public float getConfidence() {
            return confidence;
        }

        public String getLabel() {
            return label;
        }

        public String getProvider() {
            return provider;
        }

        public void setConfidence(float confidence) {
            this.confidence = confidence;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }
    }

    /**
     * Response body of local NLU recognition.
     */
    public static class NluResponseBody {
        public int errorCode;
        /**
         * responseIndex and isLastResponse are independent values; nothing here ties one to the
         * other.
         */
        public int responseIndex;
        public String text;
        public String errorMsg;
        /**
         * rejection has no getter or setter, and isViaGreen has a getter but no setter, so both
         * are written only through the public fields.
         */
        public Rejection rejection;
        /**
         * intentions, entity and preprocessing stay as JsonArray/JsonObject trees, leaving their
         * structure to whoever reads them.
         */
        public JsonArray intentions;
        public JsonObject entity;
        @SerializedName("preprocessing")
        public JsonArray preProcessing;
        @SerializedName("viaGreen")
        public boolean isViaGreen;
        public boolean isLastResponse;

        public JsonObject getEntity() {
            return entity;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public JsonArray getIntentions() {
            return intentions;
        }

        public JsonArray getPreProcessing() {
            return preProcessing;
        }

        public int getResponseIndex() {
            return responseIndex;
        }

        public String getText() {
            return text;
        }

        public boolean isLastResponse() {
            return isLastResponse;
        }

        public boolean isViaGreen() {
            return isViaGreen;
        }

        public void setEntity(JsonObject entity) {
            this.entity = entity;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public void setIntentions(JsonArray intentions) {
            this.intentions = intentions;
        }

        public void setLastResponse(boolean lastResponse) {
            isLastResponse = lastResponse;
        }

        public void setPreProcessing(JsonArray preProcessing) {
            this.preProcessing = preProcessing;
        }

        public void setResponseIndex(int responseIndex) {
            this.responseIndex = responseIndex;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
