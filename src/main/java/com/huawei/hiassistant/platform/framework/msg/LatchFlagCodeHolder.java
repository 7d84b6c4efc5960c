/*
 * Bundles a CountDownLatch, an AtomicBoolean flag and an int code into one object so they can be
 * passed together. The fields are public and mutable, and the getters return the stored references
 * and value.
 */
package com.huawei.hiassistant.platform.framework.msg;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 执行结束flag判断和latch和返回码持有者
 *
 */
public class LatchFlagCodeHolder {
    public CountDownLatch latch;
    public AtomicBoolean flag;
    public int code;

    /**
     * 执行结束flag判断和latch和返回码持有者
     *
     * @param latch CountDownLatch
     * @param flag AtomicBoolean
     * @param code int
     */
    public LatchFlagCodeHolder(CountDownLatch latch, AtomicBoolean flag, int code) {
        this.latch = latch;
        this.flag = flag;
        this.code = code;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public AtomicBoolean getFlag() {
        return flag;
    }

    public int getCode() {
        return code;
    }
}
