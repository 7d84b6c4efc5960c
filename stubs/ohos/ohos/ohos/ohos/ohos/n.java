// Stand-in for the Harmony system-ability lookup of the HarmonyOS SDK (obfuscated class n): returns
// the device-id service binder when the system registers one, else null.
package ohos.ohos.ohos.ohos.ohos;

import android.os.IBinder;
import android.os.ServiceManager;

public class n {
    public static IBinder c() {
        return ServiceManager.checkService("ohos.system.IDeviceId");
    }
}
