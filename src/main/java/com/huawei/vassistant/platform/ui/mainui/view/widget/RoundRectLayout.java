/*
 * A RelativeLayout that clips its own drawing, children included, to a rectangle with rounded
 * corners chosen by roundMode. Mode 0 draws without clipping; 1 rounds all four corners, 3 the
 * top, 5 the bottom, 2 the left and 4 the right. draw rebuilds the clip path only when the size,
 * radius or mode has changed, then clips, draws and restores the canvas. The radius starts from a
 * theme dimension, and the background is set to a transparent color drawable.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.vassistant.platform.ui.R;

/**
 * Round rect layout
 *
 */

public class RoundRectLayout extends RelativeLayout {
    //Clip path 用于绘制圆角
    public Path clipPath;
    /**
     * Corner radius in pixels, used for both the x and y radius of each rounded corner.
     */
    public int radius;
    public int noneRoundMode = 0;
    /**
     * The selected corner set; the default of 1 rounds all corners.
     */
    public int roundMode = 1;
    /**
     * Together with lastHeight, lastRadius and lastRoundMode, these hold the inputs of the last
     * path build that updateClipPath compares against.
     */
    public int lastWidth = 0;
    public int lastHeight = 0;
    public int lastRadius;
    private int lastRoundMode = 1;
    public Context context;

    public RoundRectLayout(Context context) {
        this(context, null);
    }

    public RoundRectLayout(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RoundRectLayout(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        this(context, attributeSet, defStyle, 0);
    }

    public RoundRectLayout(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        this.context =context;
        initClipPath();
    }

    /**
     * Rebuilds the path only when the size, radius or round mode changed since the last draw. The radii array
     * holds x,y pairs for top-left, top-right, bottom-right and bottom-left.
     */
    public final void updateClipPath() {
        if (getWidth() == lastWidth && getHeight() == lastHeight
            && lastRadius == radius && lastRoundMode == roundMode) {
            return;
        }
        lastRoundMode = roundMode;
        lastWidth = getWidth();
        lastHeight = getHeight();
        lastRadius = radius;
        // 清空上次绘制内容
        clipPath.reset();
        // 设置四个圆角
        switch (roundMode) {
            // For example, case 3 with radius 24 sets the top-left and top-right pairs to 24 and
            // the bottom two pairs to 0.
            case 1:
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                    radius, radius, Path.Direction.CW);
                break;
            case 3:
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                    new float[] {radius, radius, radius, radius, 0, 0, 0, 0},
                    Path.Direction.CW);
                break;
            case 5:
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                    new float[] {0, 0, 0, 0, radius, radius, radius, radius},
                    Path.Direction.CW);
                break;
            case 2:
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                    new float[] {radius, radius, 0, 0, 0, 0, radius, radius},
                    Path.Direction.CW);
                break;
            case 4:
                clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight),
                    new float[] {0, 0, radius, radius, radius, radius, 0, 0},
                    Path.Direction.CW);
                break;
            // Any other nonzero mode leaves the path empty after the reset.
            default:
                break;
        }
    }

    public final void initClipPath() {
        setBackground(new ColorDrawable(getResources().getColor(R.color.transparent_share, null)));
        clipPath = new Path();
        // Even-odd fill; for the single round rect added here it covers the same area as the
        // default fill rule.
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        // Read as a float dimension and truncated to whole pixels.
        radius = (int) context.getResources().getDimension(R.dimen.hw_theme_radius);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Mode 0 skips the path entirely.
        if (roundMode == 0) {
            super.draw(canvas);
        } else {
            updateClipPath();
            // save and restoreToCount undo the clip so it does not carry over to later drawing on
            // the shared canvas.
            int saveCount = canvas.save();
            // 设置不在对应的四个圆角中的区域可显示
            canvas.clipPath(clipPath);
            super.draw(canvas);
            // 恢复画布状态
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * The new value is used at the next draw, where the changed radius triggers a path rebuild.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Because lastRoundMode is compared in updateClipPath, a new mode rebuilds the path at the
     * next draw.
     */
    public void setRoundMode(int roundMode) {
        this.roundMode = roundMode;
    }
}
