/*
 * Drives a voice-triggered screen unlock. requestDismissKeyguard starts dismissal and may speak a
 * secure-lock tip, and each outcome is delivered through sendUnlockResult. The static
 * currentUtteranceId holds the handler of the request in progress, which lets the code reject
 * repeats and stale results. A main-looper Handler carries two delayed messages, the spoken tip
 * and a 60-second timeout. Result codes are 0 success, 1 dismiss error, 2 cancelled and 3 timeout,
 * and only 0 counts as success.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.interaction.api.template.UnlockOperationResponse;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;

import java.util.Optional;

/**
 * 屏幕解锁类
 */

public class ScreenUnlockUtil {
    private static final String TAG = "ScreenUnlockUtil";
    private static final int MESSAGE_SPEAKER_TTS = 101;
    private static final int MESSAGE_DISMISS_KEYGUARD_TIME_OUT = 102;
    /**
     * 60 * 1000 ms, so a dismissal that gets no answer is reported as result 3 after one minute.
     */
    private static final int DNISMISS_KEYGUARD_TIME_OUT_DELAY = 60 * 1000;
    private static final int FS_UNLOCK_TIME_OUT = 3000;

    /**
     * Null before the first request and empty once a result has been sent.
     */
    public static String currentUtteranceId;

    public static void notifySecureLocked(String handler, String ttsSpeak) {
        showSecureLockTips(handler, ttsSpeak);
    }

    public static void requestDismissKeyguard(String handler, String ttsSpeak) {
        // A repeat call for the request in progress is ignored, so no second timeout or dismissal
        // starts.
        if (TextUtils.equals(currentUtteranceId, handler)) {
            VaLog.logWarning(TAG, "repeat requestDismissKeyGuard");
            return;
        }
        VaLog.logInfoOrError(TAG, "requestDismissKeyGuard");
        currentUtteranceId = handler;
        // 清理过时消息
        mainHandler.removeCallbacksAndMessages(null);
        // Runs after the purge above, because it queues the new timeout and a later purge would
        // drop it. It also runs before the lock checks below, so the timeout and listener exist
        // even when no tip is spoken.
        dismissKeyguard(handler);
        if (!KeyguardUtil.isLockedAndSecure() || DismissKeyguardUtil.isTrustUnlocked()
                || (DismissKeyguardUtil.isFaceDetectEnabled()
                && DismissKeyguardUtil.isFaceUnlockAvailable())) {
            VaLog.logInfoOrError(TAG, "not secure lock or face unlock");
            return;
        }
        DismissKeyguardUtil.doFaceRecognizeIfEnabled();
        // The tip is spoken only for requests that came from user voice input.
        if (!ModuleInstanceFactory.State.platformState().getSessionState().isUserVoiceInput()) {
            VaLog.logInfoOrError(TAG, "no UserVoiceInput");
            return;
        }
        // With face detection on, the tip is deferred by FS_UNLOCK_TIME_OUT. A listener result
        // that arrives first purges it, and the handler also drops it while TTS is speaking.
        if (DismissKeyguardUtil.isFaceDetectEnabled()) {
            Message msg = mainHandler.obtainMessage(MESSAGE_SPEAKER_TTS);
            Bundle bundle = new Bundle();
            bundle.putString("utteranceId", handler);
            bundle.putString("ttsSpeak", ttsSpeak);
            msg.setData(bundle);
            mainHandler.sendMessageDelayed(msg, FS_UNLOCK_TIME_OUT);
        } else {
            showSecureLockTips(handler, ttsSpeak);
        }
    }

    public static void showSecureLockTips(String handler, String ttsSpeak) {
        // An empty ttsSpeak falls back to the localized secure-keyguard tip; the request handler
        // is sent as the utterance id.
        String speakText = TextUtils.isEmpty(ttsSpeak)
                ? VassistantConfig.getLocaleContext().getString(R.string.unlock_security_keyguard_tips)
                : ttsSpeak;
        VaLog.logInfoOrError(TAG, "handleRecognizerResult the screen is secure locked");
        Intent intent = new Intent();
        intent.putExtra("clientId", "NORTH_INTERFACE");
        intent.putExtra("utteranceId", handler);
        AppManager.SDK.speakText(speakText, intent);
    }

    public static void cancelPendingMessages() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 发送屏幕解锁结果
     *
     * @param handler 识别请求Id
     * @param unlockResult 解锁结果
     */
    public static void sendUnlockResult(String handler, int unlockResult, boolean isFromFsActivity) {
        // Results are accepted only for the current non-empty handler. Clearing currentUtteranceId
        // afterwards makes a late duplicate, such as a timeout that fires before a callback, fail
        // this check.
        if (TextUtils.isEmpty(handler) || !TextUtils.equals(handler, currentUtteranceId)) {
            VaLog.logError(TAG, "utteranceId error");
            return;
        }
        VaLog.logInfoOrError(TAG, "sendUnlockResult:" + unlockResult + ", " + isFromFsActivity);
        CommonOperationReport.reportDismissKeyguard(unlockResult);
        boolean isSuccess = (unlockResult == 0);
        UnlockOperationResponse response = new UnlockOperationResponse("UnlockScreenResponse");
        response.addPayloadProperty("isUnlockSuccess", isSuccess);
        response.addPayloadProperty("isFromFsActivity", isFromFsActivity);
        AppManager.SDK.submitUiAction(response);
        currentUtteranceId = "";
        // On failure the business is stopped and the dismiss activity is closed;
        // tryReleaseVoiceKitSdk runs only when isFromFsActivity is false.
        if (!isSuccess) {
            AppManager.SDK.stopBusiness(new Intent());
            VaMessageBus.askEvent(PhoneUnitName.VOICE_UI,
                    PhoneEvent.CLOSE_DISMISS_KEYGUARD_ACTIVITY);
            if (!isFromFsActivity) {
                AppAdapter.getInstance().tryReleaseVoiceKitSdk();
            }
        }
    }

    /**
     * Runs on the main thread. The timeout message carries the handler in obj and isFromFsActivity
     * in arg1, with 0x1 for true and 0x2 for false, as scheduleDismissTimeout encodes it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SPEAKER_TTS:
                    VaLog.logInfoOrError(TAG, "MSG_SPEAKER_TTS");
                    if (msg.getData() != null && !AppManager.SDK.isSpeaking()) {
                        Bundle data = msg.getData();
                        notifySecureLocked(
                                data.getString("utteranceId"),
                                data.getString("ttsSpeak"));
                    }
                    break;
                case MESSAGE_DISMISS_KEYGUARD_TIME_OUT:
                    VaLog.logInfoOrError(TAG, "dismiss Keyguard time out");
                    if (msg.obj instanceof String) {
                        dispatchUnlockResult((String) msg.obj, 3, msg.arg1 == 0x1);
                    }
                    break;
            }
        }
    };

    public static void dispatchUnlockResult(String handler, int result, boolean isFromFsActivity) {
        sendUnlockResult(handler, result, isFromFsActivity);
    }

    public static void resetDismissState() {
        cancelPendingMessages();
    }

    public static void scheduleDismissTimeout(String handler, boolean isFromFsActivity) {
        if (mainHandler != null) {
            Message msg = mainHandler.obtainMessage(MESSAGE_DISMISS_KEYGUARD_TIME_OUT);
            msg.obj = handler;
            msg.arg1 = isFromFsActivity ? 0x1 : 0x2;
            mainHandler.sendMessageDelayed(msg, DNISMISS_KEYGUARD_TIME_OUT_DELAY);
        }
    }

    public static void dismissKeyguard(String handler) {
        Optional<AbstractLockBaseActivity> lockActivity = IaActivityManager.getInstance().findLockActivity();
        // True only when a lock activity exists and is shown over the keyguard; the value becomes
        // isFromFsActivity for the timeout and for each listener result.
        boolean isOnKeyguard = lockActivity
                .filter(ToolBarBaseActivity::isActivityShowOnKeyguard)
                .isPresent();

        // The timeout is queued before dismissal is requested, so a callback can purge it whenever
        // that callback arrives.
        scheduleDismissTimeout(handler, isOnKeyguard);
        DismissKeyguardUtil.KeyguardDismissListener keyguardDismissListener =
                new DismissKeyguardUtil.KeyguardDismissListener() {
                    @Override
                    public void onDismissError() {
                        VaLog.logInfoOrError(TAG, "Dismiss keyguard error");
                        resetDismissState();
                        dispatchUnlockResult(handler, 1, isOnKeyguard);
                    }

                    @Override
                    public void onDismissSucceeded() {
                        VaLog.logInfoOrError(TAG, "Dismiss keyguard success");
                        resetDismissState();
                        dispatchUnlockResult(handler, 0, isOnKeyguard);
                    }

                    @Override
                    public void onDismissCancelled() {
                        VaLog.logInfoOrError(TAG, "Dismiss keyguard cancel");
                        resetDismissState();
                        dispatchUnlockResult(handler, 2, isOnKeyguard);
                    }
                };
        // Over the keyguard, the soft keyboard is hidden and the visible lock activity requests
        // dismissal itself. Otherwise any lock activity is finished and a separate dismissal
        // activity is started from the application context.
        if (isOnKeyguard) {
            InputMethodUtil.hideSoftInputFromWindow(lockActivity.orElse(null), 0);
            DismissKeyguardUtil.requestDismissKeyguard(lockActivity.orElse(null),
                    keyguardDismissListener);
        } else {
            lockActivity.ifPresent(Activity::finish);
            DismissKeyguardUtil.startDismissKeyguardActivity(AppConfig.getAppContext(), keyguardDismissListener);
        }
    }
}
