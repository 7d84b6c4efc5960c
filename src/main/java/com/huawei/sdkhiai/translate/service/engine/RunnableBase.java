/*
 * Base for a pooled task that sends one HTTP request through OkHttp and retries it on network
 * failure. run() calls the executeRequest hook, which a subclass overrides to build a Request and
 * hand it to doRequest. doRequest checks the caller conditions, the client and the authentication,
 * refuses work when the dispatcher queue is over its limit, and enqueues the call asynchronously.
 * Responses go to the processResponse hook and errors to the callError hook. Network failures go
 * to handleFailure, which moves the TrsClient to its next URL and calls executeRequest again, so a
 * subclass has to read the current URL each time it builds the request.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.agconnect.apms.network.HttpMetric;
import com.huawei.agconnect.apms.network.TracingCallback;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Translate Abstract Runnable, provide queue opt, call Algorithm, Yield Or callback.
 *
 */
public class RunnableBase implements Runnable {
    public static final String TAG = RunnableBase.class.getSimpleName();

    /**
     * These two exact failure messages are the only ones reported as code 102 once the retries are
     * used up.
     */
    public static final String SSL_HANDSHAKE_TIME_OUT_REASON = "SSL handshake timed out";

    public static final String TIME_OUT_REASON = "timeout";

    public static final int INIT_RETRY_TIMES = 0;

    /**
     * The counter starts at 0 and is raised before the check, so failures 1 and 2 retry and
     * failure 3 reports: at most three attempts in all.
     */
    public static final int TOTAL_RETRY_TIMES = 3;

    /**
     * trs 地址
     */
    public String mUrl;

    /**
     * 请求进入线程池时间
     */
    public long mRequestTime;

    public String mClientPackageName;

    public OkHttpClient mOkHttpClient;
    public Authentication mAuthentication;
    public int mRetryTimes = INIT_RETRY_TIMES;

    /**
     * 构造函数
     *
     * @param okHttpClient      httpClient
     * @param clientPackageName clientPackageName
     * @param authentication    鉴权信息
     */
    public RunnableBase(OkHttpClient okHttpClient, String clientPackageName,
            Authentication authentication) {
        mOkHttpClient = okHttpClient;
        mClientPackageName = clientPackageName;
        mAuthentication = authentication;
        // Taken at construction, so a subclass can measure the whole time from creation through
        // queueing, retries and response.
        mRequestTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        executeRequest();
    }

    /**
     * Execute request.
     */
    public void executeRequest() {
    }

    public void doRequest(Request request) {
        // Any result other than 200 from the condition check is passed to callError unchanged as
        // the error code.
        int errorCode = TranslationUtils.checkConditions(mClientPackageName, mAuthentication);
        if (errorCode != HttpURLConnection.HTTP_OK) {
            SDKNmtLog.err(TAG, "Unsatisfactory conditions");
            callError(errorCode);
            return;
        }
        // A missing client, authentication or TRS client is reported as 103.
        if (mOkHttpClient == null || mAuthentication == null
                || mAuthentication.getTrsClient() == null) {
            SDKNmtLog.err(TAG, "httpClient or mAuthentication or trsClient is null.");
            callError(103);
            return;
        }
        TrsClient trsClient = mAuthentication.getTrsClient();

        // Back-pressure: when the dispatcher already holds more queued calls than its maximum of
        // running requests (for example 65 queued against a limit of 64), the request is refused
        // with 100 instead of being enqueued.
        if (mOkHttpClient.dispatcher().queuedCallsCount() > mOkHttpClient.dispatcher()
                .getMaxRequests()) {
            SDKNmtLog.warn(TAG,
                    " executeRequest queue calls " + mOkHttpClient.dispatcher().queuedCallsCount()
                            + "runs " + mOkHttpClient.dispatcher().runningCallsCount()
                            + "max requests" + mOkHttpClient.dispatcher().getMaxRequests());
            callError(100);
            return;
        }
        SDKNmtLog.sd(TAG, " request :" + request.toString());

        // The callback is wrapped so that KPMS collects the call's network metrics.
        mOkHttpClient.newCall(request).enqueue(new TracingCallback(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The message can be null; null matches neither timeout string, so after the last
                // retry it ends as 103.
                String message = e.getMessage();
                SDKNmtLog.err(TAG, "executeRequest failure: " + message);
                handleFailure(message, trsClient);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                SDKNmtLog.debug(TAG, "onResponse " + response.code());
                // Every status code, including error codes, is handed to processResponse; this
                // class does not inspect the response.
                processResponse(response);
            }
        }, new HttpMetric(request.url().toString(), request.method())));
    }

    private void handleFailure(String reason, TrsClient trsClient) {
        mRetryTimes = mRetryTimes + 1;
        if (mRetryTimes < TOTAL_RETRY_TIMES) {
            SDKNmtLog.debug(TAG,
                    "retry nextIp " + mRetryTimes + " times for type : due to response onFailure "
                            + reason);
            // tryNextUrl runs before executeRequest, so the rebuilt request targets the next
            // address; the retry runs on the failure callback's thread.
            trsClient.tryNextUrl();
            executeRequest();
            return;
        }
        if (TextUtils.equals(reason, TIME_OUT_REASON) || TextUtils
                .equals(reason, SSL_HANDSHAKE_TIME_OUT_REASON)) {
            SDKNmtLog.err(TAG, " request error: " + reason);
            callError(102);
            return;
        }
        SDKNmtLog.err(TAG, "request error: " + reason);
        // Any other final failure reason is reported as 103.
        callError(103);
    }

    /**
     * Call back error.
     *
     * @param code error code
     */
    public void callError(int code) {
    }

    /**
     * Process response.
     *
     * @param response {@link Response}
     */
    public void processResponse(Response response) {
    }
}
