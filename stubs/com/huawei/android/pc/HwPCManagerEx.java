package com.huawei.android.pc;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.pc.HwPCManagerEx (not served by
 * any registry). A plain Android device has no PC (Windows) cast mode.
 */
public class HwPCManagerEx {
    public static boolean isInWindowsCastMode() {
        return false;
    }
}
