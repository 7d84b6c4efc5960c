/*
 * Holds one shared Gson instance and static helpers that turn JSON text or trees into beans, and
 * objects back into JSON. The shared instance carries the custom adapters, so every helper
 * converts JSONObject and Payload the same way. The string-input toBean variants pass text through
 * JsonSanitizer first, while the JsonElement variant does not. Callers must handle null both for
 * empty input and for malformed JSON.
 */
package com.huawei.hiassistant.platform.base.bean.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.common.CourierEx;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GsonUtils class.
 *
 */
public class GsonUtils {
    public static final String TAG = "GsonUtils";

    /**
     * The custom adapters apply only to exactly these registered types. HTML escaping is off, so
     * characters such as < and = appear literally in the output.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class, new JsonObjectAdapter())
            .registerTypeAdapter(HeaderPayload.class, new HeaderPayload.HeaderPayloadDeserialize())
            .registerTypeAdapter(Payload.class, new Payload.PayloadSerialize())
            .registerTypeAdapter(Messenger.class, new Messenger.MessengerDeserializer())
            .registerTypeAdapter(CourierEx.class, new CourierEx.CourierExDeserializer())
            .disableHtmlEscaping()
            .create();

    /**
     * Get the instance of default gson
     *
     * @return gson
     */
    public static Gson getGson() {
        return GSON;
    }

    /**
     * Check whether input string is json format.
     *
     * @param json json string
     * @return true if input json is in valid
     */
    public static boolean isJsonValid(String json) {
        // A null string and "" both count as invalid here.
        if (TextUtils.isEmpty(json)) {
            KitLog.info(TAG, "json empty");
            return false;
        }

        KitLog.debug(TAG, "input json={}", json);
        try {
            final JsonParser parser = new JsonParser();
            final JsonElement jsonElement = parser.parse(json);

            // Objects, arrays and a literal null pass, but a bare number or string fails. Example:
            // "{}" and "[1]" give true and "42" gives false, while "null" parses to JsonNull,
            // which is not a primitive, so it gives true.
            if (jsonElement.isJsonPrimitive()) {
                KitLog.info(TAG, "isJsonPrimitive");
                return false;
            }
        } catch (JsonSyntaxException jsonException) {
            KitLog.info(TAG, "isJsonValid JsonSyntaxException");
            return false;
        }

        return true;
    }

    /**
     * convert json string to bean object.
     *
     * @param <T>     object type.
     * @param jsonStr json string.
     * @param objType bean object type.
     * @return bean object.
     */
    @Nullable
    public static <T> T toBean(String jsonStr, Type objType) {
        // Empty or null text returns null before Gson is touched.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        T result;
        // Only JsonSyntaxException becomes null; any other runtime exception from Gson or a custom
        // deserializer reaches the caller.
        try {
            // JsonSanitizer rewrites JSON-like text into well-formed JSON, so some input that Gson
            // alone would reject can still produce a bean.
            String encodeOutput = JsonSanitizer.sanitize(jsonStr);
            result = GSON.fromJson(encodeOutput, objType);
        } catch (JsonSyntaxException exception) {
            KitLog.error(TAG, "parse json to bean Exception");
            result = null;
        }
        return result;
    }

    /**
     * convert obj to json.
     *
     * @param obj obj object.
     * @return json string.
     */
    @Nullable
    public static String toJson(Object obj) {
        // Returns null for a null object, whereas Gson.toJson(null) on its own would give the text
        // "null".
        if (obj == null) {
            return null;
        }
        return GSON.toJson(obj);
    }

    /**
     * Unlike toJson, a null object becomes JsonNull.INSTANCE rather than null, so the result can
     * be added straight into a Gson tree.
     */
    public static JsonElement toJsonElement(Object obj) {
        if (obj == null) {
            return JsonNull.INSTANCE;
        }
        return GSON.toJsonTree(obj);
    }

    /**
     * convert json string to bean object.
     *
     * @param <T>     object type.
     * @param object  json element.
     * @param objType bean object type.
     * @return bean object.
     */
    @Nullable
    public static <T> T toBean(JsonElement object, Class<T> objType) {
        T result;
        try {
            // There is no sanitizing or emptiness check here, and Gson returns null for a null
            // element.
            result = GSON.fromJson(object, objType);
        } catch (JsonSyntaxException exception) {
            KitLog.error(TAG, "parse json to bean Exception(jsonStr, objClass)");
            result = null;
        }
        return result;
    }

    /**
     * convert json string to bean object.
     *
     * @param <T>     object type.
     * @param jsonStr json string.
     * @param objType bean object type.
     * @return bean object.
     */
    @Nullable
    public static <T> T toBean(String jsonStr, Class<T> objType) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        T result;
        try {
            // Same flow as the Type-based toBean, but it takes a Class, so the result needs no
            // cast.
            result = GSON.fromJson(JsonSanitizer.sanitize(jsonStr), objType);
        } catch (JsonSyntaxException exception) {
            KitLog.error(TAG, "parse json to bean Exception(jsonStr, objClass)");
            result = null;
        }
        return result;
    }

    /**
     * JsonObjectAdapter
     *
     */
    private static class JsonObjectAdapter implements JsonDeserializer<JSONObject>, JsonSerializer<JSONObject> {
        /**
         * Converts a Gson object into an org.json JSONObject by printing it to text and parsing
         * that text again. A parse failure is logged and yields null.
         */
        @Override
        public JSONObject deserialize(JsonElement src, Type typeOfSrc, JsonDeserializationContext context)
                throws JsonParseException {
            if (src == null) {
                return null;
            }
            JSONObject jsonObject;
            // A non-object element such as an array makes getAsJsonObject throw
            // IllegalStateException, and this code does not catch it.
            final JsonObject asJsonObject = src.getAsJsonObject();
            String objStr = asJsonObject.toString();
            try {
                jsonObject = new JSONObject(objStr);
            } catch (JSONException jsonException) {
                jsonObject = null;
                KitLog.error(TAG, "deserialize error");
            }
            return jsonObject;
        }

        /**
         * Works in the reverse direction: the JSONObject's text is parsed into a Gson tree, and
         * null input or a parse failure returns null.
         */
        @Override
        public JsonElement serialize(JSONObject src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) {
                return null;
            }
            JsonElement jsonElement;
            try {
                jsonElement = new JsonParser().parse(src.toString());
            } catch (JsonSyntaxException jsonSyntaxException) {
                jsonElement = null;
                KitLog.error(TAG, "serialize error");
            }
            return jsonElement;
        }
    }
}
