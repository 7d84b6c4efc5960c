/*
 * Hosts the voice-ball animation: it inflates the ball layout into itself, hands the ball's
 * wrapper view to a VoiceBallAnimationManager and sizes the inner voice view, after which
 * setSoundVolume forwards sound levels to that manager.
 */
package com.huawei.vassistant.translation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.VoiceBallAnimationManager;

public class FloatBallAnimationView extends FrameLayout {
    public VoiceBallAnimationManager ballAnimationManager;

    public FloatBallAnimationView(Context context) {
        super(context);
        initView(context);
    }

    public FloatBallAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatBallAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor runs this, so the manager exists before any setSoundVolume call; the
     * layout must contain both looked-up ids, because their results are used without null checks.
     */
    public final void initView(Context context) {
        VaLog.info("FloatBallAnimationView", "initView");
        LayoutInflater.from(context).inflate(R.layout.layout_voice_ball, this);
        View voiceWarp = findViewById(R.id.iv_float_ball_warp);
        ballAnimationManager = new VoiceBallAnimationManager(voiceWarp);

        View voiceView = findViewById(R.id.voice_view);
        // Width and height get the same dimension, so the voice view ends up square whatever size
        // the layout declared; getDimensionPixelOffset truncates the pixel value to an int.
        ViewGroup.LayoutParams voiceLayoutParams = voiceView.getLayoutParams();
        voiceLayoutParams.width = getResources().getDimensionPixelOffset(R.dimen.cs_32_dp);
        voiceLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.cs_32_dp);
        voiceView.setLayoutParams(voiceLayoutParams);
    }

    public VoiceBallAnimationManager getBallAnimationManager() {
        return ballAnimationManager;
    }

    public void setSoundVolume(int level) {
        ballAnimationManager.updateSoundLevel(level);
    }
}
