/*
 * Switches between two views. showSkeleton shows shownView at full alpha and removes hiddenView at
 * once. hideSkeleton cross-fades them over 400 ms, ending with shownView GONE and hiddenView fully
 * opaque.
 */
package com.huawei.vassistant.platform.ui.common.skeleton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;

public class ToggleViewSkeleton implements SkeletonWidget {
    public View shownView;

    public View hiddenView;

    public ToggleViewSkeleton(View shownView, View hiddenView) {
        this.shownView = shownView;
        this.hiddenView = hiddenView;
    }

    @Override
    public void showSkeleton() {
        // Clears the listener before cancelling a running fade, so the cancel callback does not
        // set shownView to GONE just after it is made visible.
        shownView.animate().setListener(null).cancel();
        shownView.setAlpha(1.0f);
        shownView.setVisibility(View.VISIBLE);
        hiddenView.setVisibility(View.GONE);
    }

    @Override
    public void hideSkeleton() {
        if (shownView == null || hiddenView == null) {
            return;
        }
        // Both views are made visible at opposite alphas so that the two fades overlap.
        shownView.setVisibility(View.VISIBLE);
        hiddenView.setVisibility(View.VISIBLE);
        shownView.setAlpha(1.0f);
        hiddenView.setAlpha(0.0f);
        // shownView ends GONE whether its fade completes or is cancelled, so an interrupted hide
        // does not leave it at partial alpha.
        shownView.animate().setInterpolator(AnimatorConstants.standardCurve).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (shownView == null) {
                    return;
                }
                shownView.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (shownView == null) {
                    return;
                }
                shownView.setVisibility(View.GONE);
                super.onAnimationCancel(animation);
            }
        }).setDuration(400L).alpha(0.0f).start();
        // Uses the same curve and duration as shownView, so the two views reach 1 and 0 together.
        hiddenView.animate().setInterpolator(AnimatorConstants.standardCurve).setDuration(400L).alpha(1.0f).start();
    }
}
