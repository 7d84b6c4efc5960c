// Stand-in for the directive interaction service of the com.huawei.recsys app (the maker's, served
// by no registry), which DisClient binds to. It keeps no devices: every command is answered at once
// with success and an empty device list, and logs are accepted.
package com.huawei.dis.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public class DirectiveInteractionService extends Service {
    private static final int VERSION_CODE = 1;

    private final IDirectiveInteractionService.Stub binder = new IDirectiveInteractionService.Stub() {
        @Override
        public int getVersionCode() {
            return VERSION_CODE;
        }

        @Override
        public int log(String log) {
            return 0;
        }

        @Override
        public int sendCommand(int preAction, String command, IDisCallback callback) throws RemoteException {
            if (callback != null) {
                callback.onResult(preAction, 0, "[]");
            }
            return 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
