package com.huawei.android.os;

import android.os.IBinder;
import android.os.ServiceManager;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.os.ServiceManagerEx (not served
 * by any registry): looks system services up through Android's own android.os.ServiceManager.
 */
public class ServiceManagerEx {
    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }
}
