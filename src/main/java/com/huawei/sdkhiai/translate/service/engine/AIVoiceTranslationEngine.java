/*
 * Streams audio over a WebSocket to a cloud speech-translation service and turns its JSON replies
 * into SpeechTranslationResponse callbacks. Public calls post messages to one HandlerThread, which
 * runs start, audio, stop and cancel work one at a time. Opening and closing sockets runs in
 * submission order on a single-thread executor. Messages made before the socket reports a
 * connection wait in mPendingTasks, and onConnect sends them in order, so the header goes out
 * before any audio or end marker queued behind it. Segments gather in mResults, where a newer
 * partial replaces the last one and a final closes a sentence; each change goes to the listener as
 * the whole list.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.sdkhiai.translate.bean.IDesTextBean;
import com.huawei.sdkhiai.translate.bean.OriTextBean;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;
import com.huawei.sdkhiai.translate.service.microsoft.MicrosoftConfig;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.LanguageUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice translation engine
 */
public class AIVoiceTranslationEngine implements IVoiceTranslationEngine {
    /**
     * Settings.Global key read by isEngineCenterOpen; a stored value other than SWITCH_OPEN makes
     * ConnectionRunnable report -10 and stop.
     */
    public static final String AI_ENGINE_CENTER_SWITCH = "smartlearning_enabled";
    /**
     * Inclusive bounds for isMircrosoftServerError: a connection error code from 500 to 600 is
     * reported as 113 rather than 106.
     */
    public static final int    HTTP_ERROR_CODE_500     = 500;
    public static final int    HTTP_ERROR_CODE_600     = 600;
    /**
     * "what" values for mThreadHandler; value 3 is not used, and the handler ignores any value not
     * listed here.
     */
    public static final int    MSG_SEND_HEADER         = 0;
    public static final int    MSG_SEND_CONTENT        = 1;
    public static final int    MSG_SEND_END            = 2;
    public static final int    MSG_START_TRANSLATION   = 4;
    public static final int    MSG_STOP_TRANSLATION    = 5;
    public static final int    MSG_WRITE_AUDIO         = 6;
    public static final int    MSG_CANCEL_TRANSLATION  = 7;
    public static final int    MSG_UPDATE_TOKEN        = 8;
    /**
     * Same value as MSG_SEND_HEADER, but it is only ever posted to mHandler, whose handleMessage
     * treats every message as a timeout, so the two never meet.
     */
    public static final int    MSG_TIME_OUT            = 0;
    /**
     * Delay in milliseconds between stopTranslation and handleTimeOut, and also the keep-alive
     * time of the OkHttp connection pool.
     */
    public static final int    TIME_LIMIT              = 7 * 1000;
    /**
     * OkHttp timeouts in milliseconds set in the constructor.
     */
    public static final int    CONNECTION_TIME_OUT_LIMIT  = 2500;
    public static final int    READ_WRITE_TIME_OUT_LIMIT  = 1500;
    /**
     * Close code passed to WebSocket.close when a session is cancelled.
     */
    public static final int    WEB_SOCKET_NORMAL_CLOSE_CODE = 1000;
    /**
     * Number of MicrosoftWebSocketImpl listeners made by initListenerPool and the idle-connection
     * limit of the OkHttp pool.
     */
    public static final int    WEB_SOCKET_POOL_SIZE = 5;
    public static final int    SWITCH_OPEN          = 1;
    /**
     * Values of mTranslationState, also passed to OnVoiceTranslationListener.onTranslationState.
     */
    public static final int    TRANSLATION_STATE_START = 0;
    public static final int    TRANSLATION_STATE_STOP  = 1;

    /**
     * Query suffix for generateWsUrl when audio is wanted; the two %1s/%2s slots take the source
     * and target language, e.g. "zh-Hans" and "en-us" give
     * "...&from=zh-Hans&to=en-us&api-version=1.0".
     */
    public static final String MICROSOFT_URI
            = "?features=partial,texttospeech,timinginfo&from=%1s&to=%2s&api-version=1.0";
    /**
     * Same suffix without the texttospeech feature, used when no TTS audio is requested.
     */
    public static final String MICROSOFT_BASE_URI
            = "?features=partial,timinginfo&from=%1s&to=%2s&api-version=1.0";

    /**
     * Upper limit on the length of either language code, checked in checkRequestIsValid before
     * connecting.
     */
    public static final int LANGUAGE_MAX_SIZE          = 100;
    /**
     * Once mResults holds this many entries and the last one is final, the oldest entry is dropped
     * before the next result is added.
     */
    public static final int TEXT_LIST_MAX_SIZE         = 50;

    public static final String TAG = "AIVoiceTranslationEngine";

    /**
     * Caller's callback; every read and write of it happens under mLock, and destroy sets it to
     * null so later events are dropped.
     */
    public OnVoiceTranslationListener mOnVoiceTranslateListener;

    /**
     * Looper thread shared by mThreadHandler and mHandler, so timeouts and send work never run at
     * the same time.
     */
    public HandlerThread mHandlerThread;

    public String           mClient;
    /**
     * Runs every MSG_* command on mHandlerThread; volatile because public methods on other threads
     * read it.
     */
    public volatile Handler mThreadHandler;
    /**
     * START only between onConnect and a close, error or cancel; handleSendContent drops audio
     * while it is STOP.
     */
    public int              mTranslationState  = TRANSLATION_STATE_STOP;
    public final Object     mLock              = new Object();
    /**
     * Chooses between MICROSOFT_URI and MICROSOFT_BASE_URI when the next connection is built.
     */
    public boolean          mIsNeedAudio       = false;
    public Authentication   mAuthentication;
    public OkHttpClient     mOkHttpClient;
    /**
     * Sockets opened by ConnectionRunnable; CancelRunnable closes the oldest one.
     */
    public Queue<WebSocket> mWebSocketPool;
    /**
     * Single thread that runs ConnectionRunnable and CancelRunnable in the order they are
     * submitted.
     */
    public ExecutorService  mExecutorService;
    /**
     * Defaults used until the first startTranslation replaces them through setLanguage.
     */
    public String           mFromLanguage = "zh-Hans";
    public String           mToLanguage   = "en-us";
    /**
     * Sequence number put in arg1 of each MSG_SEND_CONTENT message; reset to 0 at each start.
     */
    public int              index   = 0;
    /**
     * Divisor from the cloud's 100 ns time units to milliseconds, e.g. 25000000 / 10000 = 2500 ms.
     */
    public static final int UNIT_OF_NS  = 10000;

    /**
     * Messages held back until the socket connects; while it is non-empty, new content and end
     * messages join it instead of going to the handler, so their order is kept.
     */
    public LinkedBlockingQueue<Message> mPendingTasks;
    /**
     * Round-robin pool of WebSocket listeners; one is always taken out as mWebSocketListener.
     */
    public Queue<MicrosoftWebSocketImpl> mListenerPool;
    public MicrosoftWebSocketImpl mWebSocketListener;
    public MicrosoftOnSocketConnectionListener mConnectionListener;
    public TranslationListenerImpl mInnerTranslationListener;

    /**
     * Handles only the stop timeout; any message it receives calls handleTimeOut.
     */
    public volatile Handler mHandler = null;

    // translation results of the current session
    public ArrayList<InnerResult> mResults = new ArrayList<>();

    /**
     * Time of the latest audio chunk sent, used to fill the response duration.
     */
    public long mRequestTime;
    /**
     * True after handleStopTranslation; makes handlePartialResults mark responses final and clear
     * the list after a final result.
     */
    public boolean mIsRealStopListening;

    /**
     * Socket lifecycle events raised by the WebSocket listener, each tagged with that listener's
     * connection id.
     */
    interface OnSocketConnectionListener {
        void onConnect(int connectionId);

        void onClose(int connectionId, int code);

        void onError(int connectionId, int code);
    }

    /**
     * Turns socket lifecycle events into state changes and errors for the caller.
     */
    private class MicrosoftOnSocketConnectionListener implements OnSocketConnectionListener {
        @Override
        public void onConnect(int connectionId) {
            SDKNmtLog.debug(TAG, "onConnect connectionId: " + connectionId);
            SDKNmtLog.info(TAG, "size: " + mPendingTasks.size());

            // The state becomes START before the pending messages are sent, because
            // handleSendContent drops audio while the state is STOP.
            synchronized (mLock) {
                if (mOnVoiceTranslateListener != null) {
                    mTranslationState = TRANSLATION_STATE_START;
                    mOnVoiceTranslateListener.onTranslationState(mTranslationState);
                }
            }
            // Sends the held messages to mThreadHandler in the order they were queued: the header
            // first, then content and the end marker.
            synchronized (mPendingTasks) {
                while (!mPendingTasks.isEmpty()) {
                    Message message = mPendingTasks.poll();

                    if (message != null) {
                        SDKNmtLog.info(TAG, "pending send to target: " + message.arg1);
                        message.sendToTarget();
                    } else {
                        SDKNmtLog.info(TAG, "get null message");
                    }
                }
            }
        }

        @Override
        public void onClose(int connectionId, int code) {
            SDKNmtLog.info(TAG, "onClose connectionId: " + connectionId + " code: " + code);

            synchronized (mLock) {
                // Reports STOP only if the session was running, so a close after a cancel or error
                // does not notify the listener a second time.
                if (mOnVoiceTranslateListener != null
                    && mTranslationState == TRANSLATION_STATE_START) {
                    mTranslationState = TRANSLATION_STATE_STOP;
                    mOnVoiceTranslateListener.onTranslationState(mTranslationState);
                }
            }
        }

        @Override
        public void onError(int connectionId, int code) {
            SDKNmtLog.warn(TAG, "onError connectionId: " + connectionId + " code: " + code);
            // A failure before any result arrived ends the session with an error, e.g. code 503
            // gives 113 and 404 gives 106; once results exist, the listener only sees the state
            // move to STOP and keeps what it already received.
            if (mResults.isEmpty()) {
                clearTimer();
                if(isMircrosoftServerError(code)) {
                    callError(113);
                } else {
                    callError(106);
                }
            } else {
                synchronized (mLock) {
                    if (mOnVoiceTranslateListener != null
                            && mTranslationState == TRANSLATION_STATE_START) {
                        mTranslationState = TRANSLATION_STATE_STOP;
                        mOnVoiceTranslateListener.onTranslationState(mTranslationState);
                    }
                }
            }
        }
    }

    interface TranslationListener {
        void onTranslateTextResult(String text);

        void onStream(byte[] data);

        void onError(int errCode);
    }

    /**
     * Parses each text frame into an InnerResult, merges it into mResults and forwards TTS audio
     * chunks.
     */
    private class TranslationListenerImpl implements TranslationListener {
        /**
         * Index given to each TTS chunk; reset to 0 when the first result of a session arrives and
         * raised by one per chunk.
         */
        public int mAudioIndex;

        @Override
        public void onTranslateTextResult(String text) {
            // Any reply cancels the pending stop timeout, so handleTimeOut no longer fires for
            // this stop.
            clearTimer();

            try {
                // getString/getLong throw JSONException if a field is missing, which ends the
                // session with error 103 below.
                JSONObject jsonObject  = new JSONObject(text);
                String     recognition = jsonObject.getString("recognition");
                String     translation = jsonObject.getString("translation");
                String     type        = jsonObject.getString("type");
                long       audioTimeSize = jsonObject.getLong("audioTimeSize");
                boolean    isFinal;

                // Only the literal type "final" closes a sentence; any other value is treated as a
                // partial.
                if (TextUtils.equals(type, "final")) {
                    isFinal = true;
                } else {
                    isFinal = false;
                }

                InnerResult result = new InnerResult();

                result.setOriText(recognition);
                result.setDesText(translation);
                result.setFinal(isFinal);
                // cloud transfer 100ns to 1ms .
                result.setAudioTimeSize(audioTimeSize / UNIT_OF_NS);
                // set id. For example  [{0,0},{1,1}], Its list size is 2, and the id is from 0-1

                synchronized (mResults) {
                    // Index rules: a result after a final entry starts a new sentence; a result
                    // after a partial keeps that partial's sentence index.
                    int size = mResults.size();
                    if (size == 0) {
                        result.setIndex(0);
                        synchronized(mLock) {
                            mAudioIndex = 0;
                        }
                    } else {
                        // Trace: partial(0) is stored; a second partial also gets 0 and replaces
                        // it; final gets 0 and replaces it; the next partial sees a final last
                        // entry, so it gets size 1 plus first index 0, which is 1, and is
                        // appended.
                        if (mResults.get(size - 1).isFinal()) {
                            result.setIndex(size + mResults.get(0).getIndex());
                        } else {
                            result.setIndex(mResults.get(size - 1).getIndex());
                        }
                        // remove head
                        if (mResults.get(size - 1).isFinal() && size >= TEXT_LIST_MAX_SIZE) {
                            // Drops the oldest sentence; the index was computed from the old size,
                            // so numbering continues, e.g. at size 50 with first index 0 the new
                            // index is 50, and after removal the first index is 1.
                            InnerResult remove = mResults.get(0);

                            mResults.remove(remove);
                            size = mResults.size();
                            SDKNmtLog.err(TAG, "Now size is " + size);
                        }
                    }
                    // The size after trimming decides whether to append a new sentence or replace
                    // the trailing partial of the same sentence.
                    if (size == 0) {
                        mResults.add(result);
                    } else if (mResults.get(size - 1).isFinal()) {
                        mResults.add(result);
                    } else {
                        mResults.remove(size - 1);
                        mResults.add(result);
                    }
                    SDKNmtLog.info(TAG, "onTranslateTextResult: " + "isFinal "
                            + result.isFinal() + " index " + result.getIndex());
                    // Called while this thread holds the mResults lock, which handlePartialResults
                    // needs because it reads and may clear the list.
                    handlePartialResults();
                }
            } catch (JSONException e) {
                SDKNmtLog.err(TAG, "onTranslateTextResult: " + e.getMessage());
                clearTimer();
                callError(103);
            }
        }

        @Override
        public void onStream(byte[] data) {
            // Runs under mLock so the chunk index cannot be reset by onTranslateTextResult during
            // delivery.
            synchronized (mLock) {
                if (mOnVoiceTranslateListener != null) {
                    SDKNmtLog.info(TAG, "onStream: index " + mAudioIndex);
                    mOnVoiceTranslateListener.onTTSStream(data, mAudioIndex);
                    mAudioIndex++;
                }
            }
        }

        @Override
        public void onError(int errCode) {
            // no need do
        }
    }

    /**
     * Checks the checks in order, each failure reporting its own code, then opens a WebSocket to
     * the translation endpoint.
     */
    private class ConnectionRunnable implements Runnable {
        @Override
        public void run() {
            // Setting the global switch to anything other than 1 turns the engine off; an unset
            // switch counts as on.
            if (!isEngineCenterOpen()) {
                callError(-10);
                SDKNmtLog.warn(TAG, "aiengine is closed");
                return;
            }
            if (!ATConfig.isFullFeatureSupport()) {
                callError(117);
                SDKNmtLog.warn(TAG, "full feature not support");
                return;
            }

            if (mAuthentication == null) {
                callError(103);
                SDKNmtLog.warn(TAG, "mAuthentication is null");
                return;
            }

            // checkRequestIsValid reports its own error code, so nothing more is sent to the
            // listener here.
            if (!checkRequestIsValid()) {
                SDKNmtLog.warn(TAG, "request is invalid.");
                return;
            }
            // Each connection gets a new trace id and a bearer token fetched for this client at
            // connect time.
            String clientTraceId = UUID.randomUUID().toString();
            String wsUrl         = generateWsUrl(mFromLanguage, mToLanguage);
            Request request      = new Request.Builder().addHeader("Authorization",
                "Bearer " + mAuthentication.getAccessTokenByVendor("microsoft_speech",
                    mClient)).addHeader("X-ClientTraceId", clientTraceId).url(wsUrl).build();

            // If the constructor failed to build mOkHttpClient, no socket is opened and no error
            // is reported here; the pending header stays queued.
            if (mWebSocketListener != null && mOkHttpClient != null) {
                mWebSocketListener.setConnectionListener(mConnectionListener);
                mWebSocketListener.setOnTranslateListener(mInnerTranslationListener);
                WebSocket socket = mOkHttpClient.newWebSocket(request, mWebSocketListener);

                // Kept so CancelRunnable can later close this socket.
                mWebSocketPool.offer(socket);
            }
        }
    }

    /**
     * Closes the current session's socket, detaches the active listener so late callbacks reach no
     * one, and rotates to another listener from the pool.
     */
    private class CancelRunnable implements Runnable {
        @Override
        public void run() {
            // Only the oldest socket in the pool is closed on each cancel.
            WebSocket webSocket       = mWebSocketPool.poll();
            boolean   isTranslateStop = false;

            if (webSocket != null) {
                webSocket.close(WEB_SOCKET_NORMAL_CLOSE_CODE, "cancel");
                isTranslateStop = true;
            }

            if (mWebSocketListener != null) {
                mWebSocketListener.setConnectionListener(null);
                mWebSocketListener.setOnTranslateListener(null);
                // Puts the old listener at the tail and takes the head, so with five listeners the
                // next session uses a different instance than the one just detached.
                mListenerPool.offer(mWebSocketListener);
                mWebSocketListener = mListenerPool.poll();
            }

            // STOP is reported only when a socket was actually closed.
            if (isTranslateStop) {
                synchronized (mLock) {
                    if (mOnVoiceTranslateListener != null) {
                        mOnVoiceTranslateListener.onTranslationState(TRANSLATION_STATE_STOP);
                    }
                }
            }
            SDKNmtLog.info(TAG, "the websocket is closed and translation is stop");
        }
    }

    /**
     * Builds the HTTP client, pools and handlers; init runs last so the handlers exist only after
     * every field they use has been set.
     */
    public AIVoiceTranslationEngine(String client, Authentication authentication) {
        this.mClient         = client;
        this.mAuthentication = authentication;

        mWebSocketPool = new LinkedList<>();
        try {
            // Uses the secure SSL factory and trust manager with a strict hostname verifier; on
            // any failure listed below, mOkHttpClient stays null.
            SecureSSLSocketFactory  factory        = SecureSSLSocketFactory.getInstance(
                ATConfig.getAppContext());
            SecureX509TrustManager  trustManager   = new SecureX509TrustManager(
                ATConfig.getAppContext());
            OkHttpClient.Builder    builder        = new OkHttpClient.Builder();
            OkHttpClient.Builder    sslSocketFactory =
                    builder.sslSocketFactory(factory, trustManager);

            sslSocketFactory.hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                    .readTimeout(READ_WRITE_TIME_OUT_LIMIT,
                            TimeUnit.MILLISECONDS).writeTimeout(READ_WRITE_TIME_OUT_LIMIT,
                            TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECTION_TIME_OUT_LIMIT, TimeUnit.MILLISECONDS)
                    .connectionPool(
                            new ConnectionPool(WEB_SOCKET_POOL_SIZE, TIME_LIMIT,
                            TimeUnit.MILLISECONDS));
            mOkHttpClient = builder.build();

            // With DiscardPolicy, tasks that OkHttp's dispatcher cannot accept are dropped quietly
            // instead of throwing RejectedExecutionException.
            ExecutorService executorService =  mOkHttpClient.dispatcher().executorService();

            if (executorService instanceof ThreadPoolExecutor) {
                // Using DiscardPolicy as the rejected handler
                ((ThreadPoolExecutor)executorService).setRejectedExecutionHandler(
                         new ThreadPoolExecutor.DiscardPolicy());
            }

        } catch (IOException | CertificateException | NoSuchAlgorithmException
                | IllegalAccessException | KeyStoreException | KeyManagementException e) {
            SDKNmtLog.err(TAG, "build http client fail.");
        }

        mPendingTasks  = new LinkedBlockingQueue<>();
        mExecutorService = Executors.newSingleThreadExecutor();
        mListenerPool = new LinkedList<>();
        initListenerPool();
        mConnectionListener    = new MicrosoftOnSocketConnectionListener();
        mInnerTranslationListener = new TranslationListenerImpl();
        init();
    }

    /**
     * Removes only the pending timeout; it is safe to call when no timer is running.
     */
    private void clearTimer() {
        SDKNmtLog.info(TAG, "clearTimer");
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TIME_OUT);
        }
    }

    /**
     * Runs on the looper thread 7 s after stopTranslation if no reply cleared the timer.
     */
    private void handleTimeOut() {
        SDKNmtLog.info(TAG, "time out");

        // With no results the session fails with 102; otherwise the stored results are sent once
        // more, marked final since stop has set mIsRealStopListening, before cancelling.
        synchronized (mResults) {
            if (mResults.isEmpty()) {
                cancelTranslation();
                callError(102);
                return;
            }

            SDKNmtLog.info(TAG, "has results, not time out");
            handlePartialResults();
            cancelTranslation();
        }
    }

    /**
     * Restarts the timeout from zero, so calling stop again pushes the deadline out to 7 s from
     * the latest call.
     */
    private void startTimer() {
        clearTimer();
        SDKNmtLog.info(TAG, "startTimer ");
        if (mHandler != null) {
            // start wait time out
            Message message = mHandler.obtainMessage(MSG_TIME_OUT);
            mHandler.sendMessageDelayed(message, TIME_LIMIT);
        }
    }

    public final void init() {
        // create thread
        mHandlerThread = new HandlerThread("WebSocketClientThread");
        // getLooper blocks until the thread has prepared its looper, so the handlers below are
        // bound to a running looper.
        mHandlerThread.start();

        if (mHandlerThread != null && mHandlerThread.getLooper() != null) {
            createHandler(mHandlerThread.getLooper());
        }
    }

    private void createHandler(Looper looper) {
        // All socket sending happens on this handler's thread, in the order the messages were
        // posted or released from mPendingTasks.
        mThreadHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SEND_HEADER: {
                        handleSendHeader();
                    }
                    break;
                    case MSG_SEND_CONTENT: {
                        SDKNmtLog.debug(TAG, "index " + msg.arg1);
                        Bundle data = msg.getData();
                        obtainBundleData(data);
                    }
                    break;
                    case MSG_SEND_END: {
                        handleSendEnd();
                    }
                    break;
                    case MSG_START_TRANSLATION: {
                        Object object = msg.obj;
                        if (object instanceof Info) {
                            Info info = (Info)object;
                            handleStartTranslation(info.getFrom(), info.getTo(), info.isNeedAudio());
                        }
                    }
                    break;
                    case MSG_STOP_TRANSLATION: {
                        handleStopTranslation();
                    }
                    break;
                    case MSG_WRITE_AUDIO: {
                        Object object = msg.obj;
                        if (object instanceof byte[]) {
                            byte[] dataByte = (byte[])object;
                            handleWriteAudio(dataByte);
                        }
                    }
                    break;
                    case MSG_CANCEL_TRANSLATION: {
                        handleCancleTranslation();
                    }
                    break;
                    case MSG_UPDATE_TOKEN: {
                        handleUpdateToken();
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                  handleTimeOut();
              }
        };
    }

    @Override
    public void setOnTranslateListener(OnVoiceTranslationListener listener) {
        synchronized (mLock) {
            mOnVoiceTranslateListener = listener;
        }
    }

    @Override
    public void writeAudio(byte[] data) {
        if (mThreadHandler != null && data != null) {
            mThreadHandler.obtainMessage(MSG_WRITE_AUDIO, data).sendToTarget();
        }
    }

    @Override
    public void startTranslation(String srcLanguage, String desLanguage, boolean needAudio) {
        SDKNmtLog.info(TAG, "startTranslation");
        if (mThreadHandler != null) {
            clearTimer();
            mThreadHandler.obtainMessage(MSG_START_TRANSLATION,
                new Info(srcLanguage, desLanguage, needAudio)).sendToTarget();
        }
    }

    @Override
    public void stopTranslation() {
        SDKNmtLog.info(TAG, "stopTranslation");
        if (!checkLanguage()) {
            return;
        }
        if (mThreadHandler != null) {
            // The timer starts before the stop message is posted, so a slow server still ends the
            // session after 7 s.
            startTimer();
            mThreadHandler.obtainMessage(MSG_STOP_TRANSLATION).sendToTarget();
        }
    }

    @Override
    public void cancelTranslation() {
        SDKNmtLog.info(TAG, "cancelTranslation");

        clearTimer();
        clearResults();
        clearPending();
        mThreadHandler.removeCallbacksAndMessages(null);
        mThreadHandler.obtainMessage(MSG_CANCEL_TRANSLATION).sendToTarget();
    }

    @SuppressLint("NewApi")
    @Override
    public void destroy() {
        SDKNmtLog.info(TAG, "onDestroy");

        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        if (mThreadHandler != null) {
            mThreadHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }

        // Cancels in-flight calls, then stops the dispatcher's threads.
        if (mOkHttpClient != null) {
            mOkHttpClient.dispatcher().cancelAll();
            mOkHttpClient.dispatcher().executorService().shutdown();
            mOkHttpClient = null;
        }

        if (mWebSocketListener != null) {
            mWebSocketListener.setOnTranslateListener(null);
            mWebSocketListener.setConnectionListener(null);
            mWebSocketListener = null;
        }
        if (mConnectionListener != null) {
            mConnectionListener = null;
        }
        if (mInnerTranslationListener != null) {
            mInnerTranslationListener = null;
        }

        if (mListenerPool != null) {
            // Releases every listener still in the pool; the active one was only detached above.
            releaseListenerPool();
            mListenerPool.clear();
        }

        if (mWebSocketPool != null) {
            mWebSocketPool.clear();
        }

        if (mPendingTasks != null) {
            mPendingTasks.clear();
        }

        synchronized (mLock) {
            mOnVoiceTranslateListener = null;
        }
    }

    @Override
    public void getSupportLanguages() {
        synchronized (mLock) {
            if (mOnVoiceTranslateListener != null) {
                SupportResponse response = new SupportResponse();
                response.setEngineType(1);
                if (ATConfig.isFullFeatureSupport()) {
                    response.setLanguages(LanguageUtil.getInstance().getVoiceSupport());
                } else {
                    response.setLanguages(new ArrayList<>(1));
                }
                mOnVoiceTranslateListener.onSupportLanguages(response);
            }
        }
    }

    private void handleSendHeader() {
        SDKNmtLog.info(TAG, "handleSendHeader");
        if (mWebSocketListener != null) {
            mWebSocketListener.sendHeader();
        }
    }

    /**
     * get byte data from bundle.
     */
    private void obtainBundleData(Bundle bundle) {
        // Pulls the "data" array put there by handleWriteAudio and stamps the send time used for
        // the response duration.
        SDKNmtLog.err(TAG, "obtainBundleData");

        if (bundle == null) {
            SDKNmtLog.err(TAG, "bundle is null");
            return;
        }

        try {
            byte[] data = bundle.getByteArray("data");
            if (data != null) {
                mRequestTime = System.currentTimeMillis();
                handleSendContent(data);
            } else {
                SDKNmtLog.err(TAG, "data is null");
            }
        } catch (IndexOutOfBoundsException e) {
            SDKNmtLog.err(TAG, "get data from bundle fail.");
        }
    }

    /**
     * handle send content.
     */
    private void handleSendContent(byte[] data) {

        SDKNmtLog.info(TAG, "handleSendContent");

        synchronized (mLock) {
            if (mTranslationState == TRANSLATION_STATE_STOP) {
                SDKNmtLog.err(TAG, "handleSendContent translationState is stop");
                return;
            }
        }

        if (mWebSocketListener != null) {
            mWebSocketListener.sendContent(data);
        }
    }

    private void handleSendEnd() {
        SDKNmtLog.info(TAG, "handleSendEnd");
        if (mWebSocketListener != null) {
            mWebSocketListener.sendEnd();
        }
    }

    /**
     * Order matters: held messages are cleared, a cancel for the old socket is queued on the
     * executor ahead of the new connect, and the header is queued last so onConnect sends it
     * first.
     */
    private void handleStartTranslation(String srcLanguage, String desLanguage,
                                        boolean needAudio) {
        if (mThreadHandler != null) {
            // A new session sends partial results again until it is stopped.
            mIsRealStopListening = false;
            index  = 0;
            clearPending();

            // Runs before connect on the single-thread executor, so the old socket is closed and
            // the listener rotated before ConnectionRunnable uses mWebSocketListener.
            handleCancleTranslation();
            setLanguage(srcLanguage, desLanguage);

            if (!checkLanguage()) {
                return;
            }

            mIsNeedAudio = needAudio;
            connect();
            // The header always goes into mPendingTasks, so it is sent only after onConnect, and
            // later audio queues behind it.
            SDKNmtLog.info(TAG, "send header to pending "
                    + mPendingTasks.offer(mThreadHandler.obtainMessage(MSG_SEND_HEADER)));
        }
    }

    private void handleStopTranslation() {
        SDKNmtLog.info(TAG, "handleStopTranslation");
        if (mThreadHandler != null) {
            // Set before the end marker goes out, so results after this point are treated as
            // final.
            mIsRealStopListening = true;
            synchronized (mPendingTasks) {
                // If messages are still waiting for the connection, the end marker must queue
                // behind them; otherwise it goes straight to the handler.
                if (!mPendingTasks.isEmpty()) {
                    SDKNmtLog.info(TAG, "send end to pending " + " "
                            + mPendingTasks.offer(mThreadHandler.obtainMessage(MSG_SEND_END)));
                } else {
                    mThreadHandler.obtainMessage(MSG_SEND_END).sendToTarget();
                    SDKNmtLog.info(TAG, "send end to handler");
                }
            }
        }
    }

    private void handleUpdateToken() {
        // no need do
    }

    private void handleCancleTranslation() {
        SDKNmtLog.info(TAG, "handleCancleTranslation");
        CancelRunnable cancelRunnable = new CancelRunnable();
        if (mExecutorService != null) {
            mExecutorService.execute(cancelRunnable);
        }
    }

    /**
     * Needs a non-empty mResults and its lock held; builds one response holding every stored
     * sentence, in original and translated form.
     */
    private void handlePartialResults() {
        SDKNmtLog.info(TAG, "handlePartialResults");

        int size    = mResults.size();
        // The response's audio time comes from the latest entry, in milliseconds.
        long duration = mResults.get(size - 1).getAudioTimeSize();

        SpeechTranslationResponse response = new SpeechTranslationResponse();
        SpeechTranslationRequest  request  = new SpeechTranslationRequest(mFromLanguage, mToLanguage);
        List<IDesTextBean>        bean     = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            InnerResult  result  = mResults.get(i);
            OriTextBean  oriText = new OriTextBean(result.getOriText());
            IDesTextBean desText = new IDesTextBean();

            desText.setDesText(result.getDesText());
            oriText.setOriLanguage(mFromLanguage);
            desText.setOriLanguage(mFromLanguage);
            oriText.setDesLanguage(mToLanguage);
            desText.setDesLanguage(mToLanguage);

            // Sentences are added in list order, so the original at position i matches the
            // translation at position i.
            request.add(oriText);
            // set tts stream index
            request.setId(mResults.get(0).getIndex());
            bean.add(desText);
        }

        // set audio time size
        response.setAudiotimesize(duration);
        // Request id is the first stored sentence's index, e.g. 1 after sentence 0 was trimmed
        // away.
        response.setOriLanguage(mFromLanguage);
        response.setDesLanguage(mToLanguage);
        response.setRequest(request);
        response.setDesTexts(bean);
        // Time since the most recent audio chunk was sent, in milliseconds.
        response.setDuration(System.currentTimeMillis() - mRequestTime);

        // After stop, a final result ends the session's list; while audio is still flowing, finals
        // stay so later responses carry every sentence.
        if (mResults.get(size - 1).isFinal()) {
            if (mIsRealStopListening) {
                clearResults();
            }
        }

        // When stopped, the list may have just been cleared; the first test is already false then,
        // so the emptied list is never read.
        if (!mIsRealStopListening && !mResults.get(size - 1).isFinal()) {
            response.setFinalType("partial");
        } else {
            response.setFinalType("final");
        }
        synchronized (mLock) {
            if (mOnVoiceTranslateListener != null) {
                mOnVoiceTranslateListener.onTranslationResult(response);
                if (TextUtils.equals("final",response.getFinalType())) {
                    // report hivoice event.
                    if (mAuthentication != null) {
                        // Final responses are reported to HiVoice with a token fetched for this
                        // client.
                        String accessToken = mAuthentication
                                .getAccessTokenByVendor("hi_voice", mClient);
                        TrsClient client = mAuthentication.getTrsClient();
                        HivoiceConfig.reportHivoiceVoice(mClient, response, accessToken, client);
                    }
                }
            }
        }
    }

    /**
     * Runs on the looper thread for each MSG_WRITE_AUDIO; every chunk repeats the language check
     * and reports 111 on failure.
     */
    private void handleWriteAudio(byte[] data) {
        if (!checkLanguage()) {
            return;
        }

        if (mThreadHandler != null) {

            Bundle bundle = new Bundle();
            byte[] filter = new byte[data.length];

            // copy the audio so the queued message owns its data
            System.arraycopy(data, 0, filter, 0, filter.length);
            bundle.putByteArray("data", filter);
            SDKNmtLog.info(TAG, "write audio index " + index);
            // arg1 carries the chunk number for logging; index rises by one per chunk, e.g. the
            // first three chunks get 0, 1 and 2.
            Message message = mThreadHandler.obtainMessage(MSG_SEND_CONTENT, index, 0);
            message.setData(bundle);
            index++;
            // Locking mPendingTasks keeps the empty check and the enqueue from interleaving with
            // onConnect draining the queue.
            synchronized (mPendingTasks) {
                if (!mPendingTasks.isEmpty()) {
                    boolean state = mPendingTasks.offer(message);
                    SDKNmtLog.info(TAG, "send content to pending " + index + " " + state);
                } else {
                    SDKNmtLog.info(TAG, "send content to handler");
                    message.sendToTarget();
                }
            }
        }
    }

    /**
     * Creates five listeners with ids 0 to 4 and takes the first as active, leaving four in the
     * pool.
     */
    private void initListenerPool() {
        for (int index = 0; index < WEB_SOCKET_POOL_SIZE; index++) {
            MicrosoftWebSocketImpl webSocketListener = new MicrosoftWebSocketImpl(index);

            mListenerPool.offer(webSocketListener);
        }

        mWebSocketListener = mListenerPool.poll();
    }

    /**
     * Connection work goes to the executor so the looper thread is not blocked by the network.
     */
    private void connect() {
        SDKNmtLog.info(TAG, "connecting");
        ConnectionRunnable runnable = new ConnectionRunnable();
        if (mExecutorService != null) {
            mExecutorService.execute(runnable);
        }
    }

    private void clearPending() {
        if (!mPendingTasks.isEmpty()) {
            mPendingTasks.clear();
            SDKNmtLog.info(TAG, "clear pending");
        }
    }

    /**
     * Locking mResults keeps this from running while onTranslateTextResult is merging a result.
     */
    private void clearResults() {
        if (mResults != null) {
            synchronized (mResults) {
                mResults.clear();
            }
        }
    }

    /**
     * Sends a final error response to the listener and reports it to HiVoice; without a listener
     * nothing is sent or reported.
     */
    private void callError(int code) {
        synchronized (mLock) {
            if (mOnVoiceTranslateListener != null) {
                SpeechTranslationResponse response = SpeechTranslationResponse.createError(code);
                response.setFinalType("final");
                mOnVoiceTranslateListener.onTranslationResult(response);

                if (mAuthentication != null) {
                    String accessToken = mAuthentication.getAccessTokenByVendor("hi_voice", mClient);
                    TrsClient client = mAuthentication.getTrsClient();
                    HivoiceConfig.reportHivoiceVoice(mClient, response, accessToken, client);
                }
            }
        }
    }

    /**
     * Languages are always replaced; an identical pair is only logged.
     */
    private void setLanguage(String srcLanguage, String desLanguage) {
        SDKNmtLog.info(TAG, "setLanguage " + srcLanguage + "to" + desLanguage);
        if (TextUtils.equals(mFromLanguage, srcLanguage) && TextUtils.equals(mToLanguage,
            desLanguage)) {
            SDKNmtLog.info(TAG, "same mode");
        }

        mFromLanguage = srcLanguage;
        mToLanguage   = desLanguage;
    }

    /**
     * Checks in order: authentication present, client not blacklisted, client package authorized,
     * both language codes at most 100 characters; the first failure reports its code and returns
     * false.
     */
    private boolean checkRequestIsValid() {
        if (mAuthentication == null) {
            SDKNmtLog.warn(TAG, "check Request is valid mAuthentication is null.");
            callError(103);
            return false;
        }
        if (mAuthentication.isPackageInBlacklist(mClient)) {
            SDKNmtLog.warn(TAG, "auth this client is not support " + mClient);
            callError(114);
            return false;
        }

        // check package authorization
        if (!mAuthentication.isAuthPackageName(mClient)) {
            SDKNmtLog.warn(TAG, "auth this client is failed " + mClient);
            callError(103);
            return false;
        }

        // check language length
        if (mToLanguage.length() > LANGUAGE_MAX_SIZE || mFromLanguage.length()
            > LANGUAGE_MAX_SIZE) {
            SDKNmtLog.warn(TAG, "Language is not support " + mClient);
            callError(111);
            return false;
        }
        return true;
    }

    /**
     * Both languages must pass LanguageUtil.check with mode 1; the target is checked first, and
     * either failure reports 111.
     */
    private boolean checkLanguage() {
        if (!LanguageUtil.getInstance().check(mToLanguage, 1)) {
            callError(111);
            return false;
        }

        if (!LanguageUtil.getInstance().check(mFromLanguage, 1)) {
            callError(111);
            return false;
        }
        return true;
    }

    /**
     * The texttospeech feature is requested only when the caller asked for audio at start.
     */
    private String generateWsUrl(String languageFrom, String languageTo) {
        String uri;

        if (mIsNeedAudio) {
            uri = MICROSOFT_URI;
        } else {
            uri = MICROSOFT_BASE_URI;
        }
        SDKNmtLog.info(TAG, "generateWsUrl audio " + mIsNeedAudio);
        return String.format(MicrosoftConfig.getVoiceServerUrl() + uri, languageFrom, languageTo);
    }

    /**
     * getInt returns SWITCH_OPEN when the setting is absent, so only an explicit other value
     * disables the engine.
     */
    private boolean isEngineCenterOpen() {
        return Settings.Global.getInt(ATConfig.getAppContext().getContentResolver(),
                AI_ENGINE_CENTER_SWITCH, SWITCH_OPEN) == SWITCH_OPEN;
    }

    private boolean isMircrosoftServerError(int code) {
        return code >= HTTP_ERROR_CODE_500 && code <= HTTP_ERROR_CODE_600;
    }

    /**
     * Polls at most five listeners, the pool's full size.
     */
    private void releaseListenerPool() {
        for (int index = 0; index < WEB_SOCKET_POOL_SIZE; index++) {
            MicrosoftWebSocketImpl listener = mListenerPool.poll();
            if (listener != null) {
                listener.release();
            }
        }
    }

    /**
     * Carries start parameters from the caller's thread to the looper thread as the message
     * object.
     */
    private static class Info {
        public String  from;
        public String  to;
        public boolean isNeedAudio;

        public Info(String from, String to, boolean isNeedAudio) {
            this.from        = from;
            this.to          = to;
            this.isNeedAudio = isNeedAudio;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public boolean isNeedAudio() {
            return isNeedAudio;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setNeedAudio(boolean needAudio) {
            isNeedAudio = needAudio;
        }

        public void setTo(String to) {
            this.to = to;
        }
    }

    /**
     * One recognized sentence; a partial and the final that replaces it share the same index.
     */
    public class InnerResult {
        /**
         * Sentence number used by onTranslateTextResult and as the response request id.
         */
        public int     index;
        public String  desText;
        public String  oriText;
        /**
         * Milliseconds after conversion from the cloud's 100 ns units.
         */
        public long    audioTimeSize;
        public boolean isFinal;
        public int errCode;

        public long getAudioTimeSize() {
            return audioTimeSize;
        }

        public String getDesText() {
            return desText;
        }

        public int getErrCode() {
            return errCode;
        }

        public int getIndex() {
            return index;
        }

        public String getOriText() {
            return oriText;
        }

        public boolean isFinal() {
            return isFinal;
        }

        public void setAudioTimeSize(long audioTimeSize) {
            this.audioTimeSize = audioTimeSize;
        }

        public void setDesText(String desText) {
            this.desText = desText;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public void setFinal(boolean aFinal) {
            isFinal = aFinal;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }
    }
}
