/*
 * Draws a row of indicator dots in which the selected dot is larger, shows its one-based number
 * and has extra spacing on each side. setSelectPosition stores the index and asks for layout and a
 * redraw. onMeasure then sizes the view from the dot count and the selected index, and calls
 * layoutIndicators to fill mIndicators with centres that onDraw paints. Dots before the selection
 * use the passed colour, dots after it use the normal colour, and positions are mirrored for
 * right-to-left locales.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.huawei.vassistant.platform.ui.common.util.DateFormatterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CircleIndicatorView extends View {
    public int mIndicatorCount;
    public int mSpacing;//圆点间默认间距
    public int mPadding;//圆点两边内间距
    public int mNormalRadius;//默认圆点半径
    public int mSelectedRadius;//高亮状态圆点的半径
    public int mSelectedExtraSpacing;//高亮点和相邻圆点间的额外间距
    public int mNormalColor;//其它圆点颜色
    public int mSelectedColor;//高亮状态圆点的颜色
    public int mPassedColor;
    public Paint mCirclePaint = new Paint();
    public Paint mTextPaint = new Paint();

    public List<Indicator> mIndicators = new ArrayList<>();//所有圆点的圆心位置
    public int mSelectedIndex;//高亮点的下标

    public CircleIndicatorView(Context context) {
        super(context);
    }

    public final boolean isRtl() {
        Locale locale = Locale.getDefault();
        int direction = TextUtils.getLayoutDirectionFromLocale(locale);
        if (direction == View.LAYOUT_DIRECTION_RTL) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks the dots in order and adds the step from the previous centre to a running position.
     * Example with normal radius 2, padding 1, selected radius 6, spacing 4, extra spacing 3,
     * three dots and selection 0: the centres are 7, then 7+13=20, then 20+10=30.
     */
    public final void layoutIndicators(int width) {
        mIndicators.clear();
        float left = 0;
        boolean isRtl = isRtl();
        for (int i = 0; i < mIndicatorCount; i++) {
            Indicator indicator = new Indicator();
            //处理被高亮的那个点和相邻的那个点的位置信息
            if (i == mSelectedIndex || i == (mSelectedIndex + 1)) {
                // For the selected dot and the dot after it, the step is half a normal dot, half a
                // selected dot and the extra spacing, with no normal spacing. A selected first dot
                // starts at its own half width.
                if (i == 0) {
                    left = mSelectedRadius + mPadding;//第一个点时
                } else {
                    left += mNormalRadius + mPadding + mSelectedRadius + mPadding + mSelectedExtraSpacing;//需要添加额外的间距:选中点和相邻点之间的距离
                }
            } else if (i < mSelectedIndex) {
                if (i != 0) {
                    left += (mNormalRadius + mPadding) * 2 + mSpacing;
                } else {
                    left = mNormalRadius + mPadding;//第一个点时
                }
            } else {
                left += (mNormalRadius + mPadding) * 2 + mSpacing;//其它点时
            }
            // In right-to-left locales the same distances are measured from the right edge, so
            // width must be the measured width.
            if (isRtl) {
                float newLeft = width - left;
                indicator.centerX = newLeft;
            } else {
                indicator.centerX = left;
            }
            // getMeasuredHeight is valid here because onMeasure sets the dimension before it calls
            // this method.
            indicator.centerY = getMeasuredHeight() / 2f;
            mIndicators.add(indicator);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        //绘制圆点
        int size = mIndicators.size();
        for (int i = 0; i < size; i++) {
            Indicator center = mIndicators.get(i);
            float centerX = center.centerX;
            float centerY = center.centerY;
            if (mSelectedIndex == i) {
                mCirclePaint.setColor(mSelectedColor);
                canvas.drawCircle(centerX, centerY, mSelectedRadius, mCirclePaint);
            } else {
                if (mSelectedIndex > i) {
                    mCirclePaint.setColor(mPassedColor);
                } else {
                    mCirclePaint.setColor(mNormalColor);
                }
                canvas.drawCircle(centerX, centerY, mNormalRadius, mCirclePaint);
            }
            //绘制文字
            if (mSelectedIndex == i) {
                // Only the selected dot gets a label: its one-based index, formatted by
                // DateFormatterUtil.
                String content = DateFormatterUtil.formatNumber(i + 1);

                // Moves left by half the text width and down by half the ascent-plus-descent span,
                // so the label is centred on the dot.
                centerX -= mTextPaint.measureText(content) / 2f;
                centerY += Math.abs(mTextPaint.ascent() + mTextPaint.descent()) / 2f;
                canvas.drawText(content, centerX, centerY, mTextPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With fewer than two dots, the size comes straight from the measure specs. With the
        // selection at either end, one extra spacing is added and one normal spacing removed. In
        // the middle, two of each are swapped. Example: three dots, selection 0 and the values
        // above give 14+3+12+4=33, which is the last centre (30) plus its half width (3).
        if (mIndicatorCount >= 2) {
            if (mSelectedIndex == 0 || mSelectedIndex == mIndicatorCount - 1) {
                width = (mSelectedRadius + mPadding) * 2
                        + mSelectedExtraSpacing
                        + (mNormalRadius + mPadding) * 2 * (mIndicatorCount - 1)
                        + mSpacing * (mIndicatorCount - 2);
                height = (mSelectedRadius + mPadding) * 2;
            } else if (mSelectedIndex > 0 && mSelectedIndex < mIndicatorCount - 1) {
                width = (mSelectedRadius + mPadding) * 2
                        + mSelectedExtraSpacing * 2
                        + (mNormalRadius + mPadding) * 2 * (mIndicatorCount - 1)
                        + mSpacing * (mIndicatorCount - 3);
                height = (mSelectedRadius + mPadding) * 2;
            } else {
                width = (mNormalRadius + mPadding) * 2 * mIndicatorCount + mSpacing * (mIndicatorCount - 1);
                height = (mNormalRadius + mPadding) * 2;
            }
        }
        setMeasuredDimension(width, height);
        layoutIndicators(width);//measure完成后再确保view的宽高等信息正确的情况下去进行圆点定位
    }

    //更新item位置式重新绘制
    public void setSelectPosition(int position) {
        // Width depends on whether the selection is at an end, so layout is requested as well as a
        // redraw.
        this.mSelectedIndex = position;
        requestLayout();
        invalidate();
    }

    static class Indicator {
        public float centerX;//圆心X坐标
        public float centerY;//圆心Y坐标
    }
}
