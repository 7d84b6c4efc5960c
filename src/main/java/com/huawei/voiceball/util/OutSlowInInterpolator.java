package com.huawei.voiceball.util;

/**
 * Fast-out slow-in curve: cubic bezier (0.4, 0, 0.2, 1).
 */
public class OutSlowInInterpolator extends CubicBezierInterpolator {
    public OutSlowInInterpolator() {
        super(0.4f, 0.0f, 0.2f, 1.0f);
    }
}
