/*
 * Holds one timer request as a value object. It stores the duration in milliseconds, clamped to be
 * non-negative, along with the text to display, the spoken reply and whether the timer should
 * start. The fields are public, so they can be read or set directly or through the accessors.
 */
package com.huawei.vassistant.phoneaction.clock;

/**
 * view entry
 */
public class TimerEntry {
    public static final String TAG = "TimerViewEntry";

    public static final int MILLI_SECONDS = 1000;

    /**
     * The constructor clamps negative values to 0, so the duration is never negative after
     * construction unless the field is assigned directly.
     */
    public int durationInMs = 0;

    public String displayText;

    public String ttsResponse;

    /**
     * Defaults to true, so a new entry asks to start unless setNeedStart(false) is called.
     */
    public boolean isNeedStart = true;

    public TimerEntry(int durationInMs) {
        this.durationInMs = Math.max(durationInMs, 0);
    }

    public String getDisplayText() {
        return this.displayText;
    }

    public int getDurationInSec() {
        // Integer division truncates, so 1500 ms reports 1 second and 999 ms reports 0.
        return this.durationInMs / MILLI_SECONDS;
    }

    public String getTtsResponse() {
        return this.ttsResponse;
    }

    public boolean isNeedStart() {
        return this.isNeedStart;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setNeedStart(boolean isNeedStart) {
        this.isNeedStart = isNeedStart;
    }

    public void setTtsResponse(String ttsResponse) {
        this.ttsResponse = ttsResponse;
    }
}
