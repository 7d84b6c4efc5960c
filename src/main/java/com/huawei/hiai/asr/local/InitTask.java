/*
 * Performs the part of init that must run on the engine thread before the init request is handled.
 * It creates the callback handler on init's looper and attaches the client listener, makes a new
 * adapter if destroy cleared it, points the adapter at the callback handler, then binds the
 * service.
 */
package com.huawei.hiai.asr.local;

import android.os.Looper;

import com.huawei.hiai.asr.AsrListener;

public class InitTask implements Runnable {
    public final AsrLocalEngine engine;

    public final Looper looper;

    public final AsrListener listener;

    public InitTask(AsrLocalEngine engine, Looper looper, AsrListener listener) {
        this.engine = engine;
        this.looper = looper;
        this.listener = listener;
    }

    @Override
    public void run() {
        AsrLocalEngine.setCallbackHandler(engine, new AsrLocalEngine.CallbackHandler(looper));
        AsrLocalEngine.CallbackHandler.setListener(AsrLocalEngine.getCallbackHandler(engine), listener);
        if (AsrLocalEngine.getListenerAdapter(engine) == null) {
            AsrLocalEngine.setListenerAdapter(engine, new ListenerAdapter());
        }
        synchronized (AsrLocalEngine.getHandlerLock()) {
            AsrLocalEngine.getListenerAdapter(engine).setHandler(AsrLocalEngine.getCallbackHandler(engine));
        }
        AsrLocalEngine.connectService(engine);
    }
}
