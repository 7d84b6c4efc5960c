/*
 * Frame layout that inflates the floating mic layout, wraps its voice ball in a
 * VoiceBallAnimationManager, and sizes the ball from a styleable attribute. Callers drive the
 * animation through the manager or through the pass-through methods here for init, sound level and
 * pause. They can also test touches against the mic view and enable or disable it. onMeasure caps
 * the width at maxWidth, set with setMaxWidth, unless the parent imposes a smaller bounded width.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.anim.AnimStateManager;
import com.huawei.vassistant.voiceui.mainui.anim.VoiceBallAnimationManager;

/**
 * 包装麦克风和动效
 */
public class FloatAnimationView extends FrameLayout implements AnimStateManager {
    private static final String TAG = "FloatAnimationView";

    public View micView;

    public Context context;

    public VoiceBallAnimationManager animationManager;

    public boolean isStarted = false;

    public boolean animRunning = false;

    /**
     * Field initializers run before the constructor body, so initView replaces this value with
     * STATE_UNKNOWN during construction.
     */
    public int animationState = STATE_WAITING;

    /**
     * Defaults to 0, in which case onMeasure passes AT_MOST 0; setMaxWidth must be called before
     * layout for the view to get any width.
     */
    public int maxWidth;

    public FloatAnimationView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    public FloatAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    public FloatAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attr) {
        VaLog.i(TAG, "initView");
        LayoutInflater.from(context).inflate(R.layout.va_float_animation_window_new, this);

        micView = findViewById(R.id.iv_float_ball_warp);
        // The mic view is passed as the content view, so the manager looks up voice_view inside
        // it.
        animationManager = new VoiceBallAnimationManager(micView);

        animationState = STATE_UNKNOWN;
        // With a null AttributeSet, as from the one-argument constructor, no attribute is read and
        // ballType falls back to 0; the TypedArray must be recycled after reading.
        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.FloatAnimationView);
        int ballType  = ta.getInt(R.styleable.FloatAnimationView_animationBallSizeType, 0);
        ta.recycle();
        View voiceView = findViewById(R.id.voice_view);
        ViewGroup.LayoutParams lp = voiceView.getLayoutParams();
        // 1: 大尺寸动效球
        if (ballType == 1) {
            lp.width = getResources().getDimensionPixelOffset(R.dimen.voice_ball_big_size);
            lp.height = getResources().getDimensionPixelOffset(R.dimen.voice_ball_big_size);
        } else {
            // Any type other than 1, including the default 0, gives the 80dp ball.
            lp.width = getResources().getDimensionPixelOffset(R.dimen.cs_80_dp);
            lp.height = getResources().getDimensionPixelOffset(R.dimen.cs_80_dp);
        }
        voiceView.setLayoutParams(lp);
    }

    /**
     * 初始化动画显示控件
     */
    public void initAnimator() {
        animationManager.initAnimatorView();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public boolean isTouchInMic(float x, float y) {
        return VaUtils.isContainPoint(micView, x, y);
    }

    public void setMicEnabled(boolean enabled) {
        // Guarded so that a missing mic view is skipped instead of dereferenced.
        if (micView != null) {
            VaLog.d(TAG, "set Mic enable");
            micView.setEnabled(enabled);
        }
    }

    public void setSoundVolume(int soundVolume) {
        animationManager.updateSoundLevel(soundVolume);
    }

    public void pauseAnimation() {
        animationManager.pauseAnimation();
    }

    public VoiceBallAnimationManager getAnimationManager() {
        return animationManager;
    }

    public View getMicView() {
        return micView;
    }

    @Override
    public boolean isAnimRunning() {
        return animRunning;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with maxWidth 600: a parent spec of EXACTLY 400 is kept because 600 > 400;
        // AT_MOST 800 or UNSPECIFIED becomes AT_MOST 600; a parent size of exactly 600 also
        // becomes AT_MOST 600.
        int maxWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        int wSpec = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && maxWidth > MeasureSpec.getSize(widthMeasureSpec) ? widthMeasureSpec : maxWidthMeasureSpec;
        VaLog.d(TAG, "maxWidth is {} width is {} widthSpec is {} maxWidthMeasureSpec is {}",
                maxWidth, wSpec, widthMeasureSpec, maxWidthMeasureSpec);

        super.onMeasure(wSpec, heightMeasureSpec);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
}
