package com.huawei.android.cover;

/**
 * Stand-in for Huawei's cover manager (com.huawei.android.cover.CoverManagerEx), which no registry
 * serves. A plain device has no smart cover and no hall sensor: the cover counts as open, the hall
 * state is unknown (-1), and hall callbacks cannot be registered.
 */
public class CoverManagerEx {
    private static final int HALL_STATE_UNKNOWN = -1;

    public static boolean isCoverOpen() {
        return true;
    }

    public static int getHallState(int hallType) {
        return HALL_STATE_UNKNOWN;
    }

    public boolean registerHallCallback(String reason, int hallType, IHallCallbackEx callback) {
        return false;
    }

    public boolean unRegisterHallCallback(int hallType, IHallCallbackEx callback) {
        return false;
    }
}
