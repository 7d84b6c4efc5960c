/*
 * Runs HTTPS pre-connection requests on a background thread. init starts a HandlerThread, builds a
 * handler on its looper, and tries to load a PrepareConnect implementation by reflection. If
 * loading fails, the pseudo implementation is kept. requestHttpsConnect posts the intent as
 * message 1, and the handler passes it to connectInterface on that thread. Requests made before
 * init, or after processSdkDestroy clears the handler, are dropped.
 */
package com.huawei.hiassistant.platform.framework.commander.networkcheck;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiassistant.platform.base.module.commander.networkcheck.PrepareConnectInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.PseudoPrepareConnect;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 预连接能力管理类
 *
 */
public class PrepareConnectManager {
    private static final String TAG = "PrepareConnectManager";

    /**
     * Starts as the pseudo implementation so the handler still has a target when the reflective
     * load fails.
     */
    public PrepareConnectInterface connectInterface = new PseudoPrepareConnect();

    public Handler handler;
    public HandlerThread handlerThread;

    /**
     * SDK去初始化
     */
    public void processSdkDestroy() {
        KitLog.debug(TAG, "processSdkDestroy");
        if (handlerThread != null) {
            // quitSafely lets messages that are already due be handled before the looper stops.
            handlerThread.quitSafely();
        }
        handler = null;
    }

    /**
     * 初始化函数
     */
    public void init() {
        KitLog.debug(TAG, "init PrepareConnectManager.");
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new PrepareConnectHandler(handlerThread.getLooper());
        try {
            // A missing or non-instantiable class is only logged. An object that is not a
            // PrepareConnectInterface is ignored the same way.
            Object obj = Class.forName("com.huawei.hiassistant.voice.assistantcommander.networkcheck.PrepareConnect").newInstance();
            if (obj instanceof PrepareConnectInterface) {
                connectInterface = (PrepareConnectInterface) obj;
            }
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            KitLog.error(TAG, "init exception " + e.getMessage());
        }
    }

    /**
     * https预连接
     */
    public void requestHttpsConnect(Intent intent) {
        KitLog.info(TAG, "prepareHttpsConnect");
        // The handler is null before init and after processSdkDestroy, and in both cases the
        // request is dropped without any log beyond the info line.
        if (handler != null) {
            handler.obtainMessage(1, intent).sendToTarget();
        }
    }

    class PrepareConnectHandler extends Handler {
        public PrepareConnectHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // A message object that is not an Intent is replaced by an empty Intent, so
                    // prepareHttpsConnect still runs.
                    Intent intent = BaseUtils.getTargetInstance(msg.obj, Intent.class).orElse(new Intent());
                    connectInterface.prepareHttpsConnect(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
