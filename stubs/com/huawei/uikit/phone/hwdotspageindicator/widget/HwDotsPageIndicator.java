package com.huawei.uikit.phone.hwdotspageindicator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;

/**
 * Stand-in for HwDotsPageIndicator of the Huawei UI kit
 * (com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator), which no registry
 * serves: one dot per page of the pager it follows, the current one in the focus colour. Auto play
 * pages the pager on every interval while it runs.
 */
public class HwDotsPageIndicator extends View {
    private static final long AUTO_PLAY_INTERVAL = 5000L;
    private static final float DOT_RADIUS_DP = 3.0F;
    private static final float DOT_GAP_DP = 8.0F;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotColor = Color.LTGRAY;
    private int focusDotColor = Color.DKGRAY;
    private HwViewPager viewPager;
    private boolean isAutoPlaying;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (isAutoPlaying && viewPager != null) {
                viewPager.nextPage();
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public HwDotsPageIndicator(Context context) {
        super(context);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(HwViewPager pager) {
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    invalidate();
                }
            });
        }
        invalidate();
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setFocusDotColor(int color) {
        focusDotColor = color;
        invalidate();
    }

    public void startAutoPlay() {
        isAutoPlaying = true;
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        isAutoPlaying = false;
        removeCallbacks(autoPlay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        float radius = DOT_RADIUS_DP * density;
        float gap = DOT_GAP_DP * density;
        float start = (getWidth() - (count - 1) * gap) / 2.0F;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? focusDotColor : dotColor);
            canvas.drawCircle(start + i * gap, getHeight() / 2.0F, radius, paint);
        }
    }
}
