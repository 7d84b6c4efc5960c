/*
 * Renders the like/dislike card and drives its transitions. bindEntry first restores the views
 * from the entry's flags through updateEntryState, then wires the click handlers. A like or
 * dislike tap records the choice on the entry, attaches an end listener to the tapped Lottie view,
 * plays it and reports the choice. When the animation ends, switchToSelector fades the text area
 * out, swaps the default row for the result row and fades it back in through showTextLayout. After
 * a dislike, the result row shows a link that opens the prefilled feedback page through
 * handleSelectorClick and openFeedback.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.evaluate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.SimpleColorFilter;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.DauReportUtil;
import com.huawei.vassistant.phonebase.report.hag.HagReportUtil;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.DismissKeyguardUtil;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;
import com.huawei.vassistant.platform.ui.report.LikeOrDislikeReport;

/**
 * 赞踩卡片viewholder
 *
 */
public class EvaluateCardViewHolder extends BaseViewHolder {
    private static final String TAG = "EvaluateCardViewHolder";
    /**
     * This is the target of both fade-and-slide transitions, and switchToSelector swaps the rows
     * only after its fade-out ends.
     */
    public LinearLayout textLayout;

    public LinearLayout defaultLayout;

    public LinearLayout selectorLayout;

    /**
     * The tappable feedback link in the result row is visible after a dislike and hidden after a
     * like.
     */
    public LinearLayout selectorTextClickLayout;

    public LinearLayout likeLayout;

    public LinearLayout stepLayout;

    public LottieAnimationView likeView;

    public LottieAnimationView stepView;

    public ImageView selectorImage;

    public TextView selectorText;

    /**
     * Views are looked up once here, so every later method assumes the layout holds all the ids
     * bindViews reads.
     */
    public EvaluateCardViewHolder(@NonNull View view, Context context) {
        super(view, context);
        bindViews();
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        // An invalid card returns early and leaves the views and listeners from any earlier
        // binding as they were.
        if (checkCardInvalid(viewEntry)) {
            return;
        }
        if (viewEntry instanceof EvaluateViewEntry) {
            EvaluateViewEntry entry = (EvaluateViewEntry) viewEntry;
            // State is restored first, so a recycled holder shows this entry's choice and not the
            // previous card's.
            updateEntryState(entry);
            // Each bind replaces the listeners, and the lambdas capture this entry, so taps update
            // the entry most recently bound.
            likeLayout.setOnClickListener(v -> {
                entry.setLikeClicked(true);
                // The end listener must be attached before playAnimation is called, or the switch
                // to the result row would not run.
                playAnimationAndSwitch(likeView, true);
                likeView.playAnimation();
                // Code "1" is sent for a like, "2" on the dislike path and "3" from the feedback
                // link.
                LikeOrDislikeReport.reportLikeOrDislike("1");
                // The remaining reports run on the worker pool, so the click handler does not wait
                // for them.
                AppExecutors.multiThreadPool.execute(() -> {
                    DauReportUtil.reportLikeOrDislikeMsg("like");
                    HagReportUtil.reportLikeOrDislike("LIKE");
                }, "reportLikeOrDislike");
            });
            stepLayout.setOnClickListener(v -> {
                entry.setStepClicked(true);
                playAnimationAndSwitch(stepView, false);
                stepView.playAnimation();
                LikeOrDislikeReport.reportLikeOrDislike("2");
                AppExecutors.multiThreadPool.execute(() -> {
                    DauReportUtil.reportLikeOrDislikeMsg("dislike");
                    HagReportUtil.reportLikeOrDislike("DISLIKE");
                }, "reportLikeOrDislike");
            });
            selectorTextClickLayout.setOnClickListener(v -> handleSelectorClick(entry));
            tintSelectorImage();
        }
    }

    /**
     * Recolors whatever drawable the result image holds with the primary color, and does nothing
     * if the view or its drawable is null.
     */
    public final void tintSelectorImage() {
        Drawable drawable = null;
        if (selectorImage != null) {
            drawable = selectorImage.getDrawable();
        }
        if (drawable != null) {
            drawable.setColorFilter(new SimpleColorFilter(context.getColor(R.color.emui_primary)));
            selectorImage.setImageDrawable(drawable);
        }
    }

    public final void showTextLayout() {
        // Fades in from alpha 0 to 1 while sliding up from 36 px below to rest, both over 200 ms
        // on the same curve.
        ObjectAnimator textAlphaAnimator = ObjectAnimator.ofFloat(textLayout, "alpha", 0.0f, 1.0f);
        textAlphaAnimator.setInterpolator(AnimatorConstants.emphasizedCurve);
        textAlphaAnimator.setDuration(200);
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(textLayout, "translationY", 36.0f, 0.0f);
        moveAnimator.setInterpolator(AnimatorConstants.emphasizedCurve);
        moveAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setTarget(textLayout);
        animatorSet.playTogether(textAlphaAnimator, moveAnimator);
        animatorSet.start();
    }

    /**
     * The prefill text is built in this order: the my-problem label, the first 40 chars of the
     * last recognized speech, a line break, the answer-source label, the first 40 chars of the
     * card text, a line break and the detail prompt. For example, a 55-char question contributes
     * its first 40 chars, and a 12-char question contributes all 12.
     */
    public final void openFeedback(EvaluateViewEntry entry) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.huawei.vassistant.platform.ui.feedback.activity.FeedbackActivity");
        String answer = entry.getText();
        String problem = VoiceSession.getAsrContent();
        StringBuilder builder = new StringBuilder(106);
        String answerSource = PropertyUtil.isHonorBrand() ? context.getString(R.string.evaluate_answer_honor) :
                context.getString(R.string.evaluate_answer_huawei);
        String adviceContent = builder.append(context.getString(R.string.evaluate_my_problem))
                .append(problem.substring(0, Math.min(problem.length(), 40)))
                .append(System.lineSeparator())
                .append(answerSource)
                .append(answer.substring(0, Math.min(answer.length(), 40)))
                .append(System.lineSeparator())
                .append(context.getString(R.string.evaluate_problem_detail))
                .toString();
        intent.putExtra("adviceContent", adviceContent);
        intent.setData(Uri.parse("huaweiVoice://com.huawei.vassistant/userFeedback?action=showPage&pageName=feedbackAdvice"));
        // NEW_TASK lets the start succeed even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The half-screen UI is exited before the feedback activity starts.
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        ActivityUtil.startActivityWithSystemAnimation(context, intent);
    }

    public final void handleSelectorClick(EvaluateViewEntry entry) {
        // A second tap in quick succession is logged and ignored.
        if (IaUtils.isQuickRepeatClick()) {
            VaLog.logIfEnabled(TAG, "isFastClick");
            return;
        }
        // On the lock screen, the report and the page launch happen only after the keyguard is
        // dismissed successfully.
        if (KeyguardUtil.isLocked()) {
            KeyguardJumpLinkUtil.dismissKeyguard(new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    LikeOrDislikeReport.reportLikeOrDislike("3");
                    openFeedback(entry);
                }
            });
        } else {
            LikeOrDislikeReport.reportLikeOrDislike("3");
            openFeedback(entry);
        }
    }

    /**
     * Each id must exist in the card layout, and the like and dislike rows also get button
     * accessibility.
     */
    public final void bindViews() {
        textLayout = itemView.findViewById(R.id.text_layout);
        defaultLayout = itemView.findViewById(R.id.evaluate_default_layout);
        selectorLayout = itemView.findViewById(R.id.evaluate_selector_layout);
        selectorTextClickLayout = itemView.findViewById(R.id.selector_text_click_layout);
        likeLayout = itemView.findViewById(R.id.evaluate_like_layout);
        stepLayout = itemView.findViewById(R.id.evaluate_step_layout);
        likeView = itemView.findViewById(R.id.evaluate_like_view);
        stepView = itemView.findViewById(R.id.evaluate_step_view);
        selectorImage = itemView.findViewById(R.id.evaluate_selector_img);
        selectorText = itemView.findViewById(R.id.selector_text);
        VaUtils.addButtonAccessibility(likeLayout);
        VaUtils.addButtonAccessibility(stepLayout);
    }

    /**
     * Fades the text area out from alpha 1 to 0 while sliding it up 36 px over 200 ms. When that
     * ends, it hides the default row, shows the result row, resets the offset and runs
     * showTextLayout, so the new content rises from below.
     */
    public final void switchToSelector(boolean isLike) {
        ObjectAnimator textAlphaAnimator = ObjectAnimator.ofFloat(textLayout, "alpha", 1.0f, 0.0f);
        textAlphaAnimator.setInterpolator(AnimatorConstants.emphasizedCurve);
        textAlphaAnimator.setDuration(200);
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(textLayout, "translationY", 0.0f, -36.0f);
        moveAnimator.setInterpolator(AnimatorConstants.emphasizedCurve);
        moveAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setTarget(textLayout);
        animatorSet.playTogether(textAlphaAnimator, moveAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                defaultLayout.setVisibility(View.GONE);
                selectorLayout.setVisibility(View.VISIBLE);
                textLayout.setTranslationY(0.0f);
                showTextLayout();
            }
        });
        // The result text, link visibility and icon are set at once, while the result row is still
        // hidden, so they are ready when it appears. A like shows the filled01 icon and hides the
        // link; a dislike shows filled02 and the link.
        if (isLike) {
            selectorTextClickLayout.setVisibility(View.GONE);
            selectorText.setText(context.getString(R.string.evaluate_like_text));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_public_thumbsup_filled01);
            if (drawable != null) {
                drawable.setColorFilter(new SimpleColorFilter(context.getColor(R.color.emui_primary)));
            }
            selectorImage.setImageDrawable(drawable);
        } else {
            selectorTextClickLayout.setVisibility(View.VISIBLE);
            selectorText.setText(context.getString(R.string.evaluate_step_text));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_public_thumbsup_filled02);
            if (drawable != null) {
                drawable.setColorFilter(new SimpleColorFilter(context.getColor(R.color.emui_primary)));
            }
            selectorImage.setImageDrawable(drawable);
        }
        animatorSet.start();
    }

    /**
     * Brings the views in line with the entry's flags without animation, and a like takes
     * precedence if both flags are set.
     */
    public final void updateEntryState(EvaluateViewEntry entry) {
        boolean isNightMode = IaUtils.isDarkThemeEnabled(context);
        // Lottie files are reloaded only when none is loaded yet or the theme differs from the one
        // recorded at the entry's last bind. For example, a card shown first in light mode and
        // rebound in dark mode switches to the dark files.
        if (likeView.getComposition() == null || isNightMode != entry.isNightMode()) {
            if (isNightMode) {
                likeView.setAnimation("finish/evaluate_like_dark.json");
                stepView.setAnimation("finish/evaluate_step_dark.json");
            } else {
                likeView.setAnimation("finish/evaluate_like.json");
                stepView.setAnimation("finish/evaluate_step.json");
            }
        }
        // Recording the current theme lets the next bind skip the reload when the theme has not
        // changed.
        entry.setNightMode(isNightMode);
        if (entry.isLikeClicked()) {
            defaultLayout.setVisibility(View.GONE);
            selectorLayout.setVisibility(View.VISIBLE);
            selectorTextClickLayout.setVisibility(View.GONE);
            selectorText.setText(context.getString(R.string.evaluate_like_text));
            selectorImage.setImageResource(R.drawable.ic_public_thumbsup_filled01);
        } else if (entry.isStepClicked()) {
            defaultLayout.setVisibility(View.GONE);
            selectorLayout.setVisibility(View.VISIBLE);
            selectorTextClickLayout.setVisibility(View.VISIBLE);
            selectorText.setText(context.getString(R.string.evaluate_step_text));
            selectorImage.setImageResource(R.drawable.ic_public_thumbsup_filled02);
        } else {
            defaultLayout.setVisibility(View.VISIBLE);
            selectorLayout.setVisibility(View.GONE);
            // Rewinds the animations to the first frame, so a reused holder does not show a
            // finished like or dislike.
            if (likeView.getProgress() != 0.0f) {
                likeView.setProgress(0.0f);
            }
            if (stepView.getProgress() != 0.0f) {
                stepView.setProgress(0.0f);
            }
        }
    }

    /**
     * Only prepares the switch, and the caller starts the animation. Removing old listeners first
     * keeps repeated taps or rebinds from stacking several end callbacks.
     */
    public final void playAnimationAndSwitch(LottieAnimationView animationView, boolean isLike) {
        animationView.removeAllAnimatorListeners();
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                VaLog.logIfEnabled(TAG, "Animation is end");
                animationView.cancelAnimation();
                switchToSelector(isLike);
            }
        });
    }
}
