/*
 * Paints a half-screen background behind a RelativeLayout's children, always through the
 * translucent drawer, which takes the IP top color in IP mode. The drawer is built once in each
 * constructor and only recolored on attach and on configuration change, never replaced. Painting
 * is gated by setDrawBackground, and blur adaptation follows the EmuiService blur feature.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * 半屏背景RelativeLayout
 */
public class HalfScreenRelativeLayoutBackgroundView extends RelativeLayout {
    protected boolean drawBackground = false;

    private HalfScreenBgDrawer drawer;

    private void initDrawer() {
        drawer = new HalfScreenTransparentBackgroundDrawer(this);
    }

    /**
     * 刷新Drawer
     */
    public void refreshDrawer() {
        // Recoloring is enough because the drawer type never changes; the translucent drawer
        // checks IP mode again when it picks its color.
        drawer.refreshPaintColor();
        invalidate();
    }

    public HalfScreenRelativeLayoutBackgroundView(Context context) {
        super(context);
        initDrawer();
    }

    public HalfScreenRelativeLayoutBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawer();
    }

    public HalfScreenRelativeLayoutBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshDrawer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshDrawer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawBackground) {
            drawer.setAdaptBlur(false);
            return;
        }
        // The blur flag is only raised here; while the feature is off it keeps its last value
        // until the background is turned off.
        if (VoiceRouter.getService(EmuiService.class).getBlurFeatureEnabled()) {
            drawer.setAdaptBlur(true);
        }
        drawer.onDraw(this, canvas);
    }

    /**
     * 设置是否绘制背景
     * @param drawBackground    是否绘制背景
     */
    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }
}
