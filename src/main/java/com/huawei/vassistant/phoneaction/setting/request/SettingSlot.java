/*
 * Holds the slot values of a settings request as strings. These are target, action, value and
 * percentage, plus fields for an error code, a repeat flag and mode, and start, end and default
 * end times.
 */
package com.huawei.vassistant.phoneaction.setting.request;

/**
 * 设置请求参数中的slots
 */
public class SettingSlot {
    public String target;
    public String action;
    public String value;
    public String percentValue;
    public String errorCode;
    /**
     * The repeat flag is kept as a string, not a boolean.
     */
    public String isRepeat;
    public String repeatMode;
    public String startTime;
    public String endTime;
    public String defaultEndTime;

    /**
     * Leaves every field null, for filling through the public fields or the setters.
     */
    public SettingSlot() {
    }

    /**
     * Sets only the four core values; the error, repeat and time fields stay null.
     */
    public SettingSlot(String target, String action, String value, String percentValue) {
        this.target = target;
        this.action = action;
        this.value = value;
        this.percentValue = percentValue;
    }

    public String getAction() {
        return action;
    }

    public String getDefaultEndTime() { return defaultEndTime;}

    public String getEndTime() {return endTime;}

    public String getErrorCode() {
        return errorCode;
    }

    public String getIsRepeat() {
        return isRepeat;
    }

    public String getPercentValue() {
        return percentValue;
    }

    public String getRepeatMode() {
        return repeatMode;
    }

    public String getStartTime() { return startTime;}

    public String getTarget() {
        return target;
    }

    public String getValue() {
        return value;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
