package com.huawei.android.cover;

/**
 * Stand-in for Huawei's hall-sensor callback (com.huawei.android.cover.IHallCallbackEx), which no
 * registry serves.
 */
public abstract class IHallCallbackEx {
    public abstract void onStateChange(HallStateEx hallStateEx);
}
