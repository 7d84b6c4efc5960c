package com.huawei.vassistant.base.util;

/**
 * 用于匿名化处理
 *
 */
public class AnonymizeUtils {
    /**
     * 掩码
     *
     */
    static class SecurityLevel {
        public SecurityLevel() {
        }
    }

    /**
     * 全部掩码
     *
     * @param text 文本
     * @return 掩码后文本
     */
    public static String maskAll(String text) {
        // The pattern also matches the empty string at the end, so any non-empty text becomes "**"
        // and empty text becomes "*". The output never reveals the input length.
        return text.replaceAll("[\\s\\S]*", String.valueOf('*'));
    }

    /**
     * 掩码属强
     *
     * @param text 文本
     * @return 掩码后文本
     */
    public static String maskSensitive(String text) {
        if (isBlank(text)) {
            return "";
        }

        // Null or whitespace-only text gives "", one character gives "*", and longer text keeps
        // its first half.
        return text.length() < 2 ? String.valueOf('*') : maskHalf(text);
    }

    /**
     * 判断字符串是否为空
     *
     * @param str 输入字符串
     * @return 是否为空
     */
    public static boolean isBlank(String str) {
        return str == null || str.length() == 0 || str.trim().length() == 0;
    }

    public static String maskHalf(String text) {
        // Keeps the first length/2 characters: "abcd" gives "[SL_M]ab**" and "abc" gives
        // "[SL_M]a**". Null text throws.
        return "[SL_M]" + text.substring(0, text.length() / 2) + maskAll(text.substring(text.length() / 2));
    }
}
