/*
 * Sets the indicator's count and radius fields directly, then measures it with an EXACTLY width of
 * 200 and an AT_MOST height of 40. It checks that both measured sizes, state bits included, equal
 * what was offered, and that drawing leaves one indicator.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With a single dot the indicator takes the size its parent offers, with no measure mode in it,
 * and it draws that dot.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleIndicatorViewTest {
    @Test
    public void singleDotTakesOfferedSizeAndDraws() {
        CircleIndicatorView view = new CircleIndicatorView(RuntimeEnvironment.getApplication());
        view.mIndicatorCount = 1;
        view.mNormalRadius = 4;
        view.mSelectedRadius = 8;
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.AT_MOST));
        // getMeasuredWidthAndState includes the state bits, so reading exactly 200 also means
        // MEASURED_STATE_TOO_SMALL was not set.
        assertEquals(200, view.getMeasuredWidthAndState());
        // The AT_MOST 40 is taken in full, not shrunk to the 16-pixel diameter of the selected
        // dot.
        assertEquals(40, view.getMeasuredHeightAndState());
        view.layout(0, 0, 200, 40);
        view.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));
        // One indicator matches the count of 1 set above, checked after layout and a draw onto a
        // 200 by 40 bitmap.
        assertEquals(1, view.mIndicators.size());
    }
}
