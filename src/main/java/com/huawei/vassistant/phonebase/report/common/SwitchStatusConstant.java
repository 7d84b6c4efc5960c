/*
 * Values shared by the switch status report: its event id, the "1"/"0" on/off codes, the alarm
 * wakeup key, and the scene code that reportSceneSession sends.
 */
package com.huawei.vassistant.phonebase.report.common;

public class SwitchStatusConstant {
    // switchStatus report
    public static final int SWITCH_STATUS_REPORT_ID = 66143;

    // switch status
    public static final String PRIVACY_ON = "1";
    public static final String PRIVACY_OFF = "0";

    public static final String ID_AUTO_WAKEUP_IN_ALARM = "autoWakeupInAlarm";

    public static final String ASSISTANT_TYPE = "5";

}
