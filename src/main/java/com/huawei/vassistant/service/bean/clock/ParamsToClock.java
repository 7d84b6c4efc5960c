package com.huawei.vassistant.service.bean.clock;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.service.util.AlarmUtil;
import com.huawei.vassistant.service.util.PackageNameConst;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A request to the desk clock's voice service: a command ("alarm.add", "alarm.query",
 * "timer.create" ...) and its parameters, sent as extras of an intent (buildRequestIntent). The
 * answer comes back as a ResultFromClock.
 */
public class ParamsToClock {
    public static final String ACTION_VOICE_ASSIST = "com.huawei.deskclock.VOICEASSIST";

    public static final String KEY_TYPE = "type";

    public static final String KEY_COMMAND = "command";

    public static final String KEY_ALARM_LIST = "alarmList";

    public static final String KEY_ALARM_TYPE = "alarmType";

    public static final String KEY_RANGE_TYPE = "rangeType";

    public static final String KEY_TIME_REPEAT_TYPE = "timeRepeatType";

    public static final String KEY_TIME_REPEAT = "timeRepeat";

    public static final String KEY_ALARM_TIME = "alarmTime";

    public static final String KEY_ALARM_TITLE = "alarmTitle";

    public static final String KEY_TIMER = "timer";

    /**
     * What the request is about.
     */
    public enum Type {
        ALARM,
        TIMER
    }

    private final Type type;

    private String command = "";

    private long[] alarmList;

    /**
     * Mask of the kinds of alarm concerned: 1 single, 2 repeating, 4 workday; 0 for any.
     */
    private int alarmType;

    /**
     * 1 enabled alarms only, 2 disabled ones only, any other value both.
     */
    private int rangeType;

    /**
     * Repeat type of the alarm: 0 once, 1 every day, 2 Monday to Friday, 3 chosen days, 4 working
     * days.
     */
    private int timeRepeatType;

    /**
     * Days of a type 3 alarm, bit 0 for Monday to bit 6 for Sunday.
     */
    private int timeRepeat;

    /**
     * HH:mm:ss, empty when no time was given.
     */
    private String alarmTime = "";

    private String alarmTitle = "";

    /**
     * Timer duration in milliseconds.
     */
    private int timer;

    public ParamsToClock() {
        this(Type.ALARM);
    }

    public ParamsToClock(Type type) {
        this.type = type;
    }

    /**
     * Takes the time, repeat and name of the payload's first time entry. For example, time
     * "T07:30:00" with repeat "W1-W5" gives alarmTime 07:30:00, repeat type 2.
     */
    public ParamsToClock(AlarmPayload alarmPayload) {
        this(Type.ALARM);
        if (alarmPayload == null || alarmPayload.getTimeParams() == null || alarmPayload.getTimeParams().isEmpty()
            || alarmPayload.getTimeParams().get(0) == null) {
            return;
        }
        TimeParam timeParam = alarmPayload.getTimeParams().get(0);
        alarmTime = toAlarmTime(timeParam.getTime());
        alarmTitle = TextUtils.isEmpty(timeParam.getAlarmName()) ? "" : timeParam.getAlarmName();
        timeRepeat = AlarmUtil.parseRepeatBits(timeParam.getRepeat());
        timeRepeatType = toRepeatType(timeRepeat);
    }

    public ParamsToClock(TimerCallParams timerCallParams) {
        this(Type.TIMER);
        if (timerCallParams != null) {
            timer = timerCallParams.getTimer();
        }
    }

    private static String toAlarmTime(String time) {
        if (TextUtils.isEmpty(time) || time.indexOf('T') < 0) {
            return "";
        }
        String clockTime = time.substring(time.indexOf('T') + 1);
        try {
            Date date = new SimpleDateFormat("H:mm", Locale.ROOT).parse(clockTime);
            Calendar calendar = Calendar.getInstance(Locale.ROOT);
            calendar.setTime(date);
            return String.format(Locale.ROOT, "%02d:%02d:00", calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
        } catch (ParseException e) {
            return "";
        }
    }

    private static int toRepeatType(int repeatBits) {
        if (repeatBits == 0) {
            return 0;
        }
        if (repeatBits == 0x7F) {
            return 1;
        }
        if (repeatBits == 0x1F) {
            return 2;
        }
        return 3;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setAlarmList(List<Long> alarmIds) {
        alarmList = new long[alarmIds.size()];
        for (int i = 0; i < alarmList.length; i++) {
            alarmList[i] = alarmIds.get(i);
        }
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public int getTimeRepeatType() {
        return timeRepeatType;
    }

    public void setTimeRepeatType(int timeRepeatType) {
        this.timeRepeatType = timeRepeatType;
    }

    public int getTimeRepeat() {
        return timeRepeat;
    }

    /**
     * Whether the alarm is one this request names: by id when ids were given, and at the given
     * time when one was given.
     */
    public boolean isAlarmMatched(AlarmItem alarmItem) {
        if (alarmItem == null) {
            return false;
        }
        if (alarmList != null) {
            boolean isListed = false;
            for (long id : alarmList) {
                isListed |= id == alarmItem.getAlarmId();
            }
            if (!isListed) {
                return false;
            }
        }
        return TextUtils.isEmpty(alarmTime) || alarmTime.startsWith(String.format(Locale.ROOT, "%02d:%02d",
            alarmItem.getAlarmHour(), alarmItem.getAlarmMinutes()));
    }

    /**
     * The intent sent to the desk clock's voice service.
     */
    public Intent buildRequestIntent() {
        Intent intent = new Intent(ACTION_VOICE_ASSIST);
        intent.setPackage(PackageNameConst.deskclockPackage);
        intent.putExtra(KEY_TYPE, type == Type.TIMER ? "timer" : "alarm");
        intent.putExtra(KEY_COMMAND, command);
        if (type == Type.TIMER) {
            intent.putExtra(KEY_TIMER, timer);
            return intent;
        }
        if (alarmList != null) {
            intent.putExtra(KEY_ALARM_LIST, alarmList);
        }
        intent.putExtra(KEY_ALARM_TYPE, alarmType);
        intent.putExtra(KEY_RANGE_TYPE, rangeType);
        intent.putExtra(KEY_TIME_REPEAT_TYPE, timeRepeatType);
        intent.putExtra(KEY_TIME_REPEAT, timeRepeat);
        intent.putExtra(KEY_ALARM_TIME, alarmTime);
        intent.putExtra(KEY_ALARM_TITLE, alarmTitle);
        return intent;
    }
}
