/*
 * Holds the interrupt timeout as one static value, starting at DEFAULT_INTERRUPT_TIME_OUT, plus a
 * fixed text-length limit of four.
 */
package com.huawei.hiassistant.platform.base.util;

/**
 * This class contains some interrupt related contents.
 *
 */

public class InterruptUtil {
    public static final String TAG = "InterruptUtil";

    /**
     * 默认打断超时时间
     */
    public static final long DEFAULT_INTERRUPT_TIME_OUT = 2000;
    public static long sInterruptTimeOut = DEFAULT_INTERRUPT_TIME_OUT;

    /**
     * 默认支持打断四个字
     */
    public static final int MAX_INTERRUPT_SUPPORT_TEXT_LENGTH = 4;


    public static long getInterruptTimeOut() {
        return sInterruptTimeOut;
    }

    /**
     * Stores any value without checks, including zero or negative, and it replaces the default for
     * every later reader.
     */
    public static void setInterruptTimeOut(long timeOut) {
        KitLog.info(TAG, "setInterruptTimeOut =" + timeOut);
        sInterruptTimeOut = timeOut;
    }
}
