/*
 * A RecyclerView that clips its drawing to a rounded rectangle chosen by roundMode, with the same
 * path rules as RoundRectLayout. clipPath, radius and roundMode are public fields set from
 * outside, and roundMode defaults to 0, which draws without clipping. The cache check here does
 * not compare the mode, so setRoundMode sets lastWidth to -1 to force the next draw to rebuild the
 * path.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 圆角矩形recyclerView
 *
 */
public class RoundRectRecyclerView extends RecyclerView {
    /**
     * Kept at 0 or above when set through setRadius.
     */
    public int radius;

    public int roundMode;

    //Clip path
    public Path clipPath;

    /**
     * Set to -1 by setRoundMode to mark the cached path stale.
     */
    public int lastWidth;

    public int lastHeight;

    public int lastRadius;

    protected RoundRectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds the path only when the size, radius or round mode changed. Mode meanings and radii order match
     * RoundRectLayout: 1 all, 3 top, 5 bottom, 2 left, 4 right; any other value leaves the path
     * empty.
     */
    public final void updateClipPath() {
        // The mode is not compared here; setRoundMode forces the rebuild instead.
        if (getWidth() == lastWidth && getHeight() == lastHeight
            && lastRadius == radius) {
            return;
        }
        lastWidth = getWidth();
        lastHeight = getHeight();
        lastRadius = radius;
        // 清空上次绘制内容
        clipPath.reset();
        // 设置四个圆角
        switch (roundMode) {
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
            default:
                break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (roundMode == 0) {
            super.draw(canvas);
        } else {
            // The path is refreshed before clipping, so size changes since the last draw are
            // applied.
            updateClipPath();
            int saveCount = canvas.save();
            // 设置不在对应的四个圆角中的区域可显示
            canvas.clipPath(clipPath);
            super.draw(canvas);
            // 恢复画布状态
            canvas.restoreToCount(saveCount);
        }
    }

    public void setRadius(int radius) {
        // Negative radii are clamped to 0; for example, -5 becomes 0.
        this.radius = Math.max(radius, 0);
    }

    public void setRoundMode(int roundMode) {
        this.roundMode = roundMode;
        // No real width is -1, so the size check in updateClipPath fails and the path is rebuilt
        // with the new mode.
        lastWidth = -1;
    }
}
