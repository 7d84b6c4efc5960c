// Stand-in for the Harmony ability manager of the HarmonyOS SDK (obfuscated class g), which no
// registry serves: on Android an ability is reached as a service or an activity through the Context.
package ohos.ohos.ohos.ohos.ohos;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class g {
    public static final g a = new g();

    public boolean a(Context context, Intent intent, ServiceConnection conn) {
        return context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public void a(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
