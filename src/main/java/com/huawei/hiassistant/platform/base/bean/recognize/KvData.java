/*
 * Holds key-value context under the JSON keys dm_context, asr_context and nlu_context. The dm part
 * is a free-form Gson object, and the asr and nlu parts are lists of strings. Helper getters read
 * single keys out of dmContext and fall back to defaults when a key is absent.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class KvData {

    @SerializedName("dm_context")
    public JsonObject dmContext;

    @SerializedName("asr_context")
    public KvDataBean asrContext;

    @SerializedName("nlu_context")
    public KvDataBean nluContext;

    /**
     * kvData construction.
     */
    public KvData() {
        dmContext = new JsonObject();
        asrContext = new KvDataBean();
        nluContext = new KvDataBean();
    }

    public KvDataBean getAsrContext() {
        return asrContext;
    }

    public JsonObject getDmContext() {
        return dmContext;
    }

    public String getIntentName() {
        // Returns an empty string when the key is missing. A present value that is a JSON object,
        // array or null makes getAsString throw instead.
        if (dmContext.has("intentName")) {
            return dmContext.get("intentName").getAsString();
        }
        return "";
    }

    public KvDataBean getNluContext() {
        return nluContext;
    }

    public String getSkillToken() {
        if (dmContext.has("skillToken")) {
            return dmContext.get("skillToken").getAsString();
        }
        return "";
    }

    public boolean isAllowCarryOn() {
        // Short-circuits to false when the key is absent, so a missing flag reads as false. A
        // string value "true" also yields true, because getAsBoolean parses non-boolean
        // primitives.
        return dmContext.has("isAllowCarryOn")
                && dmContext.get("isAllowCarryOn").getAsBoolean();
    }

    public boolean isIntentsPartiallySupport() {
        // Follows the same rule as isAllowCarryOn: an absent key gives false without touching the
        // value.
        return dmContext.has("intentsPartiallySupport")
                && dmContext.get("intentsPartiallySupport").getAsBoolean();
    }

    public void setAsrContext(KvDataBean asrContext) {
        this.asrContext = asrContext;
    }

    public void setDmContext(JsonObject dmContext) {
        this.dmContext = dmContext;
    }

    public void setNluContext(KvDataBean nluContext) {
        this.nluContext = nluContext;
    }

    /**
     * Static nested, so it can be built without a KvData. Its values list starts empty and is
     * non-null unless setValues is passed null.
     */
    public static class KvDataBean {
        public List<String> values;

        public KvDataBean() {
            values = new ArrayList<>();
        }

        public List<String> getValues() {
            return values;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }
    }
}
