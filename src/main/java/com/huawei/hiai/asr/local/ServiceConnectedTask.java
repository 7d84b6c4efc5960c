/*
 * Carries a binding result onto the engine thread; when it runs, it sets the service on the
 * connection's owning engine and flushes that engine's parked requests.
 */
package com.huawei.hiai.asr.local;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * 内部辅助类
 * 实现Runnable的工作task
 */
public class ServiceConnectedTask implements Runnable {
    public final AsrLocalEngine.EngineServiceConnection connection;

    public final ComponentName componentName;

    public final IBinder binder;

    public ServiceConnectedTask(AsrLocalEngine.EngineServiceConnection connection, ComponentName componentName, IBinder binder) {
        this.connection = connection;
        this.componentName = componentName;
        this.binder = binder;
    }

    @Override
    public void run() {
        AsrLocalEngine.handleServiceConnected(connection.outer, componentName, binder);
    }
}
