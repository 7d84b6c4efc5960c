/*
 * Fetches the binder for plugin id 65536 from a plugin-service binder. It returns an empty
 * Optional if the binder does not convert to a plugin service, if either remote call throws
 * RemoteException, or if the service returns no binder.
 */
package com.huawei.hiai.asr;

import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.IPluginService;

import java.util.Optional;

public class PluginBinderUtils {
    public static Optional<IBinder> getSplitBinder(IBinder iBinder) {
        IPluginService pluginService = IPluginService.Stub.asInterface(iBinder);
        if (pluginService == null) {
            AsrLog.w("PluginUtils", "getSplitBinder pluginService is null.");
            return Optional.empty();
        }
        try {
            IBinder splitBinder = pluginService.getSplitBinder(65536);
            AsrLog.i("PluginUtils", "getSplitBinder pluginId: 65536 pluginName: "
                    + pluginService.getPluginName(65536));
            return Optional.ofNullable(splitBinder);
        }  catch (RemoteException e) {
            AsrLog.w("PluginUtils", "getSplitBinder RemoteException: " + e.getMessage());
            return Optional.empty();
        }
    }
}
