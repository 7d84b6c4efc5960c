/*
 * Fills the whole view with the IP mode bottom color at a fixed opacity that depends on whether
 * blur adaptation is on.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.mainui.ipmode.IpModeUiInfoHelper;

/**
 * Ip模式纯色背景实现类
 */
public class HalfScreenIpBackgroundPureColorDrawer implements HalfScreenBgDrawer {

    private Paint paint;
    private boolean adaptBlur = false;

    public HalfScreenIpBackgroundPureColorDrawer(View view) {
        view.setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        applyColor(paint);
    }

    private void applyColor(Paint paint) {
        if (paint == null) {
            return;
        }
        // Outside IP mode the paint keeps whatever color it already had, which for a new paint is
        // the Paint default.
        if (!IaUtils.isInIpMode()){
            return;
        }
        paint.setColor(IpModeUiInfoHelper.getBottomColor());
    }

    @Override
    public void onDraw(View view, Canvas canvas) {
        if (view == null || canvas == null) {
            return;
        }
        // Alpha is set on every draw because setColor in applyColor replaces it with the color's
        // own alpha. With blur it is 255 * 0.7 = 178, without blur 255 * 0.95 = 242.
        if (adaptBlur) {
            paint.setAlpha((int)(255 * 0.7));
        } else {
            paint.setAlpha((int)(255 * 0.95));
        }
        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), paint);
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
