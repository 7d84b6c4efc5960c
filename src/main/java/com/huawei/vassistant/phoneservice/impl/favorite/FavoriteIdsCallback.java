/*
 * Turns the asynchronous IDS result into a blocking one. A latch of one is released by onResult,
 * which sets success only for result code 0, and await waits up to 900 ms for it.
 */
package com.huawei.vassistant.phoneservice.impl.favorite;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.vassistant.base.util.VaLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FavoriteIdsCallback extends BaseDataServiceListener {
    private static final String TAG = "FavoriteIdsCallback";
    private static final long TIMEOUT = 900L;
    public CountDownLatch latch;
    public boolean success;
    public FavoriteIdsCallback() {
        latch = new CountDownLatch(1);
        success = false;
    }
    /**
     * Returns on release, timeout or interrupt alike; after a timeout or interrupt, success stays
     * false unless onResult has run.
     */
    public void await() {
        try {
            boolean isOut = latch.await(TIMEOUT, TimeUnit.MILLISECONDS);
            if (!isOut) {
                VaLog.logWarning(TAG, "await timeout");
            }
        } catch (InterruptedException e) {
            VaLog.logError(TAG, "await InterruptedException");
        }
    }
    public boolean getSuccess() {
        return success;
    }
    @Override
    public void onResult(int result, String response) {
        VaLog.logInfoOrError(TAG, "onResult:" + result);
        if (result == 0) {
            success = true;
        } else {
            VaLog.logIfEnabled(TAG, "onResult msg:{}", response);
        }
        // Counted down for failures too, so a waiting caller returns at once with success false.
        latch.countDown();
    }
}
