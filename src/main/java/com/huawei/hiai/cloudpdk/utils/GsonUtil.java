/*
 * Holds two shared Gson instances for reuse: a default one, and one that only serializes and
 * deserializes fields marked with @Expose.
 */
package com.huawei.hiai.cloudpdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson封装
 *
 */
public class GsonUtil {

    public static final Gson GSON = new Gson();

    public static final Gson EXPOSE_GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * 获取EXPOSE_GSON对象
     *
     * @return Gson对象
     */
    public static Gson getExposeGson() {
        return EXPOSE_GSON;
    }

    /**
     * 获取GSON对象
     *
     * @return Gson对象
     */
    public static Gson getGson() {
        return GSON;
    }
}
