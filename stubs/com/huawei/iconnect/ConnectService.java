// Stand-in for the iConnect service of the com.huawei.iconnect app (the maker's, served by no
// registry), which SdkHelper binds to. It answers the binder check and knows no wearable devices,
// so every device query ends with result false.
package com.huawei.iconnect;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.huawei.accessory.ICommonAccessoryDevice;

public class ConnectService extends Service {
    private final ICommonAccessoryDevice.Stub binder = new ICommonAccessoryDevice.Stub() {
        @Override
        public Bundle commonOperation(String operation, Bundle data) {
            Bundle reply = new Bundle();
            boolean isCheck = data != null && "check_validate".equals(data.getString("operation"));
            reply.putBoolean("result", isCheck);
            return reply;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
