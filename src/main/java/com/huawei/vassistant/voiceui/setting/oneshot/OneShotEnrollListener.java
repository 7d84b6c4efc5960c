/*
 * Receives enrollment progress callbacks over Binder from the wakeup service, and each callback
 * only logs the event with its arguments.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.os.RemoteException;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.wakeup.IEnrollProgressListener;

/**
 * Extends the AIDL Stub, so an instance can be passed across processes as the listener.
 */
public class OneShotEnrollListener extends IEnrollProgressListener.Stub {

    public static final String TAG = "OneShotEnrollListener";

    @Override
    public void onStart() throws RemoteException {
        VaLog.i(TAG, "onStart");
    }

    @Override
    public void onReady() throws RemoteException {
        VaLog.i(TAG, "onReady");
    }

    @Override
    public void onEnd() throws RemoteException {
        VaLog.i(TAG, "onEnd");
    }

    @Override
    public void onPartial(int step) throws RemoteException {
        VaLog.i(TAG, "onPartial:step = " + step);
    }

    @Override
    public void onDone(boolean succeeded, float score) throws RemoteException {
        VaLog.i(TAG, "onDone, succeeded: " + succeeded + ", score: " + score);
    }

    @Override
    public void onFailed(int reason) throws RemoteException {
        // The numeric reason is logged as is, without mapping.
        VaLog.i(TAG, "onFailed:" + reason);
    }

    @Override
    public void onCommitCompleted() throws RemoteException {
        VaLog.i(TAG, "onCommitCompleted");
    }
}
