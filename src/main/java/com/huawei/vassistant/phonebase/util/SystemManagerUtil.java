/*
 * Adds a package to, or removes it from, the power-save whitelist through HwDeviceIdleController.
 * Both methods reject a null or empty name with a log entry and turn a RemoteException into a log
 * entry, so callers get no result either way.
 */
package com.huawei.vassistant.phonebase.util;

import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.systemmanager.power.HwDeviceIdleController;
import com.huawei.vassistant.base.util.VaLog;

/**
 * system manager util
 */
public class SystemManagerUtil {
    /**
     * 将指定包名添加到省电白名单
     */
    public static void addPowerSaveWhitelist(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            VaLog.error("SystemManagerUtil", "packageName is invalid");
            return;
        }
        try {
            HwDeviceIdleController.addPowerSaveWhitelistApp(packageName);
        } catch (RemoteException exception) {
            VaLog.error("SystemManagerUtil", "add hwvassistant exception!");
        }
    }

    /**
     * 从省电白名单里移除指定包名
     */
    public static void removePowerSaveWhitelist(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            VaLog.error("SystemManagerUtil", "packageName is invalid");
            return;
        }
        try {
            HwDeviceIdleController.removePowerSaveWhitelistApp(packageName);
        } catch (RemoteException exception) {
            VaLog.error("SystemManagerUtil", "remove hwvassistant exception!");
        }
    }
}
