/*
 * Payload that holds app entries in an "apps" array; its merge appends another Application's apps
 * to its own and returns itself.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.system;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.Optional;

/**
 * Application class, used to deserialize entity for apps
 *
 */
public class Application extends Payload {
    public static final String TAG = "Application";

    @Override
    public Payload merge(Payload payload) {
        if (payload instanceof Application) {
            // Both sides must hold "apps" as a JSON array. If the other side lacks it, nothing is
            // added; if this side lacks it, the other's apps are dropped. Example: own [a, b]
            // merged with [c] gives [a, b, c], and duplicates are kept.
            Optional<JsonArray> anotherApps = Optional.ofNullable(payload.getJsonObject())
                    .map((jsonObject) -> jsonObject.get("apps"))
                    .filter(JsonElement::isJsonArray)
                    .map(JsonElement::getAsJsonArray);
            Optional.ofNullable(getJsonObject())
                    .map((jsonObject) -> jsonObject.get("apps"))
                    .filter(JsonElement::isJsonArray)
                    .map(JsonElement::getAsJsonArray)
                    .ifPresent((ownArray) -> anotherApps.ifPresent(ownArray::addAll));
        }
        super.merge(payload);
        return this;
    }
}
