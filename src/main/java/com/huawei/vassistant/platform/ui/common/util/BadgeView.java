/*
 * A view that fills a background shape chosen by the shape field and draws badgeCount at its
 * vertical middle. textPaint, backgroundPaint, shape and badgeCount are public fields that callers
 * must set before the view draws.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * 创建角标
 */
public class BadgeView extends View {
    public Paint textPaint;

    public Paint backgroundPaint;

    public int shape;

    public String badgeCount;

    public BadgeView(Context context) {
        super(context);
    }

    public String getBadgeCount() {
        return badgeCount;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The full measured bounds are used by every shape except 5.
        RectF drawRectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float badgeHeight = fontMetrics.descent - fontMetrics.ascent;

        // 1 draws a circle whose radius is half the width. 2 draws a rectangle, 3 an oval, and 4 a
        // rounded rectangle. 5 draws a square of the smaller side at the top-left. Any other value
        // draws nothing.
        switch (shape) {
            case 3:
                canvas.drawOval(drawRectF, backgroundPaint);
                drawBadgeText(canvas, fontMetrics, badgeHeight, getMeasuredWidth(), getMeasuredHeight());
                break;
            case 1:
                canvas.drawCircle(getMeasuredWidth() / 2.0f, getMeasuredHeight() / 2.0f,
                        getMeasuredWidth() / 2.0f, backgroundPaint);
                drawBadgeText(canvas, fontMetrics, badgeHeight, getMeasuredWidth(), getMeasuredHeight());
                break;
            case 2:
                canvas.drawRect(drawRectF, backgroundPaint);
                drawBadgeText(canvas, fontMetrics, badgeHeight, getMeasuredWidth(), getMeasuredHeight());
                break;
            case 4:
                drawRoundRectBadge(canvas, drawRectF, badgeHeight, fontMetrics);
                break;
            case 5:
                int badgeSize = Math.min(getMeasuredHeight(), getMeasuredWidth());
                RectF drawBadgeSize = new RectF(0, 0, badgeSize, badgeSize);
                canvas.drawRect(drawBadgeSize, backgroundPaint);
                drawBadgeText(canvas, fontMetrics, badgeHeight, badgeSize, badgeSize);
                break;
            default:
                break;
        }
    }

    public final void drawRoundRectBadge(Canvas canvas, RectF drawRectF, float badgeHeight,
        Paint.FontMetrics fontMetrics) {
        // The 5dp radius is converted to pixels for the current screen density.
        float roundRadius = 5.0F;
        canvas.drawRoundRect(drawRectF, IaUtils.dpToPx(getContext(), roundRadius),
            IaUtils.dpToPx(getContext(), roundRadius), backgroundPaint);
        drawBadgeText(canvas, fontMetrics, badgeHeight, getMeasuredWidth(), getMeasuredHeight());
    }

    public final void drawBadgeText(Canvas canvas, Paint.FontMetrics fontMetrics,
        float badgeHeight, int measuredWidth, int measuredHeight) {
        // ascent is negative, so badgeHeight is the full text height. The baseline is moved down
        // by half that height minus the descent. For example, with ascent -30, descent 8 and a
        // height of 40, the baseline is 20 + (19 - 8) = 31. The x position is the middle, so the
        // text is centered only if textPaint uses center alignment.
        float descentDistance = badgeHeight / 2.0F - fontMetrics.descent;
        canvas.drawText(badgeCount, measuredWidth / 2.0F,
            measuredHeight / 2.0F + descentDistance, textPaint);
    }
}
