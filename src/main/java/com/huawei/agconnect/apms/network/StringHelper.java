/*
 * Small helpers: newStringBuilder starts a StringBuilder with a string for chained appends, and
 * addIntToArray boxes an int, converts it with JsonHelper and adds it to a Gson JsonArray.
 */
package com.huawei.agconnect.apms.network;

import com.google.gson.JsonArray;

public class StringHelper {
    public static StringBuilder newStringBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static void addIntToArray(int i, JsonArray jsonArray) {
        jsonArray.add(JsonHelper.toJsonElement(Integer.valueOf(i)));
    }
}
