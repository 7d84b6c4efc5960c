/*
 * Builds random letter-and-digit strings, drawing each character uniformly from 62 symbols with a
 * shared SecureRandom.
 */
package com.huawei.hiai.pdk.utils;

import java.security.SecureRandom;

/**
 * 随机字符串工具类
 */
public class RandomUtil {
    private static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    /**
     * 生成指定长度的随机字符串（字母和数字）
     *
     * @param length 长度
     * @return 随机字符串
     */
    public static String getRandomString(int length) {
        // Math.max keeps a negative length from reaching the StringBuilder capacity. The loop then
        // does not run, and the result is an empty string.
        StringBuilder builder = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            builder.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
        }
        return builder.toString();
    }
}
