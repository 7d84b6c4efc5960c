package com.huawei.systemmanager.power;

import android.os.RemoteException;

/**
 * Stand-in for com.huawei.systemmanager.power.HwDeviceIdleController of the EMUI system manager
 * (not served by any registry). Throwing makes the caller fall back to Android's own power-save
 * whitelist handling.
 */
public class HwDeviceIdleController {
    public static void addPowerSaveWhitelistApp(String packageName) throws RemoteException {
        throw new RemoteException("no EMUI device idle controller");
    }

    public static void removePowerSaveWhitelistApp(String packageName) throws RemoteException {
        throw new RemoteException("no EMUI device idle controller");
    }
}
