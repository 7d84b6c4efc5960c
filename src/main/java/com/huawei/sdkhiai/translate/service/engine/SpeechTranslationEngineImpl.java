/*
 * Runs one streaming speech-translation session at a time over a WebSocket and reports its text
 * results and state changes to a client callback. The public methods check their input and post
 * command messages to WorkHandler on a single worker thread. WebSocketClient, an OkHttp listener,
 * turns socket events into messages on the same handler, so session state changes happen in the
 * handle methods on that thread. While the socket is still connecting, the request header and any
 * data, stop or cancel commands wait in mPendingMessages and are replayed in order once it opens.
 * The expected call order is setCallback, then startSpeechTranslation, then writes, then stop or
 * cancel, and destroy last.
 */
package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.json.JsonSanitizer;
import com.huawei.sdkhiai.translate.cloud.CloudRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationServerResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.hivoice.HivoiceConfig;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;
import com.huawei.sdkhiai.translate2.ITranslationPluginCallbackV2;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 长语音翻译实现类
 *
 */
public class SpeechTranslationEngineImpl implements SpeechTranslationEngine {
    public static final String TAG = "SpeechTranslationEngineImpl";

    /**
     * Codes 0 to 4 are posted by WebSocketClient callbacks. Codes 10 to 16 are commands posted by
     * the public methods. Both sets share the single switch in handleMessage.
     */
    public static final int MSG_SOCKET_CALLBACK_CONNECTED = 0;

    public static final int MSG_SOCKET_CALLBACK_TEXT_RESULT = 1;

    public static final int MSG_SOCKET_CALLBACK_CLOSED = 2;

    public static final int MSG_SOCKET_CALLBACK_FAILURE = 3;

    public static final int MSG_SOCKET_REMOTE_CLOSED = 4;

    /**
     * This code is never posted to the handler. It only tags the first entry of mPendingMessages,
     * which carries the request whose header is sent once the socket opens.
     */
    public static final int MSG_CMD_SOCKET_CONNECTING = 10;

    public static final int MSG_CMD_START_TRANSLATE = 11;

    public static final int MSG_CMD_SEND_DATA = 12;

    public static final int MSG_CMD_STOP_TRANSLATE = 13;

    public static final int MSG_CMD_CANCEL_TRANSLATE = 14;

    public static final int MSG_CMD_GET_LANG_SUPPORT = 15;

    public static final int MSG_CMD_DESTROY = 16;

    /**
     * The limit is 5 * 1024 * 1024 = 5,242,880 bytes of data waiting before the socket opens. A
     * write that would push the total past it closes the session with QUEUE_TOO_LARGE.
     */
    public static final int MAX_PENDING_DATA_SIZE = 5 * 1024 * 1024;

    /**
     * Connect timeout in milliseconds. The same value is also used as the keep-alive time for idle
     * connections in the pool.
     */
    public static final int WEB_SOCKET_CONNECT_TIMEOUT = 3000;

    /**
     * Zero disables OkHttp's read and write timeouts, so a long quiet stream is not cut off.
     * Liveness is checked by the ping interval instead.
     */
    public static final int WEB_SOCKET_READ_WRITE_TIMEOUT = 0;

    /**
     * OkHttp pings every 5000 ms. A missed pong fails the socket, and that failure arrives in
     * onFailure.
     */
    public static final int WEB_SOCKET_PING_INTERVAL = 5000;

    /**
     * Guards mResultCallback, so setCallback on a caller thread cannot swap or clear it in the
     * middle of a delivery from the worker.
     */
    public final Object mLock = new Object();

    public Authentication mAuthentication;

    /**
     * Worker thread that runs every handle method. mHandler stays null if no looper was obtained,
     * and destroy sets it to null; in both cases the public methods log and return early, with 103
     * for those that return a code.
     */
    public HandlerThread mHandlerThread;

    public WorkHandler mHandler = null;

    public String mClientPackageName;

    /**
     * Client of the live session. sendClose and sendSocketClose move it to mClosedWebSocketClient
     * and set this field to null, so writes made afterwards find no client and are only logged.
     */
    public WebSocketClient mWebSocketClient;

    /**
     * The client last closed by a cancel, stop or remote close; the next start detaches it.
     */
    public WebSocketClient mClosedWebSocketClient;

    public OkHttpClient mOkHttpClient;

    public ITranslationPluginCallbackV2 mResultCallback;

    /**
     * Non-empty only while a connect is in progress: handleStartTranslate seeds it with the header
     * entry and handleSocketConnected drains it. The handle methods test isEmpty to decide whether
     * to queue a command or act on it at once.
     */
    public LinkedBlockingQueue<Message> mPendingMessages;

    /**
     * socket状态
     */
    public SocketStatus mSocketStatus = SocketStatus.CLOSE;

    /**
     * 等待发送数据的长度
     */
    public int mPendingDataSize = 0;

    /**
     * 构造方法
     *
     * @param pkgName        客户端包名
     * @param authentication 鉴权类
     */
    public SpeechTranslationEngineImpl(String pkgName, Authentication authentication) {
        // A null authentication is accepted here. It is rejected later, in handleStartTranslate,
        // which reports state 1.
        this.mAuthentication = authentication;
        mClientPackageName = pkgName;

        // 启动单个工作线程
        mHandlerThread = new HandlerThread("SpeechTransThread");
        // The thread must be started before getLooper, because getLooper waits for a running
        // thread and returns null for one that is not alive.
        mHandlerThread.start();

        if (mHandlerThread != null && mHandlerThread.getLooper() != null) {
            mHandler = new WorkHandler(mHandlerThread.getLooper());
        }
        mPendingMessages = new LinkedBlockingQueue<>();

        // 初始化okhttpclient
        try {
            // If any of these steps throws, mOkHttpClient stays null. Every later start then fails
            // in createWebSocket and reports state 1.
            SecureSSLSocketFactory sslSocketFactory = SecureSSLSocketFactory
                    .getInstance(ATConfig.getAppContext());
            // 信任管理器
            SecureX509TrustManager trustManager =
                    new SecureX509TrustManager(ATConfig.getAppContext());
            // All sessions share this client. Its TLS setup uses the secure socket factory and
            // trust manager built from the app context, together with strict hostname checking.
            mOkHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                    .readTimeout(WEB_SOCKET_READ_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(WEB_SOCKET_READ_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(WEB_SOCKET_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .connectionPool(new ConnectionPool(5, WEB_SOCKET_CONNECT_TIMEOUT,
                            TimeUnit.MILLISECONDS))
                    .pingInterval(WEB_SOCKET_PING_INTERVAL, TimeUnit.MILLISECONDS).build();
        } catch (IOException | CertificateException | NoSuchAlgorithmException
                | IllegalAccessException | KeyStoreException | KeyManagementException e) {
            SDKNmtLog.err(TAG, "build http client fail.");
        }
    }

    /**
     * Builds a response that carries only an error code, plus the request id when a request is
     * given. It is used for parse errors (103) and for socket close or failure (106).
     */
    public static SpeechTranslationResponse buildErrResult(int errorCode,
                                                           SpeechTranslationRequest request) {
        SpeechTranslationResponse res = new SpeechTranslationResponse();
        res.setErrCode(errorCode);
        if (request != null) {
            res.setRequestId(request.getRequestId());
        }
        return res;
    }

    @Override
    public void cancelTranslation() {
        // The cancel runs later on the worker in handleCancelTranslate. This method gives no
        // return code, so a missing handler is only logged.
        SDKNmtLog.info(TAG, "cancelTranslation.");
        if (mHandler == null) {
            SDKNmtLog.err(TAG, "cancelTranslation err, handler is null.");
            return;
        }

        mHandler.obtainMessage(MSG_CMD_CANCEL_TRANSLATE).sendToTarget();
    }

    @Override
    public void destroy() {
        SDKNmtLog.info(TAG, "destroy.");
        if (mHandler != null) {
            // Drops every queued command and socket event first, so MSG_CMD_DESTROY is the next
            // message the worker runs.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.obtainMessage(MSG_CMD_DESTROY).sendToTarget();
            mHandler = null;
        }

        //退出线程
        if (mHandlerThread != null) {
            // quitSafely still runs messages that are already due, including the destroy posted
            // above, and then stops the looper. Because mHandler is null from here on, later
            // public calls return 103.
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
    }

    @Override
    public void getSupportLanguages() {
        if (mHandler == null) {
            SDKNmtLog.err(TAG, "getSupportLanguages err, Handler is null.");
            return;
        }

        // The result arrives through onSupport, not as a return value.
        mHandler.sendEmptyMessage(MSG_CMD_GET_LANG_SUPPORT);
    }

    @Override
    public void setCallback(ITranslationPluginCallbackV2 callback) {
        synchronized (mLock) {
            mResultCallback = callback;
        }
    }

    @Override
    public int startSpeechTranslation(Bundle config) {
        // 判断请求是否正确
        if (config == null || !config.containsKey("request_type")
                || TextUtils.isEmpty(config.getString("request_body"))) {
            SDKNmtLog.err(TAG, "startSpeechtranslation err，input bundle is null.");
            return 120;
        }

        // 获取请求内容
        String jsonStr = config.getString("request_body");
        // The body is passed through JsonSanitizer to make it well-formed JSON before Gson maps it
        // to the request.
        SpeechTranslationRequest req = GsonUtil.getGson()
                .fromJson(JsonSanitizer.sanitize(jsonStr), SpeechTranslationRequest.class);
        if (req == null) {
            SDKNmtLog.err(TAG, "startSpeechtranslation err，get SpeechTranslationRequest is null.");
            return 120;
        }
        if (req.getAudioParameters() == null) {
            SDKNmtLog.err(TAG, "startSpeechtranslation err，AudioParameters of input is null.");
            return 120;
        }
        if (mHandler == null) {
            SDKNmtLog.err(TAG, "starSpeechTranslation err, handler is null.");
            return 103;
        }
        // A return of 200 only means the command was queued. Whether the connect succeeded is
        // reported later through onSpeechTranslationState.
        mHandler.obtainMessage(MSG_CMD_START_TRANSLATE, req).sendToTarget();
        return 200;
    }

    @Override
    public int stopSpeechTranslation() {
        SDKNmtLog.info(TAG, "stopSpeechTranslation.");

        if (mHandler == null) {
            SDKNmtLog.err(TAG, "stopSpeechTranslation err, handler is null.");
            return 103;
        }
        mHandler.obtainMessage(MSG_CMD_STOP_TRANSLATE).sendToTarget();
        return 200;
    }

    @Override
    public int writeSpeechData(byte[] data) {
        if (data == null || data.length == 0) {
            SDKNmtLog.err(TAG, "writeSpeechData input data is Invalid.");
            return 120;
        }

        if (mHandler == null) {
            SDKNmtLog.err(TAG, "writeSpeechData err, handler is null.");
            return 103;
        }
        // The array is posted as it is, and its length counts toward MAX_PENDING_DATA_SIZE if it
        // has to wait for the socket to open.
        mHandler.obtainMessage(MSG_CMD_SEND_DATA, data).sendToTarget();
        return 200;
    }

    @Override
    public int writeTextData(String content) {
        if (TextUtils.isEmpty(content)) {
            SDKNmtLog.err(TAG, "writeTextData input data is Invalid.");
            return 120;
        }
        if (mHandler == null) {
            SDKNmtLog.err(TAG, "writeTextData err, handler is null.");
            return 103;
        }
        // Text takes the same MSG_CMD_SEND_DATA path as audio and is sent as a WebSocket text
        // frame.
        mHandler.obtainMessage(MSG_CMD_SEND_DATA, content).sendToTarget();
        return 200;
    }

    /**
     * Closes the live socket with the CLIENT_CANCEL reason, cancels all OkHttp calls and shuts
     * down the dispatcher's executor. It then drops the queue and the callback, so nothing more is
     * reported to the client.
     */
    private void handleDestroy() {
        if (mWebSocketClient != null) {
            mWebSocketClient.close(WebSocketClient.SocketCloseReason.CLIENT_CANCEL.getReason());
            mWebSocketClient = null;
        }

        if (mOkHttpClient != null) {
            mOkHttpClient.dispatcher().cancelAll();
            mOkHttpClient.dispatcher().executorService().shutdown();
            mOkHttpClient = null;
        }

        if (mPendingMessages != null) {
            mPendingMessages.clear();
            mPendingMessages = null;
        }

        setCallback(null);
    }

    /**
     * CLOSE is the initial state and is set again after a close or failure. CONNECTING is set
     * after connect returns true, and OPENED after onOpen reaches the worker.
     */
    private enum SocketStatus {
        OPENED, CONNECTING, CLOSE
    }

    private SocketStatus getSocketStatus() {
        return mSocketStatus;
    }

    private void setSocketStatus(SocketStatus socketStatus) {
        SDKNmtLog.info(TAG, "setSocketStatus=" + socketStatus);
        mSocketStatus = socketStatus;
    }

    /**
     * Dispatches on the runtime type of the message payload. A payload that is neither byte[] nor
     * String is ignored.
     */
    private <T> void handleMessageSendData(T data) {
        if (data instanceof byte[]) {
            handleSendData((byte[]) data);
        }

        if (data instanceof String) {
            handleSendData((String) data);
        }
    }

    private void handleSendData(byte[] data) {
        if (getSocketStatus() == SocketStatus.CLOSE) {
            SDKNmtLog.warn(TAG, "handleSendData err, socket status is close.");
            return;
        }

        // 判断是否超出缓存
        if (mPendingDataSize + data.length > MAX_PENDING_DATA_SIZE) {
            SDKNmtLog.err(TAG, "handleSendData err, pending data size too large. size="
                    + (mPendingDataSize + data.length));
            sendClose(WebSocketClient.SocketCloseReason.QUEUE_TOO_LARGE.getReason());
            mPendingMessages.clear();
            return;
        }

        // A non-empty queue means the socket is still connecting. The chunk is appended behind the
        // header and earlier chunks so the send order is kept.
        if (!mPendingMessages.isEmpty()) {
            Message msg = Message.obtain();
            msg.what = MSG_CMD_SEND_DATA;
            msg.obj = data;
            mPendingMessages.offer(msg);
            mPendingDataSize += data.length;
            SDKNmtLog.info(TAG, "handleSendData pending message size="
                    + mPendingMessages.size() + ", PendingDataSize=" + mPendingDataSize);
            return;
        }
        sendAudio(data);
    }

    /**
     * Same flow as the byte version. The size is counted in default-charset bytes, which is UTF-8
     * on Android, so "héllo" counts as 6 bytes.
     */
    private void handleSendData(String data) {
        if (getSocketStatus() == SocketStatus.CLOSE) {
            SDKNmtLog.warn(TAG, "handleSendData err, socket status is close.");
            return;
        }

        byte[] bytes = data.getBytes(Charset.defaultCharset());

        // 判断是否超出缓存
        if (mPendingDataSize + bytes.length > MAX_PENDING_DATA_SIZE) {
            SDKNmtLog.err(TAG, "handleSendData err, pending data size too large. size="
                    + (mPendingDataSize + bytes.length));
            sendClose(WebSocketClient.SocketCloseReason.QUEUE_TOO_LARGE.getReason());
            mPendingMessages.clear();
            return;
        }

        if (!mPendingMessages.isEmpty()) {
            Message msg = Message.obtain();
            msg.what = MSG_CMD_SEND_DATA;
            msg.obj = data;
            mPendingMessages.offer(msg);
            mPendingDataSize += bytes.length;
            SDKNmtLog.info(TAG, "handleSendData pending message size="
                    + mPendingMessages.size() + ", PendingDataSize=" + mPendingDataSize);
            return;
        }
        sendAudio(data);
    }

    private void handleStartTranslate(SpeechTranslationRequest req) {
        SDKNmtLog.info(TAG, "handleStartTranslate.");
        if (mAuthentication == null) {
            SDKNmtLog.err(TAG, "handleStartTranslate err, mAuthentication is null.");
            callbackState(1);
            return;
        }

        // Requests an access token for vendor "hi_voice" and the client package before
        // checkConditions validates the environment.
        mAuthentication.getAccessTokenByVendor("hi_voice", mClientPackageName);

        // 校验环境相关参数token
        int errCode = TranslationUtils.checkConditions(mClientPackageName, mAuthentication);
        // Any code other than 200 reports state 1, and no socket is opened.
        if (errCode != 200) {
            SDKNmtLog.err(TAG, "startSpeechTranslation err, errCode=" + errCode);
            callbackState(1);
            return;
        }

        // The queue is reset and seeded with the header entry before connecting, so writes issued
        // during the connect wait behind the header. The byte count starts again from zero for the
        // new session.
        Message msg = Message.obtain();
        msg.what = MSG_CMD_SOCKET_CONNECTING;
        msg.obj = req;
        mPendingDataSize = 0;
        if (mPendingMessages != null) {
            mPendingMessages.clear();
            mPendingMessages.offer(msg);
        }

        // 连接之前，清空上一次的messgaes，并关闭之前的连接
        if (mWebSocketClient != null) {
            // The old client no longer reports to the worker, so its late callbacks cannot touch
            // the new session.
            mWebSocketClient.mHandler = null;
        }
        if (mClosedWebSocketClient != null) {
            // The same holds for a client that was already closed.
            mClosedWebSocketClient.mHandler = null;
            mClosedWebSocketClient = null;
        }
        // If an old client is still live, this sends it the end marker and closes it with
        // CLIENT_CANCEL. Because its handler was cleared above, its close events never reach the
        // worker.
        sendClose(WebSocketClient.SocketCloseReason.CLIENT_CANCEL.getReason());
        // 新建连接
        mWebSocketClient = new WebSocketClient();

        // true only means OkHttp accepted the request. On false, state 1 is reported and the
        // socket status is left unchanged.
        boolean isSuc = mWebSocketClient.connect(mHandler, mAuthentication, mClientPackageName, req,
                mOkHttpClient);
        if (!isSuc) {
            SDKNmtLog.err(TAG, "handleStartTranslate connect err.");
            callbackState(1);
        } else {
            setSocketStatus(SocketStatus.CONNECTING);
        }
    }

    /**
     * Ignored when no session is open. While connecting, the stop is queued behind the pending
     * data.
     */
    private void handleStopTranslate() {
        if (getSocketStatus() == SocketStatus.CLOSE) {
            SDKNmtLog.warn(TAG, "handleStopTranslate err, socket status is close.");
            return;
        }

        if (!mPendingMessages.isEmpty()) {
            Message msg = Message.obtain();
            msg.what = MSG_CMD_STOP_TRANSLATE;
            mPendingMessages.offer(msg);
            SDKNmtLog.info(TAG, "handleStopTranslate pending message size="
                    + mPendingMessages.size());
            return;
        }

        // Sends only the end marker and keeps the socket open, so final results can still arrive.
        // A stop replayed from the queue goes through sendClose with CLIENT_CLOSE instead, which
        // also closes the socket.
        stopSendClose();
    }

    /**
     * Ignored when no session is open.
     */
    private void handleCancelTranslate() {
        if (getSocketStatus() == SocketStatus.CLOSE) {
            SDKNmtLog.warn(TAG, "handleCancelTranslate err, socket status is close.");
            return;
        }

        // 如果有等待发送的消息，清除后等待socket状态
        if (!mPendingMessages.isEmpty()) {
            // Clearing the queue also removes the header entry, so the header is never sent. When
            // the socket opens, only the cancel is replayed, and it closes the socket with
            // CLIENT_CANCEL.
            mPendingMessages.clear();
            Message msg = Message.obtain();
            msg.what = MSG_CMD_CANCEL_TRANSLATE;
            mPendingMessages.offer(msg);
            SDKNmtLog.info(TAG, "handleCancelTranslate pending message size="
                    + mPendingMessages.size());
            return;
        }

        sendClose(WebSocketClient.SocketCloseReason.CLIENT_CANCEL.getReason());
    }

    /**
     * Forwards every response, including the 103 error responses built by parseJson. State 2 is
     * reported after a response whose finish flag is set.
     */
    private void handleTextResult(SpeechTranslationResponse res) {
        if (res == null) {
            SDKNmtLog.warn(TAG, "handleTextResult waring, input " +
                    "SpeechTranslationResponse is null.");
            return;
        }
        callbackTxtResult(res);

        if (res.isFinish()) {
            callbackState(2);
        }
    }

    /**
     * Runs for both a normal close and a failure. It marks the session closed and reports state 1.
     */
    private void handleSocketClose(SpeechTranslationResponse res, int reason) {
        setSocketStatus(SocketStatus.CLOSE);
        callbackState(1);
    }

    /**
     * Reports state 0 and then replays the queue in first-in, first-out order. For example,
     * header, a 3200-byte chunk, then stop produce: the header text, one 3200-byte binary frame,
     * the end marker and a close with CLIENT_CLOSE.
     */
    private void handleSocketConnected() {
        setSocketStatus(SocketStatus.OPENED);
        callbackState(0);

        while (!mPendingMessages.isEmpty()) {
            Message msg = mPendingMessages.poll();
            // Only the worker takes entries from the queue, so poll does not return null after
            // isEmpty; the check just skips a null entry.
            if (msg == null) {
                continue;
            }

            switch (msg.what) {
                case MSG_CMD_SOCKET_CONNECTING:
                    if (msg.obj instanceof SpeechTranslationRequest) {
                        sendHeader((SpeechTranslationRequest) msg.obj);
                    }
                    break;

                case MSG_CMD_SEND_DATA:
                    if (msg.obj instanceof byte[]) {
                        byte[] bts = (byte[]) msg.obj;
                        sendAudio(bts);
                        // Each replayed chunk subtracts its size, so the count returns to zero
                        // once all data is flushed.
                        mPendingDataSize -= bts.length;
                    } else if (msg.obj instanceof String) {
                        String content = (String) msg.obj;
                        sendAudio(content);
                        mPendingDataSize -= content.getBytes(Charset.defaultCharset()).length;
                    }
                    break;

                // sendClose sets mWebSocketClient to null, so any entries after a stop or cancel
                // find no client and are only logged.
                case MSG_CMD_STOP_TRANSLATE:
                    sendClose(WebSocketClient.SocketCloseReason.CLIENT_CLOSE.getReason());
                    break;

                case MSG_CMD_CANCEL_TRANSLATE:
                    sendClose(WebSocketClient.SocketCloseReason.CLIENT_CANCEL.getReason());
                    break;

                default:
                    SDKNmtLog.warn(TAG, "unKnown msg.");
                    break;
            }
        }
    }

    private void handleLangSupportResult() {
        // The query runs on the worker thread, not on the caller's thread. The engine type is set
        // to 4 only when the error code is 200.
        SupportResponse response = LanguageSupportEngine.getInstance()
                .getSupportLanguage("RealTimeVoice",
                        mClientPackageName, mAuthentication);
        if (response.getErrorCode() == 200) {
            response.setEngineType(4);
        }

        if (response.getLanguages() != null) {
            // 记录支持语言
            SDKNmtLog.info(TAG, "getSupportLanguages:" + response.getLanguages().toString());
        }

        callbackSupportLang(response);
    }

    /**
     * Delivered under mLock. A RemoteException from the binder call is logged and swallowed, so a
     * dead client does not stop the worker.
     */
    private void callbackState(int state) {
        synchronized (mLock) {
            if (mResultCallback != null) {
                try {
                    mResultCallback.onSpeechTranslationState(state);
                } catch (RemoteException e) {
                    SDKNmtLog.err(TAG, "callbackTxtResult remote exception: " + e.getMessage());
                }
            } else {
                SDKNmtLog.err(TAG, "callbackState err, because handler is null.");
            }
        }
    }

    /**
     * Wraps the response JSON in a Bundle that uses the same keys as the start request, with
     * request_type set to 1.
     */
    private void callbackTxtResult(SpeechTranslationResponse response) {
        synchronized (mLock) {
            if (mResultCallback != null) {
                Bundle result = new Bundle();
                String jsonStr = GsonUtil.getGson().toJson(response);
                result.putInt("request_type", 1);
                result.putString("request_body", jsonStr);
                try {
                    mResultCallback.onSpeechTranslationTxtResult(result);
                } catch (RemoteException e) {
                    SDKNmtLog.err(TAG, "callbackTxtResult remote exception: " + e.getMessage());
                }
            } else {
                SDKNmtLog.err(TAG, "callbackTxtResult err, because handler is null.");
            }
        }
    }

    /**
     * Unlike the other callbacks, a missing callback is not logged here.
     */
    private void callbackSupportLang(SupportResponse response) {
        synchronized (mLock) {
            if (mResultCallback != null) {
                try {
                    mResultCallback.onSupport(response);
                } catch (RemoteException e) {
                    SDKNmtLog.err(TAG, "callbackSupportLang remote exception." + e.getMessage());
                }
            }
        }
    }

    /**
     * ok通信类
     *
     */
    public static class WebSocketClient extends WebSocketListener {
        /**
         * One instance serves each session. It runs on OkHttp's threads and reaches the engine
         * only through messages on mHandler, so clearing mHandler detaches it.
         */
        public static final String TAG = "WebSocketClient";

        /**
         * Close status code passed to WebSocket.close for every close this client makes.
         */
        public static final int NORMAL_CLOSURE_STATUS = 1000;

        /**
         * Text frame that tells the server no more input will follow.
         */
        public static final String TRANSLATION_END = "--end--";

        /**
         * sendBytes logs only every 50th frame, to limit log volume on long streams.
         */
        public static final int LOG_COUNTER_RATE = 50;

        /**
         * Taken in connect and used by onOpen to log how long the connection took.
         */
        public long mStartTime;

        /**
         * Worker handler of the engine. Every callback checks it before posting, and the engine
         * sets it to null to detach a client that has been replaced.
         */
        public Handler mHandler;

        public WebSocket mWebSocket;

        public long mSendDataCounter = 0;

        public SpeechTranslationRequest mSpeechTranslationRequest;

        /**
         * 连接
         *
         * @param handler             回调
         * @param authentication      鉴权类
         * @param mClientPackageName  包名
         * @param speechTranslationRequest 请求内容
         * @param client              OkHttpClient
         * @return 是否连接成功
         */
        public boolean connect(Handler handler, Authentication authentication,
                               String mClientPackageName,
                               SpeechTranslationRequest speechTranslationRequest,
                               OkHttpClient client) {
            if (handler == null) {
                SDKNmtLog.err(TAG, "connect err, input handler is null.");
                return false;
            }

            if (authentication == null) {
                SDKNmtLog.err(TAG, "connect err, input Authentication is null.");
                return false;
            }

            if (speechTranslationRequest == null || speechTranslationRequest.getAudioParameters()
                    == null) {
                SDKNmtLog.err(TAG, "connect err, input request is null.");
                return false;
            }

            if (mClientPackageName == null) {
                SDKNmtLog.err(TAG, "connect err, input pkgName is null.");
                return false;
            }

            // These fields are set before createWebSocket. OkHttp connects asynchronously, and
            // onOpen reads mHandler and mStartTime.
            mHandler = handler;
            mStartTime = System.currentTimeMillis();
            mSpeechTranslationRequest = speechTranslationRequest;
            mWebSocket = createWebSocket(authentication, mClientPackageName,
                    speechTranslationRequest, client)
                    .orElse(null);
            SDKNmtLog.info(TAG, "connecting., requestId="
                    + TranslationUtils.anonymousUuid(getRequestId()));
            // true only means a request was built and handed to OkHttp. The real outcome arrives
            // through onOpen or onFailure.
            return mWebSocket != null;
        }

        /**
         * 发送语音数据
         *
         * @param bts 数据
         * @return 是否发送成功
         */
        public boolean sendBytes(byte[] bts) {
            if (bts == null) {
                SDKNmtLog.warn(TAG, "sendBytes error, input bytes is null.");
                return false;
            }

            if (mWebSocket != null) {
                mSendDataCounter++;
                // The counter counts every sent frame. Logging happens at 50, 100, 150 and so on.
                if (0 == (mSendDataCounter % LOG_COUNTER_RATE)) {
                    SDKNmtLog.info(TAG, "sendBytes counter=" + mSendDataCounter + ", len="
                            + bts.length + ", requestId="
                            + TranslationUtils.anonymousUuid(getRequestId()));
                }
                // Returns false when OkHttp refuses the frame, for example after close has
                // started.
                return mWebSocket.send(ByteString.of(bts));
            }
            SDKNmtLog.warn(TAG, "sendBytes error.");
            return false;
        }

        /**
         * 发送文本数据
         *
         * @param content 文本数据
         * @return 是否发送成功
         */
        public boolean sendString(String content) {
            SDKNmtLog.info(TAG, "sendString., requestId="
                    + TranslationUtils.anonymousUuid(getRequestId()));
            if (TextUtils.isEmpty(content)) {
                SDKNmtLog.warn(TAG, "sendString error, input content is null.");
                return false;
            }

            if (mWebSocket != null) {
                return mWebSocket.send(content);
            }
            SDKNmtLog.warn(TAG, "sendString error.");
            return false;
        }

        /**
         * 关闭链接
         *
         * @param reason 关闭原因
         * @return 是否关闭成功
         */
        public boolean close(String reason) {
            SDKNmtLog.info(TAG, "close., requestId="
                    + TranslationUtils.anonymousUuid(getRequestId()));
            if (mWebSocket != null) {
                // OkHttp begins a graceful close, and onClosing and onClosed follow later with
                // this reason. Clearing mWebSocket makes later sends and closes on this client
                // return false.
                boolean isSuc = mWebSocket.close(NORMAL_CLOSURE_STATUS, reason);
                mWebSocket = null;
                return isSuc;
            }
            SDKNmtLog.warn(TAG, "close error, webSocket is null.");
            return false;
        }

        /**
         * 获取请求ID
         *
         * @return 请求ID
         */
        private String getRequestId() {
            // An empty id is used in the logs when no request was set.
            if (mSpeechTranslationRequest != null) {
                return mSpeechTranslationRequest.getRequestId();
            }
            return "";
        }

        /**
         * An empty input, an unparseable input and a non-zero server error code all give an error
         * response with code 103 and the request id. On success the fields are copied into a
         * response with codes 200, and its request id is taken from the server's messageId.
         */
        private SpeechTranslationResponse parseJson(String string) {
            if (TextUtils.isEmpty(string)) {
                SDKNmtLog.err(TAG, "parseJson err, input string is null.");
                return buildErrResult(103,
                        mSpeechTranslationRequest);
            }
            SpeechTranslationServerResponse serverResponse = GsonUtil.getGson()
                    .fromJson(JsonSanitizer.sanitize(string),
                            SpeechTranslationServerResponse.class);
            if (serverResponse == null) {
                SDKNmtLog.err(TAG, "parseJson err, input json to class err.");
                return buildErrResult(103,
                        mSpeechTranslationRequest);
            }

            // 判断服务端错误码
            if (serverResponse.getErrorCode() != 0) {
                SDKNmtLog.err(TAG, "parseJson translation server err, response errCode="
                        + serverResponse.getErrorCode()
                        + ", errMsg=" + serverResponse.getErrorMsg()
                        + ", messageId=" + TranslationUtils.
                        anonymousUuid(serverResponse.getMessageId()));
                return buildErrResult(103,
                        mSpeechTranslationRequest);
            }

            SpeechTranslationResponse res = new SpeechTranslationResponse();
            res.setErrCode(200);
            res.setErrorCode(200);
            res.setFinish(serverResponse.isFinish());
            res.setRequestId(serverResponse.getMessageId());
            if (serverResponse.getResult() != null) {
                SpeechTranslationResponse.Result resultSub =
                        new SpeechTranslationResponse.Result();
                resultSub.setDst(serverResponse.getResult().getDst());
                resultSub.setSrc(serverResponse.getResult().getSrc());
                resultSub.setAudioBegin(serverResponse.getResult().getAudioBegin());
                resultSub.setAudioEnd(serverResponse.getResult().getAudioEnd());
                resultSub.setSrcLang(serverResponse.getResult().getSrcLanguage());
                resultSub.setDstLang(serverResponse.getResult().getDstLanguage());
                resultSub.setSentenceId(serverResponse.getResult().getSentenceId());
                resultSub.setFinal(serverResponse.getResult().isFinal());
                res.setResult(resultSub);
            }
            return res;
        }

        private Optional<Request> createRequest(Authentication authentication, String pkgName,
                                                SpeechTranslationRequest speechTranslationRequest) {
            // Each of the token, the request id, the package name and the URL must be non-empty,
            // or no request is built and connect returns false.
            String token = authentication.getAccessTokenByVendor("hi_voice",
                    pkgName);
            if (TextUtils.isEmpty(token)) {
                SDKNmtLog.err(TAG, "createRequest err, token is null.");
                return Optional.empty();
            }
            String messageId = speechTranslationRequest.getRequestId();
            if (TextUtils.isEmpty(messageId)) {
                SDKNmtLog.err(TAG, "createRequest err, messageId is null.");
                return Optional.empty();
            }

            if (TextUtils.isEmpty(pkgName)) {
                SDKNmtLog.err(TAG, "createRequest err, package name is null.");
                return Optional.empty();
            }

            String url = HivoiceConfig.getSpeechTranslationUrl();
            SDKNmtLog.debug(TAG, "Long Speech url: " + url);
            if (TextUtils.isEmpty(url)) {
                SDKNmtLog.err(TAG, "createRequest err, get url is empty.");
                return Optional.empty();
            }
            // The request id travels as the messageId header. The token is sent as a Bearer
            // authorization.
            Request request = new Request.Builder()
                    .addHeader("deviceId", ATConfig.getUdid())
                    .addHeader("messageId", messageId)
                    .addHeader("authorization", "Bearer " + token)
                    .addHeader("packageName", pkgName)
                    .addHeader("appVersion", TranslationUtils
                            .getPackageVersion(ATConfig.getAppContext(), pkgName))
                    .addHeader("engineVersion", "1.0.0.11")
                    .url(url)
                    .build();
            return Optional.ofNullable(request);
        }

        private Optional<WebSocket> createWebSocket(
                Authentication authentication, String pkgName,
                SpeechTranslationRequest speechTranslationRequest,
                OkHttpClient client) {
            // The client is null when the constructor failed to build it.
            if (client == null) {
                SDKNmtLog.err(TAG, "create webSocket err. okhttpClient is null.");
                return Optional.empty();
            }
            // A WebSocket is opened only if a request was built. This listener receives its
            // events.
            return createRequest(authentication, pkgName, speechTranslationRequest)
                    .map(req -> client.newWebSocket(req, this));
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            SDKNmtLog.info(TAG, "onOpen, socket connect time: "
                    + (System.currentTimeMillis() - mStartTime)
                    + ", requestId=" + TranslationUtils.anonymousUuid(getRequestId()));
            // onOpen runs on an OkHttp thread and only posts to the worker, which changes the
            // state.
            if (mHandler == null) {
                SDKNmtLog.err(TAG, "onOpen string callback err, mHandler is null.");
                return;
            }
            Message msg = mHandler.obtainMessage(MSG_SOCKET_CALLBACK_CONNECTED);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);

            if (mHandler == null) {
                SDKNmtLog.err(TAG, "onMessage string callback err, mHandler is null.");
                return;
            }

            // Parsing happens here on the OkHttp thread, so the worker receives a ready response
            // object.
            SpeechTranslationResponse res = parseJson(text);
            Message msg = mHandler.obtainMessage(MSG_SOCKET_CALLBACK_TEXT_RESULT, res);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            // Binary frames from the server are only logged.
            SDKNmtLog.info(TAG, "onMessage byte. , requestId="
                    + TranslationUtils.anonymousUuid(getRequestId()));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            SDKNmtLog.warn(TAG, "onClosing code:" + code
                    + ", reason:" + reason
                    + ", requestId=" + TranslationUtils.anonymousUuid(getRequestId()));
            if (mHandler == null) {
                SDKNmtLog.err(TAG, "onClosing callback error， mHandler is null.");
                return;
            }
            // Only a reason that matches neither client reason posts MSG_SOCKET_REMOTE_CLOSED. The
            // worker then closes its side with REMOTE_CLOSE.
            if (!(SocketCloseReason.CLIENT_CLOSE.getReason().equals(reason))
                    && !(SocketCloseReason.CLIENT_CANCEL.getReason().equals(reason))) {
                Message msg = mHandler.obtainMessage(MSG_SOCKET_REMOTE_CLOSED);
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            SDKNmtLog.warn(TAG, "onClosed code:" + code
                    + ", reason:" + reason
                    + ", requestId=" + TranslationUtils.anonymousUuid(getRequestId()));
            if (mHandler == null) {
                SDKNmtLog.err(TAG, "onClosed un callback, because mHandler is null, requestId="
                        + TranslationUtils.anonymousUuid(getRequestId()));
                return;
            }
            // Maps the reason text to a code: "client close" gives 102, "client cancel" gives 101,
            // and anything else gives 100. The code travels in arg1 with a 106 error response.
            int reasonCode;
            if (SocketCloseReason.CLIENT_CLOSE.getReason().equals(reason)) {
                reasonCode = SocketCloseReason.CLIENT_CLOSE.getCode();
            } else if (SocketCloseReason.CLIENT_CANCEL.getReason().equals(reason)) {
                reasonCode = SocketCloseReason.CLIENT_CANCEL.getCode();
            } else {
                reasonCode = SocketCloseReason.UNKNOWN_CLOSE.getCode();
            }

            SpeechTranslationResponse res = buildErrResult(106,
                    mSpeechTranslationRequest);
            Message msg = mHandler.obtainMessage(MSG_SOCKET_CALLBACK_CLOSED, res);
            msg.arg1 = reasonCode;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            // Covers connect errors, TLS errors and missed pings. The response is null when no
            // HTTP response was received.
            if (response != null) {
                SDKNmtLog.warn(TAG, "onFailure response errCode=" + response.code()
                        + ", requestId=" + TranslationUtils.anonymousUuid(getRequestId()));
            } else {
                SDKNmtLog.warn(TAG, "onFailure response is null., requestId="
                        + TranslationUtils.anonymousUuid(getRequestId()));
            }
            if (mHandler == null) {
                SDKNmtLog.err(TAG, "onClosed un callback, because mHandler is null");
                return;
            }
            SpeechTranslationResponse res = buildErrResult(106,
                    mSpeechTranslationRequest);
            Message msg = mHandler.obtainMessage(MSG_SOCKET_CALLBACK_FAILURE, res);
            // A failure always reports code 100 and a 106 response, and the worker handles it like
            // a close.
            msg.arg1 = SocketCloseReason.UNKNOWN_CLOSE.getCode();
            mHandler.sendMessage(msg);
        }

        /**
         * socket关闭原因
         *
         */
        public enum SocketCloseReason {
            /**
             * 未知原因
             */
            UNKNOWN_CLOSE("unknow", 100),

            /**
             * 取消
             */
            CLIENT_CANCEL("client cancel", 101),

            /**
             * 停止
             */
            CLIENT_CLOSE("client close", 102),

            /**
             * 远端关闭
             */
            REMOTE_CLOSE("remote close", 103),

            /**
             * 太多数据
             */
            QUEUE_TOO_LARGE("pending data too large", 104);

            /**
             * Text sent in the close frame and matched in onClosing and onClosed. Because only the
             * two client reasons are matched there, REMOTE_CLOSE and QUEUE_TOO_LARGE end up as
             * code 100 in onClosed.
             */
            public String reason = "";

            /**
             * Reason code that onClosed places in arg1.
             */
            public int code;

            SocketCloseReason(String reason, int code) {
                this.reason = reason;
                this.code = code;
            }

            /**
             * 获取原因
             *
             * @return 原因
             */
            public String getReason() {
                return reason;
            }

            /**
             * 获取errCode
             *
             * @return errCode
             */
            public int getCode() {
                return code;
            }
        }
    }

    /**
     * Central dispatch, run only on the worker thread. Payload types are checked before casting,
     * so a message with the wrong payload is skipped.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CMD_START_TRANSLATE:
                if (msg.obj instanceof SpeechTranslationRequest) {
                    handleStartTranslate((SpeechTranslationRequest) msg.obj);
                }
                break;

            case MSG_CMD_SEND_DATA:
                handleMessageSendData(msg.obj);
                break;

            case MSG_CMD_STOP_TRANSLATE:
                handleStopTranslate();
                break;

            case MSG_CMD_CANCEL_TRANSLATE:
                handleCancelTranslate();
                break;

            case MSG_SOCKET_CALLBACK_TEXT_RESULT:
                if (msg.obj instanceof SpeechTranslationResponse) {
                    handleTextResult((SpeechTranslationResponse) (msg.obj));
                }
                break;

            case MSG_SOCKET_CALLBACK_CLOSED:
            // A normal close and a failure are handled the same way, and the reason code is passed
            // in arg1.
            case MSG_SOCKET_CALLBACK_FAILURE:
                if (msg.obj instanceof SpeechTranslationResponse) {
                    handleSocketClose((SpeechTranslationResponse) (msg.obj), msg.arg1);
                } else {
                    SDKNmtLog.warn(TAG, "handleMessage msg.what= " + msg.what);
                }
                break;

            case MSG_SOCKET_CALLBACK_CONNECTED:
                handleSocketConnected();
                break;

            case MSG_SOCKET_REMOTE_CLOSED:
                // The server started the close. This side closes too and detaches the client, and
                // the status becomes CLOSE when the following onClosed or onFailure reaches the
                // worker.
                sendSocketClose(WebSocketClient.SocketCloseReason.REMOTE_CLOSE.getReason());
                break;

            case MSG_CMD_GET_LANG_SUPPORT:
                handleLangSupportResult();
                break;

            case MSG_CMD_DESTROY:
                handleDestroy();
                break;

            default:
                SDKNmtLog.err(TAG, "unknown message: " + msg.what);
        }
    }

    /**
     * The header is the first text frame on a new socket: a JSON body built from the request and
     * the package name. If the body comes back empty, nothing is sent.
     */
    private void sendHeader(SpeechTranslationRequest speechTranslationRequest) {
        if (mWebSocketClient == null) {
            SDKNmtLog.warn(TAG, "sendHeader waring， mWebSocketClient is null.");
            return;
        }
        String requestBody = CloudRequest.createSpeechRequestBody(speechTranslationRequest,
                mClientPackageName);
        if (TextUtils.isEmpty(requestBody)) {
            SDKNmtLog.err(TAG, "handleSendHeader err, because create speech request body is null.");
            return;
        }
        SDKNmtLog.info(TAG, "handleSendHeader requestBody: "
                + TranslationUtils.anonymousUuid(speechTranslationRequest.getRequestId()));

        mWebSocketClient.sendString(requestBody);
    }

    /**
     * Audio goes out as a binary frame on the live client. With no live client, the chunk is
     * dropped and logged.
     */
    private void sendAudio(byte[] bts) {
        if (mWebSocketClient == null) {
            SDKNmtLog.warn(TAG, "sendAudio waring， mWebSocketClient is null.");
            return;
        }
        mWebSocketClient.sendBytes(bts);
    }

    /**
     * Text data goes out as a text frame, the same frame type used for the header and the end
     * marker.
     */
    private void sendAudio(String content) {
        if (mWebSocketClient == null) {
            SDKNmtLog.warn(TAG, "sendAudio waring， mWebSocketClient is null.");
            return;
        }
        mWebSocketClient.sendString(content);
    }

    /**
     * Keeps the client as current, so results keep arriving. The socket closes only when the
     * server closes it.
     */
    private void stopSendClose() {
        SDKNmtLog.warn(TAG, "stopSendClose");
        if (mWebSocketClient == null) {
            SDKNmtLog.warn(TAG, "sendClose waring， mWebSocketClient is null");
            return;
        }
        mWebSocketClient.sendString(WebSocketClient.TRANSLATION_END);
    }

    private void sendClose(String reason) {
        if (mWebSocketClient == null) {
            SDKNmtLog.warn(TAG, "sendClose waring， mWebSocketClient is null, reason=" + reason);
            return;
        }
        // The end marker must go out before close, because OkHttp refuses sends once closing has
        // begun.
        mWebSocketClient.sendString(WebSocketClient.TRANSLATION_END);
        mWebSocketClient.close(reason);
        // The client is kept here so the next start can clear its handler. Until then, its
        // onClosed still reaches the worker and sets CLOSE.
        mClosedWebSocketClient = mWebSocketClient;
        mWebSocketClient = null;
    }

    /**
     * No end marker is sent, because this path runs after the server has already started to close.
     */
    private void sendSocketClose(String reason) {
        SDKNmtLog.warn(TAG, "sendSocketClose");
        if (mWebSocketClient == null) {
            SDKNmtLog.warn(TAG, "sendSocketClose waring， mWebSocketClient is null, reason="
                    + reason);
            return;
        }
        mWebSocketClient.close(reason);
        mClosedWebSocketClient = mWebSocketClient;
        mWebSocketClient = null;
    }

    private class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Forwards every message to the engine's dispatcher on the worker thread.
            SpeechTranslationEngineImpl.this.handleMessage(msg);
        }
    }
}
