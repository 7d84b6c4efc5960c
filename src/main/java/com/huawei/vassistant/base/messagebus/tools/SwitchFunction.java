/*
 * Maps a type string to a Function and applies it to a message, returning the result as an
 * Optional or a default.
 */
package com.huawei.vassistant.base.messagebus.tools;

import android.util.ArrayMap;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class SwitchFunction<T, P> {
    public Map<String, Function<T, P>> functions = new ArrayMap<>();

    public void register(String type, Function<T, P> function) {
        functions.put(type, function);
    }

    public P applyOrDefault(String type, T message, P defaultValue) {
        // A missing type and a function that returns null both yield defaultValue, because
        // Optional.map turns a null result into empty.
        return Optional.ofNullable(functions.get(type)).map(event -> event.apply(message)).orElse(defaultValue);
    }

    public Optional<P> apply(String type, T message) {
        return Optional.ofNullable(functions.get(type)).map(event -> event.apply(message));
    }

    public boolean contains(String type) {
        return functions.containsKey(type);
    }
}
