/*
 * Shares three four-value float arrays as static constants; in each array the second value is 0
 * and the last is 1.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

public class OneShotTrainingConstant {
    public static final float[] EASE_OUT_CURVE = new float[]{0f, 0f, 0.67f, 1f};
    public static final float[] EASE_IN_OUT_CURVE = new float[]{0.33f, 0f, 0.67f, 1f};
    public static final float[] FAST_OUT_SLOW_IN_CURVE = new float[]{0.4f, 0f, 0.2f, 1f};
}
