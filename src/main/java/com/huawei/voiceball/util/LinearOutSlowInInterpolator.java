package com.huawei.voiceball.util;

/**
 * Linear-out slow-in curve: cubic bezier (0, 0, 0.2, 1).
 */
public class LinearOutSlowInInterpolator extends CubicBezierInterpolator {
    public LinearOutSlowInInterpolator() {
        super(0.0f, 0.0f, 0.2f, 1.0f);
    }
}
