/*
 * Turns a TTSRequest into an audio file on disk and reports the file path, or an error code, to a
 * single OnTTSListener. tts() checks the request and submits a TTSRunnable to a small private
 * thread pool. The runnable builds the cloud request from the TRS client's current URL and an
 * access token, sends it through RunnableBase, and on a usable response writes the audio into the
 * app's files directory with SaveFileRunnable before reporting. getSupportLanguages asks
 * LanguageSupportEngine once and caches a successful reply. The engine instance's monitor guards
 * the client, pool, context and file provider, while mLock guards the listener and the cached
 * reply, so listener swaps never interleave with a callback.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.CloudResponse;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.http.HttpClient;
import com.huawei.sdkhiai.translate.service.listener.OnTTSListener;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.TTSFileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 语音合成引擎。
 * <pre>
 *     TTS引擎：
 *     入参:调用者包名、鉴权
 *     支持语种获取：{@link TTSEngine#getSupportLanguages()}
 *     语音合成：{@link TTSEngine#tts(TTSRequest)}
 *     APP传入的语音合成结果回调:{@link OnTTSListener#onResult(TTSResponse)}
 * </pre>
 */
public class TTSEngine implements ITTSEngine {
    public static final String TAG = "TTSEngine";

    /**
     * Audio bodies of 100 bytes or fewer count as "no sound" and become error 112: 100 bytes is
     * rejected, 101 bytes is saved.
     */
    public static final int MAX_LENGTH_LIMIT = 100;
    /**
     * Text longer than 10000 characters is refused with 110 before any network work.
     */
    public static final int CONTENT_MAX_LENGTH_LIMIT = 10000;
    public static final String TTS_TYPE = "translate/tts";
    /**
     * Guards mListener and mTTSSupportResponse, separately from the synchronized engine methods.
     */
    public final Object mLock = new Object();
    public Context mContext;
    public ThreadPoolExecutor mTTSExecutorService;
    public TTSFileProvider mFileProvider;

    public OkHttpClient mTTSOkHttpClient;

    public Authentication mAuthentication;

    public String mClientPackageName;

    /**
     * Translation service support response.
     */
    public SupportResponse mTTSSupportResponse = null;

    public OnTTSListener mListener = null;

    public CommonRejectedExecutionHandler mRejectedExecutionHandler;

    /**
     * Pool rejections reach the listener as an error TTSResponse carrying the given code.
     */
    public RejectedExecutionCallback mRejectedExecutionCallback = new RejectedExecutionCallback() {
        @Override
        public void onRejectedExecution(int code) {
            SDKNmtLog.err(TAG, "onRejectedExecution err: " + code);
            callback(TTSResponse.createError(code));
        }
    };

    /**
     * 语音合成引擎的构造方法。
     *
     * @param callingPackageName 调用者包名
     * @param authentication 鉴权信息
     */
    public TTSEngine(String callingPackageName, Authentication authentication) {
        mClientPackageName = callingPackageName;
        mAuthentication = authentication;
        mContext = ATConfig.getAppContext();
        // If no client can be created, every field set inside the map below stays null, so tts and
        // getSupportLanguages have no pool to submit to.
        Optional<OkHttpClient> okHttpClientOptional = HttpClient.createOkHttpClient();
        if (okHttpClientOptional.isPresent()) {
            mTTSOkHttpClient = okHttpClientOptional.map(client -> {
                ExecutorService executorService = client.dispatcher().executorService();
                // With DiscardPolicy, a call that the dispatcher's own pool refuses is dropped
                // silently instead of throwing.
                if (executorService instanceof ThreadPoolExecutor) {
                    ((ThreadPoolExecutor) executorService).setRejectedExecutionHandler(
                            new ThreadPoolExecutor.DiscardPolicy());
                }
                mRejectedExecutionHandler = new CommonRejectedExecutionHandler(
                        mRejectedExecutionCallback);
                // Five fixed threads and a five-slot queue: up to 5 tasks run and 5 wait, and an
                // 11th concurrent submission goes to the rejected-execution handler. The 5000 ms
                // keep-alive has no effect because core and maximum sizes are equal.
                mTTSExecutorService = new ThreadPoolExecutor(5, 5, 5000,
                        TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(5),
                        mRejectedExecutionHandler);
                mFileProvider = new TTSFileProvider(mContext, mClientPackageName);
                return client;
            }).orElse(null);
        }
    }

    /**
     * Synchronized on the engine, so worker threads read these fields under the same monitor that
     * destroy() uses to change them; after destroy getContext returns null and saving is skipped.
     */
    private synchronized TTSFileProvider getFileProvider() {
        return mFileProvider;
    }

    private synchronized Context getContext() {
        return mContext;
    }

    private SupportResponse getSupportResponse() {
        synchronized (mLock) {
            return mTTSSupportResponse;
        }
    }

    private void setSupportResponse(SupportResponse response) {
        synchronized (mLock) {
            mTTSSupportResponse = response;
        }
    }

    @Override
    public synchronized void cancelTTS() {
        SDKNmtLog.info(TAG, "cancelTTS");
        // Cancels this client's queued and running HTTP calls only; tasks still waiting in
        // mTTSExecutorService are untouched and will send their requests when they run.
        if (mTTSOkHttpClient != null) {
            mTTSOkHttpClient.dispatcher().cancelAll();
        }
    }

    @Override
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        if (mTTSExecutorService != null) {
            // shutdown accepts no new tasks but lets queued ones run; nulling the field makes tts
            // and getSupportLanguages stop submitting.
            mTTSExecutorService.shutdown();
            mTTSExecutorService.purge();
            mTTSExecutorService = null;
        }

        if (mTTSOkHttpClient != null) {
            mTTSOkHttpClient.dispatcher().cancelAll();
            // After cancelAll, shutting down the dispatcher's executor leaves the client unable to
            // run further calls.
            mTTSOkHttpClient.dispatcher().executorService().shutdown();
            mTTSOkHttpClient = null;
        }
        if (mFileProvider != null) {
            mFileProvider.destroy();
        }
        if (mRejectedExecutionHandler != null) {
            mRejectedExecutionHandler = null;
        }
        // A SaveFileRunnable that runs after this point finds a null context and writes nothing.
        mContext = null;
    }

    @Override
    public synchronized void getSupportLanguages() {
        // The cloud is queried only when nothing is cached and a pool exists; otherwise the cached
        // reply, which may be null, is delivered at once on the caller's thread.
        if (getSupportResponse() == null && mTTSExecutorService != null) {
            SDKNmtLog.info(TAG, "getLanguageSupport from cloud.");
            mTTSExecutorService.execute(() -> {
                SupportResponse cloudResponse = LanguageSupportEngine.getInstance()
                        .getSupportLanguage("TTS", mClientPackageName,
                                mAuthentication);
                // 是否获取到云侧支持语种。
                if (cloudResponse.getErrorCode() == HttpURLConnection.HTTP_OK) {
                    // Only HTTP_OK replies are tagged and cached; a failed reply is still
                    // delivered, but the next call asks the cloud again.
                    cloudResponse.setEngineType(2);

                    setSupportResponse(cloudResponse);
                    SDKNmtLog.sd(TAG, "getSupportLanguages: " + getSupportResponse().toString());
                }
                callback(cloudResponse);
            });
        } else {
            callback(getSupportResponse());
        }
    }

    @Override
    public void setOnTTSListener(OnTTSListener listener) {
        synchronized (mLock) {
            mListener = listener;
        }
    }

    @Override
    public synchronized void tts(TTSRequest ttsRequest) {
        SDKNmtLog.info(TAG, "tts start.");
        // A null request or empty text is reported at once with 103 on the caller's thread, and
        // nothing is queued.
        if (ttsRequest == null || TextUtils.isEmpty(ttsRequest.getText())) {
            SDKNmtLog.warn(TAG, "request is null");
            callback(TTSResponse.createError(103));
            return;
        }
        // With no pool (destroyed, or no client was ever created) the request is dropped without a
        // callback.
        if (mTTSExecutorService != null) {
            TTSRunnable runnable = new TTSRunnable(mTTSOkHttpClient, mClientPackageName,
                    ttsRequest);
            mTTSExecutorService.execute(runnable);
        }
    }

    /**
     * Both callback overloads deliver under mLock; with no listener set, the response is
     * discarded.
     */
    private void callback(TTSResponse response) {
        synchronized (mLock) {
            if (mListener != null) {
                mListener.onResult(response);
            }
        }
    }

    private void callback(SupportResponse response) {
        synchronized (mLock) {
            if (mListener != null) {
                mListener.onSupportLanguages(response);
            }
        }
    }

    /**
     * Runs one request; RunnableBase's retries re-enter executeRequest on the same instance, so
     * the URL and token are fetched again on each attempt.
     */
    private class TTSRunnable extends RunnableBase {
        public TTSRequest mTTSRequest;

        public TTSRunnable(OkHttpClient httpClient, String clientPackageName,
                TTSRequest ttsRequest) {
            super(httpClient, clientPackageName, TTSEngine.this.mAuthentication);
            this.mTTSRequest = ttsRequest;
        }

        @Override
        public void callError(int code) {
            super.callError(code);
            callback(TTSResponse.createError(code));
        }

        @Override
        public void executeRequest() {
            // length() counts UTF-16 code units, so the 10000 limit is measured in those units.
            if (mTTSRequest.getText().length() > CONTENT_MAX_LENGTH_LIMIT) {
                SDKNmtLog.debug(TTSEngine.TAG, "content is too lang to accept");
                callError(110);
                return;
            }
            if (TTSEngine.this.mAuthentication != null
                    && TTSEngine.this.mAuthentication.getTrsClient() != null) {
                TrsClient trsClient = TTSEngine.this.mAuthentication.getTrsClient();
                // Reads the URL at the TRS client's current index, so a retry after tryNextUrl
                // uses the new address.
                String ip = trsClient.getUrl(trsClient.getIndex());
                if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(ip.trim())) {
                    SDKNmtLog.err(TTSEngine.TAG, "executeRequest url is null");
                    callError(115);
                    return;
                }
                // Plain concatenation with no separator added, so the stored base URL has to
                // supply its own.
                mUrl = ip + TTS_TYPE;
                String accessToken = TTSEngine.this.mAuthentication.getAccessTokenByVendor("hi_voice",
                        TTSEngine.this.mClientPackageName);

                // 根据用户语音合成发言内容，拼接请求语音合成报文。
                Optional<Request> ttsRequest = CloudRequest
                        .getTTSRequest(mTTSRequest, TTSEngine.this.mClientPackageName, mUrl, accessToken);

                // An empty Optional from the request builder is reported as 103.
                if (!ttsRequest.isPresent()) {
                    SDKNmtLog.err(TTSEngine.TAG, "executeRequest okhttp request is null.");
                    callError(103);
                    return;
                }
                // The request is present at this point, so doRequest always runs and repeats the
                // condition and null checks.
                ttsRequest.ifPresent(request -> doRequest(request));
            } else {
                SDKNmtLog.err(TTSEngine.TAG, "executeRequest trsClient is null or mAuthentication is null.");
                callError(103);
            }
        }

        @Override
        public void processResponse(Response response) {
            super.processResponse(response);
            // A non-200 status is only logged; the response is closed and the listener receives
            // 103.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                // fetch TTS
                byte[] audioBytes = CloudResponse.getTTSResponse(mTTSRequest, response);
                // 验证语音长度是否正常
                if (audioBytes == null) {
                    SDKNmtLog.err(TTSEngine.TAG, "TTS fail.");
                    // This goes straight to the listener instead of through callError; the code
                    // the listener gets is the same.
                    callback(TTSResponse.createError(103));
                    return;
                }
                if (audioBytes.length <= MAX_LENGTH_LIMIT) {
                    SDKNmtLog.err(TTSEngine.TAG, "request is success, but no sound get");
                    callError(112);
                    return;
                }
                SDKNmtLog.debug(TTSEngine.TAG, "save voice bytes start");
                SaveFileRunnable saveFileRunnable = new SaveFileRunnable(audioBytes, mRequestTime,
                        mTTSRequest.getText(), mTTSRequest.getLanguage());
                // Runs on the thread that delivered the response, so the file is written and
                // reported before this method returns.
                saveFileRunnable.run(); // Runs on the current call(Current thread)
            } else {
                SDKNmtLog.err(TTSEngine.TAG, "response: " + response.code());
                response.close();
                callback(TTSResponse.createError(103));
            }
        }
    }

    /**
     * 文件保存线程，请求成功后执行文件保存
     *
     */
    private class SaveFileRunnable implements Runnable {
        public byte[] audios;

        public String filename;

        public long requestTime;

        public String input;

        public String desLanguage;

        public SaveFileRunnable(byte[] audios, long requestTime, String input, String desLanguage) {
            // Without a provider every field stays null, and run() stops at the empty-filename
            // check.
            TTSFileProvider fileProvider = getFileProvider();
            if (fileProvider != null) {
                this.audios = audios;
                // The provider chooses the file name when the runnable is created.
                this.filename = fileProvider.provide();
                this.requestTime = requestTime;
                this.input = input;
                this.desLanguage = desLanguage;
            }
        }

        @Override
        public void run() {
            FileOutputStream fos = null;
            try {
                Context context = getContext();
                // An empty name, or a context cleared by destroy(), means nothing is written and
                // no callback is made.
                if (TextUtils.isEmpty(filename) || context == null) {
                    SDKNmtLog.err(TAG, "destroyed do not save.");
                    return;
                }
                SDKNmtLog.info(TAG, "save file start: "
                        + " length: " + audios.length);

                // 加载保存路径，使用当前应用程序包的文件路径
                File file = new File(context.getFilesDir(), filename);
                fos = new FileOutputStream(file);
                fos.write(audios);
                SDKNmtLog.debug(TAG, "save file success.");

                // Duration runs from the request's creation to the end of the write: created at
                // 1000 ms and saved at 1850 ms gives 850 ms, covering queueing, network and disk
                // time.
                synchronized (mLock) {
                    if (mListener != null) {
                        TTSResponse response = new TTSResponse();
                        response.setUri(file.getPath());
                        response.setDuration(System.currentTimeMillis() - requestTime);
                        response.setInput(input);
                        response.setDesLanguage(desLanguage);
                        mListener.onResult(response);
                    }
                }
            } catch (FileNotFoundException e) {
                // Both open and write failures are reported to the listener as 103.
                SDKNmtLog.err(TAG, "SaveFileRunnable FileNotFoundException: ");
                callback(TTSResponse.createError(103));
            } catch (IOException e) {
                SDKNmtLog.err(TAG, "SaveFileRunnable IOException, file write.");
                callback(TTSResponse.createError(103));
            } finally {
                // The stream is closed whether or not the write succeeded; a failure to close is
                // only logged.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        SDKNmtLog.err(TAG, "IOException: " + e.getMessage());
                    }
                }
            }
        }
    }
}
