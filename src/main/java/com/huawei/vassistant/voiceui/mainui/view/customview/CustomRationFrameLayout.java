/*
 * A FrameLayout that sizes itself without regard to its parent. Its width is the display width,
 * less margin_m on each side on a Lio build in portrait. Its height is that width times the
 * heightToWidthRatio attribute, which defaults to 1.0.
 */
package com.huawei.vassistant.voiceui.mainui.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.voiceui.R;

public class CustomRationFrameLayout extends FrameLayout {
    public float heightToWidthRatio = 1.0f;
    public Context context;

    /**
     * 主函数
     *
     * @param context context
     * @param attrs attributeSet
     */
    public CustomRationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CustomRatioFrameLayout, 0, 0);
        // The finally block recycles the typed array even if reading the attribute throws.
        try {
            heightToWidthRatio = typedArray.getFloat(R.styleable
                    .CustomRatioFrameLayout_heightToWidthRatioFrameLayout, 1.0f);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = IaUtils.getDisplayWidth();
        if (ScreenUtil.isLioBuild() && IaUtils.isPortrait()) {
            width = width - 2 * context.getResources().getDimension(R.dimen.margin_m);
        }
        // Example: width 1000 with ratio 0.5 gives exactly 1000 by 500. Each value is cast to int
        // only after the margin and ratio arithmetic.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (width * heightToWidthRatio), MeasureSpec.EXACTLY));
    }
}
