/*
 * Binds to the PowerKit service and asks it to grant resource use, either for another package or
 * for this app's own package. Binding goes through HuaweiPowerKit.getInstance with the shared
 * connectionListener, which sets the connected flag. Requests made before the connection exists
 * are parked in callbacks as PowerKitCallback objects and replayed once by onServiceConnected. A
 * disconnect clears the flag and drops whatever is still parked.
 */
package com.huawei.vassistant.phonebase.util;

import android.os.RemoteException;

import com.huawei.android.powerkit.HuaweiPowerKit;
import com.huawei.android.powerkit.PowerKitConnection;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * PowerKit资源申请，客户端连接PowerKit服务端，服务端有回调时通知客户端
 */
public class PowerKitManager {
    public static final String TAG = PowerKitManager.class.getSimpleName();

    // 单例对象
    public static PowerKitManager instance;

    /**
     * 判断与powerkit是否连接成功的标志
     */
    public AtomicBoolean connected = new AtomicBoolean(false);

    /**
     * powerkit客户端对象
     */
    public volatile HuaweiPowerKit powerKit;

    /**
     * 记录连接powerkit时的callback对象
     */
    public final Vector<PowerKitCallback> callbacks = new Vector<PowerKitCallback>(1);

    /**
     * One listener is passed to every getInstance call, so each bind reports into the same
     * connected flag and the same queue.
     */
    public final PowerKitConnectionImp connectionListener = new PowerKitConnectionImp();

    /**
     * 获取PowerKitManager单例对象
     *
     * @return PowerKitManager对象
     */
    public static synchronized PowerKitManager getInstance() {
        if (instance == null) {
            instance = new PowerKitManager();
        }
        return instance;
    }

    /**
     * 绑定powerkit服务
     */
    public void bindPowerKit() {
        // A SecurityException from binding is logged and swallowed; powerKit then keeps its
        // previous value and connected is unchanged.
        try {
            powerKit = HuaweiPowerKit.getInstance(AppConfig.getAppContext(), connectionListener);
        } catch (SecurityException e) {
            VaLog.logError(TAG, "binding PowerKit service fail");
        }
    }

    /**
     * 为华为音乐申请解冻资源，需要powerkit已连接
     */
    public void applyForHuaweiMusicUnfreeze() {
        VaLog.logInfoOrError(TAG, "applyForHuaweiMusicUnfreeze");
        // Unlike applyResourceWhenConnected, this request is not queued: if the service is not
        // connected yet, the request is simply dropped.
        if (powerKit == null || !connected.get()) {
            VaLog.logError(TAG, "mPowerKit null or not connected");
            return;
        }
        try {
            powerKit.applyForResourceUse(PackageNameConst.musicPackage, 65535,
                300000L, "voice recognition");
        } catch (RemoteException e) {
            VaLog.logError(TAG, "applyForResourceUse fail");
        }
    }

    /**
     * 申请数据连接资源
     */
    public void applyForDateConnectionUse() {
        VaLog.logInfoOrError(TAG, "applyForDateConnectionUse");
        try {
            powerKit = HuaweiPowerKit.getInstance(AppConfig.getAppContext(), connectionListener);
            applyResourceWhenConnected(true, 90000000L, "voice recognition");
        } catch (SecurityException e) {
            VaLog.logError(TAG, "binding PowerKit service fail");
        }
    }

    /**
     * Runs applyResourceUse at once when connected; otherwise it wraps the call in a callback that
     * onServiceConnected replays once. The second check inside the lock closes the gap where the
     * connection arrives between the first check and the queuing.
     */
    public final void applyResourceWhenConnected(boolean enable, long timeout, String reason) {
        if (connected.get() && powerKit != null) {
            VaLog.logInfoOrError(TAG, "Powerkit service already connected");
            applyResourceUse(enable, timeout, reason);
        } else {
            PowerKitCallback callback = new PowerKitCallback() {
                @Override
                public void connected() {
                    // The state is checked again because the callback may run long after it was
                    // queued; if powerKit is still null, the request is only logged.
                    if (connected.get() && powerKit != null) {
                        applyResourceUse(enable, timeout, reason);
                    } else {
                        VaLog.logInfoOrError(TAG, "addPowerKitCallback mPowerKit is null");
                    }
                }
            };
            boolean queued;
            synchronized (callbacks) {
                queued = !(connected.get() && powerKit != null);
                if (queued) {
                    callbacks.add(callback);
                }
            }
            // Runs outside the lock, so the remote call does not hold the callbacks monitor.
            if (!queued) {
                callback.connected();
            }
        }
    }

    /**
     * Requires powerKit to be non-null, and both callers check this first. When enable is false,
     * timeout and reason are ignored and the resource use for this app's package is withdrawn.
     */
    public final void applyResourceUse(boolean enable, long timeout, String reason) {
        String packageName = AppConfig.getAppContext().getPackageName();
        try {
            if (enable) {
                VaLog.logInfoOrError(TAG, String.format(Locale.ENGLISH, "applyForResourceUse for reason[%s],"
                        + " with type[%d], timeout[%d]ms", reason, 512, timeout));
                powerKit.applyForResourceUse(packageName, 512, timeout, reason);
            } else {
                VaLog.logInfoOrError(TAG, String.format(Locale.ENGLISH, "unApplyForResourceUse with type[%d]",
                        512));
                powerKit.unapplyForResourceUse(packageName, 512);
            }
        } catch (RemoteException e) {
            VaLog.logError(TAG, "calling powerkit api fail");
        }
    }

    /**
     * 实现PowerKitConnection接口，接收连接成功、失败回调
     */
    private class PowerKitConnectionImp implements PowerKitConnection {
        @Override
        public void onServiceConnected() {
            VaLog.logInfoOrError(TAG, "PowerKit service connected");
            List<PowerKitCallback> callbacksTemp;
            // Setting the flag and copying the queue in one locked step pairs with the check in
            // applyResourceWhenConnected, so no request can be added after the copy and be left
            // waiting.
            synchronized (callbacks) {
                connected.set(true);
                callbacksTemp = new ArrayList<PowerKitCallback>(callbacks);
                callbacks.clear();
            }
            // 执行回调 Callback
            for (PowerKitCallback callback : callbacksTemp) {
                callback.connected();
            }
        }

        @Override
        public void onServiceDisconnected() {
            VaLog.logInfoOrError(TAG, "PowerKit service disconnected");
            connected.set(false);
            // Requests still waiting are discarded, not kept for the next connection.
            callbacks.clear();
        }
    }

    /**
     * 连接成功 Callback接口
     */
    public interface PowerKitCallback {
        /**
         * callback作用：连接成功时做处理，失败的情况是在bindPowerKit处处理
         */
        void connected();
    }
}
