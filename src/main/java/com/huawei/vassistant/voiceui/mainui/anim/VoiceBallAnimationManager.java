/*
 * Wraps the voice ball animator view found inside a given content view. It drives that view
 * through idle, listening, thinking and TTS states and through pause and resume. The idle,
 * listening and thinking methods also set a talkback description: a string resource followed by a
 * suffix that is the double-tap hint only while the float window view is added. When the animator
 * reports that initialization is complete, this class records a timing report and schedules
 * hot-start and network-preparation tasks on thread pools.
 */
package com.huawei.vassistant.voiceui.mainui.anim;

import android.text.TextUtils;
import android.view.View;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.tools.MultiThreadPool;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.BaseVaHotStart;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.platform.ui.common.tms.TmsNetUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.voiceball.OnInitCompleteListener;
import com.huawei.voiceball.VoiceAnimatorView;

/**
 * voice ball Animation manager
 */
public class VoiceBallAnimationManager implements OnInitCompleteListener {
    private static final String TAG = "VoiceBallAnimationManager";

    /**
     * Stays null if the constructor receives a null content view; only releaseCompleteListener
     * checks for that, so every other method requires a non-null view.
     */
    public VoiceAnimatorView voiceView;
    /**
     * Filled lazily by getTalkbackSuffix with a leading space, so it can be appended directly
     * after a description.
     */
    public String doubleTapHint;
    public VoiceBallAnimationManager(View contentView) {
        if (contentView == null) {
            return;
        }
        voiceView = contentView.findViewById(R.id.voice_view);
        // Registers this object so onComplete runs once the animator finishes initializing;
        // releaseCompleteListener undoes this.
        voiceView.setCompleteListener(this);
    }

    /**
     * 更新音量大小
     */
    public void updateSoundLevel(int soundLevel) {
        voiceView.reportSoundLevel(soundLevel);
    }

    /**
     *  隐藏voiceball voicView
     */
    public void hideVoiceBall() {
        if (voiceView.getVisibility() == VoiceAnimatorView.VISIBLE) {
            voiceView.setVisibility(View.GONE);
        }
        // Pauses the animator even when the view was already hidden, so repeated calls still stop
        // rendering.
        voiceView.onPause();
    }

    public void initAnimatorView() {
        VaLog.i(TAG, "initAnimatorView");
        voiceView.onResume();
    }

    public boolean isListening() {
        return voiceView.isListening();
    }

    /**
     * 暂停动画
     */
    public void pauseAnimation() {
        voiceView.onPause();
    }

    /**
     * Same resume-then-idle sequence as showAndTransferToIdle, but it leaves visibility untouched.
     */
    public void resumeIdle() {
        VaLog.d(TAG, "onResume");
        voiceView.onResume();
        voiceView.transferToIdle();
    }

    /**
     * 释放回调
     */
    public void releaseCompleteListener() {
        if (voiceView != null) {
            voiceView.setCompleteListener(null);
        }
    }

    /**
     * 显示voiceball并进入idle状态
     */
    public void showAndTransferToIdle() {
        if (voiceView.getVisibility() != VoiceAnimatorView.VISIBLE) {
            VaLog.i(TAG, "change voice ball to visible");
            voiceView.setVisibility(VoiceAnimatorView.VISIBLE);
        }

        voiceView.onResume();
        voiceView.transferToIdle();
    }

    /**
     * 直接进入listening状态
     */
    public void startListeningDirectly() {
        voiceView.transferToListeningDirectly();
    }

    /**
     * 进入idle状态
     */
    public void showIdleState() {
        VaLog.i(TAG, "transferToIdle");
        voiceView.transferToIdle();
        // For example, with the float view added the description reads as the idle text, a space,
        // then the double-tap hint; otherwise it is the idle text alone.
        voiceView.setContentDescription(AppConfig.getAppContext()
                .getString(R.string.talkback_voiceball_idle_description) + getTalkbackSuffix());
    }

    public void showListeningState() {
        VaLog.d(TAG, "transferToListening");
        voiceView.transferToListening();
        voiceView.setContentDescription(AppConfig.getAppContext()
                .getString(R.string.talkback_voiceball_listening_description) + getTalkbackSuffix());
    }

    public void showThinkingState() {
        VaLog.d(TAG, "transferToThinking");
        voiceView.transferToThinking();
        voiceView.setContentDescription(AppConfig.getAppContext()
                .getString(R.string.talkback_voiceball_thinking_description) + getTalkbackSuffix());
    }

    public void showTtsState() {
        VaLog.d(TAG, "transferToTts");
        voiceView.transferToTts();
    }

    @Override
    public void onComplete() {
        VaLog.i(TAG, "voice ball init complete");
        // The T5 time is set before reportTimingEvent so the report that follows can include it.
        CommonOperationReport.setT5Time(System.currentTimeMillis());
        CommonOperationReport.reportTimingEvent();
        // Hot-start work and TMS network preparation run on pool threads rather than in this
        // callback.
        MultiThreadPool.getInstance().execute(() ->
                BaseVaHotStart.getInstance().doTaskAfterViewStart(), "doTaskAfterViewStart");
        AppExecutors.multiThreadPool.execute(TmsNetUtil::prepareNet, "checkTMSUploadState");
    }

    /**
     * get doubletap Hint
     *
     * @return doubleTapHint when the float view is added, otherwise empty
     */
    public final String getTalkbackSuffix() {
        // TextUtils.isEmpty treats null as empty, so the hint is built on the first call and
        // reused on later calls.
        if (TextUtils.isEmpty(doubleTapHint)) {
            doubleTapHint = " " + AppConfig.getAppContext().getString(R.string.talkback_double_tap);
        }
        // The hint is returned only while the float view is added; otherwise the suffix is empty.
        return BaseFloatWindowManager.getInstance().isFloatViewAdded() ? doubleTapHint : "";
    }
}
