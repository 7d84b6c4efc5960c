/*
 * Runs streaming speech translation against a cloud service over two HTTP calls per session: a
 * POST whose body streams the caller's audio upward, and a downstream GET whose multipart reply
 * carries text results and synthesized audio. Public methods check the client, then post messages
 * to a single handler thread, so start, audio writes, stop and cancel run one at a time in the
 * order they were posted. Each start makes a new random message id, and every HTTP callback
 * compares its captured id with the current one, so replies from older sessions are dropped.
 * Listener, message id, upload stream, cached language list and status are shared across threads
 * under mLock, while the HTTP client and public entry points use the engine's own monitor.
 * Results, states and errors all reach the client only through the OnVoiceTranslationListener.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.json.JsonSanitizer;
import com.huawei.sdkhiai.translate.bean.IDesTextBean;
import com.huawei.sdkhiai.translate.bean.OriTextBean;
import com.huawei.sdkhiai.translate.cloud.AudioFormat;
import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.StreamRequestBody;
import com.huawei.sdkhiai.translate.cloud.common.VoiceRequestParam;
import com.huawei.sdkhiai.translate.cloud.response.ResponseBase;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.VoiceTranslationGetResponse;
import com.huawei.sdkhiai.translate.cloud.response.VoiceTranslationGetResponseDirective;
import com.huawei.sdkhiai.translate.cloud.response.VoiceTranslationResult;
import com.huawei.sdkhiai.translate.encode.OpusLib;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.http.MultipartParser;
import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.MaintenanceReportUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

/**
 * Voice translation work engine
 */
public class VoiceTranslationEngine implements IVoiceTranslationEngine {
    public static final String TAG = VoiceTranslationEngine.class.getSimpleName();

    /**
     * Appended to the cloud base URL for the downstream GET that returns results; VOICE_POST is
     * appended for the upstream POST that carries the audio body.
     */
    public static final String VOICE_GET = "translate/downstream";

    public static final String VOICE_POST = "translate/voice";

    /**
     * Message codes handled by VoiceTranslationHandler; each is sent from a public method and
     * processed on the handler thread.
     */
    public static final int MSG_START_TRANSLATION = 1;

    public static final int MSG_STOP_TRANSLATION = 2;

    public static final int MSG_CANCEL_TRANSLATION = 3;

    public static final int MSG_WRITE_AUDIO = 4;

    public static final int MSG_VOICE_TRANSLATION_TIMEOUT = 5;

    public static final int HTTP_TIME_OUT = 25000;

    public static final int READ_TIME_OUT_LIMIT = 30000;

    public static final int TIME_LIMIT = 3000;

    public static final String HTTP_ERROR_MSG_CANCELED = "Canceled";

    public static final int INIT_CAPACITY = 2;


    /**
     * Milliseconds between stopTranslation arming the timer and the timeout message firing; any
     * POST callback for the current session removes it through stopTimer, otherwise the session is
     * cancelled with error 102.
     */
    public static final int VOICE_TRANSLATION_TIMEOUT = 7000;

    /**
     * A session's GET chain starts with count 0, and each completion reissues with count + 1 while
     * the count is below MAX_RETRY_TIMES, so the counts run 0, 1, 2 and at most three GET calls
     * are made in sequence.
     */
    public static final int INIT_RETRY_TIMES = 0;

    public static final int MAX_RETRY_TIMES = 2;

    /**
     * Number of opus frames merged into one length-prefixed write to the upload stream.
     */
    public static final int OUT_BUFFER_SIZE = 2;

    /**
     * Bundle keys that carry startTranslation's arguments to handleStartTranslate on the handler
     * thread; the key strings are used as spelled.
     */
    public static final String BUNDLE_KEY_SRC_LANG = "srcLangugae";

    public static final String BUNDLE_KEY_DST_LANG = "dstLanguage";

    public static final String BUNDLE_KEY_NEED_AUDIO = "isNeedAudio";

    /**
     * Index passed with each audio chunk given to onTTSStream; reset to 0 at each session start
     * and advanced only when a listener actually receives a chunk.
     */
    public int mAudioIndex = 0;
    public String mClientPackageName;

    /**
     * Session start time in milliseconds; result durations and maintenance reports are measured
     * from it.
     */
    public long mStartTime;

    /**
     * Set when the stop message is handled; read only by the maintenance report.
     */
    public long mStopTime;

    /**
     * Copied from the start bundle; audio parts of the downstream reply reach the listener only
     * when this is true.
     */
    public boolean mIsNeedAudio = false;

    public String mSrcLanguage;

    public String mDstLanguage;

    /**
     * Bytes written to the upload stream in this session, opus length prefixes included; reset in
     * startTranslation and passed to the maintenance report.
     */
    public long mSendVoiceLength;

    // Guards the listener, message id, stream body and status shared between threads
    public final Object mLock = new Object();

    // ThreadPool manages thread resources
    public ThreadPoolExecutor mVoiceTranslationExecutorService;

    /**
     * Read and invoked only while holding mLock, so replacing it never overlaps with a callback in
     * progress.
     */
    public OnVoiceTranslationListener mVoiceTranslateListener;

    // Cached language support obtained from the cloud
    public SupportResponse mVoiceTranslationSupportResponse = null;

    /**
     * Stays null if the handler thread yields no looper, and is set to null by destroy; every
     * public method checks it before posting.
     */
    public VoiceTranslationHandler mHandler = null;

    public HandlerThread mHandlerThread;

    /**
     * Null when building the secure socket setup throws or after destroy; read through
     * getOkHttpClient under the engine's monitor, the same lock destroy holds when clearing it.
     */
    public OkHttpClient mVoiceTranslationOkHttpClient;

    /**
     * Upload body of the current POST; it is closed and set to null on stop, cancel, destroy and a
     * new start. A null value means the upload has ended, which also ends the GET reissue chain.
     */
    public StreamRequestBody mStreamRequestBody;

    /**
     * Opus frames waiting to be paired; used only on the handler thread, so it needs no lock.
     */
    public List<byte[]> listBytes = new ArrayList<>(INIT_CAPACITY);

    /**
     * Current session id: null before the first start and empty after cancel or timeout, so any
     * callback carrying an older id fails the equality check.
     */
    public String mMessageId = null;

    /**
     * Chosen once in the constructor; the write handler reads its compress value to pick the opus
     * or raw path.
     */
    public AudioFormat mAudioFormat;

    /**
     * Handles engine messages on the worker thread
     */
    private class VoiceTranslationHandler extends Handler {
        /**
         * Creates the handler on the given looper
         *
         * @param looper thread
         */
        public VoiceTranslationHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the handler thread, so a session's start, writes, stop and cancel execute one at
         * a time in the order they were posted.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_TRANSLATION:
                    // voice translation has started
                    handleStartTranslate((Bundle) msg.obj);
                    break;
                case MSG_STOP_TRANSLATION:
                    // voice translation ends
                    handleStopTranslate();
                    break;
                case MSG_CANCEL_TRANSLATION:
                    // cancel voice translation
                    handleCancelTranslate();
                    break;
                case MSG_WRITE_AUDIO:
                    // voice data to be sent for translation
                    if (!(msg.obj instanceof byte[])) {
                        SDKNmtLog.warn(TAG, "handleMessage write object is no instanceof byte[]");
                        return;
                    }

                    // Opus audio is buffered and written in pairs of frames; raw audio is written
                    // as each chunk arrives.
                    if (TextUtils.equals(mAudioFormat.getCompress(), "opus")) {
                        handleWriteEncodecAudio((byte[]) msg.obj);
                    } else {
                        handleWriteAudio((byte[]) msg.obj);
                    }

                    break;
                case MSG_VOICE_TRANSLATION_TIMEOUT:
                    // voice translation timeout
                    SDKNmtLog.err(TAG, "voice translation timeout.");
                    // Clearing the id first means callbacks still arriving for the timed-out
                    // session return early instead of reporting their own results or errors.
                    setMessageId("");
                    handleCancelTranslate();
                    callback(SpeechTranslationResponse.createError(102));
                    onState(1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Supplies the client check, the access token, the TRS client with the service URL, and the
     * codec choice.
     */
    public Authentication mAuthentication;

    /**
     * Rejected task callback
     */
    public RejectedExecutionCallback mRejectedExecutionCallback = new RejectedExecutionCallback() {
        // Runs when the pool rejects a task, for example a language query while all 5 threads are
        // busy and 5 tasks are queued; the error code reaches the client through
        // onSupportLanguages.
        @Override
        public void onRejectedExecution(int errorCode) {
            SDKNmtLog.err(TAG, "onRejectedExecution err: " + errorCode);
            SupportResponse errorResponse = SupportResponse.createError(errorCode);
            callback(errorResponse);
        }
    };

    public CommonRejectedExecutionHandler mRejectedExecutionHandler;

    /**
     * Voice Translation
     *
     * @param clientPkg client package
     * @param authentication authentication
     */
    public VoiceTranslationEngine(String clientPkg, Authentication authentication) {
        // Setup order: HTTP client, rejection handler, thread pool, handler thread, then the audio
        // format from the codec that authentication reports for this package.
        mClientPackageName = clientPkg;
        mAuthentication = authentication;

        try {
            // If any listed exception is thrown, the HTTP client stays null and a later start
            // reports error 103.
            SecureSSLSocketFactory socketFactory = SecureSSLSocketFactory.getInstance(ATConfig.getAppContext());
            SecureX509TrustManager trustManager = new SecureX509TrustManager(ATConfig.getAppContext());
            // Timeouts are 30000 ms for reads and 5000 ms for writes and connects; the pool keeps
            // up to 5 idle connections for 5000 ms; HTTP/2 is listed before HTTP/1.1.
            mVoiceTranslationOkHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(socketFactory, trustManager)
                .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                .readTimeout(READ_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                .writeTimeout(5000L, TimeUnit.MILLISECONDS)
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(5, 5000L, TimeUnit.MILLISECONDS))
                .protocols(Util.immutableList(new Protocol[] {Protocol.HTTP_2, Protocol.HTTP_1_1}))
                .build();
        } catch (IOException | CertificateException | NoSuchAlgorithmException
            | IllegalAccessException | KeyStoreException | KeyManagementException e) {
            SDKNmtLog.err(TAG, "build http client fail.");
        }
        // tasks get rejected exception
        mRejectedExecutionHandler = new CommonRejectedExecutionHandler(mRejectedExecutionCallback);

        // Thread pool initialization
        mVoiceTranslationExecutorService = new ThreadPoolExecutor(5, 5, 5000L,
            TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(5), mRejectedExecutionHandler);

        // The asynchronous thread is responsible for sending and receiving messages.
        mHandlerThread = new HandlerThread("voiceTranslationThread");
        // The thread is started before getLooper, which waits until the thread's looper exists.
        mHandlerThread.start();

        if (mHandlerThread != null && mHandlerThread.getLooper() != null) {
            mHandler = new VoiceTranslationHandler(mHandlerThread.getLooper());
        }

        // Opus sets both compress and format; a missing authentication or any other codec gives
        // raw compression.
        if (mAuthentication != null && TextUtils.equals(mAuthentication.getVoiceCodec(mClientPackageName), "opus")) {
            mAudioFormat = new AudioFormat();
            mAudioFormat.setCompress("opus");
            mAudioFormat.setFormat("opus");
        } else {
            mAudioFormat = new AudioFormat();
            mAudioFormat.setCompress("raw");
        }
    }

    /**
     * Synchronized on the engine like the public methods, so it may be called from pool and OkHttp
     * threads.
     */
    private synchronized String getPackageName() {
        return mClientPackageName;
    }

    @Override
    public synchronized void cancelTranslation() {
        SDKNmtLog.info(TAG, "cancelTranslation");

        int errorCode = TranslationUtils.checkConditions(mClientPackageName, mAuthentication);
        if (errorCode != 200) {
            SDKNmtLog.err(TAG, "cancelTranslation illegal err:" + errorCode);
            return;
        }

        // Set status to idle
        setTranslateStatus(1);
        setMessageId("");

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.obtainMessage(MSG_CANCEL_TRANSLATION).sendToTarget();
        }
    }

    @Override
    public synchronized void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        // Destroy the thread pool as soon as possible
        if (mVoiceTranslationExecutorService != null) {
            // shutdown refuses new tasks but lets queued ones run; purge removes queued tasks that
            // were cancelled.
            mVoiceTranslationExecutorService.shutdown();
            mVoiceTranslationExecutorService.purge();
            mVoiceTranslationExecutorService = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }

        if (mVoiceTranslationOkHttpClient != null) {
            // Cancelling makes in-flight calls report onFailure with the canceled message; the
            // executor shutdown then stops the client's dispatcher threads.
            mVoiceTranslationOkHttpClient.dispatcher().cancelAll();
            mVoiceTranslationOkHttpClient.dispatcher().executorService().shutdown();
            mVoiceTranslationOkHttpClient = null;
        }

        // Closed last, after the calls that read from it have been cancelled.
        StreamRequestBody streamRequestBody = getStreamRequestBody();
        if (streamRequestBody != null) {
            streamRequestBody.close();
            setStreamRequestBody(null);
        }
    }

    @Override
    public synchronized void getSupportLanguages() {
        // Query the cloud for supported languages unless they are already cached
        if (getSupportResponse() == null && mVoiceTranslationExecutorService != null) {
            SDKNmtLog.info(TAG, "getLanguageSupport from cloud.");
            // Task thread pool enters the waiting queue
            mVoiceTranslationExecutorService.execute(() -> {
                SupportResponse supportResponse = LanguageSupportEngine.getInstance()
                        .getSupportLanguage("VOICE", getPackageName(), mAuthentication);
                if (supportResponse.getErrorCode() == 200) {
                    // Online cache
                    supportResponse.setEngineType(1);
                    setSupportResponse(supportResponse);
                    SDKNmtLog.info(TAG, "getSupportLanguages: " + getSupportResponse().toString());
                }
                callback(supportResponse);
            });
        } else {
            // Supported languages are already cached
            callback(getSupportResponse());
        }
    }

    @Override
    public void setOnTranslateListener(OnVoiceTranslationListener listener) {
        synchronized (mLock) {
            mVoiceTranslateListener = listener;
        }
    }

    @Override
    public synchronized void startTranslation(String srcLanguage, String dstLanguage, boolean isNeedAudio) {
        SDKNmtLog.info(TAG, "startTranslation codec: " + mAudioFormat.getCompress());

        // Check the legality of the client
        int errorCode = TranslationUtils.checkConditions(mClientPackageName, mAuthentication);
        if (errorCode != 200) {
            SDKNmtLog.err(TAG, "startTranslation illegal err:" + errorCode);
            return;
        }

        mSendVoiceLength = 0L;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_VOICE_TRANSLATION_TIMEOUT);
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_SRC_LANG, srcLanguage);
            bundle.putString(BUNDLE_KEY_DST_LANG, dstLanguage);
            bundle.putBoolean(BUNDLE_KEY_NEED_AUDIO, isNeedAudio);
            // Languages and the audio flag travel in the bundle, so the handler thread reads them
            // when it builds the requests.
            mHandler.obtainMessage(MSG_START_TRANSLATION, bundle).sendToTarget();
        }
    }

    @Override
    public synchronized void stopTranslation() {
        SDKNmtLog.info(TAG, "stopTranslation");

        // Check the legality of the client
        int errorCode = TranslationUtils.checkConditions(mClientPackageName, mAuthentication);
        if (errorCode != 200) {
            SDKNmtLog.err(TAG, "stopTranslation illegal err:" + errorCode);
            callback(SpeechTranslationResponse.createError(errorCode));
            return;
        }

        if (mHandler != null) {
            mHandler.removeMessages(MSG_STOP_TRANSLATION);
            mHandler.obtainMessage(MSG_STOP_TRANSLATION).sendToTarget();
        }

        // The timer is armed only while the status is 0, which handleStartTranslate sets once both
        // requests are enqueued. Setting the status to 1 here keeps a second stop from re-arming
        // it.
        if (getTranslateStatus() == 0) {
            if (mHandler != null) {
                SDKNmtLog.info(TAG, "start timeout timer..");
                mHandler.removeMessages(MSG_VOICE_TRANSLATION_TIMEOUT);
                mHandler.sendEmptyMessageDelayed(MSG_VOICE_TRANSLATION_TIMEOUT, VOICE_TRANSLATION_TIMEOUT);
                setTranslateStatus(1);
            }
        }
    }

    @Override
    public synchronized void writeAudio(byte[] audio) {
        // Check the legality of the client
        int errorCode = TranslationUtils.checkConditions(mClientPackageName, mAuthentication);
        if (errorCode != 200) {
            SDKNmtLog.err(TAG, "writeAudio illegal err:" + errorCode);
            return;
        }

        if (mHandler != null && audio != null) {
            byte[] outBuf = new byte[audio.length];
            System.arraycopy(audio, 0, outBuf, 0, outBuf.length);
            mHandler.obtainMessage(MSG_WRITE_AUDIO, outBuf).sendToTarget();
        }
    }

    /**
     * Builds the downstream callback for one GET call; it captures the session id and this call's
     * position in the reissue chain.
     */
    private Callback createGetCallback(String messageId, int retryTimes) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SDKNmtLog.err(TAG, "GET onFailure: " + e.getMessage() + ", current messageId:" + TranslationUtils.anonymousUuid(getMessageId())
                    + ", pri messageId:" + TranslationUtils.anonymousUuid(messageId));

                // Multi-request scenario filtering Old session failed
                if (!TextUtils.equals(messageId, getMessageId())) {
                    SDKNmtLog.warn(TAG, "get onFailure pre session failure.");
                    return;
                }
                // Do not retry after the request was canceled
                if (TextUtils.equals(e.getMessage(), HTTP_ERROR_MSG_CANCELED)) {
                    SDKNmtLog.warn(TAG, "get onFailure canceled.");
                    return;
                }
                if (!TextUtils.equals(messageId, getMessageId())) {
                    // If messageId has been refreshed, and there is no retry
                    return;
                }
                // Retry only while the upload stream is still open
                if (getStreamRequestBody() != null) {
                    if (retryTimes < MAX_RETRY_TIMES) {
                        SDKNmtLog.warn(TAG, "onFailure retry getRequest: " + retryTimes);
                        // Uses the current id, which the check above has just shown equals the
                        // captured one.
                        getRequest(getMessageId(), retryTimes + 1);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                SDKNmtLog.info(TAG, "GET onResponse start messageid: " + TranslationUtils.anonymousUuid(messageId)
                    + ". current messageId:" + TranslationUtils.anonymousUuid(getMessageId()));

                // multi-request Filter old session failed multipleRequest when requesting
                if (!TextUtils.equals(messageId, getMessageId())) {
                    SDKNmtLog.warn(TAG, "GET onResponse from previous session.");
                    Util.closeQuietly(response);
                    return;
                }

                if (response == null) {
                    SDKNmtLog.err(TAG, "GET onResponse in response is null.");
                    return;
                }
                parseGetResopnse(response);
                SDKNmtLog.info(TAG, "GET onResponse end: " + TranslationUtils.anonymousUuid(messageId));
                // Checked again after parsing, because a cancel, timeout or new start may have
                // changed the session while the reply was read.
                if (!TextUtils.equals(messageId, getMessageId())) {
                    return;
                }

                // Request again while the upload stream is still open
                if (getStreamRequestBody() != null) {
                    if (retryTimes < MAX_RETRY_TIMES) {
                        SDKNmtLog.warn(TAG, "onResponse retry getRequest. retryTimes:" + retryTimes);
                        getRequest(getMessageId(), retryTimes + 1);
                    }
                }
            }
        };
    }

    /**
     * Builds the upload callback for one session. Either outcome for the current session removes
     * the timeout timer, because the POST has finished.
     */
    private Callback createPostCallback(String messageId) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SDKNmtLog.err(TAG, "post onFailure..." + e.getMessage() + ","
                        + " current messageId:" + TranslationUtils.anonymousUuid(getMessageId())
                        + ", pri messageId:" + TranslationUtils.anonymousUuid(messageId));

                // Multi-request scenario filtering Old session failed
                if (!TextUtils.equals(messageId, getMessageId())) {
                    SDKNmtLog.warn(TAG, "post onFailure pre session fail.");
                    return;
                }

                // Cancel the timeout timer if a post error occurs.
                stopTimer();

                // Do not report an error after the request was canceled
                if (TextUtils.equals(e.getMessage(), HTTP_ERROR_MSG_CANCELED)) {
                    SDKNmtLog.warn(TAG, "post onFailure canceled.");
                    return;
                }
                callback(SpeechTranslationResponse.createError(103));
                onState(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                SDKNmtLog.info(TAG, "post start onResponse messageid: " + TranslationUtils.anonymousUuid(messageId)
                    + ". current messageId:" + TranslationUtils.anonymousUuid(getMessageId()));

                // multi-request Filter old session failed multipleRequest when requesting
                if (!TextUtils.equals(messageId, getMessageId())) {
                    // The stale reply is closed without stopping the timer, because the timer now
                    // belongs to the current session.
                    SDKNmtLog.err(TAG, "onResponse messageid: " + TranslationUtils.anonymousUuid(messageId));
                    Util.closeQuietly(response);
                    return;
                }

                // Cancel the timeout timer if post is returned.
                stopTimer();

                if (response == null) {
                    SDKNmtLog.err(TAG, "post onResponse in response is null.");
                    callback(SpeechTranslationResponse.createError(103));
                    onState(1);
                    return;
                }
                // Error codes and the final state come from the parsed body, in
                // processPostResponse.
                parsePostResponse(response);
                SDKNmtLog.info(TAG, "post onResponse end messageId:" + TranslationUtils.anonymousUuid(messageId));
            }
        };
    }

    /**
     * get data process
     * @param response response of the downstream request
     */
    private void parseGetResopnse(Response response) {
        // The parser is given the current id. Text parts are sanitized JSON handed to
        // parseTextResult; audio parts go to the listener only for the current session and when
        // audio was requested. The response is closed after parsing.
        MultipartParser multipartParser = new MultipartParser(new MultipartParser.IMultipartParserListener() {
            @Override
            public void onClose(String messageId) {
                SDKNmtLog.warn(TAG, "parseGetResopnse MultipartParser onClose");
            }

            @Override
            public void onParseFailed(Response response, String messageId) {
                SDKNmtLog.err(TAG, "parseGetResopnse parseResponseFail. " + response.isSuccessful());
            }

            @Override
            public void onResponseBody(String responseBody, String messageId) {
                SDKNmtLog.sd(TAG, "parseGetResopnse result=" + responseBody);
                // The body is passed through JsonSanitizer before Gson deserializes it into the
                // downstream result type.
                VoiceTranslationGetResponse bodyResponse = GsonUtil.getGson().fromJson(JsonSanitizer.sanitize((responseBody)),
                    VoiceTranslationGetResponse.class);
                if (bodyResponse == null) {
                    SDKNmtLog.err(TAG, "parseGetResopnse responseBody is null err.");
                    return;
                }
                // Callback voice to text data
                parseTextResult(bodyResponse);
            }

            @Override
            public void onResponseBody(byte[] audio, String messageId) {
                SDKNmtLog.info(TAG, "parseGetResopnse onResponseBody audio data message id: "
                    + messageId + ", now message id: " + TranslationUtils.anonymousUuid(getMessageId()));
                if (!TextUtils.equals(messageId, getMessageId())) {
                    SDKNmtLog.warn(TAG, "parseGetResopnse onResponseBody from previous session.");
                    return;
                }
                // Callback voice data
                if (mIsNeedAudio && audio != null) {
                    callback(audio);
                }
            }
        });
        multipartParser.parseResponse(response, getMessageId());
        response.close();
    }

    private void parsePostResponse(Response response) {
        // On the upload reply, parser close and parse failure both end in state 1. A JSON part
        // goes to processPostResponse, and an unparsable one is reported as error 103. Audio parts
        // are only logged.
        MultipartParser multipartParser = new MultipartParser(new MultipartParser.IMultipartParserListener() {
            @Override
            public void onClose(String messageId) {
                SDKNmtLog.warn(TAG, "parsePostResponse MultipartParser onClose");
                onState(1);
            }

            @Override
            public void onParseFailed(Response response, String messageId) {
                SDKNmtLog.err(TAG, "parsePostResponse parseResponseFail");
                if (!response.isSuccessful()) {
                    SDKNmtLog.err(TAG, "parsePostResponse response is not success ");
                }
                onState(1);
            }

            @Override
            public void onResponseBody(String responseBody, String messageId) {
                SDKNmtLog.sd(TAG, "parsePostResponse result=" + responseBody);
                ResponseBase bodyResponse = GsonUtil.getGson().fromJson(JsonSanitizer.sanitize(responseBody),
                    ResponseBase.class);
                if (bodyResponse == null) {
                    SDKNmtLog.err(TAG, "parsePostResponse responseBody is null err.");
                    // Callback voice error message
                    callback(SpeechTranslationResponse.createError(103));
                    onState(1);
                    return;
                }
                processPostResponse(bodyResponse);
            }

            @Override
            public void onResponseBody(byte[] audio, String messageId) {
                SDKNmtLog.info(TAG, "parsePostResponse onResponseBody audio data.");
            }
        });
        multipartParser.parseResponse(response, VOICE_POST);
        response.close();
    }

    /**
     * Setup order matters. The new id comes first so callbacks from the previous session are
     * filtered; the previous stream is closed and its calls cancelled; then the GET is opened, and
     * the POST only if the GET was issued.
     */
    private void handleStartTranslate(Bundle bundle) {
        SDKNmtLog.info(TAG, "handleStartTranslate.");

        if (bundle == null) {
            SDKNmtLog.err(TAG, "handleStartTranslate bundle is null");
            // A missing bundle is reported through onSupportLanguages as error 103.
            callback(SupportResponse.createError(103));
            return;
        }

        // A new message id marks a new session; responses of older sessions are ignored
        SDKNmtLog.info(TAG, "set voice uuid.");
        setMessageId(UUID.randomUUID().toString().replace("-", ""));
        // Discards any unpaired opus frame from the previous session, so pairing starts fresh.
        listBytes.clear();

        StreamRequestBody streamRequestBody = getStreamRequestBody();
        if (streamRequestBody != null) {
            streamRequestBody.close();
            setStreamRequestBody(null);
        }
        SDKNmtLog.info(TAG, "construct okhttp client.");

        OkHttpClient okHttpClient = getOkHttpClient();
        if (okHttpClient == null) {
            SDKNmtLog.err(TAG, "OkHttpClient is null.");
            callback(SpeechTranslationResponse.createError(103));
            return;
        }

        // Cancel requests still running from a previous session
        okHttpClient.dispatcher().cancelAll();
        synchronized (mLock) {
            mAudioIndex = 0;
        }
        mStartTime = System.currentTimeMillis();

        mSrcLanguage = bundle.getString(BUNDLE_KEY_SRC_LANG);
        mDstLanguage = bundle.getString(BUNDLE_KEY_DST_LANG);
        mIsNeedAudio = bundle.getBoolean(BUNDLE_KEY_NEED_AUDIO);

        // Open the downstream request that receives the results
        if (!getRequest(getMessageId(), INIT_RETRY_TIMES)) {
            SDKNmtLog.err(TAG, "handleStartTranslate err, get request err.");
            callback(SpeechTranslationResponse.createError(103));
            return;
        }

        // Open the upstream request that carries the audio
        SDKNmtLog.info(TAG, "start post request");

        int postErr = postRequest(getMessageId());
        if (postErr != 200) {
            SDKNmtLog.err(TAG, "handleStartTranslate err, post request err=" + postErr);
            callback(SpeechTranslationResponse.createError(postErr));
            return;
        } else {
            SDKNmtLog.info(TAG, "handleStartTranslate post request success=" + postErr);
        }
        // State 0 marks a running session; stopTranslation arms the timeout only in this state.
        onState(0);
    }

    private void handleStopTranslate() {
        // Ends the audio upload. Clearing the stream also ends the GET reissue chain, and the
        // server's POST reply then reports the final state.
        SDKNmtLog.info(TAG, "handleStopTranslate ");
        mStopTime = System.currentTimeMillis();
        StreamRequestBody streamRequestBody = getStreamRequestBody();
        if (streamRequestBody != null) {
            // Closing the stream ends the audio upload
            streamRequestBody.close();
            setStreamRequestBody(null);
        }
    }

    /**
     * Example: frames of 40 and 38 bytes give a size prefix for 78, followed by both frames; the
     * merged bytes are written, counted in mSendVoiceLength, and the list is cleared. A single
     * leftover frame waits for its partner, or is dropped at the next start.
     */
    private void handleWriteEncodecAudio(byte[] audio) {
        if (audio == null) {
            SDKNmtLog.err(TAG, "encodecAudio err.");
            return;
        }

        listBytes.add(audio);
        if (listBytes.size() >= OUT_BUFFER_SIZE) {
            // Only the first two entries are used; the list is cleared after every flush, so it
            // never holds more than OUT_BUFFER_SIZE frames.
            byte[] sizeBytes = OpusLib.getInstance().intToByteArray(listBytes.get(0).length + listBytes.get(1).length);
            byte[] dest = OpusLib.getInstance().byteMergerAll(sizeBytes, listBytes.get(0), listBytes.get(1));
            // Write the length-prefixed frames to the upload stream
            StreamRequestBody streamRequestBody = getStreamRequestBody();
            if (streamRequestBody != null && dest != null) {
                streamRequestBody.write(dest);
                mSendVoiceLength += dest.length;
            } else {
                SDKNmtLog.warn(TAG, "handleWriteAudio. streamRequestBody is null.");
            }
            listBytes.clear();
        }
    }

    /**
     * Writes each raw chunk as it comes. Audio arriving after stop or cancel finds no stream and
     * is only logged.
     */
    private void handleWriteAudio(byte[] audio) {
        // Write the audio to the upload stream
        StreamRequestBody streamRequestBody = getStreamRequestBody();
        if (streamRequestBody != null && audio != null) {
            streamRequestBody.write(audio);
            mSendVoiceLength += audio.length;
        } else {
            SDKNmtLog.err(TAG, "handleWriteAudio. streamRequestBody is null.");
        }
    }

    /**
     * Shared by cancelTranslation and the timeout path: closes the upload and cancels every call
     * on the client, both GET and POST.
     */
    private void handleCancelTranslate() {
        SDKNmtLog.info(TAG, "handleCancelTranslate ");
        StreamRequestBody streamRequestBody = getStreamRequestBody();
        if (streamRequestBody != null) {
            streamRequestBody.close();
            setStreamRequestBody(null);
        }
        OkHttpClient okHttpClient = getOkHttpClient();
        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
        }
    }

    /**
     * voice translation get request
     *
     * @param messageId messageId
     * @param retryTimes retryTimes
     */
    private boolean getRequest(String messageId, int retryTimes) {
        if (mAuthentication == null || mAuthentication.getTrsClient() == null) {
            SDKNmtLog.err(TAG, "executeRequest trsClient is null or mAuthentication is null.");
            return false;
        }
        // The token is requested for vendor "hi_voice" and this package, the same pair postRequest
        // uses.
        String accessToken = mAuthentication.getAccessTokenByVendor("hi_voice",
            getPackageName());

        TrsClient client = mAuthentication.getTrsClient();
        String url = client.getUrl(client.getIndex());
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            SDKNmtLog.warn(TAG, "getRequest url is null");
            return false;
        }

        String requestUrl = url + VOICE_GET;

        Optional<Request> requestOptional = CloudRequest.buildGetRequest(requestUrl, accessToken, messageId);
        SDKNmtLog.sd(TAG, "GET URL :" + requestUrl);
        OkHttpClient okHttpClient = getOkHttpClient();
        if (okHttpClient == null) {
            SDKNmtLog.warn(TAG, "getRequest OkHttpClient is null. retryTimes:" + retryTimes);
            return false;
        }
        requestOptional.ifPresent(request -> {
            okHttpClient.newCall(request)
                .enqueue(createGetCallback(messageId, retryTimes));
        });

        SDKNmtLog.info(TAG, "get request. retry times:" + retryTimes);
        return true;
    }

    /**
     * Only the first directive is read, and a missing list, payload or result drops the part with
     * a log entry. The listener gets one source text and one target text with code 200; a finish
     * flag of true marks the result "final", otherwise "partial".
     */
    private void parseTextResult(VoiceTranslationGetResponse bodyResponse) {
        List<VoiceTranslationGetResponseDirective> directives = bodyResponse.getDirective();
        if (directives == null || directives.isEmpty()) {
            SDKNmtLog.err(TAG, "parseGetResopnse directives is null or empty err.");
            return;
        }
        VoiceTranslationGetResponseDirective.DirectivePayload directivePayload = directives.get(0).getPayload();
        if (directivePayload == null) {
            SDKNmtLog.err(TAG, "parseGetResopnse payload is null or empty err.");
            return;
        }

        VoiceTranslationResult translationResult = directivePayload.getTranslationResult();
        if (translationResult == null) {
            SDKNmtLog.err(TAG, "parseGetResopnse VoiceTranslationResult is null err.");
            return;
        }

        SDKNmtLog.info(TAG, "parseTextResult content provider:" + translationResult.getContentProvider());

        SpeechTranslationRequest request = new SpeechTranslationRequest(mSrcLanguage, mDstLanguage);
        OriTextBean oriText = new OriTextBean(translationResult.getSrc());
        request.add(oriText);

        IDesTextBean desTextBean = new IDesTextBean();
        desTextBean.setOriLanguage(mSrcLanguage);
        desTextBean.setDesLanguage(mDstLanguage);
        desTextBean.setDesText(translationResult.getDst());
        desTextBean.setError(200);
        List<IDesTextBean> desTextList = new ArrayList<>(1);
        desTextList.add(desTextBean);

        SpeechTranslationResponse translationResponse = new SpeechTranslationResponse();
        translationResponse.setErrorCode(200);
        translationResponse.setErrCode(200);
        translationResponse.setRequest(request);
        translationResponse.setDesTexts(desTextList);
        // Duration is the time since the session started, not since the audio was stopped.
        translationResponse.setDuration(System.currentTimeMillis() - mStartTime);
        translationResponse.setOriLanguage(mSrcLanguage);
        translationResponse.setDesLanguage(mDstLanguage);
        translationResponse.setIsHivoice(true);

        if (translationResult.getFinish()) {
            translationResponse.setFinalType("final");
        } else {
            translationResponse.setFinalType("partial");
        }
        // Callback text result
        callback(translationResponse);
    }

    /**
     * Returns 200 once the call is enqueued, 115 when the base URL is blank, and 103 for any other
     * missing piece. Audio written before this point finds no stream and is dropped.
     */
    private int postRequest(String messageId) {
        VoiceRequestParam param = new VoiceRequestParam(getPackageName(), mSrcLanguage, mDstLanguage, messageId);
        param.setAudioFormat(mAudioFormat);
        param.setIsNeedAudio(mIsNeedAudio);
        String requestBody = CloudRequest.getVoiceRequestBody(param);


        if (mAuthentication == null || mAuthentication.getTrsClient() == null || TextUtils.isEmpty(requestBody)) {
            SDKNmtLog.err(TAG, "executeRequest trsClient，mAuthentication or requestBody is null.");
            return 103;
        }
        TrsClient client = mAuthentication.getTrsClient();
        String url = client.getUrl(client.getIndex());
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            SDKNmtLog.warn(TAG, "postRequest url is null");
            return 115;
        }
        String REQUEST_URL = url + VOICE_POST;
        String accessToken = mAuthentication.getAccessTokenByVendor("hi_voice",
            getPackageName());

        // New stream body for this request
        setStreamRequestBody(new StreamRequestBody());
        // Set data stream to continue to write request body
        Optional<Request> postRequest = CloudRequest.getVoiceRequest(requestBody, accessToken, REQUEST_URL,
            getStreamRequestBody());

        if (!postRequest.isPresent()) {
            SDKNmtLog.err(TAG, "postRequest okhttp request is null.");
            return 103;
        }

        OkHttpClient okHttpClient = getOkHttpClient();
        if (okHttpClient == null) {
            SDKNmtLog.err(TAG, "postRequest okHttpClient is null.");
            return 103;
        }

        postRequest.ifPresent(request -> {
            okHttpClient.newCall(request)
                .enqueue(createPostCallback(messageId));
        });
        SDKNmtLog.info(TAG, "postRequest.");
        return 200;
    }

    /**
     * Maps the cloud error code: an empty code gives error 103 and state 1; 4009 gives a "final"
     * result with code 200 and no target texts, then state 2; any other non-zero code gives error
     * 103 and state 1; 0 gives state 2 alone.
     */
    private void processPostResponse(ResponseBase bodyResponse) {
        if (TextUtils.isEmpty(bodyResponse.getErrorCode())) {
            SDKNmtLog.err(TAG, "cloud response error code is null.");
            callback(SpeechTranslationResponse.createError(103));
            onState(1);
            return;
        }

        // The code arrives as a string and is parsed as a decimal integer.
        int error = Integer.parseInt(bodyResponse.getErrorCode());
        SDKNmtLog.info(TAG, "POST response error code: " + bodyResponse.getErrorCode()
            + ", err msg:" + bodyResponse.getErrorMsg());

        if (error == 4009) {
            SDKNmtLog.info(TAG, "ERROR_VOICE_TRANSLATION_RESULT_INVALID.");
            SpeechTranslationRequest request = new SpeechTranslationRequest(mSrcLanguage,
                mDstLanguage);
            SpeechTranslationResponse translationResponse = SpeechTranslationResponse.createError(200);
            translationResponse.setDesLanguage(mDstLanguage);
            translationResponse.setOriLanguage(mSrcLanguage);
            translationResponse.setRequest(request);
            translationResponse.setIsHivoice(true);

            translationResponse.setFinalType("final");

            translationResponse.setDuration(System.currentTimeMillis() - mStartTime);
            callback(translationResponse);
            onState(2);
        } else if (error != 0) {
            SDKNmtLog.err(TAG, "POST response error");

            callback(SpeechTranslationResponse.createError(103));
            onState(1);
        } else {
            SDKNmtLog.info(TAG, "cloud response is ok.");
            onState(2);
        }
    }

    /**
     * The listener is called under mLock, and the maintenance report is made after the lock is
     * released, once for every result or error.
     */
    private void callback(SpeechTranslationResponse response) {
        synchronized (mLock) {
            // Callback translation results
            if (mVoiceTranslateListener != null) {
                mVoiceTranslateListener.onTranslationResult(response);
            }
        }
        // Maintenance assurance interface reporting
        MaintenanceReportUtil.reportVoiceTranslation(response, mStartTime, mStopTime,
            mSendVoiceLength, mAuthentication);
    }

    /**
     * No maintenance report is made for language support replies.
     */
    private void callback(SupportResponse response) {
        synchronized (mLock) {
            // Callback supported languages
            if (mVoiceTranslateListener != null) {
                mVoiceTranslateListener.onSupportLanguages(response);
            }
        }
    }

    /**
     * Chunks are numbered 0, 1, 2 and so on within a session; with no listener the chunk is
     * dropped and the index does not move.
     */
    private void callback(byte[] audio) {
        synchronized (mLock) {
            // Callback synthesized audio
            if (mVoiceTranslateListener != null) {
                SDKNmtLog.info(TAG, "onStream: index " + mAudioIndex
                    + ", audio length: " + audio.length);
                mVoiceTranslateListener.onTTSStream(audio, mAudioIndex);
                mAudioIndex++;
            }
        }
    }

    private SupportResponse getSupportResponse() {
        synchronized (mLock) {
            return mVoiceTranslationSupportResponse;
        }
    }

    private void setSupportResponse(SupportResponse response) {
        synchronized (mLock) {
            mVoiceTranslationSupportResponse = response;
        }
    }

    /**
     * Uses the engine's monitor, not mLock, because destroy clears the client while holding that
     * monitor.
     */
    private OkHttpClient getOkHttpClient() {
        synchronized (this) {
            return mVoiceTranslationOkHttpClient;
        }
    }

    private void setStreamRequestBody(StreamRequestBody streamRequestBody) {
        synchronized (mLock) {
            mStreamRequestBody = streamRequestBody;
        }
    }

    private StreamRequestBody getStreamRequestBody() {
        synchronized (mLock) {
            return mStreamRequestBody;
        }
    }

    /**
     * Synchronized on the engine, so it may wait for a public method running on another thread
     * before removing the timer.
     */
    private synchronized void stopTimer() {
        if (mHandler != null) {
            SDKNmtLog.info(TAG, "stop timeout timer~~");
            mHandler.removeMessages(MSG_VOICE_TRANSLATION_TIMEOUT);
        }
    }

    /**
     * The listener hears a state before it is stored. Values set in this code are 0 when a session
     * starts, 1 on error or close, and 2 when the POST completes.
     */
    private void onState(int state) {
        synchronized (mLock) {
            if (mVoiceTranslateListener != null) {
                mVoiceTranslateListener.onTranslationState(state);
            }
        }
        setTranslateStatus(state);
    }

    /**
     * Starts at 1, so a stop before any started session does not arm the timeout.
     */
    public int mTranslateStatus = 1;

    private int getTranslateStatus() {
        synchronized (mLock) {
            SDKNmtLog.info(TAG, "translate status: " + mTranslateStatus);
            return mTranslateStatus;
        }
    }
    private String getMessageId() {
        synchronized (mLock) {
            return mMessageId;
        }
    }

    /**
     * Only an anonymized form of the id is logged.
     */
    private void setMessageId(String messageId) {
        synchronized (mLock) {
            SDKNmtLog.info(TAG, "messageId: " + TranslationUtils.anonymousUuid(messageId));
            mMessageId = messageId;
        }
    }

    private void setTranslateStatus(int state) {
        synchronized (mLock) {
            mTranslateStatus = state;
        }
    }
}
