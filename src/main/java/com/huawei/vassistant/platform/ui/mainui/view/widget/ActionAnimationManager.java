/*
 * Plays press-down and release animations on a view, driven by its touch events. A down event
 * records the touch Y and starts the down animation. Moving more than 100 pixels vertically,
 * lifting or cancelling starts the up animation, and the mIsUpAction flag lets it run only once
 * per press. Each new animation cancels the opposite one if it exists.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.animation.AnimatorSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.uikit.hwclickanimation.anim.HwClickAnimationUtils;
import com.huawei.vassistant.base.util.VaLog;

public class ActionAnimationManager {
    public AnimatorSet mDownAnimatorSet = null;
    public AnimatorSet mUpAnimatorSet = null;

    public int mStartY = 0;
    /**
     * Set on release and cleared on the next press, so later moves past the threshold do not
     * restart the up animation.
     */
    public boolean mIsUpAction = false;
    public void startActionDownAnimation(View view) {
        VaLog.logIfEnabled("ActionAnimationManager","startActionDownAnimation");
        mIsUpAction = false;
        if (mUpAnimatorSet != null) {
            mUpAnimatorSet.cancel();
            VaLog.logIfEnabled("ActionAnimationManager","mUpAnimatorSet cancel");
        }
        mDownAnimatorSet = HwClickAnimationUtils.getActionDownAnimation(view, 1);
        mDownAnimatorSet.start();
    }

    public void startActionUpAnimation(View view) {
        VaLog.logIfEnabled("ActionAnimationManager","startActionUpAnimation");
        if (mIsUpAction) {
            return;
        }

        if (mDownAnimatorSet != null) {
            mDownAnimatorSet.cancel();
            VaLog.logIfEnabled("ActionAnimationManager","mDownAnimatorSet cancel");
        }
        mIsUpAction = true;
        mUpAnimatorSet = HwClickAnimationUtils.getActionUpAnimation(view, 1);
        mUpAnimatorSet.start();
    }

    public void handleTouchEvent(View view, MotionEvent event) {
        if(view == null || event == null) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example: a press at Y 400 followed by a move to Y 520 differs by 120, which is
                // over 100, so the view springs back before the finger lifts.
                if (Math.abs(event.getY() - mStartY) > 100) {
                    startActionUpAnimation(view);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mStartY = (int) event.getY();
                startActionDownAnimation(view);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startActionUpAnimation(view);
                break;
        }
    }
}
