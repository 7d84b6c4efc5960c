package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

/**
 * Number util, i.e. parseInt, parseShort and parseLong
 */
public class NumberUtil {
    public static final String LOG_EXCEPTION_STR = " exception with ";

    /**
     * Convert string to int
     *
     * @param value      original string
     * @param defaultVal default value
     * @param logTag     log tag
     * @return the int data
     */
    public static int parseInt(String value, int defaultVal, String logTag) {
        // Null or empty input gives defaultVal with a warning and never throws. Whitespace is not
        // trimmed, so " 5" also falls back, while "+5" gives 5.
        try {
            if (TextUtils.isEmpty(value)) {
                KitLog.warn(logTag, "parseInt value is empty");
                return defaultVal;
            }
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Malformed and out-of-range input both land here. The raw value is included in the
            // warning.
            KitLog.warn(logTag, "parseInt " + value + LOG_EXCEPTION_STR + e.getMessage());
        }

        return defaultVal;
    }

    /**
     * Convert string to long
     *
     * @param value      original string
     * @param defaultVal default value
     * @param logTag     log tag
     * @return the long data
     */
    public static long parseLong(String value, long defaultVal, String logTag) {
        try {
            if (TextUtils.isEmpty(value)) {
                KitLog.warn(logTag, "parseLong value is empty");
                return defaultVal;
            }
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            KitLog.warn(logTag, "parseLong " + value + LOG_EXCEPTION_STR + e.getMessage());
        }

        return defaultVal;
    }

    /**
     * Convert string to short
     *
     * @param value      original string
     * @param defaultVal default value
     * @param logTag     log tag
     * @return the short data
     */
    public static short parseShort(String value, short defaultVal, String logTag) {
        try {
            if (TextUtils.isEmpty(value)) {
                KitLog.warn(logTag, "parseShort value is empty");
                return defaultVal;
            }
            // Values outside -32768..32767, e.g. "40000", throw and return defaultVal.
            return Short.parseShort(value);
        } catch (NumberFormatException e) {
            KitLog.warn(logTag, "parseShort " + value + LOG_EXCEPTION_STR + e.getMessage());
        }

        return defaultVal;
    }
}
