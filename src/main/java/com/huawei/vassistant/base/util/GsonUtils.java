/*
 * Holds one shared Gson configured with adapters for JSONObject and several recognition beans, and
 * wraps it in null-tolerant helpers for serializing and parsing. String input is passed through
 * JsonSanitizer before Gson parses it, while a JsonElement goes straight to Gson. Malformed JSON
 * is logged and returned as null instead of raising an exception. Serializing returns null for
 * null input and "" when Gson reports an I/O error.
 */
package com.huawei.vassistant.base.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于GSON的工具类，不建议进行业务的封装，由使用方自行封装
 *
 */
public class GsonUtils {
    public static final Gson gson;

    static {
        gson = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class, new JsonObjectAdapter())
            .registerTypeAdapter(HeaderPayload.class, new HeaderPayload.HeaderPayloadDeserialize())
            .registerTypeAdapter(Payload.class, new Payload.PayloadSerialize())
            .registerTypeAdapter(Messenger.class, new Messenger.MessengerDeserializer())
            .disableHtmlEscaping().create();
    }

    /**
     * 对象转json字段串
     *
     * @param object 待转换为json对象
     * @return json输出字符串
     */
    @Nullable
    public static String toJson(Object object) {
        if (object == null) {
            // A null input gives null, which callers can tell apart from the "" returned on a
            // JsonIOException.
            return null;
        }
        try {
            return gson.toJson(object);
        } catch (JsonIOException e) {
            VaLog.error("GsonUtils", "toJson Exception");
        }
        return "";
    }

    /**
     * 对象转json字段串
     *
     * @param object 待转换为json对象
     * @return json对象
     */
    public static JsonElement toJsonElement(Object object) {
        if (object == null) {
            // A null input maps to JsonNull rather than null, so the result can be placed in a
            // tree directly.
            return JsonNull.INSTANCE;
        }
        try {
            return gson.toJsonTree(object);
        } catch (JsonIOException e) {
            VaLog.error("GsonUtils", "toJsonElement Exception");
        }
        return JsonNull.INSTANCE;
    }

    /**
     * json解析
     *
     * @param jsonStr 待解析的json字段串
     * @param objClass 自定义实体类
     * @param <T> 输入的T必须能和json中的json结构实现对应
     * @return json解析后的对象
     */
    @Nullable
    public static <T> T fromJson(String jsonStr, Type objClass) {
        // A null or empty string returns null without parsing.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            // JsonSanitizer rewrites JSON-like text into well-formed JSON before Gson sees it.
            String jsonInput = JsonSanitizer.sanitize(jsonStr);
            // Taking a Type rather than a Class allows generic targets, such as a type built with
            // TypeToken. The result is an unchecked cast to T.
            return gson.fromJson(jsonInput, objClass);
        } catch (JsonSyntaxException e) {
            VaLog.error("GsonUtils", "parse json to bean Exception");
            return null;
        }
    }

    /**
     * 同上
     *
     * @param jsonStr 待解析的json字段串
     * @param objClass 自定义实体类
     * @param <T> 输入的T必须能和json中的json结构实现对应
     * @return json解析后的对象
     */
    @Nullable
    public static <T> T fromJsonElement(JsonElement jsonStr, Class<T> objClass) {
        try {
            // There is no empty check here: Gson returns null when given a null element.
            return gson.fromJson(jsonStr, objClass);
        } catch (JsonSyntaxException e) {
            VaLog.error("GsonUtils", "parse json to bean Exception(jsonStr, objClass)");
            return null;
        }
    }

    /**
     * 同上
     *
     * @param jsonStr 待解析的json字段串
     * @param objClass 自定义实体类
     * @param <T> 输入的T必须能和json中的json结构实现对应
     * @return json解析后的对象
     */
    @Nullable
    public static <T> T fromJsonString(String jsonStr, Class<T> objClass) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            String jsonInput = JsonSanitizer.sanitize(jsonStr);
            // Same as fromJson, but with a Class target, so the result is typed without an
            // unchecked cast.
            return gson.fromJson(jsonInput, objClass);
        } catch (JsonSyntaxException e) {
            VaLog.error("GsonUtils", "parse json to bean Exception(jsonStr, objClass)");
            return null;
        }
    }

    /**
     * Converts between org.json JSONObject and Gson trees by going through the JSON text in both
     * directions.
     */
    private static class JsonObjectAdapter implements JsonDeserializer<JSONObject>,
            JsonSerializer<JSONObject> {
        @Override
        public JsonElement serialize(JSONObject src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            // A null source, or text that Gson cannot parse, both give a null element.
            JsonElement object = null;
            try {
                if (src != null) {
                    object = JsonParser.parseString(src.toString());
                }
            } catch (JsonSyntaxException e) {
                VaLog.error("GsonUtils", "serialize error");
            }
            return object;
        }

        @Override
        public JSONObject deserialize(JsonElement json, Type typeOfT,
                                      JsonDeserializationContext context)
            throws JsonParseException {
            if (json == null) {
                return null;
            }
            // getAsJsonObject throws IllegalStateException for arrays and primitives. That
            // exception is not caught here; only JSONException from the rebuild is.
            String jsonString = json.getAsJsonObject().toString();
            try {
                return new JSONObject(jsonString);
            } catch (JSONException e) {
                VaLog.error("GsonUtils", "deserialize error");
                return null;
            }
        }
    }
}
