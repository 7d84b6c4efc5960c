/*
 * Binds to the NLP service through an explicit intent and keeps the service interface as shared
 * volatile state. The ServiceConnection callbacks set and clear that state. analyzeAssistant turns
 * the service's asynchronous callback into a blocking call: it waits on a latch for at most three
 * seconds and falls back to an empty string. The call order is connectService, then
 * analyzeAssistant once the service has connected, then destroy. Calls made before the connection
 * arrives return "".
 */
package com.huawei.hiai.nlu.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.nlu.sdk.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 常驻 NLU 客户端：绑定 HiAI 的 INLPService，提供同步的语义分析接口
 */
public class PermanentNlu {
    private static final String TAG = "PermanentNlu";

    private static final String ACTION_NLP_SERVICE = "com.huawei.hiai.nlu.service.INLPService";

    private static final String ENGINE_PACKAGE = "com.huawei.hiai";

    /**
     * Maximum wait for onNluResult after the analyze call returns. After this, whatever the result
     * holds is returned, which is "" when nothing arrived.
     */
    private static final long ANALYZE_TIMEOUT_MS = 3000L;

    private final Context context;

    /**
     * Written by the ServiceConnection callbacks and read by any thread that calls
     * analyzeAssistant.
     */
    private volatile INLPService nlpService;

    /**
     * True only when bindService reported success. It guards against binding twice and decides
     * whether destroy unbinds.
     */
    private volatile boolean isBound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder makes asInterface return null. That case is logged, and the field
            // stays null.
            nlpService = INLPService.Stub.asInterface(service);
            if (nlpService == null) {
                LogUtil.e(TAG, "nlp service is null");
                return;
            }
            try {
                // Runs again on every reconnection. A RemoteException is only logged, and the
                // service stays stored.
                nlpService.initAssistant();
            } catch (RemoteException e) {
                LogUtil.e(TAG, "initAssistant RemoteException");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes analyzeAssistant return "" until the system reconnects.
            nlpService = null;
        }
    };

    private PermanentNlu(Context context) {
        this.context = context;
    }

    /**
     * 创建 NLU 客户端
     *
     * @param context 上下文
     * @return NLU 客户端
     */
    public static PermanentNlu createNLuService(Context context) {
        return new PermanentNlu(context);
    }

    /**
     * 绑定 HiAI NLU 服务
     */
    public void connectService() {
        // A second call while bound does nothing, so the connection is never registered twice.
        if (context == null || isBound) {
            return;
        }
        Intent intent = new Intent(ACTION_NLP_SERVICE);
        // Restricting the intent to one package makes it explicit.
        intent.setPackage(ENGINE_PACKAGE);
        try {
            // If bindService returns false, isBound stays false, so a later connectService
            // retries.
            isBound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtil.e(TAG, "bind nlp service SecurityException");
        }
    }

    /**
     * 同步语义分析：等待服务回调结果
     *
     * @param param 请求 json
     * @return 结果 json，服务未连接、出错或超时返回空字符串
     */
    public String analyzeAssistant(String param) {
        // Reads the field once so a disconnect during this call cannot cause a null dereference.
        INLPService service = nlpService;
        if (service == null) {
            LogUtil.e(TAG, "analyzeAssistant nlp service not connected");
            return "";
        }
        // Starts at "" so a timeout, RemoteException or interrupt all return the empty string.
        final AtomicReference<String> result = new AtomicReference<>("");
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            service.analyzeAssistant(param, new INLUCallback.Stub() {
                @Override
                public void onNluResult(String jsonData) {
                    // Runs on a binder thread. A null result is stored as "", and countDown then
                    // releases the waiting caller.
                    result.set(jsonData == null ? "" : jsonData);
                    latch.countDown();
                }
            });
            // If the wait times out, the method still returns result.get(). A callback arriving
            // later sets the reference, but nothing reads it again.
            if (!latch.await(ANALYZE_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                LogUtil.e(TAG, "analyzeAssistant timeout");
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "analyzeAssistant RemoteException");
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
        return result.get();
    }

    /**
     * 解绑服务
     */
    public void destroy() {
        if (isBound && context != null) {
            try {
                // IllegalArgumentException is raised when the connection is not registered. It is
                // logged so destroy never throws.
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "unbind nlp service IllegalArgumentException");
            }
        }
        // The state is reset even if unbinding failed, so connectService can bind again.
        isBound = false;
        nlpService = null;
    }
}
