/*
 * Holds one service-call payload: target package, service, method and action, call parameters, a
 * list of Response entries and flags, all in public fields with plain accessors. Instances are
 * built either through the setters or by the nested CourierExDeserializer. That deserializer is a
 * Gson JsonDeserializer that fills only the keys present in a JSON object and leaves every other
 * field at its default.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.common;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Courier ex
 *
 */
public class CourierEx extends Payload {
    /**
     * Declared as Object, but after deserialization it holds the JsonElement returned by
     * toJsonTree, so readers get a Gson tree rather than a Map or String.
     */
    public Object callParams;

    public String format;

    public String serviceName;

    public String methodName;

    public String packageName;

    public String action;

    /**
     * Defaults to true, so JSON with no isNeedUnlock key still reads as needing unlock.
     */
    public boolean isNeedUnlock = true;

    public List<Response> responses;

    public String callParamsType;

    public int isDis;

    public String getAction() {
        return action;
    }

    public Object getCallParams() {
        return callParams;
    }

    public String getCallParamsType() {
        return callParamsType;
    }

    public String getFormat() {
        return format;
    }

    public int getIsDis() {
        return isDis;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public String getServiceName() {
        return serviceName;
    }

    public boolean isNeedUnlock() {
        return isNeedUnlock;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCallParams(Object callParams) {
        this.callParams = callParams;
    }

    public void setCallParamsType(String callParamsType) {
        this.callParamsType = callParamsType;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIsDis(int isDis) {
        this.isDis = isDis;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setNeedUnlock(boolean isNeedUnlock) {
        this.isNeedUnlock = isNeedUnlock;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Prints only four fields, so callParams, responses, format, serviceName, methodName and isDis
     * never show up in logs.
     */
    @Override
    public String toString() {
        return "CourierEx{"
                + "packageName='" + packageName + '\''
                + ", action='" + action + '\''
                + ", callParamsType='" + callParamsType + '\''
                + ", isNeedUnlock='" + isNeedUnlock + '\''
                + '}';
    }

    /**
     * CourierExDeserializer
     *
     */
    public static final class CourierExDeserializer implements JsonDeserializer<CourierEx> {
        /**
         * A null element or a non-object, such as a JSON array or string, returns a default
         * instance instead of throwing. A key that is present but holds an explicit null or a
         * nested object makes getAsString throw UnsupportedOperationException, and a number there
         * becomes its text.
         */
        @Override
        public CourierEx deserialize(JsonElement element, Type type, JsonDeserializationContext jsonSerializationContext)
                throws JsonParseException {
            CourierEx courierEx = new CourierEx();
            if (element == null || !element.isJsonObject()) {
                return courierEx;
            }
            JsonObject jsonObject = element.getAsJsonObject();
            if (jsonObject.has("format")) {
                courierEx.setFormat(jsonObject.get("format").getAsString());
            }
            if (jsonObject.has("serviceName")) {
                courierEx.setServiceName(jsonObject.get("serviceName").getAsString());
            }
            if (jsonObject.has("methodName")) {
                courierEx.setMethodName(jsonObject.get("methodName").getAsString());
            }
            if (jsonObject.has("packageName")) {
                courierEx.setPackageName(jsonObject.get("packageName").getAsString());
            }
            if (jsonObject.has("action")) {
                courierEx.setAction(jsonObject.get("action").getAsString());
            }
            if (jsonObject.has("callParamsType")) {
                courierEx.setCallParamsType(jsonObject.get("callParamsType").getAsString());
            }
            if (jsonObject.has("isNeedUnlock")) {
                // On a string value getAsBoolean uses Boolean.parseBoolean, so "true" gives true
                // and "yes" gives false.
                courierEx.setNeedUnlock(jsonObject.get("isNeedUnlock").getAsBoolean());
            }
            // This fresh default Gson, not the passed context, decodes responses and callParams,
            // so adapters registered on the caller's Gson never reach Response or its nested
            // members.
            Gson gson = new Gson();
            if (jsonObject.has("responses")) {
                // The TypeToken keeps the element type Response, and keys map to fields by their
                // Java names, such as resultCode.
                List<Response> responses = gson.fromJson(jsonObject.get("responses"),
                        new TypeToken<List<Response>>() {}.getType());
                courierEx.setResponses(responses);
            }
            if (jsonObject.has("callParams")) {
                JsonElement callParamsJsonEle = jsonObject.get("callParams");
                // Writing the element through the Object adapter yields a JsonElement of the same
                // shape, so {"a":1} stays a JsonObject rather than becoming a Map.
                courierEx.setCallParams(gson.getAdapter(Object.class).toJsonTree(callParamsJsonEle));
            }
            if (jsonObject.has("isDis")) {
                // getAsInt accepts 2 or "2" alike, but a non-numeric string throws
                // NumberFormatException.
                courierEx.setIsDis(jsonObject.get("isDis").getAsInt());
            }
            return courierEx;
        }
    }
}
