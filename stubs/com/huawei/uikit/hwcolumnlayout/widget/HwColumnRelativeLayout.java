package com.huawei.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * Stand-in for HwColumnRelativeLayout of the Huawei UI kit (com.huawei.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout),
 * which no registry serves: a RelativeLayout no wider than the width that the column grid suggests for its
 * column type.
 */
public class HwColumnRelativeLayout extends RelativeLayout {
    private int columnType;

    public HwColumnRelativeLayout(Context context) {
        super(context);
    }

    public HwColumnRelativeLayout(Context context, AttributeSet attrs) {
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
