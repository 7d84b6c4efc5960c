/*
 * Casts a value to a requested type, returning an empty Optional when the cast cannot succeed.
 */
package com.huawei.vassistant.service.impl.music;

import java.util.Optional;

public class HuaweiUtil {
    public static <T, S> Optional<T> castToOptional(S s, Class<T> targetClass) {
        // A null value, null class or wrong type gives empty instead of throwing.
        if (s != null && targetClass != null && targetClass.isInstance(s)) {
            return Optional.of(targetClass.cast(s));
        }
        return Optional.empty();
    }

}
