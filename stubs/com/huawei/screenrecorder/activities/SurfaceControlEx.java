package com.huawei.screenrecorder.activities;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Stand-in for the screen recorder's com.huawei.screenrecorder.activities.SurfaceControlEx (not
 * served by any registry). Capturing the screen is a system privilege the app does not hold on
 * plain Android: no capture is made (null), which callers treat as a failed capture.
 */
public class SurfaceControlEx {
    public static Bitmap screenshot(Rect crop, int width, int height, int rotation) {
        return null;
    }
}
