package com.huawei.vassistant.phoneaction.communication.contact;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.huawei.vassistant.base.util.VaLog;

import java.util.List;

/**
 * ResultReceiver
 */
public final class OneStepContactManager$1 extends ResultReceiver {
    /**
     * maxCount and contactList must be set before a result arrives; both are passed unchanged to
     * handleResult.
     */
    public int maxCount;
    public List contactList;

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        VaLog.logIfEnabled("OneStepContactManager", "onReceived: {}", resultData == null ? "null" : resultData.getString("result"));
        OneStepContactManager.handleResult(resultData, this.maxCount, this.contactList);
    }

    protected OneStepContactManager$1() {
        // With a null handler, results are not posted to a looper but delivered on the thread that
        // sends them.
        super((Handler) null);
    }
}
