/*
 * Holds two shared Gson instances created at class load: a default one, and one that serializes
 * and parses only fields marked @Expose.
 */
package com.huawei.sdkhiai.translate.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * gson util
 */
public class GsonUtil {
    public static Gson sGson = new Gson();

    public static Gson sExposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static Gson getExposeGson() {
        return sExposeGson;
    }

    /**
     * get gson
     *
     * @return gson
     */
    public static Gson getGson() {
        return sGson;
    }
}
