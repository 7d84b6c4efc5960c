/*
 * Bundles a CountDownLatch with an AtomicBoolean flag so both can be passed as one value. The
 * public fields hold the references given to the constructor.
 */
package com.huawei.hiassistant.platform.framework.msg;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 执行结束flag判断和latch持有者
 *
 */
public class LatchFlagHolder {
    public CountDownLatch latch;
    public AtomicBoolean flag;

    /**
     * 执行结束flag判断和latch持有者
     *
     * @param latch CountDownLatch
     * @param flag AtomicBoolean
     */
    public LatchFlagHolder(CountDownLatch latch, AtomicBoolean flag) {
        this.latch = latch;
        this.flag = flag;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public AtomicBoolean getFlag() {
        return flag;
    }
}
