/*
 * Dispatches a message to the Consumer registered under a type string. Int codes become their
 * decimal strings, so code-based and string-based calls share one map.
 */
package com.huawei.vassistant.base.messagebus.tools;

import android.util.ArrayMap;

import java.util.Map;
import java.util.function.Consumer;

public class SwitchConsumer<T> {
    public Map<String, Consumer<T>> consumers = new ArrayMap<>();

    public void register(String type, Consumer<T> consumer) {
        consumers.put(type, consumer);
    }

    public void registerByCode(int code, Consumer<T> consumer) {
        // Code 200 and type "200" share one key, so either registration overwrites the other.
        consumers.put(String.valueOf(code), consumer);
    }

    public boolean dispatch(String type, T message) {
        if (consumers.containsKey(type)) {
            consumers.get(type).accept(message);
            return true;
        }

        return false;
    }

    public boolean dispatchByCode(int code, T message) {
        return dispatch(String.valueOf(code), message);
    }

    public boolean contains(String type) {
        return consumers.containsKey(type);
    }
}
