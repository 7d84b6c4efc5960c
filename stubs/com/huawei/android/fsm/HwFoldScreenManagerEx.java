package com.huawei.android.fsm;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.fsm.HwFoldScreenManagerEx (not
 * served by any registry). A plain Android device here is not foldable: its display mode is
 * unknown (0).
 */
public class HwFoldScreenManagerEx {
    public static boolean isFoldable() {
        return false;
    }

    public static int getDisplayMode() {
        return 0;
    }
}
