/*
 * Specializes the base floating window for the card layout. It hands the banner card view to the
 * base class during bottom setup. It swaps the recommendation chips for the ASR text, using a fade
 * when the chips are fully shown. It binds the first card of a banner list. It hides the chips,
 * card, touch button layout and ASR views on demand. The chip fade-out and hideChipsAndAsr share
 * the isChipFadeOutAsrInEnd flag, and cancelling a running fade-out ends it through its listener.
 * Tip show/hide and delayed banner handling do nothing here.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.voiceui.R;

import java.util.List;

/**
 * 卡片总容器view
 *
 */
public class FloatWindowView extends BaseFloatWindowView {
    public static final String TAG = "FloatWindowView";
    /**
     * Assigned in initBottom, so initBottom must run before handleBannerCard binds a card to it.
     */
    public FloatBannerCardView cardView;
    /**
     * Holds the last non-empty list passed to handleBannerCard; only its first element is bound to
     * cardView.
     */
    public List<FloatBannerCard> bannerCardList;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param fullScreen 是否全屏
     */
    public FloatWindowView(Context context, boolean fullScreen) {
        super(context, fullScreen);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void initBottom(View floatRootViewLand) {
        // The card view is looked up and stored in subClassCardView before the base initBottom
        // runs, so the base class already holds this card view when it sets up the bottom area.
        cardView = floatRootViewLand.findViewById(R.id.card_view);
        subClassCardView = cardView;
        super.initBottom(floatRootViewLand);
    }

    @Override
    public void doChipsFadeOutAsrIn() {
        // A running chip fade-in is stopped first so its alpha changes cannot overlap the fade-out
        // or the direct switch below.
        if (chipsFadeInAnimators != null) {
            chipsFadeInAnimators.cancel();
        }
        /**
         * 当推荐词未出现
         * 直接显示ASR窗
         */
        if (chipsDetail.getAlpha() != 1.0F) {
            chipsDetail.setVisibility(View.GONE);
            chipsDetail.setAlpha(1.0F);
            asrTextView.setVisibility(View.VISIBLE);
            return;
        }
        /**
         * 推荐词消失，显示ASR窗
         */
        if (chipsDetail.getVisibility() == View.VISIBLE && asrTextView.getVisibility() != View.VISIBLE
                && isChipFadeOutAsrInEnd) {
            VaLog.logIfEnabled(TAG, "doChipsFadeOutAsrIn");
            // Cleared here and set back in onAnimationEnd, which Android also calls after cancel,
            // so hideChipsAndAsr cancelling the animator reopens this path.
            isChipFadeOutAsrInEnd = false;
            chipsFadeOutAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.va_fadeout_alpha);
            chipsFadeOutAnimator.setTarget(chipsDetail);
            chipsFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (chipsDetail != null) {
                        chipsDetail.setVisibility(View.GONE);
                        //重置透明度
                        chipsDetail.setAlpha(1.0F);
                    }
                    isChipFadeOutAsrInEnd = true;
                }
            });
            chipsFadeOutAnimator.start();
            // The ASR view is shown at once, while the chips are still fading, not after the
            // animation ends.
            asrTextView.setVisibility(View.VISIBLE);
        } else {
            VaLog.logIfEnabled(TAG, "[doChipsFadeOutAsrIn]:isChipFadeOutAsrInEnd is false");
        }
    }

    @Override
    public void doTipsHide() {
        // This window shows no tips, so both tip callbacks do nothing.
        return;
    }

    @Override
    public void doTipsShow() {
        return;
    }

    @Override
    public void handleDelayBannerCard(List<FloatBannerCard> animButton) {
        // FloatWindowView 无需处理
        return;
    }

    /**
     * 处理横幅卡片
     *
     * @param animButton 卡片内容
     */
    @Override
    public void handleBannerCard(List<FloatBannerCard> animButton) {
        if (animButton == null || animButton.isEmpty()) {
            return;
        }
        // The fade-in starts before the list is stored and the first card is bound.
        startBannerCardFadeIn();
        bannerCardList = animButton;
        // Only the first card is bound; the rest of the list is kept but not shown here.
        cardView.bindCard(bannerCardList.get(0));
        // The margin only changes when the touch layout sits in a LinearLayout; getDimension
        // returns pixels and the int cast drops any fraction, e.g. 24dp at density 3 gives 72.
        if (touchFullscreenLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) touchFullscreenLayout.getLayoutParams();
            params.bottomMargin = (int) context.getResources().getDimension(R.dimen.cs_24_dp);
            touchFullscreenLayout.setLayoutParams(params);
            setButtonColor(touchFullscreenLayout);
        }
    }

    @Override
    public void hideChipsAndAsr(boolean intentionHandle) {
        // The flag is stored and passed to the root layout before any view is hidden.
        this.isIntentionHandle = intentionHandle;
        if (floatRootViewLandLayout != null){
            floatRootViewLandLayout.setIntentionHandle(intentionHandle);
        }
        VaLog.logIfEnabled(TAG, "hideChipsAndAsr " + intentionHandle);
        if (chipsAsrLayout != null) {
            // Animators are cancelled before their views are set GONE, so a running fade stops
            // changing them once they are hidden.
            if (chipsFadeOutAnimator != null) {
                chipsFadeOutAnimator.cancel();
            }
            if (chipsFadeInAnimators != null) {
                chipsFadeInAnimators.cancel();
            }
            chipsAsrLayout.setVisibility(View.GONE);
        }
        if(chipsDetail != null){
            chipsDetail.setVisibility(View.GONE);
        }
        if (cardView != null) {
            if (chipsCardFadeOutAnimators != null) {
                chipsCardFadeOutAnimators.cancel();
            }
            if (chipsCardFadeInAnimators != null) {
                chipsCardFadeInAnimators.cancel();
            }
            cardView.setVisibility(View.GONE);
        }
        if (touchFullscreenLayout != null) {
            if (fadeOutAnimatorSet != null) {
                fadeOutAnimatorSet.cancel();
            }
            touchFullscreenLayout.setVisibility(View.GONE);
        }
        if (asrTextView != null) {
            asrTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeFloatContentView() {
        super.removeFloatContentView();
    }
}
