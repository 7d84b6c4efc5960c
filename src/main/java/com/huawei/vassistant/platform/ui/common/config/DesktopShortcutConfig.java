/*
 * Feature switch for desktop shortcuts, hard-wired to return false.
 */
package com.huawei.vassistant.platform.ui.common.config;

public class DesktopShortcutConfig {
    public static boolean isDesktopShortcutEnabled() {
        return false;
    }
}
