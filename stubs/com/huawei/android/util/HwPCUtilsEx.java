// Stand-in for Huawei's framework extension com.huawei.android.util.HwPCUtilsEx, which no registry
// serves. PC cast mode (the phone driving an external desktop) is the device's; Android itself has
// no such mode, so it is never on here.
package com.huawei.android.util;

/**
 * PC cast mode state.
 */
public class HwPCUtilsEx {
    /**
     * Whether the phone is cast to an external display in desktop mode.
     */
    public static boolean isPcCastMode() {
        return false;
    }
}
