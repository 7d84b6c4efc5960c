/*
 * Paints a two-part bottom background for a view: a gradient drawable stretched between two height
 * ratios, then a solid rectangle in the gradient end color from there to the bottom. Colors come
 * from app resources through AppConfig, and the bounds are computed again on every drawGradient
 * call from the size of the view passed in.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.platform.ui.R;

/**
 * 半屏半透明渐变背景绘制类
 */
public class HalfScreenGradientBackgroundDrawer {
    private Drawable drawable;
    private Paint paint;

    /**
     * Fractions of view height where the gradient starts and ends; the solid area begins at the
     * end position.
     */
    private float startRatio = 0.5f;

    private float endRatio = 0.85f;

    private View view;

    public HalfScreenGradientBackgroundDrawer(View view) {
        if (view != null) {
            // Views skip onDraw while willNotDraw is set, so clearing it lets the background be
            // painted. A null view is accepted and only disables invalidation.
            view.setWillNotDraw(false);
            this.view = view;
        }
        drawable = AppConfig.getAppContext().getDrawable(R.drawable.shape_float_gradient_pure_bg);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(AppConfig.getAppContext().getColor(R.color.float_gradient_bg_end));
    }

    /**
     * 配置更改时调用的方法
     *
     * @param newConfig 更改后的配置
     */
    public void updateColor(Configuration newConfig) {
        // Re-reads the color resource from the app context, so a theme change there takes effect;
        // the passed configuration is not read.
        if (paint != null) {
            paint.setColor(AppConfig.getAppContext().getColor(R.color.float_gradient_bg_end));
        }
    }

    /**
     * 绘制渐变背景
     *
     * @param view   绘制的控件
     * @param canvas 画布
     */
    public void drawGradient(View view, Canvas canvas) {
        if (view == null || canvas == null) {
            return;
        }
        VaLog.logIfEnabled("HalfScreenGradientBackgroundDrawer", "onDraw");
        // When the display mode is 3, nothing is drawn.
        if (ScreenUtil.getDisplayMode() == 3) {
            VaLog.logIfEnabled("HalfScreenGradientBackgroundDrawer", "onDraw bail return");
            return;
        }
        int viewHeight = view.getHeight();
        int viewWidth = view.getWidth();
        int startHeight = (int) (view.getHeight() * startRatio);
        int endHeight = 0;
        // If endRatio is below startRatio, the end is placed 0.35 of the height below the start
        // instead. Example: height 1000 with ratios 0.5 and 0.85 gives a gradient from 500 to 850
        // and a solid fill from 850 to 1000; an endRatio of 0.3 also gives 850.
        if (endRatio < startRatio) {
            endHeight = (int) ((viewHeight) * (startRatio + 0.35f));
        } else {
            endHeight = (int) (viewHeight * endRatio);
        }
        drawable.setBounds(0, startHeight, viewWidth, endHeight);
        drawable.draw(canvas);
        canvas.drawRect(0, endHeight, view.getWidth(), viewHeight, paint);
    }

    /**
     * 设定矩形框的底的位置
     *
     * @param endRatio 底部百分比
     */
    public void setEndRatio(float endRatio) {
        // An unchanged value skips the redraw.
        if (endRatio == this.endRatio) {
            return;
        }
        this.endRatio = endRatio;
        invalidateView();
    }
    private void invalidateView() {
        if (view != null) {
            view.invalidate();
        }
    }
}
