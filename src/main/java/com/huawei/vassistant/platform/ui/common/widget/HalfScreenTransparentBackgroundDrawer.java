/*
 * Paints a translucent background in three steps: a solid fill in a resource color, or the IP top
 * color in IP mode; an optional faint gradient drawable when blur adaptation is on outside IP
 * mode; then a DST_IN mask rectangle that scales down the alpha of everything already drawn in
 * that area. The color is chosen at construction and on refreshPaintColor, and the owning view
 * sets the blur state on each frame.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.ipmode.IpModeUiInfoHelper;

/**
 * 半透明背景实现类
 */
public class HalfScreenTransparentBackgroundDrawer implements HalfScreenBgDrawer {

    private Drawable drawable;
    private Paint paint;
    private Paint maskPaint;
    private boolean adaptBlur = false;

    public HalfScreenTransparentBackgroundDrawer(View view) {
        view.setWillNotDraw(false);
        // Alpha 21 out of 255, about 8%, keeps the overlay faint.
        drawable = view.getResources().getDrawable(R.drawable.shape_float_gradient_bg, null);
        drawable.setAlpha(21);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setDither(true);
        // DST_IN keeps the destination pixels and multiplies their alpha by the mask paint's
        // alpha, so the mask's own color never shows.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        applyColor(paint);
    }

    private void applyColor(Paint paint) {
        if (paint == null) {
            return;
        }
        // The resource color is set first so that leaving IP mode restores it on the next refresh.
        paint.setColor(AppConfig.getAppContext().getColor(R.color.float_blur_bg_color_no_blur));
        if (!IaUtils.isInIpMode()) {
            return;
        }
        paint.setColor(IpModeUiInfoHelper.getTopColor());
    }

    @Override
    public void onDraw(View view, Canvas canvas) {
        VaLog.logIfEnabled("HalfScreenTransparentBackgroundDrawer", "onDraw");
        if (view == null || canvas == null) {
            return;
        }
        int height = view.getHeight();
        int width = view.getWidth();
        canvas.drawRect(0, 0, width, height, paint);
        if (adaptBlur) {
            if (!IaUtils.isInIpMode()) {
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }
            // With blur the existing pixels keep 107/255, about 42% of their alpha; without blur
            // they keep 242/255, about 95%.
            maskPaint.setAlpha(107);
        } else {
            maskPaint.setAlpha((int)(255 * 0.95));
        }
        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), maskPaint);
    }

    @Override
    public void refreshPaintColor() {
        applyColor(paint);
    }

    @Override
    public void setAdaptBlur(boolean adaptBlur) {
        this.adaptBlur = adaptBlur;
    }
}
