/*
 * Animates a bottom sheet's anchor point from a start fraction to an end fraction over 250 ms with
 * an eased curve. Each frame clamps the value to 0..1 and keeps the sheet ANCHORED, and the sheet
 * is switched to EXPANDED at the end if the target is 1 or more. A call made while an animation
 * runs only stores the new endpoints, which the running listener reads on every frame.
 */
package com.huawei.vassistant.platform.ui.floatview;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;

/**
 * Animates the anchor point of a bottom sheet.
 */
public class FloatContentAnimator {

    private static final String TAG = "FloatContentAnimator";

    public HwBottomSheet bottomSheet;

    public ValueAnimator animator;

    public float startAnchor;

    public float endAnchor;

    public FloatContentAnimator(HwBottomSheet sheet) {
        this.bottomSheet = sheet;
    }

    /**
     * move from @param start to @param end
     */
    public void moveTo(float start, float end) {
        VaLog.debug(TAG, "startTo {} {} origin is {}",start,end,bottomSheet.getAnchorPoint());
        this.startAnchor = start;
        this.endAnchor = end;
        // The endpoints are stored before this check, so a call during a running animation
        // retargets it: the next frame interpolates along the new line but keeps the time already
        // used.
        if (animator != null && animator.isRunning()) {
            VaLog.debug(TAG, "currentAnimator is running");
            return;
        }
        VaLog.debug(TAG, "moveTo again");
        animator = ValueAnimator.ofFloat(0f,1.0f);
        animator.setDuration(250L);
        animator.setInterpolator(AnimatorConstants.easeInOutCurve);
        animator.addUpdateListener(animation -> {
            // 0 <= fraction <= 1
            float fraction = animation.getAnimatedFraction();
            // Linear interpolation between the current fields, for example start 0.3, end 0.8 and
            // fraction 0.5 give 0.55.
            float anchorPercent = startAnchor + (endAnchor - startAnchor) * fraction;
            // Clamps values outside 0..1, for example end 1.2 at fraction 1 becomes 1.
            if (anchorPercent <= 0 ) {
                anchorPercent = 0;
            }
            if (anchorPercent >=1 ) {
                anchorPercent = 1;
            }
            if (bottomSheet==null) {
                return;
            }
            bottomSheet.setAnchorPoint(anchorPercent);
            bottomSheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
            VaLog.debug(TAG, "onAnimationUpdate {}  origin is {}", anchorPercent, bottomSheet.getAnchorPoint());
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                VaLog.debug(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                VaLog.debug(TAG, "onAnimationEnd");
                if (bottomSheet!=null){
                    // A target below 1 leaves the sheet in the ANCHORED state set by the last
                    // update.
                    if (endAnchor >= 1.0f) {
                        bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}
