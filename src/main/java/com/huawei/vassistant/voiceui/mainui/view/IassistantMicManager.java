/*
 * Keeps the state of the assistant's microphone button as an integer code in a process-wide
 * instance, binds it to a view and a voice-ball animation manager held weakly, and turns clicks
 * into recognition calls on the SDK. Binding or resetting clears the flags, picks a starting state
 * and calls refreshMicState, which runs updateMicState, then dispatchMicState, then
 * applyAnimationState; for some states the animation also depends on lastMicState, the state
 * dispatched before. A click runs onMicClick, then triggerMicClick, then clickMicVoiceball, which
 * acts on the current micState and then notifies the optional click listener.
 */
package com.huawei.vassistant.voiceui.mainui.view;

import android.content.Intent;
import android.view.View;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.MultiThreadPool;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.DriveModeReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.voiceui.mainui.anim.VoiceBallAnimationManager;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;

import java.lang.ref.WeakReference;

/**
 * class for Mic manager used in VA
 */
public class IassistantMicManager {
    public int micState;
    /**
     * The state applied just before; cases 1 and 5 of applyAnimationState read it, and 0 after a
     * bind or reset matches neither of those checks.
     */
    public int lastMicState;
    /**
     * Weak references keep the manager from holding the view alive; each use checks for a cleared
     * reference.
     */
    public WeakReference<View> viewRef;
    public WeakReference<MicBtnOnclickListener> micClickListenerRef;

    /**
     * True exactly while the last updated state is 6; onMicClick ignores clicks while it is set.
     */
    public boolean editState = false;
    public boolean micClickable = true;
    public WeakReference<VoiceBallAnimationManager> voiceBallManagerRef;

    /**
     * Holder idiom: the instance is created on first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        public static final IassistantMicManager INSTANCE = new IassistantMicManager();

        public SingletonHolder() {
        }

        public static IassistantMicManager getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    private static class MirrorHolder {
        public static final IassistantMicManager INSTANCE = new IassistantMicManager();

        public MirrorHolder() {
        }
    }

    /**
     * 获取IassistantMicManager 实例
     * @return IassistantMicManager实例
     */
    public static IassistantMicManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 点击监听器
     */
    public interface MicBtnOnclickListener {
        /**
         *回调点击接口
         */
        void onClick();
    }

    /**
     * 绑定页面组件
     * @param view                  页面组件
     * @param voiceBallManger voice揭开页面动画管理器
     */
    public synchronized void bindView(View view, VoiceBallAnimationManager voiceBallManger) {
        // A null view returns early, keeping the previous binding and state.
        if (view == null) {
            return;
        }
        editState = false;
        micClickable = true;
        micClickListenerRef = null;
        lastMicState = 0;
        viewRef = new WeakReference<>(view);
        voiceBallManagerRef = new WeakReference<>(voiceBallManger);
        // Takes a state left in MemoryCache under "micState", defaulting to 1, and removes it so
        // it is consumed by only one bind.
        micState = MemoryCache.getCached("micState", 1);
        MemoryCache.removeCached("micState");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // View clicks pass false, so the stop request sent by clickMicVoiceball carries no
                // stop-all extra.
                onMicClick(false);
            }
        });
        // Pushes the chosen state to the new animation manager; since lastMicState was just set to
        // 0, state 1 shows idle and state 5 skips the TTS animation.
        refreshMicState();
    }

    /**
     * 设置麦克风按钮点击状态
     * @param clickable   按钮点击事件
     */
    public void setMicClickable(boolean clickable) {
        VaLog.debug("IassistantMicManager", "setMicClickable {}", clickable);
        this.micClickable = clickable;
    }

    /**
     * 重置状态
     */
    public synchronized void resetState() {
        VaLog.info("IassistantMicManager", "resetState");
        editState = false;
        micClickable = true;
        lastMicState = 0;
        // Forces state 1 and dispatches it to the bound animation manager, if one is still alive.
        micState = 1;
        refreshMicState();
    }

    /**
     * 刷新麦克风语音回调状态
     */
    public void refreshMicState() {
        updateMicState(micState);
    }

    /**
     * 根据不同状态回调不同状态的语音动画
     * @param state             麦克风状态
     */
    public void updateMicState(int state) {
        VaLog.info("IassistantMicManager", "update voice ball state: " + state);
        // Dispatch runs before micState is stored, but it only uses its argument and lastMicState,
        // so the order does not change which animation plays.
        dispatchMicState(state);
        micState = state;
        View view = null;
        if (viewRef != null) {
            view = viewRef.get();
        }

        if (view != null) {
            // Every state update re-enables the bound view, which onMicClick requires before
            // acting.
            view.setEnabled(true);
        }
        if (state == 6) {
            editState = true;
        } else {
            editState = false;
        }
    }

    /**
     * 获取麦克风状态
     * @return int 麦克风状态
     */
    public int getMicState() {
        return micState;
    }

    /**
     * 麦克风点击调度分发
     * @param isClick 是否点击判断
     */
    public void onMicClick(boolean isClick) {
        // Clicks are dropped entirely when DmVaUtils.closeVassistantInCalling returns true.
        if (DmVaUtils.closeVassistantInCalling()) {
            return;
        }
        // False when no view is bound or it has been collected, which blocks the click below.
        boolean isEnabled = viewRef != null && viewRef.get() != null && viewRef.get().isEnabled();
        VaLog.info("IassistantMicManager", "processMicClick mIsMicClickable : " + micClickable
                + " mIsEditState : " + editState
                + " isEnabled : " + isEnabled);
        if (!micClickable || editState || !isEnabled) {
            return;
        }
        CommonOperationReport.reportMotionPosition("1");
        triggerMicClick(isClick);
        // Reports only for the states in which clickMicVoiceball stops the current business and
        // starts a new recognition.
        if (micState == 1 || micState == 5 || micState == 101) {
            DriveModeReportUtil.reportLaunchVaEvent(6);
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.CLICK_VOICE_BALL);
            ReportUtils.reportEvent(65846, "click_assisitve", "1");
        }
    }

    /**
     * 绑定页面组件,监听麦克风风部件
     * @param view                  页面布局
     * @param voiceBallManger       voice监听状态管理器
     * @param click                 点击事件监听器
     * @param startNewTask          判断是否是新任务 新任务true 反之为false
     */
    public synchronized void bindViewWithListener(
            View view, VoiceBallAnimationManager voiceBallManger, MicBtnOnclickListener click, boolean startNewTask) {
        if (view == null) {
            return;
        }
        editState = false;
        micClickable = true;
        micClickListenerRef = new WeakReference<>(click);
        lastMicState = 0;
        viewRef = new WeakReference<>(view);
        voiceBallManagerRef = new WeakReference<>(voiceBallManger);

        // True leads to state 101, whose dispatch starts listening directly; otherwise state 1
        // shows idle. Unlike bindView, this neither reads the cached state nor sets a click
        // listener on the view.
        if (startNewTask) {
            micState = 101;
        } else {
            micState = 1;
        }
        refreshMicState();
    }

    /**
     * 分发麦克风状态到语音球动画管理器
     */
    public final void dispatchMicState(int state) {
        VoiceBallAnimationManager voiceBallManager = null;
        if (voiceBallManagerRef != null) {
            voiceBallManager = voiceBallManagerRef.get();
        }

        // With no live animation manager, only lastMicState is recorded, so the next dispatch
        // still sees this as the previous state.
        if (voiceBallManager == null) {
            lastMicState = state;
            return;
        }

        applyAnimationState(voiceBallManager, state);
    }

    /**
     * 画面动画
     */
    public final void applyAnimationState(VoiceBallAnimationManager voiceBallManager, int state) {
        // Examples: state 101 followed by 1 skips showIdleState so listening started directly is
        // not interrupted; state 4 followed by 5 shows the TTS animation and then idle.
        switch (state) {
            case 1:
                if (lastMicState != 101) {
                    voiceBallManager.showIdleState();
                } else {
                    VaLog.info("IassistantMicManager", "lastState state: " + lastMicState);
                }
                ReportUtils.reportEvent(65691, "state", "1");
                break;
            case 2:
                // State 2 also posts TALKBACK_PLAYSOUND to the UI unit before the same listening
                // animation that states 3 and 100 use.
                VaMessageBus.postMessage(VaUnitName.UI, new VaMessage(PhoneEvent.TALKBACK_PLAYSOUND, true));
                showRecognizingAnim(voiceBallManager);
                break;
            case 3:
                showRecognizingAnim(voiceBallManager);
                break;
            case 4:
                voiceBallManager.showThinkingState();
                ReportUtils.reportEvent(65691, "state", "3");
                break;
            case 5:
                if (lastMicState == 4) {
                    voiceBallManager.showTtsState();
                }
                voiceBallManager.showIdleState();
                ReportUtils.reportEvent(65691, "state", "1");
                break;
            case 101:
                voiceBallManager.startListeningDirectly();
                // The report is sent from a pool thread rather than the calling thread.
                MultiThreadPool.getInstance().execute(
                        () ->  ReportUtils.reportEvent(65691, "state", "1"), "reportInitState");
                break;
            case 6:
                VaLog.debug("IassistantMicManager", "mic button to init when edit msg");
                voiceBallManager.showIdleState();
                ReportUtils.reportEvent(65691, "state", "1");
                break;
            case 100:
                showRecognizingAnim(voiceBallManager);
                break;
            default:
                break;
        }
        // Recorded for every state, including unknown ones that hit default, so the next call
        // compares against it.
        lastMicState = state;
    }

    /**
     * Notifies the float window manager that listening starts before switching the ball to its
     * listening animation.
     */
    public final void showRecognizingAnim(VoiceBallAnimationManager voiceBallManager) {
        BaseFloatWindowManager.getInstance().onStartListening();
        voiceBallManager.showListeningState();
        ReportUtils.reportEvent(65691, "state", "2");
    }

    /**
     * 语音按钮点击释放语音动画
     *
     * @param isStopAllTask 是否通知停止某些操作
     * @param intent intent
     */
    public void clickMicVoiceball(boolean isStopAllTask, Intent intent) {
        VaLog.info("IassistantMicManager", "clickMicVoiceball micState:" + micState);
        // States 2, 3 and 4 stop recognition; 1, 101 and 5 stop the current business and then
        // start recognition; any other state is only logged. The click listener is notified in
        // every case.
        switch (micState) {
            case 2:
            case 3:
            case 4:
                AppManager.SDK.stopRecognize();
                break;
            case 1:
            case 101:
            case 5:
                Intent stopInfo = new Intent();
                if (isStopAllTask) {
                    stopInfo.putExtra("ext_stop_type", "stopAllBusiness");
                }
                AppManager.SDK.stopBusiness(stopInfo);
                // Recognition starts on a pool thread, so stopBusiness is called before
                // startRecognize is.
                MultiThreadPool.getInstance().execute(() -> {
                    // A null intent is replaced by an empty one before the recognize context is
                    // built.
                    Intent info = intent == null ? new Intent() : intent;
                    AppManager.SDK.startRecognize(BaseDialogContextUtil.getRecognizeContextPara(info));
                }, "recognizeVoice");
                break;
            default:
                VaLog.debug("IassistantMicManager", "unexpected mic state -> {}", micState);
        }
        // The field is read once into a local, so the null check and the get use the same
        // reference.
        WeakReference<MicBtnOnclickListener> listenerRef = this.micClickListenerRef;
        MicBtnOnclickListener listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * 跳栏麦克风按钮点击
     * @param isStopAllTask 是否全部停止判断
     */
    public void triggerMicClick(boolean isStopAllTask) {
        clickMicVoiceball(isStopAllTask, null);
    }

    /**
     * 自动执行语音识别
     */
    public void autoStartRecognition() {
        // Only states 1 and 101 start recognition here, and unlike onMicClick this skips the
        // clickable, edit-state and view-enabled checks.
        if (micState == 1
                || micState == 101) {
            triggerMicClick(false);
        }
    }
}
