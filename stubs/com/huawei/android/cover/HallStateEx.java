package com.huawei.android.cover;

/**
 * Stand-in for Huawei's hall-sensor state (com.huawei.android.cover.HallStateEx), which no
 * registry serves: the sensor type and its state.
 */
public class HallStateEx {
    public int type;

    public int state;
}
