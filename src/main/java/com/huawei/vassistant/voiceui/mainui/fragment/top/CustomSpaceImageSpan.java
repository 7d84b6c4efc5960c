/*
 * An ImageSpan that reserves extra horizontal space on each side of its drawable and draws the
 * drawable vertically centred on the text line. getSize widens the width reported to layout by
 * both margins, and draw shifts the drawable right by only the left margin, so the right margin
 * stays as empty space after it.
 */
package com.huawei.vassistant.voiceui.mainui.fragment.top;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 自定义图片span，支持设置间距
 */
public class CustomSpaceImageSpan extends ImageSpan {
    public final int leftMargin;
    public final int rightMargin;

    public CustomSpaceImageSpan(Drawable drawable, int left, int right) {
        super(drawable);
        this.leftMargin = left;
        this.rightMargin = right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int baselineAdd, int bottomAdd, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        final Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Vertical example: with ascent -30, descent 8, baseline 100 and a drawable bottom of 40,
        // the offset is (8 + 200 - 30) / 2 - 20 = 69, so the drawable spans 69 to 109 around the
        // line middle 89.
        final float translationX = x + leftMargin;
        // center the drawable vertically around the text line defined by the baseline
        final int translationY = (fontMetricsInt.descent + baselineAdd + baselineAdd
                + fontMetricsInt.ascent) / 2 - drawable.getBounds().bottom / 2;
        // The save and restore pair keeps the translation from shifting whatever the canvas draws
        // after this span.
        canvas.save();
        canvas.translate(translationX, translationY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
            @Nullable Paint.FontMetricsInt fontMetricsInt) {
        // For example, a super width of 40 with margins 8 and 4 reports 52.
        int size = super.getSize(paint, text, start, end, fontMetricsInt);
        return size + leftMargin + rightMargin;
    }
}
