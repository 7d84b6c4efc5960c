/*
 * Bound service whose binder is a Messenger over the DisReceiverManager singleton, so messages
 * sent to it reach that manager's handleMessage.
 */
package com.huawei.dis;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

public class DisReceiverService extends Service {
    public static final String TAG = "DisClient::Receiver";

    /**
     * Created with the service instance; this may be the first getInstance call.
     */
    public Messenger messenger = new Messenger(DisReceiverManager.getInstance());

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Dis receiver service on create.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Dis receiver service on destroy.");
    }
}
