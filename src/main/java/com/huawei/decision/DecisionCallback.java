package com.huawei.decision;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.common.service.IDecisionCallback;

import java.util.Map;

/**
 * Callback to handle decision result.
 */
public abstract class DecisionCallback extends IDecisionCallback.Stub {
    /**
     * Target that the client's wrapper callbacks forward results to; while it is null, results are
     * dropped.
     */
    public DecisionCallback resultCallback;

    public DecisionCallback setResultCallback(DecisionCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    /**
     * A timeout uses this to detach the target, so a late result is not delivered after onTimeout.
     */
    public DecisionCallback clearResultCallback() {
        return setResultCallback(null);
    }

    /**
     * Callback function to handle decision result.
     *
     * @param result result of decision execution.
     * @throws RemoteException if there is remote exception.
     */
    @Override
    public abstract void onResult(Map result) throws RemoteException;

    /**
     * Handle decision result if callback timeout.
     */
    public void onTimeout() {
        Log.e("DisCallback", "onTimeout");
    }

}
