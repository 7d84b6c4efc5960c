/*
 * Holds a fixed two-class list, ArrayList and String[]; getAllowedClasses returns the public array
 * itself, so every caller shares that one instance.
 */
package com.huawei.vassistant.phonebase;

import java.util.ArrayList;

/**
 *SDK安全接口设置工具类
 *
 */

public final class SecureObject {

    /**
     * 白名单是否支持的白名单class数组
     */
    public static final Class<?>[] ALLOWED_CLASSES = new Class<?>[] {ArrayList.class, String[].class};

    /**
     * get allowed classes
     *
     * @return allowed classes
     */
    public static Class<?>[] getAllowedClasses() {
        return ALLOWED_CLASSES;
    }
}
