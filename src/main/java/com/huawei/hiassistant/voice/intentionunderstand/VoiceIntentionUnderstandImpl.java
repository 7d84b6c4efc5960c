/*
 * Turns an incoming assistant message into a JSON NLU request and passes it to the recognizer
 * ability. Results are relayed back through a registered callback. startIntentionUnderstand picks
 * a path by the message body's type, and every path that sends a request calls
 * constructNluRecognizeParam. That method builds a session, then a body with device, user, scene,
 * dialogue and TTS fields, and serializes it with Gson. Dialogue context is read from the
 * full-duplex state manager by audio stream id, or else from the client context cached in
 * VoiceKitContext.
 */
package com.huawei.hiassistant.voice.intentionunderstand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.IntentionUnderstandInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam.ActiveDialogue;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam.DeviceInfo;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam.NluRecognizeBody;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam.Params;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam.SceneParams;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam.UserInfo;
import com.huawei.hiassistant.voice.abilityconnector.visible.VisibleInfoUtils;
import com.huawei.hiassistant.voice.common.VoiceKitContext;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;

public class VoiceIntentionUnderstandImpl implements IntentionUnderstandInterface {
    public static final String TAG = "VoiceIntentionUnderstandImpl";

    public static final String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String RO_PRODUCT_BRAND = "ro.product.brand";

    public static final String GREEN_ASR_ORIGIN_TEXT_KEY = "origText";

    public static final String GREEN_ASR_RESULT_INTENTS = "intents";

    public static final String NAMESPACE_SYSTEM = "System";

    public static final String NAME_CLIENT_CONTEXT = "ClientContext";

    public static final String IS_TEXT_RECOGNIZE = "isTextRecognize";

    /**
     * Placeholder callback that only logs errors; it stays in place until init receives a non-null
     * callback, and handleIntentionUnderstandResult forwards every non-null message to whichever
     * callback is current.
     */
    public CallBack intentionUnderstandCallBack = new CallBack() {
        @Override
        public void onStart() {
            KitLog.error(TAG, "unexpected method onStart call");
        }

        @Override
        public void onResult(AssistantMessage<?> msg) {
            KitLog.error(TAG, "unexpected method onResult call");
        }
    };

    /**
     * Formats the current time in the JVM default time zone as year-month-day hour:minute:second;
     * a new SimpleDateFormat is created on each call, so no formatter instance is shared between
     * threads.
     */
    public static String getFormattedDate() {
        long timeStamp = System.currentTimeMillis();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat(DATA_FORMAT);
        Date date = new Date(timeStamp);
        return sdf.format(date);
    }

    @Override
    public void init(CallBack callBack) {
        // A null callback is ignored and the previously registered callback, possibly the logging
        // placeholder, stays in use.
        if (callBack == null) {
            KitLog.error(TAG, "IntentionUnderstandInterface callBack null");
            return;
        }
        intentionUnderstandCallBack = callBack;
    }

    @Override
    public void startIntentionUnderstand(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        Object bodyObject = msg.getBody();
        // With no body, a request is sent only when the cached dataType is exactly "COMMAND",
        // using empty query text, an empty NLU result and an empty Intent; any other dataType
        // makes this a no-op.
        if (bodyObject == null) {
            String dataType = VoiceKitContext.getInstance()
                    .get("dataType", String.class).orElse("");
            if (TextUtils.equals(dataType, "COMMAND")) {
                String nluRecognizeParam = constructNluRecognizeParam(msg.getHeader(), "", "");
                ModuleInstanceFactory.Ability.recognize()
                        .startNluAnalyze(msg.getHeader(), nluRecognizeParam, new Intent());
            }
            return;
        }
        Intent requestIntent = new Intent();
        // Intent body: the query comes from the "text" extra, or empty if absent, and no NLU
        // result is passed on.
        if (bodyObject instanceof Intent) {
            Intent intent = BaseUtils.getTargetInstance(bodyObject, Intent.class).get();
            String text = intent.hasExtra("text")
                    ? intent.getStringExtra("text") : "";
            String nluRecognizeParam = constructNluRecognizeParam(msg.getHeader(), text, "");
            // Intent-based requests are always flagged as text recognition, while requestType is
            // copied only when the source Intent carries it.
            requestIntent.putExtra(IS_TEXT_RECOGNIZE, true);
            if (intent.hasExtra("requestType")) {
                requestIntent.putExtra("requestType",
                        intent.getStringExtra("requestType"));
            }
            ModuleInstanceFactory.Ability.recognize()
                    .startNluAnalyze(msg.getHeader(), nluRecognizeParam, requestIntent);
        } else if (bodyObject instanceof Bundle) {
            Optional<Bundle> bundleOptional = BaseUtils.getTargetInstance(bodyObject, Bundle.class);
            bundleOptional.ifPresent(bundle -> {
                String text = BaseUtils.getStringFromBundle(bundle, GREEN_ASR_ORIGIN_TEXT_KEY);
                String intent = BaseUtils.getStringFromBundle(bundle, GREEN_ASR_RESULT_INTENTS);
                Context context = IAssistantConfig.getInstance().getAppContext();
                // ext_init_if_necessary is set to false only when the network is available;
                // offline, the extra is left unset.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    requestIntent.putExtra("ext_init_if_necessary", false);
                }
                // Unlike the Intent path, the text-recognition flag is copied from the bundle and
                // defaults to false.
                requestIntent.putExtra(IS_TEXT_RECOGNIZE, bundle.getBoolean(IS_TEXT_RECOGNIZE, false));
                String nluRecognizeParam = constructNluRecognizeParam(msg.getHeader(), text, intent);
                ModuleInstanceFactory.Ability.recognize()
                        .startNluAnalyze(msg.getHeader(), nluRecognizeParam, requestIntent);
            });
        } else {
            // Bodies of any other type are only logged and produce no NLU request.
            KitLog.debug(TAG, "startIntentionUnderstand else");
        }
    }

    @Override
    public void handleIntentionUnderstandResult(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        intentionUnderstandCallBack.onResult(msg);
    }

    /**
     * The session must be built first because the body reads its message id, session id,
     * interaction id, full-duplex flag and audio stream id.
     */
    private String constructNluRecognizeParam(Session session, String queryText, String asrResult) {
        Session nluSession = getNluParamSession(session);
        NluRecognizeParam nluRecognizeParam = new NluRecognizeParam();
        nluRecognizeParam.setSession(nluSession);
        NluRecognizeBody nluRecognizeBody = getNluParamRecognizeBody(queryText, asrResult, nluSession);
        nluRecognizeParam.setBody(nluRecognizeBody);
        String params = GsonUtils.toJson(nluRecognizeParam);
        KitLog.debug(TAG, "nlu params is : {}", params);
        return params;
    }

    /**
     * Copies the caller's session via CommonDataUtil and addresses it as a startRecognize message
     * from this app's package to NLU.
     */
    private Session getNluParamSession(Session session) {
        Session nluSession = CommonDataUtil.buildSession(session);
        Context context = IAssistantConfig.getInstance().getAppContext();
        String pkgName = context.getPackageName();
        nluSession.setMessageName("startRecognize").setReceiver("NLU").setSender(pkgName);
        // The wake-up type is copied only when the cached value is a String; otherwise the session
        // keeps whatever CommonDataUtil set.
        if (VoiceKitContext.getInstance().get("wakeUpType") instanceof String) {
            nluSession.setWakeupType((String) VoiceKitContext.getInstance()
                    .get("wakeUpType"));
        }
        return nluSession;
    }

    private NluRecognizeBody getNluParamRecognizeBody(String queryText, String asrResult, Session nluSession) {
        // One DialogRequestParam is resolved here and shared by the user info, TTS state, scene
        // params and active dialogue, so all of them read the same context snapshot.
        DialogRequestParam param = getNluParamDialogRequestParam(nluSession);
        NluRecognizeBody nluRecognizeBody = new NluRecognizeBody();
        nluRecognizeBody.setDeviceInfo(getNluParamDeviceInfo());
        nluRecognizeBody.setUserInfo(getNluParamUserInfo(param));
        nluRecognizeBody.setText(queryText);
        nluRecognizeBody.setTimestamp(getFormattedDate());
        nluRecognizeBody.setTimeZone(CountryUtil.getTimeZone());
        // Language is fixed to "zh" and request type to "NLU"; each call gets a fresh request id,
        // while the message id is reused from the session.
        nluRecognizeBody.setLanguageCode("zh");
        nluRecognizeBody.setMessageId(nluSession.getMessageId());
        nluRecognizeBody.setRequestId(UuidUtils.getUuid());
        nluRecognizeBody.setRequestType("NLU");
        nluRecognizeBody.setFullDuplexMode(nluSession.isFullDuplexMode());
        // The first-dialog flag is looked up by the pair of session id and interaction id.
        nluRecognizeBody.setFirstDialog(FullDuplex.stateManager()
                .isFirstDialog(InteractionIdInfo.build(nluSession.getSessionId(), nluSession.getInteractionId())));
        nluRecognizeBody.setTtsSpeaking(getTtsSpeakingState(param));
        // On the Bundle path this carries the raw intents string; on the Intent and COMMAND paths
        // it is empty.
        nluRecognizeBody.setNluResult(asrResult);
        nluRecognizeBody.setSceneParams(getSceneParams(param));
        nluRecognizeBody.setActiveDialogue(getActiveDialogue(param));
        nluRecognizeBody.setIdsContext(VoiceBusinessFlowCache.getInstance().getLatestIdsData());
        return nluRecognizeBody;
    }

    /**
     * Fills the system version from the cached app version, along with the device fields from
     * DeviceUtil.
     */
    private DeviceInfo getNluParamDeviceInfo() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setSysVersion(PackageUtil.getAppVersionByCache(context))
                .setDevF(DeviceUtil.getDevF(context))
                .setDeviceType(DeviceUtil.getDeviceName())
                .setDeviceBrand(DeviceUtil.getDeviceBrand());
        return deviceInfo;
    }

    private UserInfo getNluParamUserInfo(DialogRequestParam param) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        String pkgName = context.getPackageName();
        UserInfo userInfo = new UserInfo();
        // The uid is the cached deviceId3rd value, or empty if none is cached; the owner id below
        // is always sent empty.
        String uid = VoiceKitContext.getInstance().get("deviceId3rd", String.class)
                .orElse("");
        userInfo.setHomeCountry(CountryUtil.getDeviceLocate())
                .setUid(uid)
                .setPackageName(pkgName)
                .setOwnerId("")
                .setRoamingCountry(CountryUtil.getRoamingCountryCode())
                .setWakeUpWord(getWakeUpWord(param));
        return userInfo;
    }

    private DialogRequestParam getNluParamDialogRequestParam(Session nluSession) {
        // A null session yields an empty audio stream id, which is still used for the
        // state-manager lookup.
        String audioStreamId = Optional.ofNullable(nluSession).map(Session::getAudioStreamId).orElse("");
        DialogRequestParam param = GsonUtils.toBean(FullDuplex.stateManager().getContextByAudioStreamId(audioStreamId),
                DialogRequestParam.class);
        // Deserialization producing null, for example when no context exists for the stream,
        // triggers the fallback path.
        if (param == null) {
            // Fall back to the client context cached in VoiceKitContext
            param = new DialogRequestParam(nluSession);
            String context = VoiceKitContext.getInstance()
                    .get("client_context", String.class).orElse("");
            KitLog.debug(TAG, "constructDmServiceParam clientContext: {}", context);
            // Contexts and events are merged only when the cached client_context string is
            // non-empty and parses into a RecognizeContext; otherwise the param holds only what
            // its session constructor set.
            if (!TextUtils.isEmpty(context)) {
                RecognizeContext recognizeContext = GsonUtils.toBean(context, RecognizeContext.class);
                if (recognizeContext != null) {
                    KitLog.debug(TAG, "constructDmServiceParam recognizeContext: " + recognizeContext
                            + ", contexts: " + recognizeContext.getContexts().size());
                    param.addContexts(recognizeContext.getContexts());
                    param.addEvents(recognizeContext.getEvents());
                }
            }
        }
        return param;
    }

    private boolean getTtsSpeakingState(DialogRequestParam param) {
        // Reads isTtsSpeaking from the System/ClientContext payload; any missing link in the
        // chain, including the key itself, yields false.
        return Optional.ofNullable(param).map(DialogRequestParam::getContexts)
                .map(contexts -> BaseUtils.parseHeaderPayload(contexts, NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(json -> json.get("isTtsSpeaking"))
                .map(JsonElement::getAsBoolean).orElse(false);
    }

    /**
     * The scene is always named VISIBLE_INFO; parameters are attached only when visible data is
     * found.
     */
    private SceneParams getSceneParams(DialogRequestParam param) {
        SceneParams sceneParams = new SceneParams();
        sceneParams.setName("VISIBLE_INFO");
        JsonArray visibleResult;
        Optional<JsonArray> visibleInfoOptional = VisibleInfoUtils.getAppVisibles(param);
        // App visibles derived from the dialogue param take precedence over the visible ability's
        // cached info.
        if (visibleInfoOptional.isPresent()) {
            visibleResult = visibleInfoOptional.get();
        } else {
            String visibleInfo = ModuleInstanceFactory.Ability.visible().getCachedVisibleInfo();
            KitLog.debug(TAG, "visibleInfo is {}", visibleInfo);
            // If the cached info is not valid JSON, the scene params are returned with a name but
            // no params.
            if (!GsonUtils.isJsonValid(visibleInfo)) {
                KitLog.error(TAG, "visibleInfo is empty or other");
                return sceneParams;
            }
            JsonParser parser = new JsonParser();
            // The cached JSON is expected to have an array at its top level, because
            // getAsJsonArray is applied directly to the parse result.
            visibleResult = parser.parse(visibleInfo).getAsJsonArray();
        }
        Params params = new Params();
        params.setAppVisible(visibleResult);
        sceneParams.setParams(params);
        return sceneParams;
    }

    private ActiveDialogue getActiveDialogue(DialogRequestParam param) {
        ActiveDialogue activeDialogue = new ActiveDialogue();
        // When the activeDialogue object is absent, the returned ActiveDialogue has no fields set.
        // When the object is present, a missing expectedIntent becomes "" and a missing
        // isNeedClarify becomes false.
        Optional.ofNullable(param)
                .map(DialogRequestParam::getContexts)
                .map(contexts -> BaseUtils.parseHeaderPayload(contexts, NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(json -> json.getAsJsonObject("activeDialogue"))
                .ifPresent(json -> {
                    String expectedIntent = Optional.ofNullable(json.get("expectedIntent"))
                            .map(JsonElement::getAsString).orElse("");
                    boolean isNeedClarify = Optional.ofNullable(json.get("isNeedClarify"))
                            .map(JsonElement::getAsBoolean).orElse(false);
                    activeDialogue.setExpectedIntent(expectedIntent)
                            .setNeedClarify(isNeedClarify);
                });
        return activeDialogue;
    }

    private JsonArray getWakeUpWord(DialogRequestParam param) {
        // Starts as an empty array so that the result is an empty array rather than null when
        // parsing fails.
        JsonArray wakeupWordArray = new JsonArray();
        // Gson's getAsJsonArray throws IllegalStateException when wakeUpWord is present but not an
        // array; that case is caught and the empty array is returned.
        try {
            wakeupWordArray = Optional.ofNullable(param)
                    .map(DialogRequestParam::getContexts)
                    .map(contexts -> BaseUtils.parseHeaderPayload(contexts, NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM))
                    .map(HeaderPayload::getPayload)
                    .map(Payload::getJsonObject)
                    .map(json -> json.get("wakeUpWord"))
                    .map(JsonElement::getAsJsonArray)
                    .orElse(new JsonArray());
        } catch (IllegalStateException e) {
            KitLog.error(TAG, "IllegalStateException");
        }
        return wakeupWordArray;
    }
}
