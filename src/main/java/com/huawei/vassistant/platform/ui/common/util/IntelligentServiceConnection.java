/*
 * Sends the helper's request as soon as the service binds. It wraps the binder in a Messenger and
 * builds a message with code 0x110. It sets the helper's Messenger as replyTo so the answer
 * reaches MessageHandler, and attaches the helper's bundle as data. The helper field must be set
 * before binding.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.huawei.vassistant.base.util.VaLog;

/**
 * ServiceConnection
 *
 */
public class IntelligentServiceConnection implements ServiceConnection {
    private static final int SEND_INTELLIGENT_REQUEST_CODE = 0x110;
    private static final String TAG = "IntelligentHelper";

    public IntelligentConnectionHelper helper;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        VaLog.info(TAG, "onServiceConnected");
        Messenger mService = new Messenger(service);
        // The code matches the one MessageHandler checks, so the service's reply is recognised.
        Message message = Message.obtain(null, SEND_INTELLIGENT_REQUEST_CODE);
        message.replyTo = IntelligentConnectionHelper.getMessenger(helper);
        message.setData(IntelligentConnectionHelper.getBundle(helper));
        try {
            VaLog.info(TAG, "send request");
            mService.send(message);
        } catch (RemoteException e) {
            VaLog.warn(TAG, "Send intelligent request get RemoteException!");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // A disconnect is only logged; the callback is not told.
        VaLog.info(TAG, "onServiceDisconnected");
    }
}
