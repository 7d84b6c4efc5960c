/*
 * Keeps a single instance in a nested holder class behind a private constructor.
 */
package com.huawei.vassistant.common.util;

/**
 * utils for grs
 */
public class AiGrsUtil {
    private static class Holder {
        public static final AiGrsUtil INSTANCE = new AiGrsUtil();
    }

    private AiGrsUtil() {
    }
}
