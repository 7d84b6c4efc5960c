/*
 * Runs image translation and supported-language queries against a cloud service, and reports both
 * to one OnBitmapTranslateListener. The constructor builds an OkHttp client and, only if that
 * succeeds, a small thread pool. translateBitmap and getSupportLanguages both queue work on that
 * pool. The inner runnable builds the HTTP request from the authentication's TRS address and
 * token, then turns the reply into an ImageResponse. The listener, the cached support response and
 * every delivery share mLock, so a listener swap waits for any callback in progress. destroy
 * releases the pool, the client and the cache; after that translateBitmap reports 103 at once.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnBitmapTranslateListener;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.ImageRequest;
import com.huawei.sdkhiai.translate2.ImageResponse;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片翻译引擎类，用于完成鉴权、网络请求。
 *
 */
public class BitmapTranslationEngine implements IBitmapTranslationEngine {
    public static final String TAG = "BitmapTranslationEngine";

    /**
     * Appended to the base URL with no separator added, so a base of "X/" gives
     * "X/translate/image".
     */
    public static final String IMAGE = "translate/image";

    public String mClientPackageName;

    public Authentication mAuthentication;

    public OkHttpClient mImageTranslationOkHttpClient;

    public ThreadPoolExecutor mBitmapTranslationExecutorService;

    public CommonRejectedExecutionHandler mRejectedExecutionHandler;

    public OnBitmapTranslateListener mTranslateListener = null;

    public final Object mLock = new Object();

    /**
     * Invoked through mRejectedExecutionHandler when the pool refuses a task. It always reports
     * through onSupportLanguages, so a rejected translateBitmap task also reaches the listener as
     * a support error carrying code 100 rather than as an ImageResponse.
     */
    public RejectedExecutionCallback mRejectedExecutionCallback =
            errCode -> {
                SDKNmtLog.err(TAG, "onRejectedExecution err: " + errCode);
                callback(SupportResponse.createError(errCode));
            };

    /**
     * Holds the last support query that returned code 200. It is null until one succeeds, and
     * again after destroy. It is read and written only under mLock.
     */
    public SupportResponse mVoiceTranslationSupportResponse = null;

    /**
     * 构造方法
     *
     */
    public BitmapTranslationEngine(String clientPackageName, Authentication authentication) {
        // 图片翻译okHttp
        mClientPackageName = clientPackageName;
        mAuthentication = authentication;
        // The client and the engine's own pool are both created inside map, so when
        // createOkHttpClient yields nothing, both stay null and the null-checks below take over.
        mImageTranslationOkHttpClient =
                HttpClient.createOkHttpClient()
                        .map(
                                okHttpClient -> {
                                    ExecutorService executorService = okHttpClient.dispatcher().executorService();
                                    // OkHttp's dispatcher pool is switched to DiscardPolicy, so an
                                    // async call it cannot accept is dropped silently instead of
                                    // throwing.
                                    if (executorService instanceof ThreadPoolExecutor) {
                                        ((ThreadPoolExecutor) executorService)
                                                .setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
                                    }

                                    // mRejectedExecutionCallback is a field initializer and has
                                    // already run before this body, so the handler wraps a
                                    // non-null callback. The engine's field keeps it strongly
                                    // reachable for the weak reference inside the handler.
                                    mRejectedExecutionHandler =
                                            new CommonRejectedExecutionHandler(mRejectedExecutionCallback);
                                    // Five threads and a queue of five: with five tasks running
                                    // and five waiting, the eleventh submission goes to the
                                    // rejection handler.
                                    mBitmapTranslationExecutorService =
                                            new ThreadPoolExecutor(
                                                    5,
                                                    5,
                                                    5000L,
                                                    TimeUnit.MILLISECONDS,
                                                    new LinkedBlockingDeque<>(5),
                                                    mRejectedExecutionHandler);
                                    return okHttpClient;
                                })
                        .orElse(null);
    }

    @Override
    public void setTranslateBitmapListener(OnBitmapTranslateListener listener) {
        synchronized (mLock) {
            mTranslateListener = listener;
        }
    }

    @Override
    public void translateBitmap(ImageRequest request) {
        // Both cases answer at once on the calling thread with code 103. After destroy the client
        // is null, so every later request ends here.
        if (request == null || mImageTranslationOkHttpClient == null) {
            SDKNmtLog.warn(TAG, "request is null or mOkHttpClient is null. request:" + request);
            callback(new ImageResponse(103));
            return;
        }
        Runnable runnable =
                new ImageTranslationRunnable(mImageTranslationOkHttpClient, mClientPackageName, request);
        if (mBitmapTranslationExecutorService != null) {
            mBitmapTranslationExecutorService.execute(runnable);
        }
    }

    /**
     * 获取最新支持语言信息
     *
     */
    @Override
    public void getSupportLanguages() {
        // A cached success is replayed without a network call. When the pool is null, whatever is
        // cached is delivered instead, and that is null unless a query has succeeded.
        if (getSupportResponse() != null || mBitmapTranslationExecutorService == null) {
            callback(getSupportResponse());
        } else {
            SDKNmtLog.info(TAG, "getLanguageSupport from cloud.");
            mBitmapTranslationExecutorService.execute(
                    () -> {
                        // Runs the blocking cloud query on a pool thread. Only a 200 result is
                        // tagged with engine type 5 and cached. An error is delivered but not
                        // cached, so the next call queries the cloud again.
                        SupportResponse response =
                                LanguageSupportEngine.getInstance()
                                        .getSupportLanguage("IMAGE", getPackageName(), mAuthentication);
                        if (response.getErrorCode() == 200) {
                            response.setEngineType(5);
                            setSupportResponse(response);
                            SDKNmtLog.info(TAG, "getSupportLanguages: " + response.toString());
                        }
                        callback(response);
                    });
        }
    }

    @Override
    public void cancelTranslation() {
        SDKNmtLog.info(TAG, "cancelTranslation");
        if (mImageTranslationOkHttpClient != null) {
            // Cancels the queued and running calls of this OkHttp client only. Pool tasks that
            // have not started yet still run later and issue their requests.
            mImageTranslationOkHttpClient.dispatcher().cancelAll();
        }
    }

    @Override
    public void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        if (mBitmapTranslationExecutorService != null) {
            // shutdown accepts no new tasks but lets queued ones finish, and purge drops cancelled
            // Future entries. Nulling the field makes getSupportLanguages skip the pool
            // afterwards.
            mBitmapTranslationExecutorService.shutdown();
            mBitmapTranslationExecutorService.purge();
            mBitmapTranslationExecutorService = null;
        }
        if (mImageTranslationOkHttpClient != null) {
            mImageTranslationOkHttpClient.dispatcher().cancelAll();
            // Once the dispatcher's executor is shut down, the client cannot run async calls
            // again, so it is dropped right after.
            mImageTranslationOkHttpClient.dispatcher().executorService().shutdown();
            mImageTranslationOkHttpClient = null;
        }
        if (mRejectedExecutionHandler != null) {
            mRejectedExecutionHandler = null;
        }
        setSupportResponse(null);
    }

    /**
     * Locks on the engine instance, not on mLock.
     */
    private synchronized String getPackageName() {

        return mClientPackageName;
    }

    private SupportResponse getSupportResponse() {
        synchronized (mLock) {
            return mVoiceTranslationSupportResponse;
        }
    }

    private void setSupportResponse(SupportResponse supportResponse) {
        synchronized (mLock) {
            mVoiceTranslationSupportResponse = supportResponse;
        }
    }

    /**
     * Holding mLock while delivering serializes callbacks from all pool threads and makes
     * setTranslateBitmapListener wait for them. A listener that blocks here stalls every other
     * delivery.
     */
    private void callback(SupportResponse supportResponse) {
        synchronized (mLock) {
            if (mTranslateListener != null) {
                mTranslateListener.onSupportLanguages(supportResponse);
            }
        }
    }

    private void callback(ImageResponse response) {
        synchronized (mLock) {
            if (mTranslateListener != null) {
                mTranslateListener.onTranslationResult(response);
            }
        }
    }

    /**
     * Carries one image request. It overrides the RunnableBase hooks: executeRequest builds the
     * call and hands it to doRequest, while processResponse and callError report to the engine's
     * listener.
     */
    private class ImageTranslationRunnable extends RunnableBase {
        public ImageRequest mImageTranslationRequest;

        public ImageTranslationRunnable(
                OkHttpClient okHttpClient, String packageName, ImageRequest imageTranslationRequest) {
            super(okHttpClient, packageName, BitmapTranslationEngine.this.mAuthentication);
            this.mImageTranslationRequest = imageTranslationRequest;
        }

        @Override
        public void executeRequest() {
            Authentication authentication = BitmapTranslationEngine.this.mAuthentication;
            // Checked before any network work. A missing TRS client is reported as 103.
            if (authentication == null || authentication.getTrsClient() == null) {
                SDKNmtLog.err(TAG, "executeRequest trsClient is null or mAuthentication is null.");
                callError(103);
                return;
            }
            TrsClient trsClient = authentication.getTrsClient();
            String baseUrl = trsClient.getUrl(trsClient.getIndex());
            // A base URL made only of spaces counts as empty. The 115 passed here still reaches
            // the listener as 103, because callError below always sends 103.
            if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(baseUrl.trim())) {
                SDKNmtLog.err(TAG, "executeRequest url is null");
                callError(115);
                return;
            }
            mUrl = baseUrl + IMAGE;
            // The token is looked up by vendor name and the engine's client package name, the same
            // package passed to CloudRequest as the caller's identity.
            String accessToken = authentication.getAccessTokenByVendor("hi_voice",
                    BitmapTranslationEngine.this.mClientPackageName);
            Optional<Request> okHttpRequest = Optional.empty();
            if (mImageTranslationRequest != null) {
                SDKNmtLog.info(
                        TAG, "mUrl = " + mUrl + "    mImageTranslationRequest" + mImageTranslationRequest.toString());
                SDKNmtLog.info(TAG, "executeRequest image translation request api.");
                okHttpRequest = CloudRequest.getBitmapRequest(mImageTranslationRequest,
                        BitmapTranslationEngine.this.mClientPackageName, mUrl, accessToken);
            } else {
                SDKNmtLog.err(TAG, "executeRequest error.");
            }
            // Covers two cases: a null mImageTranslationRequest, which leaves the Optional empty,
            // and a request that CloudRequest could not build.
            if (!okHttpRequest.isPresent()) {
                SDKNmtLog.err(TAG, "executeRequest okhttp request is null.");
                callError(103);
                return;
            }
            okHttpRequest.ifPresent(request -> doRequest(request));
        }

        @Override
        public void callError(int responseCode) {
            super.callError(responseCode);
            // The listener sees 103 whatever responseCode was passed.
            BitmapTranslationEngine.this.callback(new ImageResponse(103));
        }

        @Override
        public void processResponse(Response response) {
            // super runs first. The translation result is delivered only when there is a request
            // to pair it with.
            super.processResponse(response);
            if (mImageTranslationRequest != null) {
                processTranslation(response);
            } else {
                SDKNmtLog.err(TAG, " processResponse err.");
            }
        }

        private void processTranslation(Response response) {
            SDKNmtLog.info(TAG, "processTranslation.");
            if (response.code() == 200) {
                ImageResponse imageTranslationResponse =
                        CloudResponse.getImageTranslationResponse(mImageTranslationRequest, response);
                // HTTP 200 alone is not success. The parsed body's error code must be 200 or 119
                // to be passed on; any other code is replaced by a plain 103.
                if (imageTranslationResponse.getErrorCode() == 200
                        || imageTranslationResponse.getErrorCode() == 119) {
                    BitmapTranslationEngine.this.callback(imageTranslationResponse);
                } else {
                    SDKNmtLog.err(TAG, " translation fail.");
                    BitmapTranslationEngine.this.callback(new ImageResponse(103));
                }
            } else {
                SDKNmtLog.err(TAG, "response: " + response.code());
                // The body is not parsed on this path, so the response is closed before the
                // failure is reported.
                response.close();
                // Http请求失败回调
                BitmapTranslationEngine.this.callback(new ImageResponse(103));
            }
        }
    }
}
