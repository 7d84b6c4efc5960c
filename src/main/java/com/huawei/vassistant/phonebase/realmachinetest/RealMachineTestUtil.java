/*
 * Exposes one static check, isEnabled, which always returns false.
 */
package com.huawei.vassistant.phonebase.realmachinetest;

public class RealMachineTestUtil {
    public static boolean isEnabled() {
        return false;
    }
}
