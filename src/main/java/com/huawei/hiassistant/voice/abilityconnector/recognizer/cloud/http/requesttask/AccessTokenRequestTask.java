/*
 * Fetches an access token ahead of later chain steps and stores it under accessToken in the shared
 * Bundle. It parses authRequestBody into an auth request, asks the token manager for a token, and
 * blocks until the listener reports or the timeout passes. Only a success lets the chain continue;
 * failures are reported once through handleError.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpException;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求AccessToken的任务
 */
public class AccessTokenRequestTask extends AbsRequestTask {

    @Override
    public boolean doExecute(Bundle requestParameter, HttpReqManager httpReqManager,
                             HttpRspCallback httpRspCallback) {
        // A missing Bundle or a missing authRequestBody skips the token step and lets the chain
        // continue unchanged.
        if (requestParameter == null) {
            KitLog.debug("RequestTask_AccessToken", "doExecute bundle is null");
            return true;
        }
        if (!BaseUtils.syncBundleContainsKey(requestParameter, "authRequestBody")) {
            return true;
        }
        KitLog.debug("RequestTask_AccessToken", "doExecute getAccessToken");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Outcome shared by both callbacks and the timeout path: 0 undecided, 1 success, -1
        // failure. compareAndSet lets only the first outcome act, so an error is reported at most
        // once and no token is stored after a failure.
        AtomicInteger atomicInteger = new AtomicInteger(0);
        AuthRequest authRequest = GsonUtils.toBean(
                BaseUtils.getStringFromBundle(requestParameter, "authRequestBody"),
                AuthRequest.class);
        AccessTokenManager.getInstance().getAccessToken(authRequest, new AccessTokenListener() {
            @Override
            public void onSuccess(String accessToken) {
                if (atomicInteger.compareAndSet(0, 1)) {
                    BaseUtils.syncPutStringToBundle(requestParameter, "accessToken",
                            accessToken);
                }
                // Counted down even when the outcome was already claimed, so await is never left
                // blocked by this callback.
                countDownLatch.countDown();
            }

            @Override
            public void onFailed(ErrorInfo errorInfo) {
                if (atomicInteger.compareAndSet(0, -1)) {
                    // Passes a null submit and message id 0 because this step makes no HTTP call
                    // of its own.
                    httpReqManager.handleError(null, new HttpException(errorInfo.getErrorCode(),
                            errorInfo.getErrorMsg()), httpRspCallback, 0,  requestParameter);
                }
                countDownLatch.countDown();
            }
        });

        try {
            // Waits up to 10000 ms. On timeout the state is set to -1 before error 20002 is
            // reported, so a late onSuccess is ignored; if a callback already claimed the
            // state, its outcome is awaited instead.
            if (!countDownLatch.await(10000, TimeUnit.MILLISECONDS)) {
                KitLog.error("RequestTask_AccessToken", "timeout");
                if (atomicInteger.compareAndSet(0, -1)) {
                    httpReqManager.handleError(null, new HttpException(20002, "network timeout"),
                            httpRspCallback, 0, requestParameter);
                } else {
                    countDownLatch.await();
                }
            }
        } catch (InterruptedException e) {
            // After an interrupt the state may still be 0, so the method returns false without
            // reporting an error.
            KitLog.error("RequestTask_AccessToken", "await error");
        }
        // True only when onSuccess won the compareAndSet.
        return atomicInteger.get() == 1;
    }
}
