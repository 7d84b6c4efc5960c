/*
 * Paints a half-screen background behind a LinearLayout's children through a HalfScreenBgDrawer:
 * the IP gradient drawer in IP mode, otherwise the translucent drawer. The drawer is chosen in
 * each constructor and rebuilt on attach and on configuration change. This view also keeps a
 * gradient end ratio and passes it to any drawer that accepts one. Painting happens only after
 * setDrawBackground(true), and blur adaptation is turned on when the EmuiService blur feature is
 * enabled.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * 半屏背景LinearLayout
 */
public class HalfScreenLinearLayoutBackgroundView extends LinearLayout {
    protected boolean drawBackground = false;

    private HalfScreenBgDrawer drawer;

    /**
     * Null means no end ratio has been set, so the drawer keeps its own default.
     */
    private Float alphaEndHeight = null;

    private void initDrawer() {
        if (IaUtils.isInIpMode()) {
            drawer = new HalfScreenIpGradientBackgroundDrawer(this);
        } else {
            drawer = new HalfScreenTransparentBackgroundDrawer(this);
        }
    }

    /**
     * 刷新Drawer
     */
    public void refreshDrawer() {
        // A rebuilt drawer starts with alphaEndRatio at 0.5 again, so a value set earlier through
        // setAlphaEndHeight is applied to it again here.
        initDrawer();
        // The cast is guarded because the translucent drawer does not take an end ratio.
        if (alphaEndHeight != null && drawer instanceof HalfScreenGradientBgDrawer) {
            ((HalfScreenGradientBgDrawer) drawer).setAlphaEndHeight(alphaEndHeight);
        }
        drawer.refreshPaintColor();
        invalidate();
    }

    public HalfScreenLinearLayoutBackgroundView(Context context) {
        super(context);
        initDrawer();
    }

    public HalfScreenLinearLayoutBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawer();
    }

    public HalfScreenLinearLayoutBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // With the background off the blur flag is cleared, so a later enable keeps the non-blur
        // opacity unless the blur feature is on.
        if (!drawBackground) {
            drawer.setAdaptBlur(false);
            return;
        }
        if (VoiceRouter.getService(EmuiService.class).getBlurFeatureEnabled()) {
            drawer.setAdaptBlur(true);
        }
        drawer.onDraw(this, canvas);
    }

    /**
     * 设置底部渐变区域的位置
     * @param alphaEndHeight    渐变区域结束位置(相对视图高度的比例)
     */
    public void setAlphaEndHeight(float alphaEndHeight) {
        this.alphaEndHeight = alphaEndHeight;
        // The value is stored first even when the current drawer ignores it, so a later refresh
        // that builds a gradient drawer still picks it up. Only a value that is forwarded triggers
        // a redraw.
        if (!(drawer instanceof HalfScreenGradientBgDrawer)) {
            return;
        }
        ((HalfScreenGradientBgDrawer)drawer).setAlphaEndHeight(alphaEndHeight);
        invalidate();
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
