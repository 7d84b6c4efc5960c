/*
 * Runs one prepared HTTP call synchronously for a task in the request chain and passes the outcome
 * to the request manager. doHttpRequest stores the call so cancel can reach its submit, then
 * registers the submit with the network meter and executes it. A response goes to handleResponse
 * and a caught exception to handleError; a cancellation seen at either point becomes a quiet
 * return. Subclasses build and prepare the call, then invoke doHttpRequest from doExecute.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpRequestCall;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.NetworkMeterManager;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;

/**
 * 发送HTTP请求的任务基类
 */
public abstract class AbsHttpRequestTask extends AbsRequestTask {
    public static final String TAG = "RequestTask_AbsHttp";

    /**
     * Created on the first response and reused on later calls of this task, with its response and
     * call overwritten each time.
     */
    public HttpResponse httpResponse;
    /**
     * 当前的HTTP请求调用
     */
    public HttpRequestCall baseRequestCall;

    /**
     * Always logs the event name. It adds network quality and signal readings only for non-empty
     * events other than the two network-check events.
     */
    private void printNetworkInfo(String requestEvent) {
        KitLog.info(TAG, "call execute " + requestEvent);
        if (TextUtils.isEmpty(requestEvent)) {
            return;
        }
        // 网络质量检查事件
        if (!requestEvent.equals("SystemNetworkCheck")
                && !requestEvent.equals("PrepareHttpsConnect")) {
            KitLog.info(TAG, "netd " +
                    ModuleInstanceFactory.Commander.networkCheckProvider().getNetworkQoeInfo()
                    + " rsrp = " + ModuleInstanceFactory.Commander.networkCheckProvider().getRsrp());
        }
    }

    @Override
    public void cancel() {
        // Sets the flag before cancelling the submit, so a doHttpRequest that then catches an
        // IOException treats it as a cancellation and reports no error.
        super.cancel();
        if (baseRequestCall != null && baseRequestCall.getSubmit() != null) {
            baseRequestCall.getSubmit().cancel();
        }
    }

    /**
     * 执行HTTP请求
     *
     * @param requestCall      HTTP请求调用
     * @param httpReqManager   请求管理者的上下文
     * @param httpRspCallback  HTTP请求的请求结果回调
     * @param requestParameter 请求者传递的参数
     */
    public void doHttpRequest(HttpRequestCall requestCall, HttpReqManager httpReqManager,
                              HttpRspCallback httpRspCallback, Bundle requestParameter) {
        // requestCall must already be prepared, because its submit is used directly below.
        if (isCancel) {
            KitLog.debug(TAG, "catch cancel when run start: call isCanceled");
            return;
        }
        this.baseRequestCall = requestCall;
        int msgId = requestCall.getOkHttpRequest().getId();
        String requestEvent = requestCall.getOkHttpRequest().getEvent();
        Submit<ResponseBody> submit = requestCall.getSubmit();
        // set submit to NetWorkMeterManager
        NetworkMeterManager.getInstance().startRequest(submit);

        printNetworkInfo(requestEvent);
        // print request url
        try {
            if (submit.request() != null) {
                KitLog.debug(TAG, requestEvent + " request url = " + submit.request().getUrl());
            }
        } catch (IOException ex) {
            KitLog.error(TAG, "IOException: " + requestEvent);
        }

        // call execute 调用请求的时间
        long callExecuteTime = SystemClock.elapsedRealtime();
        // try-with-resources closes the response after handling, including on the cancelled early
        // return.
        try (Response response = submit.execute()) {
            if (httpResponse == null) {
                httpResponse = new HttpResponse();
            }
            httpResponse.setResponseBodyResponse(response);
            httpResponse.setRequestCall(requestCall);
            // Catches a cancel that arrived while execute was blocked; the response is stored but
            // never passed to the manager.
            if (isCancel) {
                KitLog.warn(TAG, "catch cancel when get response: call isCanceled -> "
                        + requestEvent);
                NetworkMeterManager.getInstance().finishRequest(submit);
                return;
            }

            KitLog.debug(TAG, requestEvent + " response url = " + response.getUrl());
            KitLog.debug(TAG, requestEvent + " response code = "
                    + response.getCode());

            // call execute onresponse 调用请求结束的时间
            KitLog.info(TAG, "call execute onResponse " + requestEvent + " "
                    + " time -> " + (SystemClock.elapsedRealtime() - callExecuteTime));

            httpReqManager.handleResponse(httpResponse, httpRspCallback, msgId, requestEvent,
                    requestParameter);
        } catch (IOException ex1) {
            // An IOException that comes from cancellation, flagged by the submit or by this task,
            // is treated as a quiet stop rather than a failure.
            if (submit.isCanceled() || isCancel) {
                KitLog.warn(TAG, "catch Exception: call isCanceled " + requestEvent);
                NetworkMeterManager.getInstance().finishRequest(submit);
                return;
            } else {
                KitLog.error(TAG, "IOException->execute onFailure" + " " + requestEvent);
                httpReqManager.handleError(submit, ex1, httpRspCallback, msgId, requestParameter);
            }
        } catch (IllegalArgumentException ex) {
            KitLog.error(TAG, "IllegalArgumentException: " + requestEvent);
            httpReqManager.handleError(submit, ex, httpRspCallback, msgId, requestParameter);
        } catch (IndexOutOfBoundsException ex) {
            KitLog.error(TAG, "IndexOutOfBoundsException -> " + "execute onFailure" + " "
                    + requestEvent);
            httpReqManager.handleError(submit, ex, httpRspCallback, msgId, requestParameter);
        }
        // Reached after a handled response or after any of the reported failures.
        NetworkMeterManager.getInstance().finishRequest(submit);
    }

    /**
     * Prefers the caller's messageId; an empty or missing value falls back to the current business
     * flow id. requestParameter must not be null.
     */
    public String getMessageId(Bundle requestParameter) {
        String messageId = requestParameter.getString("messageId");
        if (TextUtils.isEmpty(messageId)) {
            messageId = BusinessFlowId.getInstance().getMessageId();
        }
        return messageId;
    }

}
