/*
 * Carries a service disconnect onto the engine thread, where running it releases the owning
 * engine's binding state and tells the client.
 */
package com.huawei.hiai.asr.local;

import android.content.ComponentName;

/**
 * 内部辅助类
 * 实现Runnable的工作task
 */
public class ServiceDisconnectedTask implements Runnable {
    public final AsrLocalEngine.EngineServiceConnection connection;

    public final ComponentName componentName;

    public ServiceDisconnectedTask(AsrLocalEngine.EngineServiceConnection connection, ComponentName componentName) {
        this.connection = connection;
        this.componentName = componentName;
    }

    @Override
    public void run() {
        AsrLocalEngine.handleServiceDisconnected(connection.outer, componentName);
    }
}
