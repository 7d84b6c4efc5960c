/*
 * Wraps a Runnable with a display name, a delay, one optional dependency and a scheduled flag that
 * BootTaskManager reads and sets. Running it times the task and logs the cost, and depend() hands
 * the dependency to the manager singleton.
 */
package com.huawei.vassistant.base.vaboot;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

public class BootTaskWrapper implements BootTaskAdapter{
    private static final String TAG = "BootTaskWrapper";

    /**
     * Defaults to this object's hashCode as text; addDependency may overwrite it with the
     * dependency's value.
     */
    public String fallbackName = String.valueOf(hashCode());

    public String displayName;

    public Runnable task;

    public BootTaskWrapper dependency;

    public volatile boolean scheduled;

    public long delay;

    public void setFallbackName(String name){
        fallbackName = name;
    }

    public BootTaskWrapper(@NonNull Runnable task) {
        this(task, "", 0L);
    }

    public BootTaskWrapper(@NonNull Runnable task, String name, long delay) {
        this.task = task;
        displayName = name;
        this.delay = delay;
    }

    @Override
    public void depend(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        BootTaskManager.getInstance().addDependency(this, runnable);
    }

    @Override
    public Runnable getBootTask() {
        return task;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        task.run();
        long stop = System.currentTimeMillis();
        VaLog.info(TAG, "BootTask cost:" + (stop - start) + " ms, taskname:" + displayName + " threadName: " + Thread.currentThread().getName());
    }

    @Override
    public String taskName() {
        // A null or empty displayName falls back to fallbackName, as with wrappers made by
        // addDependency.
        return TextUtils.isEmpty(displayName) ? fallbackName : displayName;
    }

}
