/*
 * Handles voice UI control messages from the message bus and drives the float window, the
 * full-screen activity and dialog state in response. onReceive dispatches by event type, sending
 * control events to onControlMessage and ASR corrections to onAsrCorrect. onControlMessage takes
 * the content string and intent from the UiPayload, and handleControlContent branches on that
 * string, passing anything it does not match to handleSecondaryControl. Empty hook methods let
 * subclasses react to skill learning, real machine test exit and the end of a dialog. Window work
 * goes through the BaseFloatWindowManager singleton, and shared flags live in MemoryCache and
 * BusinessDialog.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetScoController;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.DuoLaUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.ScreenUnlockUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;

import java.util.Optional;

public class VoiceUiControlMsgListenerBase implements VaEventListener {

    /**
     * Maps each event type to its handler; it is filled once by the constructor and read by
     * onReceive.
     */
    public SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();

    public VoiceUiControlMsgListenerBase() {
        registerListeners();
    }

    public final void onAsrCorrect(VaMessage message) {
        // A missing Intent payload is replaced by an empty Intent, so the extras below fall back
        // to their defaults, with interaction id 0.
        Intent intent = message.payloadAs(Intent.class).orElse(new Intent());
        String notifyEditContent = SecureIntentUtil.getStringExtra(intent,
                "notify_edit_content_key");
        // If reading the short extra throws a runtime exception, the correction is skipped and
        // only logged.
        try {
            short correctId = intent.getShortExtra("current_interaction_key", (short) 0);
            BaseFloatWindowManager.getInstance().correctAsr(notifyEditContent, correctId);
        } catch (RuntimeException e) {
            VaLog.error("VoiceUiControlMsgListenerBase", "getShortExtra error");
        }

    }

    public void onControlMessage(VaMessage message) {
        Optional<UiPayload> payloadOptional = message.payloadAs(UiPayload.class);
        // Messages without a UiPayload are dropped before any content is examined.
        if (!payloadOptional.isPresent()) {
            VaLog.warn("VoiceUiControlMsgListenerBase", "optionalUiPayload is null");
            return;
        }
        UiPayload payload = payloadOptional.get();
        handleControlContent(payload.getContent(), payload.getIntent());
    }

    public final void registerListeners() {
        messageConsumer.register(VaEvent.CONTROL.type(), this::onControlMessage);
        messageConsumer.register(PhoneEvent.ASR_CORRECT.type(),this::onAsrCorrect);
    }

    /**
     * This hook and the two below are empty here; they are called from the control branches, so a
     * subclass can override them to act on these events.
     */
    public void onRealMachineTestExit() {
    }

    public void onSkillLearnStart(Intent intent) {
    }

    public void onSkillLearnCancelled() {
    }
    /**
     * Runs on a priority executor from the DialogFinished branch. It releases audio focus, marks
     * the dialog finished in MemoryCache, and clears the current status and the continuous-dialog
     * cancel flag.
     */
    public final void onDialogFinished() {
        VaLog.info("VoiceUiControlMsgListenerBase", "onDialogFinished");
        //释放音频焦点
        VolumeUtil.abandonAudioFocus();
        MemoryCache.putCached("isDialogFinished", true);
        MemoryCache.removeCached("currentStatus");
        MemoryCache.removeCached("cancelContiuousDialog");
        boolean isPackageReal = DmVaUtils.isHiVoice(DmVaUtils.getTopActivityPackageName());
        // When DmVaUtils.isHiVoice reports false for the top activity package and the exit type is
        // not already 10, the exit type is set to 1.
        if (isPackageReal == false && !"10".equals(CommonOperationReport.getExitType())) {
            CommonOperationReport.setExitType("1");
        }

        // The continuous-dialog flag defaults to false when absent, and it is read once and then
        // removed, so it affects only this dialog end.
        boolean isContinueDialog = MemoryCache.getCached(
            "isContinueDialog", Boolean.valueOf(false)).booleanValue();
        MemoryCache.removeCached("isContinueDialog");
        // The headset SCO link stays up during a continuous dialog and is stopped otherwise.
        if (HeadsetScoController.getInstance().isScoStarted() && !isContinueDialog) {
            HeadsetScoController.getInstance().stopSco();
        }
        // The subclass hook is called last, after the shared state has been reset.
        onDialogFinishedHook();
    }

    public void onDialogFinishedHook() {
    }
    public final void disableAlarmOnNoInput() {
        // Asks the ACTION unit to handle DISABLE_ALARM_ON_NO_INPUT when NoInput content arrives.
        VaMessageBus.askEvent(VaUnitName.ACTION, PhoneEvent.DISABLE_ALARM_ON_NO_INPUT);
    }

    public void closeFloatWindowIfShown() {
        // The window is reset only when a float view is present, so calling this with no window
        // does nothing.
        if (BaseFloatWindowManager.getInstance().isFloatViewAdded()) {
            BaseFloatWindowManager.getInstance().resetFloatWindow();
        }
    }

    public final void resetStatusInNewSession() {
        // TTS playback is restarted only when a dialog is already active and its interaction id
        // differs from the last one DuoLaUtil recorded. handleControlContent stores the current id
        // right after this check.
        if (BusinessDialog.isInDialog()
                && BusinessDialog.getInteractionId() != DuoLaUtil.getLastInteractionId()) {
            VaLog.debug("VoiceUiControlMsgListenerBase", "resetStatusInNewSession");
            DuoLaUtil.startTtsPlayback();
        }
    }

    public final void startFloatView() {
        // Marks the float ball active, removes the full-screen and drive-mode activities, then
        // starts the float view with 0.
        VoiceSession.setFloatBallActive(true);
        IaActivityManager.getInstance().removeActivitiesByClass(
                IassistantFsActivity.class);
        IaActivityManager.getInstance()
                .removeActivitiesByName(
                        "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        BaseFloatWindowManager.getInstance().startFloatViewSimple(0);
    }

    public final void startFloatWithoutRemoveFullScreen() {
        // Does the same as startFloatView but leaves any existing full-screen activities in place.
        VoiceSession.setFloatBallActive(true);
        BaseFloatWindowManager.getInstance().startFloatViewSimple(0);
    }

    public final void startFullScreenUi() {
        // Closes any float window first, then returns early if the full activity is already on
        // top, so it is not started twice.
        closeFloatWindowIfShown();
        if (VaUtils.isFullActivityRunTop()) {
            VaLog.info("VoiceUiControlMsgListenerBase", "vassistantactivity is on top");
            return;
        }
        ModeUtils.startVassistantUi();
    }

    /**
     * Dispatches the message to the handler registered for its event type.
     *
     * @param vaMessage vaMessage
     */
    @Override
    public void onReceive(VaMessage vaMessage) {
        messageConsumer.dispatch(vaMessage.getEvent().type(), vaMessage);
    }

    /**
     * Responses are ignored.
     *
     * @param vaMessage vaMessage
     */
    @Override
    public void onResponse(VaMessage vaMessage) {}

    /**
     * Handles content that handleControlContent did not match, comparing case-insensitively just
     * as that method does.
     */
    public final void handleSecondaryControl(String content, Intent intent) {
        if ("START_RECORD".equalsIgnoreCase(content)) {
            // Reports the event before asking the SDK to recognise with a context built from the
            // intent.
            ReportUtils.reportEvent(65846, "click_assisitve",
                "2");
            AppManager.SDK
                    .startRecognize(BaseDialogContextUtil.getRecognizeContextPara(intent));
        } else if ("START_SKILL_DUAL_DIALOG".equalsIgnoreCase(content)) {
            // This content is only logged; no action is taken.
            VaLog.warn("VoiceUiControlMsgListenerBase",
                "START_SKILL_DUAL_DIALOG ");
        } else if ("CANCEL_SKILL_LEARN".equalsIgnoreCase(content)) {
            onSkillLearnCancelled();
        } else if ("finishIassistantFsActivity".equalsIgnoreCase(content)) {
            // In drive mode the drive-mode activity is removed instead of the full-screen one.
            if (IaUtils.isDriveModeOn()) {
                IaActivityManager.getInstance().removeActivitiesByName(
                        "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
            } else {
                IaActivityManager.getInstance().removeActivitiesByClass(
                        IassistantFsActivity.class);
            }
        } else if ("RMT_EXIT".equalsIgnoreCase(content)) {
            VaLog.debug("VoiceUiControlMsgListenerBase",
                    "REAL_MACHINE_TEST_EXIT");
            onRealMachineTestExit();
        } else {
            // Unknown content ends up here and is only logged.
            VaLog.warn("VoiceUiControlMsgListenerBase",
                "unexpected msg content -> " + content);
        }
    }

    public final void handleControlContent(String content, Intent intent) {
        VaLog.info("VoiceUiControlMsgListenerBase",
            "control content: " + content);
        // Content is compared case-insensitively in a fixed order; the first match wins, and
        // unmatched content goes to handleSecondaryControl.
        if ("START_FULL_SCREEN".equalsIgnoreCase(content)) {
            if (IaUtils.isDriveModeOn()) {
                // 驾驶模式下启动全屏
                startFullScreenUi();
            } else {
                // Outside drive mode the float view is created only if it is absent, and its
                // content is shown in either case.
                if (BaseFloatWindowManager.getInstance().isFloatViewAdded()) {
                    BaseFloatWindowManager.getInstance().showFloatContent();
                } else {
                    BaseFloatWindowManager.getInstance().startFloatViewSimple(0);
                    BaseFloatWindowManager.getInstance().showFloatContent();
                }
            }
            // micState is set to 5 after both the drive-mode and the float path.
            MemoryCache.putCached("micState", 5);
        } else if ("START_FLOAT_VIEW".equalsIgnoreCase(content)) {
            startFloatView();
        } else if ("REQUEST_UNLOCK".equalsIgnoreCase(content)) {
            // Without an intent nothing happens, and the float window is not closed either.
            if (intent != null) {
                closeFloatWindowIfShown();
                ScreenUnlockUtil.requestDismissKeyguard(
                        SecureIntentUtil.getStringExtra(intent, "utteranceId"),
                        SecureIntentUtil.getStringExtra(intent, "ttsSpeak"));
            }
        } else if ("UNLOCK_SCREEN".equalsIgnoreCase(content)) {
            KeyguardJumpLinkUtil.dismissKeyguardUseFsActivity(null);
        } else if ("CTL_START_APP".equalsIgnoreCase(content)) {
            startAppFromIntent(intent);
        } else if ("NEWSESSION".equalsIgnoreCase(content)) {
            // Order matters here. resetStatusInNewSession compares against the previous
            // interaction id, which the next line overwrites, and only then is the dialog marked
            // active and NEW_SESSION posted.
            resetStatusInNewSession();
            DuoLaUtil.setLastInteractionId(BusinessDialog.getInteractionId());
            BusinessDialog.setInDialog(true);
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.NEW_SESSION);
        } else if ("NoInput".equalsIgnoreCase(content)) {
            disableAlarmOnNoInput();
        } else if ("DialogFinished".equalsIgnoreCase(content)) {
            // State is cleared synchronously while onDialogFinished runs on an executor, so
            // listeners of the posted DIALOG_FINISHED event may see it before that cleanup
            // finishes.
            BusinessDialog.clearState();
            DuoLaUtil.clearDuoLaState();
            AppExecutors.executePriority(this::onDialogFinished, "UiMsg");
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.DIALOG_FINISHED);
        } else if ("START_SKILL_LEARN".equalsIgnoreCase(content)) {
            onSkillLearnStart(intent);
        } else if ("KEYGUARD_JUMP_LINK".equalsIgnoreCase(content)) {
            // The activity is started for the intent's own package; a null intent is ignored.
            if (intent != null) {
                KeyguardJumpLinkUtil.startActivityForPackage(AppConfig.getAppContext(), intent,
                        intent.getPackage());
            }
        } else if ("START_FLOAT_WITHOUT_REMOVE_FULL_SCREEN".equalsIgnoreCase(content)) {
            startFloatWithoutRemoveFullScreen();
        } else {
            handleSecondaryControl(content, intent);
        }
    }

    public void startAppFromIntent(Intent startAPP) {
        // A null intent does nothing, and the float ball is not marked active.
        Optional.ofNullable(startAPP).ifPresent(intent -> {
            VoiceSession.setFloatBallActive(true);
            // Launch failures from a missing activity or a missing permission are logged, and the
            // float window handling below still runs.
            try {
                AppConfig.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                VaLog.error("VoiceUiControlMsgListenerBase", "activity is not found");
            } catch (SecurityException exception) {
                VaLog.error("VoiceUiControlMsgListenerBase", "not have the permission for the app");
            }
            // With no float view, one is started without removing full screen. When a view is
            // already added, its content view is removed only while the session is active.
            if (!BaseFloatWindowManager.getInstance().isFloatViewAdded()) {
                VaLog.info("VoiceUiControlMsgListenerBase", "is not in Float");
                //创建悬浮窗， 不移除全屏
                BaseFloatWindowManager.getInstance().startFloatViewSimple(0);
            } else {
                if (VoiceSession.isSessionActive()) {
                    VaLog.info("VoiceUiControlMsgListenerBase", "is in HalfScreen");
                    BaseFloatWindowManager.getInstance().removeFloatContentView();
                }
            }
        });
    }
}
