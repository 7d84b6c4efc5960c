package com.huawei.hms.common;

/**
 * Stand-in for the HMS com.huawei.hms.common.Preconditions (not served by any registry): argument
 * checks.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("must not refer to a null object");
        }
        return reference;
    }
}
