package com.huawei.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * Stand-in for HwColumnFrameLayout of the Huawei UI kit (com.huawei.uikit.hwcolumnlayout.widget.HwColumnFrameLayout),
 * which no registry serves: a FrameLayout no wider than the width that the column grid suggests for its
 * column type.
 */
public class HwColumnFrameLayout extends FrameLayout {
    private int columnType;

    public HwColumnFrameLayout(Context context) {
        super(context);
    }

    public HwColumnFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int suggested = new HwColumnSystem(getContext(), columnType).getSuggestWidth();
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (suggested > 0 && View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED
                && suggested < width) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(suggested, View.MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
