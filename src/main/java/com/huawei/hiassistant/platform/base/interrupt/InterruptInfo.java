/*
 * Mutable holder pairing the TTS being interrupted with an interrupt status and a speech end time;
 * its fields are public, so they can be changed directly as well as through the setters.
 */
package com.huawei.hiassistant.platform.base.interrupt;

/**
 * 打断信息
 *
 */
public class InterruptInfo {
    public static final int INTERRUPT_STATUS_STARTING = 0;
    public static final int INTERRUPT_STATUS_RUNNING = 1;
    public static final int INTERRUPT_STATUS_COMPLETE = 2;
    /**
     * Starts at 0, which equals INTERRUPT_STATUS_STARTING; the setter does not check values
     * against the three status constants.
     */
    public int interruptStatus = 0;
    public InterruptTtsInfo interruptTtsInfo;
    public long speechEndTime = 0;

    public InterruptInfo(InterruptTtsInfo info) {
        interruptTtsInfo = info;
    }

    public int getInterruptStatus() {
        return interruptStatus;
    }

    public InterruptTtsInfo getInterruptTtsInfo() {
        return interruptTtsInfo;
    }

    public long getSpeechEndTime() {
        return speechEndTime;
    }

    public void setInterruptStatus(int status) {
        this.interruptStatus = status;
    }

    public void setInterruptTtsInfo(InterruptTtsInfo info) {
        this.interruptTtsInfo = info;
    }

    public void setSpeechEndTime(long speechEndTime) {
        this.speechEndTime = speechEndTime;
    }

}
