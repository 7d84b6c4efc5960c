/*
 * Reports wake-up as supported unless the hardware name contains "820" or "985".
 */
package com.huawei.vassistant.phonebase.util;

public final class RegionWakeupConfig {
    public static boolean isWakeupSupported() {
        return !PropertyUtil.isKirin820() && !PropertyUtil.isKirin985();
    }
}
