/*
 * Sends text language detection requests to a cloud endpoint on a small bounded thread pool and
 * passes each outcome to one registered listener. The constructor builds an OkHttp client and,
 * only when that succeeds, the worker pool. getDetect wraps each request in a runnable. Its
 * executeRequest resolves the base URL and access token from the Authentication, builds the HTTP
 * request and hands it to the base class, and its processResponse override turns the reply into a
 * DetectResponse. Successes, HTTP failures, setup errors and pool rejections all end in callback,
 * which reads the listener under mLock; destroy shuts both executors down and nulls them.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnTextDetectListener;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.DetectRequest;
import com.huawei.sdkhiai.translate2.DetectResponse;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Text detect engine.
 */
public class TextDetectEngine implements IDetectEngine {
    public static final String TAG = "TextDetectEngine";

    // 文本语种识别
    public static final String LANGUAGE_DETECT = "translate/detect";

    /**
     * Guards only mDetectListener; worker threads take this lock in callback rather than the
     * engine monitor that the synchronized public methods hold.
     */
    public final Object mLock = new Object();

    // 文本语种识别线程池
    public ThreadPoolExecutor mTextDetectExecutorService;

    /**
     * Stays null when HttpClient.createOkHttpClient yields an empty Optional, and destroy clears
     * it; cancelDetect and destroy check for null before use.
     */
    public OkHttpClient mTextDetectOkHttpClient;

    public OnTextDetectListener mDetectListener = null;

    public String mClientPackageName;

    public Authentication mAuthentication;

    public CommonRejectedExecutionHandler mRejectedExecutionHandler;

    /**
     * Built as a field initialiser, so it already exists when the constructor lambda hands it to
     * CommonRejectedExecutionHandler; it turns a rejection code into an error DetectResponse for
     * the listener.
     */
    public RejectedExecutionCallback mRejectedExecutionCallback =
            new RejectedExecutionCallback() {
                @Override
                public void onRejectedExecution(int code) {
                    SDKNmtLog.err(TAG, "onRejectedExecution err: " + code);
                    callback(DetectResponse.createError(code));
                }
            };

    public TextDetectEngine(String callerPkgName, Authentication auth) {
        mClientPackageName = callerPkgName;
        mAuthentication = auth;

        // The pool is created only inside map, so if no client is produced both this field and
        // mTextDetectExecutorService stay null and getDetect drops requests without any callback.
        // OkHttp's own dispatcher pool gets DiscardPolicy, which drops a rejected call without
        // throwing.
        mTextDetectOkHttpClient =
                HttpClient.createOkHttpClient()
                        .map(
                                httpClient -> {
                                    ExecutorService service =
                                            httpClient.dispatcher().executorService();
                                    if (service instanceof ThreadPoolExecutor) {
                                        ((ThreadPoolExecutor) service).setRejectedExecutionHandler(
                                                new ThreadPoolExecutor.DiscardPolicy());
                                    }
                                    mRejectedExecutionHandler =
                                            new CommonRejectedExecutionHandler(
                                                    mRejectedExecutionCallback);
                                    // Fixed at 5 threads with a queue of 5: up to 5 detections run
                                    // and 5 wait, and the 11th outstanding submission goes to
                                    // mRejectedExecutionHandler. With core equal to maximum, the
                                    // 5000 ms keep-alive does not shrink the pool unless core
                                    // timeout is turned on.
                                    mTextDetectExecutorService =
                                            new ThreadPoolExecutor(
                                                    5,
                                                    5,
                                                    5000,
                                                    TimeUnit.MILLISECONDS,
                                                    new LinkedBlockingDeque<>(5),
                                                    mRejectedExecutionHandler);
                                    return httpClient;
                                })
                        .orElse(null);
    }

    @Override
    public void setDetectListener(final OnTextDetectListener listener) {
        synchronized (mLock) {
            mDetectListener = listener;
        }
    }

    @Override
    public synchronized void getDetect(final DetectRequest request) {
        // A null request is reported at once as error 103 on the caller's thread, without using
        // the pool.
        if (request == null) {
            SDKNmtLog.warn(TAG, "request is null");
            callback(DetectResponse.createError(103));
            return;
        }
        // The runnable captures the current client reference, so a later destroy that nulls the
        // field does not change the client this task holds.
        TextDetectRunnable runnable =
                new TextDetectRunnable(mTextDetectOkHttpClient, mClientPackageName, request);
        if (mTextDetectExecutorService != null) {
            mTextDetectExecutorService.execute(runnable);
        }
    }

    /**
     * Cancels every queued and running OkHttp call of this client, not a single request; tasks
     * still waiting in the detect pool are not removed.
     */
    @Override
    public synchronized void cancelDetect() {
        SDKNmtLog.debug(TAG, "cancelDetect.");
        if (mTextDetectOkHttpClient != null) {
            mTextDetectOkHttpClient.dispatcher().cancelAll();
        }
    }

    /**
     * shutdown still lets tasks already in the queue run, and purge drops cancelled Future
     * entries. Nulling the fields turns later getDetect and cancelDetect calls into no-ops.
     * Shutting down the dispatcher executor stops this client from running further calls.
     */
    @Override
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        if (mTextDetectExecutorService != null) {
            mTextDetectExecutorService.shutdown();
            mTextDetectExecutorService.purge();
            mTextDetectExecutorService = null;
        }
        if (mTextDetectOkHttpClient != null) {
            mTextDetectOkHttpClient.dispatcher().cancelAll();
            mTextDetectOkHttpClient.dispatcher().executorService().shutdown();
            mTextDetectOkHttpClient = null;
        }
        if (mRejectedExecutionHandler != null) {
            mRejectedExecutionHandler = null;
        }
    }

    /**
     * Holds mLock while the listener runs, so setDetectListener waits until an in-flight delivery
     * returns; with no listener the response is dropped.
     */
    private void callback(DetectResponse response) {
        synchronized (mLock) {
            if (mDetectListener != null) {
                mDetectListener.onDetect(response);
            }
        }
    }

    /**
     * Text detect runnable.
     */
    private class TextDetectRunnable extends RunnableBase {

        public DetectRequest mDetectRequest;

        public TextDetectRunnable(OkHttpClient client, String packageName, DetectRequest request) {
            // Passes the engine's Authentication, read when the runnable is built, to
            // RunnableBase.
            super(client, packageName, TextDetectEngine.this.mAuthentication);
            mDetectRequest = request;
        }

        @Override
        public void callError(int errorCode) {
            super.callError(errorCode);
            callback(DetectResponse.createError(errorCode));
        }

        @Override
        public void processResponse(Response response) {
            super.processResponse(response);
            // An HTTP 200 body is parsed, but a parsed error code other than 200 still ends as
            // error 103. Duration is the time elapsed since mRequestTime: a request time of 1000
            // and a finish at 1350 gives 350 ms.
            if (response.code() == 200) {
                SDKNmtLog.err(TAG, " language detect ok.");
                DetectResponse detectResponse =
                        CloudResponse.getTextLanguageDetectResponse(mDetectRequest, response);
                if (detectResponse.getErrorCode() != 200) {
                    SDKNmtLog.err(TAG, " language detect fail.");
                    callback(DetectResponse.createError(103));
                    return;
                }
                detectResponse.setDuration(System.currentTimeMillis() - mRequestTime);
                callback(detectResponse);
            } else {
                SDKNmtLog.err(TAG, "language detect error. response: " + response.code());
                // A non-200 response is closed here before error 103 is reported.
                response.close();
                callback(DetectResponse.createError(103));
            }
        }

        @Override
        public void executeRequest() {
            // Without an Authentication or its TrsClient no URL or token can be resolved, so the
            // task fails with 103 before any network call.
            if (mAuthentication == null || mAuthentication.getTrsClient() == null) {
                SDKNmtLog.err(TAG, "executeRequest trsClient is null or mAuthentication is null.");
                callError(103);
                return;
            }
            TrsClient trsClient = mAuthentication.getTrsClient();
            String url = trsClient.getUrl(trsClient.getIndex());
            // isEmpty covers null and zero length; the trim check also rejects a URL made only of
            // spaces, reported as 115.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                SDKNmtLog.err(TAG, "executeRequest url is null");
                callError(115);
                return;
            }
            // The path is appended with no separator, so the base URL has to carry the trailing
            // slash itself.
            mUrl = url + TextDetectEngine.LANGUAGE_DETECT;
            String accessToken = mAuthentication.getAccessTokenByVendor("hi_voice", mClientPackageName);
            Optional<Request> optional =
                    CloudRequest.getTextLanguageDetectRequest(
                            mDetectRequest, mClientPackageName, mUrl, accessToken);
            // An empty Optional from CloudRequest ends as error 103; otherwise doRequest from
            // RunnableBase sends the built request.
            if (!optional.isPresent()) {
                SDKNmtLog.err(TAG, "executeRequest okhttp request is null.");
                callError(103);
                return;
            }
            optional.ifPresent((request) -> doRequest(request));
        }
    }
}
