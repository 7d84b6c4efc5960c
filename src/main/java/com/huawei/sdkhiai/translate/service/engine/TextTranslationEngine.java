/*
 * Sends text translation requests to a cloud endpoint and fetches the list of supported text
 * languages, passing every result to one registered listener. Two request types are accepted: the
 * older TranslationRequest through translateText and TextTranslationRequest through translate.
 * Each is wrapped in a runnable that holds exactly one of them, and that runnable picks the
 * matching request builder and response parser by checking which one is non-null. Work runs on a
 * bounded 5-thread pool; the listener and the cached supported-language list are guarded by mLock.
 * Each translation result is also sent to MaintenanceReportUtil after the listener returns.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnTextTranslateListener;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.MaintenanceReportUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationResponse;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Text translation engine.
 */
public class TextTranslationEngine implements ITextTranslationEngine {
    public static final String TAG = "TextTranslationEngine";

    // 文本翻译
    public static final String TEXT = "translate/text";

    /**
     * Guards mTranslateListener and mTextTranslationSupportResponse; worker threads take it in
     * callback and in the cache accessors rather than the engine monitor used by the synchronized
     * public methods.
     */
    public final Object mLock = new Object();

    // 文本翻译线程池
    public ThreadPoolExecutor mTextTranslationExecutorService;

    /**
     * Stays null when HttpClient.createOkHttpClient yields an empty Optional, and destroy clears
     * it; both translate entry points then answer with error 103.
     */
    public OkHttpClient mTextTranslationOkHttpClient;

    /**
     * Cached supported-language reply, filled only after a cloud fetch whose error code is 200 and
     * cleared by destroy.
     */
    public SupportResponse mTextTranslationSupportResponse = null;

    public OnTextTranslateListener mTranslateListener = null;

    public String mClientPackageName;

    public Authentication mAuthentication;

    public CommonRejectedExecutionHandler mRejectedExecutionHandler;

    /**
     * Built as a field initialiser, so it exists before the constructor lambda hands it to
     * CommonRejectedExecutionHandler; it turns a rejection code into an error TranslationResponse
     * for the listener.
     */
    public RejectedExecutionCallback mRejectedExecutionCallback =
            new RejectedExecutionCallback() {
                @Override
                public void onRejectedExecution(int code) {
                    SDKNmtLog.err(TAG, "onRejectedExecution err: " + code);
                    callback(TranslationResponse.createError(code));
                }
            };

    public TextTranslationEngine(String callerPkgName, Authentication auth) {
        mClientPackageName = callerPkgName;
        mAuthentication = auth;

        // The pool is created only inside map, so without a client the pool also stays null.
        // OkHttp's own dispatcher pool gets DiscardPolicy, which drops a rejected call without
        // throwing.
        mTextTranslationOkHttpClient =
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
                                    // Fixed at 5 threads with a queue of 5: up to 5 tasks run and
                                    // 5 wait, and the 11th outstanding one goes to
                                    // mRejectedExecutionHandler. Translation tasks and
                                    // supported-language fetches share this pool and its limit.
                                    mTextTranslationExecutorService =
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
    public void setTranslateListener(final OnTextTranslateListener listener) {
        synchronized (mLock) {
            mTranslateListener = listener;
        }
    }

    @Override
    public synchronized void translateText(TranslationRequest request) {
        // A null request or a missing client is reported at once on the caller's thread as error
        // 103; if the pool is null after that check the request is dropped without a callback.
        if (request == null || mTextTranslationOkHttpClient == null) {
            SDKNmtLog.warn(
                    TAG, "request is null or mOkHttpClient is null. request:" + request);
            callback(TranslationResponse.createError(103));
            return;
        }
        TextTranslationRunnable runnable =
                new TextTranslationRunnable(
                        mTextTranslationOkHttpClient, mClientPackageName, request);
        if (mTextTranslationExecutorService != null) {
            mTextTranslationExecutorService.execute(runnable);
        }
    }

    @Override
    public synchronized void translate(TextTranslationRequest request) {
        // Same checks as translateText, and this early failure is also delivered through the
        // TranslationResponse callback rather than a TextTranslationResponse.
        if (request == null || mTextTranslationOkHttpClient == null) {
            SDKNmtLog.warn(
                    TAG, "request is null or mOkHttpClient is null. request:" + request);
            callback(TranslationResponse.createError(103));
            return;
        }
        TextTranslationRunnable runnable =
                new TextTranslationRunnable(
                        mTextTranslationOkHttpClient, mClientPackageName, request);
        if (mTextTranslationExecutorService != null) {
            mTextTranslationExecutorService.execute(runnable);
        }
    }

    /**
     * Cancels every queued and running OkHttp call of this client, covering all requests of both
     * kinds; tasks still waiting in the pool are not removed.
     */
    @Override
    public synchronized void cancelTranslation() {
        SDKNmtLog.info(TAG, "cancelTranslation");
        if (mTextTranslationOkHttpClient != null) {
            mTextTranslationOkHttpClient.dispatcher().cancelAll();
        }
    }

    /**
     * A cached reply is delivered at once on the caller's thread. With no cache, the fetch runs on
     * the pool: only a reply with error code 200 is cached, after its engine type is set to 0, but
     * the listener receives every reply. If there is neither a cache nor a pool, the listener
     * receives the null cache value.
     */
    @Override
    public synchronized void getSupportLanguages() {
        SupportResponse response = getSupportResponse();
        if (response == null && mTextTranslationExecutorService != null) {
            SDKNmtLog.info(TAG, "getLanguageSupport from cloud.");
            mTextTranslationExecutorService.execute(
                    () -> {
                        SupportResponse resp =
                                LanguageSupportEngine.getInstance()
                                        .getSupportLanguage(
                                                "TEXT",
                                                mClientPackageName,
                                                mAuthentication);
                        // 存入缓存
                        if (resp.getErrorCode() == 200) {
                            resp.setEngineType(0);
                            setSupportResponse(resp);
                            SDKNmtLog.info(TAG, "getSupportLanguages: " + resp.toString());
                        }
                        callback(resp);
                    });
        } else {
            callback(getSupportResponse());
        }
    }

    /**
     * shutdown still lets queued tasks run and purge drops cancelled Future entries; nulling the
     * fields makes later requests answer 103 or do nothing. Clearing the cache means the next
     * getSupportLanguages call would fetch again.
     */
    @Override
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        if (mTextTranslationExecutorService != null) {
            mTextTranslationExecutorService.shutdown();
            mTextTranslationExecutorService.purge();
            mTextTranslationExecutorService = null;
        }
        if (mTextTranslationOkHttpClient != null) {
            mTextTranslationOkHttpClient.dispatcher().cancelAll();
            mTextTranslationOkHttpClient.dispatcher().executorService().shutdown();
            mTextTranslationOkHttpClient = null;
        }
        if (mRejectedExecutionHandler != null) {
            mRejectedExecutionHandler = null;
        }
        setSupportResponse(null);
    }

    /**
     * Read and write go through mLock because the pool task fills the cache while callers on other
     * threads read it.
     */
    private SupportResponse getSupportResponse() {
        synchronized (mLock) {
            return mTextTranslationSupportResponse;
        }
    }

    private void setSupportResponse(SupportResponse response) {
        synchronized (mLock) {
            mTextTranslationSupportResponse = response;
        }
    }

    /**
     * The address is the current TrsClient URL, or blank when no TrsClient is available, so
     * reporting does not fail for lack of authentication.
     */
    private void reportMaintenanceData(TranslationResponse response) {
        String addr = "";
        if (mAuthentication != null && mAuthentication.getTrsClient() != null) {
            TrsClient trsClient = mAuthentication.getTrsClient();
            addr = trsClient.getUrl(trsClient.getIndex());
        }
        MaintenanceReportUtil.reportTextTranslation(response, addr, mClientPackageName);
    }

    private void reportMaintenanceData(TextTranslationResponse response) {
        String addr = "";
        if (mAuthentication != null && mAuthentication.getTrsClient() != null) {
            TrsClient trsClient = mAuthentication.getTrsClient();
            addr = trsClient.getUrl(trsClient.getIndex());
        }
        MaintenanceReportUtil.reportTextTranslation(response, addr, mClientPackageName);
    }

    /**
     * The listener runs under mLock, so setTranslateListener waits for an in-flight delivery.
     * Reporting happens after the lock is released and runs even when no listener is set.
     */
    private void callback(TranslationResponse response) {
        synchronized (mLock) {
            if (mTranslateListener != null) {
                mTranslateListener.onTranslationResult(response);
            }
        }
        reportMaintenanceData(response);
    }

    private void callback(TextTranslationResponse response) {
        synchronized (mLock) {
            if (mTranslateListener != null) {
                mTranslateListener.onTranslationResult(response);
            }
        }
        reportMaintenanceData(response);
    }

    /**
     * Supported-language replies go only to the listener; unlike the translation overloads, they
     * are not reported.
     */
    private void callback(SupportResponse response) {
        synchronized (mLock) {
            if (mTranslateListener != null) {
                mTranslateListener.onSupportLanguages(response);
            }
        }
    }

    /**
     * Text translation runnable.
     */
    private class TextTranslationRunnable extends RunnableBase {

        public TranslationRequest mTranslationRequest;

        public TextTranslationRequest mTxtTranslationRequest;

        /**
         * Exactly one of the two request fields is set per runnable; processResponse and
         * executeRequest choose their path by testing which one is null.
         */
        public TextTranslationRunnable(
                OkHttpClient client, String packageName, TranslationRequest request) {
            super(client, packageName, TextTranslationEngine.this.mAuthentication);
            mTranslationRequest = request;
            mTxtTranslationRequest = null;
        }

        public TextTranslationRunnable(
                OkHttpClient client, String packageName, TextTranslationRequest request) {
            super(client, packageName, TextTranslationEngine.this.mAuthentication);
            mTranslationRequest = null;
            mTxtTranslationRequest = request;
        }

        /**
         * Errors are always sent as a TranslationResponse, whichever request kind this runnable
         * holds.
         */
        @Override
        public void callError(int errorCode) {
            super.callError(errorCode);
            callback(TranslationResponse.createError(errorCode));
        }

        private void processLegacyTranslation(Response response) {
            SDKNmtLog.info(TAG, "processLegacyTranslation.");
            // An HTTP 200 body is parsed, and parsed error codes 200 and 119 both count as
            // results; any other code is replaced by error 103. Duration is the time since
            // mRequestTime: a request time of 1000 and a finish at 1420 gives 420 ms.
            if (response.code() == 200) {
                TranslationResponse translationResponse =
                        CloudResponse.getTextTranslationResponse(mTranslationRequest, response);
                if (translationResponse.getErrorCode() != 200
                        && translationResponse.getErrorCode() != 119) {
                    SDKNmtLog.err(TAG, " translation fail.");
                    callback(TranslationResponse.createError(103));
                    return;
                }
                translationResponse.setIsHivioce(true);
                translationResponse.setDuration(System.currentTimeMillis() - mRequestTime);
                callback(translationResponse);
            } else {
                SDKNmtLog.err(TAG, "response: " + response.code());
                // A non-200 response is closed here before error 103 is reported.
                response.close();
                callback(TranslationResponse.createError(103));
            }
        }

        private void processTranslation(Response response) {
            SDKNmtLog.info(TAG, "processTranslation.");
            // Same rules as the legacy path, including 119 counting as a result, but the outcome
            // is a TextTranslationResponse and setIsHivioce is not called.
            if (response.code() == 200) {
                TextTranslationResponse translationResponse =
                        CloudResponse.getTextTranslationResponse(mTxtTranslationRequest, response);
                if (translationResponse.getErrorCode() != 200
                        && translationResponse.getErrorCode() != 119) {
                    SDKNmtLog.err(TAG, " translation fail.");
                    callback(new TextTranslationResponse(103));
                    return;
                }
                translationResponse.setDuration(System.currentTimeMillis() - mRequestTime);
                callback(translationResponse);
            } else {
                SDKNmtLog.err(TAG, "response: " + response.code());
                response.close();
                callback(new TextTranslationResponse(103));
            }
        }

        @Override
        public void processResponse(Response response) {
            super.processResponse(response);
            // If both fields or neither field are set, only a log line is written and the listener
            // gets no callback.
            if (mTxtTranslationRequest == null && mTranslationRequest != null) {
                processLegacyTranslation(response);
            } else if (mTxtTranslationRequest != null && mTranslationRequest == null) {
                processTranslation(response);
            } else {
                SDKNmtLog.err(TAG, " processResponse err.");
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
            mUrl = url + TextTranslationEngine.TEXT;
            String accessToken = mAuthentication.getAccessTokenByVendor("hi_voice", mClientPackageName);
            // Starts empty so that the case with both fields or neither field set falls through to
            // the 103 error below.
            Optional<Request> optional = Optional.empty();
            if (mTxtTranslationRequest == null && mTranslationRequest != null) {
                SDKNmtLog.info(TAG, "executeRequest legacy text translation request api.");
                optional =
                        CloudRequest.getTextRequest(
                                mTranslationRequest, mClientPackageName, mUrl, accessToken);
            } else if (mTxtTranslationRequest != null && mTranslationRequest == null) {
                SDKNmtLog.info(TAG, "executeRequest new text translation request api.");
                optional =
                        CloudRequest.getTextRequest(
                                mTxtTranslationRequest, mClientPackageName, mUrl, accessToken);
            } else {
                SDKNmtLog.err(TAG, "executeRequest error.");
            }
            // An empty Optional, whether from CloudRequest or from the unmatched case, ends as
            // error 103; otherwise doRequest from RunnableBase sends the built request.
            if (!optional.isPresent()) {
                SDKNmtLog.err(TAG, "executeRequest okhttp request is null.");
                callError(103);
                return;
            }
            optional.ifPresent((request) -> doRequest(request));
        }
    }
}
