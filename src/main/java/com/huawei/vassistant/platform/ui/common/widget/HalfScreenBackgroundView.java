/*
 * Draws its content by handing the canvas to a HalfScreenGradientBackgroundDrawer created in every
 * constructor. On a configuration change the drawer's colors are updated from the new
 * configuration, and the view is invalidated so onDraw runs again. setAlphaEndHeight passes a
 * ratio straight to the drawer.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 半屏渐变背景
 *
 */
public class HalfScreenBackgroundView extends View {
    public HalfScreenGradientBackgroundDrawer backgroundDrawer;

    public HalfScreenBackgroundView(Context context) {
        super(context);
        initDrawer();
    }

    public HalfScreenBackgroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initDrawer();
    }

    public HalfScreenBackgroundView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initDrawer();
    }

    public final void initDrawer() {
        // Every constructor calls this, so the drawer exists before any callback uses it.
        backgroundDrawer = new HalfScreenGradientBackgroundDrawer(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        backgroundDrawer.updateColor(newConfig);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        backgroundDrawer.drawGradient(this, canvas);
    }

    public void setAlphaEndHeight(float ratio) {
        // There is no invalidate here, so the new ratio shows at the next draw.
        backgroundDrawer.setEndRatio(ratio);
    }
}
