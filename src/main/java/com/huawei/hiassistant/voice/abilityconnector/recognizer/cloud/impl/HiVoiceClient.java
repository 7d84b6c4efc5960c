/*
 * Sends voice and text recognition requests to a cloud endpoint and routes the parsed replies back
 * to a HiVoiceRecognizerListener. Audio is captured through an SdkFactory and handed to
 * HttpReqSender either as multipart posts or over WebSocket. init or switchRealMachineTestMode
 * must run startAuth first; it stores the AuthRequest and connect address that putRequestParams
 * adds to each request bundle before sending. A ClientHandler on the main looper runs a timer:
 * after speech ends, a delayed message resends the buffered audio once and, on the next firing,
 * gives up through cancelRecognize. voiceRequestBundle, authRequest and sdkFactory are shared
 * between public calls, response callbacks and the handler, and are guarded by LOCK.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.FaultEventReportConstants;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.StringUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceRecognizerListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.RecognizeResult;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpException;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpIOException;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqSender;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.StreamRequestBodyProvider;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpRequestCall;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.ResponseListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.SdkFactoryImpl;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.UploadWakeupWords;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.SSLException;

import org.apache.commons.fileupload.MultipartStream;
import org.json.JSONObject;

/**
 * 语音交互客户端
 */
public class HiVoiceClient {
    private static final String TAG = "HiVoiceClient";

    /**
     * Event names are read from and written to the "requestEvent" bundle key, and they decide
     * which listener callback receives a response or a failure.
     */
    private static final String EVENT_UPDATE = "updateEvent";

    /**
     * Also used as the default "requestEvent" for any audio bundle that arrives without one.
     */
    private static final String EVENT_SPEECH = "speechRecognize";

    private static final String EVENT_TEXT = "textRecognize";

    private static final String EVENT_SWITCH = "switchRealMachine";

    private static final String EVENT_UPDATE_AT = "updateAccessToken";

    private static final String EVENT_GENERATE = "generateToken";

    private static final String EVENT_UPDATE_CONTEXT = "updateVoiceContext";

    /**
     * Fallback for businessRespTimeout, used when the init bundle has no
     * "cloudBusinessRespTimeout". It is passed to sendMessageDelayed, so it is in milliseconds.
     */
    private static final int BUSINESS_RESP_DEFAULT = 4000;

    /**
     * Evaluates to 1002. This is the handler message that calls retrySend once the business
     * response timeout has passed.
     */
    private static final int MESSAGE_RETRY_SEND = (1 << 1) + 1000;

    /**
     * Handler message that removes any pending MESSAGE_RETRY_SEND. It is posted when a final,
     * non-ASR response arrives, so the retry never fires after a result.
     */
    private static final int MESSAGE_REMOVE_RETRY = 1007;

    /**
     * Monitor for voiceRequestBundle, authRequest and sdkFactory. It is taken by public methods,
     * by stream body providers and by token callbacks, and it is reentrant, so nested use (for
     * example retrySend calling cleanBackupData) is allowed.
     */
    private final Object LOCK = new Object();

    private Context context;

    private HttpReqSender requestSender;

    private SdkFactory sdkFactory;

    private HiVoiceRecognizerListener recognizerListener;

    private ClientHandler handler;

    /**
     * Bundle of the voice request in flight. Stream providers compare it by identity to detect a
     * newer or cancelled request, and retrySend reads its "KIT_KEY_REQUEST_RETRY" flag. It is
     * cleared by cancelRecognize, destroy, closeCloud and recognize failures.
     */
    private Bundle voiceRequestBundle;

    /**
     * Cloud endpoint. startAuth replaces it with any non-empty "recognizeUrl", and
     * putRequestParams copies it into each request.
     */
    private String connectAddress;

    /**
     * Reset to false when a stream starts. Set to true once speech end is handled, on cancel, and
     * after a recognize failure. executeSpeechEnd uses it so the end callback and the timeout are
     * set up once per utterance.
     */
    private volatile boolean speechEnded = false;

    /**
     * Latest AuthRequest from startAuth. Token callbacks compare their own request with it to drop
     * results of requests that have been superseded, and putRequestParams serializes it into each
     * request.
     */
    private AuthRequest authRequest;

    /**
     * Set by destroy. Token callbacks, stream providers and several response callbacks return
     * early once it is true.
     */
    private volatile boolean released;

    /**
     * Built from the bundle of the latest start call. stopRecognize, StopCapture, ASRStarted and
     * retrySend compare incoming sessions against it, and every onError carries it, so it may be
     * null after cancel.
     */
    private Session currentSession;

    /**
     * Shared report record. Error code, status code and description are filled in just before each
     * reportInteractionFault call.
     */
    private FaultEventReportConstants.InteractionFaultRecord faultRecord = OperationReportUtils.getInstance().getInteractionFaultRecord();

    /**
     * Delay in milliseconds for both the speech-end timeout and the second retry timer.
     */
    private int businessRespTimeout;

    /**
     * HttpRequestCall from the most recent onResponse. buildResponse reads its protocol metrics,
     * so a result carries the protocol of whichever response arrived last.
     */
    private HttpRequestCall requestCall;


    public HiVoiceClient(Context context, HiVoiceRecognizerListener recognizerListener, String connectAddress) {
        this.context = context;
        this.recognizerListener = recognizerListener;
        // On an empty address the listener gets -10002 "input error" and the sender, factory and
        // handler are never created, so those fields stay null.
        if (TextUtils.isEmpty(connectAddress)) {
            KitLog.error(TAG, "no connect address");
            callErrorListener(-10002, "input error");
            return;
        }

        this.connectAddress = connectAddress;
        this.sdkFactory = new SdkFactoryImpl();
        requestSender = new HttpReqSender();
        released = false;
        // The handler is bound to the main looper, so retrySend and removal of retry messages
        // always run on the main thread.
        handler = new ClientHandler(Looper.getMainLooper());
    }

    /**
     * init
     *
     * @param initBund init bundle data
     */
    public void init(Bundle initBund) {
        KitLog.info(TAG, "init");
        if (initBund == null) {
            callErrorListener(-10002, "input error");
            return;
        }
        // Example: a bundle without "cloudBusinessRespTimeout" gives 4000, so retries fire 4 s
        // after speech end.
        businessRespTimeout = initBund.getInt("cloudBusinessRespTimeout", BUSINESS_RESP_DEFAULT);
        // Authentication reads "requestBody" as AuthRequest JSON, so the init bundle must carry
        // the credentials there.
        startAuth(initBund);
    }

    /**
     * 开始录音
     *
     * @param bund 属性
     * @param needOpus 是否需要Opus
     */
    public void startVoiceRecognize(Bundle bund, boolean needOpus) {
        KitLog.info(TAG, "startVoiceRecognize");
        // The session is rebuilt before the network check, so a network error raised just below
        // already reports this new session.
        buildSession(bund);
        if (!checkNetwork(true)) {
            return;
        }

        // The field is copied into a local so the audio listener below stays bound to this factory
        // even if destroy nulls the field later.
        SdkFactory sdkFactory = Optional.ofNullable(this.sdkFactory).orElse(null);
        if (bund == null || sdkFactory == null) {
            KitLog.error(TAG, "startRecognize null");
            callErrorListener(-10002, "input error");
            return;
        }

        sdkFactory.setNeedOpus(needOpus);
        // Stops any earlier capture and cancels the earlier "startVoiceRecognize" request before
        // the new bundle is stored. Providers of the old request then see a different bundle and
        // return no body.
        sdkFactory.stopAudioInput();

        cancelVoiceRequest();

        // The identity of this bundle is what sendStreamEventRequest's provider checks, so it must
        // be stored before recording starts.
        synchronized (LOCK) {
            voiceRequestBundle = bund;
        }

        sdkFactory.getAudioInput()
            .registerAudioInputListener(new AudioInput.AudioInputListener() {
                // Fires when capture begins. It clears old backup audio, marks speech as not
                // ended, and posts the multipart request with the live stream body.
                public void onStartRecord(StreamRequestBody streamRequestBody) {
                    sdkFactory.clearBackupAudioData();
                    speechEnded = false;
                    sendStreamEventRequest(bund, streamRequestBody);
                    OperationReportUtils.getInstance().reportDataUpstream("0", "voice");
                }

                public void onStopRecord() {
                }
            });

        // Order is: start capture, start recognition in the factory, then notify onRecognizeStart.
        sdkFactory.getAudioInput()
            .startRecord();
        sdkFactory.startVoiceRecognize();
        Optional.ofNullable(recognizerListener)
            .ifPresent(HiVoiceRecognizerListener::onRecognizeStart);
    }

    /**
     * 开始文本识别
     *
     * @param bund 属性
     */
    public void startTextRecognize(Bundle bund) {
        KitLog.info(TAG, "startTextRecognize");
        // Only updateVoiceContext events replace the current session. Plain text recognition keeps
        // the session from the last voice start, and errors report that session.
        if (EVENT_UPDATE_CONTEXT.equals(BaseUtils.getStringFromBundle(bund, "requestEvent"))) {
            buildSession(bund);
        }
        if (!checkNetwork(true)) {
            return;
        }

        if (bund == null) {
            KitLog.error(TAG, "updateInfo null");
            callErrorListener(-10002, "input error");
            return;
        }

        // Sends the requestBody as a string event. An empty requestBody is rejected inside
        // sendEventRequest.
        sendEventRequest(bund);
    }

    public void updateEvent(Bundle bund) {
        KitLog.info(TAG, EVENT_UPDATE);
        // checkNetwork(false) suppresses onError, so failure here reaches the caller only through
        // onUserEventUpdateResult(-1, null).
        if (!checkNetwork(false)) {
            Optional.ofNullable(recognizerListener)
                .ifPresent(rcgListener -> rcgListener.onUserEventUpdateResult(-1, null));
            return;
        }

        if (bund == null) {
            KitLog.error(TAG, "updateInfo null");
            Optional.ofNullable(recognizerListener)
                .ifPresent(rcgListener -> rcgListener.onUserEventUpdateResult(-1, null));
            return;
        }
        sendEventRequest(bund);
    }

    /**
     * 停止识别
     */
    public void stopRecognize(final Session session) {
        // Ignored when no session is current, or when the session id or interaction id differs
        // from currentSession.
        if (!isCurrentSession(session)) {
            KitLog.warn(TAG, "stopRecognize not currentSession");
            return;
        }

        // In full duplex mode a speechRecognize event with a terminator goes over WebSocket.
        // Otherwise local capture stops and the retry timeout is armed without calling
        // onSpeechEnd.
        if (session != null && session.isFullDuplexMode()) {
            sendSpeechRecognizeEvent(session);
        } else {
            Optional.ofNullable(handler)
                .ifPresent(hl -> endSpeechSilently(session, hl));
        }
    }

    public void resendNlu(Bundle bundle) {
        KitLog.debug(TAG, "resendNlu");
        if (bundle == null) {
            KitLog.warn(TAG, "resendNlu bundle is null");
            return;
        }
        if (requestSender == null) {
            KitLog.warn(TAG, "resendNlu requestSender is null");
            return;
        }

        // Unlike startTextRecognize, this neither checks the network nor rebuilds the session; it
        // only adds the endpoint and auth before posting.
        putRequestParams(bundle);
        requestSender.doPostEventStringAsync(new ResponseCallback(postRequestListener), bundle);
        OperationReportUtils.getInstance().reportDataUpstream("0", "text");
    }

    /**
     * 发送全双工录音事件
     *
     * @param bundle 音频属性
     */
    public void sendFullDuplexAudioEvent(Bundle bundle) {
        KitLog.info(TAG, "sendFullDuplexAudioEvent");
        // The session is rebuilt before validation, so a rejected bundle reports its own session
        // in onError.
        buildSession(bundle);
        if (handleInvalidBundle(bundle)) {
            return;
        }

        // Audio capture is restarted only if the input is not already working, and once it starts
        // the audio goes out through sendWssStreamRequestBody.
        Optional.ofNullable(sdkFactory)
            .ifPresent(sf -> forwardAudioInput(bundle, sf));

        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(bundle, "requestEvent"))) {
            BaseUtils.syncPutStringToBundle(bundle, "requestEvent", EVENT_SPEECH);
        }
        putRequestParams(bundle);
        // This sends the event JSON over WebSocket. The audio frames travel in their own request
        // once recording starts.
        requestSender.doWssEventAsync(new ResponseCallback(postRequestListener), bundle);
        Optional.ofNullable(recognizerListener)
            .ifPresent(HiVoiceRecognizerListener::onRecognizeStart);
        // Reset after sending, so the next stopRecognize or StopCapture can end this utterance.
        speechEnded = false;
    }

    /**
     * 发送全双工语音识别事件
     *
     * @param bundle 事件体
     */
    public void sendFullDuplexRecognizeEvent(Bundle bundle) {
        KitLog.info(TAG, "sendFullDuplexRecognizeEvent");
        if (handleInvalidBundle(bundle)) {
            return;
        }

        // Same defaulting as sendFullDuplexAudioEvent, but no session is built, no audio is
        // touched and onRecognizeStart is not called.
        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(bundle, "requestEvent"))) {
            bundle.putString("requestEvent", EVENT_SPEECH);
        }

        putRequestParams(bundle);
        requestSender.doWssEventAsync(new ResponseCallback(postRequestListener), bundle);
    }

    /**
     * 发送全双工流式请求体事件
     *
     * @param bundle 请求属性
     * @param needOpus 是否需要Opus
     */
    public void sendFullDuplexStreamRequestBodyEvent(Bundle bundle, boolean needOpus) {
        KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent");
        SdkFactory factory = Optional.ofNullable(sdkFactory).orElse(null);
        // Only stores the bundle and starts recognition in the factory. Nothing is sent and no
        // audio listener is registered here, so the bundle serves the retry and provider checks.
        if (bundle != null && factory != null) {
            factory.setNeedOpus(needOpus);
            voiceRequestBundle = bundle;
            factory.startVoiceRecognize();
            return;
        }
        KitLog.error(TAG, "sendFullDuplexStreamRequestBodyEvent null");
        callErrorListener(-10002, "input error");
    }

    /**
     * Returns true after reporting -10002 "input error" when the bundle is null or its
     * "requestBody" is empty; callers stop on true.
     */
    private boolean handleInvalidBundle(Bundle bundle) {
        if (bundle == null) {
            KitLog.error(TAG, "invalidBundle, bundle is null");
            callErrorListener(-10002, "input error");
            return true;
        }

        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(bundle, "requestBody"))) {
            KitLog.error(TAG, "invalidBundle, bundle‘s requestBody is null");
            callErrorListener(-10002, "input error");
            return true;
        }

        return false;
    }

    private void buildSession(Bundle bundle) {
        String sessionId = BaseUtils.getStringFromBundle(bundle, "sessionId");
        short interactionId;
        // Example: "12" gives 12. An empty or non-numeric value, or one outside -32768..32767 such
        // as "40000", throws NumberFormatException and falls back to 0.
        try {
            interactionId = Short.parseShort(BaseUtils.getStringFromBundle(bundle, "interactionId"));
        } catch (NumberFormatException e) {
            KitLog.error(TAG, "parseShort error.");
            interactionId = 0;
        }
        String messageId = BaseUtils.getStringFromBundle(bundle, "messageId");
        String messageName = BaseUtils.getStringFromBundle(bundle, "requestEvent");
        // Dialog id is not set here, so sessions built from bundles carry whatever default Session
        // has.
        currentSession = new Session().setSessionId(sessionId)
            .setMessageId(messageId)
            .setInteractionId(interactionId)
            .setMessageName(messageName);
    }

    private void sendSpeechRecognizeEvent(Session session) {
        // A fresh bundle with ids only and no requestBody. The "--end--" terminator tells the
        // WebSocket stream that speech input is finished.
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", session.getSessionId());
        bundle.putString("interactionId", String.valueOf(session.getInteractionId()));
        bundle.putString("messageId", String.valueOf(session.getMessageId()));
        bundle.putString("dialogId", String.valueOf(session.getDialogId()));
        bundle.putString("requestEvent", EVENT_SPEECH);
        bundle.putString("terminator", "--end--");
        putRequestParams(bundle);
        requestSender.doWssEventAsync(new ResponseCallback(postRequestListener), bundle);
    }

    /**
     * 取消识别
     */
    public void cancelRecognize() {
        KitLog.info(TAG, "cancelRecognize");

        // With the bundle cleared, pending stream providers return empty and a late retrySend
        // stops early.
        synchronized (LOCK) {
            voiceRequestBundle = null;
        }

        currentSession = null;
        speechEnded = true;

        Optional.ofNullable(handler)
            .ifPresent(hl -> hl.removeMessages(MESSAGE_RETRY_SEND));

        Optional.ofNullable(sdkFactory)
            .ifPresent(SdkFactory::stopAudioInput);

        // Only the voice and text request tags are cancelled here; destroy cancels the update,
        // contact and prepare tags as well.
        if (requestSender != null) {
            requestSender.cancelRequest("startVoiceRecognize");
            requestSender.cancelRequest("startTextRecognize");
        }
    }

    /**
     * 音频数据写入
     *
     * @param data 音频数据
     */
    public void writeAudio(byte[] data) {
        // Raw audio goes straight to the factory. After destroy the factory is null and the bytes
        // are dropped.
        Optional.ofNullable(sdkFactory)
            .ifPresent(sdk -> sdk.writeAudio(data));
    }

    /**
     * destroy
     */
    public void destroy() {
        KitLog.debug(TAG, "destroy");
        // released is set first so token callbacks and stream providers that run during teardown
        // stop early.
        released = true;

        synchronized (LOCK) {
            voiceRequestBundle = null;
            // The factory is cleaned and dropped under LOCK, so code holding LOCK never sees a
            // half-cleaned factory.
            if (sdkFactory != null) {
                sdkFactory.clean();
                sdkFactory.clearLibraryEngine();
                sdkFactory = null;
            }
        }

        if (requestSender != null) {
            requestSender.cancelRequest("startVoiceRecognize");
            requestSender.cancelRequest("startTextRecognize");
            requestSender.cancelRequest("updateVoiceContextTag");
            requestSender.cancelRequest("updateVoiceEventTag");
            requestSender.cancelRequest("contactUpdateTag");
            requestSender.cancelRequest("prepare");
        }

        Optional.ofNullable(handler)
            .ifPresent(hl -> hl.removeMessages(MESSAGE_RETRY_SEND));
        // Once the handler is null, later Optional-wrapped timer steps and handleStopCapture do
        // nothing.
        handler = null;

        recognizerListener = null;
        context = null;
    }

    public void switchRealMachineTestMode(Bundle bundle) {
        KitLog.debug(TAG, "switchRealMachineTestMode");
        if (bundle == null) {
            callErrorListener(-10002, "input error");
            return;
        }

        // Re-authenticates with the bundle's credentials. When its requestEvent is
        // "switchRealMachine" the outcome arrives as onSwitchResult(0) or onSwitchResult(-1).
        startAuth(bundle);
    }

    /**
     * uploadWakeupWords
     *
     * @param bund 音频信息
     * @param fileName 文件名
     */
    public void uploadWakeupWords(Bundle bund, String fileName) {
        KitLog.debug(TAG, "uploadWakeupWords");

        // Failures here go to onUploadWakeupResult with -10000 or -10002, not to onError.
        if (!checkNetwork(false)) {
            Optional.ofNullable(recognizerListener)
                .ifPresent(rcgListener -> rcgListener
                    .onUploadWakeupResult(-10000));
            return;
        }

        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(bund, "requestBody")) || TextUtils.isEmpty(fileName)) {
            Optional.ofNullable(recognizerListener)
                .ifPresent(rcgListener -> rcgListener
                    .onUploadWakeupResult(-10002));
            KitLog.error(TAG, "uploadWakeupWords null EXT_REQUEST");
            return;
        }

        StreamRequestBody body = new StreamRequestBody();

        // The body is filled from the named file through the factory. The provider below returns
        // this same body for every provide call.
        Optional.ofNullable(sdkFactory)
            .ifPresent(sdk -> UploadWakeupWords.upload(body, fileName, sdk));

        putRequestParams(bund);
        requestSender.doPostEventMultipartAsync(new StreamRequestBodyProvider() {
            public Optional<StreamRequestBody> provide(Bundle bund) {
                return Optional.ofNullable(body);
            }
        }, new ResponseCallback(postRequestListener), bund);
    }

    /**
     * The handler parameter is not read; both wrappers differ only in whether onSpeechEnd is sent.
     */
    private void endSpeechSilently(Session session, final ClientHandler handler) {
        executeSpeechEnd(session, false);
    }

    private void endSpeechAndReturn(Session session, final ClientHandler handler) {
        executeSpeechEnd(session, true);
        // Ending because of a cloud StopCapture also records end type "3" in the report.
        OperationReportUtils.getInstance()
            .getRecordTypeRecord()
            .setEndType("3");
    }

    private void executeSpeechEnd(Session session, boolean needReturn) {
        KitLog.info(TAG, "executeSpeechEnd " + speechEnded + " needReturn " + needReturn);
        // With no network this reports 801009 and returns before speechEnded or the timer are
        // touched.
        if (!checkNetwork(true)) {
            return;
        }

        // Half duplex capture is local, so it is stopped here. Full duplex capture keeps running.
        synchronized (LOCK) {
            if (session != null && !session.isFullDuplexMode()) {
                KitLog.debug(TAG, "executeSpeechEnd session={}", session);
                if (sdkFactory != null) {
                    sdkFactory.stopAudioInput();
                }
            }
        }
        // Only the first call per utterance notifies and arms the timer. Repeated stop or
        // StopCapture calls only stop capture again.
        if (!speechEnded) {
            speechEnded = true;
            if (needReturn) {
                Optional.ofNullable(recognizerListener)
                    .ifPresent(rcgListener -> rcgListener.onSpeechEnd(session));
            }
            // Example: with businessRespTimeout 4000, a half duplex stop schedules retrySend for
            // this session 4 s later, unless a final response or a cancel removes it first.
            if (session != null && !session.isFullDuplexMode()) {
                Optional.ofNullable(handler)
                    .ifPresent(hl -> scheduleSpeechEndTimeout(session, hl));
            }
        }
    }

    private void scheduleSpeechEndTimeout(Session session, final ClientHandler handler) {
        // Removing first keeps at most one pending retry. The session rides in msg.obj so
        // retrySend can check that it is still current.
        handler.removeMessages(MESSAGE_RETRY_SEND);
        Message msg = handler.obtainMessage(MESSAGE_RETRY_SEND, session);
        handler.sendMessageDelayed(msg, businessRespTimeout);
    }

    private void sendWssStreamRequestBody(final Bundle bundle, final StreamRequestBody body) {
        // Drops earlier backup audio and any pending retry before a new stream starts.
        cleanBackupData();
        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(bundle, "requestEvent"))) {
            BaseUtils.syncPutStringToBundle(bundle, "requestEvent", EVENT_SPEECH);
        }

        putRequestParams(bundle);
        // This provider checks only released, unlike the multipart one, which also checks that the
        // bundle is still current.
        requestSender.doWssAudioAsync(new StreamRequestBodyProvider() {
            public Optional<StreamRequestBody> provide(Bundle bund) {
                synchronized (LOCK) {
                    if (released) {
                        KitLog.warn(TAG, "sendWssStreamRequestBody provide isReleased");
                        return Optional.empty();
                    }
                }

                return Optional.ofNullable(body);
            }
        }, new ResponseCallback(postRequestListener), bundle);
    }

    private void sendStreamEventRequest(final Bundle bundle, final StreamRequestBody body) {
        // A missing requestBody is reported as -10002 before anything is cancelled or sent.
        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(bundle, "requestBody"))) {
            callErrorListener(-10002, "input error");
            KitLog.error(TAG, "sendStreamEventRequest null EXT_REQUEST");
            return;
        }

        // A new stream replaces the pending retry. retrySend relies on this removal happening
        // before it re-arms the timer.
        Optional.ofNullable(handler)
            .ifPresent(hl -> hl.removeMessages(MESSAGE_RETRY_SEND));

        cleanBackupData();

        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(bundle, "requestEvent"))) {
            bundle.putString("requestEvent", EVENT_SPEECH);
        }

        putRequestParams(bundle);
        requestSender.doPostEventMultipartAsync(new StreamRequestBodyProvider() {
            public Optional<StreamRequestBody> provide(Bundle bund) {
                synchronized (LOCK) {
                    if (released) {
                        KitLog.warn(TAG, "sendStreamEventRequest provide isReleased");
                        return Optional.empty();
                    }
                    // Identity check: a newer startVoiceRecognize or a cancel has replaced or
                    // cleared voiceRequestBundle, so this older request is given no body.
                    if (voiceRequestBundle != bund) {
                        KitLog.warn(TAG, "sendStreamEventRequest provide voiceRequestBundle changed");
                        return Optional.empty();
                    }
                }

                StreamRequestBody realBody = body;
                // A closed body cannot be streamed again, so a replacement comes from the
                // factory's encryptStreamRequestBody. An empty result leaves the request with no
                // body.
                if (realBody.isClosed()) {
                    SdkFactory factory = Optional.ofNullable(sdkFactory)
                        .orElse(null);
                    if (factory == null) {
                        KitLog.error(TAG, "handleCachedRequest::do nothing, because sdkFactory is null");
                        return Optional.empty();
                    }
                    realBody = factory.encryptStreamRequestBody()
                        .orElse(null);
                }

                return Optional.ofNullable(realBody);
            }
        }, new ResponseCallback(postRequestListener), bundle);
    }

    /**
     * Clears buffered audio from the previous request before capture for the WebSocket stream
     * possibly restarts.
     */
    private void forwardAudioInput(final Bundle bundle, final SdkFactory sf) {
        sf.clearBackupAudioData();
        Optional.ofNullable(sf.getAudioInput())
            .ifPresent(input -> restartAudioInput(bundle, input));
    }

    /**
     * Used by retrySend to post the buffered body again through the same multipart path, including
     * its bundle identity check.
     */
    private void forwardStreamEventRequest(final Bundle bundle, final StreamRequestBody body) {
        sendStreamEventRequest(bundle, body);
    }

    private void startAuth(Bundle bundle) {
        // After destroy, authentication is skipped silently and no callback is made.
        if (released) {
            return;
        }

        String requestBody = BaseUtils.getStringFromBundle(bundle, "requestBody");
        final String requestEvent = BaseUtils.getStringFromBundle(bundle, "requestEvent");
        // A non-empty "recognizeUrl" replaces the endpoint for all later requests, not only for
        // this one.
        String newConnectAddress = BaseUtils.getStringFromBundle(bundle, "recognizeUrl");
        if (!TextUtils.isEmpty(newConnectAddress)) {
            KitLog.info(TAG, requestEvent + " startAuth with url");
            connectAddress = newConnectAddress;
        }

        // If parsing yields null, no address is attached and the null is stored. The token
        // callbacks then skip their staleness check for that request.
        final AuthRequest request = GsonUtils.toBean(requestBody, AuthRequest.class);
        if (request != null) {
            request.setConnectAddress(this.connectAddress);
        }

        // Stored before the token request, so callbacks from any earlier request see that they are
        // stale.
        synchronized (LOCK) {
            authRequest = request;
        }

        // Network failure is routed like a token failure: "switchRealMachine" gets
        // onSwitchResult(-1), and other events get onError 801009.
        if (!checkNetwork(false)) {
            KitLog.error(TAG, requestEvent + " startAuth network invalid");
            handleSwitchError(requestEvent, 801009, "network not available");
            return;
        }

        requestAccessToken(request, requestEvent);
    }

    /**
     * Called on HTTP 502. It stops capture, drops the in-flight bundle and cancels the retry
     * timer, but does not notify the listener.
     */
    private void closeCloud() {
        KitLog.debug(TAG, "cloudClose");
        cleanBackupData();

        synchronized (LOCK) {
            voiceRequestBundle = null;
            if (sdkFactory != null) {
                sdkFactory.stopAudioInput();
            }
        }
    }

    private void cancelVoiceRequest() {
        requestSender.cancelRequest("startVoiceRecognize");
    }

    private void cleanBackupData() {
        KitLog.debug(TAG, "clean backup data");
        synchronized (LOCK) {
            if (sdkFactory != null) {
                sdkFactory.clearBackupAudioData();
            }
        }

        Optional.ofNullable(handler)
            .ifPresent(hl -> hl.removeMessages(MESSAGE_RETRY_SEND));
    }

    /**
     * Only when input is idle are a new listener registered and recording started. A working input
     * keeps its existing listener and stream.
     */
    private void restartAudioInput(final Bundle bundle, AudioInput ai) {
        if (!ai.isInputWorking()) {
            KitLog.error(TAG, "input is not working, restart");
            ai.registerAudioInputListener(new AudioInput.AudioInputListener() {
                public void onStartRecord(StreamRequestBody streamRequestBody) {
                    sendWssStreamRequestBody(bundle, streamRequestBody);
                }

                public void onStopRecord() {
                }
            });
            ai.startRecord();
        }
    }

    private void sendEventRequest(final Bundle bundle) {
        if (bundle == null) {
            KitLog.error(TAG, "[sendEventRequest] intent is null");
            return;
        }
        String requestEvent = BaseUtils.getStringFromBundle(bundle, "requestEvent");
        // Both branches only log; the event type changes routing only further down.
        if (EVENT_UPDATE.equals(requestEvent)) {
            KitLog.debug(TAG, "UPDATE EVENT");
        } else {
            KitLog.debug(TAG, "other event type.");
        }

        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(bundle, "requestBody"))) {
            callErrorListener(-10002, "input error");
            KitLog.error(TAG, "sendEventRequest null EXT_REQUEST");
            return;
        }
        // Text and context requests remove any pending voice retry, so the timer cannot resend
        // audio after a text request has been made.
        if (EVENT_TEXT.equals(requestEvent) || EVENT_UPDATE_CONTEXT.equals(requestEvent)) {
            Optional.ofNullable(handler)
                .ifPresent(hl -> {
                    KitLog.debug(TAG, "remove retry text recognizer");
                    hl.removeMessages(MESSAGE_RETRY_SEND);
                });
        }

        putRequestParams(bundle);
        requestSender.doPostEventStringAsync(new ResponseCallback(postRequestListener), bundle);
        OperationReportUtils.getInstance().reportDataUpstream("0", "text");
    }

    private void putRequestParams(Bundle intent) {
        if (intent == null) {
            return;
        }
        // Read under LOCK so the address and the auth body added to the bundle form a pair that
        // startAuth wrote together.
        synchronized (LOCK) {
            BaseUtils.syncPutStringToBundle(intent, "recognizeUrl", connectAddress);
            BaseUtils.syncPutStringToBundle(intent, "authRequestBody", GsonUtils.toJson(authRequest));
        }
    }

    private void requestAccessToken(final AuthRequest request, final String event) {
        AccessTokenManager.getInstance()
            .getAccessToken(request, new AccessTokenListener() {
                // Example: if startAuth runs twice and the first request fails late, that request
                // no longer equals authRequest and its failure is ignored.
                public void onFailed(ErrorInfo errorInfo) {
                    synchronized (LOCK) {
                        if (request != null && !request.equals(authRequest)) {
                            return;
                        }
                    }
                    if (released) {
                        return;
                    }

                    handleSwitchError(event, errorInfo.getErrorCode(), errorInfo.getErrorMsg());
                }

                public void onSuccess(String at) {
                    synchronized (LOCK) {
                        if (request != null && !request.equals(authRequest)) {
                            return;
                        }
                    }
                    if (released) {
                        return;
                    }
                    // The event picks the callback: generateToken gives onInit, updateAccessToken
                    // gives onAtUpdate, and switchRealMachine gives onSwitchResult(0). Other
                    // events get no callback on success.
                    if (EVENT_GENERATE.equals(event)) {
                        Optional.ofNullable(recognizerListener)
                            .ifPresent(HiVoiceRecognizerListener::onInit);
                    }
                    if (EVENT_UPDATE_AT.equals(event)) {
                        Optional.ofNullable(recognizerListener)
                            .ifPresent(HiVoiceRecognizerListener::onAtUpdate);
                    }
                    if (EVENT_SWITCH.equals(event)) {
                        Optional.ofNullable(recognizerListener)
                            .ifPresent(rl -> rl.onSwitchResult(0));
                    }
                }
            });
    }

    private void handleSwitchError(String event, int errorCode, String errorMsg) {
        // Switch failures are reported only as onSwitchResult(-1); the code and message are
        // dropped.
        if (EVENT_SWITCH.equals(event)) {
            Optional.ofNullable(recognizerListener)
                .ifPresent(rl -> rl.onSwitchResult(-1));
        } else {
            callErrorListener(errorCode, errorMsg);
        }
    }

    private boolean checkNetwork(boolean errorCallbackHandleFlag) {
        // The flag decides whether the listener also receives 801009 "network not available"; both
        // paths return false.
        if (NetworkUtil.isNetworkAvailable(context)) {
            return true;
        }
        if (errorCallbackHandleFlag) {
            KitLog.info(TAG, "checkState NETWORK_NOT_AVAILABLE");
            callErrorListener(801009, "network not available");
        }
        return false;
    }

    private void callErrorListener(final int errorCode, final String errMsg) {
        KitLog.debug(TAG, "callErrorListener");
        // Every error carries currentSession, which is null after cancelRecognize or before any
        // session is built.
        Optional.ofNullable(recognizerListener)
            .ifPresent(listener -> listener.onError(errorCode, errMsg, currentSession));
    }

    private void clearAudioOnResponse(String event) {
        // Only speechRecognize and textRecognize failures stop capture, drop the bundle, clear the
        // retry and mark speech as ended.
        if (isRecognizeEvent(event)) {
            KitLog.info(TAG, "response clear audio");
            cleanBackupData();
            synchronized (LOCK) {
                voiceRequestBundle = null;
                if (sdkFactory != null) {
                    sdkFactory.stopAudioInput();
                }
            }
            speechEnded = true;
        }
    }

    private boolean isRecognizeEvent(String event) {
        return EVENT_SPEECH.equals(event) || EVENT_TEXT.equals(event);
    }

    private boolean isCurrentSession(Session session) {
        boolean result;
        // Only session id and interaction id are compared. Message id and name may differ, and a
        // null on either side never matches.
        if (session == null || currentSession == null) {
            result = false;
            KitLog.info(TAG, "isCurrentSession session is null");
        } else if (TextUtils.equals(currentSession.getSessionId(), session.getSessionId())
            && currentSession.getInteractionId() == session.getInteractionId()) {
            result = true;
        } else {
            result = false;
            KitLog.info(TAG, "isCurrentSession sessionId or interactionId different");
        }
        return result;
    }

    private void reportNetworkException(Exception e) {
        // Runs before the released and null checks, so the exception is reported even after
        // destroy.
        OperationReportUtils.getInstance()
            .getNetworkStatusCollection()
            .setException(BaseUtils.getSecureExceptionName(e));
        VoiceKitMessage message = new VoiceKitMessage();
        message.setOriErrorCode(99);
        OperationReportUtils.getInstance()
            .reportNluMaintenanceData(message);
    }

    private void handleRequestError(ResponseListener localPostRequestListener, Exception e, String eventType) {
        reportNetworkException(e);

        if (localPostRequestListener == null || this.released || e == null) {
            return;
        }

        // Classes are compared exactly, so subclasses miss these branches. Example:
        // HttpIOException gives 801999. A plain IOException is only logged and the listener is not
        // told. An SSLException subclass falls to 802000 unless it is an HttpException.
        if (e.getClass()
            .equals(HttpIOException.class)) {
            KitLog.info(TAG, "onError::StreamReadException, event->" + eventType);
            localPostRequestListener.onFailed(801999, "other error", eventType);
            if (TextUtils.equals(eventType, EVENT_SPEECH)) {
                cancelVoiceRequest();
            }
        } else if (e.getClass()
            .equals(IOException.class)) {
            KitLog.info(TAG, "onError::IOException, event->" + eventType);
        } else {
            KitLog.warn(TAG, "onError::else, event->" + eventType + ", exception->" + e.getClass());

            if (e.getClass()
                .equals(SSLException.class) || e.getClass()
                .equals(MultipartStream.MalformedStreamException.class)) {
                localPostRequestListener.onFailed(801009, "network not available", eventType);
            } else if (e.getClass()
                .equals(SocketTimeoutException.class) || e.getClass()
                .equals(UnknownHostException.class)) {
                localPostRequestListener.onFailed(20002, "network timeout", eventType);
            } else if (e instanceof HttpException) {
                HttpException exception = (HttpException) e;
                localPostRequestListener.onFailed(exception.getErrorCode(), exception.getErrorMessage(), eventType);
            } else {
                localPostRequestListener.onFailed(802000, "response error", eventType);
            }

            // After a failed speech request the voice request tag is cancelled, so its stream
            // stops as well.
            if (TextUtils.equals(eventType, EVENT_SPEECH)) {
                cancelVoiceRequest();
            }
        }
    }

    private boolean isAsrResponse(Map headers) {
        if (headers == null) {
            return false;
        }
        // String.valueOf turns a missing header into "null", which does not contain "asr", so such
        // parts count as final results.
        String aboutAsr = String.valueOf(headers.get("content-disposition"));
        KitLog.debug(TAG, "isAsrResponse = {}", aboutAsr);
        return StringUtils.contains(aboutAsr, "asr");
    }

    private boolean checkResponseIsStopCapture(RecognizeResult response) {
        if (response == null) {
            KitLog.warn(TAG, "checkResponseIsStopCapture response is null");
            return false;
        }

        // The result text is the raw response JSON, parsed back into a VoiceKitMessage to look for
        // the StopCapture directive under the SpeechRecognizer namespace.
        VoiceKitMessage iaKitMessage = GsonUtils.toBean(response.getResultText(), VoiceKitMessage.class);
        if (iaKitMessage == null) {
            KitLog.warn(TAG, "iaKitMessage is null");
            return false;
        }
        if (iaKitMessage.getVoicePayload("SpeechRecognizer", "StopCapture")
            != null) {
            // StopCapture for the current session ends speech with onSpeechEnd and arms the retry
            // timer, the same as a local half duplex stop.
            handleStopCapture(iaKitMessage.getSession());
            return true;
        }
        return false;
    }

    private void handleStopCapture(final Session session) {
        if (handler == null) {
            KitLog.info(TAG, "handleStopCapture handler is null");
            return;
        }
        if (isCurrentSession(session)) {
            KitLog.info(TAG, "ids are the same.");
            Optional.ofNullable(handler)
                .ifPresent(hl -> endSpeechAndReturn(session, hl));
        } else {
            KitLog.debug(TAG, "ids are not the same");
        }
    }

    private void handleASRStarted(Session session) {
        if (!isCurrentSession(session)) {
            KitLog.warn(TAG, "handleASRStarted session are not the same");
            return;
        }

        // Marks the platform's interrupt record for this interaction with status 1 before
        // onSpeechStart, so the interrupt state is set by the time listeners react.
        InterruptInfo info = ModuleInstanceFactory.State.platformState()
            .getInterruptInfo(InteractionIdInfo.build(session.getSessionId(), session.getInteractionId()));
        if (info != null) {
            KitLog.info(TAG, "setInterruptStatus INTERRUPT_STATUS_RUNNING");
            info.setInterruptStatus(1);
        }
        Optional.ofNullable(recognizerListener)
            .ifPresent(l -> l.onSpeechStart(session));
    }

    private boolean checkResponseIsASRStarted(RecognizeResult response) {
        if (response == null) {
            KitLog.warn(TAG, "checkResponseIsASRStarted response is null");
            return false;
        }

        VoiceKitMessage iaKitMessage = GsonUtils.toBean(response.getResultText(), VoiceKitMessage.class);
        if (iaKitMessage == null) {
            KitLog.warn(TAG, "iaKitMessage is null");
            return false;
        }

        // An ASRStarted directive under the System namespace is handled and consumed; it never
        // reaches onPartialResult.
        if (iaKitMessage.getVoicePayload("System", "ASRStarted")
            != null) {
            handleASRStarted(iaKitMessage.getSession());
            return true;
        }
        return false;
    }

    private void onRequestSuccess(Map headers, JSONObject responseBody, String event) {
        if (EVENT_SPEECH.equals(event)) {
            KitLog.debug(TAG, "onRequestSuccess event=" + event);
        } else {
            KitLog.info(TAG, "onRequestSuccess event=" + event);
        }
        RecognizeResult result = buildResponse(responseBody, event);
        // ASR parts are intermediate: ASRStarted is checked first, then StopCapture, and only
        // other payloads become partial results.
        if (isAsrResponse(headers)) {
            if (checkResponseIsASRStarted(result)) {
                KitLog.info(TAG, "response is ASRStarted");
                return;
            }
            if (checkResponseIsStopCapture(result)) {
                KitLog.info(TAG, "response is StopCapture");
                return;
            }
            Optional.ofNullable(recognizerListener)
                .ifPresent(rcgListener -> rcgListener.onPartialResult(result));
        } else {
            // Non-ASR parts are final. The pending retry is cancelled, then onResult is followed
            // by onEnd.
            Optional.ofNullable(handler)
                .ifPresent(hl -> hl.sendEmptyMessage(MESSAGE_REMOVE_RETRY));
            Optional.ofNullable(recognizerListener)
                .ifPresent(rcgListener -> {
                    rcgListener.onResult(result);
                    rcgListener.onEnd();
                });
        }
    }

    private void notifyUserEventResult(int errorCode, JSONObject responseBody, String event,
                                       HiVoiceRecognizerListener rcgListener) {
        // The response body is forwarded even when errorCode is non-zero, so callers get both the
        // code and the payload.
        rcgListener.onUserEventUpdateResult(errorCode, buildResponse(responseBody, event));
    }

    private void handleResponseBody(Map headers, final JSONObject responseBody, final String eventType,
                                    final Bundle responseBund) {
        int errorCode = 0;
        try {
            // errorCode is read as a string. A missing one counts as "0", and a non-numeric one is
            // treated as 0, meaning success.
            errorCode = Integer.parseInt(responseBody.optString("errorCode", "0"));
            if (errorCode != 0) {
                faultRecord.setErrorCode(errorCode);
                faultRecord.setDescription(responseBody.optString("errorMsg", "interaction fail"));
                OperationReportUtils.getInstance().reportInteractionFault();
            }
        } catch (NumberFormatException e) {
            KitLog.warn(TAG, "error code parseInt exception");
            errorCode = 0;
        }

        // On 40002 the token is refreshed, using the auth body the request was sent with and
        // falling back to the current authRequest. Routing below still continues with code 40002.
        if (errorCode == 40002) {
            KitLog.error(TAG, "parseBoundary ERROR_TOKEN_INVALID");

            AuthRequest authToRefresh = GsonUtils.toBean(BaseUtils.getStringFromBundle(responseBund, "authRequestBody"), AuthRequest.class);
            if (authToRefresh == null) {
                synchronized (LOCK) {
                    authToRefresh = authRequest;
                }
            }

            if (authToRefresh != null) {
                AccessTokenManager.getInstance()
                    .updateAccessToken(authToRefresh, true);
            }
        }

        final int resultCode = errorCode;
        // Example: speechRecognize with "0" goes to onRequestSuccess. textRecognize with "40002"
        // cancels the retry and gets onResult with the error body, but no onEnd.
        if (EVENT_UPDATE.equals(eventType)) {
            KitLog.debug(TAG, "user event update");
            Optional.ofNullable(recognizerListener)
                .ifPresent(rcgListener -> notifyUserEventResult(resultCode, responseBody, eventType, rcgListener));
        } else if ("wakeupWords".equals(eventType)) {
            Optional.ofNullable(recognizerListener)
                .ifPresent(rcgListener -> rcgListener.onUploadWakeupResult(resultCode));
        } else {
            if (resultCode == 0) {
                onRequestSuccess(headers, responseBody, eventType);
            } else {
                Optional.ofNullable(handler)
                    .ifPresent(hl -> hl.sendEmptyMessage(MESSAGE_REMOVE_RETRY));
                RecognizeResult response = buildResponse(responseBody, eventType);
                Optional.ofNullable(recognizerListener)
                    .ifPresent(rcgListener -> rcgListener.onResult(response));
            }
        }
    }

    private RecognizeResult buildResponse(JSONObject jsonBody, String event) {
        RecognizeResult result = new RecognizeResult();
        if (jsonBody != null) {
            // resultText holds the whole response JSON. Listeners and the ASR checks parse it
            // again.
            result.setResultText(jsonBody.toString());
        }
        // Any null link in the chain leaves the directive unset. Otherwise it holds the protocol
        // reported by the last request's metrics.
        Optional.ofNullable(requestCall)
            .ifPresent(call -> Optional.ofNullable(call.getSubmit())
                .ifPresent(submit -> Optional.ofNullable(submit.getRequestFinishedInfo())
                    .ifPresent(info -> Optional.ofNullable(info.getMetrics())
                        .ifPresent(metrics -> result.setDirective(metrics.getProtocol())))));

        // The nluResult field is filled with the event name, not with NLU content.
        result.setNluResult(event);
        return result;
    }

    private final class ClientHandler extends Handler {
        public ClientHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            int i = msg.what;
            // Any other message code is ignored.
            if (i != MESSAGE_REMOVE_RETRY) {
                if (i == MESSAGE_RETRY_SEND) {
                    KitLog.info(TAG, "MESSAGE_RETRY_SEND");
                    // If msg.obj is not a Session, null is passed and retrySend rejects it as not
                    // current.
                    retrySend(BaseUtils.getTargetInstance(msg.obj, Session.class)
                        .orElse(null));
                }
            } else {
                KitLog.info(TAG, "MESSAGE_REMOVE_RETRY");
                removeMessages(MESSAGE_RETRY_SEND);
            }
        }
    }

    private void retrySend(final Session session) {
        KitLog.info(TAG, "retrySend");
        // A stale timer for an earlier session, or one firing after cancel, does nothing.
        if (!isCurrentSession(session)) {
            KitLog.warn(TAG, "retrySend is not current session");
            return;
        }
        Bundle intentBundle;
        boolean hasRetry;
        synchronized (LOCK) {
            if (voiceRequestBundle == null) {
                KitLog.warn(TAG, "retrySend voiceRequestBundle is null");
                return;
            }
            intentBundle = voiceRequestBundle;
            hasRetry = intentBundle.getBoolean("KIT_KEY_REQUEST_RETRY");
        }

        // First firing: the live request is cancelled, the buffered audio is resent and the bundle
        // is marked as retried. A second firing reports onDmTimeout(2) and cancels everything.
        if (!hasRetry) {
            requestSender.cancelRequest("startVoiceRecognize");

            synchronized (LOCK) {
                if (sdkFactory != null) {
                    // Resent under LOCK with the same bundle instance, so the provider's identity
                    // check passes for the resend.
                    sdkFactory.encryptStreamRequestBody()
                        .ifPresent(body -> forwardStreamEventRequest(intentBundle, body));
                }
                intentBundle.putBoolean("KIT_KEY_REQUEST_RETRY", true);
            }

            // Re-armed after the resend because sendStreamEventRequest removes pending retry
            // messages. Example: with 4000, the resend happens at 4 s and the give-up at 8 s.
            Optional.ofNullable(handler)
                .ifPresent(hl -> scheduleRetrySend(session, hl));
            Optional.ofNullable(recognizerListener)
                .ifPresent(rcgListener -> rcgListener.onDmTimeout(1));
        } else {
            KitLog.warn(TAG, "retrySend time out");
            Optional.ofNullable(recognizerListener)
                .ifPresent(rcgListener -> rcgListener.onDmTimeout(2));
            cancelRecognize();
        }
    }

    private void scheduleRetrySend(Session session, final ClientHandler handler) {
        // Same as scheduleSpeechEndTimeout: at most one pending retry, carrying the session it
        // belongs to.
        handler.removeMessages(MESSAGE_RETRY_SEND);
        Message msg = handler.obtainMessage(MESSAGE_RETRY_SEND, session);
        handler.sendMessageDelayed(msg, businessRespTimeout);
    }

    private class ResponseCallback extends HttpRspCallback {
        /**
         * Every request gets its own callback instance, but all of them share postRequestListener.
         */
        private ResponseListener localPostRequestListener;

        public ResponseCallback(ResponseListener listener) {
            localPostRequestListener = listener;
        }

        public void onParseBegin(HttpResponse response, Bundle cb) {
            if (released) {
                return;
            }
            // HTTP 502 closes the cloud stream as soon as parsing begins. onResponse then returns
            // without onFailed.
            if (response.get().getCode() == 502) {
                closeCloud();
            }
        }

        public void onParseData(Map headers, JSONObject responseBody, String eventType, Bundle responseBund) {
            KitLog.debug(TAG, "cmd onResponseBody");
            // A part without a parsed body is dropped without any callback.
            if (responseBody == null) {
                KitLog.error(TAG, "responseBody is null");
                return;
            }
            handleResponseBody(headers, responseBody, eventType, responseBund);
        }

        public void onParseCompleted(String eventType, Bundle responseBund) {
            KitLog.warn(TAG, "cmd onClose");
            // The end of a parsed stream is reported as 801999 "other error", with currentSession
            // attached.
            callErrorListener(801999, "other error");
        }

        public void onResponse(HttpResponse response, int errorCode, String eventType, Bundle responseBund) {
            if (response == null) {
                return;
            }
            // Stored before any other check, so buildResponse can read this call's metrics even
            // after destroy.
            requestCall = response.getRequestCall();

            super.onResponse(response, errorCode, eventType, responseBund);
            if (localPostRequestListener == null || released) {
                return;
            }
            if (response.get().getCode() == 502) {
                closeCloud();
                return;
            }
            // Success is only logged by postRequestListener. Example: 500 becomes onFailed(500),
            // which falls to onError 802001 "server response error code:500".
            if (response.get().isSuccessful()) {
                localPostRequestListener.onSucceed(response.get().getCode(), eventType);
            } else {
                faultRecord.setStatusCode(response.get().getCode());
                localPostRequestListener.onFailed(response.get().getCode(),
                    "server response error code:" + response.get().getCode(), eventType);
            }
        }

        public void onWebsocketParseFailed(String eventType, Bundle responseBund) {
            KitLog.warn(TAG, "onWebsocketParseFailed");
            callErrorListener(801999, "onWebsocketParseFailed");
        }

        public void onParseFailed(HttpResponse response, String eventType, Bundle responseBund) {
            KitLog.warn(TAG, "onParseFailed");
            if (response == null) {
                KitLog.error(TAG, "response is null");
                return;
            }
            // Parse failures for wakeup word uploads are only logged and never reach the listener.
            if ("wakeupWords".equals(eventType)) {
                KitLog.warn(TAG, "parse wakeupWord error");
            } else {
                if (!response.get().isSuccessful()) {
                    faultRecord.setStatusCode(response.get().getCode());
                    // 503 is reported as rate limiting. Other failing codes become -10000 with the
                    // code appended, such as "network error404". A successful response that fails
                    // to parse becomes 801999.
                    if (response.get().getCode() == 503) {
                        callErrorListener(503, "http rate limiting");
                        faultRecord.setErrorCode(503).setDescription("onParseFailed " + "http rate limiting");
                    } else {
                        callErrorListener(-10000, "network error" + response.get().getCode());
                        faultRecord.setErrorCode(-10000).setDescription("onParseFailed network error");
                    }
                    OperationReportUtils.getInstance().reportInteractionFault();
                } else {
                    callErrorListener(801999, "onParseFailed");
                }
            }
        }

        public void onError(Submit post, Exception e, int errorCode, String eventType, Bundle requestBundle) {
            // All transport exceptions are mapped to codes in handleRequestError.
            handleRequestError(localPostRequestListener, e, eventType);
        }
    }

    /**
     * Shared by every ResponseCallback. It turns failures into fault reports and listener
     * callbacks keyed by event name.
     */
    private final ResponseListener postRequestListener = new ResponseListener() {
        public void onSucceed(int response, String event) {
            KitLog.debug(TAG, "postRequestListener onSucceed, event=" + event);
        }

        public void onFailed(int errCode, String description, String event) {
            KitLog.error(TAG, "postRequestListener onFailed " + event);
            // Every failure is reported with its raw code before the code is mapped for the
            // listener.
            faultRecord.setErrorCode(errCode)
                .setDescription("onFailed " + description);
            OperationReportUtils.getInstance()
                .reportInteractionFault();

            // The code is mapped: updateEvent gets onUserEventUpdateResult(-1), and wakeupWords
            // gets the raw code. 802000 and 801999 become 801999, 801009 and 20002 pass through,
            // and anything else becomes 802001.
            if (EVENT_UPDATE.equals(event)) {
                KitLog.error(TAG, "process error");
                Optional.ofNullable(recognizerListener)
                    .ifPresent(rcgListener -> rcgListener.onUserEventUpdateResult(-1, null));
            } else if ("wakeupWords".equals(event)) {
                KitLog.error(TAG, "EVENT_WAKEUP_WORDS error");
                Optional.ofNullable(recognizerListener)
                    .ifPresent(rcgListener -> rcgListener.onUploadWakeupResult(errCode));
            } else if (errCode == 802000 || errCode == 801999) {
                callErrorListener(801999, description);
            } else if (errCode == 801009) {
                callErrorListener(801009, description);
            } else if (errCode == 20002) {
                callErrorListener(20002, description);
            } else {
                callErrorListener(802001, description);
            }
            // Runs after the listener is told. Only speech and text events stop capture and mark
            // speech as ended.
            clearAudioOnResponse(event);
        }
    };
}
