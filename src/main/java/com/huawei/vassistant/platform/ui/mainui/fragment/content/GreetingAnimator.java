/*
 * Animates a greeting, fetched for the locale context, on one TextView. fadeIn sets the text,
 * makes the view visible and runs a 300 ms fade together with a 2300 ms rise from a 130 dp to a 55
 * dp offset, recording its start time. fadeOut uses that start time to wait until 1300 ms have
 * passed, then notifies the listener and calls doFadeOut, which cancels the fade-in and fades and
 * slides the view back to zero before hiding it. cancel hides the view at once and stops both
 * animator sets, which are kept in fields so that later calls can reach them.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.IaGreetings;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;

/**
 * 问候语
 *
 */
public class GreetingAnimator {
    private static final String GREETING_TAG = "GreetingAnimator";

    public TextView greetingTextView;
    public AnimatorSet fadeInAnimatorSet;
    public AnimatorSet fadeOutAnimatorSet;
    /**
     * Wall-clock start of the last fadeIn; it stays 0 until fadeIn runs, so a fadeOut with no
     * earlier fadeIn sees a huge elapsed time and fades out at once.
     */
    public long fadeInStartTime;

    /**
     * A null view is accepted; fadeIn and doFadeOut then only log a warning.
     */
    public GreetingAnimator(TextView textView) {
        this.greetingTextView = textView;
    }

    /**
     * fadein animate
     */
    public void fadeIn() {
        VaLog.logIfEnabled(GREETING_TAG, "fadeIn");
        if (greetingTextView == null) {
            VaLog.logWarning(GREETING_TAG, "fade in mGreetingTv null");
            return;
        }
        String greetingText = IaGreetings.getGreetings(VassistantConfig.getLocaleContext());
        greetingTextView.setText(greetingText);
        ObjectAnimator fadeInAnimator = ObjectAnimator
                .ofFloat(greetingTextView, "alpha", 0f, 1f);
        fadeInAnimator.setInterpolator(AnimatorConstants.easeInOutCurve);
        fadeInAnimator.setDuration(300L);

        // 位置动画, 从底向上位移
        final int fromY = IaUtils.dpToPx(AppConfig.getAppContext(), 130f);
        final int toY = IaUtils.dpToPx(AppConfig.getAppContext(), 55f);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(greetingTextView,
                "translationY", fromY, toY);
        translationAnimator.setInterpolator(
                PathInterpolatorCompat.create(0f, 0f, 0f, 0.84f));
        translationAnimator.setDuration(2300L);

        // The set has no duration of its own, so each child keeps its own: the fade finishes after
        // 300 ms and the rise after 2300 ms.
        fadeInAnimatorSet = new AnimatorSet();
        fadeInAnimatorSet.playTogether(
                translationAnimator,
                fadeInAnimator);
        fadeInAnimatorSet.setTarget(greetingTextView);
        // The view is made visible here because an earlier fade-out or cancel leaves it GONE.
        greetingTextView.setVisibility(View.VISIBLE);
        fadeInAnimatorSet.start();
        fadeInStartTime = System.currentTimeMillis();
    }

    /**
     * 退出动画
     */
    public void fadeOut(AnimateListener animateListener) {
        if (animateListener == null) {
            VaLog.logIfEnabled(GREETING_TAG, "animateListener is null");
            return;
        }
        // 如果当前时间-淡入开始时间小于1300ms，不立即执行淡出动画，等到1300ms后再执行fadeout
        long executedTime = System.currentTimeMillis() - fadeInStartTime;
        VaLog.logIfEnabled(GREETING_TAG, "[fadeOut] executedTime= {}", executedTime);
        // Example: fadeOut called 500 ms after fadeIn posts the work on the main handler with an
        // 800 ms delay; in both branches the listener hears onFadeInAnimateEnd just before
        // doFadeOut, not when the 2300 ms fade-in set actually ends.
        if (executedTime >= 1300L) {
            animateListener.onFadeInAnimateEnd();
            doFadeOut();
        } else {
            AppExecutors.getMainHandler()
                    .postDelayed(() -> {
                        animateListener.onFadeInAnimateEnd();
                        doFadeOut();
                    }, 1300L - executedTime);
        }
    }


    public final void doFadeOut() {
        VaLog.logIfEnabled(GREETING_TAG, "[doFadeOut] cancel fade in animator and execute fade out animator");
        if (greetingTextView == null) {
            VaLog.logWarning(GREETING_TAG, "fade out mGreetingTv null");
            return;
        }
        // Cancelling the fade-in stops it competing with the fade-out over alpha and translationY;
        // the view keeps its mid-animation values, and the slide below starts from them.
        if (fadeInAnimatorSet != null) {
            fadeInAnimatorSet.cancel();
        }
        ObjectAnimator fadeOutAnimator = ObjectAnimator
                .ofFloat(greetingTextView, "alpha", 1f, 0f);
        fadeOutAnimator.setInterpolator(AnimatorConstants.easeInOutCurve);
        // 位置动画
        ObjectAnimator translationAnimator = ObjectAnimator
                .ofFloat(greetingTextView, "translationY",
                        greetingTextView.getTranslationY(), 0f);
        //设置动画曲线
        translationAnimator.setInterpolator(
                PathInterpolatorCompat.create(0.35f, 0f, 0.35f, 0.6f));
        // The slide runs from the view's current getTranslationY() to 0, and the whole set lasts 200 ms.
        fadeOutAnimatorSet = new AnimatorSet();
        fadeOutAnimatorSet.playTogether(
                translationAnimator,
                fadeOutAnimator
        );
        fadeOutAnimatorSet.setTarget(greetingTextView);
        fadeOutAnimatorSet.setDuration(200L);
        fadeOutAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                VaLog.logIfEnabled(GREETING_TAG, "[doFadeOut] onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Ending and cancelling both hide the view, so an interrupted fade-out and a
                // completed one leave the same state.
                if (greetingTextView != null) {
                    VaLog.logIfEnabled(GREETING_TAG, "[doFadeOut] onAnimationEnd");
                    greetingTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                VaLog.logIfEnabled(GREETING_TAG, "[doFadeOut] onAnimationCancel");
                if (greetingTextView != null) {
                    greetingTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                VaLog.logIfEnabled(GREETING_TAG, "[doFadeOut] onAnimationRepeat");
            }
        });
        fadeOutAnimatorSet.start();
    }

    /**
     * cancel mode animate
     */
    public void cancel() {
        VaLog.logIfEnabled(GREETING_TAG, "cancel");
        // The null checks let cancel run before fadeIn or doFadeOut has ever created a set.
        if (greetingTextView != null) {
            greetingTextView.setVisibility(View.GONE);
        }
        if (fadeInAnimatorSet != null) {
            fadeInAnimatorSet.cancel();
        }
        if (fadeOutAnimatorSet != null) {
            fadeOutAnimatorSet.cancel();
        }
    }

    /**
     * Notified once per fadeOut call, right before the fade-out animation starts.
     */
    public interface AnimateListener {
        void onFadeInAnimateEnd();
    }
}
