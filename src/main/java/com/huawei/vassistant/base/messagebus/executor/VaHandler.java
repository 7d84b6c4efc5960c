package com.huawei.vassistant.base.messagebus.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handler that counts its own tasks. Each counter goes up when a task is posted and down after it
 * runs or is removed, and the pool uses the sum as its load. Each message holds its task as obj.
 */
public class VaHandler extends Handler {
    public AtomicInteger priorityCount = new AtomicInteger();
    public AtomicInteger delayedCount = new AtomicInteger();

    public VaHandler(Looper looper) {
        super(looper);
    }

    public static AtomicInteger getPriorityCounter(VaHandler handler) {
        return handler.priorityCount;
    }

    public static AtomicInteger getDelayedCounter(VaHandler handler) {
        return handler.delayedCount;
    }

    private class WrapRunnable implements Runnable {
        public Runnable task;

        public String threadName;

        // 1: priority task, 0: delayed task
        public int type;

        /**
         * The thread takes the caller's name and keeps it until the next task renames it.
         */
        @Override
        public void run() {
            Thread currentThread = Thread.currentThread();
            currentThread.setName(threadName);
            try {
                if (task != null) {
                    task.run();
                }
            } finally {
                if (type == 1) {
                    getPriorityCounter(VaHandler.this).getAndDecrement();
                }
                if (type == 0) {
                    getDelayedCounter(VaHandler.this).getAndDecrement();
                }
            }
        }

        private WrapRunnable(Runnable task, String threadName, int type) {
            this.task = task;
            this.threadName = threadName;
            this.type = type;
        }
    }

    public final int getTaskCount() {
        return priorityCount.get() + delayedCount.get();
    }

    /**
     * send Message to Queue with counter
     *
     * @param task task
     * @return boolean
     */
    public final boolean post(Runnable task, String threadName) {
        // A plain post counts as a delayed task with zero delay.
        return postDelayed(task, threadName, 0L);
    }

    /**
     * send Priority Message to Queue with counter
     *
     * @param priority priority
     * @return boolean
     */
    public final boolean postPriority(Runnable priority, String threadName) {
        // Queued in normal order with no delay; "priority" only decides which counter is used.
        // what = 1 matches WrapRunnable type 1.
        priorityCount.getAndIncrement();
        Message msg = Message.obtain(this, new WrapRunnable(priority, threadName, 1));
        msg.what = 1;
        msg.obj = priority;
        return sendMessage(msg);
    }

    /**
     * send delayed Message to Queue with counter
     *
     * @param task task
     * @return boolean
     */
    public final boolean postDelayed(Runnable task, String threadName, long delayed) {
        delayedCount.getAndIncrement();
        Message msg = Message.obtain(this, new WrapRunnable(task, threadName, 0));
        msg.what = 0;
        msg.obj = task;
        return sendMessageDelayed(msg, delayed);
    }

    /**
     * Idle means both counters are zero or below.
     */
    public final boolean isIdle() {
        return !hasPriorityTasks() && delayedCount.get() <= 0;
    }

    public final boolean hasPriorityTasks() {
        return priorityCount.get() > 0;
    }

    /**
     * quitSafely still runs messages already due; quit drops everything pending.
     */
    public void quitLooper(boolean isSafely) {
        if (isSafely) {
            getLooper().quitSafely();
        } else {
            getLooper().quit();
        }
    }
}
