/*
 * Feature switch for the floating window, hard-wired to return false.
 */
package com.huawei.vassistant.platform.ui.common.config;

public class FloatWindowConfig {
    public static boolean isFloatWindowEnabled() {
        return false;
    }
}
