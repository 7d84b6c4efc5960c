/*
 * Base of a singly linked chain of request steps. execute runs this step's doExecute and, only if
 * it returns true, passes the same parameters, manager and callback to the next task, so steps
 * share state through the Bundle. A cancelled task skips its own step and every step after it.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;

/**
 * 请求处理Task
 */
public abstract class AbsRequestTask {

    public static final String TAG = "AbsRequestTask";

    public AbsRequestTask nextTask;

    /**
     * Volatile so that a cancel from another thread is seen by a chain that is already running.
     */
    public volatile boolean isCancel;

    public void addNext(AbsRequestTask nextTask) {
        this.nextTask = nextTask;
    }

    /**
     * 请求实现
     *
     * @param requestParameter 请求参数
     * @param httpReqManager   请求管理者上下文
     * @param httpRspCallback  请求结果回调
     * @return 是否继续执行下一个任务
     */
    public abstract boolean doExecute(Bundle requestParameter, HttpReqManager httpReqManager,
                                      HttpRspCallback httpRspCallback);

    /**
     * 取消请求
     */
    public void cancel() {
        isCancel = true;
    }

    /**
     * 执行请求
     *
     * @param requestParameter 请求参数
     * @param httpReqManager   HttpReqManager
     * @param httpRspCallback  HttpRspCallback
     */
    public final void execute(Bundle requestParameter, HttpReqManager httpReqManager,
                              HttpRspCallback httpRspCallback) {
        if (isCancel) {
            return;
        }
        // Recursive: a chain of n tasks nests n calls deep. A false result stops the chain without
        // any error from this method.
        if (doExecute(requestParameter, httpReqManager, httpRspCallback)) {
            AbsRequestTask task = nextTask;
            if (task != null) {
                task.execute(requestParameter, httpReqManager, httpRspCallback);
            }
        }
    }

    public AbsRequestTask next() {
        return nextTask;
    }

}
