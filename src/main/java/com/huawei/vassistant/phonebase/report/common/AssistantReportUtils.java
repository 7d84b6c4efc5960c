/*
 * Collects assistant settings and session data into string maps and sends them as numbered report
 * events through ReportUtils. Start and end reports depend on three static fields that setters
 * fill beforehand. Each report resets the fields it used, so every launch or exit must set them
 * again. reportSwitchStatus builds a single map, fills it through the three add* helpers and sends
 * it under SWITCH_STATUS_REPORT_ID. Boolean settings are turned into "1" or "0" before reporting.
 */
package com.huawei.vassistant.phonebase.report.common;

import static com.huawei.vassistant.phonebase.report.common.AssistantReportConstant.*;
import static com.huawei.vassistant.phonebase.report.common.SwitchStatusConstant.*;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.preference.PreferenceManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.ToneUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class AssistantReportUtils {
    /**
     * "-1" means no start type has been set yet. If reportStartEvent runs without a prior
     * setStartTypeFromKey, "-1" is sent and the sub type falls back to "4".
     */
    public static String startTypeCode = "-1";
    /**
     * Stays "-1" until setEndTypeFromKey runs, and reportEndType sets it back to "-1" after
     * sending.
     */
    public static String endTypeCode = "-1";
    /**
     * Holds the launch reference until reportStartEvent sends it and clears it back to "".
     */
    public static String source = "";
    private static final String AUTO_WAKEUP_FLAG = "oneshot_user_defined_trigger_word";

    /**
     * Each boolean switch becomes PRIVACY_ON or PRIVACY_OFF. Drive mode, enhanced drive mode,
     * bluetooth wakeup and continuous dialogue count as on when unset, while wired earphone
     * wakeup, advertising and alarm wakeup count as off.
     */
    public static void addVoiceSwitches(Map<String, String> deviceState) {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appShareKv;
        deviceState.put(ID_DRIVING_MODE,
            kv.getBoolean("drive_mode_bt_auto_enter_switch", true) ? PRIVACY_ON : PRIVACY_OFF);
        deviceState.put(
            "driveModeEnhanced", kv.getBoolean("quick_calling_vpr_mode_switch", true) ? PRIVACY_ON : PRIVACY_OFF);
        // These two are stored as strings and are copied exactly as stored, with "0" when missing.
        deviceState.put(ID_CALL_VOICE_CONTROL, kv.getString("incoming_call_voice_control_switch", "0"));
        deviceState.put(ID_AUTO_NUMBER, kv.getString("smart_call_switch", "0"));
        deviceState.put(ID_CORDED_EARPHONE_WAKEUP, kv.getBoolean("wire_control_wakeup_switch", false)
            ? PRIVACY_ON : PRIVACY_OFF);
        deviceState.put(ID_BLUETOOTH_WAKEUP, kv.getBoolean("key_bluetooth_wakeup_switch", true)
            ? PRIVACY_ON : PRIVACY_OFF);
        deviceState.put("advertising", kv.getBoolean("ad_recommend_switch", false) ? PRIVACY_ON : PRIVACY_OFF);
        deviceState.put(ID_AUTO_WAKEUP_IN_ALARM, kv.getBoolean("nowakeup_clock_switch", false)
            ? PRIVACY_ON : PRIVACY_OFF);
        deviceState.put(ID_CONTINUOUS_DIALOGUE, kv.getBoolean("continue_dialog_switch", true)
            ? PRIVACY_ON : PRIVACY_OFF);
    }

    /**
     * Adds only the personalize response entry to the map. The lock screen switches are sent as
     * their own events with reportEvent and never enter deviceState.
     */
    public static void addLockScreenSwitches(Map<String, String> deviceState) {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appSharePrefsKv;
        // Only the exact string "on" counts as on, so a missing value (default "") is reported as
        // off.
        deviceState.put(ID_PERSONALIZE_RESPONSE,
            "on".equals(kv.getString("key_response_switch", "")) ? PRIVACY_ON
            : PRIVACY_OFF);
        // Lock screen switches are reported as separate events when the feature is present
        if (IaUtils.checkFeatureEnabled("DM", "SCREEN_LOCK_SWITCH")) {
            // This path takes the voice call state from FeatureCustUtil. reportSwitchStatus uses
            // IaUtils only when the feature is off, so each run reports the voice call key through
            // just one path.
            ReportUtils.reportEvent(SWITCH_STATUS_REPORT_ID, ID_LOCK_SCREEN_VOICE_CALL,
                FeatureCustUtil.isLockScreenDialCallEnabled() ? PRIVACY_ON : PRIVACY_OFF);
            ReportUtils.reportEvent(SWITCH_STATUS_REPORT_ID, ID_LOCK_SCREEN_VOICE_SKILLS,
                kv.getBoolean("key_lock_screen_voice_skill_switch", true)
                ? PRIVACY_ON : PRIVACY_OFF);
            ReportUtils.reportEvent(SWITCH_STATUS_REPORT_ID, ID_LOCK_SCREEN_NAVIGATION,
                kv.getBoolean("key_lock_screen_navigation_switch", true)
                ? PRIVACY_ON : PRIVACY_OFF);
            ReportUtils.reportEvent(SWITCH_STATUS_REPORT_ID, ID_LOCK_SCREEN_SMART_HOME,
                kv.getBoolean("key_lock_screen_smart_home_switch", true)
                ? PRIVACY_ON : PRIVACY_OFF);
            ReportUtils.reportEvent(SWITCH_STATUS_REPORT_ID, ID_LOCK_SCREEN_ALARM_CLOCK,
                kv.getBoolean("key_lock_screen_alarm_clock_switch", true)
                    ? PRIVACY_ON : PRIVACY_OFF);
        }
    }

    /**
     * Sends scene session event 66138. It starts from any pending data for that id and sets type
     * "12" if none was given. It then adds scene, session and timestamp through reportEvent before
     * sending the map.
     */
    public static void reportSceneSession() {
        Map<String, Object> reportData = ReportUtils.getReportData(66138);
        // A null result is replaced by an empty map so that containsKey and put cannot throw.
        reportData = reportData == null ? new HashMap<>() : reportData;
        if (!reportData.containsKey("type")) {
            reportData.put("type", "12");
        }
        ReportUtils.reportEvent(66138, "scene", ASSISTANT_TYPE);
        ReportUtils.reportEvent(66138, "totalSession", ReportUtils.getMainActSession());
        ReportUtils.reportEvent(66138, "time", String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportByTypeWithData(66138, reportData);
    }

    /**
     * Collects every switch into one ArrayMap and sends it once. None of the keys added here or by
     * the three helpers repeat, so no entry overwrites another.
     */
    public static void reportSwitchStatus() {
        Map<String, String> switchState = new ArrayMap<>();
        // Calling equals on the literal keeps this from failing when the secure setting is absent.
        // Any value other than "power" is reported as off.
        switchState.put(ID_POWER_STATE, "power"
            .equals(AppManager.BaseStorage.secureKv.getString("invoke_hivoice_keypress_type"))
            ? PRIVACY_ON : PRIVACY_OFF);

        // Unlike the other switches, this is read from the app's default SharedPreferences and
        // counts as off when unset.
        boolean isEnableCallingMode = PreferenceManager.getDefaultSharedPreferences(AppConfig.getAppContext())
            .getBoolean("key_is_allow_calling_mode", false);
        switchState.put("captionPhoneControl", isEnableCallingMode ? PRIVACY_ON : PRIVACY_OFF);

        switchState.put(ID_USER_PRIVACY, PrivacyHelper.isCurrentRegionPrivacyAgreed() ? PRIVACY_ON : PRIVACY_OFF);
        switchState.put("experiencePlan", PrivacyHelper.isUserExperiencePlanOn() ? PRIVACY_ON : PRIVACY_OFF);
        switchState.put(ID_RECOMMEND, PrivacyBaseUtil.isUserCharacteristicsSwitchOn() ? PRIVACY_ON : PRIVACY_OFF);
        // Skipped when the feature is on, because addLockScreenSwitches then reports this key as
        // its own event.
        if (!IaUtils.checkFeatureEnabled("DM", "SCREEN_LOCK_SWITCH")) {
            switchState.put(ID_LOCK_SCREEN_VOICE_CALL, IaUtils.isLockScreenDialCallOn() ? PRIVACY_ON : PRIVACY_OFF);
        }
        switchState.put("meeTimePriority",
                IaUtils.isMeetimePriorityOn() ? PRIVACY_ON : PRIVACY_OFF);
        addVoiceSwitches(switchState);
        addLockScreenSwitches(switchState);
        addDeviceState(switchState);
        // Sent only after all three helpers have filled the map, so the report holds every entry
        // at once.
        ReportUtils.reportByTypeWithData(SWITCH_STATUS_REPORT_ID, switchState);
    }

    /**
     * Adds wakeup state, sensitivity, volume, tone, accent and TTS-in-call entries to the given
     * map.
     */
    public static void addDeviceState(Map<String, String> deviceState) {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.secureKv;
        int soundTriggerState = kv.getInt("hw_soundtrigger_enabled", 0);
        String wakeupFlage = AppManager.BaseStorage.appShareKv.getString(AUTO_WAKEUP_FLAG);
        // 0: wakeup off, 1: default wakeup word, 2: user defined wakeup word
        deviceState.put(ID_VOICE_STATE, soundTriggerState == 0
            ? "0" : TextUtils.isEmpty(wakeupFlage)
                ? "1" : "2");
        // Fallback taken from the system property, and 1 when that property is unset.
        int defaultSensitivity = SystemPropertiesEx.getInt("ro.config.default_sensitivity", 1);
        // Uses the stored sensitivity when it exists. A null context or a missing key falls back
        // to defaultSensitivity, so with neither set "1" is reported.
        deviceState.put(ID_WAKEUP_SENSITIVITY, String.valueOf(Optional.ofNullable(AppConfig.getAppContext())
                .map(context -> context.getSharedPreferences("oneshot", Context.MODE_PRIVATE))
                .map(sharedPreferences -> sharedPreferences.getInt("sensitivity_key", defaultSensitivity))
                .orElse(defaultSensitivity)));
        // The current volume of the TTS stream, sent as a decimal string.
        deviceState.put(ID_VOLUME, String.valueOf(VolumeUtil.getStreamVolume(BaseSoundConstant.STREAM_TTS)));
        // Any tone outside presetToneList is reported as "10".
        deviceState.put(ID_TONE, ToneUtils.presetToneList.contains(ToneUtils.getCurrentTone()) ?
            String.valueOf(ToneUtils.getCurrentTone()) : "10");
        // "mandarin" is reported when no accent is stored.
        deviceState.put(ID_SPEECH_ACCENT, AppManager.BaseStorage.appShareKv
            .getString("speechAccent", "mandarin"));
        deviceState.put("ttsInCall", AppManager.BaseStorage.appShareKv
            .getString("incoming_call_voice_broadcast_switch", "0"));
    }

    /**
     * Sends end event 66237 with the same code in endType and endSubType and a fixed state "3".
     * The code is then reset to "-1", so the next exit must call setEndTypeFromKey again.
     */
    public static void reportEndType() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("endType", endTypeCode);
        dataMap.put("endSubType", endTypeCode);
        dataMap.put("state", "3");
        ReportUtils.reportByTypeWithData(66237, dataMap);
        endTypeCode = "-1";
    }

    // Maps the launch type to the reported start type code
    public static void setStartTypeFromKey(String type) {
        // A null or empty type returns early and keeps the previous code, rather than setting the
        // default.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Example: "26" sets "6" (bluetooth headset), "12" sets "2" (car key), and an unlisted
        // value such as "99" sets "4".
        switch (type) {
            case "13":
            case "4":
            case "24":
            case "17":
            case "30":
            case "32":
                startTypeCode = START_TYPE_BY_KEY;
                break;
            case "1":
            case "29":
            case "28":
                startTypeCode = START_TYPE_BY_BLUETOOTH;
                break;
            case "26":
                startTypeCode = START_TYPE_BY_BLUETOOTH_HEADSET;
                break;
            case "11":
            case "12":
                startTypeCode = START_TYPE_BY_CAR_KEY;
                break;
            case "6":
                startTypeCode = START_TYPE_BY_B2C;
                break;
            case "14":
                startTypeCode = START_TYPE_BY_NT;
                break;
            default:
                startTypeCode = START_TYPE_BY_DEFAULT;
                break;
        }
    }

    /**
     * Derives the sub type from startTypeCode. Bluetooth "0" gives "1", key "1" gives "2" and car
     * key "2" gives "3". Every other code, including "-1", B2C, NT and headset, gives "4".
     */
    public static String getStartSubType() {
        String startSubType = DEVICE_TYPE_DEFAULT;
        switch (startTypeCode) {
            case START_TYPE_BY_BLUETOOTH:
                startSubType = "1";
                break;
            case START_TYPE_BY_KEY:
                startSubType = "2";
                break;
            case START_TYPE_BY_CAR_KEY:
                startSubType = "3";
                break;
            default:
                break;
        }
        return startSubType;
    }

    /**
     * Call after setStartTypeFromKey and setSource. It sends event 66236 and then clears both
     * values, so each is used for a single start report.
     */
    public static void reportStartEvent(String pkg, String lockState, String screenState, String conDevice,
        String blName) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("startType", startTypeCode);
        dataMap.put("startSubType", getStartSubType());
        dataMap.put("source", source);
        dataMap.put("pkg", pkg);
        dataMap.put("deviceType", IaUtils.getDeviceType());
        dataMap.put("lock_state", lockState);
        dataMap.put("screen_state", screenState);
        dataMap.put("con_device", conDevice);
        dataMap.put("blName", blName);
        ReportUtils.reportByTypeWithData(66236, dataMap);
        startTypeCode = "-1";
        source = "";
    }

    public static void setSource(String refId) {
        // Null or empty becomes "", so the start report never carries a null source.
        source = TextUtils.isEmpty(refId) ? "" : refId;
    }

    // Maps the exit type to the reported end type code
    public static void setEndTypeFromKey(String type) {
        // A null or empty type returns early and leaves endTypeCode as it was.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Example: "9" sets "0" (normal), "13" sets "1" (abnormal), and "5" sets "2" (default).
        switch (type) {
            case "1":
            case "11":
            case "13":
                endTypeCode = END_TYPE_ABNORMAL;
                break;
            case "2":
            case "9":
            case "10":
                endTypeCode = END_TYPE_NORMAL;
                break;
            default:
                endTypeCode = END_TYPE_DEFAULT;
                break;
        }
    }

    /**
     * Sends event 66240 with startType fixed at "1". The feature name is used both as the reported
     * name and to look up its fragment session.
     */
    public static void reportFeatureStart(String featureName) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("name", featureName);
        dataMap.put("startType", "1");
        dataMap.put("reportSession", ReportUtils.getFragmentSession(featureName));
        dataMap.put("totalSession", ReportUtils.getMainActSession());
        dataMap.put("time", String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportByTypeWithData(66240, dataMap);
    }

    /**
     * Sends event 66241, the end counterpart of reportFeatureStart, with the same session fields
     * but with the caller's endType.
     */
    public static void reportFeatureEnd(String fragmentName, String endType) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("name", fragmentName);
        dataMap.put("endType", endType);
        dataMap.put("reportSession", ReportUtils.getFragmentSession(fragmentName));
        dataMap.put("totalSession", ReportUtils.getMainActSession());
        dataMap.put("time", String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportByTypeWithData(66241, dataMap);
    }

    /**
     * Sends event 66189. The parameter names differ from the keys: operateBefore goes under
     * reportSession, operateAfter under operatePage and from under ref. endTime is taken at the
     * moment of the call.
     */
    public static void reportPageOperation(String operateType, String operateBefore, long startTime,
        String operateAfter, String from) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("name", operateType);
        dataMap.put("reportSession", operateBefore);
        dataMap.put("startTime", String.valueOf(startTime));
        dataMap.put("endTime", String.valueOf(System.currentTimeMillis()));
        dataMap.put("operatePage", operateAfter);
        dataMap.put("ref", from);
        ReportUtils.reportByTypeWithData(66189, dataMap);
    }
}
