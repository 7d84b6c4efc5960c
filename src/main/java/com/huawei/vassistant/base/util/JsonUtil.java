/*
 * Reads values out of Gson trees without throwing. Each getter returns an empty JsonObject, an
 * empty JsonArray or "" when the container is null, the key or index is missing, or the element is
 * of the wrong kind. Each fallback container is newly created, so callers may change it without
 * affecting the source tree.
 */
package com.huawei.vassistant.base.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * json数据解析工具类
 *
 */
public class JsonUtil {
    /**
     * 数组指定位置获取json对象
     *
     * @param jsonObject json数组
     * @param position 位置
     * @return json对象
     */
    public static JsonObject getJsonObjectAt(JsonArray jsonObject, int position) {
        // Bounds check: for an array of size 3, positions 0 to 2 are read, while -1 or 3 give an
        // empty object.
        if (jsonObject == null || position < 0 || position >= jsonObject.size()) {
            return new JsonObject();
        }
        JsonElement jsonElement = jsonObject.get(position);
        if (jsonElement == null || !jsonElement.isJsonObject()) {
            return new JsonObject();
        }
        JsonObject jsonObjectResult;
        try {
            jsonObjectResult = jsonElement.getAsJsonObject();
        } catch (IllegalStateException e) {
            jsonObjectResult = new JsonObject();
        }
        return jsonObjectResult;
    }

    /**
     * 获取json对象
     *
     * @param jsonObject json数据
     * @param key 参数名称
     * @return json对象
     */
    public static JsonObject getJsonObject(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return new JsonObject();
        }
        // An explicit JSON null is stored as JsonNull rather than Java null. getAsJsonObject on it
        // throws IllegalStateException, which leads to the empty object.
        JsonElement child = jsonObject.get(key);
        if (child == null) {
            return new JsonObject();
        }
        JsonObject jsonObjectResult;
        try {
            jsonObjectResult = child.getAsJsonObject();
        } catch (IllegalStateException e) {
            jsonObjectResult = new JsonObject();
        }
        return jsonObjectResult;
    }

    /**
     * 获取字符串
     *
     * @param jsonObject json数据
     * @param key 参数名称
     * @return 字符串
     */
    public static String getString(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return "";
        }
        JsonElement child = jsonObject.get(key);
        if (child == null) {
            return "";
        }
        String value;
        try {
            // For a primitive, numbers and booleans come back as text, so 42 gives "42". An object
            // or JsonNull throws UnsupportedOperationException, and an array throws
            // IllegalStateException unless it holds exactly one element. Each of these gives "".
            value = child.getAsString();
        } catch (IllegalStateException | ClassCastException | UnsupportedOperationException e) {
            value = "";
        }
        return value;
    }

    /**
     * 获取数组
     *
     * @param jsonObject json数据
     * @param key 参数名称
     * @return json数组
     */
    public static JsonArray getJsonArray(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return new JsonArray();
        }
        JsonElement child = jsonObject.get(key);
        if (child == null) {
            return new JsonArray();
        }
        JsonArray jsonArrayResult;
        try {
            // A child that is an object, a primitive or JsonNull throws IllegalStateException and
            // yields an empty array.
            jsonArrayResult = child.getAsJsonArray();
        } catch (IllegalStateException e) {
            jsonArrayResult = new JsonArray();
        }
        return jsonArrayResult;
    }
}
