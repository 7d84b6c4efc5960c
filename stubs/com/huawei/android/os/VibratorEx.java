package com.huawei.android.os;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.os.VibratorEx (not served by any
 * registry). Android has no named haptic effects of this kind: none is supported, and setting one
 * does nothing.
 */
public class VibratorEx {
    public boolean isSupportHwVibrator(String type) {
        return false;
    }

    public void setHwVibrator(String type) {
    }
}
