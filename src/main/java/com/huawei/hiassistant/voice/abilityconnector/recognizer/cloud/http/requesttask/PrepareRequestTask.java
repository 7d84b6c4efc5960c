/*
 * Sends one prepare request only after doPrepare has armed it; otherwise the step just passes
 * through. The static prepared flag, guarded by lock, is shared by all instances. doPrepare clears
 * it; doExecute sends the request, and releasePrepare then sets it again and removes the timeout
 * runnable. The runnable given to setTimeOutTask is posted with a 4000 delay just before the
 * request starts.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpRequestCall;

/**
 * 新建Prepare请求 把http的prepare请求放到云端请求流程上
 */
public class PrepareRequestTask extends AbsHttpRequestTask {
    public static final Object lock = new Object();
    public static Runnable timeOutTask;
    /**
     * True means no prepare is pending; starting true makes doExecute a pass-through until
     * doPrepare is called.
     */
    public static boolean prepared = true;

    public static void doPrepare() {
        synchronized (lock) {
            KitLog.debug("GetPrepareRequestTask", "doPrepare");
            prepared = false;
        }
    }

    public static void releasePrepare() {
        synchronized (lock) {
            KitLog.debug("GetPrepareRequestTask", "releasePrepare");
            prepared = true;
            cancelTimeOutTimer();
        }
    }

    private void startTimeOutTimer() {
        // Removes any earlier posting first, so only one timeout posting is pending at a time.
        cancelTimeOutTimer();
        KitLog.debug("GetPrepareRequestTask", "startTimeOutTimer");
        ModuleInstanceFactory.Tools.THREAD_POOL.postDelayed(timeOutTask, 4000);
    }

    public static void cancelTimeOutTimer() {
        KitLog.debug("GetPrepareRequestTask", "cancelTimeOutTimer");
        if (timeOutTask != null) {
            ModuleInstanceFactory.Tools.THREAD_POOL.removeCallbacks(timeOutTask);
        }
    }

    @Override
    public boolean doExecute(Bundle requestParameter, HttpReqManager httpReqManager,
                             HttpRspCallback httpRspCallback) {
        // lock is held for the whole blocking request, so doPrepare and releasePrepare on other
        // threads wait until it ends.
        synchronized (lock) {
            KitLog.info("GetPrepareRequestTask", "isPrepared=" + prepared);
            if (prepared) {
                return true;
            }
            if (requestParameter == null) {
                KitLog.error("GetPrepareRequestTask", "doExecute bundle is null");
                return true;
            }
            KitLog.debug("GetPrepareRequestTask", "doGetPreparedAsync " + UuidUtils.getUuid());
            HttpConfig config = new HttpConfig();
            config.setConnectAddress(requestParameter.getString("recognizeUrl"));
            String requestEvent =
                    requestParameter.getString("requestEvent");
            try {
                HttpRequestCall requestCall = HttpReqManager.newRequestBuilder()
                        .url(config.getEventsUrl(requestEvent, requestParameter))
                        .tag("prepare").event(requestEvent).build();
                requestCall.setConnectTimeout(5000).prepare();
                startTimeOutTimer();
                // A null callback is passed, so the result reaches only the manager.
                doHttpRequest(requestCall, httpReqManager, null, requestParameter);
            } catch (IllegalArgumentException e) {
                KitLog.error("GetPrepareRequestTask",
                        "IllegalArgumentException when doGetPreparedAsync "
                                + "HttpManager");
                httpRspCallback.onError(null, e, 0, requestEvent, requestParameter);
            }
            // Reached after the request returns or after a builder error, clearing the pending
            // flag and the timer so one doPrepare gives at most one request.
            releasePrepare();

            return true;
        }
    }

    public static void setTimeOutTask(Runnable timeout) {
        timeOutTask = timeout;
    }
}
