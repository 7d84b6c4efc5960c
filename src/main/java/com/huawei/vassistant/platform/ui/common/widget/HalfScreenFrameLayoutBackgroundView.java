/*
 * Paints a half-screen background behind a FrameLayout's children by handing the drawing to a
 * HalfScreenBgDrawer. While IaUtils reports IP mode it uses the pure-color IP drawer, otherwise
 * the translucent drawer. The drawer is built in every constructor, rebuilt and recolored on
 * attach and on configuration change, and swapped in onDraw if its type no longer matches the IP
 * mode. Nothing is painted until setDrawBackground(true), and the blur flag passed to the drawer
 * follows the EmuiService blur feature.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * 半屏背景FrameLayout
 */
public class HalfScreenFrameLayoutBackgroundView extends FrameLayout {
    /**
     * Off by default, so a new view shows no background until a caller turns it on.
     */
    protected boolean drawBackground = false;

    private HalfScreenBgDrawer drawer;

    private void initDrawer() {
        if (IaUtils.isInIpMode()) {
            drawer = new HalfScreenIpBackgroundPureColorDrawer(this);
        } else {
            drawer = new HalfScreenTransparentBackgroundDrawer(this);
        }
    }

    /**
     * 刷新Drawer
     */
    public void refreshDrawer() {
        // Rebuilding rather than only recoloring lets the drawer type follow the current IP mode.
        initDrawer();
        drawer.refreshPaintColor();
        invalidate();
    }

    public HalfScreenFrameLayoutBackgroundView(Context context) {
        super(context);
        initDrawer();
    }

    public HalfScreenFrameLayoutBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawer();
    }

    public HalfScreenFrameLayoutBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // These two checks replace a drawer whose type no longer matches the IP mode, so a mode
        // switch without a refresh still draws with the matching drawer on the next frame.
        if (!IaUtils.isInIpMode() && drawer instanceof HalfScreenIpBackgroundPureColorDrawer) {
            drawer = new HalfScreenTransparentBackgroundDrawer(this);
        }
        if (IaUtils.isInIpMode() && drawer instanceof HalfScreenTransparentBackgroundDrawer) {
            drawer = new HalfScreenIpBackgroundPureColorDrawer(this);
        }
        if (!drawBackground) {
            drawer.setAdaptBlur(false);
            return;
        }
        // Blur adaptation is only switched on here; it is cleared only in the branch above, when
        // the background is off.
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
