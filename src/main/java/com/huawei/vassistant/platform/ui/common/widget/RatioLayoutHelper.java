package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * Helper class for build ratio layout
 *
 */
public class RatioLayoutHelper {
    public int measuredWidthSpec;

    public int measuredHeightSpec;

    /**
     * read ratio from attrs, maybe ratio is not set in xml
     *
     * @param context ctx
     * @param attrs attr set
     * @return the ratio value read from xml
     */
    public float readRatio(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            VaLog.logWarning("RatioLayoutHelper", "context or attrs is null!");
            // 0 means no ratio, and measure leaves both specs unchanged for it.
            return 0f;
        }
        TypedArray arr;
        arr = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        float ratio = arr.getFloat(R.styleable.RatioLayout_ratio, 0.0f);
        // The TypedArray must be recycled after reading.
        arr.recycle();
        return ratio;
    }

    /**
     * The real work to build ratio layout.
     * @param layout The layout which need measuring
     * @param widthMeasureSpec origin widthMeasureSpec
     * @param heightMeasureSpec origin heightMeasureSpec
     * @param ratio ratio for layout
     */
    public void measure(ViewGroup layout, int widthMeasureSpec, int heightMeasureSpec, float ratio) {
        if (layout == null) {
            VaLog.logWarning("RatioLayoutHelper", "ratio layout is null!");
            // In this case the output fields keep the specs from the previous call.
            return;
        }

        measuredWidthSpec = widthMeasureSpec;
        measuredHeightSpec = heightMeasureSpec;

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Padding is removed so the ratio applies to the content box, and it is added back into
        // the resulting spec.
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - layout.getPaddingLeft() - layout.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - layout.getPaddingBottom() - layout.getPaddingTop();

        // This applies only when exactly one axis is EXACTLY. Example: width 1000 at ratio 2.0
        // gives height 500 plus vertical padding. The +0.5f rounds to the nearest pixel.
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY && ratio != 0) {
            measuredHeightSpec = View.MeasureSpec.makeMeasureSpec(
                (int)(width / ratio + 0.5f) + layout.getPaddingTop() + layout.getPaddingBottom(),
                View.MeasureSpec.EXACTLY);
        } else if (widthMode != View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY && ratio != 0) {
            measuredWidthSpec = View.MeasureSpec.makeMeasureSpec(
                (int)(height * ratio + 0.5f) + layout.getPaddingLeft() + layout.getPaddingRight(),
                View.MeasureSpec.EXACTLY);
        } else {
            // If both axes or neither are EXACTLY, the specs pass through unchanged.
            VaLog.logIfEnabled("RatioLayoutHelper", "onMeasure: width mode:" + widthMode);
            return;
        }
    }
}
