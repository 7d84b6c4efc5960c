package com.huawei.sdkhiai.translate.service.engine;

/**
 * RejectedExecutionCallback
 *
 */
public interface RejectedExecutionCallback {
    /**
     * rejected callback
     *
     * @param code error code
     */
    void onRejectedExecution(int code);
}
