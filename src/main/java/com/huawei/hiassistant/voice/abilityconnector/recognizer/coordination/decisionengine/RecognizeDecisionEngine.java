/*
 * Takes callbacks from the hiai and cloud recognizers and forwards one chosen result per callback
 * kind to the RecognizeListener. Results and event results are cached in CallbackResultCache, then
 * passed to DecisionStatusManager.decide under a lock for their kind. When the decision names a
 * side, that side's cached result is dispatched. When it is "waiting", a delayed message on a
 * HandlerThread fires after the waiting time, and DecisionHandler, under resultLock, switches the
 * status and dispatches the response held in the fact. Speech end and final ASR are decided but
 * not cached, and other callbacks are forwarded by side alone. reset clears the shared static
 * state and stops the thread; the constructor starts the thread and loads the strategy.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.BaseRecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.DecisionListenerInterface;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeResultInfo;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.reporter.DecisionResultReporter;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.strategy.DecisionConfigParser;
import com.huawei.hiassistant.voice.common.VoiceKitContext;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecognizeDecisionEngine {
    /**
     * These locks are static, so they serialise decide across all engine instances; each one
     * covers one callback kind, and the timeout handler takes resultLock for every kind it
     * handles.
     */
    public static final Object resultLock = new Object();
    public static final Object speechEndLock = new Object();
    public static final Object eventResultLock = new Object();
    public static final Object finalAsrLock = new Object();
    public RecognizeListener recognizeListener = new BaseRecognizeListener();
    /**
     * Default listener only logs; setListeners replaces it together with recognizeListener.
     */
    public DecisionListenerInterface decisionListener = new DecisionListenerInterface() {
        @Override
        public void onInit(int type) {
            KitLog.error("RecognizeDecisionEngine", "onInit.");
        }

        @Override
        public void onError(int type) {
            KitLog.error("RecognizeDecisionEngine", "onError.");
        }
    };

    /**
     * Init flags are copied into each fact when it is built, so a fact keeps the values it had on
     * arrival; reset sets all three back to false.
     */
    public AtomicBoolean engineInitialized = new AtomicBoolean(false);
    public AtomicBoolean hiaiInitSuccess = new AtomicBoolean(false);
    public AtomicBoolean cloudInitSuccess = new AtomicBoolean(false);
    /**
     * 1 means hiai and 2 means cloud, set by updateAccent; only non-final partial results from
     * this side reach the listener.
     */
    public int partialResultType = 1;
    public Handler handler;
    public HandlerThread handlerThread;
    /**
     * Keyed by callback name only, not by coordination id; holds the fact whose timeout message is
     * pending so a later decision for that name can cancel it.
     */
    private final Map<String, RecognizeResultInfo> waitingFacts = new ConcurrentHashMap<>();

    /**
     * Synchronized so concurrent callers start at most one thread; after reset sets handlerThread
     * to null, the next call builds a new thread and a new handler.
     */
    private synchronized void ensureHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("RecognizeDecisionEngine");
            handlerThread.start();
            handler = new DecisionHandler(handlerThread.getLooper());
        }
    }

    /**
     * Forwards the session whichever side was chosen; decide returning a status is the only gate,
     * so the first accepted speech end per status wins.
     */
    private void dispatchSpeechEnd(Session session, AbstractDecisionStatus decision) {
        recognizeListener.onSpeechEnd(session);
    }

    private void dispatchEventResult(RecognizeResultInfo fact, AbstractDecisionStatus decision) {
        handleDecision(decision, "onEventResult", fact);
    }

    /**
     * Final ASR goes out through onPartialResult, not onResult, and is never cached.
     */
    private void dispatchFinalAsr(VoiceKitMessage voiceKitMessage, AbstractDecisionStatus decision) {
        //原样返回finalAsr
        recognizeListener.onPartialResult(voiceKitMessage);
    }

    private void dispatchDecision(String callbackName, RecognizeResultInfo fact,
                                  AbstractDecisionStatus decision) {
        handleDecision(decision, callbackName, fact);
    }

    /**
     * 根据消息确定对应的回调名
     */
    private String getCallbackName(VoiceKitMessage voiceKitMessage) {
        // For example, an eventType of "updateVoiceContext", a message name of
        // "updateVoiceContextRsp", or a message id equal to the resend NLU id gives
        // "onUpdateVoiceContext"; anything else gives "onResult".
        if ("updateVoiceContext".equals(voiceKitMessage.getEventType()) || "updateVoiceContextRsp"
                .equals(voiceKitMessage.getSession().getMessageName()) || isResendNluRsp(
                        voiceKitMessage)) {
            return "onUpdateVoiceContext";
        }
        return "onResult";
    }

    private boolean isResendNluRsp(VoiceKitMessage voiceKitMessage) {
        if (voiceKitMessage == null) {
            KitLog.debug("RecognizeDecisionEngine", "isResendNluRsp null");
            return false;
        }
        final String messageId = voiceKitMessage.getSession().getMessageId();
        // The message is a resend NLU response only when its id equals the one BusinessFlowId
        // currently holds for the resend.
        boolean isResendNluRsp = TextUtils.equals(BusinessFlowId.getInstance().getResendNluMessageId(), messageId);
        KitLog.info("RecognizeDecisionEngine", "isResendNluRsp " + isResendNluRsp);
        return isResendNluRsp;
    }

    /**
     * A final ASR from either side goes through a decision; a non-final partial is forwarded only
     * when its type matches partialResultType and is dropped otherwise.
     */
    public void processPartialResult(int type, VoiceKitMessage recognizeResponse) {
        if (isFinalAsr(recognizeResponse)) {
            handleFinalAsr(type, recognizeResponse);
        } else if (type == partialResultType) {
            recognizeListener.onPartialResult(recognizeResponse);
        }
    }

    /**
     * True only when the UserInteraction/DisplayASR payload exists, parses into DisplayAsr and
     * reports finished; a missing step at any point gives false.
     */
    private boolean isFinalAsr(VoiceKitMessage voiceKitMessage) {
        HeaderPayload headerPayload = voiceKitMessage.getVoicePayload("UserInteraction",
                "DisplayASR");
        DisplayAsr displayAsr = Optional.ofNullable(headerPayload)
                .map(HeaderPayload::getPayload).map(Payload::getJsonObject)
                .map(voiceKitMessagePayload -> GsonUtils.toBean(voiceKitMessagePayload, DisplayAsr.class)).orElse(null);
        return Optional.ofNullable(displayAsr).map(DisplayAsr::isFinish).orElse(false);
    }

    private void handleFinalAsr(int type, VoiceKitMessage recognizeResponse) {
        final Session session = recognizeResponse.getSession();
        //原样返回finalAsr
        if (TextUtils.isEmpty(session.getMessageId())) {
            KitLog.error("RecognizeDecisionEngine", "messageId is empty.");
            session.setMessageId(BusinessFlowId.getInstance().getMessageId());
        }
        // The fact holds no response because the final ASR is forwarded directly from
        // recognizeResponse.
        RecognizeResultInfo fact = new RecognizeResultInfo(type, "onFinalAsr",
                session, null)
                .setHiaiInitSuccess(hiaiInitSuccess.get())
                .setCloudInitSuccess(cloudInitSuccess.get());
        synchronized (finalAsrLock) {
            DecisionStatusManager.decide(fact).ifPresent(decisionStatusBean -> dispatchFinalAsr(recognizeResponse, decisionStatusBean));
        }
    }

    public void setListeners(RecognizeListener recognizeListener,
                             DecisionListenerInterface decisionListener) {
        this.recognizeListener = recognizeListener;
        this.decisionListener = decisionListener;
    }

    /**
     * decisionListener hears every init, but recognizeListener.onInit fires only on the first init
     * since the last reset. Type 1 sets the hiai flag and any other type sets the cloud flag.
     */
    public void handleInit(int type) {
        decisionListener.onInit(type);
        if (engineInitialized.get()) {
            KitLog.info("RecognizeDecisionEngine", "repeat onInit.");
        } else {
            recognizeListener.onInit();
            engineInitialized.set(true);
        }
        if (type == 1) {
            hiaiInitSuccess.set(true);
        } else {
            cloudInitSuccess.set(true);
        }
    }

    /**
     * Only the cloud side's upload result (type 2) is forwarded; others are dropped.
     */
    public void handleUploadWakeupResult(int type, int uploadResult) {
        if (type == 2) {
            recognizeListener.onUploadWakeupResult(uploadResult);
        }
    }

    /**
     * Forwarded straight to the listener with no decision, whichever side sent it.
     */
    public void handleHiaiAsrResult(int type, Session session, String content) {
        recognizeListener.onHiaiAsrResult(session, content);
    }

    public void handleHiaiNluResult(int type, String content) {
        recognizeListener.onHiaiNluResult(content);
    }

    /**
     * Errors are neither decided nor dispatched here. The ErrorInfo is cached under "onError" in
     * the map chosen by hiaiOrCloud, where correctDecision later looks for it. The fact is built
     * only to derive the coordination id from the error's source type, session and original
     * callback name.
     */
    public void handleError(int hiaiOrCloud, ErrorInfo errorInfo) {
        KitLog.info("RecognizeDecisionEngine", "processOnError");
        String oriCallbackName;
        if (TextUtils.equals(errorInfo.getSession().getMessageName(), "updateVoiceContext")) {
            oriCallbackName = "onUpdateVoiceContext";
        } else {
            oriCallbackName = "onResult";
        }
        RecognizeResultInfo fact = new RecognizeResultInfo(errorInfo.getErrorSourceType(),
                oriCallbackName, errorInfo.getSession(), null);
        KitLog.info("RecognizeDecisionEngine", "errorInfo: oriCallbackName: " + oriCallbackName
                + ", cached with coordinationId: " + fact.getCoordinationId());
        CallbackResultCache.cacheCallbackResult("onError", hiaiOrCloud,
                fact.getCoordinationId(), errorInfo);
        decisionListener.onError(hiaiOrCloud);
    }

    /**
     * Only the hiai side (type 1) speech start is forwarded.
     */
    public void handleSpeechStart(int type, Session session) {
        if (type == 1) {
            recognizeListener.onSpeechStart(session);
        }
    }

    public void handleSpeechEnd(int type, Session session) {
        if (TextUtils.isEmpty(session.getMessageId())) {
            KitLog.error("RecognizeDecisionEngine", "messageId is empty.");
            session.setMessageId(BusinessFlowId.getInstance().getMessageId());
        }
        RecognizeResultInfo fact = new RecognizeResultInfo(type, "onSpeechEnd", session, null)
                .setHiaiInitSuccess(hiaiInitSuccess.get())
                .setCloudInitSuccess(cloudInitSuccess.get());
        synchronized (speechEndLock) {
            DecisionStatusManager.decide(fact).ifPresent(decisionStatusBean -> dispatchSpeechEnd(session, decisionStatusBean));
        }
    }

    public void handleEventResult(int type, VoiceKitMessage eventResult) {
        KitLog.debug("RecognizeDecisionEngine", "processOnEventResult");
        final Session session = eventResult.getSession();
        if (TextUtils.isEmpty(session.getMessageId())) {
            KitLog.error("RecognizeDecisionEngine", "messageId is empty.");
            session.setMessageId(BusinessFlowId.getInstance().getMessageId());
        }
        RecognizeResultInfo fact = new RecognizeResultInfo(type, "onEventResult",
                session, eventResult)
                .setHiaiInitSuccess(hiaiInitSuccess.get())
                .setCloudInitSuccess(cloudInitSuccess.get());
        // Cached before decide so handleDecision can read it back if the decision names this side.
        CallbackResultCache.cacheCallbackResult("onEventResult", type,
                fact.getCoordinationId(), eventResult);
        synchronized (eventResultLock) {
            DecisionStatusManager.decide(fact).ifPresent(decisionStatusBean -> dispatchEventResult(fact, decisionStatusBean));
        }
    }

    public void handleResult(int type, VoiceKitMessage recognizeResponse) {
        if (recognizeResponse == null) {
            return;
        }
        if (TextUtils.isEmpty(recognizeResponse.getSession().getMessageId())) {
            KitLog.error("RecognizeDecisionEngine", "messageId is empty.");
            recognizeResponse.getSession().setMessageId(
                    BusinessFlowId.getInstance().getMessageId());
        }
        String callBackName = getCallbackName(recognizeResponse);
        RecognizeResultInfo fact = new RecognizeResultInfo(type, callBackName,
                recognizeResponse.getSession(), recognizeResponse)
                .setHiaiInitSuccess(hiaiInitSuccess.get())
                .setCloudInitSuccess(cloudInitSuccess.get());
        // Same ordering as for event results: the response must be in the cache before the
        // decision looks it up.
        CallbackResultCache.cacheCallbackResult(callBackName, type,
                fact.getCoordinationId(), recognizeResponse);
        synchronized (resultLock) {
            DecisionStatusManager.decide(fact).ifPresent(decisionStatusBean -> dispatchDecision(callBackName, fact, decisionStatusBean));
        }
    }

    /**
     * On "waiting", the fact is remembered and a what-0 message carrying it is posted after
     * getWaitingTime milliseconds. On any other decision, "hiai" maps to type 1 and anything else
     * to type 2, and the cached result of that side is dispatched if one exists. If the chosen
     * side has not cached yet, nothing is dispatched here. Any pending timeout for this callback
     * name is then cancelled.
     */
    private void handleDecision(AbstractDecisionStatus decision, String callbackName,
                                RecognizeResultInfo fact) {
        if ("waiting".equals(decision.getDecision())) {
            //设置定时任务
            ensureHandlerThread();
            if (handler != null) {
                KitLog.info("RecognizeDecisionEngine", "waiting for obj: " + decision.getWaitingObj());
                waitingFacts.put(callbackName, fact);
                Message msg = handler.obtainMessage(0, fact);
                handler.sendMessageDelayed(msg, decision.getWaitingTime());
            }
        } else {
            int resultType = TextUtils.equals(decision.getDecision(), "hiai") ? 1 : 2;
            KitLog.info("RecognizeDecisionEngine", "decision resultType: " + resultType);
            CallbackResultCache.getCallbackResult(callbackName, fact.getCoordinationId(),
                    resultType).ifPresent(result -> dispatchResult(callbackName, decision, result));
            // Removal is by callback name alone, so the pending timeout is cancelled whatever the
            // coordination id of the current fact.
            RecognizeResultInfo waitingFact = waitingFacts.remove(callbackName);
            if (handler != null && waitingFact != null) {
                // This removes only the pending what-0 message posted for this callback.
                handler.removeMessages(0, waitingFact);
            }
        }
    }

    /**
     * Only VoiceKitMessage results are dispatched, so a cached ErrorInfo is ignored. onResult and
     * onUpdateVoiceContext both go to onResult and update the report detail, while onEventResult
     * goes to onEventResult.
     */
    private void dispatchResult(String callbackName, AbstractDecisionStatus decision,
                                Object callbackResult) {
        if (callbackResult instanceof VoiceKitMessage) {
            VoiceKitMessage voiceKitMessage = (VoiceKitMessage) callbackResult;
            if (TextUtils.equals(callbackName, "onUpdateVoiceContext") || TextUtils.equals(
                    callbackName, "onResult")) {
                recognizeListener.onResult(voiceKitMessage);
                decision.updateFinalResReportDetail(voiceKitMessage);
            } else if (TextUtils.equals(callbackName, "onEventResult")) {
                recognizeListener.onEventResult(voiceKitMessage);
            } else {
                KitLog.warn("RecognizeDecisionEngine", "unexpected callbackName");
            }
        }
    }

    /**
     * 根据当前口音重新加载决策策略
     *
     * @param isInit 是否为初始化
     */
    public void updateAccent(boolean isInit) {
        // Uses "mandarin" when VoiceKitContext holds no speechAccent string.
        String accents = VoiceKitContext.getInstance().get("speechAccent", String.class).orElse(
                "mandarin");
        DecisionConfigParser.reloadStrategy(accents, isInit);
        // For example, a strategy whose onPartialResult is "hiai" gives 1, and any other value
        // gives 2.
        partialResultType = TextUtils.equals(DecisionConfigParser.getStrategy()
                .getOnPartialResult(), "hiai") ? 1 : 2;
        KitLog.info("RecognizeDecisionEngine", "partialResult use: " + partialResultType);
    }

    /**
     * The caches cleared here are static, so reset affects every engine instance. quitSafely lets
     * already-due messages run and drops delayed ones, which discards pending timeouts.
     */
    public void reset() {
        engineInitialized.set(false);
        hiaiInitSuccess.set(false);
        cloudInitSuccess.set(false);
        DecisionStatusManager.clear();
        DecisionResultReporter.reportAndClear();
        CallbackResultCache.clear();
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    public void onStringEvent(int type, String message) {
    }

    public void onVoiceIntEvent(int type, int event) {
    }

    public void onSessionEvent(int type, Session session) {
    }

    public void onSessionStarted(int type, Session session) {

    }

    /**
     * Runs on handlerThread's looper and handles the delayed timeouts posted by handleDecision.
     */
    class DecisionHandler extends Handler {
        public DecisionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // what 0 is the only code posted, always with a RecognizeResultInfo as obj.
            if (msg.what == 0) {
                Object object = msg.obj;
                if (object instanceof RecognizeResultInfo) {
                    RecognizeResultInfo fact = (RecognizeResultInfo) object;
                    boolean result = false;
                    synchronized (getResultLock()) {
                        // Taken under resultLock so the switch from "waiting" cannot interleave
                        // with a decide on onResult facts.
                        result = DecisionStatusManager.modifyWaitingResult(fact);
                    }
                    // False when the session has changed, the status was cleared, or a decision
                    // has already been made, so a late timeout does nothing.
                    if (!result) {
                        return;
                    }
                    // 等待超时后按回调名分发结果
                    if (TextUtils.equals(fact.getCallbackName(), "onUpdateVoiceContext")
                            || TextUtils.equals(fact.getCallbackName(), "onResult")) {
                        // Dispatches the response stored in the fact that started the wait, not a
                        // lookup in CallbackResultCache.
                        getRecognizeListener(RecognizeDecisionEngine.this).onResult(fact.getResponse());
                    }
                    else if (TextUtils.equals(fact.getCallbackName(), "onEventResult")) {
                        getRecognizeListener(RecognizeDecisionEngine.this).onEventResult(fact.getResponse());
                    } else {
                        KitLog.warn("RecognizeDecisionEngine", "unexpected callbackName");
                    }

                }
            }
        }
    }

    /**
     * Starts the handler thread eagerly and loads the decision strategy with isInit set to true.
     */
    public RecognizeDecisionEngine() {
        ensureHandlerThread();
        updateAccent(true);
    }

    /**
     * Static accessor used by DecisionHandler to reach the current listener of the outer engine.
     */
    public static RecognizeListener getRecognizeListener(RecognizeDecisionEngine recognizeDecisionEngine) {
        return recognizeDecisionEngine.recognizeListener;
    }

    /**
     * Returns the shared static resultLock that the timeout handler synchronises on.
     */
    public static Object getResultLock() {
        return resultLock;
    }
}
