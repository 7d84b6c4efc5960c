/*
 * Holds an interrupt flag, off by default, and a wait time that defaults to 2000. Both can be
 * changed through the setters or the public fields.
 */
package com.huawei.hiassistant.platform.base.bean;

/**
 * The type Indication
 * 
 */
public class Indication {
    public boolean isInterrupt = false;

    public long interruptWaitTime = 2000L;

    public long getInterruptWaitTime() {
        return interruptWaitTime;
    }

    public boolean isInterrupt() {
        return isInterrupt;
    }

    public void setInterrupt(boolean interrupt) {
        isInterrupt = interrupt;
    }

    public void setInterruptWaitTime(long interruptWaitTime) {
        this.interruptWaitTime = interruptWaitTime;
    }
}
