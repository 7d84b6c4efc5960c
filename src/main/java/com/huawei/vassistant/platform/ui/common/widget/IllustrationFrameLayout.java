/*
 * Sizes an illustration container as a square, ignoring the size the parent offers. The side is
 * computed from the real screen size, the split-screen state of the activity found from its
 * context, and the device type. Screen width and height are cached at construction and read again
 * only when a configuration change reports a new orientation. onMeasure recomputes the side on
 * every pass from those cached values.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import java.util.Optional;

/**
 * FrameLayout for illustration page.
 *
 */
public class IllustrationFrameLayout extends FrameLayout {
    private int screenWidth;

    private int screenHeight;

    /**
     * Last orientation seen, used only to detect a change in onConfigurationChanged.
     */
    private int orientation;

    public IllustrationFrameLayout(Context context) {
        this(context, null);
    }

    public IllustrationFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IllustrationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.orientation = VaUtils.getOrientation();
        updateScreenSize();
    }

    private int computeContentSize() {
        Optional<Activity> activityOpt = ActivityUtil.getActivityFromContext(getContext());
        int contentSize;
        if (activityOpt.isPresent() && VaUtils.isSplitMode(activityOpt.get())) {
            int splitModeShortLen = (int) (screenWidth * 0.6f);
            int splitModeLongLen = screenHeight;
            // Example in split mode on a 1080 x 2340 screen: the short side is 648 and the long
            // side 2340, so the minimum is 648. Half of the longer side is 1170, which keeps 648,
            // and the 0.8 scale truncates to 518.
            contentSize = Integer.min(splitModeShortLen, splitModeLongLen);
            // In split screen mode, only half of the screen can be used
            contentSize = Integer.min(contentSize, Integer.max(splitModeShortLen, splitModeLongLen) / 2);
            contentSize *= 0.8f;
        } else {
            boolean limitedEnvFlag;
            // Phones that are neither tablets nor square screens count as limited.
            if (!IaUtils.isTablet() && !IaUtils.isSquareScreen()) {
                limitedEnvFlag = true;
            } else {
                limitedEnvFlag = false;
            }
            boolean isLandscape;
            if (VaUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
            } else {
                isLandscape = false;
            }
            // In mobile landscape mode, use 40% of the width
            if (limitedEnvFlag && isLandscape) {
                float density = getContext().getResources().getDisplayMetrics().density;
                // 96 dp is subtracted before taking 40%. Example at density 3 on a 2340 x 1080
                // landscape screen: (2340 - 288) * 0.4 = 820, which is below the height, so the
                // side is 820.
                contentSize = (int) ((screenWidth - 96 * density) * 0.4f);
                contentSize = Integer.min(contentSize, screenHeight);
            } else {
                contentSize = Integer.min(screenWidth, screenHeight / 2);
                // The compound assignment truncates back to int. Example in portrait on 1080 x
                // 2340: min(1080, 1170) = 1080, and times 0.8 gives 864.
                contentSize *= 0.8f;
            }
        }
        return contentSize;
    }

    private void updateScreenSize() {
        Point screenSize = VaUtils.getRealScreenPixels();
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null && newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            updateScreenSize();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentSize = computeContentSize();
        // Both specs use the same exact size, so the layout and its children are measured as a
        // square.
        int contentMSW = MeasureSpec.makeMeasureSpec(contentSize, MeasureSpec.EXACTLY);
        int contentMSH = MeasureSpec.makeMeasureSpec(contentSize, MeasureSpec.EXACTLY);
        setMeasuredDimension(contentMSW, contentMSH);
        super.onMeasure(contentMSW, contentMSH);
    }
}
