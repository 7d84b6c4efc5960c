/*
 * Boot task handle that runs, names and exposes a task, and accepts dependencies.
 */
package com.huawei.vassistant.base.vaboot;

public interface BootTaskAdapter extends Runnable{
    void depend(Runnable task);

    Runnable getBootTask();

    String taskName();
}
