/*
 * Shared cubic Bezier interpolators for view animations. Each is given by its two control points
 * x1, y1, x2, y2, and every curve runs from 0,0 to 1,1.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class AnimatorConstants {
    public static final Interpolator easeInOutCurve = PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f);
    public static final Interpolator standardCurve = PathInterpolatorCompat.create(0.2f, 0.0f, 0.2f, 1.0f);
    public static final Interpolator decelerateCurve = PathInterpolatorCompat.create(0.2f, 0.0f, 0.1f, 1.0f);
    /**
     * Uses the same control points as standardCurve, so the two curves animate identically.
     */
    public static final Interpolator standardDecelerateCurve = PathInterpolatorCompat.create(0.2f, 0.0f, 0.2f, 1.0f);
    public static final Interpolator emphasizedCurve = PathInterpolatorCompat.create(0.4f, 0.0f, 0.2f, 1.0f);
}
