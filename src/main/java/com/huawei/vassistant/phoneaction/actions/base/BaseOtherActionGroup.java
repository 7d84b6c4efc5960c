/*
 * Carries out native device skills. processNativeSkill dispatches on the payload type to go home,
 * exit the assistant, shut down, reboot, lock the screen, record the screen or take a scrolling
 * screenshot. A null payload, empty type or unknown type returns 4 without acting. Both exit paths
 * clear the IP-mode cache entries through exitIpMode and report exit type "10". A path returns 1
 * only when it sends speech, and otherwise returns 0.
 */
package com.huawei.vassistant.phoneaction.actions.base;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.common.AppResponse;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;
import com.huawei.vassistant.phoneaction.payload.skilllearn.NativeSkillPayload;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CustomizeUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;

import java.util.List;
import java.util.Optional;

/**
 * BaseOtherActionGroup
 */
public class BaseOtherActionGroup extends PhoneBaseActionGroup {
    public static final String TAG = "BaseOtherActionGroup";

    /**
     * Removes all five IP-mode cache keys, then pushes TTS parameters with an empty vtId and the
     * current tone colour through the SDK.
     */
    private void exitIpMode() {
        MemoryCache.removeCached("IN_IP_MODE");
        MemoryCache.removeCached("IP_MODE_INFO");
        MemoryCache.removeCached("IP_MODE_TONE_ID");
        MemoryCache.removeCached("IN_IP_MODE_SESSIONID");
        MemoryCache.removeCached("IP_MODE_VTID");
        Intent intent = new Intent();
        intent.putExtra("vtId", "");
        intent.putExtra("toneColor", ToneUtils.getCurrentTone());
        AppManager.SDK.setTtsParams(intent);
    }

    /**
     * The full-screen activity is finished if it is on top, and the half-screen UI is exited,
     * before recordScreen is called. The method always returns 0.
     */
    private int handleRecordScreen() {
        VaLog.debug(TAG, "handleRecordScreen");
        if (DmVaUtils.isVassistantMainActivityRunTop()) {
            sendControlMessage("finishIassistantFsActivity", null);
        }
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        DmVaUtils.recordScreen();
        return 0;
    }

    private int handleScrollScreenShot(NativeSkillPayload payload) {
        VaLog.debug(TAG, "handleScrollScreenShot");
        // In portrait the screenshot is taken directly after closing the full-screen activity. In
        // landscape no screenshot is taken; the payload's texts are used instead.
        if (!IaUtils.isLandscape()) {
            if (DmVaUtils.isVassistantMainActivityRunTop()) {
                sendControlMessage("finishIassistantFsActivity", null);
            }
            DmVaUtils.scrollScreenShot();
            return 0;
        }

        List<CommonResponse> scrollCaptureScreenResponses = payload.getResponses();
        if (scrollCaptureScreenResponses == null || scrollCaptureScreenResponses.isEmpty()) {
            VaLog.warn(TAG, "scrollCaptureScreenResponses is empty!");
            return 0;
        }

        // Takes the first response whose result code is "landscape"; other codes are ignored.
        Optional<CommonResponse> scrollCaptureScreenResponse = scrollCaptureScreenResponses.stream()
                .filter(commonResponse -> "landscape".equals(commonResponse.getResultCode()))
                .findFirst();
        if (!scrollCaptureScreenResponse.isPresent()) {
            VaLog.warn(TAG, "no landscape scrollCaptureScreenResponse!");
            return 0;
        }
        String displayText = scrollCaptureScreenResponse.get().getDisplayText();
        String ttsText = scrollCaptureScreenResponse.get().getSpeakText();
        // Display and speech are independent. The method returns 1 only when speech text was sent,
        // so a display-only response returns 0.
        if (!TextUtils.isEmpty(displayText)) {
            sendRobotContentToUi(displayText);
        }
        if (!TextUtils.isEmpty(ttsText)) {
            sendTextToSpeak(ttsText);
            return 1;
        }
        return 0;
    }

    /**
     * 处理关机指令
     *
     * @param payload 请求的实体
     * @return 执行结果
     */
    private int processShutdownIntent(NativeSkillPayload payload) {
        // While charging, a response with result code "0" stops the shutdown: its TTS text is
        // shown and spoken and 1 is returned. When the device is not charging, or params, its
        // response list or a "0" response is missing, the device is shut down and 0 is returned.
        if (DeviceUtil.isCharging()) {
            Optional<AppResponse> responseOptional = Optional.empty();
            if (payload.getParams() != null && payload.getParams().getResponse() != null) {
                responseOptional = payload.getParams().getResponse().stream()
                        .filter(response -> "0".equals(response.getResultCode())).findFirst();
            }
            if (responseOptional.isPresent()) {
                displayAndSpeakRobotContent(responseOptional.get().getTtsText());
                return 1;
            } else {
                VaLog.warn(TAG, "no ttsText!");
            }
        }
        DmVaUtils.shutDownDevice();
        return 0;
    }

    /**
     * NativeSkill skill 执行
     *
     * @param payload 请求的实体
     * @return 执行结果
     */
    public int processNativeSkill(NativeSkillPayload payload) {
        // A null payload or empty type is treated like the unknown-type default: it logs and
        // returns 4.
        if (payload == null || TextUtils.isEmpty(payload.getType())) {
            // 异常case
            VaLog.error(TAG, "ExeNativeSkill param is invalid");
            return 4;
        }
        switch (payload.getType()) {
            // Resets customization and IP mode, leaves half-screen, then reports exit type "10" as
            // both the current and the last exit type.
            case "backHomeScreen":
                CustomizeUtils.resetCustomize(AppConfig.getAppContext());
                exitIpMode();
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
                CommonOperationReport.setExitType("10");
                CommonOperationReport.setLastExitType("10");
                CommonOperationReport.reportExitEvent();
                return 0;
            // Reports the exit first, then clears IP mode, sends EXIT_VIEW to the UI and closes
            // the app with the fixed package name.
            case "exitVoiceApp":
                CommonOperationReport.setExitType("10");
                CommonOperationReport.setLastExitType("10");
                CommonOperationReport.reportExitEvent();
                exitIpMode();
                sendUiControlMessage("EXIT_VIEW");
                DmVaUtils.closeAppByPackageName(AppConfig.getAppContext(), "com.huawei.hiassistantoversea");
                return 0;
            case "shutdown":
                return processShutdownIntent(payload);
            case "reboot":
                DmVaUtils.reBootDevice();
                return 0;
            case "screenLock":
                // Locks, then puts the device to sleep, then removes the floating view.
                KeyguardUtil.lockScreen();
                KeyguardUtil.sleepDevice();
                removeFloatView();
                return 0;
            case "RecordScreen":
                return handleRecordScreen();
            case "ScrollCaptureScreen":
                return handleScrollScreenShot(payload);
            default:
                VaLog.error(TAG, "ExeNativeSkill type = " + payload.getType());
                return 4;
        }
    }
}
