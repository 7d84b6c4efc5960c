package com.huawei.vassistant.phoneaction.util;

/**
 * 功能描述 FastAppUtil
 *
 */
public class FastAppUtil {
    /**
     * 是不是快应用
     *
     * @param packageName pkg
     * @return 结果
     */
    public static boolean isFastApp(String packageName) {
        // Returns false for every package name.
        return false;
    }
}
