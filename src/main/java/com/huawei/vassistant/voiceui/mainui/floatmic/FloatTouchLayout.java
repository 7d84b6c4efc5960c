/*
 * Root layout of the float voice window that tracks one vertical drag and either makes the views
 * follow the finger or, on release, opens the full-screen assistant page. dispatchTouchEvent
 * records the down point, then on each move stores curY and calls moveLayout and setMoveAnimation
 * to translate and fade the touch, tips and card views. On up it runs isSwipeToFullScreen, which
 * either hides everything and launches the main page or animates the views back. The offsets are
 * cleared after each release by resetOffsets. Touches that start on the voice ball, or arrive
 * while intentionHandle is set, skip the drag logic, and every touch pauses and resumes the
 * auto-removal countdown.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;

import com.huawei.dynamicanimation.util.DynamicCurveRate;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.voiceui.R;

import java.math.BigDecimal;
import java.util.Optional;

public class FloatTouchLayout extends RelativeLayout {
    public Context context;

    /**
     * Y of the latest ACTION_MOVE; compared with lastY to get the step length and its direction.
     */
    public float curY = 0.0f;

    public float downX = 0.0f;

    public float downY = 0.0f;

    /**
     * When set through setIntentionHandle, move and up events go straight to the children and no
     * drag or swipe is handled.
     */
    public boolean intentionHandle = false;

    /**
     * Y of the previous move, or of the down event, updated after each moveLayout so the next step
     * is measured from it.
     */
    public float lastY = 0.0f;

    /**
     * Lower bound for chipsOffset while dragging down; a negative pixel value set in initViews.
     */
    public float maxChipsMoveDown = 0.0f;

    /**
     * Lower bound for tipsOffset while dragging down; negative, set in initViews.
     */
    public float maxTipMoveDown = 0.0f;

    /**
     * Damping curve whose rate, taken at the total drag distance, scales each step added to
     * tipsOffset; its max delta is switched in moveLayout.
     */
    public DynamicCurveRate curveRate;

    /**
     * Upward shift in pixels shared by tipsView and cardView; both are translated by its negative.
     */
    public float chipsOffset = 0.0f;

    public View cardView;

    public FloatAnimationView animationView;

    public TouchEventListener touchListener;

    public View tipsView;

    /**
     * Accumulated upward shift of touchLayout in pixels; positive means above its rest position,
     * and it also drives the fading in setMoveAnimation.
     */
    public float tipsOffset = 0.0f;

    public View touchLayout;

    /**
     * Set on each ACTION_DOWN from whether the point lies inside the voice animation view; while
     * true the drag handling is skipped and onInterceptTouchEvent takes the gesture.
     */
    public boolean touchDownOnBall = true;

    /**
     * 悬浮窗触摸全屏接口
     */
    public interface TouchEventListener {
        /**
         * 全屏监听
         */
        void touchFullScreen();

        /**
         * 触摸到悬浮窗时
         */
        void touchDown();
    }

    public FloatTouchLayout(Context context) {
        super(context);
        this.context = context;
    }

    public FloatTouchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public FloatTouchLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Opens the full-screen main page unless that activity is already on top, in which case only
     * the card reports at the end are sent. The entry reports are posted 500 ms after
     * startMainPage is called.
     */
    public final void enterFullscreen() {
        final Optional<ComponentName> componentNameOptional = DmVaUtils.getTopActivityComponentName();
        if (componentNameOptional.isPresent() && TextUtils.equals(componentNameOptional.get().getClassName(),
                "com.huawei.vassistant.fusion.FusionAssistantMainActivity")) {
            VaLog.i("FloatTouchLayout", "enterFullscreen top activity is my home Activity");
        } else {
            ReportUtils.reportEvent(66138, "type", "1");
            ModeUtils.startMainPage(true, "1");
            AppExecutors.executeDelayed2(() -> {
                ReportUtils.reportEvent(66077, "type", "1");
                ReportUtils.reportEvent(66077, "reportSession", ReportUtils.getCurrentFragmentSession());
                ReportUtils.reportByType(66077);
                HalfScreenReportUtil.reportMotionEvent("0");
            }, 500L, "reportEnterFullScreen");
        }
        HalfScreenReportUtil.reportCardState("6");
        HalfScreenReportUtil.setEndType("4");
        HalfScreenReportUtil.reportCardEvent("2");
    }

    public final void initViews() {
        touchLayout = findViewById(R.id.touch_ll);
        tipsView = findViewById(R.id.tips_asr_fl);
        animationView = findViewById(R.id.float_voice_animation_view);
        cardView = findViewById(R.id.card_view);
        // Both limits are stored negated because they cap offsets that become negative when the
        // finger moves down.
        maxTipMoveDown = - getResources().getDimension(R.dimen.max_tip_move_down);
        maxChipsMoveDown = - getResources().getDimension(R.dimen.enter_chips_start);
        curveRate = new DynamicCurveRate(500.0f, 2.0f);
    }

    /**
     * Decides on release whether the drag was an upward swipe: it must go up, by more than 50 px,
     * at a rounded angle steeper than 45 degrees, with the angle taken as asin(|dy| / distance).
     * Example: down at (100, 400) and up at (130, 300) give dx 30, dy 100 and a distance of about
     * 104.4; asin(0.958) is about 73 degrees, so the window goes full screen.
     */
    public boolean isSwipeToFullScreen(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        float absX = Math.abs(x - downX);
        float absY = Math.abs(y - downY);
        double tanZ = Math.sqrt(absX * absX + absY * absY);
        // A release exactly at the down point has zero distance; returning here avoids dividing by
        // zero in the asin argument.
        if (tanZ == 0.0f) {
            VaLog.i("FloatTouchLayout", "sqrtZ is zero");
            return false;
        }
        //反正弦
        float atan = (float) (Math.asin(absY / tanZ) / Math.PI * 180.0);
        atan = Math.round(atan);
        if (y < downY && Math.abs(y - downY) > 50.0f && atan > 45.0f) {
            // On a swipe the four views are made transparent and gone, the listener is told, the
            // window business is reset and the full-screen page is opened.
            touchLayout.setAlpha(0.0f);
            cardView.setAlpha(0.0f);
            tipsView.setAlpha(0.0f);
            animationView.setAlpha(0.0f);
            cardView.setVisibility(View.GONE);
            touchLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
            animationView.setVisibility(View.GONE);
            if (touchListener != null) {
                touchListener.touchFullScreen();
            }
            BaseFloatWindowManager.getInstance().stopBusinessAndReset();
            enterFullscreen();
            VaLog.i("FloatTouchLayout", "enterFullscreen");
            return true;
        }
        // Not a swipe: the views animate back from their current offsets, and the caller clears
        // the offsets afterwards.
        resetTipsAndChipsPosition();
        return false;
    }

    /**
     * Skips the drag effect unless the touch, tips and card views are all visible. The curve's max
     * delta is 100 while the finger is below the down point and 500 while it is above it. The
     * direction of this single step, curY above lastY, then decides how setMoveAnimation changes
     * tipsOffset.
     */
    public void moveLayout() {
        // tipsLayout and chipsLayout is visibility
        if (touchLayout.getVisibility() != View.VISIBLE || tipsView.getVisibility() != View.VISIBLE ||
                cardView.getVisibility() != View.VISIBLE) {
            VaLog.i("FloatTouchLayout", "moveLayout, tipsLayout or chipsLayout is not visible");
            return;
        }
        boolean isUp = curY < lastY;
        if (curY - downY > 0) {
            curveRate.setmMaxDeltaX(100.0f);
        } else {
            curveRate.setmMaxDeltaX(500.0f);
        }
        setMoveAnimation(isUp);
    }

    /**
     * Animates each shifted view from its current translation, the negated offset, back to zero in
     * 200 ms with one shared ease curve; views whose offset is zero are left untouched.
     * touchLayout follows tipsOffset, while tipsView and cardView share chipsOffset.
     */
    public void resetTipsAndChipsPosition() {
        VaLog.i("FloatTouchLayout", "resetTipsAndChipsPosition");
        Interpolator interpolator = PathInterpolatorCompat.create(0.25f, 0.23f, 0.5f, 1.0f);
        if (Math.abs(tipsOffset) > 0.0f) {
            ObjectAnimator resetTipsAnim = ObjectAnimator
                    .ofFloat(touchLayout, "translationY", -tipsOffset, 0.0f);
            resetTipsAnim.setDuration(200L);
            resetTipsAnim.setInterpolator(interpolator);
            resetTipsAnim.start();
        }
        if (Math.abs(chipsOffset) > 0.0f) {
            ObjectAnimator resetTipsAnim = ObjectAnimator
                    .ofFloat(tipsView, "translationY", -chipsOffset, 0.0f);
            resetTipsAnim.setDuration(200L);
            resetTipsAnim.setInterpolator(interpolator);
            resetTipsAnim.start();
            ObjectAnimator resetChipsAnim = ObjectAnimator
                    .ofFloat(cardView, "translationY", -chipsOffset, 0.0f);
            resetChipsAnim.setDuration(200L);
            resetChipsAnim.setInterpolator(interpolator);
            resetChipsAnim.start();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.touchDown();
                }
                // Must be set here, before the super dispatch, because onInterceptTouchEvent reads
                // it for this same down event.
                touchDownOnBall = VaUtils.isContainPoint(animationView, motionEvent.getX(), motionEvent.getY());
                // Pairs with onUserTouchUp on ACTION_UP or ACTION_CANCEL, which restarts the
                // countdown if a removal is pending.
                FloatWindowCountDownUtil.getInstance().onUserTouchDown();
                downY = motionEvent.getY();
                downX = motionEvent.getX();
                // lastY starts at the down point, so the first move step is measured from it.
                lastY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Ball touches and intention handling pass moves to the children without changing
                // curY or the offsets.
                if (intentionHandle || touchDownOnBall) {
                    VaLog.i("FloatTouchLayout", "isIntentionHandle or no need move, ACTION_MOVE");
                    return super.dispatchTouchEvent(motionEvent);
                }
                curY = motionEvent.getY();
                moveLayout();
                lastY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The countdown resumes on every up before any early return, so no branch below
                // leaves it paused.
                FloatWindowCountDownUtil.getInstance().onUserTouchUp();
                if (intentionHandle || touchDownOnBall) {
                    VaLog.i("FloatTouchLayout", "isIntentionHandle or no need move, ACTION_UP");
                    return super.dispatchTouchEvent(motionEvent);
                }
                if (BaseFloatWindowManager.getInstance().isInHalfScreenMode()) { // no swipe in half screen mode
                    return super.dispatchTouchEvent(motionEvent);
                }
                // A full-screen swipe returns false so the children never see this up event; both
                // paths clear the offsets so the next drag starts from zero.
                if (isSwipeToFullScreen(motionEvent)) {
                    resetOffsets();
                    return false;
                }
                resetOffsets();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel only resumes the countdown; no swipe check is made.
                FloatWindowCountDownUtil.getInstance().onUserTouchUp();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public final void resetOffsets() {
        tipsOffset = 0.0f;
        chipsOffset = 0.0f;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting the down makes this layout, not its children, receive the rest of a gesture
        // that starts on the voice ball.
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchDownOnBall) {
            VaLog.i("FloatTouchLayout", "onInterceptTouchEvent isTouchDownOnVoiceBall");
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setFullSceenListen(TouchEventListener listener) {
        this.touchListener = listener;
    }

    public void setIntentionHandle(boolean intentionHandle) {
        this.intentionHandle = intentionHandle;
    }

    /**
     * tipsOffset grows by the step length times the curve rate at the total distance: upward steps
     * add to it, and downward steps subtract and are floored at maxTipMoveDown. Views move by the
     * negated offsets because a positive offset means up.
     */
    public void setMoveAnimation(boolean isTouchUp) {
        float enterDistanceY = Math.abs(lastY - curY);
        float allDistanceY = Math.abs(downY - curY);
        float deltaX = enterDistanceY * curveRate.getRate(allDistanceY);
        if (isTouchUp) {
            tipsOffset += deltaX;
        } else {
            tipsOffset -= deltaX;
            if (tipsOffset <= maxTipMoveDown) { // 下滑时，tips不能到达临界值之下
                tipsOffset = maxTipMoveDown;
            }
        }
        DynamicAnimation.TRANSLATION_Y.setValue(touchLayout, -tipsOffset);

        // chipsOffset is not accumulated but set to a tenth of the total drag; for example, 200 px
        // above the down point gives 20 px. It is floored at maxChipsMoveDown only when this step
        // is downward.
        chipsOffset = (downY - curY) * 0.1f;
        if (!isTouchUp && chipsOffset <= maxChipsMoveDown) { // 下滑时，chip不能到达临界值之下
            chipsOffset = maxChipsMoveDown;
        }
        // 两两联动
        DynamicAnimation.TRANSLATION_Y.setValue(tipsView, -chipsOffset);
        DynamicAnimation.TRANSLATION_Y.setValue(cardView, -chipsOffset);

        // Above rest, alpha falls with tipsOffset measured in units of 80 dp. At 0.3 of that unit
        // the touch layout gets 0.6 - 0.3 = 0.3, and tips and card get 1.0 - 0.3 = 0.7; only the
        // touch alpha is clamped at 0. At or below rest the default alphas 0.6 and 1.0 are
        // restored.
        if (tipsOffset > 0) {
            BigDecimal bigDecimal = new BigDecimal("0.6");
            BigDecimal number = new BigDecimal("1.0");
            BigDecimal decimal = new BigDecimal(Math.abs((tipsOffset / VaUtils.dp2px(context, 80.0f))));
            float touchAlpha = bigDecimal.subtract(decimal).floatValue();
            float tipsAlpha = number.subtract(decimal).floatValue();
            if (touchAlpha < 0) {
                touchAlpha = 0.0f;
            }
            DynamicAnimation.ALPHA.setValue(touchLayout, touchAlpha);
            DynamicAnimation.ALPHA.setValue(tipsView, tipsAlpha);
            DynamicAnimation.ALPHA.setValue(cardView, tipsAlpha);
        } else {
            DynamicAnimation.ALPHA.setValue(touchLayout, 0.6f);
            DynamicAnimation.ALPHA.setValue(tipsView, 1.0f);
            DynamicAnimation.ALPHA.setValue(cardView, 1.0f);
        }
    }
}
