package com.huawei.voiceball.util;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * cubic bezier interpolator
 */
public class CubicBezierInterpolator implements Interpolator {
    /**
     * Newton stops once the sampled x is within this distance of the target x.
     */
    private static final double EPSILON = 0.001;

    /**
     * The loop starts at 1, so at most 13 Newton steps run.
     */
    private static final int NEWTONIAN_ITERATION = 14;

    public PointF startPoint;

    public PointF endPoint;

    public PointF coefficientA = new PointF();

    public PointF coefficientB = new PointF();

    public PointF coefficientC = new PointF();

    /**
     * CubicBezierInterpolator
     *
     * @param startPoint first control point
     * @param endPoint second control point
     * @throws IllegalArgumentException if an x value is outside [0, 1]
     */
    public CubicBezierInterpolator(PointF startPoint, PointF endPoint) throws IllegalArgumentException {
        // Keeping both x values in [0, 1] keeps x(t) monotonic, so each input x maps to one curve
        // parameter. y is not checked and may overshoot.
        if (startPoint.x < 0 || startPoint.x > 1) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        }
        if (endPoint.x < 0 || endPoint.x > 1) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        }

        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    /**
     * Returns the bezier-interpolated value. The input fraction
     * is mapped to a bezier cubic curve determined at constructor time.
     *
     * @param fraction The proposed interpolation fraction. This should be an value from 0 - 1
     * @return The interpolated value
     */
    @Override
    public float getInterpolation(float fraction) {
        return sampleCurveY(solveCurveX(fraction));
    }

    public final float sampleCurveX(float t) {
        // Recomputes the x coefficients on every call, and sampleCurveDerivativeX reads them, so
        // this must run first. E.g. start x 0.25 and end x 0.75 give C 0.75, B 0.75, A -0.5, and t
        // 0.5 yields x 0.5.
        coefficientC.x = 3 * startPoint.x;
        coefficientB.x = 3 * (endPoint.x - startPoint.x) - coefficientC.x;
        coefficientA.x = 1 - coefficientC.x - coefficientB.x;

        // Horner form of ((A*t + B)*t + C)*t. t 0 gives 0, and t 1 gives A+B+C = 1.
        float point = t * coefficientA.x;
        point += coefficientB.x;
        point = point * t + coefficientC.x;
        return point * t;
    }

    public final float sampleCurveY(float t) {
        coefficientC.y = 3 * startPoint.y;
        coefficientB.y = 3 * (endPoint.y - startPoint.y) - coefficientC.y;
        coefficientA.y = 1 - coefficientC.y - coefficientB.y;

        float point = t * coefficientA.y;
        point += coefficientB.y;
        point = point * t + coefficientC.y;
        return point * t;
    }

    /**
     * Uses the coefficients left by the last sampleCurveX call. The slope is 3A t^2 + 2B t + C.
     */
    public final float sampleCurveDerivativeX(float t) {
        float slope = 3 * coefficientA.x * t;
        slope += 2 * coefficientB.x;
        slope = slope * t + coefficientC.x;

        return slope;
    }

    // Newton's method: finds the curve parameter whose x equals the given x
    public final float solveCurveX(float x) {
        float t2;
        float x2;

        // The input x is the first guess for t.
        t2 = x;
        for (int index = 1; index < NEWTONIAN_ITERATION; index++) {
            x2 = sampleCurveX(t2) - x;
            if (Math.abs(x2) < EPSILON) {
                break;
            }
            t2 = t2 - x2 / sampleCurveDerivativeX(t2);
        }

        return t2;
    }

    /**
     * CubicBezierInterpolator
     *
     * @param x1 x1
     * @param y1 y1
     * @param x2 x2
     * @param y2 y2
     */
    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        this(new PointF(x1, y1), new PointF(x2, y2));
    }
}
