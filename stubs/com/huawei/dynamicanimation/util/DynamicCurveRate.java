package com.huawei.dynamicanimation.util;

/**
 * Stand-in for DynamicCurveRate of Huawei's dynamic animation library (com.huawei.dynamicanimation.util), which
 * no registry serves: the damping rate of a drag, 1 at rest and falling towards 0 as the distance moved nears
 * the maximum: rate = (1 - min(x, max) / max) ^ exponent.
 */
public class DynamicCurveRate {
    private float maxDeltaX;
    private final float exponent;

    public DynamicCurveRate(float maxDeltaX, float exponent) {
        this.maxDeltaX = maxDeltaX;
        this.exponent = exponent;
    }

    public void setmMaxDeltaX(float maxDeltaX) {
        this.maxDeltaX = maxDeltaX;
    }

    public float getRate(float deltaX) {
        if (maxDeltaX <= 0) {
            return 0.0f;
        }
        float ratio = Math.min(Math.abs(deltaX), maxDeltaX) / maxDeltaX;
        return (float) Math.pow(1.0f - ratio, exponent);
    }
}
