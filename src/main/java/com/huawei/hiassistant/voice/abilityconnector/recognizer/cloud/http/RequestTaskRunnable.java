/*
 * Runs one AbsRequestTask chain for HttpReqManager with its header Bundle, callback and tag.
 * cancelTag can stop it before it starts or cancel every task in the chain.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.AbsRequestTask;

public class RequestTaskRunnable implements Runnable {
    private AbsRequestTask requestTask;
    private boolean canceled;
    private Bundle bundle;
    private HttpRspCallback callback;
    private HttpReqManager manager;
    private String tag;

    public RequestTaskRunnable(AbsRequestTask requestTask, String tag, Bundle bundle,
                               HttpRspCallback callback, HttpReqManager manager) {
        this.requestTask = requestTask;
        this.tag = tag;
        this.bundle = bundle;
        this.callback = callback;
        this.manager = manager;
    }

    /**
     * cancel request task and all tasks chained after it
     */
    public void cancel() {
        // Repeat calls return early, so each task in the chain is cancelled at most once through
        // this runnable.
        if (canceled) {
            return;
        }
        canceled = true;
        for (AbsRequestTask task = requestTask; task != null; task = task.next()) {
            task.cancel();
        }
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void run() {
        // A runnable cancelled while queued skips execution entirely; once execute has begun,
        // stopping depends on the tasks' own cancel.
        if (canceled) {
            KitLog.debug("RequestTaskRunnable", "catch cancel when run start: call isCanceled");
            return;
        }
        if (requestTask != null) {
            requestTask.execute(bundle, manager, callback);
        }
    }
}
