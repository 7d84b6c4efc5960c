/*
 * A header with two stacked text views that cross-fades to new text: one view fades out while the
 * other, already holding the new text, fades in. The parity of switchCount decides which view
 * plays each role. The fade-out starts at once and the fade-in 100 ms later, each lasting 150 ms
 * on a shared ease curve.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.OneShotTrainingConstant;
import com.huawei.voiceball.util.CubicBezierInterpolator;

/**
 * OneShotTrainingHeader
 *
 */
public class OneShotTrainingHeader extends FrameLayout {
    /**
     * While switchCount is even, this is the view that fades out and that getText and setText use.
     */
    public TextView header1;

    public TextView header2;

    public CubicBezierInterpolator interpolator;

    public ValueAnimator fadeInAnimator;

    public ValueAnimator fadeOutAnimator;

    /**
     * Even means header1 is shown and header2 is incoming, and odd means the reverse. For example,
     * a count of 0 fades header2 in, and after one completed switch a count of 1 fades header1 in.
     */
    public int switchCount;

    public OneShotTrainingHeader(Context context) {
        this(context, null);
    }

    public OneShotTrainingHeader(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * 带参构造函数
     *
     * @param context context
     * @param attributeSet attributeSet
     * @param defStyleAttr defStyleAttr
     */
    public OneShotTrainingHeader(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        VaLog.logIfEnabled("OneShotTrainingHeader", "OneShotTrainingHeader");
        LayoutInflater.from(context).inflate(R.layout.layout_oneshot_training_header, this, true);
        findViews();
        initAnimators();
    }

    public final void findViews() {
        header1 = findViewById(R.id.tv_header01);
        header2 = findViewById(R.id.tv_header02);
    }

    private TextView getFadeInTextView() {
        return switchCount % 2 == 0 ? header2 : header1;
    }

    private TextView getFadeOutTextView() {
        return switchCount % 2 == 0 ? header1 : header2;
    }

    public final void initAnimators() {
        interpolator = new CubicBezierInterpolator(OneShotTrainingConstant.EASE_IN_OUT_CURVE[0],
                OneShotTrainingConstant.EASE_IN_OUT_CURVE[1],
                OneShotTrainingConstant.EASE_IN_OUT_CURVE[2],
                OneShotTrainingConstant.EASE_IN_OUT_CURVE[3]);

        fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Both fades last 150 ms and share the same interpolator.
        fadeInAnimator.setDuration(150L);
        fadeInAnimator.setInterpolator(interpolator);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getFadeInTextView() != null) {
                    float value = (float) animation.getAnimatedValue();
                    getFadeInTextView().setAlpha(value);
                }
            }
        });
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean isCancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                isCancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Needed because a cancelled animator still calls onAnimationEnd afterwards. The
                // flag is reset on each start.
                isCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Roles swap only after the fade-in. The revealed view then becomes the fade-out
                // view, so getText and setText reach it. A cancelled fade-in keeps the roles.
                if (!isCancelled) {
                    switchCount++;
                }
            }
        });

        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.setDuration(150L);
        fadeOutAnimator.setInterpolator(interpolator);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getFadeOutTextView() != null) {
                    float value = (float) animation.getAnimatedValue();
                    getFadeOutTextView().setAlpha(value);
                }
            }
        });
    }

    public final void startSwitchAnimation() {
        if (null == fadeOutAnimator || fadeOutAnimator == null) {
            return;
        }
        // Cancelling both animators first restarts the switch from the beginning. A fade-in cut
        // off here does not advance switchCount, so the same views keep their roles for the
        // restart.
        fadeInAnimator.cancel();
        fadeOutAnimator.cancel();
        fadeOutAnimator.start();
        // The fade-in starts 100 ms into the 150 ms fade-out, so the two overlap for their last 50
        // ms.
        postDelayed(() -> fadeInAnimator.start(), 100L);
    }

    /**
     * getText
     *
     * @return String
     */
    public String getText() {
        // Reads the view that is currently shown.
        return getFadeOutTextView().getText().toString();
    }

    /**
     * setText
     *
     * @param text text
     */
    public void setText(String text) {
        getFadeOutTextView().setText(text);
    }

    /**
     * setTextAnimated
     *
     * @param text text
     */
    public void setTextAnimated(String text) {
        setTextAnimatedDelayed(text, 0);
    }

    /**
     * setTextAnimated for delay
     *
     * @param text text
     * @param delay delay
     */
    public void setTextAnimatedDelayed(String text, long delay) {
        // The text goes into the incoming view before any animation, so it is already in place
        // when that view fades in.
        getFadeInTextView().setText(text);
        if (delay <= 0) {
            startSwitchAnimation();
            return;
        }
        // A positive delay posts the switch to the view's message queue. Zero or a negative delay
        // runs it immediately.
        postDelayed(() -> startSwitchAnimation(), delay);
    }
}
