/*
 * Base message-bus unit that keeps its own listener list and a main-thread flag. The init, release
 * and response hooks only log, so subclasses override them as needed. Registration methods are
 * final, so every unit handles listeners the same way.
 */
package com.huawei.vassistant.base.messagebus;

import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnit;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * basic unit
 *
 */
public abstract class BaseVaUnit implements VaUnit {
    public static final String TAG = "BaseVaUnit";
    /**
     * Copy-on-write list, so dispatch can iterate it while listeners are registered or removed on
     * other threads.
     */
    public volatile List<VaEventListener> listeners = new CopyOnWriteArrayList<>();
    public boolean isRunInMainThread;

    @Override
    public void init() {
        VaLog.debug(TAG, "init");
    }

    @Override
    public void processResponse(VaMessage message) {
        VaLog.debug("VaEventListener", "onPostReply: {}", message);
    }

    @Override
    public void release() {
        VaLog.debug(TAG, "release");
    }

    @Override
    public List<VaEventListener> getEventListeners() {
        return listeners;
    }

    @Override
    public final void register(VaEventListener listener) {
        if (listener == null) {
            VaLog.error(TAG, "register listener is null");
            return;
        }
        VaLog.debug(TAG, "register listener {}", listener);
        // Registering a listener that is already present removes it and appends it again, so it is
        // held once and moves to the end of the notification order.
        if (this.listeners.contains(listener)) {
            VaLog.warn(TAG, listener + " is already exist, remove first");
            this.listeners.remove(listener);
        }
        this.listeners.add(listener);
    }

    @Override
    public final void unRegister(VaEventListener listener) {
        if (listener == null) {
            VaLog.error(TAG, "unRegister listener is null");
            return;
        }
        VaLog.debug(TAG, "remove listener {}", listener.getClass());
        this.listeners.remove(listener);
    }

    @Override
    public boolean isRunInMainThread() {
        return isRunInMainThread;
    }

    public void setRunInMainThread(boolean runInMainThread) {
        isRunInMainThread = runInMainThread;
    }
}
