/*
 * Thin wrappers over Gson for converting between JSON text and objects. Missing input (a null
 * object, a null class, or a null or empty string) is logged and yields an empty list or an empty
 * Optional. Each call builds its own Gson instance, so no state is shared between calls.
 */
package com.huawei.ids.pdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Optional;

/**
 * GSON工具类
 *
 */
public class GsonUtil
{
    public static final String TAG = "GsonUtil";

    /**
     * Json字符串数组转ArrayList
     *
     * @param jsonData Json格式字符串数组
     * @param clazz 类对象
     * @param <T> 传入T类对象，输出类对象T数组
     * @return ArrayList
     */
    public static <T> ArrayList<T> jsonToArrayList(String jsonData, Class<T> clazz)
    {
        IdsLog.i(TAG, "jsonToArrayList");
        ArrayList<T> arrayList = new ArrayList<>();
        if (TextUtils.isEmpty(jsonData))
        {
            IdsLog.e(TAG, "json string is null or empty");
            return arrayList;
        }
        if (clazz == null)
        {
            IdsLog.e(TAG, "clazz is null");
            return arrayList;
        }

        // Parses the text as an array of generic JsonObject trees first, then binds each element
        // to clazz separately; a top-level value that is not an array makes Gson throw, and that
        // exception is not caught here.
        Type type = new TypeToken<ArrayList<JsonObject>>()
        {}.getType();
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(jsonData, type);
        // Gson returns null for a JSON null document, e.g. the text "null", and that would
        // otherwise reach the loop below.
        if (jsonObjects == null)
        {
            IdsLog.e(TAG, "jsonObjects is null");
            return arrayList;
        }
        for (JsonObject jsonObject : jsonObjects)
        {
            arrayList.add(new Gson().fromJson(jsonObject, clazz));
        }
        return arrayList;
    }

    /**
     * 将Json对象转换为Json字符串，不包含@Expose注解的字段
     *
     * @param object Json对象
     * @param <T> 传入T类对象，输出类对象T字符串
     * @return Json字符串 {@link String}
     */
    public static <T> Optional<String> objectToJsonWithoutExpose(T object)
    {
        IdsLog.i(TAG, "GsonUtil objectToJsonStrWithoutExposeAnnotation called");
        if (object == null)
        {
            IdsLog.e(TAG, "clazz is null");
            return Optional.empty();
        }
        // This builder serializes only fields annotated with @Expose; fields without the
        // annotation are left out of the output.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return Optional.of(gson.toJson(object));
    }

    /**
     * Object转换成JsonString字符串
     *
     * @param object 待转换Object
     * @param <T>把传入类对象，输出Json格式字符串
     * @return Json字符串 {@link String}
     */
    public static <T> Optional<String> parseObjectToStr(T object)
    {
        IdsLog.i(TAG, "GsonUtil parseObjectToStr called");
        if (object == null)
        {
            IdsLog.e(TAG, "object is null");
            return Optional.empty();
        }
        Gson gson = new Gson();
        return Optional.of(gson.toJson(object));
    }

    /**
     * 字符串转换成Object
     *
     * @param jsonStr Json格式字符串
     * @param clazz 类对象
     * @param <T> 传入T类对象，输出类对象T
     * @return 转换后对象
     */
    public static <T> Optional<T> parseStrToObject(String jsonStr, Class<T> clazz)
    {
        IdsLog.i(TAG, "GsonUtil parseStrToObject called");
        if (jsonStr == null)
        {
            IdsLog.e(TAG, "jsonStr is null");
            return Optional.empty();
        }
        if (clazz == null)
        {
            IdsLog.e(TAG, "clazz is null");
            return Optional.empty();
        }
        Gson gson = new Gson();
        T t = null;
        try
        {
            // Only JsonSyntaxException is handled, and it leaves t null; Gson also yields null for
            // an empty string, so both cases reach ofNullable as an empty Optional.
            t = gson.fromJson(jsonStr, clazz);
        }
        catch (JsonSyntaxException exception)
        {
            IdsLog.e(TAG, "parseStrToObject: JsonSyntaxException");
        }
        return Optional.ofNullable(t);
    }
}
