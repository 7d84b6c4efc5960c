/*
 * Builds an alarm record from a JSON object and keeps it as mutable public fields with getters and
 * setters. The constructor copies each value with the opt readers, so missing keys become zero,
 * false or an empty string. It then derives the hour and minute from the HH:mm:ss time text, a
 * normalized display time through AlarmUtil.formatAlarmTime, and a repeat description from the
 * repeat fields and the app context. These derived fields are computed only at construction; each
 * later setter changes one field and refreshes nothing else.
 */
package com.huawei.vassistant.service.bean.clock;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.util.AlarmUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 闹钟对象
 *
 */
public class AlarmItem {
    public static final String TAG = "AlarmItem";
    public long alarmId;// 闹钟id
    public int alarmRepeatType;// 闹钟重复类型
    public int alarmRepeat;// 闹钟重复字段
    public int alarmState;// 闹钟状态；1-开启
    public int alarmSnoozeDuration;// 闹钟贪睡间隔时间
    public int alarmSnoozeTotal;// 闹钟最大贪睡次数
    public int alarmRingDuration;// 闹钟响起最大长度
    /**
     * Stays 0 when alarmTime is empty or fails to parse, so a bad time reads the same as midnight.
     */
    public int alarmHour;// 根据alarmTime，解析出闹钟的小时
    public int alarmMinutes;// 根据alarmTime，解析出闹钟的分钟


    public String alarmTitle = "";// 闹钟描述
    public String alarmTime = ""; // 闹钟时间，HH:mm:ss
    public String alarmShowTime = ""; // 重新规范化的时间
    public String dayOfWeekShow = ""; // 闹钟重复描述(一周内的第几天)
    public String alarmSound = "";
    public boolean alarmVibrate;// 是否开启闹钟震动


    /**
     * A null object leaves every field at its default of zeros, false and empty strings, and
     * neither alarmShowTime nor dayOfWeekShow is computed.
     */
    public AlarmItem(JSONObject alarmJsonObj) {
        if (alarmJsonObj != null) {
            alarmTitle = alarmJsonObj.optString("alarmTitle");
            alarmTime = alarmJsonObj.optString("alarmTime", "");
            // An empty time skips parsing and only logs an error, yet formatAlarmTime is still
            // called afterwards with the empty string.
            if (TextUtils.isEmpty(alarmTime)) {
                VaLog.e(TAG, "alarmTime is empty!");
            } else {
                parseAlarmTime(alarmTime);
            }
            // 重新规范化的时间
            alarmShowTime = AlarmUtil.formatAlarmTime(alarmTime);
            alarmId = alarmJsonObj.optLong("alarmId");
            alarmRepeatType = alarmJsonObj.optInt("alarmRepeatType");
            alarmRepeat = alarmJsonObj.optInt("alarmRepeat");
            alarmState = alarmJsonObj.optInt("alarmState");
            // Runs after alarmRepeat and alarmRepeatType are read because the repeat text is built
            // from both; moving it earlier would pass zeros.
            Context context = AppConfig.getAppContext();
            dayOfWeekShow = AlarmUtil.getDaysOfWeekText(context, alarmRepeat,
                alarmRepeatType);
            alarmVibrate = alarmJsonObj.optBoolean("alarmVibrate");
            alarmSnoozeDuration = alarmJsonObj.optInt("alarmSnoozeDuration");
            alarmSnoozeTotal = alarmJsonObj.optInt("alarmSnoozeTotal");
            alarmRingDuration = alarmJsonObj.optInt("alarmRingDuration");
            alarmSound = alarmJsonObj.optString("alarmSound");
        }
    }

    /**
     * Parses with pattern HH:mm:ss and reads the hour of day and minute back from a Calendar; both
     * use the default time zone, so "07:30:00" gives hour 7 and minute 30, and the seconds are
     * dropped. On a ParseException only an error is logged, and alarmHour and alarmMinutes keep
     * their earlier values.
     */
    private void parseAlarmTime(String alarmTime) {
        try {
            // SimpleDateFormat is lenient by default, so "25:10:00" rolls over into the next day
            // and yields hour 1, minute 10.
            Date date = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).parse(alarmTime);
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(date);
            alarmHour = calendar.get(Calendar.HOUR_OF_DAY);
            alarmMinutes = calendar.get(Calendar.MINUTE);

            VaLog.info(TAG, "time: " + alarmTime + ", hour: " + alarmHour + ", minutes: "
                + alarmMinutes);
        } catch (ParseException e) {
            VaLog.error(TAG, "parseAlarmTime error");
        }
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public long getAlarmId() {
        return alarmId;
    }

    public int getAlarmMinutes() {
        return alarmMinutes;
    }

    public int getAlarmRepeat() {
        return alarmRepeat;
    }

    public int getAlarmRepeatType() {
        return alarmRepeatType;
    }

    public int getAlarmRingDuration() {
        return alarmRingDuration;
    }

    public String getAlarmShowTime() {
        return alarmShowTime;
    }

    public int getAlarmSnoozeDuration() {
        return alarmSnoozeDuration;
    }

    public int getAlarmSnoozeTotal() {
        return alarmSnoozeTotal;
    }

    public String getAlarmSound() {
        return alarmSound;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getAlarmTitle() {
        return alarmTitle;
    }

    /**
     * 返回一周的几天
     */
    public String getDayOfWeekShow() {
        return dayOfWeekShow;
    }

    public boolean isAlarmVibrate() {
        return alarmVibrate;
    }

    /**
     * Only the exact value 1 counts as enabled; 0, 2 or any other state returns false.
     */
    public boolean isEnabled() {
        return (alarmState == 1);
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmMinutes(int alarmMinutes) {
        this.alarmMinutes = alarmMinutes;
    }

    /**
     * Changing the repeat fields does not rebuild dayOfWeekShow, which still reflects the values
     * read in the constructor.
     */
    public void setAlarmRepeat(int alarmRepeat) {
        this.alarmRepeat = alarmRepeat;
    }

    public void setAlarmRepeatType(int alarmRepeatType) {
        this.alarmRepeatType = alarmRepeatType;
    }

    public void setAlarmRingDuration(int alarmRingDuration) {
        this.alarmRingDuration = alarmRingDuration;
    }

    public void setAlarmShowTime(String alarmShowTime) {
        this.alarmShowTime = alarmShowTime;
    }

    public void setAlarmSnoozeDuration(int alarmSnoozeDuration) {
        this.alarmSnoozeDuration = alarmSnoozeDuration;
    }

    public void setAlarmSnoozeTotal(int alarmSnoozeTotal) {
        this.alarmSnoozeTotal = alarmSnoozeTotal;
    }

    public void setAlarmSound(String alarmSound) {
        this.alarmSound = alarmSound;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    /**
     * Sets only the raw text; alarmHour, alarmMinutes and alarmShowTime are not reparsed and must
     * be set separately if they should match.
     */
    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmTitle(String alarmTitle) {
        this.alarmTitle = alarmTitle;
    }

    public void setAlarmVibrate(boolean alarmVibrate) {
        this.alarmVibrate = alarmVibrate;
    }

    public void setDayOfWeekShow(String dayOfWeekShow) {
        this.dayOfWeekShow = dayOfWeekShow;
    }

    @Override
    public String toString() {
        // alarmHour and alarmMinutes are left out of this text; they are derived from alarmTime,
        // which is included.
        return "AlarmItem{" + "alarmId=" + alarmId + ", alarmRepeatType=" + alarmRepeatType
            + ", alarmRepeat=" + alarmRepeat + ", alarmState=" + alarmState
            + ", alarmSnoozeDuration=" + alarmSnoozeDuration + ", alarmSnoozeTotal="
            + alarmSnoozeTotal + ", alarmRingDuration=" + alarmRingDuration + ", alarmTitle='"
            + alarmTitle + '\'' + ", alarmTime='" + alarmTime + '\'' + ", alarmShowTime='"
            + alarmShowTime + '\'' + ", dayOfWeekShow='" + dayOfWeekShow + '\'' + ", alarmSound='"
            + alarmSound + '\'' + ", alarmVibrate=" + alarmVibrate + '}';
    }
}
