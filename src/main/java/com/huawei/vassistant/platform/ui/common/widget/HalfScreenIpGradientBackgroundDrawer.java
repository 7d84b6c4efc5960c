/*
 * Paints an IP mode background: a vertical linear gradient from the IP top color to the IP bottom
 * color over the upper part of the view, then a solid rectangle in the bottom color down to the
 * view's bottom edge. Colors are loaded at construction and on refreshPaintColor. Opacity and the
 * gradient end ratio are applied in each onDraw, so the setters take effect only on the next
 * redraw, which callers must request.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.ipmode.IpModeUiInfoHelper;

/**
 * Ip背景实现类
 */
public class HalfScreenIpGradientBackgroundDrawer implements HalfScreenGradientBgDrawer {
    /**
     * Read once when the class loads, so the application context must be available by then; it is
     * only a starting value until refreshPaintColor replaces both colors.
     */
    private static final int noBlurColor = AppConfig.getAppContext().getColor(R.color.float_blur_bg_color_no_blur);

    private Paint gradientPaint;
    private Paint solidPaint;

    private int startColor;
    private int endColor;
    private float startRatio = 0.0f;
    /**
     * Fraction of view height where the gradient ends and the solid area begins; setAlphaEndHeight
     * stores it without any range check.
     */
    private float alphaEndRatio = 0.5f;
    private boolean adaptBlur = false;

    public HalfScreenIpGradientBackgroundDrawer(View view) {
        this.startColor = noBlurColor;
        this.endColor = this.startColor;
        if (view != null) {
            view.setWillNotDraw(false);
        }
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setDither(true);
        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidPaint.setDither(true);
        initColors();
    }

    private void initColors() {
        refreshPaintColor();
    }

    private int ipStartColor() {
        return IpModeUiInfoHelper.getTopColor();
    }

    private int ipEndColor() {
        return IpModeUiInfoHelper.getBottomColor();
    }

    @Override
    public void onDraw(View view, Canvas canvas) {
        VaLog.logIfEnabled("HalfScreenIpGradientBackgroundDrawer", "onDraw");
        if (view == null || canvas == null) {
            return;
        }

        float viewHeight = view.getHeight();
        int startHeight = (int) (startRatio * viewHeight);
        if (adaptBlur) {
            // Both paints get 178 (255 * 0.7) with blur and 242 (255 * 0.95) without it; the paint
            // alpha also scales the gradient shader.
            gradientPaint.setAlpha((int)(255 * 0.7));
            solidPaint.setAlpha((int)(255 * 0.7));
        } else {
            gradientPaint.setAlpha((int)(255 * 0.95));
            solidPaint.setAlpha((int)(255 * 0.95));
        }
        int endHeight = (int) (alphaEndRatio * viewHeight);
        // Built on each draw because its endpoints depend on the current height. Example: height
        // 1000, startRatio 0 and alphaEndRatio 0.5 give a gradient over 0 to 500 and a solid fill
        // over 500 to 1000.
        LinearGradient gradient = new LinearGradient(0, startHeight, 0, endHeight, startColor, endColor, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
        canvas.drawRect(0, startHeight, view.getWidth(), endHeight, gradientPaint);
        int solidAreaTop = endHeight;
        int solidAreaBottom = view.getHeight();
        canvas.drawRect(0, solidAreaTop, view.getWidth(), solidAreaBottom, solidPaint);
    }

    @Override
    public void refreshPaintColor() {
        this.startColor = ipStartColor();
        this.endColor = ipEndColor();
        // Only the solid paint takes a color here; the gradient paint gets its colors from the
        // shader built in onDraw.
        solidPaint.setColor(endColor);
    }

    @Override
    public void setAdaptBlur(boolean adaptBlur) {
        this.adaptBlur = adaptBlur;
    }

    @Override
    public void setAlphaEndHeight(float alphaEndHeight) {
        this.alphaEndRatio = alphaEndHeight;
    }
}
