/*
 * Builds and runs the bottom bar of the full-screen voice screen: a voice ball (or a float-ball
 * wrapper while the float ball is active), a skill-center button, a HiVision image-recognition
 * button and an input button. Lifecycle callbacks register a desktop-mode broadcast receiver and
 * two message-bus listeners. Most view changes from callers, the receiver and the bus are posted
 * as messages to uiHandler, which dispatches them to the show, refresh and state methods. The
 * fields hiVisionUninstalled and pcCastMode together decide whether the HiVision button may be
 * shown. An ASR_CORRECT bus event leads to onInputClick, which cancels recognition and asks
 * switchInterface to swap to the input bottom.
 */
package com.huawei.vassistant.voiceui.mainui.fragment.micbottom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.anim.VoiceBallAnimationManager;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.mainui.fragment.BottomSwitchInterface;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import huawei.android.widget.ImageView;

import java.util.List;

/**
 * 屏幕底部
 * 麦克风按钮
 */
@SuppressLint("ValidFragment")
public class MicBottomFragment extends Fragment implements MicBottomContract.View {
    private static final String TAG = "MicBottomFragment";

    /**
     * Action matched by desktopModeReceiver; the boolean extra "mode" of that broadcast becomes
     * the new pcCastMode.
     */
    private static final String BASE_PC_MODE_ACTION = "com.android.server.pc.action.desktop_mode";

    /**
     * Message codes for uiHandler; each one maps to exactly one case in handleMessage.
     */
    private static final int MSG_UPDATE_VOICE_STATE = 2;

    private static final int MSG_SHOW_BUTTONS = 3;

    private static final int MSG_SHOW_VOICE_BALL = 4;

    private static final int MSG_UPDATE_DRIVE_MODE = 5;

    private static final int MSG_UPDATE_HI_VISION = 6;

    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null,
     * and messageListener then drops ASR_CORRECT events.
     */
    public BottomSwitchInterface switchInterface;

    /**
     * 音量变化动画控制器
     */
    public VoiceBallAnimationManager ballAnimationManager;

    /**
     * 识图按钮
     */
    public ImageView hiVisionButton;

    /**
     * 识图是否已经卸载了
     */
    public boolean hiVisionUninstalled;

    /**
     * 软键盘/输入框 按钮
     */
    public ImageView inputButton;

    /**
     * Read from VaUtils when the view is created and later overwritten by desktopModeReceiver;
     * while true the HiVision button is hidden.
     */
    public boolean pcCastMode;

    /*
     * 底部界面
     */
    public View bottomView;

    /*
     * Activity参数
     */
    public Activity mainActivity;

    /**
     * Subscribed in onResume and unsubscribed in onStop, so it only hears the bus while visible,
     * unlike messageListener, which stays subscribed from onCreateView to onDestroy.
     */
    public MicBottomEventListener busListener;

    /**
     * Assigned only by initMicManager, which runs only when the float ball is active; until then
     * handleUpdateVoiceState drops every state update.
     */
    public IassistantMicManager micManager;

    /*
     * 当前页面是否进入RESUMED 状态
     */
    public boolean resumed = false;

    /**
     * Holds either the disabled float-ball wrapper or the clickable voice ball image, depending on
     * the branch taken in onCreateView.
     */
    public View micBallView;

    public MicBottomFragment(BottomSwitchInterface switchInterface) {
        this.switchInterface = switchInterface;
        // The listener keeps a reference to this fragment, so it can call back into it.
        busListener = new MicBottomEventListener(this);
    }

    /**
     * No-argument form leaves switchInterface and busListener null.
     */
    public MicBottomFragment() {}

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only an Activity context is kept; any other context leaves mainActivity unchanged, and
        // onCreateView and startHiVision both use it.
        if (activity instanceof Activity) {
            this.mainActivity = (Activity) activity;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VaLog.debug(TAG, "onCreateView");
        // Registered on every view creation and unregistered in onDestroy; messageListener is
        // subscribed here for the same span.
        getMainActivity().registerReceiver(desktopModeReceiver, new IntentFilter(BASE_PC_MODE_ACTION));
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, messageListener);
        View baseView = inflater.inflate(R.layout.va_fullscreen_bottom_fragment, container, false);
        bottomView = baseView.findViewById(R.id.bottom);
        // Only this branch creates ballAnimationManager; in the other branch it stays null, so
        // prepareVoiceBall, showVoiceBall, setVolumeLevel and the pause handling do nothing.
        if (VoiceSession.isFloatBallActive()) {
            micBallView = baseView.findViewById(R.id.iv_float_ball_warp);
            micBallView.setEnabled(false);
            micBallView.setVisibility(View.VISIBLE);

            // 语音球
            baseView.findViewById(R.id.voice_ball_iv).setVisibility(View.GONE);
            // 语音球动画
            ballAnimationManager = new VoiceBallAnimationManager(micBallView);

        } else {
            micBallView = baseView.findViewById(R.id.voice_ball_iv);
            // Honor-branded devices get a different voice ball drawable; the instanceof check
            // guards the cast.
            if (micBallView instanceof ImageView && PropertyUtil.isHonorBrand()) {
                ((ImageView) micBallView).setImageResource(R.drawable.img_yoyo_voice);
            }

            // Tapping the plain voice ball opens the floating window and reports motion event "2";
            // the float-ball wrapper gets no click handler.
            micBallView.setOnClickListener(v -> {
                BaseFloatWindowManager.getInstance().startFloatViewWithChips(0, true, 0);
                HalfScreenReportUtil.reportMotionEvent("2");
            });
        }

        prepareVoiceBall();

        ImageView switch3Launcher = baseView.findViewById(R.id.bottom_skill);
        switch3Launcher.setOnClickListener(v -> {
            VoiceUiUtil.openSkillCenter(mainActivity, "MicBottomFragment");
            HalfScreenReportUtil.reportMotionEvent("2");
        });

        hiVisionButton = baseView.findViewById(R.id.ll_bottom_hivision);
        // Installation is checked once here; nothing in this class updates hiVisionUninstalled
        // later.
        hiVisionUninstalled = !isHiVisionInstalled();
        pcCastMode = VaUtils.isPcCastModeSet();
        // Example: HiVision installed but PC cast mode on gives GONE; only installed and not in PC
        // mode gives VISIBLE.
        if (!hiVisionUninstalled && !pcCastMode) { // 已安装且不在 PCMode
            VaLog.debug(TAG, "hivison installed and not in PCMode");
            hiVisionButton.setVisibility(View.VISIBLE);
        } else {
            VaLog.debug(TAG, "hivison has uninstalled or in PCMode");
            hiVisionButton.setVisibility(View.GONE);
        }

        initHiVisionButton();

        inputButton = baseView.findViewById(R.id.ll_bottom_input);

        // Must run after both buttons are looked up, since it reads their layout params.
        setBottomPadding();

        initInputButton();

        return baseView;
    }

    @Override
    public Activity getMainActivity() {
        return mainActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        VaLog.info(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.info(TAG, "onStop");
        VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, busListener);
    }

    @Override
    public void onPause() {
        VaLog.info(TAG, "onPause");
        super.onPause();
        // If the pause comes from an ignored activity the ball stays shown; its animation is
        // paused in either case.
        if (!VaUtils.isPausedByIgnoreActivity()) {
            if (ballAnimationManager != null) {
                VaLog.info(TAG, "hideVoiceBall");
                ballAnimationManager.hideVoiceBall();
            }
        }

        // Clearing this makes setVolumeLevel drop level updates until the next onResume.
        resumed = false;

        if (ballAnimationManager != null) {
            ballAnimationManager.pauseAnimation();
        }
    }

    @Override
    public void onResume() {
        VaLog.info(TAG, "onResume");
        super.onResume();
        // The mic manager is bound again on every resume while the float ball is active, so it
        // gets the current view and animation manager.
        if (VoiceSession.isFloatBallActive()) {
            initMicManager();
        }
        resumed = true;

        // 显示语音球
        requestShowVoiceBall();
        // Resubscribes the listener that onStop removed.
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, busListener);
        // Only hides the bottom view; outside float-ball and input modes its visibility is left as
        // it was.
        if (VoiceSession.isFloatBallActive() || VoiceSession.isInInputMode()) {
            // 隐藏底部界面
            setBottomVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is logged and destroy goes on.
        try {
            getMainActivity().unregisterReceiver(desktopModeReceiver);
        } catch (IllegalArgumentException e) {
            VaLog.warn(TAG, "unregisterReceiver exception");
        }
        VaLog.info(TAG, "onDestroy");
        if (ballAnimationManager != null) {
            ballAnimationManager.hideVoiceBall();
        }
        VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, messageListener);
        if (uiHandler != null) {
            // A null token removes all pending messages, so no queued show or refresh touches the
            // views after destroy.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void updateMicState(int state) {
        // The state is boxed as an Integer in obj; handleUpdateVoiceState only acts on Integer
        // payloads.
        Message msg = uiHandler.obtainMessage(MSG_UPDATE_VOICE_STATE, state);
        msg.sendToTarget();
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        VaLog.debug(TAG, "set Mic enable {}", enabled);
        setMicClickable(enabled);
    }

    @Override
    public void setMicClickable(boolean enabled) {
        if (micBallView == null) {
        }
    }

    @Override
    public void hideButtons() {
        VaLog.debug(TAG, "hideButtons");
        // Removing the pending show first keeps an earlier delayShowButtons from making the
        // buttons visible again right after this hide.
        uiHandler.removeMessages(MSG_SHOW_BUTTONS);
        hiVisionButton.setVisibility(View.INVISIBLE);
        inputButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void delayShowButtons() {
        // Only the latest request counts: the buttons appear 200 ms after the last call, and
        // repeated calls push the time back.
        uiHandler.removeMessages(MSG_SHOW_BUTTONS);
        uiHandler.sendEmptyMessageDelayed(MSG_SHOW_BUTTONS, 200L);
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        inputButton.setEnabled(enabled);
    }

    /**
     * refreshDriveState
     *
     * @param isDrivingMode isDrivingMode
     */
    @Override
    public void refreshDriveState(boolean isDrivingMode) {
        // The flag is only logged; the message has no payload, and its handler just calls
        // showButtons.
        VaLog.debug(TAG, "refreshDriveState :  {} mHandler : {}", isDrivingMode, uiHandler);
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(MSG_UPDATE_DRIVE_MODE);
        }
    }

    @Override
    public void setVolumeLevel(int level) {
        // Level updates that arrive while not resumed are dropped rather than queued.
        if (!resumed) {
            return;
        }
        // 更新语音球音量
        if (ballAnimationManager != null) {
            ballAnimationManager.updateSoundLevel(level);
        }
    }

    /**
     * 设置输入框按钮的点击事件
     */
    public final void initInputButton() {
        inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // A click that IaUtils counts as a quick repeat is ignored and not reported.
                if (IaUtils.isQuickRepeatClick()) {
                    VaLog.debug(TAG, "click too quick");
                    return;
                }

                // The message has no payload; a VOICE_UI subscriber handles the showing of the
                // float view and soft input.
                VaMessage floatUiMessage = new VaMessage(FloatUiEvent.SHOW_FLOAT_VIEW_AND_SOFT_INPUT, null);
                VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, floatUiMessage);
                HalfScreenReportUtil.reportMotionEvent("3");
            }
        });
    }

    public final void initMicManager() {
        // The shared singleton is bound to this fragment's ball view and animation manager; the
        // manager may be null if the float ball was inactive at view creation.
        micManager = IassistantMicManager.getInstance();
        micManager.bindView(micBallView, ballAnimationManager);
    }

    /**
     * 检测是否安装HiVision
     */
    public final boolean isHiVisionInstalled() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.scanner", "com.huawei.scanner.view.ScannerActivity"));
        PackageManager packageManager = mainActivity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // True only when the explicit scanner component resolves to at least one activity; a null
        // or empty result counts as not installed.
        return !(list == null || list.size() == 0);
    }

    /**
     * 通过Handler显示语音球
     */
    public final void requestShowVoiceBall() {
        // Removing first collapses repeated requests into one pending show.
        uiHandler.removeMessages(MSG_SHOW_VOICE_BALL);
        uiHandler.sendEmptyMessage(MSG_SHOW_VOICE_BALL);
    }

    public final void handleDriveStateChanged() {
        showButtons();
    }

    public final void refreshHiVisionButton() {
        if (!hiVisionUninstalled && !pcCastMode) { // 已安装且不在 PCMode
            VaLog.debug(TAG, "[refreshHiVisionButton] hivison installed and not in PCMode");
            hiVisionButton.setVisibility(View.VISIBLE);
        } else {
            VaLog.debug(TAG, "[refreshHiVisionButton] hivison has uninstalled or in PCMode");
            hiVisionButton.setVisibility(View.GONE);
        }
    }

    /**
     * 重新设置输入按钮与识图按钮的布局参数
     */
    @Override
    public void setBottomPadding() {
        ViewGroup.LayoutParams inputLp = inputButton.getLayoutParams();
        ViewGroup.LayoutParams hiVisionLp = hiVisionButton.getLayoutParams();
        // Both buttons must use RelativeLayout params; the same params are applied again
        // unchanged, which makes each view request a new layout.
        if ((inputLp instanceof RelativeLayout.LayoutParams) && (hiVisionLp instanceof RelativeLayout.LayoutParams)) {
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputLp;
            RelativeLayout.LayoutParams hiVisionParams = (RelativeLayout.LayoutParams) hiVisionLp;
            inputButton.setLayoutParams(inputParams);
            hiVisionButton.setLayoutParams(hiVisionParams);
        } else {
            VaLog.info(TAG, "not instanceof RelativeLayout.LayoutParams");
        }
    }

    public final void initHiVisionButton() {
        hiVisionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                VaLog.debug(TAG, "Hivison click:");
                startHiVision();
                HalfScreenReportUtil.reportMotionEvent("4");
            }
        });
    }

    public final void showButtons() {
        VaLog.debug(TAG, "showButtons");
        // Same rule as refreshHiVisionButton, but this never sets GONE; the input button is always
        // made visible.
        if (!hiVisionUninstalled && !pcCastMode) {
            hiVisionButton.setVisibility(View.VISIBLE);
        }
        inputButton.setVisibility(View.VISIBLE);
    }

    public final void showVoiceBall() {
        VaLog.info(TAG, "show voice ball");
        if (ballAnimationManager != null) {
            ballAnimationManager.showAndTransferToIdle();
        }
    }

    public final void startHiVision() {
        CommonOperationReport.reportMotion("9");
        Intent intent = new Intent();
        // The caller's package name goes along as the "packageName" extra; NEW_TASK starts the
        // scanner in its own task, and a missing activity is only logged.
        intent.putExtra("packageName", mainActivity.getPackageName());
        intent.setComponent(new ComponentName("com.huawei.scanner", "com.huawei.scanner.view.ScannerActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mainActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "ActivityNotFoundException: ");
        }
    }

    @Override
    public void setNotPerformPress() {

    }

    public final void onInputClick(String notifyEditContent, short currentInteraction) {
        VaLog.debug(TAG, "onInputClick");

        // Builds a message with the Integer 1 and handles it at once instead of through uiHandler,
        // so the mic state changes before recognition is cancelled and the session renewed.
        Message msg = Message.obtain();
        msg.obj = 1;
        handleUpdateVoiceState(msg);
        AppManager.SDK.cancelRecognize();
        AppManager.SDK.renewSession();

        switchInterface.switch2InputBottom(notifyEditContent, currentInteraction);
        // Example: empty or null text reports from "1" with motion "1"; any other text reports
        // from "2" with motion "3".
        if (TextUtils.isEmpty(notifyEditContent)) {
            CommonOperationReport.setFrom("1");
            CommonOperationReport.reportMotion("1");
        } else {
            CommonOperationReport.setFrom("2");
            CommonOperationReport.reportMotion("3");
        }
    }

    /**
     * A Handler built with no Looper uses the looper of the thread that constructs the fragment;
     * all view work in handleMessage runs on that thread.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_VOICE_STATE:
                    handleUpdateVoiceState(msg);
                    break;
                case MSG_SHOW_BUTTONS:
                    showButtons();
                    break;
                case MSG_SHOW_VOICE_BALL:
                    showVoiceBall();
                    break;
                case MSG_UPDATE_DRIVE_MODE:
                    handleDriveStateChanged();
                    break;
                case MSG_UPDATE_HI_VISION:
                    refreshHiVisionButton();
                    break;
                default:
                    break;
            }
        }
    };

    public final void setBottomVisibility(int visibility) {
        if (bottomView != null) {
            bottomView.setVisibility(visibility);
        }
    }

    public final void handleUpdateVoiceState(Message msg) {
        Object object = msg.obj;
        // Dropped when the mic manager is unbound or obj is not an Integer.
        if (micManager != null && object instanceof Integer) {
            int state = (Integer) object;
            VaLog.info(TAG, "handleUpdateVoiceState state : " + state);
            micManager.updateMicState(state);
        }
    }

    public BroadcastReceiver desktopModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VaLog.debug(TAG, "onReceive");
            if (intent == null) {
                VaLog.warn(TAG, "intent null");
                return;
            }
            // The action compare ignores case; after pcCastMode is stored, the button refresh is
            // posted through uiHandler rather than done here.
            if (BASE_PC_MODE_ACTION.equalsIgnoreCase(intent.getAction())) {
                boolean isPCMode = SecureIntentUtil.getBooleanExtra(intent, "mode", false);
                VaLog.debug(TAG, "isPCMode: {}", isPCMode);
                pcCastMode = isPCMode;
                uiHandler.sendEmptyMessage(MSG_UPDATE_HI_VISION);
            }
        }
    };

    public VaEventListener messageListener = new VaEventListener() {
        @Override
        public void onReceive(VaMessage message) {
            VaEventInterface event = message.getEvent();
            // A missing or non-Intent payload becomes an empty Intent, so the extras below fall
            // back to their defaults.
            Intent intent = message.payloadAs(Intent.class).orElse(new Intent());
            if (event == PhoneEvent.ASR_CORRECT) {
                String text = SecureIntentUtil.getStringExtra(intent, "notify_edit_content_key");
                short agId;
                try {
                    // Reading the extra can throw on a bad Intent; the event is then logged and
                    // dropped.
                    agId = intent.getShortExtra("current_interaction_key", (short) 0);
                } catch (RuntimeException e) {
                    VaLog.error(TAG, "intent.getShortExtra：error");
                    return;
                }
                // Corrections act only while the input button is visible; after hideButtons they
                // are ignored until showButtons runs.
                if (inputButton == null || (inputButton != null
                    && inputButton.getVisibility() != View.VISIBLE)) {
                    return;
                }
                if (switchInterface == null) {
                    VaLog.warn(TAG, "switchInterface null");
                    return;
                }
                onInputClick(text, agId);
                return;
            }

            // The bottom bar is hidden while the float view is up and shown again when it is
            // removed.
            if (event == FloatUiEvent.START_FLOAT_VIEW_COMPLETE) {
                setBottomVisibility(View.INVISIBLE);
                return;
            }

            if (event == FloatUiEvent.REMOVE_FLOAT_VIEW) {
                setBottomVisibility(View.VISIBLE);
                return;
            }

            VaLog.debug(TAG, "unknown event");
        }
    };

    /**
     * Has an effect only when onCreateView took the float-ball branch and created the animation
     * manager.
     */
    public void prepareVoiceBall() {
        if (ballAnimationManager != null) {
            ballAnimationManager.initAnimatorView();
        }
    }
}
