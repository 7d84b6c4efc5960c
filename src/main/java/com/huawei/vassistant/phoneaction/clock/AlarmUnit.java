/*
 * Static helpers that act on a ringing alarm through a ClockService looked up once from
 * VoiceRouter when the class loads. disableAlarmOnNoInput, muteAlarm and
 * disableAlarmRingByCondition each check isMuteConditionSupported first. Each then calls
 * initClockService before asking whether an alarm rings, and destroyClockService pairs with that
 * init. Spoken replies go through playTtsAndNotify, which shows a robot message card and speaks
 * the text through the SDK.
 */
package com.huawei.vassistant.phoneaction.clock;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.service.api.ClockService;

import java.util.List;

/**
 * 闹钟响铃播报操作部件工具类
 *
 */
public class AlarmUnit {
    private static final String TAG = "AlarmUnit";

    /**
     * One-millisecond first segment of the vibration waveform used in muteAlarm.
     */
    private static final int PAUSE_LONG_TIME = 1;

    /**
     * Zero in several roles: the not-found marker for the state-query header, the target alarm
     * volume, the volume flags, a waveform segment and the waveform repeat index.
     */
    private static final int NO_ALARM_RING_HEADER = 0;

    private static final int NO_ALARM_RING_CONTROL_HEADER = 0;

    private static final int ALARM_RING_CONTROL_HEADER_FOUND = 1;

    private static final int ALARM_RING_STATE_QUERY_HEADER_FOUND = 1;

    /**
     * Public and static, so every caller shares this one instance and may replace it.
     */
    public static ClockService clockService = VoiceRouter.getService(ClockService.class);

    /**
     * 停止播报并闹钟将停止响铃
     */
    public static void disableAlarmOnNoInput() {
        VaLog.logInfo(TAG, "disableAlarmOnNoInput");
        // Returns before touching the clock service; since isMuteConditionSupported returns false,
        // every call ends here.
        if (!isMuteConditionSupported()) {
            VaLog.logWarn(TAG, "not meet mute condition!");
            return;
        }
        initClockService();
        if (clockService.isAlarmRinging()) {
            clockService.disableAlarmRing();
            // The reply string comes from the locale context and is both shown as a card and
            // spoken.
            playTtsAndNotify(VassistantConfig.getLocaleContext().getString
                                    (R.string.alarm_ring_disable_ok_noinput));
            // 闹钟响铃时不自动续听
            MemoryCache.putCached("cancelContiuousDialog", true);
        } else {
            VaLog.logInfo(TAG, "not ringing alarm, no need disable alarm on noInput!");
        }
    }

    public static void playTtsAndNotify(String ttsResponse) {
        IaUtils.showRobotMessageCard(ttsResponse);
        sendSdkMessage(ttsResponse);
    }

    /**
     * Always returns false, so the three alarm actions in this class return right after logging a
     * warning.
     */
    public static boolean isMuteConditionSupported() {
        // 目前不支持
        boolean isAlarmRingEnabled = false;
        VaLog.logInfo(TAG, "not support ALARM_RING_CONTROL!");
        return isAlarmRingEnabled;
    }

    public static void sendSdkMessage(String resultText) {
        Intent intent = new Intent();
        intent.putExtra("clientId", "NORTH_INTERFACE");
        AppManager.SDK.speakText(resultText, intent);
    }

    /**
     * 闹钟响铃时，音量置为0
     */
    public static void muteAlarm() {
        VaLog.logInfo(TAG, "muteAlarm");
        if (!isMuteConditionSupported()) {
            VaLog.logWarn(TAG, "not meet mute condition!");
            return;
        }
        initClockService();
        if (clockService.isAlarmRinging()) {
            Context context = AppConfig.getAppContext();
            Object audioService = context.getSystemService(Context.AUDIO_SERVICE);
            if (audioService instanceof AudioManager) {
                AudioManager audioManager = (AudioManager) audioService;
                // get the AudioManager's volume.
                final int currentVol = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                // Volume is set to zero only when it is not already zero; the flags argument of 0
                // sets no AudioManager flags.
                if (currentVol != NO_ALARM_RING_HEADER) {
                    VaLog.logInfo(TAG, "muteAlarm:currentVol is " + currentVol);
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                            NO_ALARM_RING_HEADER, NO_ALARM_RING_HEADER);
                }
            }
            Object vibratorService = context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibratorService instanceof Vibrator) {
                Vibrator vibrator = (Vibrator) vibratorService;
                // Starts a waveform of a 1 ms off segment and a 0 ms on segment that repeats from
                // index 0; cancel() on the next line then turns the vibrator off.
                vibrator.vibrate(
                        VibrationEffect.createWaveform(new long[]{PAUSE_LONG_TIME,
                                NO_ALARM_RING_HEADER},NO_ALARM_RING_HEADER));
                vibrator.cancel();
                VaLog.logInfo(TAG, "muteAlarm:vibrator is cancel");
            }
        } else {
            VaLog.logInfo(TAG, "not ringing alarm, no need mute!");
        }
    }

    /**
     * 若指令中不含闹钟响铃控制或响铃状态查询，闹钟将停止响铃
     */
    public static void disableAlarmRingByCondition(List<HeaderPayload> headers) {
        VaLog.logInfo(TAG, "disableAlarmRingByCondition");
        // Null or empty header lists return before the support check.
        if (headers == null || headers.isEmpty()) {
            VaLog.logWarn(TAG, "list is empty!");
            return;
        }
        if (!isMuteConditionSupported()) {
            VaLog.logWarn(TAG, "not meet mute condition!");
            return;
        }
        initClockService();
        int alarmRingControl = NO_ALARM_RING_CONTROL_HEADER;
        int alarmRingStateQuery = NO_ALARM_RING_HEADER;
        for (HeaderPayload headerPayload : headers) {
            // A header entry without a header stops the whole scan, so the alarm is left ringing.
            if (headerPayload.getHeader() == null) {
                return;
            }
            if ("AlarmRingStateQuery".equals(headerPayload.getHeader().getName())) {
                alarmRingStateQuery = ALARM_RING_STATE_QUERY_HEADER_FOUND;
            } else if ("AlarmRingControl".equals(headerPayload.getHeader().getName())) {
                alarmRingControl = ALARM_RING_CONTROL_HEADER_FOUND;
            }
        }
        // A state query takes priority: if one is present, the alarm is never disabled, whatever
        // else the list holds.
        if (alarmRingStateQuery != NO_ALARM_RING_HEADER) {
            VaLog.logInfo(TAG, "alarmRingStateQueryFounded");
            return;
        }
        // Disables the alarm only when no AlarmRingControl header was seen and an alarm is
        // ringing. Example: a list with only a weather query stops a ringing alarm, while a list
        // that includes AlarmRingControl leaves it ringing.
        if (alarmRingControl == NO_ALARM_RING_CONTROL_HEADER && clockService.isAlarmRinging()) {
            VaLog.logInfo(TAG, "disableAlarmRing by condition");
            clockService.disableAlarmRing();
        }
    }

    /**
     * destroy.
     */
    public static void destroyClockService() {
        VaLog.logInfo(TAG, "destroyClockService");
        // Calls destroy without a prior check; initClockService is the matching setup that each
        // action runs.
        clockService.destroy();
    }

    /**
     * init.
     */
    public static void initClockService() {
        VaLog.logInfo(TAG, "initClockService");
        clockService.init();
    }

}
