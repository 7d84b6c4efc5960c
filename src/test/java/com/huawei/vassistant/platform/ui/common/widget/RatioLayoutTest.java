/*
 * Measures a RatioFrameLayout and a RatioLinearLayout, both at ratio 2.0, with the same specs.
 * Each one must derive its height as its width divided by the ratio.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A ratio layout of exact width takes its height from the ratio: at ratio 2.0, a width of 1000
 * gives a height of 500.
 */
@RunWith(RobolectricTestRunner.class)
public class RatioLayoutTest {
    @Test
    public void exactWidthGivesHeightByRatio() {
        Context context = RuntimeEnvironment.getApplication();
        RatioFrameLayout frame = new RatioFrameLayout(context, null);
        frame.setRatio(2.0f);
        RatioLinearLayout linear = new RatioLinearLayout(context, null);
        linear.setRatio(2.0f);
        for (ViewGroup layout : new ViewGroup[] {frame, linear}) {
            // The height spec is UNSPECIFIED with size 0, so the 500 can only come from the ratio:
            // 1000 / 2.0 = 500.
            layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            assertEquals(1000, layout.getMeasuredWidth());
            assertEquals(500, layout.getMeasuredHeight());
        }
    }
}
