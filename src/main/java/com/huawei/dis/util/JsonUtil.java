package com.huawei.dis.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Json helpers of the dis sdk.
 */
public class JsonUtil {
    private static final String TAG = "DisClient::JsonUtil";

    private JsonUtil() {
    }

    /**
     * Parses a json object string.
     *
     * @param json the json text.
     * @return the parsed object; an empty object when the text is empty or not a json object.
     */
    public static JsonObject getJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            Log.e(TAG, "json parse error");
        }
        return new JsonObject();
    }
}
