/*
 * Models a service-call payload that names a package, service, method and action, carries call
 * parameters and Response entries, and sets unlock, replay and response-strategy options.
 * Messenger itself holds only public fields and accessors. Parsing is done by the nested
 * MessengerDeserializer, which checks each known key and copies it only when present, so absent
 * keys keep the field initializers.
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
 * Messenger
 *
 */
public class Messenger extends Payload {
    /**
     * Typed Object; the deserializer stores the JsonElement produced by toJsonTree here, so
     * consumers should expect a Gson tree.
     */
    public Object callParams;

    public String format;

    public String serviceName;

    public String methodName;

    public String packageName;

    public String action;

    /**
     * Both this and isNeedReplay start true, so JSON missing either key yields true for that flag.
     */
    public boolean isNeedUnlock = true;

    public boolean isNeedReplay = true;

    public List<Response> responses;

    public String callParamsType;

    public int isDis;

    /**
     * Set only through setResponseStrategy, since the deserializer reads no responseStrategy key,
     * so a parsed Messenger has null here.
     */
    public String responseStrategy;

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

    public String getResponseStrategy() {
        return responseStrategy;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public String getServiceName() {
        return serviceName;
    }

    public boolean isNeedReplay() {
        return isNeedReplay;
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

    public void setNeedReplay(boolean needReplay) {
        isNeedReplay = needReplay;
    }

    public void setNeedUnlock(boolean needUnlock) {
        isNeedUnlock = needUnlock;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResponseStrategy(String responseStrategy) {
        this.responseStrategy = responseStrategy;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Only packageName, action, callParamsType and isNeedUnlock are printed; isNeedReplay,
     * responses and callParams are left out.
     */
    @Override
    public String toString() {
        return "Messenger{"
                + "packageName='" + packageName + '\''
                + ", action='" + action + '\''
                + ", callParamsType='" + callParamsType + '\''
                + ", isNeedUnlock='" + isNeedUnlock + '\''
                + '}';
    }

    /**
     * MessengerDeserializer
     *
     */
    public static final class MessengerDeserializer implements JsonDeserializer<Messenger> {
        /**
         * If the element is null or not a JSON object, for example a bare string, this returns a
         * Messenger with default fields rather than failing. String fields go through getAsString,
         * which turns a number into its text but throws UnsupportedOperationException on an
         * explicit null or a nested object.
         */
        @Override
        public Messenger deserialize(JsonElement element, Type type, JsonDeserializationContext jsonSerializationContext)
                throws JsonParseException {
            Messenger messenger = new Messenger();
            if (element == null || !element.isJsonObject()) {
                return messenger;
            }
            JsonObject jsonObject = element.getAsJsonObject();
            if (jsonObject.has("format")) {
                messenger.setFormat(jsonObject.get("format").getAsString());
            }
            if (jsonObject.has("serviceName")) {
                messenger.setServiceName(jsonObject.get("serviceName").getAsString());
            }
            if (jsonObject.has("methodName")) {
                messenger.setMethodName(jsonObject.get("methodName").getAsString());
            }
            if (jsonObject.has("packageName")) {
                messenger.setPackageName(jsonObject.get("packageName").getAsString());
            }
            if (jsonObject.has("action")) {
                messenger.setAction(jsonObject.get("action").getAsString());
            }
            if (jsonObject.has("callParamsType")) {
                messenger.setCallParamsType(jsonObject.get("callParamsType").getAsString());
            }
            if (jsonObject.has("isNeedUnlock")) {
                messenger.setNeedUnlock(jsonObject.get("isNeedUnlock").getAsBoolean());
            }
            // getAsBoolean parses a string value with Boolean.parseBoolean, so "false" or any text
            // other than "true" gives false.
            if (jsonObject.has("isNeedReplay")) {
                messenger.setNeedReplay(jsonObject.get("isNeedReplay").getAsBoolean());
            }
            // A new default Gson is used here instead of the supplied context, so custom adapters
            // on the outer Gson do not apply to Response or its nested objects, whose keys map by
            // Java field name.
            Gson gson = new Gson();
            if (jsonObject.has("responses")) {
                List<Response> responses = gson.fromJson(jsonObject.get("responses"),
                        new TypeToken<List<Response>>() {}.getType());
                messenger.setResponses(responses);
            }
            if (jsonObject.has("callParams")) {
                JsonElement callParamsJsonEle = jsonObject.get("callParams");
                // Passing the JsonElement through the Object adapter's toJsonTree gives back a
                // JsonElement of the same shape, for example an array stays a JsonArray.
                messenger.setCallParams(gson.getAdapter(Object.class).toJsonTree(callParamsJsonEle));
            }
            if (jsonObject.has("isDis")) {
                // getAsInt takes the number 1 or the string "1" as 1, and a non-numeric string
                // throws NumberFormatException.
                messenger.setIsDis(jsonObject.get("isDis").getAsInt());
            }
            return messenger;
        }
    }
}
