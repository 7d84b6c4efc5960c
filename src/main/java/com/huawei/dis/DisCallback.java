/*
 * Abstract callback the DIS service calls with a level, a result code and a string; it can hold
 * one chained callback, and by default only logs a timeout.
 */
package com.huawei.dis;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.dis.service.IDisCallback;

public abstract class DisCallback extends IDisCallback.Stub {
    public DisCallback mResultCallback;

    public DisCallback setResultCallback(DisCallback resultCallback) {
        this.mResultCallback = resultCallback;
        return this;
    }

    /**
     * Clears the chained callback, so subclasses that forward to mResultCallback forward nothing
     * afterwards.
     */
    public void clearResultCallback() {
        setResultCallback(null);
    }

    @Override
    public abstract void onResult(int level, int result, String data) throws RemoteException;

    public void onTimeout() {
        Log.e("DisCallback", "onTimeout");
    }

}
