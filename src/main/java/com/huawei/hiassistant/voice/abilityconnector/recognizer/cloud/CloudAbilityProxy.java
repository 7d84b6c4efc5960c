/*
 * Adapts the cloud recognition ability interface onto a HiVoiceRecognizer. Each public method
 * turns its input (a session, an intent, or a JSON context or event string) into a
 * DialogRequestParam or AuthRequest, serialises it into a Bundle with session ids and a
 * requestEvent name, and forwards it to the recognizer. Replies come back through the inner
 * CloudRecognizeListener, which posts many callbacks onto
 * AbilityConnectorThread.RecognizeCallback.THREAD, parses them into VoiceKitMessage and hands them
 * to the optional RecognizeListener. Two CountDown timers, armed on energy detection, report
 * waiting and then an error when the cloud stays silent. initRecognizeEngine must run first, and
 * after destroy every recognizer call is skipped.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.WakeUpHeader;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.IassistantThreadPool;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.VisibleInfoCacheManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.ErrorCodeMap;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceAudioFormat;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceRecognizerListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.RecognizeResult;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpClientManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.impl.HiVoiceRecognizer;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.utils.CloudBundleUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam;
import com.huawei.hiassistant.voice.common.VoiceKitContext;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;
import com.huawei.hiassistant.voice.common.util.CountDown;
import com.huawei.hms.network.httpclient.Response;

import java.io.IOException;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;

/**
 * Calling implementation class when the cloud recognition ability is selected
 */
public class CloudAbilityProxy implements RecognizeAbilityInterface {
    private static final String TAG = "CloudAbilityProxy";
    /**
     * huawei voice assistant address
     */
    private String hiVoiceAddress = "";
    /**
     * huawei voice assistant switch  address
     */
    private String switchUrl = "";
    /**
     * voice callback listener
     */
    private HiVoiceRecognizerListener hiVoiceListener;
    /**
     * cloud recognize listener
     */
    private Optional<RecognizeListener> recognizeListener;

    /**
     * Set only by switchRealMachineTestMode, after its null check. It receives -1 for every early
     * failure there, and later the code passed to CloudRecognizeListener.onSwitchResult.
     */
    private RealMachineTestListener realMachineTestListener;

    /**
     * voice assistant API
     */
    private HiVoiceRecognizer hiVoiceRecognizer;

    /**
     * timer that notifies asr waiting
     */
    private CountDown asrTimeoutCountDown = new CountDown();

    /**
     * timer that reports the asr timeout error
     */
    private CountDown dmTimeoutCountDown = new CountDown();

    /**
     * business response timeout
     */
    private int cloudBusinessRespTimeout;

    /**
     * the switch to support full scene
     */
    private boolean supportFullScene = false;

    /**
     * Derived in initRecognizeEngine as twice cloudBusinessRespTimeout, so the default of 4000
     * gives 8000. Both values stay 0 until an intent is given, and they are the durations passed
     * to the two CountDown timers.
     */
    private int dmTimeout;

    /**
     * Holds at most one pending device-list upload. scheduleDeviceInfoUpload cancels the previous
     * runnable before replacing it, and cancelRecognize and destroy cancel it and clear the field.
     */
    private DeviceInfoUploadRunnable deviceInfoUploadRunnable = null;

    /**
     * Reset to false by initRecognizeEngine and destroy, and set to true only in handleInit on the
     * callback thread. onAtUpdate uses it to raise onInit once if the token reply arrives before
     * the engine has been marked ready.
     */
    private boolean engineInitialized;
    private CountDownLatch engineInitLatch = new CountDownLatch(1);

    /**
     * Volatile because it is written from the thread pool in checkNetworkState and from the
     * callback thread in handlePartialResult. It is true from startAsrTiming until cancelTimeouts,
     * and while it is true each partial result restarts both timers.
     */
    private volatile boolean needCheckAsr = false;

    /**
     * The requested mode is remembered before the switch request is sent. It reaches
     * RealMachineStatusManager only when onSwitchResult later reports code 0.
     */
    private boolean realMachineTestMode;

    /**
     * Resolves the recognize address through GrsHelper for the current device name with the switch
     * flag false, and records it for operation reporting. It then builds the single
     * HiVoiceRecognizer, wired to the inner listener. A null listener is kept as Optional.empty,
     * so every later notification is silently skipped.
     */
    public CloudAbilityProxy(RecognizeListener recognizeListener) {
        KitLog.debug(TAG, "CloudAbilityProxy");
        this.recognizeListener = Optional.ofNullable(recognizeListener);
        hiVoiceListener = new CloudRecognizeListener();
        Context context = IAssistantConfig.getInstance().getAppContext();
        hiVoiceAddress = GrsHelper.getInstance().getTrsAddress(context, false, DeviceUtil.getDeviceName());
        OperationReportUtils.getInstance().getOperationNluIntentionCollect().setAsServerUrl(hiVoiceAddress);
        this.hiVoiceRecognizer = new HiVoiceRecognizer(context, hiVoiceListener, hiVoiceAddress);
    }

    /**
     * Cancels the pending device upload first, so a device list still being fetched is dropped
     * instead of being sent as an event. It then cancels the recognizer, and finally the timers
     * and any in-flight network probe.
     */
    @Override
    public void cancelRecognize() {
        KitLog.info(TAG, "cancelRecognize");
        if (deviceInfoUploadRunnable != null) {
            KitLog.info(TAG, "cancel deviceInfoUploadRunnable");
            deviceInfoUploadRunnable.cancel();
            deviceInfoUploadRunnable = null;
        }
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.cancelRecognize();
        }
        cancelTimeouts();
    }

    /**
     * Builds an "AbortBusiness"/"System" event with an empty payload for the current session and
     * dialog. The interaction id is one below the BusinessFlowId counter: 5 becomes 4, and the
     * short cast wraps values outside the short range. The event is serialised and passed through
     * updateVoiceEvent, so it follows the same parse and "updateEvent" path as outside callers.
     */
    @Override
    public void clearRecognizeState() {
        Header header = new Header("AbortBusiness", "System");
        Payload payload = new Payload();
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        Session session = new Session();
        session.setSessionId(BusinessFlowId.getInstance().getSessionId()).setDialogId(
                BusinessFlowId.getInstance().getDialogId()).setInteractionId((short) (BusinessFlowId.getInstance().getInteractionId() - 1));
        updateVoiceEvent(session, GsonUtils.toJson(voiceEvent));
    }

    /**
     * The recognizer is destroyed and nulled, then the listener is emptied. Tasks already posted
     * to the callback thread therefore find no listener and do nothing. Timers and the device
     * upload are stopped last so none of them can fire into the released state.
     */
    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.destroy();
            hiVoiceRecognizer = null;
        }
        engineInitialized = false;
        this.recognizeListener = Optional.empty();
        hiVoiceListener = null;
        cancelTimeouts();
        if (deviceInfoUploadRunnable != null) {
            deviceInfoUploadRunnable.cancel();
            deviceInfoUploadRunnable = null;
        }
    }

    /**
     * The value 2 is also stamped as the result source type on every VoiceKitMessage built by
     * handleDmResult and handleUserEventUpdate.
     */
    @Override
    public int getAbilityType() {
        return 2;
    }

    @Override
    public String getHiVoiceAddress() {
        return hiVoiceAddress;
    }

    /**
     * Extras are optional. A missing "cloudBusinessRespTimeout" gives 4000, and a null intent
     * keeps the previous timeouts and full-scene flag. Without both ak and sk from CommonDataUtil
     * it reports error 14, sends no token request and leaves the engine uninitialised. Otherwise
     * it sends "generateToken" through initCloudRecognize, and readiness is reported later by the
     * listener's onInit. HMS access info is fetched in the background only when the SDK config
     * asks for it.
     */
    @Override
    public void initRecognizeEngine(Intent intent) {
        KitLog.info(TAG, "initRecognizeEngine");
        engineInitialized = false;
        if (intent != null) {
            if (intent.hasExtra("isSupportFullScene")) {
                this.supportFullScene = intent.getBooleanExtra("isSupportFullScene", false);
            }
            cloudBusinessRespTimeout = intent.getIntExtra("cloudBusinessRespTimeout", 4000);
            dmTimeout = cloudBusinessRespTimeout * 2;
        }
        AuthRequest authRequest = CommonDataUtil.buildAuthRequest(VoiceKitContext.getInstance());
        if (TextUtils.isEmpty(authRequest.getAk()) || TextUtils.isEmpty(authRequest.getSk())) {
            recognizeListener.ifPresent(callback -> callback.onError(new ErrorInfo(14, "empty ak sk")));
            return;
        }
        sendRecognizeRequest(authRequest, "generateToken");
        if (IAssistantConfig.getInstance().sdkConfig().isNeedHms()) {
            requestHmsAccessInfo();
        }
    }

    @Override
    public boolean isInitEngineFinished() {
        return engineInitialized;
    }

    /**
     * Arms both timers before starting the network probe on a pool thread, so a quick successful
     * probe can cancel timers that already exist.
     */
    @Override
    public void onEnergyDetected(Session session) {
        KitLog.info(TAG, "onEnergyDetected");
        startAsrTiming(session);
        checkNetworkAsync();
    }

    /**
     * Left empty: results are delivered only through the RecognizeListener given to the
     * constructor.
     */
    @Override
    public void registerCallback(RecognizeAbilityMessageInterface.CallBack callback) {
    }

    /**
     * Empty text is ignored. Otherwise it sends a DM "resendNlu" request that carries the resend
     * client context and the text as the ASR recognition result.
     */
    @Override
    public void resendNlu(Session session, String asrText) {
        KitLog.debug(TAG, "resendNlu");
        if (TextUtils.isEmpty(asrText)) {
            KitLog.warn(TAG, "resendNlu asrText is empty");
            return;
        }
        DialogRequestParam param = new DialogRequestParam(session);
        param.addClientContextForResendNlu();
        param.getSession().setReceiver("DM").setMessageName("resendNlu");
        param.addAsrRecognize(asrText);
        Bundle bundle = buildRecognizeBundle(param, "resendNlu");
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.resendNlu(bundle);
        }
    }

    /**
     * The speech bundle draws on the "app_context" parameters and the cached visible info for the
     * session's audio stream, so the session must be non-null. The "--end--" terminator is added
     * only when requested.
     */
    @Override
    public void sendFullDuplexAudioEvent(Session session, boolean hasTerminator) {
        Bundle bundle = buildSpeechBundle(session, false);
        if (hasTerminator) {
            KitLog.debug(TAG, "sendFullDuplexAudioEvent ,first send {}", "--end--");
            bundle.putString("terminator", "--end--");
        }
        Optional.ofNullable(hiVoiceRecognizer).ifPresent(hivoiceRecognizer -> hivoiceRecognizer.sendFullDuplexAudioEvent(bundle));
    }

    /**
     * A device-list upload is scheduled after each full-duplex recognize event, the same as for
     * startRecognize.
     */
    @Override
    public void sendFullDuplexRecognizeEvent(Session session) {
        Bundle bundle = buildFullDuplexBundle(session);
        Optional.ofNullable(hiVoiceRecognizer).ifPresent(hivoiceRecognizer -> hivoiceRecognizer.sendFullDuplexRecognizeEvent(bundle));
        scheduleDeviceInfoUpload();
    }

    /**
     * The intent must be non-null whenever a recognizer exists, because hasExtra is called on it.
     * The boolean is true unless the encoding extra equals "opus": "pcm" gives true, "opus" gives
     * false, and a missing extra gives true.
     */
    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent intent) {
        Bundle bundle = buildSessionBundle(session);
        if (hiVoiceRecognizer != null) {
            if (intent.hasExtra("audioEncoding")) {
                String audioEncoding = intent.getStringExtra("audioEncoding");
                KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent audioEncoding is " + audioEncoding);
                hiVoiceRecognizer.sendFullDuplexStreamRequestBodyEvent(bundle, !TextUtils.equals(audioEncoding, "opus"));
                return;
            }
            KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent audioEncoding is no hasExtra ");
            hiVoiceRecognizer.sendFullDuplexStreamRequestBodyEvent(bundle, true);
        }
    }

    /**
     * The string must parse to a RecognizeContext. Its contexts go to DM as a "startRecognize"
     * text request. Any "HuaweiAT"/"System" payload among them can then trigger a token update
     * through checkAndUpdateToken.
     */
    @Override
    public void startDialogProcess(Session session, String context) {
        KitLog.info(TAG, "startDialogProcess");
        if (TextUtils.isEmpty(context)) {
            KitLog.warn(TAG, "startDialogProcess input is empty");
            return;
        }
        RecognizeContext recognizeContext = GsonUtils.toBean(context, RecognizeContext.class);
        if (recognizeContext == null) {
            KitLog.warn(TAG, "startDialogProcess invalid input.");
            return;
        }
        DialogRequestParam param = new DialogRequestParam(session);
        param.getSession().setReceiver("DM").setMessageName("startRecognize");
        param.addContexts(recognizeContext.getContexts());
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.startTextRecognize(buildRecognizeBundle(param, "updateVoiceContext"));
        }
        checkAndUpdateToken(recognizeContext.getContextsPayload("HuaweiAT", "System"));
    }

    /**
     * The request string is first tried as an NluRecognizeParam JSON, and when that has a body,
     * only the body text is used; otherwise the raw string is sent. When the context "dataType" is
     * "COMMAND", the message becomes "commandHandle", no ASR text is added and the bundle gets
     * explicit messageName, receiver and sender fields. A token check runs on the request contexts
     * afterwards.
     */
    @Override
    public void startNluAnalyze(Session session, Bundle nluBundle) {
        KitLog.info(TAG, "startNluAnalyze");
        String requestStr = nluBundle.getString("requestStr", "");
        NluRecognizeParam nluRecognizeParam = GsonUtils.toBean(requestStr, NluRecognizeParam.class);
        if (nluRecognizeParam != null && nluRecognizeParam.getBody() != null) {
            requestStr = nluRecognizeParam.getBody().getText();
        }
        boolean isCommandScene = TextUtils.equals("COMMAND", VoiceKitContext.getInstance().get("dataType", String.class).orElse(""));

        // Reuses the full-duplex context stored for the session's audio stream id. A null session
        // looks up "", and a missing or unparsable context falls back to a fresh param built from
        // "client_context".
        DialogRequestParam param = GsonUtils.toBean(FullDuplex.stateManager().getContextByAudioStreamId(
                Optional.ofNullable(session).map(Session::getAudioStreamId).orElse("")), DialogRequestParam.class);
        if (param == null) {
            param = createDialogParam(session, true);
        }
        param.getSession().setReceiver("DM").setMessageName(isCommandScene ? "commandHandle" : "startRecognize");
        if (!isCommandScene) {
            param.addAsrRecognize(requestStr);
        }
        Bundle bundle = buildRecognizeBundle(param, "textRecognize");
        if (isCommandScene) {
            bundle.putString("messageName", "commandHandle");
            bundle.putString("receiver", "DM");
            bundle.putString("sender", IAssistantConfig.getInstance().getAppContext().getPackageName());
        }
        String requestType = nluBundle.getString("requestType", "");
        if (!TextUtils.isEmpty(requestType)) {
            bundle.putString("requestType", requestType);
        }
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.startTextRecognize(bundle);
        }
        if (param != null) {
            checkAndUpdateToken(BaseUtils.parseHeaderPayload(param.getContexts(), "HuaweiAT", "System"));
        }
    }

    /**
     * A null intent is reported as error 2 with the session. Otherwise a non-empty "requestType"
     * extra is copied into the start bundle before audio recognition begins, and a device-list
     * upload is scheduled.
     */
    @Override
    public void startRecognize(Session session, Intent intent) {
        KitLog.info(TAG, "startRecognize");
        if (intent == null) {
            recognizeListener.ifPresent(callback -> callback.onError(new ErrorInfo(2, "invalid input parameter", session)));
            return;
        }
        Bundle bundle = buildStartBundle(session, true);
        if (intent.hasExtra("requestType")) {
            String type = intent.getStringExtra("requestType");
            if (!TextUtils.isEmpty(type)) {
                bundle.putString("requestType", type);
            }
        }
        startAudioRecognize(intent, bundle);
        scheduleDeviceInfoUpload();
    }

    /**
     * The timers are cancelled after stopping, so no waiting notice or timeout error follows a
     * stop the caller requested.
     */
    @Override
    public void stopRecognize(Session session) {
        KitLog.info(TAG, "stopRecognize");
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.stopRecognize(session);
        }
        cancelTimeouts();
    }

    /**
     * Checks run in order: listener present, device type supported, bundle present, switch URL
     * resolved for the requested mode and domain, then ak and sk from synchronous HMS access info.
     * Each failure after the listener check reports -1. The timeout check starts before the
     * request is sent, so a reply that arrives after the timeout is dropped in onSwitchResult.
     */
    @Override
    public void switchRealMachineTestMode(boolean switchFlag, Bundle bundle, RealMachineTestListener listener) {
        KitLog.info(TAG, "switchRealMachineTestMode isSwitch = " + switchFlag);
        if (listener == null) {
            KitLog.warn(TAG, "switchRealMachineTestMode failed, listener is null");
            return;
        }
        realMachineTestListener = listener;
        if (!isDeviceSupported()) {
            KitLog.warn(TAG, "current device is not support");
            realMachineTestListener.onSwitchResult(-1);
            return;
        }
        if (bundle == null) {
            KitLog.error(TAG, "switchRealMachineTestMode failed, bundle is null");
            realMachineTestListener.onSwitchResult(-1);
            return;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        this.realMachineTestMode = switchFlag;
        String asDomainName = BaseUtils.getStringFromBundle(bundle, "asDomainName");
        this.switchUrl = GrsHelper.getInstance().getTrsAddress(context, switchFlag, asDomainName, DeviceUtil.getDeviceName());
        if (TextUtils.isEmpty(switchUrl)) {
            KitLog.error(TAG, "switchRealMachineTestMode get switchUrl is null");
            realMachineTestListener.onSwitchResult(-1);
            return;
        }
        AuthRequest authRequest = parseAuthRequest(HmsProxyFactory.getHmsDelegateProxy().requestAccessInfoSynchronize(context));
        if (TextUtils.isEmpty(authRequest.getAk()) || TextUtils.isEmpty(authRequest.getSk())) {
            KitLog.error(TAG, "switchRealMachineTestMode ak or sk get failed");
            realMachineTestListener.onSwitchResult(-1);
            return;
        }
        RealMachineStatusManager.getInstance().startSwitchRealMachineTimeoutCheck(listener);
        sendRealMachineRequest(authRequest, "switchRealMachine");
    }

    /**
     * The privacy-agreement extra takes precedence. An intent that carries both extras never
     * reaches the delete-experience handling.
     */
    @Override
    public void updateSwitch(Intent intent) {
        KitLog.info(TAG, "updateSwitch");
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("Constants.UserData.PrivacyAgreement")) {
            handlePrivacyAgreement(intent);
        } else if (intent.hasExtra("Constants.UserData.Operation")) {
            handleDeleteUserExperience(intent);
        } else {
            KitLog.debug(TAG, "other");
        }
    }

    /**
     * The string must parse to a VoiceContext with at least one context, which is sent to DM as
     * "updateVoiceContext". Any "HuaweiAT"/"System" voice payload can then trigger a token update.
     */
    @Override
    public void updateVoiceContext(Session session, String voiceContext) {
        KitLog.info(TAG, "updateVoiceContext");
        if (TextUtils.isEmpty(voiceContext)) {
            KitLog.warn(TAG, "updateVoiceContext input is empty");
            return;
        }
        VoiceContext bean = GsonUtils.toBean(voiceContext, VoiceContext.class);
        if (bean == null || bean.getVoiceContexts().isEmpty()) {
            KitLog.warn(TAG, "updateVoiceContext invalid input.");
            return;
        }
        DialogRequestParam param = new DialogRequestParam(session);
        param.getSession().setReceiver("DM").setMessageName("updateVoiceContext");

        param.addContexts(bean.getVoiceContexts());
        Bundle bundle = buildRecognizeBundle(param, "updateVoiceContext");
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.startTextRecognize(bundle);
        }
        checkAndUpdateToken(bean.getVoicePayload("HuaweiAT", "System"));
    }

    /**
     * The event list must be non-empty, but the contexts may be empty. Both are copied into a DM
     * "updateVoiceEvent" request sent through updateEvent rather than a text recognize.
     */
    @Override
    public void updateVoiceEvent(Session session, String voiceEvent) {
        KitLog.info(TAG, "updateVoiceEvent");
        if (TextUtils.isEmpty(voiceEvent)) {
            KitLog.warn(TAG, "updateVoiceEvent input is empty");
            return;
        }
        VoiceEvent bean = GsonUtils.toBean(voiceEvent, VoiceEvent.class);
        if (bean == null || bean.getEvents().isEmpty()) {
            KitLog.warn(TAG, "updateVoiceEvent invalid input.");
            return;
        }
        DialogRequestParam param = new DialogRequestParam(session);
        param.getSession().setReceiver("DM").setMessageName("updateVoiceEvent");
        param.addContexts(bean.getContexts());
        param.addEvents(bean.getEvents());
        Bundle bundle = buildRecognizeBundle(param, "updateEvent");
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.updateEvent(bundle);
        }
    }

    /**
     * Empty arguments or a wakeup parameter that is not a JSON object report result 5 and send
     * nothing. A JSON array such as "[1]" fails in getAsJsonObject with IllegalStateException. The
     * header dialog id comes from a param built with a null session.
     */
    @Override
    public void uploadWakeupWords(String wakeupParameter, String wakeupUuid) {
        KitLog.info(TAG, "uploadWakeupWords");
        if (TextUtils.isEmpty(wakeupParameter) || TextUtils.isEmpty(wakeupUuid)) {
            KitLog.error(TAG, "uploadWakeupWords invalid parameter");
            recognizeListener.ifPresent(callback -> callback.onUploadWakeupResult(5));
            return;
        }

        DialogRequestParam param = new DialogRequestParam(null);
        WakeUpHeader wakeUpHeader = new WakeUpHeader("Upload",
                "Wakeup", UuidUtils.getUuid(), String.valueOf(param.getSession().getDialogId()));
        Payload payload = new Payload();
        try {
            JsonObject asJsonObject = new JsonParser().parse(wakeupParameter).getAsJsonObject();
            payload.setJsonObject(asJsonObject);
        } catch (IllegalStateException | JsonParseException ignored) {
            KitLog.error(TAG, "Illegal json");
            recognizeListener.ifPresent(callback -> callback.onUploadWakeupResult(5));
            return;
        }

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(wakeUpHeader);
        headerPayload.setPayload(payload);
        param.setWakeupWordEvent(headerPayload);
        // Events and contexts are cleared so the request body carries only the wakeup-word event.
        param.setEvents(null);
        param.setContexts(null);
        Bundle bundle = buildRecognizeBundle(param, "wakeupWords");
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.uploadWakeupWords(bundle, wakeupUuid);
        }
    }

    @Override
    public void writeAudio(byte[] voiceData) {
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.writeAudio(voiceData);
        }
    }

    /**
     * Unlike sendRecognizeRequest, the bundle names the switch URL explicitly and carries no
     * business timeout.
     */
    private void sendRealMachineRequest(AuthRequest authRequest, String path) {
        Bundle bundle = buildAuthBundle(authRequest, path);
        bundle.putString("recognizeUrl", switchUrl);
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.switchRealMachineTestMode(bundle);
        }
    }

    /**
     * Fired by dmTimeoutCountDown when no result or error has cancelled it within dmTimeout.
     * Unlike the ASR timer, it reports error 17 instead of a waiting notice.
     */
    private void notifyDmTimeout(Session session) {
        KitLog.warn(TAG, "asr " + dmTimeout + " second timeout");
        recognizeListener.ifPresent(callback -> callback.onError(new ErrorInfo(17, "asr timeout", session)));
    }

    /**
     * This earlier timer only signals ASR waiting (type 0). The error comes from the second timer,
     * which runs twice as long.
     */
    private void onAsrTimeout(Session session) {
        KitLog.warn(TAG, "asr " + cloudBusinessRespTimeout + " second timeout");
        notifyWaiting(0, session);
    }

    /**
     * Only the device names "phone", "pad" and "hd" may switch; a null name is treated as "" and
     * rejected.
     */
    private boolean isDeviceSupported() {
        String deviceType = Optional.ofNullable(DeviceUtil.getDeviceName()).orElse("");
        KitLog.info(TAG, "current device is " + deviceType);
        switch (deviceType) {
            case "phone":
            case "pad":
            case "hd":
                return true;
            default:
                return false;
        }
    }

    /**
     * Probes the recognize url; on success the pending timeouts are cancelled,
     * keeping the asr check flag as it was.
     */
    private void checkNetworkState() {
        // The probe targets the same URL that cancelTimeouts aborts. An absent or unsuccessful
        // response leaves the timers running, so they still fire.
        long start = System.currentTimeMillis();
        try {
            Optional<Response> response = HttpClientManager.getInstance().request(getRecognizeUrl());
            KitLog.info(TAG, "hi cost time is " + (System.currentTimeMillis() - start));
            if (!response.isPresent() || !response.get().isSuccessful()) {
                return;
            }
            if (needCheckAsr) {
                cancelTimeouts();
                needCheckAsr = true;
            } else {
                cancelTimeouts();
            }
        } catch (IOException ignored) {
            KitLog.error(TAG, "checkNetworkState IOException");
        } catch (IllegalArgumentException ignored) {
            KitLog.error(TAG, "checkNetworkState IllegalArgumentException");
        }
    }

    /**
     * Ids come from the global BusinessFlowId counters rather than from a Session, because auth
     * requests are not tied to one.
     */
    private Bundle buildAuthBundle(AuthRequest authRequest, String path) {
        Bundle bundle = new Bundle();
        bundle.putString("requestBody", GsonUtils.toJson(authRequest));
        bundle.putString("sessionId", BusinessFlowId.getInstance().getSessionId());
        bundle.putString("interactionId", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        bundle.putString("dialogId", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        bundle.putString("requestEvent", path);
        return bundle;
    }

    /**
     * Starts from the "client_context" parameter. Unparsable or empty context simply yields a
     * param with only the ASR "startRecognize" session.
     */
    private DialogRequestParam createDialogParam(Session session, boolean intentSession) {
        DialogRequestParam param = new DialogRequestParam(session, intentSession);
        param.getSession().setMessageName("startRecognize").setReceiver("ASR");
        String context = VoiceKitContext.getInstance().get("client_context", String.class).orElse("");
        if (!TextUtils.isEmpty(context)) {
            RecognizeContext recognizeContext = GsonUtils.toBean(context, RecognizeContext.class);
            if (recognizeContext != null) {
                param.addContexts(recognizeContext.getContexts());
                param.addEvents(recognizeContext.getEvents());
            }
        }
        return param;
    }

    /**
     * Called on stop, cancel, each error and each DM result. Clearing needCheckAsr here stops
     * later partial results from re-arming the timers. A probe request still in flight is
     * cancelled too.
     */
    private void cancelTimeouts() {
        needCheckAsr = false;
        if (asrTimeoutCountDown != null) {
            asrTimeoutCountDown.cancel();
        }
        if (dmTimeoutCountDown != null) {
            dmTimeoutCountDown.cancel();
        }
        HttpClientManager.getInstance().cancel(getRecognizeUrl());
    }

    /**
     * Runs on the shared thread pool, so the upload happens off the caller's thread.
     */
    private void scheduleDeviceInfoUpload() {
        if (deviceInfoUploadRunnable != null) {
            deviceInfoUploadRunnable.cancel();
        }
        deviceInfoUploadRunnable = new DeviceInfoUploadRunnable();
        IassistantThreadPool.getInstance().execute(deviceInfoUploadRunnable);
    }

    /**
     * The HMS request itself is issued on the thread pool. The listener then stores the access
     * token and uid in VoiceKitContext and the saved uid for later auth requests.
     */
    private void requestHmsAccessInfo() {
        KitLog.info(TAG, "requestHmsAsynchronous");
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        HmsListener listener = new HmsListener() {
            @Override
            public void onFail() {
                // A fault report is made only when the user is logged in, while the saved uid is
                // cleared in every failure case.
                IassistantThreadPool.getInstance().execute(() -> {
                    boolean loginStatus = HmsProxyFactory.getHmsDelegateProxy().getLoginStatus(appContext);
                    if (loginStatus) {
                        OperationReportUtils.getInstance().getAccessTokenFaultRecord()
                                .setErrorCode(-1005)
                                .setDescription("get huawei AT fail");
                        OperationReportUtils.getInstance().reportGetAtFault();
                    }
                });
                CommonDataUtil.saveUid(appContext, "");
                KitLog.debug(TAG, "requestHmsAsynchronous fail");
            }

            @Override
            public void onSuccess(Optional<AuthHuaweiIdConversion> authHuaweiId) {
                KitLog.debug(TAG, "requestHmsAsynchronous success");
                if (!authHuaweiId.isPresent()) {
                    KitLog.error(TAG, "requestHmsAsynchronous authHuaweiId is null");
                    // A success without an account id clears the stored token and uid, so later
                    // auth payloads do not reuse stale values.
                    VoiceKitContext.getInstance().setParam("authHwAt", null);
                    VoiceKitContext.getInstance().setParam("authUid", null);
                    CommonDataUtil.saveUid(appContext, "");
                    return;
                }
                KitLog.debug(TAG, "requestHmsAsynchronous got AT and uid");
                VoiceKitContext.getInstance().setParam("authHwAt", authHuaweiId.get().getAccessToken());
                VoiceKitContext.getInstance().setParam("authUid", authHuaweiId.get().getUid());
                CommonDataUtil.saveUid(appContext, authHuaweiId.get().getUid());
                AuthRequest authRequest = createAuthRequest(authHuaweiId.get().getAccessToken(), authHuaweiId.get().getUid());
                // The token update is sent only when the network is up and the privacy agreement
                // is accepted. Otherwise the values are stored but not pushed.
                if (NetworkUtil.isNetworkAvailable(appContext) && ModuleInstanceFactory.State.platformState().getSessionState().isPrivacyAgreement()) {
                    sendRecognizeRequest(authRequest, "updateAccessToken");
                } else {
                    KitLog.info(TAG, "network is not available or privacyAgreement is false.");
                }
            }
        };
        IassistantThreadPool.getInstance().execute(() -> HmsProxyFactory.getHmsDelegateProxy().requestAccessInfoAsynchronous(appContext, listener));
    }

    /**
     * Uses the "app_context" parameters rather than "client_context", and adds the visible info
     * cached for the session's audio stream.
     */
    private Bundle buildSpeechBundle(Session session, boolean intentSession) {
        DialogRequestParam param = createAppContextParam(session, false);
        addSpeechContext(param);
        addVisibleInfo(param, VisibleInfoCacheManager.getInstance().getAppVisibles(session.getAudioStreamId()));
        return buildRecognizeBundle(param, "speechRecognize");
    }

    /**
     * Same as createDialogParam except the context key: "app_context" here versus "client_context"
     * there.
     */
    private DialogRequestParam createAppContextParam(Session session, boolean intentSession) {
        DialogRequestParam param = new DialogRequestParam(session, intentSession);
        param.getSession().setMessageName("startRecognize").setReceiver("ASR");
        String context = VoiceKitContext.getInstance().get("app_context", String.class).orElse("");
        if (!TextUtils.isEmpty(context)) {
            RecognizeContext recognizeContext = GsonUtils.toBean(context, RecognizeContext.class);
            if (recognizeContext != null) {
                param.addContexts(recognizeContext.getContexts());
                param.addEvents(recognizeContext.getEvents());
            }
        }
        return param;
    }

    /**
     * Needs ak and sk from the config and at least one of token or uid on the request.
     * createAuthRequest overrides only with non-empty payload values, so a payload with empty
     * strings sends nothing unless the built request already carries them.
     */
    private void checkAndUpdateToken(HeaderPayload headerPayload) {
        if (headerPayload == null || headerPayload.getPayload() == null) {
            KitLog.error(TAG, "checkAndUpdateToken headerPayload is null");
            return;
        }
        AuthRequest authRequest = parseAuthRequest(headerPayload.getPayload().getJsonObject());
        if (TextUtils.isEmpty(authRequest.getAk()) || TextUtils.isEmpty(authRequest.getSk())) {
            KitLog.warn(TAG, "empty ak sk");
            return;
        }
        if (authRequest.getHwAt() != null || authRequest.getUid() != null) {
            KitLog.info(TAG, "update AT");
            sendRecognizeRequest(authRequest, "updateToken");
        }
    }

    /**
     * The switched URL is used only while RealMachineStatusManager reports the real-machine state,
     * so both the probe and its cancellation follow the active address.
     */
    private String getRecognizeUrl() {
        if (RealMachineStatusManager.getInstance().isRealMachineStatus()) {
            return switchUrl + "/hivoice/v3/hi";
        }
        return hiVoiceAddress + "/hivoice/v3/hi";
    }

    /**
     * Acts only when the operation extra is exactly "DeleteUserExperienceVoice". A non-empty store
     * uuid is attached to the session, and the request goes to "APA" as an event update.
     */
    private void handleDeleteUserExperience(Intent intent) {
        if (TextUtils.equals("DeleteUserExperienceVoice",
                intent.getStringExtra("Constants.UserData.Operation"))) {
            KitLog.info(TAG, "DeleteUserExperienceVoice");
            DialogRequestParam param = new DialogRequestParam(null);
            param.getSession().setReceiver("APA")
                    .setMessageName("DeleteUserExperienceVoice");
            if (intent.hasExtra("Constants.UserData.HuaShanVoiceStoreUuid")) {
                String uuid = intent.getStringExtra("Constants.UserData.HuaShanVoiceStoreUuid");
                if (!TextUtils.isEmpty(uuid)) {
                    param.getSession().setImproveUuid(uuid);
                }
            }
            Bundle bundle = buildRecognizeBundle(param, "DeleteUserExperienceVoice");
            if (hiVoiceRecognizer != null) {
                hiVoiceRecognizer.updateEvent(bundle);
            }
        }
    }

    private void checkNetworkAsync() {
        IassistantThreadPool.getInstance().execute(this::checkNetworkState);
    }

    /**
     * A null session or empty stream id still returns an empty bundle, which is forwarded as it
     * is. A valid session reuses its full-duplex context and retargets it to "AS".
     */
    private Bundle buildFullDuplexBundle(Session session) {
        if (session == null || TextUtils.isEmpty(session.getAudioStreamId())) {
            KitLog.error(TAG, "getFullDuplexRecognizeBundle, session invalid");
            return new Bundle();
        }
        DialogRequestParam param = GsonUtils.toBean(FullDuplex.stateManager().getContextByAudioStreamId(
                session.getAudioStreamId()), DialogRequestParam.class);
        if (param == null) {
            param = createDialogParam(session, true);
        }
        param.getSession().setMessageName("startRecognizeByFullDuplex").setReceiver("AS");
        addSpeechContext(param);
        return buildRecognizeBundle(param, "speechRecognize");
    }

    /**
     * A missing key yields null, which createAuthRequest treats like an empty value.
     */
    private String getJsonString(JsonObject jsonObject, String key) {
        JsonElement jsonElement = jsonObject.get(key);
        return jsonElement != null ? jsonElement.getAsString() : null;
    }

    /**
     * A null object yields a request built only from the configured credentials.
     */
    private AuthRequest parseAuthRequest(JsonObject jsonObject) {
        if (jsonObject == null) {
            return createAuthRequest(null, null);
        }
        return createAuthRequest(getJsonString(jsonObject, "huaweiAT"), getJsonString(jsonObject, "uid"));
    }

    /**
     * Starts from the credentials CommonDataUtil builds from VoiceKitContext, and overrides token
     * and uid only when non-empty.
     */
    private AuthRequest createAuthRequest(String accessToken, String uid) {
        AuthRequest authRequest = CommonDataUtil.buildAuthRequest(VoiceKitContext.getInstance());
        if (!TextUtils.isEmpty(accessToken)) {
            authRequest.setHwAt(accessToken);
        }
        if (!TextUtils.isEmpty(uid)) {
            authRequest.setUid(uid);
        }
        return authRequest;
    }

    /**
     * Session ids are taken from the param's own session, which may differ from the global
     * counters that buildAuthBundle uses.
     */
    private Bundle buildRecognizeBundle(DialogRequestParam param, String recognizeRequestEvent) {
        Bundle bundle = CloudBundleUtils.createBundle();
        bundle.putString("requestBody", GsonUtils.toJson(param));
        bundle.putString("sessionId", param.getSession().getSessionId());
        bundle.putString("interactionId", String.valueOf(param.getSession().getInteractionId()));
        bundle.putString("messageId", String.valueOf(param.getSession().getMessageId()));
        bundle.putString("dialogId", String.valueOf(param.getSession().getDialogId()));
        bundle.putString("requestEvent", recognizeRequestEvent);
        return bundle;
    }

    /**
     * Carries the business timeout, which is 0 if initRecognizeEngine never received an intent.
     */
    private void sendRecognizeRequest(AuthRequest authRequest, String recognizeRequestEvent) {
        Bundle bundle = buildAuthBundle(authRequest, recognizeRequestEvent);
        bundle.putInt("cloudBusinessRespTimeout", cloudBusinessRespTimeout);
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.initCloudRecognize(bundle);
        }
    }

    /**
     * The boolean flag follows the same rule as the full-duplex stream body: false only for
     * "opus", true for any other value or a missing extra.
     */
    private void startAudioRecognize(Intent intent, Bundle bundle) {
        if (hiVoiceRecognizer != null) {
            KitLog.debug(TAG, "hiVoiceRecognizer != null");
            if (intent.hasExtra("audioEncoding")) {
                String audioEncoding = intent.getStringExtra("audioEncoding");
                KitLog.info(TAG, "audioEncoding is " + audioEncoding);
                hiVoiceRecognizer.startVoiceRecognize(bundle, !TextUtils.equals(audioEncoding, "opus"));
                return;
            }
            KitLog.info(TAG, "audioEncoding is no hasExtra ");
            hiVoiceRecognizer.startVoiceRecognize(bundle, true);
        }
    }

    /**
     * Carries ids only, with no request body; the session must be non-null.
     */
    private Bundle buildSessionBundle(Session session) {
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", session.getSessionId());
        bundle.putString("interactionId", String.valueOf(session.getInteractionId()));
        bundle.putString("messageId", String.valueOf(session.getMessageId()));
        bundle.putString("dialogId", String.valueOf(session.getDialogId()));
        bundle.putString("requestEvent", "speechRecognize");
        return bundle;
    }

    private Bundle buildStartBundle(Session session, boolean intentSession) {
        DialogRequestParam param = createDialogParam(session, intentSession);
        addSpeechContext(param);
        return buildRecognizeBundle(param, "speechRecognize");
    }

    /**
     * A null string is skipped. Text that is not a JSON object is logged and leaves the param
     * without the "UserWindow"/"VisibleInfo" context.
     */
    private void addVisibleInfo(DialogRequestParam param, String visibleInfoStr) {
        if (param == null || visibleInfoStr == null) {
            return;
        }
        try {
            JsonObject visibleInfoJson = new JsonParser().parse(visibleInfoStr).getAsJsonObject();
            param.addContext("UserWindow", "VisibleInfo", visibleInfoJson);
        } catch (JsonSyntaxException | IllegalStateException ignored) {
            KitLog.error(TAG, "JsonSyntaxException");
        }
    }

    /**
     * Token and uid are sent empty. "nearDevices" is filled from the "deviceList" member only when
     * the content is valid JSON, so invalid content still sends the event without it. The null
     * session passes through updateVoiceEvent into a fresh DialogRequestParam.
     */
    private void uploadDeviceInfo(String content) {
        KitLog.debug(TAG, "handleDevicesCloudRecognize");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("huaweiAT", "");
        jsonObject.addProperty("uid", "");
        if (GsonUtils.isJsonValid(content)) {
            jsonObject.add("nearDevices", new JsonParser().parse(content).getAsJsonObject().get("deviceList"));
        }
        Header header = new Header("DeviceInfoUpload", "FullScene");
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        updateVoiceEvent(null, GsonUtils.toJson(voiceEvent));
    }

    /**
     * Cancelling first makes each call restart both timers from zero. With the default 4000,
     * waiting is signalled 4000 after the last energy or partial result and the error at 8000. The
     * flag is set after the cancel, because cancelTimeouts clears it.
     */
    private void startAsrTiming(Session session) {
        cancelTimeouts();
        needCheckAsr = true;
        if (asrTimeoutCountDown != null) {
            asrTimeoutCountDown.start(() -> onAsrTimeout(session), cloudBusinessRespTimeout);
        }
        if (dmTimeoutCountDown != null) {
            dmTimeoutCountDown.start(() -> notifyDmTimeout(session), dmTimeout);
        }
    }

    /**
     * Only a withdrawal sends "CancelPrivacyAgreement" to "APA". A value of true does nothing,
     * while a value stored under another type reads as the default false.
     */
    private void handlePrivacyAgreement(Intent intent) {
        boolean privacyAgreement = intent.getBooleanExtra("Constants.UserData.PrivacyAgreement", false);
        if (!privacyAgreement) {
            KitLog.info(TAG, "CancelPrivacyAgreement");
            DialogRequestParam param = new DialogRequestParam(null);
            param.getSession().setReceiver("APA").setMessageName(
                    "CancelPrivacyAgreement");
            Bundle bundle = buildRecognizeBundle(param, "CancelPrivacyAgreement");
            if (hiVoiceRecognizer != null) {
                hiVoiceRecognizer.updateEvent(bundle);
            }
        }
    }

    /**
     * Adds the "SpeechRecognizer"/"Recognize" context in "ASR_NLP" mode. The default
     * HiVoiceAudioFormat is embedded only when its JSON form is valid.
     */
    private void addSpeechContext(DialogRequestParam param) {
        if (param == null) {
            return;
        }
        String audioFormatStr = GsonUtils.toJson(new HiVoiceAudioFormat());
        JsonObject asrJson = new JsonObject();
        asrJson.addProperty("recognizeMode", "ASR_NLP");
        if (GsonUtils.isJsonValid(audioFormatStr)) {
            asrJson.add("audioFormat", new JsonParser().parse(audioFormatStr).getAsJsonObject());
        }
        param.addContext("SpeechRecognizer", "Recognize", asrJson);
    }

    /**
     * Type 0 maps to ASR waiting and 1 to DM waiting; any other value is only logged.
     */
    private void notifyWaiting(int type, Session session) {
        if (type == 0) {
            recognizeListener.ifPresent(callback -> callback.onAsrWaiting(session));
        } else if (type == 1) {
            recognizeListener.ifPresent(callback -> callback.onDmWaiting(session));
        } else {
            KitLog.error(TAG, "error type " + type);
        }
    }

    /**
     * Fetches the nearby device list and uploads it as a "DeviceInfoUpload"/"FullScene" event, but
     * only when full scene support was enabled at init.
     */
    private class DeviceInfoUploadRunnable implements Runnable {
        /**
         * Volatile because cancel runs on the caller's thread while run executes on the pool.
         */
        private volatile boolean cancelled = false;

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (!supportFullScene) {
                KitLog.info(TAG, "Not support full scene.");
                return;
            }
            // The cancel flag is checked only after this fetch, so a cancel during a slow fetch
            // still stops the upload. A cancel after the check does not.
            String resultData = ModuleInstanceFactory.Ability.disService().getDisDevicesList();
            KitLog.debug(TAG, "resultData:{}", resultData);
            if (cancelled) {
                KitLog.info(TAG, "DeviceInfoUploadRunnable is canceled.");
                return;
            }
            uploadDeviceInfo(resultData);
        }
    }

    /**
     * the listener of cloud recognize
     */
    private class CloudRecognizeListener implements HiVoiceRecognizerListener {
        /**
         * Runs on the recognizer's calling thread. It first raises onInit if needed, then pushes
         * the stored token and uid back as a "HuaweiAT"/"System" event, sending empty strings when
         * none are stored.
         */
        @Override
        public void onAtUpdate() {
            KitLog.info(TAG, "onAtUpdate");
            if (!engineInitialized) {
                onInit();
            }
            String authHwAt = VoiceKitContext.getInstance().get("authHwAt", String.class).orElse("");
            String authUid = VoiceKitContext.getInstance().get("authUid", String.class).orElse("");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("huaweiAT", authHwAt);
            jsonObject.addProperty("uid", authUid);
            Header header = new Header("HuaweiAT",
                    "System");
            Payload payload = new Payload();
            payload.setJsonObject(jsonObject);
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(header);
            headerPayload.setPayload(payload);
            DialogRequestParam param = new DialogRequestParam(null);
            param.getEvents().add(headerPayload);
            if (hiVoiceRecognizer != null) {
                hiVoiceRecognizer.updateEvent(buildRecognizeBundle(param, "updateEvent"));
            }
        }

        /**
         * Type 1 becomes a DM waiting notice without a session, type 2 becomes error 100, and
         * other types are only logged.
         */
        @Override
        public void onDmTimeout(int type) {
            if (type == 1) {
                notifyWaiting(1, null);
            } else if (type == 2) {
                recognizeListener.ifPresent(callback -> callback.onError(new ErrorInfo(100, "dm timeout")));
            } else {
                KitLog.warn(TAG, "error type: " + type);
            }
        }

        @Override
        public void onEnd() {
            KitLog.info(TAG, "onEnd");
        }

        /**
         * Error handling is posted to the callback thread, keeping it ordered with the results
         * posted there.
         */
        @Override
        public void onError(int code, String message, Session session) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleError(code, message, session));
        }

        @Override
        public void onInit() {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(this::handleInit);
        }

        @Override
        public void onPartialResult(RecognizeResult recognizeResult) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handlePartialResult(recognizeResult));
        }

        @Override
        public void onRecognizeStart() {
            KitLog.info(TAG, "onRecognizeStart");
        }

        @Override
        public void onRecordEnd() {
            KitLog.info(TAG, "onRecordEnd");
        }

        @Override
        public void onRecordStart() {
            KitLog.info(TAG, "onRecordStart");
        }

        /**
         * The final DM result is parsed on the callback thread in handleDmResult.
         */
        @Override
        public void onResult(RecognizeResult recognizeResult) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleDmResult(recognizeResult));
        }

        @Override
        public void onSpeechEnd(Session session) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> notifySpeechEnd(session));
        }

        private void notifySpeechEnd(Session session) {
            KitLog.debug(TAG, "onSpeechEnd");
            recognizeListener.ifPresent(callback -> callback.onSpeechEnd(session));
        }

        @Override
        public void onSpeechStart(Session session) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> notifySpeechStart(session));
        }

        private void notifySpeechStart(Session session) {
            KitLog.debug(TAG, "onSpeechStart");
            recognizeListener.ifPresent(callback -> callback.onSpeechStart(session));
        }

        /**
         * Once the switch timeout has been reported, a late reply is ignored. Code 0 applies the
         * stored mode; any code is then forwarded to the test listener.
         */
        @Override
        public void onSwitchResult(int code) {
            KitLog.info(TAG, "onSwitchResult code = " + code);
            if (RealMachineStatusManager.getInstance().isSwitchTimeout()) {
                KitLog.warn(TAG, "onSwitchResult, but is already timeout");
                return;
            }
            if (code == 0) {
                RealMachineStatusManager.getInstance().setRealMachineStatus(realMachineTestMode);
            }
            if (realMachineTestListener != null) {
                realMachineTestListener.onSwitchResult(code);
            }
        }

        /**
         * Forwarded directly on the calling thread, not posted like most results.
         */
        @Override
        public void onUploadWakeupResult(int code) {
            recognizeListener.ifPresent(callback -> callback.onUploadWakeupResult(code));
        }

        /**
         * A reply without a result is only logged; otherwise it is posted for parsing.
         */
        @Override
        public void onUserEventUpdateResult(int code, RecognizeResult recognizeResult) {
            if (recognizeResult == null) {
                KitLog.info(TAG, "onUserEventUpdateResult value=" + code);
                return;
            }
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleUserEventUpdate(recognizeResult));
        }

        /**
         * With no listener, for example after destroy, it returns before cancelling. destroy has
         * already cancelled the timers in that case.
         */
        private void handleError(int code, String message, Session session) {
            if (!recognizeListener.isPresent()) {
                KitLog.warn(TAG, "onError recognizeListener null");
                return;
            }
            cancelTimeouts();
            notifyError(code, message, session);
        }

        /**
         * ErrorInfo carries both the code mapped through ErrorCodeMap and the raw cloud code.
         */
        private void notifyError(int code, String message, Session session) {
            KitLog.info(TAG, "error code: " + code);
            int errorCode = ErrorCodeMap.mapErrorCode(code);
            recognizeListener.ifPresent(callback -> callback.onError(new ErrorInfo(errorCode, code, message, session)));
        }

        /**
         * While needCheckAsr is set, each parsed partial result re-arms both timers, so they
         * measure the silence since the last partial. Unparsable results are dropped without
         * re-arming.
         */
        private void handlePartialResult(RecognizeResult recognizeResult) {
            KitLog.debug(TAG, "onPartialResult");
            VoiceKitMessage voiceKitMessage = GsonUtils.toBean(recognizeResult.getResultText(), VoiceKitMessage.class);
            if (voiceKitMessage == null) {
                KitLog.warn(TAG, "iaKitMessage is null");
                return;
            }
            KitLog.debug(TAG, "isNeedCheckAsr {}", needCheckAsr);
            if (needCheckAsr) {
                startAsrTiming(voiceKitMessage.getSession());
            }
            recognizeListener.ifPresent(callback -> callback.onPartialResult(voiceKitMessage));
        }

        /**
         * The full result text is logged only when debug logging is on, otherwise only the secure
         * form. The timers are cancelled before the message is stamped with the event type, source
         * type and protocol directive.
         */
        private void handleDmResult(RecognizeResult recognizeResult) {
            String resultText = recognizeResult.getResultText();
            VoiceKitMessage voiceKitMessage = GsonUtils.toBean(resultText, VoiceKitMessage.class);
            if (voiceKitMessage == null) {
                KitLog.warn(TAG, "iaKitMessage is null");
                return;
            }
            KitLog.info(TAG, String.format(Locale.ROOT, "onDmResult %s ", IAssistantConfig.getInstance().isLogDebug()
                    ? resultText : voiceKitMessage.getSecureDmResult()));
            cancelTimeouts();
            voiceKitMessage.setEventType(recognizeResult.getNluResult());
            voiceKitMessage.setResultSourceType(getAbilityType());
            voiceKitMessage.setNetProtocol(recognizeResult.getDirective());
            recognizeListener.ifPresent(callback -> dispatchResult(voiceKitMessage, callback));
        }

        /**
         * Error code 105 on a result is reported as an error instead of a result. Otherwise a
         * session dialog id other than -1 updates BusinessFlowId before the result is delivered.
         */
        private void dispatchResult(VoiceKitMessage voiceKitMessage, RecognizeListener callback) {
            int errorCode = voiceKitMessage.getErrorCode();
            if (errorCode == 105) {
                notifyError(errorCode, voiceKitMessage.getErrorMsg(), voiceKitMessage.getSession());
                return;
            }
            long dialogId = voiceKitMessage != null && voiceKitMessage.getSession() != null
                    ? voiceKitMessage.getSession().getDialogId() : -1;
            if (dialogId != -1) {
                BusinessFlowId.getInstance().updateDialogId(dialogId);
            }
            OperationReportUtils.getInstance().getBusinessFlowRecognizeRecord().setOda("0");
            callback.onResult(voiceKitMessage);
        }

        /**
         * The ready flag is set on the callback thread just before the listener hears onInit.
         */
        private void handleInit() {
            KitLog.debug(TAG, "CloudRecognizeListenerImpl onInit");
            engineInitialized = true;
            recognizeListener.ifPresent(RecognizeListener::onInit);
        }

        /**
         * Parsed like a DM result but delivered through onEventResult, and it leaves the timers
         * running.
         */
        private void handleUserEventUpdate(RecognizeResult recognizeResult) {
            KitLog.debug(TAG, "onUserEventUpdateResult");
            VoiceKitMessage voiceKitMessage = GsonUtils.toBean(recognizeResult.getResultText(), VoiceKitMessage.class);
            if (voiceKitMessage == null) {
                KitLog.info(TAG, "voiceKitMessage is null");
                return;
            }
            voiceKitMessage.setResultSourceType(getAbilityType());
            voiceKitMessage.setEventType(recognizeResult.getNluResult());
            voiceKitMessage.setNetProtocol(recognizeResult.getDirective());
            KitLog.info(TAG, String.format(Locale.ROOT, "onDmResult event %s", voiceKitMessage.getSecureDmResult()));
            recognizeListener.ifPresent(callback -> callback.onEventResult(voiceKitMessage));
        }
    }
}
