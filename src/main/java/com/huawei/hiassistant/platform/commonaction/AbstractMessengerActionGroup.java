/*
 * Sends a Bundle to a service over Android Messenger IPC, binding on demand and reusing a live
 * binding. sendMessage refreshes the latch, then waitToBinder either reuses the current binder
 * when the package matches or unbinds and calls bindService. bindService uses either the HarmonyOS
 * ability API or Context.bindService, and the caller waits until mServiceConnection records the
 * binder and counts the latch down. Once a binder exists, a MSG_SERVICE message carrying the
 * bundle is sent with mMessengerHandler as the reply target, and a MSG_TIMEOUT is scheduled on
 * that handler. mBinderInfo, mCountDownLatch and mMessengerHandler are shared across these paths,
 * and mMessengerHandler must be non-null before sendMessage or unBindService, which both call it
 * directly.
 */
package com.huawei.hiassistant.platform.commonaction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.ohos.localability.AbilityUtils;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 使用messenger通信的基础Action
 *
 */
public class AbstractMessengerActionGroup extends BaseActionGroup {
    public static final String TAG = "AbstractMessengerActionGroup";

    public static final String HARMONY_ABILITY_LIBS_CLASS = "com.huawei.ohos.localability.AbilityUtils";

    public static final String CALL_PARAMS = "callParams";

    public static final String CALL_PARAMS_TYPE = "callParamsType";

    public static final int MSG_REPLY_SUCCESS_WHAT = 10000;

    /**
     * Maximum wait for onServiceConnected: 4000 ms.
     */
    public static final int BINDER_TIME_OUT = 4 * 1000;

    public static final int MSG_SERVICE = 0x110;

    public static final int MSG_TIMEOUT = 0x111;

    /**
     * Delay after each send before MSG_TIMEOUT reaches mMessengerHandler: 5000 ms.
     */
    public static final int MESSAGE_TIME_OUT = 5 * 1000;

    public Handler mMessengerHandler;

    /**
     * Counted down once by onServiceConnected; sendMessage replaces it after it reaches zero, so
     * the next binding waits for a new callback.
     */
    public CountDownLatch mCountDownLatch = new CountDownLatch(1);

    /**
     * Holds the connected service's package and binder; waitToBinder treats a non-null binder here
     * as an existing binding.
     */
    public BinderInfo mBinderInfo = new BinderInfo();

    class BinderInfo {
        public String packageName;

        public IBinder binder;

        public IBinder getBinder() {
            return binder;
        }

        public String getPackageName() {
            return packageName;
        }

        public void clear() {
            this.packageName = null;
            this.binder = null;
        }

        public void setBinder(IBinder iBinder) {
            this.binder = iBinder;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    public ServiceConnection mServiceConnection = new ServiceConnection() {
        /**
         * 作用:系统调用该方法发布Service的onBind方法,在连接的时候调用
         * @param name 服务名
         * @param service 服务绑定
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            KitLog.info(TAG, "[onServiceConnected]");
            if (name != null) {
                String servicePackageName = name.getPackageName();
                mBinderInfo.setPackageName(servicePackageName);
            }
            // The binder is stored before the latch is released, so a thread woken from await in
            // waitToBinder finds it.
            mBinderInfo.setBinder(service);
            mCountDownLatch.countDown();
        }

        /**
         * 作用:系统调用该方法发布Service的onBind方法,在断开的时候调用
         * @param name 服务名
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            KitLog.info(TAG, "[onServiceDisconnected]");
            // Only the binder info is cleared; the next sendMessage finds no binder and binds
            // again.
            mBinderInfo.clear();
        }
    };

    /**
     * 作用:绑定Service,通过回调返回Service的onBind方法返回的IBinder对象
     * @param serviceIntent Intent对象
     * @param packageName service所在包
     * @param useHarmony 是否使用鸿蒙API
     */
    private boolean bindService(String serviceIntent, String packageName, boolean useHarmony) {
        if (TextUtils.isEmpty(serviceIntent)) {
            KitLog.error(TAG, "[bindService] params is error");
            return false;
        }
        Intent intent = new Intent(serviceIntent);
        String pack = packageName;
        // With no package given, the first service that PackageManager resolves for the action is
        // used; if none resolves, binding is refused.
        if (TextUtils.isEmpty(pack)) {
            pack = getPackageNameByIntent(intent).orElse("");
        }
        if (TextUtils.isEmpty(pack)) {
            KitLog.error(TAG, "package is error");
            return false;
        }
        intent.setPackage(pack);
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            KitLog.error(TAG, "context is null");
            return false;
        }
        boolean binderRet = false;
        try {
            // The HarmonyOS call is used only when it is requested and AbilityUtils is loadable;
            // otherwise a standard bind with BIND_AUTO_CREATE is made.
            if (useHarmony && hasHarmonyLibs()) {
                binderRet = AbilityUtils.bindAbility(context, intent, mServiceConnection);
            } else {
                binderRet = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (SecurityException e) {
            KitLog.error(TAG, "the action is not has permission");
        }
        KitLog.info(TAG, "binder return is " + binderRet);
        return binderRet;
    }

    private Optional<String> getPackageNameByIntent(Intent serviceIntent) {
        if (serviceIntent == null) {
            return Optional.empty();
        }
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        List<ResolveInfo> resInfoList = appContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (resInfoList == null || resInfoList.size() == 0) {  // 只取第一个
            return Optional.empty();
        }
        // When several services match the action, only the first ResolveInfo is used.
        ResolveInfo resolveInfo = resInfoList.get(0);
        if (resolveInfo == null) {
            return Optional.empty();
        }
        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
        if (serviceInfo == null) {
            return Optional.empty();
        }
        String packageName = serviceInfo.packageName;
        return Optional.ofNullable(packageName);
    }

    /**
     * 判断当前设备是否装备了鸿蒙能力插件。
     *
     * @return 返回的是true则支持，为false不支持
     */
    private boolean hasHarmonyLibs() {
        // PluginUtil.hasClass checks whether the class named in HARMONY_ABILITY_LIBS_CLASS is
        // available.
        boolean readyHmsAbility = PluginUtil.hasClass(HARMONY_ABILITY_LIBS_CLASS);
        KitLog.info(TAG, readyHmsAbility ? "implementation HarmonyOS" : "not implementation HarmonyOS");
        return readyHmsAbility;
    }

    /**
     * 作用:发送消息
     *
     * @param serviceIntent Intent对象
     * @param packageName service所在包
     * @param serviceBundle 发送的Bundle
     * @return 表示是否发送成功
     */
    public boolean sendMessage(String serviceIntent, String packageName, Bundle serviceBundle) {
        return sendMessage(serviceIntent, packageName, serviceBundle, false);
    }

    /**
     * 作用:等待至拿到binder或时长超时
     *
     * @param serviceIntent Intent对象
     * @param packageName service所在包
     * @return 绑定的结果
     */
    private boolean waitToBinder(String serviceIntent, String packageName, boolean useHarmony) {
        // Reuse needs the caller to pass the same package name the connection reported; an empty
        // packageName never matches a stored one, so a resolved package is unbound and bound
        // again.
        if (mBinderInfo.getBinder() != null) {
            // 对比包名，同包名不需要发送绑定
            if (TextUtils.equals(mBinderInfo.getPackageName(), packageName)) {
                KitLog.info(TAG, "the same binder package, no need bind");
                return true;
            } else {
                // 先解绑
                unBindService(useHarmony);
            }
        }
        boolean binderRet = bindService(serviceIntent, packageName, useHarmony);
        if (!binderRet) {
            KitLog.error(TAG, "bind service failed");
            return false;
        }
        boolean isAwaitSuccess = false;
        try {
            KitLog.info(TAG, "begin to wait");
            // This waits at most BINDER_TIME_OUT (4000 ms). A timeout or an interrupt returns
            // false, and the binding request is released.
            isAwaitSuccess = mCountDownLatch.await(BINDER_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error(TAG, "CountDownLatch InterruptedException");
        }
        if (!isAwaitSuccess) {
            // On timeout or interrupt, the pending bind is released and the binder info is
            // cleared, so the next call starts from a fresh bind.
            releaseConnection(useHarmony);
            mBinderInfo.clear();
        }
        KitLog.info(TAG, "end binder result is " + isAwaitSuccess);
        return isAwaitSuccess;
    }

    /**
     * 作用:发送消息
     *
     * @param serviceIntent Intent对象
     * @param packageName service所在包
     * @param serviceBundle 发送的Bundle
     * @param useHarmony 是否使用鸿蒙API
     * @return 表示是否发送成功
     */
    public boolean sendMessage(String serviceIntent, String packageName, Bundle serviceBundle, boolean useHarmony) {
        KitLog.debug(TAG, "action is " + serviceIntent + " packageName is " + packageName);
        // A latch left at 1 by a timed-out wait is kept; one already counted down is replaced,
        // because await on a zero latch would return at once without waiting.
        if (mCountDownLatch.getCount() == 0) {
            mCountDownLatch = new CountDownLatch(1);
        }
        // 等待至拿到binder或时长超时
        if (!waitToBinder(serviceIntent, packageName, useHarmony)) {
            KitLog.error(TAG, "binder fail");
            return false;
        }

        // Covers the binder being cleared by onServiceDisconnected between the wait and this read.
        IBinder binder = mBinderInfo.getBinder();
        if (binder == null) {
            KitLog.error(TAG, "binder data error");
            return false;
        }
        // Any earlier pending timeout is removed first, so only one MSG_TIMEOUT is queued, and it
        // fires 5000 ms after this send.
        mMessengerHandler.removeMessages(MSG_TIMEOUT);
        mMessengerHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, MESSAGE_TIME_OUT);
        Message messageSend = Message.obtain(null, MSG_SERVICE);
        messageSend.setData(serviceBundle);
        // The service replies through this Messenger, so replies and MSG_TIMEOUT both arrive on
        // mMessengerHandler.
        messageSend.replyTo = new Messenger(mMessengerHandler);
        Messenger messengerSend = new Messenger(binder);
        try {
            // A RemoteException is only logged; the method still returns true once the send has
            // been attempted.
            messengerSend.send(messageSend);
        } catch (RemoteException e) {
            KitLog.error(TAG, "remote exception");
        }
        KitLog.info(TAG, "send message");
        return true;
    }

    /**
     * 作用:解绑service
     */
    public void unBindService() {
        unBindService(false);
    }

    public void unBindService(boolean useHarmony) {
        KitLog.info(TAG, "[unBindService]");
        IBinder binder = mBinderInfo.getBinder();
        // 绑定状态才会释放
        if (binder == null) {
            KitLog.info(TAG, "binder is null, no need to release");
        } else {
            releaseConnection(useHarmony);
        }
        // Passing null removes every pending message and callback on the handler, including a
        // scheduled MSG_TIMEOUT.
        mMessengerHandler.removeCallbacksAndMessages(null);
        mBinderInfo.clear();
    }

    private void releaseConnection(boolean useHarmony) {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        // unbindService throws IllegalArgumentException for a connection that is not currently
        // registered; it is caught and logged, so a repeated release does not fail.
        try {
            if (useHarmony && hasHarmonyLibs()) {
                AbilityUtils.disconnectAbility(appContext, mServiceConnection);
            } else {
                appContext.unbindService(mServiceConnection);
            }
        } catch (IllegalArgumentException e) {
            KitLog.warn(TAG, "un bind service error");
        }
    }
}
