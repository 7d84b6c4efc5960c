/*
 * A RelativeLayout that stores blur settings (type, radius and an enabled flag) in public fields
 * and logs each change. It applies no blur itself, and nothing in the class reads these fields
 * back. isBlurSupported reports false unconditionally.
 */
package com.huawei.vassistant.platform.ui.mainui.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.vassistant.base.util.VaLog;

import huawei.android.widget.effect.engine.HwBlurEngine;

public class WindowBlurView extends RelativeLayout {
    public int radius;
    public HwBlurEngine.BlurType blurType;
    public boolean blurEnabled;

    protected WindowBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurType(HwBlurEngine.BlurType blurType) {
        this.blurType = blurType;
        VaLog.logIfEnabled("WindowBlurView", "blurType:{}", this.blurType);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        VaLog.logIfEnabled("WindowBlurView", "radius:{}", Integer.valueOf(this.radius));
    }

    /**
     * Only forwards to the parent; visibility changes do not touch the stored blur settings.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setTargetViewBlurEnable(boolean isBlurEnable) {
        this.blurEnabled = isBlurEnable;
        VaLog.logIfEnabled("WindowBlurView", "isBlurEnable:{}", Boolean.valueOf(this.blurEnabled));
    }

    /**
     * Hardcoded to false, so any caller that checks this before enabling blur never takes the blur
     * path.
     */
    public static boolean isBlurSupported() {
        return false;
    }
}
