/*
 * Pairs a delay length and a timer code with an optional payload of type T; the fields are public
 * and can change after construction.
 */
package com.huawei.hiassistant.platform.base.module;

public class TimerInfo<T> {
    public T object;

    public long delayTimeLength;

    public int timerCode;

    public TimerInfo(long delayTime, int timeCode) {
        // Delegates with a null payload, so getObject() returns null.
        this(delayTime, timeCode, null);
    }

    public long getDelayTimeLength() {
        return delayTimeLength;
    }

    public T getObject() {
        return object;
    }

    public int getTimerCode() {
        return timerCode;
    }

    /**
     * Leaves the payload out, for example TimerInfo[delayTimeLength=500, timerCode=3].
     */
    public String toString() {
        return "TimerInfo" + "[" + "delayTimeLength" + "=" + delayTimeLength + ", " + "timerCode" + "=" + timerCode + "]";
    }

    public TimerInfo(long delayTime, int timeCode, T obj) {
        delayTimeLength = delayTime;
        timerCode = timeCode;
        object = obj;
    }

}
