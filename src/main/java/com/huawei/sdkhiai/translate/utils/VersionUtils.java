/*
 * Compares dotted numeric versions. Each string is first cut down to its first run of digits and
 * dots, then the segments are compared as ints from left to right. Null, empty, digit-free or
 * overflowing input throws IllegalArgumentException, which callers such as createBasePayload
 * catch.
 */
package com.huawei.sdkhiai.translate.utils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 版本号工具类
 */
public class VersionUtils {
    public static final int GREATER_CODE = 1;

    public static final int LESS_CODE = -1;

    /**
     * 比较版本号
     * <p>
     * 忽略版本号的字母部分（例如：10.0.0_g3 = 10.0.0）
     *
     * @param v1 版本号1
     * @param v2 版本号2
     * @return <pre>
     * 大于0: v1 > v2
     * 0: v1 = v2
     * 小于0: v1 < v2
     * </pre>
     * @throws IllegalArgumentException 不支持这种格式版本号
     */
    public static int compareVersion(String v1, String v2) {
        if (v1 == null || v1.isEmpty()) {
            throw new IllegalArgumentException();
        }

        if (v2 == null || v2.isEmpty()) {
            throw new IllegalArgumentException();
        }

        // Example: "10.0.0_g3" becomes "10.0.0" and splits to [10, 0, 0].
        List<String> v1Numbers = Arrays.asList(getVersionValue(v1).split("\\."));
        List<String> v2Numbers = Arrays.asList(getVersionValue(v2).split("\\."));
        int minLength = Math.min(v1Numbers.size(), v2Numbers.size());

        for (int i = 0; i < minLength; i++) {
            int number1 = parseInt(v1Numbers.get(i));
            int number2 = parseInt(v2Numbers.get(i));

            if (number1 > number2) {
                return GREATER_CODE;
            } else if (number1 < number2) {
                return LESS_CODE;
            }
        }

        return v1Numbers.size() - v2Numbers.size();
    }

    public static int parseInt(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            // This covers empty segments and numbers above Integer.MAX_VALUE.
            throw new IllegalArgumentException();
        }
    }

    /**
     * 版本号删除除去数字和点之外的字母部分
     *
     * @param version 版本号
     * @return 删除字母后的版本号
     */
    public static String getVersionValue(String version) {
        // Only the first match is kept. For example, "a1.2b3.4" gives "1.2". With no digits the
        // result is "", which parseInt then rejects.
        Pattern p = Pattern.compile("\\d+(\\.\\d+)*");
        Matcher m = p.matcher(version);
        if (m.find()) {
            return m.group();
        } else {
            return "";
        }
    }
}
