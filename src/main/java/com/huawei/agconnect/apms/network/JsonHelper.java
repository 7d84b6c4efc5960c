/*
 * Turns any object into a Gson tree through one shared Gson instance, as Events does for its list.
 */
package com.huawei.agconnect.apms.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Json conversions of the metrics.
 */
public class JsonHelper {
    private static final Gson GSON = new Gson();

    public static JsonElement toJsonElement(Object value) {
        return GSON.toJsonTree(value);
    }
}
