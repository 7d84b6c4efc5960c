/*
 * String codes and key names used by the assistant's report events.
 * AssistantReportUtils.setStartTypeFromKey stores one of the START_TYPE_* codes and
 * setEndTypeFromKey stores one of the END_TYPE_* codes, and both are later read when the start and
 * end events are built. The ID_* strings serve as keys in the switch status map that
 * reportSwitchStatus sends. Some ID_LOCK_SCREEN_* keys are sent as separate events instead.
 */
package com.huawei.vassistant.phonebase.report.common;

public class AssistantReportConstant {
    // startType
    public static final String START_TYPE_BY_BLUETOOTH = "0";
    public static final String START_TYPE_BY_KEY = "1";
    public static final String START_TYPE_BY_CAR_KEY = "2";
    public static final String START_TYPE_BY_B2C = "3";
    /**
     * setStartTypeFromKey assigns this code to any launch type it does not list, so an
     * unrecognised launch type is still reported with a code.
     */
    public static final String START_TYPE_BY_DEFAULT = "4";
    public static final String START_TYPE_BY_NT = "5";
    public static final String START_TYPE_BY_BLUETOOTH_HEADSET = "6";

    // endType
    public static final String END_TYPE_NORMAL = "0";
    public static final String END_TYPE_ABNORMAL = "1";
    /**
     * setEndTypeFromKey assigns this code to any non-empty exit type that is not listed as normal
     * or abnormal.
     */
    public static final String END_TYPE_DEFAULT = "2";

    /**
     * getStartSubType returns this when the start type is not bluetooth, key or car key. It has
     * the same text as START_TYPE_BY_DEFAULT but is a sub type value.
     */
    public static final String DEVICE_TYPE_DEFAULT = "4";

    // switchStatus id
    public static final String ID_POWER_STATE = "powerState";
    public static final String ID_USER_PRIVACY = "userPrivacy";
    public static final String ID_RECOMMEND = "recommend";


    // helpSwitch id
    public static final String ID_DRIVING_MODE = "driveModeAuto";
    public static final String ID_AUTO_NUMBER = "autoSelectNumber";
    public static final String ID_CALL_VOICE_CONTROL = "callingVoiceControl";
    public static final String ID_CORDED_EARPHONE_WAKEUP = "earphoneWiredWakeup";
    public static final String ID_BLUETOOTH_WAKEUP = "bluetoothWakeup";
    public static final String ID_CONTINUOUS_DIALOGUE = "continuousDialogue";
    public static final String ID_PERSONALIZE_RESPONSE = "personalizeResponse";

    /**
     * When the DM SCREEN_LOCK_SWITCH feature is on, these five keys are reported one by one
     * through ReportUtils.reportEvent. Otherwise only the voice call key goes into the switch
     * status map.
     */
    public static final String ID_LOCK_SCREEN_VOICE_CALL = "lockScreenVoiceCall";
    public static final String ID_LOCK_SCREEN_VOICE_SKILLS = "lockScreenVoiceSkills";
    public static final String ID_LOCK_SCREEN_NAVIGATION = "lockScreenNavigation";
    public static final String ID_LOCK_SCREEN_SMART_HOME = "lockScreenSmartHome";
    public static final String ID_LOCK_SCREEN_ALARM_CLOCK = "lockScreenAlarmClock";


    // deviceState id
    public static final String ID_VOICE_STATE = "voiceState";
    public static final String ID_WAKEUP_SENSITIVITY = "wakeupSensitivity";
    public static final String ID_VOLUME = "volume";
    public static final String ID_TONE = "tone";
    public static final String ID_SPEECH_ACCENT = "speechAccent";
}
