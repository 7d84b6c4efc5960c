/*
 * Stand-in for the HMS framework helper com.huawei.hms.framework.common.StringUtils, which no
 * registry serves.
 */
package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    private StringUtils() {
    }

    public static byte[] getBytes(String value) {
        return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] getBytes(long value) {
        return getBytes(String.valueOf(value));
    }
}
