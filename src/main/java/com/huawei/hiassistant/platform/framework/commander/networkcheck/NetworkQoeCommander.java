/*
 * Subscribes to system network-QoE reports through SystemProxyFactory's proxy. Reports are
 * delivered to a handler on this class's own HandlerThread, which stores a deep copy of each one
 * in the shared NetworkCheckResultManager. register and unregister pair up through the volatile
 * registered flag, and both need the same permission before acting.
 */
package com.huawei.hiassistant.platform.framework.commander.networkcheck;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkQoeInfoBean;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PermissionUtils;

public class NetworkQoeCommander {
    /**
     * Makes repeat register calls no-ops, and lets unregister return early when nothing is
     * registered.
     */
    public volatile boolean registered;

    public String packageName;

    public HandlerThread handlerThread;

    public Handler handler;

    public Context appContext;

    public NetworkCheckResultManager resultManager;

    public NetworkQoeCommander() {
        registered = false;
        resultManager = NetworkCheckResultManager.getInstance();
        appContext = IAssistantConfig.getInstance().getAppContext();
    }

    /**
     * 注册网络质量信息
     */
    public void register() {
        KitLog.debug("NetworkQoeCommander", "registerNetworkQoe");
        if (registered) {
            return;
        }
        // The permission is checked first, and checkPermission also returns false for a null
        // context.
        if (!checkPermission()) {
            KitLog.warn("NetworkQoeCommander", "registerNetworkQoe failed, check permission failed");
            return;
        }
        if (appContext == null) {
            return;
        }
        // A new thread and handler are built on each successful register, after all checks, so a
        // refused call creates no thread.
        handlerThread = new HandlerThread("NetworkQoeCommander");
        handlerThread.start();
        handler = new NetworkQoeHandler(handlerThread.getLooper());
        // The package name is kept so unregister passes the same value the registration used.
        packageName = appContext.getPackageName();
        // 向系统注册网络质量消息监听
        SystemProxyFactory.getProxy().registerNetworkQoe(packageName, "all", handler);
        registered = true;
    }

    /**
     * 取消网络质量信息
     */
    public void unregister() {
        KitLog.debug("NetworkQoeCommander", "unRegisterNetworkQoe");
        if (!registered) {
            return;
        }
        // Without the permission, unregister returns and leaves registered and the thread as they
        // were.
        if (!checkPermission()) {
            KitLog.warn("NetworkQoeCommander", "registerNetworkQoe failed, check permission failed");
            return;
        }
        // The subscription is removed before the thread quits, and quitSafely still lets reports
        // already due finish.
        SystemProxyFactory.getProxy().unRegisterNetworkQoe(packageName);
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        registered = false;
    }

    private boolean checkPermission() {
        if (appContext == null) {
            KitLog.warn("NetworkQoeCommander", "appContext is null");
            return false;
        }
        return PermissionUtils
                .checkPermissions(appContext, "com.huawei.android.permission.ACCESS_HWBOOSTER_SERVICE");
    }

    class NetworkQoeHandler extends Handler {
        public NetworkQoeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // Only this message code is acted on. Any other code, or a payload that is not a
                // Bundle, leaves the stored QoE data unchanged.
                case 12001:
                    if (!(msg.obj instanceof Bundle)) {
                        KitLog.warn("NetworkQoeCommander", "msg.obj is invalid");
                        break;
                    }
                    Bundle data = (Bundle) msg.obj;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // A deep copy keeps the stored data from sharing nested objects with the
                        // delivered Bundle. Bundle.deepCopy exists only from API 26, so on older
                        // versions no report is stored and getNetworkQoeInfo keeps returning an
                        // empty string.
                        Bundle qoeInfo = data.deepCopy();
                        NetworkQoeInfoBean qoeInfoBean = new NetworkQoeInfoBean(qoeInfo);
                        resultManager.setQoeInfo(qoeInfoBean);
                    }
                    break;
                default:
                    // Unexpected message
                    break;
            }
        }
    }
}
