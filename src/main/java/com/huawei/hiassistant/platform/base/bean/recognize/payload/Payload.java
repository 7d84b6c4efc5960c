/*
 * Wraps a Gson JsonObject as the base for recognition and UI payloads, and nests a serializer that
 * writes that object out as the payload's JSON. Subclasses override merge to fold another payload
 * into their own. When this serializer is used, it writes only the wrapped object and ignores any
 * other fields.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.payload;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.lang.reflect.Type;

/**
 * Payload class.
 *
 */
public class Payload {
    public static final String TAG = "Payload";
    /**
     * Starts as an empty object rather than null, but the public field and setJsonObject can still
     * make it null, which both Application.merge and the serializer check for.
     */
    public JsonObject jsonObject = new JsonObject();

    /**
     * getJsonObject
     *
     * @return JsonObject
     */
    public JsonObject getJsonObject() {
        return this.jsonObject;
    }

    /**
     * setJsonObject
     *
     * @param jsonObject jsonObject
     */
    public void setJsonObject(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * merge Payload
     *
     * @param payload another Payload
     * @return merged payload
     */
    public Payload merge(Payload payload) {
        // The base version leaves this payload untouched and returns it so calls can chain;
        // Application replaces this behavior.
        return this;
    }

    /**
     * PayloadSerialize
     *
     */
    public static final class PayloadSerialize implements JsonSerializer<Payload> {
        public static final String TAG = "PayloadSerialize";

        @Override
        public JsonElement serialize(Payload payload, Type typeOfSrc, JsonSerializationContext context) {
            KitLog.debug(TAG, "serialize");
            if (payload == null || payload.getJsonObject() == null) {
                return null;
            }

            // re-parse the payload's JSON text into a fresh element tree
            JsonElement jsonElement;
            try {
                jsonElement = new JsonParser().parse(payload.getJsonObject().toString());
            } catch (JsonSyntaxException jsonSyntaxException) {
                jsonElement = null;
                KitLog.error(TAG, "serialize error");
            }
            return jsonElement;
        }
    }
}
