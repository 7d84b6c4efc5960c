package com.huawei.vassistant.service.bean.clock;

/**
 * One time entry of an alarm payload, read from its JSON by Gson under the field names.
 */
public class TimeParam {
    public String time;
    public String repeat;
    public String duration;
    public String alarmName;

    public String getTime() {
        return time;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getDuration() {
        return duration;
    }

    public String getAlarmName() {
        return alarmName;
    }

    @Override
    public String toString() {
        return "TimeParam{time=" + time + ", repeat=" + repeat + ", duration=" + duration + "}";
    }
}
