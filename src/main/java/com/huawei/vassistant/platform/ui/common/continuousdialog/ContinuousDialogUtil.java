/*
 * Decides whether a voice dialog may continue and, if so, starts the next recognition.
 * needContinuousDialog checks settings, mode and network. canStartContinuousDialog checks live
 * music, call and recording state. continueDialog marks the session as continued in MemoryCache
 * and restarts recognition through the full-duplex or the normal SDK path. isRecordActive and
 * isContinuousDialogSupported are helpers for the audio check.
 */
package com.huawei.vassistant.platform.ui.common.continuousdialog;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.huawei.android.media.AudioManagerEx;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.FullDuplexSupporter;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.util.AudioRecoderManager;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NssInfoUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;
import com.huawei.vassistant.phonebase.util.VoiceTelephoneManager;

public class ContinuousDialogUtil {
    /**
     * Returns false when the audio service cannot be obtained as an AudioManager. With full
     * duplex, other active capture sources do not block; without it, isRecordActive must also be
     * false.
     */
    public static boolean canStartContinuousDialog(boolean isSupportFullDuplex) {
        return ClassUtil.castNonNullOptional(AppConfig.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE), AudioManager.class)
                .map(audioManager -> {
                    boolean isMusicActive = audioManager.isMusicActive();
                    // When stream TTS is supported, playing music skips the wait and still blocks
                    // below. Otherwise the wait is given 100L and a limit of 10 when
                    // isContinuousDialogSupported is true, or 3 when it is not.
                    if (isMusicActive && !BaseSoundConstant.isSupportStreamTts()) {
                        // 等待音乐停止播放
                        IaUtils.waitForCondition(() -> !audioManager.isMusicActive(), 100L,
                                isContinuousDialogSupported() ? 10 : 3);
                        // Re-read after the wait, so music still playing when the wait ends keeps
                        // the result false.
                        isMusicActive = audioManager.isMusicActive();
                    }
                    boolean isPhoneIdle = VoiceTelephoneManager.getInstance().isCallIdle();
                    boolean isRecordingInVoip = AudioRecoderManager.getInstance().isRecordingActive();
                    VaLog.info("ContinuousDialogUtil", "canStartContinuousDialog isMusicActive: " + isMusicActive
                            + ", isPhoneIdle:" + isPhoneIdle + ",isRecordingInVoip:"
                            + isRecordingInVoip + ",isSupportFullDuplex:" + isSupportFullDuplex);
                    if (isSupportFullDuplex) {
                        return !isMusicActive && isPhoneIdle && !isRecordingInVoip;
                    } else {
                        boolean isRecordActive = isRecordActive(audioManager);
                        VaLog.info("ContinuousDialogUtil", "isRecordActive:" + isRecordActive);
                        return !isMusicActive && !isRecordActive && isPhoneIdle && !isRecordingInVoip;
                    }
                }).orElse(false);
    }

    public static boolean needContinuousDialog() {
        // The checks run in order and the first one that fails returns false; the half-screen
        // removal flag, read with a false default, comes first.
        if (MemoryCache.getCached("isNeedRemoveHalfScreen", Boolean.valueOf(false))) {
            VaLog.info("ContinuousDialogUtil", "isNeedRemoveHalfScreen not ContinuousDialog.");
            return false;
        }
        if (!VaSettingUtil.isContinueDialogEnabled()) {
            VaLog.info("ContinuousDialogUtil", "The switch state is off.");
            return false;
        }
        if (IaUtils.isDriveModeOn()) {
            VaLog.info("ContinuousDialogUtil", "is on drive mode.");
            return false;
        }
        // Network is required only when on-device processing is not supported, so a device that
        // supports it can continue offline.
        if (!PropertyUtil.isOnDeviceSupported()
                && !NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            VaLog.info("ContinuousDialogUtil", "network is not available.");
            return false;
        }
        // Reached only when every check passes, so a call that merely asks still resets the
        // recording trigger to 0 whenever the answer is true.
        NssInfoUtils.setRecordingTrigger(0);
        VaLog.debug("ContinuousDialogUtil", "need continuous dialog.", new Object[0]);
        return true;
    }


    public static void continueDialog(Intent intent) {
        VaLog.info("ContinuousDialogUtil", "continueDialog");
        // Set before either recognition path starts.
        MemoryCache.putCached("isContinueDialog", true);
        ReportUtils.reportEvent(65846, "click_assisitve", "5");
        // In full duplex no start sound is played, and the fullduplex_rejection extra (default
        // false) decides whether an ASR prompt payload is posted first.
        if (FullDuplexSupporter.getInstance().isInFullDuplex()) {
            boolean isReject = intent.getBooleanExtra("fullduplex_rejection", false);
            VaLog.debug("ContinuousDialogUtil", "isReject=" + isReject, new Object[0]);
            if (isReject) {
                // The prompt payload carries a single space as its content and is posted to the
                // voice UI unit.
                UiPayload asrPayload = new DisplayAsrPayload(true, "prompt");
                asrPayload.setContent(" ");
                VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, new VaMessage(
                        VaEvent.ASR_TEXT_DISPLAY, asrPayload));
            }
            Intent recognizeParaPara = BaseDialogContextUtil.getRecognizeContextPara(intent);
            // Both branches tag the recognition context with sourceType 2 before handing it to the
            // SDK.
            recognizeParaPara.putExtra("sourceType", "2");
            AppManager.SDK.startFullDuplexRecognize(recognizeParaPara);
        } else {
            // Half duplex plays the dialog start sound before starting normal recognition.
            SoundProxy.getInstance().playDialogStartSound();

            Intent recognizeParaPara = BaseDialogContextUtil.getRecognizeContextPara(intent);
            recognizeParaPara.putExtra("sourceType", "2");
            AppManager.SDK.startRecognize(recognizeParaPara);
        }
    }

    /**
     * Reports capture as busy only when source 1999 (isWakeUpRecording) is inactive,
     * concurrent_capture is not the string "true", and at least one of the five listed sources is
     * active. Example: with concurrent_capture=true it returns false even while MIC is recording.
     */
    public static boolean isRecordActive(AudioManager audioManager) {
        String supportDualchannel = audioManager.getParameters("concurrent_capture");
        boolean isWakeUpRecording = AudioManagerEx.isSourceActive(1999);
        VaLog.debug("ContinuousDialogUtil", "isRecordActive supportDualchannel :"
                + supportDualchannel + " isWakeUpRecording " + isWakeUpRecording, new Object[0]);
        return !isWakeUpRecording
                && !"true".equals(supportDualchannel)
                && (AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.MIC)
                || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_CALL)
                || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.CAMCORDER)
                || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_RECOGNITION)
                || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_COMMUNICATION));
    }

    /**
     * True only on low-RAM devices that are also Qualcomm or MediaTek platforms; within this class
     * it selects the longer music wait.
     */
    public static boolean isContinuousDialogSupported() {
        return PropertyUtil.isLowRamDevice()
                && (PropertyUtil.isQualcommPlatform() || PropertyUtil.isMediatekPlatform());
    }
}
