/*
 * Forwards a thread pool's rejections to a RejectedExecutionCallback that it holds only weakly,
 * always with code 100.
 */
package com.huawei.sdkhiai.translate.service.engine;

import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 异常捕获
 *
 */
public class CommonRejectedExecutionHandler implements RejectedExecutionHandler {

    /**
     * This is null when the handler was built with a null listener, and rejections are then
     * ignored. Because the reference is weak, the callback must be kept alive elsewhere or
     * reporting stops once it is collected.
     */
    public WeakReference<RejectedExecutionCallback> ref;

    /**
     * 构造方法
     */
    public CommonRejectedExecutionHandler(RejectedExecutionCallback listener) {
        if (listener != null) {
            ref = new WeakReference<>(listener);
        }
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        if (ref == null) {
            return;
        }
        RejectedExecutionCallback callback = ref.get();
        if (callback != null) {
            callback.onRejectedExecution(100);
        }
    }

    private void setListener(RejectedExecutionCallback listener) {
        if (listener != null) {
            ref = new WeakReference<>(listener);
        }
    }
}
