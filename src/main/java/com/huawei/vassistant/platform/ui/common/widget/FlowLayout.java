/*
 * Lays children out in rows, wrapping to a new row when the next child plus its horizontal margins
 * would pass the width inside the padding. onMeasure sizes the group from the widest row and the
 * summed row heights, unless the spec is exact. onLayout rebuilds lineViews, lineWidths and
 * lineHeights from scratch, then layoutLines places each row at a start offset chosen by gravity.
 * Only children with MarginLayoutParams are placed, and the generateLayoutParams overrides supply
 * these for children added through them.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 流式布局
 *
 */
public class FlowLayout extends ViewGroup {
    // 每一行的高度
    public List<Integer> lineHeights = new ArrayList<>(0);

    // 每一行的宽度
    public List<Integer> lineWidths = new ArrayList<>(0);

    // 当前行拥有的View
    public List<View> currentLine = new ArrayList<>(0);

    // 每一行中的所有View
    public List<List<View>> lineViews = new ArrayList<>(0);

    // 行内组件对齐方向
    public int gravity = -1;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks the rows built by onLayout, moving down by each row's height and right by each child's
     * width plus horizontal margins.
     */
    public final void layoutLines(int screenWidth) {
        int startX = getPaddingLeft();
        int startY = getPaddingTop();
        int rows = lineViews.size();
        for (int row = 0; row < rows; row++) {
            currentLine = lineViews.get(row);
            int currentLineHeight = lineHeights.get(row);
            // getStartOffset reads currentLine, so currentLine must be set to the row first; for
            // right alignment it reverses this row in place before the loop.
            startX = getStartOffset(screenWidth, lineWidths.get(row));
            int currentWeight = currentLine.size();
            for (int weight = 0; weight < currentWeight; weight++) {
                View view = currentLine.get(weight);
                // Hidden children take no space.
                if (view.getVisibility() == View.GONE) {
                    continue;
                }
                LayoutParams layoutParams = view.getLayoutParams();
                // Children without margin params are not placed.
                if (layoutParams instanceof MarginLayoutParams) {
                    MarginLayoutParams marginParams = (MarginLayoutParams) layoutParams;
                    int left = startX + marginParams.leftMargin;
                    int top = startY + marginParams.topMargin;
                    view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                    startX += view.getMeasuredWidth() + marginParams.leftMargin + marginParams.rightMargin;
                }
            }
            startY += currentLineHeight;
        }
    }

    public final int getStartOffset(int screenWidth, int currentLineWidth) {
        int startX;
        // gravity 0 centers, 1 right-aligns, and any other value, including the default -1, aligns
        // left.
        switch (gravity) {
            // e.g. a width of 1000, padding of 20 on each side and a 600 px row start at (1000 -
            // 40 - 600) / 2 + 20 = 200.
            case 0:
                // 处理居中的情况
                startX = (screenWidth - getPaddingLeft() - getPaddingRight() - currentLineWidth) / 2 + getPaddingLeft();
                break;
            case 1:
                // 靠右对齐，行内顺序反转
                startX = screenWidth - currentLineWidth - getPaddingRight();
                // Reversed so that, placed left to right from the right-aligned start, the first
                // child ends up rightmost; the rows are rebuilt on every layout, so the reversal
                // does not pile up.
                Collections.reverse(currentLine);
                break;
            default:
                startX = getPaddingLeft();
        }
        return startX;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // 清空布局
        lineViews.clear();
        // Row data is rebuilt on every layout pass from the children's current measured sizes.
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        // Rows wrap against the laid-out width, not the measure spec.
        int screenWidth = getWidth();
        // 当前一行的高度
        int lineHeight = 0;
        // 当前一行已经使用的宽度
        int lineWidth = 0;
        int measuredWidth;
        int measuredHeight;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                measuredWidth = child.getMeasuredWidth();
                measuredHeight = child.getMeasuredHeight();

                // 如果当前行已经没有多余空间，适当换行
                if (measuredWidth + lineWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin >
                        (screenWidth - getPaddingLeft() - getPaddingRight())) {
                    // 记录当前行的高度
                    lineHeights.add(lineHeight);
                    // 记录当前行的View
                    lineViews.add(currentLine);
                    // 记录当前行的宽度
                    lineWidths.add(lineWidth);
                    // 初始化下一行数据
                    lineHeight = measuredHeight + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                    currentLine = new ArrayList<>(0);
                    lineWidth = 0;
                }

                // A child that triggered the wrap opens the new row, even if it alone is wider
                // than the row.
                currentLine.add(child);

                // 未达到换行条件，就一直更新lineWidth和lineHeight
                lineWidth += measuredWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                // The row height is its tallest child, vertical margins included.
                lineHeight = max(lineHeight,
                        measuredHeight + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin);
            }
        }
        // 记录最后一行
        lineHeights.add(lineHeight);
        // The last row is never closed by the wrap check, so it is recorded here; with no visible
        // children this records one empty row.
        lineWidths.add(lineWidth);
        lineViews.add(currentLine);

        // Positions use the rows just built, so the measured sizes from onMeasure must already be
        // in place.
        layoutLines(screenWidth);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先测量所有子View宽高
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // width keeps the widest closed row and height the total of closed row heights; the open
        // row lives in lineWidth and lineHeight.
        int width = 0;
        int height = 0;

        int lineHeight = 0;
        int lineWidth = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // A hidden child takes no space, but if it is the last child the open row must still
            // be closed here.
            if (child.getVisibility() == View.GONE) {
                // 隐藏事件不用处理
                if (i == childCount - 1) {
                    // 最后一个隐藏的View最后结算
                    width = max(lineWidth, width);
                    height += lineHeight;
                }
            } else {
                // measureChild ignores margins, so the margins are added to the child's size
                // separately below.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                LayoutParams layoutParams = child.getLayoutParams();

                if (layoutParams instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                    childWidth += marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                    childHeight += marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                }

                // 需要考虑是否需要换行
                if (lineWidth + childWidth > (widthSize - getPaddingLeft() - getPaddingRight())) {
                    // 每一行最大宽度
                    width = max(width, lineWidth);

                    // 累加每一行的高度
                    height += lineHeight;

                    // 新的一行从当前子View开始
                    lineWidth = childWidth;
                    lineHeight = childHeight;
                } else {
                    lineWidth += childWidth;
                    lineHeight = max(lineHeight, childHeight);
                }

                // e.g. with 500 px inside the padding and three 200 px children, the rows are 400
                // and 200 wide, so the content width is 400 and the height is both row heights
                // summed.
                if (i == childCount - 1) {
                    // 最后一行最后结算
                    width = max(lineWidth, width);
                    height += lineHeight;
                }
            }
        }

        // 此时计算完成了我们所有子View的统计、计算
        // 根据不同的模式，设置我们本身的宽高
        width = (widthMode == MeasureSpec.EXACTLY) ? widthSize : width + getPaddingLeft() + getPaddingRight();
        // An exact spec is used as given; otherwise the content size plus padding is reported.
        height = (heightMode == MeasureSpec.EXACTLY) ? heightSize : height + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    /**
     * Plain int maximum used by both passes.
     */
    public final int max(int v1, int v2) {
        return v1 > v2 ? v1 : v2;
    }
}
