/*
 * Parses strings into int, long and double, returning a caller-chosen default instead of throwing
 * on null, empty or malformed input. The short forms log their warnings under the tag
 * "NumberUtil", while parseIntOrDefault and parseLongOrDefault take the log tag from the caller.
 */
package com.huawei.vassistant.base.util;

import android.text.TextUtils;

/**
 * 数字转换工具类
 *
 */
public class NumberUtil {
    /**
     * 字符串转整数
     *
     * @param content 参数
     * @param defaultValue 默认值
     * @return 结果
     */
    public static int parseInt(String content, int defaultValue) {
        return parseIntOrDefault(content, defaultValue, "NumberUtil");
    }

    /**
     * 字符串转整数
     *
     * @param content 参数
     * @return 结果
     */
    public static int parseInt(String content) {
        // The default is 0, so "abc" and "0" both return 0.
        return parseInt(content, 0);
    }


    /**
     * 字符串转长整数
     *
     * @param content 参数
     * @param defaultValue 默认值
     * @return 结果
     */
    public static long parseLong(String content, long defaultValue) {
        return parseLongOrDefault(content, defaultValue, "NumberUtil");
    }

    /**
     * 字符串转字双精度类型
     *
     * @param content 参数
     * @param defaultValue 默认值
     * @return 双精度值
     */
    public static double parseDouble(String content, double defaultValue) {
        if (TextUtils.isEmpty(content)) {
            return defaultValue;
        }
        try {
            // Double.parseDouble ignores surrounding whitespace and accepts forms such as "1e3"
            // and "NaN", so " 2.5 " gives 2.5.
            return Double.parseDouble(content);
        } catch (NumberFormatException e) {
            // This path logs at error level, whereas the int and long parsers log at warn level.
            VaLog.error("NumberUtil", "NumberFormatException error");
        }
        return defaultValue;
    }

    public static int parseIntOrDefault(String toParse, int defaultValue, String tag) {
        try {
            if (TextUtils.isEmpty(toParse)) {
                VaLog.warn(tag, "parseInt value is empty");
                return defaultValue;
            }
            // Integer.parseInt rejects whitespace, decimals and out-of-range values, so "1.0", "
            // 7" and "2147483648" all give the default.
            return Integer.parseInt(toParse);
        } catch (NumberFormatException e) {
            VaLog.warn(tag, "parseInt NumberFormatException");
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String toParse, long defaultValue, String tag) {
        try {
            if (TextUtils.isEmpty(toParse)) {
                VaLog.warn(tag, "parseLong value is empty");
                return defaultValue;
            }
            // Values beyond the long range, such as "9223372036854775808", throw
            // NumberFormatException and give the default.
            return Long.parseLong(toParse);
        } catch (NumberFormatException e) {
            VaLog.warn(tag, "parseLong NumberFormatException");
            return defaultValue;
        }
    }
}
