/*
 * Makes daemon threads whose names carry a KPMS prefix, the pool name and a running count.
 */
package com.huawei.agconnect.apms.network;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named after their pool.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The count starts at 1 for each factory, so pool "ActiveRequests" yields
        // "KPMS-ActiveRequests-1", then "-2".
        Thread thread = new Thread(runnable, "KPMS-" + name + "-" + count.incrementAndGet());
        // Daemon threads do not keep the process alive on their own.
        thread.setDaemon(true);
        return thread;
    }
}
