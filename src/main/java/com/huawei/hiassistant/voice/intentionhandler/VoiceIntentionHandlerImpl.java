/*
 * Bridges the dialog manager (DM), the intention executor and the decision service for voice
 * requests. startIntentionHandler turns an NLU JSON string into a DM request, or passes a raw
 * client context, and starts the dialog. DM replies arrive through handleIntentionHandlerResult,
 * handleUpdateVoiceContextResult and handleEventResult; they get extra directives from the
 * directives manager and go on to the callback set by init. handleIntentionExecutorResult then
 * reports a decision log and dispatches the result. State shared between calls: intentHandleTime
 * is stamped when a DM result arrives and is used and cleared by the executor report;
 * directivesManager must be set by init before any pre-check runs.
 */
package com.huawei.hiassistant.voice.intentionhandler;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.DecisionServiceParams;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.CmdData;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.DirectivesManagerInterface;
import com.huawei.hiassistant.platform.base.module.IntentionHandlerInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DirectiveUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.R;
import com.huawei.hiassistant.voice.abilityconnector.dispatcher.IntentionResultDispatcher;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm.DecisionLearnParam;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm.DecisionServiceManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluResult;
import com.huawei.hiassistant.voice.abilityconnector.visible.VisibleInfoUtils;
import com.huawei.hiassistant.voice.common.VoiceKitContext;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class VoiceIntentionHandlerImpl implements IntentionHandlerInterface {
    /**
     * Initial size of the event list sent with each decision log; only one event is ever added.
     */
    public static final int DEFAULT_LIST_CAPACITY = 10;

    public static final String KEY_ASR_NAME = "UserInteraction";

    public static final String KEY_ASR_NAMESPACE = "DisplayASR";

    public static final String KEY_FINAL_NLU_RESULT = "finalNluResult";

    public static final String KEY_INTENTIONS = "intentions";

    public static final String KEY_NAME = "NLPRecognizer";

    public static final String KEY_NAMESPACE = "DialogInfo";

    public static final String KEY_TEXT = "text";

    public static final String STRING_TEXT = "text";

    public static final String STRING_USER_INTERACTION = "UserInteraction";

    public static final String TAG = "VoiceIntentionHandlerImpl";

    //意图执行器日志上报助手
    public static final int EVENT_ID_SUCCESS = 1006;

    /**
     * Event id used in the decision log when the executor result has a non-zero error code; 1006
     * is used when it is zero.
     */
    public static final int EVENT_ID_FAILED = 1007;

    public static final String UNEXPECTED_INTENTION_LOG_PREFIX = "unexpected intention handle result type ";

    public static final int ERROR_CODE_SUCCESS = 0;

    /**
     * Time the last DM result was handled, in epoch milliseconds, where 0 means unset; read and
     * reset to 0 by handleIntentionExecutorResult.
     */
    public long intentHandleTime = 0;

    /**
     * Assigned only in init; preCheckDirectives calls it without a null check, so init has to run
     * before any DM result is handled.
     */
    public DirectivesManagerInterface directivesManager;



    /**
     * 是否走绿色通道标识
     */
    public boolean isViaGreen;

    //意图处理回调
    public IntentionHandlerInterface.CallBack intentionHandlerCallBack = new CallBack() {
        // Until init supplies a real callback, every result forwarded here is only logged as an
        // error and goes no further.
        @Override
        public void onResult(VoiceKitMessage msg) {
            KitLog.error(TAG, "unexpected method onResult call");
        }

        @Override
        public void onEventResult(VoiceKitMessage msg) {
            KitLog.error(TAG, "unexpected method onEventResult call");
        }

        @Override
        public void onUpdateVoiceContextResult(VoiceKitMessage message) {
            KitLog.error(TAG, "unexpected method onUpdateVoiceContextResult call");
        }

        @Override
        public void onDisResult(CmdData cmdData) {
            KitLog.error(TAG, "unexpected method onDisResult call");
        }
    };

    /**
     * 从NLU中提取出Text和意图信息，构造成dmServiceParam
     *
     * @param nluJson nlu Json
     * @return dm Service Param
     */
    private String constructDmServiceParam(String nluJson) {
        // A null or empty JSON string, or one that Gson cannot map, leaves the Optional empty;
        // then session is null and asrId is the empty string.
        Optional<NluResult> nluResultOptional = Optional.ofNullable(nluJson)
                .filter(s -> !TextUtils.isEmpty(nluJson))
                .map(s -> GsonUtils.toBean(nluJson, NluResult.class));
        Session session = nluResultOptional.map(NluResult::getSession).orElse(null);
        String asrId = Optional.ofNullable(session)
                .map(Session::getAudioStreamId).orElse("");
        KitLog.debug(TAG, "constructDmServiceParam session={}", session);
        // Reuses the request context stored for this audio stream when there is one; otherwise it
        // builds a fresh request from the session and merges in the client context, which
        // getCurrentContext writes into the same object.
        DialogRequestParam dialogRequestParam =
                GsonUtils.toBean(FullDuplex.stateManager().getContextByAudioStreamId(asrId), DialogRequestParam.class);
        if (dialogRequestParam == null) {
            dialogRequestParam = new DialogRequestParam(session);
            getCurrentContext(dialogRequestParam);
        }
        // Adds the recognized text only when the NLU body carries a non-null text; map is used
        // here just for its side effect, and its return value is ignored.
        nluResultOptional.map(NluResult::getBody)
                .map(NluResult.NluResponseBody::getText)
                .filter(text -> text != null)
                .map(dialogRequestParam::addAsrRecognize);
        nluResultOptional.ifPresent(dialogRequestParam::addNluResponse);
        // Full-duplex sessions are sent to the DM as "startRecognizeByFullDuplex" and all others
        // as "startRecognize"; the receiver is "DM" in both cases.
        if (session != null && session.isFullDuplexMode()) {
            dialogRequestParam.getSession()
                    .setMessageName("startRecognizeByFullDuplex")
                    .setReceiver("DM");
        } else {
            dialogRequestParam.getSession()
                    .setMessageName("startRecognize")
                    .setReceiver("DM");
        }
        // Cached visible-screen information is attached last, just before the request is
        // serialized to JSON.
        VisibleInfoUtils.fillVisibleInfo(dialogRequestParam,
                ModuleInstanceFactory.Ability.visible().getCachedVisibleInfo());
        String dmServiceParam = GsonUtils.toJson(dialogRequestParam);
        KitLog.debug(TAG, "constructDmServiceParam dmServiceParam ={}", dmServiceParam);
        return dmServiceParam;
    }

    /**
     * Returns the "text" field of the UserInteraction/DisplayASR payload, or "" when the message,
     * the payload, its JSON object or the field is missing.
     */
    private String extractAsrTextFromDm(VoiceKitMessage msg) {
        String asrText = "";
        if (null == msg) {
            return asrText;
        }

        HeaderPayload voicePayload = msg.getVoicePayload(KEY_ASR_NAME, KEY_ASR_NAMESPACE);
        if ((null != voicePayload) && (null != voicePayload.getPayload()) && (null != voicePayload.getPayload().getJsonObject())
                && (null != voicePayload.getPayload().getJsonObject().get(KEY_TEXT))) {
            asrText = voicePayload.getPayload().getJsonObject().get(KEY_TEXT).getAsString();
        }

        return asrText;
    }

    /**
     * Reads finalNluResult.intentions from the DialogInfo/NLPRecognizer payload; a null message or
     * a missing payload or finalNluResult gives an empty array.
     */
    private JsonArray extractIntentionsFromDm(VoiceKitMessage msg) {
        JsonArray intentions = new JsonArray();

        if (null == msg) {
            return intentions;
        }

        HeaderPayload voicePayload = msg.getVoicePayload(KEY_NAMESPACE, KEY_NAME);
        if ((null != voicePayload) && (null != voicePayload.getPayload()) && (null != voicePayload.getPayload().getJsonObject())) {
            JsonObject finalNluResult = voicePayload.getPayload().getJsonObject().getAsJsonObject(KEY_FINAL_NLU_RESULT);
            if (null != finalNluResult) {
                intentions = finalNluResult.getAsJsonArray(KEY_INTENTIONS);
            }
        }
        return intentions;
    }

    /**
     * Reads the "client_context" string from VoiceKitContext and parses it as a RecognizeContext,
     * then appends its contexts and events to the given request. An empty or unparsable string
     * leaves the request unchanged, and the same instance is returned.
     */
    private DialogRequestParam getCurrentContext(DialogRequestParam dialogRequestParam) {
        if (dialogRequestParam == null) {
            KitLog.error(TAG, "getCurrentContext dialogRequestParam is null");
            return dialogRequestParam;
        }
        String clientContext = VoiceKitContext.getInstance().get("client_context", String.class).orElse("");
        KitLog.debug(TAG, "constructDmServiceParam clientContext: {}", clientContext);
        if (!TextUtils.isEmpty(clientContext)) {
            RecognizeContext recognizeContext = GsonUtils.toBean(clientContext, RecognizeContext.class);
            if (recognizeContext != null) {
                KitLog.debug(TAG, "constructDmServiceParam recognizeContext: "
                        + recognizeContext + ", contexts: " + recognizeContext.getContexts().size());
                dialogRequestParam.addContexts(recognizeContext.getContexts());
                dialogRequestParam.addEvents(recognizeContext.getEvents());
            }
        }
        return dialogRequestParam;
    }

    /**
     * Sends the DM one voice event with a System/AbortBusiness header and an empty payload,
     * serialized to JSON and passed through the recognize ability for this session.
     */
    private void notifyDmAbortBusiness(Session session) {
        KitLog.info(TAG, "notifyDmAbortBusiness");
        VoiceEvent voiceEvent = new VoiceEvent();
        Header header = new Header("AbortBusiness", "System");
        Payload payload = new Payload();
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        voiceEvent.getEvents().add(headerPayload);
        ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(session, GsonUtils.toJson(voiceEvent));
    }

    /**
     * Asks the directives manager for extra directives and puts them in front of the message's own
     * list. The manager receives a copy, so changes it makes to that list do not reach the
     * message.
     */
    private void preCheckDirectives(VoiceKitMessage result) {
        if (result == null) {
            KitLog.warn(TAG, "preCheckDirectives msg is null");
            return;
        }
        List<HeaderPayload> msgHeaderPayloads = result.getDirectives();
        List<HeaderPayload> headerPayloads = directivesManager.preCheckDirectives(result,
                new ArrayList<>(msgHeaderPayloads));
        if (headerPayloads != null && !headerPayloads.isEmpty()) {
            // Reversing first keeps the returned order after the inserts at index 0. For example,
            // with message [A,B] and returned [X,Y], the reversed list [Y,X] gives [Y,A,B] and
            // then [X,Y,A,B].
            Collections.reverse(headerPayloads);
            for (HeaderPayload headerPayload : headerPayloads) {
                msgHeaderPayloads.add(0, headerPayload);
            }
        } else {
            KitLog.warn(TAG, "preCheckDirectives is null or empty");
        }
    }

    /**
     * Acts only when the body is an Intent whose "ext_stop_type" extra equals "stopAllBusiness";
     * any other body or stop type does nothing. The header session is passed on as it is.
     */
    @Override
    public void handleBusinessAbort(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "handleBusinessAbort message is null");
            return;
        }
        Session session = msg.getHeader();
        Optional<Intent> optionalIntent = msg.getBody(Intent.class);
        optionalIntent.filter(intent ->
                TextUtils.equals("stopAllBusiness", intent.getStringExtra("ext_stop_type")))
                .ifPresent(intent -> notifyDmAbortBusiness(session));
    }

    /**
     * Reports a decision-learning log for the executed result to the decision service and then
     * dispatches the result; the report always comes first.
     */
    @Override
    public void handleIntentionExecutorResult(VoiceKitMessage result) {
        KitLog.debug(TAG, "handleIntentionExecutorResult");

        if (null ==  result) {
            KitLog.warn(TAG, "result is null");
            return;
        }

        String app = IAssistantConfig.getInstance().getAppContext().getPackageName();
        Session session = result.getSession();
        // Marks the message's own session as sent from this app's package to "DS"; the dispatched
        // result carries this change.
        if (session != null) {
            session.setSender(app).setReceiver("DS");
        }

        DecisionLearnParam.EventInfo eventInfo = new DecisionLearnParam.EventInfo();
        // Uses the time the matching DM result was handled when one was recorded, or the current
        // time when intentHandleTime is still 0.
        eventInfo.setTimeStamp(intentHandleTime == 0 ? System.currentTimeMillis() : intentHandleTime)
                .setSession(session)
                .setApp(app)
                .setOrigText(extractAsrTextFromDm(result))
                .setViaGreen(isViaGreen)
                .setIntentions(extractIntentionsFromDm(result));

        List<DecisionLearnParam.EventInfo> eventInfoList = new ArrayList<DecisionLearnParam.EventInfo>(DEFAULT_LIST_CAPACITY);
        eventInfoList.add(eventInfo);

        // Error code 0 maps to event id 1006 and any other code to 1007; the log is marked local.
        DecisionLearnParam decisionLearnParam = new DecisionLearnParam()
                .setEventId(result.getErrorCode() == ERROR_CODE_SUCCESS ? EVENT_ID_SUCCESS : EVENT_ID_FAILED)
                .setLocal(true)
                .setEventInfo(eventInfoList);


        DecisionServiceManager.getInstance().reportDecisionLog(decisionLearnParam);

        // Cleared so that a later executor result without a fresh DM result gets the current time
        // instead of a stale one.
        intentHandleTime = 0;

        IntentionResultDispatcher.dispatch(result);
    }

    /**
     * A String body is parsed as CmdData and passed to the callback, even when parsing yields
     * null; any other body type is only logged.
     */
    @Override
    public void handleDisResult(AssistantMessage<?> msg) {
        KitLog.info(TAG, "handleDisResult");
        if (msg == null) {
            KitLog.info(TAG, "disResult is null");
            return;
        }
        if (msg.getBody() instanceof String) {
            CmdData disResult = GsonUtils.toBean((String) msg.getBody(), CmdData.class);
            intentionHandlerCallBack.onDisResult(disResult);
        } else {
            KitLog.warn(TAG, UNEXPECTED_INTENTION_LOG_PREFIX + (msg.getBody() == null
                    ? "NULL"
                    : msg.getBody().getClass().toString()));
        }
    }

    /**
     * Forwards a DecisionServiceParams body to the decision service; bodies of any other type are
     * logged and dropped.
     */
    @Override
    public void handleCallDecisionService(AssistantMessage<?> msg) {
        KitLog.debug(TAG, "intentHandler externalCallDs");
        if (msg == null) {
            KitLog.info(TAG, "externalCallDs message is null");
            return;
        }
        Object body = msg.getBody();
        if (body instanceof DecisionServiceParams) {
            DecisionServiceManager.getInstance().callDecisionService((DecisionServiceParams) body);
        } else {
            KitLog.warn(TAG, "message body data type not match");
        }
    }

    /**
     * Builds a message holding one speak directive with the localized network-waiting text and
     * sends it as an event result; the message has no session set.
     */
    @Override
    public void handleDmWaitingResult() {
        HeaderPayload headerPayload = DirectiveUtil.buildSpeakDirective(
                IAssistantConfig.getInstance().getString(R.string.tts_network_waiting));
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.getDirectives().add(headerPayload);
        KitLog.info(TAG, String.format(Locale.ROOT, "onDmResult waiting dm %s ", voiceKitMessage.getSecureDmResult()));
        intentionHandlerCallBack.onEventResult(voiceKitMessage);
    }

    /**
     * Only VoiceKitMessage bodies reach the callback; a null message returns silently, and any
     * other body is logged.
     */
    @Override
    public void handleEventResult(AssistantMessage<?> result) {
        if (result == null) {
            return;
        }
        Object body = result.getBody();
        if (body instanceof VoiceKitMessage) {
            intentionHandlerCallBack.onEventResult((VoiceKitMessage) body);
        } else {
            KitLog.warn(TAG, UNEXPECTED_INTENTION_LOG_PREFIX + (body == null
                    ? "NULL"
                    : body.getClass().toString()));
        }
    }

    /**
     * An ErrorInfo body is turned into an error message carrying the header session, and a
     * VoiceKitMessage body is used as it is. Any other body is logged and dropped, and
     * intentHandleTime is then not updated.
     */
    @Override
    public void handleIntentionHandlerResult(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        Object body = msg.getBody();
        VoiceKitMessage voiceKitMessage = null;
        if (body instanceof ErrorInfo) {
            ErrorInfo errorInfo = (ErrorInfo) body;
            KitLog.info(TAG, "onDmResult error "
                    + errorInfo.getErrorCode() + " " + errorInfo.getErrorMsg());
            voiceKitMessage = VoiceKitMessage.buildErrorInfoMessage((ErrorInfo) body, msg.getHeader());
        } else if (body instanceof VoiceKitMessage) {
            voiceKitMessage = (VoiceKitMessage) body;
        } else {
            KitLog.warn(TAG, UNEXPECTED_INTENTION_LOG_PREFIX + (body == null
                    ? "NULL"
                    : body.getClass().toString()));
            return;
        }
        // Recorded here so the next executor report can time the event from when the DM result
        // arrived.
        intentHandleTime = System.currentTimeMillis();
        // Messages named "dialogControl" skip the directive pre-check and go to the callback
        // unchanged.
        if (voiceKitMessage != null && !"dialogControl".equals(voiceKitMessage.getSession().getMessageName())) {
            preCheckDirectives(voiceKitMessage);
        }
        intentionHandlerCallBack.onResult(voiceKitMessage);
    }

    /**
     * Tells the callback that speech recognition has ended by sending a System/ASREnded directive
     * with an empty payload.
     */
    @Override
    public void handleLastResultAcquired(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "handleLastResultAcquired assistantMessage is null");
            return;
        }
        Session session = msg.getHeader();
        if (session == null) {
            KitLog.warn(TAG, "handleLastResultAcquired session is null");
            return;
        }
        // Drops results from earlier interactions. For example, a session with interaction id 3
        // while the current flow is at 4 is ignored, while ids of 4 or more go through.
        if (session.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info(TAG, "onLastAsrAcquired not current session");
            return;
        }
        HeaderPayload headerPayload = new HeaderPayload();
        Header header = new Header("ASREnded", "System");
        headerPayload.setHeader(header);
        Payload payload = new Payload();
        headerPayload.setPayload(payload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.getDirectives().add(headerPayload);
        voiceKitMessage.setSession(session);
        intentionHandlerCallBack.onEventResult(voiceKitMessage);
    }

    /**
     * Unlike handleIntentionHandlerResult, every VoiceKitMessage body is pre-checked here, with no
     * dialogControl exemption and no timestamp recorded.
     */
    @Override
    public void handleUpdateVoiceContextResult(AssistantMessage<?> result) {
        if (result == null) {
            return;
        }
        Object body = result.getBody();
        if (body instanceof VoiceKitMessage) {
            VoiceKitMessage voiceKitMessage = (VoiceKitMessage) body;
            KitLog.info(TAG, String.format(Locale.ROOT, "onDmResult context %s ", voiceKitMessage.getSecureDmResult()));
            preCheckDirectives(voiceKitMessage);
            intentionHandlerCallBack.onUpdateVoiceContextResult(voiceKitMessage);
        } else {
            KitLog.warn(TAG, UNEXPECTED_INTENTION_LOG_PREFIX + (body == null
                    ? "NULL"
                    : body.getClass().toString()));
        }
    }

    /**
     * A null callback is logged but still assigned, replacing the default one, so later forwarding
     * calls would then dereference null.
     */
    @Override
    public void init(CallBack callBack, DirectivesManagerInterface manager) {
        if (null == callBack) {
            KitLog.error(TAG, "IntentionHandlerInterface callBack null");
        }

        this.directivesManager = manager;

        intentionHandlerCallBack = callBack;
    }

    /**
     * With an Intent body, a "text" extra is treated as NLU JSON and converted into a DM request,
     * and otherwise the "client_context" extra is sent as it is. A String body is treated as NLU
     * JSON, and any other body starts nothing.
     */
    @Override
    public void startIntentionHandler(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        Session session = msg.getHeader();
        Object body = msg.getBody();
        if (body != null && body instanceof Intent) {
            // get() is safe from an empty Optional here only because the body was just checked to
            // be an Intent.
            Optional<Intent> intentOptional = BaseUtils.getTargetInstance(body, Intent.class);
            Intent intent = intentOptional.get();
            if (intent.hasExtra(STRING_TEXT)) {
                String nluJson = intent.getStringExtra(STRING_TEXT);
                ModuleInstanceFactory.Ability.recognize().startDialogProcess(session, constructDmServiceParam(nluJson));
            } else {
                ModuleInstanceFactory.Ability.recognize().startDialogProcess(session,
                        intent.getStringExtra("client_context"));
            }
        } else {
            msg.getBody(String.class).ifPresent(nlu -> ModuleInstanceFactory.Ability
                    .recognize().startDialogProcess(session, constructDmServiceParam(nlu)));
        }
    }
}
