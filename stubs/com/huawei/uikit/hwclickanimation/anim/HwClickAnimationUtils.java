package com.huawei.uikit.hwclickanimation.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Stand-in for HwClickAnimationUtils of the Huawei UI kit
 * (com.huawei.uikit.hwclickanimation.anim.HwClickAnimationUtils), which no registry serves: the press
 * feedback of a view, a slight shrink on press and the way back on release.
 */
public class HwClickAnimationUtils {
    private static final float PRESSED_SCALE = 0.95F;
    private static final long DURATION = 150L;

    public static AnimatorSet getActionDownAnimation(View view, int type) {
        return scaleTo(view, PRESSED_SCALE);
    }

    public static AnimatorSet getActionUpAnimation(View view, int type) {
        return scaleTo(view, 1.0F);
    }

    private static AnimatorSet scaleTo(View view, float scale) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scale));
        set.setDuration(DURATION);
        return set;
    }
}
