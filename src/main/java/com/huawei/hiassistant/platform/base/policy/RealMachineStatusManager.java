/*
 * Holds process-wide real machine test state and an 8-second switch check.
 * startSwitchRealMachineTimeoutCheck arms the check and setRealMachineStatus marks the switch
 * done. The flag state when the delayed runnable fires decides whether the listener hears -1.
 */
package com.huawei.hiassistant.platform.base.policy;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 实机测试状态管理类
 *
 */
public class RealMachineStatusManager {
    public static final String TAG = "RealMachineStatusManager";

    public static final long SWITCH_REAL_MACHINE_TIMEOUT = 8000L;

    public static volatile RealMachineStatusManager realMachineStatusManager;

    public volatile boolean isRealMachineStatus = false;

    public volatile boolean isSwitchSuccess;

    public volatile boolean isSwitchTimeout;

    public Runnable switchTimeoutCheckRunnable;

    /**
     * get RealMachineStatusManager instance
     *
     * @return RealMachineStatusManager instance
     */
    public static RealMachineStatusManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance. The locked second check stops two threads from each creating one.
        if (null == realMachineStatusManager) {
            synchronized (RealMachineStatusManager.class) {
                if (null == realMachineStatusManager) {
                    realMachineStatusManager = new RealMachineStatusManager();
                }
            }
        }
        return realMachineStatusManager;
    }

    public boolean isRealMachineStatus() {
        return isRealMachineStatus;
    }

    public boolean isSwitchTimeout() {
        return isSwitchTimeout;
    }

    /**
     * Clears only the test state; the switch flags and any pending check stay as they are.
     */
    public void reset() {
        this.isRealMachineStatus = false;
    }

    /**
     * 设置实机测试状态
     *
     * @param status 是否为实机测试状态
     */
    public void setRealMachineStatus(boolean status) {
        // A pending timeout check that runs after this call skips its failure callback.
        isSwitchSuccess = true;
        this.isRealMachineStatus = status;
    }

    /**
     * 查询8s后是否切换成功
     *
     * @param realMachineTestListener listener
     */
    public void startSwitchRealMachineTimeoutCheck(RealMachineTestListener realMachineTestListener) {
        if (null == realMachineTestListener) {
            KitLog.warn(TAG, "startSwitchRealMachineTimeoutCheck listener is null");
            return;
        }
        // Drops the earlier posted check, so only the newest request can report a timeout.
        if (null != switchTimeoutCheckRunnable) {
            ModuleInstanceFactory.Tools.THREAD_POOL.removeCallbacks(switchTimeoutCheckRunnable);
        }
        switchTimeoutCheckRunnable = () -> {
            if (!isSwitchSuccess) {
                isSwitchTimeout = true;
                KitLog.warn(TAG, "switchRealMachineTestMode timeout");
                realMachineTestListener.onSwitchResult(-1);
            }
        };
        // Example: armed at 0 ms with setRealMachineStatus at 3000 ms, the runnable at 8000 ms
        // sees success and stays silent. With no such call by 8000 ms, it sets isSwitchTimeout and
        // reports -1.
        isSwitchSuccess = false;
        isSwitchTimeout = false;
        ModuleInstanceFactory.Tools.THREAD_POOL.postDelayed(switchTimeoutCheckRunnable, SWITCH_REAL_MACHINE_TIMEOUT);
    }
}
