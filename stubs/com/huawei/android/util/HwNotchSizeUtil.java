package com.huawei.android.util;

/**
 * Stand-in for Huawei's notch helper (com.huawei.android.util.HwNotchSizeUtil), which no registry
 * serves. A plain device reports no notch: none in the screen, and a size of 0 by 0.
 */
public class HwNotchSizeUtil {
    public static boolean hasNotchInScreen() {
        return false;
    }

    public static int[] getNotchSize() {
        return new int[] {0, 0};
    }
}
