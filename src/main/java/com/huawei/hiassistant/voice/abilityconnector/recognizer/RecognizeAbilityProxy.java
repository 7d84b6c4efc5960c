package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityWrapperInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.IassistantThreadPool;
import com.huawei.hiassistant.platform.base.util.KeyguardUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.VisibleInfoCacheManager;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.voice.R;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.cache.CachedTaskManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.CloudAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpClientManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.CoordinationAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.HiaiAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.LongRecordingHiaiAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluResult;
import com.huawei.hiassistant.voice.abilityconnector.visible.VisibleInfoUtils;
import com.huawei.hiassistant.voice.common.VoiceKitContext;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a recognize ability coordinator, aiming to coordinate CloudAbilityProxy and
 * HiaiAbilityProxy.
 */
public class RecognizeAbilityProxy implements RecognizeAbilityWrapperInterface {
    public static final String TAG = "RecognizeAbilityProxy";

    /**
     * Message paired with error code 2 when init or engine parameters are null.
     */
    public static final String STRING_INVALID_PARAM = "invalid input parameter.";

    /**
     * writeAudio rejects any buffer whose length differs from this value unless the current audio
     * encoding is opus.
     */
    public static final int BUFFER_LENGTH = 640;

    /**
     * UNKNOWN holds until initRecognizeEngine runs init, and destroy or destroyEngine set it back.
     */
    public static final int INIT_STATUS_UNKNOWN = 0;
    /**
     * Set at the very start of init, before the parameters are checked.
     */
    public static final int INIT_STATUS_RUNNING = 1;
    /**
     * Set only by the inner listener's onError, either when init has not succeeded yet or when the
     * error code is 16.
     */
    public static final int INIT_STATUS_FAILED = 2;
    /**
     * Set only by the inner listener's onInit; requests are forwarded straight to the backend only
     * in this state.
     */
    public static final int INIT_STATUS_SUCCESS = 3;
    /**
     * If init is still not FAILED but started more than 4000 ms ago when a request arrives,
     * reInitIfNeeded builds a new backend.
     */
    public static final long INIT_TIME_OUT = 4000;
    /**
     * A failed init is not retried if its last attempt started within 1000 ms; the stored error is
     * reported again instead.
     */
    public static final long INIT_INTERVAL = 1000;

    // initialized with the value of PseudoRecognizeAbility.
    public RecognizeAbilityInterface abilityProxy = new PseudoRecognizeAbility();

    /**
     * Starts as a placeholder that only logs. registerCallback swaps in the real one on the
     * recognize thread, and destroy restores the placeholder.
     */
    public RecognizeAbilityMessageInterface.CallBack recognizeAbilityCallBack;

    /**
     * This single listener instance is handed to every backend that init creates, so all backend
     * events pass through AllRecognizeListener.
     */
    public BaseRecognizeListener recognizeListener;

    /**
     * Set to "pcm" on every startRecognize or full-duplex body event unless the intent carries
     * audioEncoding. While still null, isLimitLength treats it as not opus, so buffers are
     * length-checked.
     */
    public String audioEncoding;

    // flag to check whether the first ASR is replied or not
    public boolean isFirstAsrReplied = false;

    /**
     * Read from other threads by isInitEngineFinished, but only written on the recognize thread or
     * in init.
     */
    public int initStatus = INIT_STATUS_UNKNOWN;

    /**
     * Updated from results by updateDialogState. shouldSwitchAbilityWhenRecognize reads it to
     * allow a backend switch only between dialogs, except when switching to local.
     */
    public volatile boolean isDialogFinished = true;

    /**
     * Intent of the last initRecognizeEngine. It is reused by reInit and for every later backend
     * choice, and only destroyEngine clears it.
     */
    public Intent initParams;

    /**
     * Pending voice request, set by startRecognize together with recognizeSession. onInit replays
     * it while it is non-null; doStartRecognize, cancelRecognize and a failing onError clear it.
     */
    public Intent recognizeIntent;

    /**
     * Pending text request with keys requestStr, session, isTextRecognize and sometimes
     * requestType. onInit replays it, and doStartNluAnalyze clears it once it has been handed to a
     * backend.
     */
    public Bundle textRecognizeRequest;

    /**
     * Session paired with recognizeIntent; set and cleared together with it, except on onError,
     * which clears only the intent.
     */
    public Session recognizeSession;

    /**
     * Holds full-duplex tasks that arrive before init succeeds. onInit runs them against the
     * current backend; cancel, destroy and init failure clear them.
     */
    public CachedTaskManager cachedTaskManager;

    /**
     * Last init failure. It is reported again when a retry is throttled, and a generic error 7 is
     * substituted if it is still null.
     */
    public ErrorInfo initErrorInfo;

    /**
     * Wall-clock time in ms at which init last started. It is 0 after a destroy, so any later
     * elapsed-time check sees a very large interval.
     */
    public long initStartTime;

    /**
     * Set when a backend switch was decided while recognizing. onInit consumes it once, calling
     * clearRecognizeState on the new backend.
     */
    public boolean isNeedClearRecognizeState = false;

    /**
     * default constructor.
     */
    public RecognizeAbilityProxy() {
        // The constructor starts with no pending requests and init status UNKNOWN; the listener is
        // created before any backend exists, so init can pass it in.
        initParams = null;
        recognizeIntent = null;
        textRecognizeRequest = null;
        recognizeSession = null;
        initStartTime = 0;
        recognizeListener = new AllRecognizeListener();
        cachedTaskManager = new CachedTaskManager();
        // A placeholder callback keeps events that arrive before registerCallback from failing on
        // null.
        recognizeAbilityCallBack = createPseudoAbilityConnectorCallBack();

        // 提前创建http客户端到线程池
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
            // 创建http客户端
            HttpClientManager.getInstance().getHttpClient();
        });
    }

    /**
     * Asks the system proxy to exempt this package from power saving. It does nothing when the
     * DEVICE_POWER permission is not granted.
     */
    private void addPowerSaveWhitelistApp(Context context) {
        KitLog.debug(TAG, "addPowerSaveWhitelistApp");
        if (isMissingDevicePowerPermission(context)) {
            return;
        }
        SystemProxyFactory.getProxy().addPowerSaveWhitelistApp(context.getPackageName());
    }

    /**
     * Called after onError has delivered the error, and by then code 99 has already been rewritten
     * to 1. A timeout record with tip "2" is reported only when the "dm" plugin check fails and
     * the EMUI check returns false.
     */
    private void checkIfNeedReport(ErrorInfo errorInfo) {
        if ((errorInfo.getErrorCode() == 99
                || errorInfo.getErrorCode() == 1)
                && !PluginUtil.checkPlugin(IAssistantConfig.getInstance().getAppContext(),
                "dm") && !PropertyUtil.isGreaterThanEmuiEleven()) {
            OperationReportUtils.getInstance().getTimeOutRecord().setTips("2");
            OperationReportUtils.getInstance().reportTimeOutRecord();
        }
    }

    private RecognizeAbilityMessageInterface.CallBack createPseudoAbilityConnectorCallBack() {
        return new RecognizeAbilityMessageInterface.CallBack() {
            @Override
            public void onInit() {
                KitLog.error(TAG, "unexpected method onInit call");
            }

            @Override
            public void onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode code, Object object) {
                KitLog.error(TAG, "unexpected method onDataProcess call");
            }

            @Override
            public void onError(RecognizeAbilityMessageInterface.ErrorType type, ErrorInfo errorInfo) {
                KitLog.error(TAG, "unexpected method onError call");
            }

            @Override
            public <T> void onAssistantCommander(RecognizeAbilityMessageInterface.AssistantCommanderCode code, T commander) {
                KitLog.error(TAG, "unexpected method onInit call");
            }

            @Override
            public void onIntentionHandler(RecognizeAbilityMessageInterface.IntentionHandlerCode code, Object intention) {
                KitLog.error(TAG, "unexpected method onIntentionHandler call");
            }

            @Override
            public void onIntentionUnderstand(RecognizeAbilityMessageInterface.IntentionUnderstandCode code, Object intention) {
                KitLog.error(TAG, "unexpected method onIntentionUnderstand call");
            }
        };
    }

    /**
     * Hands the whole bundle to the backend, with the session read back from its parcelable entry.
     * It then clears the pending request so a later onInit does not send it twice.
     */
    private void doStartNluAnalyze(Bundle request) {
        abilityProxy.startNluAnalyze((Session) request.getParcelable("session"), request);
        textRecognizeRequest = null;
    }

    /**
     * Tells the callback which kind of recognizer runs: "Cloud" only for CloudAbilityProxy, and
     * "Local" for every other backend, including coordination. Then it starts the backend and
     * clears the pending request. With a null session it returns early and the pending fields stay
     * set.
     */
    private void doStartRecognize(Session session, Intent intent) {
        if (session == null) {
            KitLog.error(TAG, "doStartRecognize session is null");
            return;
        }
        // instanceof is checked on the live backend, so after a switch to Hiai the message already
        // says Local.
        String recognizerType = (abilityProxy instanceof CloudAbilityProxy) ? "Cloud" : "Local";
        AssistantMessage assistantMessage = AssistantMessage.builder(recognizerType, session).build();
        recognizeAbilityCallBack.onAssistantCommander(
                RecognizeAbilityMessageInterface.AssistantCommanderCode.ASSISTANT_COMMANDER_REAL_RECOGNIZER, assistantMessage);

        KitLog.debug(TAG, "doStartRecognize");
        // Reset before starting, so the first non-empty partial of this utterance triggers
        // handleSpeechStart again.
        isFirstAsrReplied = false;
        abilityProxy.startRecognize(session, intent);
        recognizeIntent = null;
        recognizeSession = null;
    }

    /**
     * Returns the backend type that init maps to a class: 1 Hiai local, 2 cloud, 3 (or any other
     * value) coordination, 4 long-recording local. For example, with no recognize_mode, no network
     * and the Hiai plugin present, it returns 1.
     */
    private int getExpectAbilityType(Intent intent) {
        KitLog.info(TAG, "getExpectAbilityType");

        // Cloud is the default, and it remains the result when the network is down but no Hiai
        // plugin exists.
        int expectAbilityType = 2;

        // an explicit recognize_mode in the params selects the ability type
        if (intent != null && intent.hasExtra("recognize_mode")) {
            // An explicit cloud mode returns at once, skipping every network check.
            if ("hw_cloud_recognizer".equals(intent.getStringExtra("recognize_mode"))) {
                KitLog.info(TAG, "getExpectAbilityType: custom cloud");
                return 2;
            } else if ("hw_coordination_recognizer".equals(intent.getStringExtra("recognize_mode"))
                    && PluginUtil.isHiaiExist()) {
                // Coordination is honoured only when the Hiai plugin exists; otherwise the request
                // falls through to the network-based choice below.
                return 3;

            } else if ("hw_local_long_recording_recognizer".equals(intent.getStringExtra("recognize_mode"))) {
                // Long recording is returned even without the plugin; init then reports error 7
                // for it.
                return 4;
            }
        }

        Context context = IAssistantConfig.getInstance().getAppContext();
        // With the keyguard locked and no network, tryToFixNetworkIssue may block this thread for
        // up to about half a second before the network is checked again.
        if (!NetworkUtil.isNetworkAvailable(context) && KeyguardUtil.isKeyguardLocked()) {
            tryToFixNetworkIssue(context);
        }

        // Cloud stays selected only if the network is available and the interaction is the first
        // one or HiVoice is available. Otherwise type 1 is used when the Hiai plugin exists.
        if (NetworkUtil.isNetworkAvailable(context) && isFirstRecogOrHiVoiceAvailable()) {
            KitLog.debug(TAG, "getExpectAbilityType:Network available, use cloud");
        } else {
            if (PluginUtil.isHiaiExist()) {
                expectAbilityType = 1;
            }
        }
        return expectAbilityType;
    }

    /**
     * Shows a non-final "prompt" line with the network-waiting string as an intermediate result
     * while ASR is slow.
     */
    private void handleAsrTimeout(Session session) {
        KitLog.info(TAG, "handleAsrTimeout");
        JsonObject displayAsr = new JsonObject();
        displayAsr.addProperty("text",
                IAssistantConfig.getInstance().getString(R.string.brieftts_syscommon_network_waiting));
        displayAsr.addProperty("isFinish", false);
        displayAsr.addProperty("type", "prompt");

        AssistantMessage assistantMessage = AssistantMessage.builder(displayAsr, session).build();
        recognizeAbilityCallBack.onDataProcess(
                RecognizeAbilityMessageInterface.DataProcessCode.INTERMEDIATE_RESULT, assistantMessage);
    }

    /**
     * Turns a backend partial result into display updates, the first-speech signal and the
     * end-of-ASR signals.
     */
    private void handlePartialResult(VoiceKitMessage voiceResponse) {
        if (voiceResponse == null) {
            KitLog.warn(TAG, "onPartialResult voiceResponse is null");
            return;
        }

        short responseInteractionId = voiceResponse.getSession().getInteractionId();
        // Only strictly older interactions are skipped: if the current id is 5, a response with id
        // 4 is dropped and one with id 5 or 6 passes.
        if (responseInteractionId < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info(TAG, "handlePartialResult skip not current interaction =" + responseInteractionId);
            return;
        }

        DisplayAsr content = null;
        // Only a UserInteraction.DisplayASR payload that converts to DisplayAsr is used; anything
        // else is dropped below.
        HeaderPayload response = voiceResponse.getVoicePayload("UserInteraction",
                "DisplayASR");
        if (response != null) {
            Payload payload = response.getPayload();
            if (payload != null && payload.getJsonObject() != null) {
                content = GsonUtils.toBean(payload.getJsonObject(), DisplayAsr.class);
            }
        }

        if (content == null) {
            KitLog.info(TAG, "DisplayAsr is null, will ignore this partial result");
            return;
        }

        // The display text is forwarded before any type check, so prompts are shown too.
        JsonObject displayAsr = new JsonObject();
        displayAsr.addProperty("text", content.getText());
        displayAsr.addProperty("isFinish", content.isFinish());
        displayAsr.addProperty("type", content.getType());
        AssistantMessage assistantMessage = AssistantMessage.builder(
                displayAsr, voiceResponse.getSession()).build();
        recognizeAbilityCallBack.onDataProcess(
                RecognizeAbilityMessageInterface.DataProcessCode.INTERMEDIATE_RESULT, assistantMessage);

        // Prompts stop here: they neither count toward the record length nor start or finish the
        // utterance.
        if (TextUtils.equals(content.getType(), "prompt")) {
            KitLog.info(TAG, "displayAsr is TYPE_PROMPT");
            return;
        }
        String text = content.getText();
        // A null text counts as length 0.
        int textLength = (text != null) ? text.length() : 0;
        OperationReportUtils.getInstance().getRecordTypeRecord().setCount(textLength);

        handlePartialResultReally(content, voiceResponse);
    }

    /**
     * A final partial records timing, sends ASR_ENDED with a timestamp, then sends the last-result
     * code that matches full-duplex mode. A non-final partial triggers the first-speech signal
     * only once, and only when its text is non-empty.
     */
    private void handlePartialResultReally(DisplayAsr content, VoiceKitMessage voiceResponse) {
        if (content.isFinish()) {
            OperationReportUtils.getInstance().getOperationNluIntentionCollect()
                    .setLastAsrRepliedTime(System.currentTimeMillis());
            KitLog.info(TAG, "onPartialResult last Asr");
            // Delay times are recorded only if a first ASR was seen in this utterance;
            // interrupt-started records go to separate fields.
            if (isFirstAsrReplied) {
                if (!RecordStartType.INTERRUPT.getType().equals(OperationReportUtils.getInstance()
                        .getRecordTypeRecord().getRecordType())) {
                    OperationReportUtils.getInstance().getDelayTimeRecord().setLastAsrTime(System.currentTimeMillis());
                } else {
                    OperationReportUtils.getInstance().getDelayTimeRecord().setInterruptRecordLastAsrTime(
                            System.currentTimeMillis());
                }
            }
            AssistantMessage assistantMessage = AssistantMessage.builder(System.currentTimeMillis(),
                    voiceResponse.getSession()).build();
            recognizeAbilityCallBack.onDataProcess(
                    RecognizeAbilityMessageInterface.DataProcessCode.ASR_ENDED, assistantMessage);
            // Full-duplex sessions use their own last-result code so their flow can tell the two
            // apart.
            if (voiceResponse.getSession().isFullDuplexMode()) {
                recognizeAbilityCallBack.onDataProcess(
                        RecognizeAbilityMessageInterface.DataProcessCode.FULLDUPLEX_LAST_RESULT_ACQUIRED, voiceResponse.getSession());
            } else {
                recognizeAbilityCallBack.onDataProcess(
                        RecognizeAbilityMessageInterface.DataProcessCode.LAST_RESULT_ACQUIRED, voiceResponse.getSession());
            }
        } else {
            // first partial result, should notify speech start
            if (!isFirstAsrReplied && !TextUtils.isEmpty(content.getText())) {
                // Speech start is signalled for the first partial that has text, not merely the
                // first partial.
                handleSpeechStart(voiceResponse);
            }
        }
    }

    /**
     * Sends FIRST_RESULT_ACQUIRED, then sets isFirstAsrReplied so later partials of the same
     * utterance skip this path.
     */
    private void handleSpeechStart(VoiceKitMessage voiceResponse) {
        KitLog.info(TAG, "handleSpeechStart");
        OperationReportUtils.getInstance().getOperationNluIntentionCollect()
                .setFirstAsrRepliedTime(System.currentTimeMillis());
        AssistantMessage assistantMessage = AssistantMessage.builder(System.currentTimeMillis(),
                voiceResponse.getSession()).build();
        recognizeAbilityCallBack.onDataProcess(
                RecognizeAbilityMessageInterface.DataProcessCode.FIRST_RESULT_ACQUIRED, assistantMessage);
        // Set after the callback, so the flag is still false while the callback runs.
        isFirstAsrReplied = true;
        if (!RecordStartType.INTERRUPT.getType().equals(OperationReportUtils.getInstance()
                .getRecordTypeRecord().getRecordType())) {
            OperationReportUtils.getInstance().getDelayTimeRecord().setFirstAsrTime(System.currentTimeMillis());
        } else {
            OperationReportUtils.getInstance().getDelayTimeRecord().setInterruptRecordFirstAsrTime(
                    System.currentTimeMillis());
        }
    }

    /**
     * Wraps the volume as a decimal string in a UI volume message; for example, volume 37 becomes
     * content "37".
     */
    private void handleVolumeGet(int volume) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(Integer.toString(volume));
        VoiceKitMessage volumeMessage = VoiceKitMessage.buildUiMessage(UiMessageType.VOICE_VOLUME_DISPLAY, uiPayload);
        recognizeAbilityCallBack.onDataProcess(
                RecognizeAbilityMessageInterface.DataProcessCode.UPDATE_VOLUME, volumeMessage);
    }

    /**
     * Starts one backend of the given type. RUNNING and the start time are set before any check,
     * so a rejected parameter still counts as an attempt started now. Errors go through the
     * listener's onError, which posts to the recognize thread and marks init FAILED.
     */
    private void init(Intent params, int expectAbilityType) {
        KitLog.info(TAG, "init abilityType=" + expectAbilityType);
        initStatus = INIT_STATUS_RUNNING;
        initErrorInfo = null;
        initStartTime = System.currentTimeMillis();
        if (params == null) {
            KitLog.debug(TAG, "params is null!!");
            recognizeListener.onError(new ErrorInfo(2, STRING_INVALID_PARAM));
            return;
        }
        // A non-empty deviceId3rd is required; without it error 13 is raised and no backend is
        // created.
        if (!params.hasExtra("deviceId3rd") ||
                TextUtils.isEmpty(params.getStringExtra("deviceId3rd"))) {
            KitLog.warn(TAG, "no deviceId3rd in params");
            recognizeListener.onError(new ErrorInfo(13, "no deviceId3rd in params"));
            return;
        }
        // The experience-plan flag, voice language and privacy id are global settings, written
        // here before the backend is chosen.
        boolean isExperiencePlan = params.getBooleanExtra("isExperiencePlan", false);
        ModuleInstanceFactory.State.platformState().getSessionState().setUserExperiencePlanSwitch(isExperiencePlan);
        IAssistantConfig.setCurrentVoiceLang(
                params.getStringExtra("language"));
        String deviceId3rd = params.getStringExtra("deviceId3rd");
        UuidUtils.setPrivacyUuid(deviceId3rd);
        KitLog.info(TAG, "init engine device=" + KitLog.getSecurityString(deviceId3rd));
        // The device name falls back to "phone" when the params do not carry one.
        if (params.hasExtra("deviceName")) {
            DeviceUtil.setDeviceName(
                    params.getStringExtra("deviceName"));
        } else {
            DeviceUtil.setDeviceName("phone");
        }
        // The type numbers here must stay in step with getExpectAbilityType and
        // shouldSwitchAbilityWhenRecognize.
        if (expectAbilityType == 1) {
            abilityProxy = new HiaiAbilityProxy(recognizeListener);
        } else if (expectAbilityType == 2) {
            abilityProxy = new CloudAbilityProxy(recognizeListener);
        } else if (expectAbilityType == 4) {
            // Long recording needs the Hiai plugin; without it, error 7 is raised before any
            // backend is built.
            if (!PluginUtil.isHiaiExist()) {
                KitLog.warn(TAG, "no hiai plugin");
                recognizeListener.onError(new ErrorInfo(7, "no hiai plugin"));
                return;
            }
            abilityProxy = new LongRecordingHiaiAbilityProxy(recognizeListener);
        } else {
            abilityProxy = new CoordinationAbilityProxy(recognizeListener);
        }

        // init engine
        abilityProxy.initRecognizeEngine(params);

        // The recognizer is reported as the type number in text form, for example "2" for cloud.
        OperationReportUtils.getInstance().getIntentionExecuteRecord().setRecognizer(String.valueOf(expectAbilityType));
        // The report uses the raw deviceName extra, so it is empty when absent even though
        // DeviceUtil received "phone".
        OperationReportUtils.getInstance().setDeviceType(params.getStringExtra("deviceName") == null ? "" :
                params.getStringExtra("deviceName"));
        OperationReportUtils.getInstance().setAppId(CommonDataUtil.getDeviceId3rd());
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setApp(CommonDataUtil.getDeviceId3rd());
    }

    // 首次识别或者HiVoice可用
    private boolean isFirstRecogOrHiVoiceAvailable() {
        // An interaction id of 1 or less counts as the first recognition, so cloud is tried then
        // even if HiVoice is reported unavailable.
        return (BusinessFlowId.getInstance().getInteractionId() <= 1) ||
                ModuleInstanceFactory.Commander.networkCheckProvider().isHiVoiceAvailable();
    }

    /**
     * 编码类型为opus时不对缓冲区大小进行限制
     */
    private boolean isLimitLength() {
        // Opus buffers have no fixed size; any other encoding, including a null one, is limited to
        // BUFFER_LENGTH.
        return !TextUtils.equals(audioEncoding, "opus");
    }

    /**
     * Returns false for a null context, so callers then go on as if the permission were present.
     */
    private boolean isMissingDevicePowerPermission(Context context) {
        if (context == null) {
            return false;
        }
        boolean isMissingPermission = context.checkSelfPermission("android.permission.DEVICE_POWER")
                != PackageManager.PERMISSION_GRANTED;
        KitLog.info(TAG, "isMissingDevicePowerPermission:" + isMissingPermission);
        return isMissingPermission;
    }

    /**
     * A null intent or a missing ext_init_if_necessary extra both count as true, allowing a
     * backend switch.
     */
    private boolean isTryInitNecessary(Intent intent) {
        return Optional.ofNullable(intent)
                .map(intentParameter -> intentParameter.getBooleanExtra("ext_init_if_necessary", true))
                .orElse(true);
    }

    /**
     * Destroys the current backend, then runs init again with the stored initParams; after
     * destroyEngine those are null and init reports error 2.
     */
    private void reInit(int expectAbilityType) {
        KitLog.info(TAG, "reInit");
        abilityProxy.destroy();
        init(initParams, expectAbilityType);
    }

    /**
     * Called when a request arrives while init has not succeeded. It either reports the stored
     * failure, retries init, or waits for a running init.
     */
    private void reInitIfNeeded() {
        // check init state
        if (initStatus == INIT_STATUS_FAILED) {
            KitLog.error(TAG, "checkInitState stop: init is failed.");
            if (initErrorInfo == null) {
                KitLog.info(TAG, "checkInitState,no init error?");
                // A FAILED status without a stored error gets a generic error 7, so the listener
                // always receives a non-null error.
                initErrorInfo = new ErrorInfo(7, "initRecognitionEngine failed");
            }

            // last init interval is less than 1s, not init again
            long currentTime = System.currentTimeMillis();
            long interval = currentTime - initStartTime;
            // The interval >= 0 check keeps a clock moved backwards from blocking retries. For
            // example, if a failed init started 600 ms ago the stored error is reported; if it
            // started 1500 ms ago init runs again.
            if (interval >= 0 && interval <= INIT_INTERVAL) {
                KitLog.info(TAG, "checkInitState not init again when init interval less than 1s");
                recognizeListener.onError(initErrorInfo);
            } else {
                // init failed, init again
                KitLog.info(TAG, "checkInitState init fail, again init");
                // The retry chooses the backend afresh, so a failed cloud init can come back as
                // local if the network changed.
                reInit(getExpectAbilityType(initParams));
            }
        } else {
            // This branch covers a running init, and also UNKNOWN when startNluAnalyze calls it.
            // With initStartTime 0 the elapsed time exceeds 4000 ms and init runs again. For
            // example, an init running for 3000 ms is left alone, while one running for 4500 ms is
            // replaced.
            if (System.currentTimeMillis() - initStartTime > INIT_TIME_OUT) {
                KitLog.info(TAG, "checkInitState init time out, again init");
                reInit(getExpectAbilityType(initParams));
            } else {
                KitLog.error(TAG, "checkInitState: init is running.");
            }

        }
    }

    /**
     * Removes the power-save exemption, again only when the DEVICE_POWER permission is granted.
     */
    private void removePowerSaveWhitelistApp(Context context) {
        KitLog.debug(TAG, "removePowerSaveWhitelistApp");
        if (isMissingDevicePowerPermission(context)) {
            return;
        }
        SystemProxyFactory.getProxy().removePowerSaveWhitelistApp(context.getPackageName());
    }

    /**
     * Any missing step counts as false: absent client_context, unparseable JSON, no
     * ClientContext.System payload, or no continuousListening key. Only true marks the source type
     * as "2".
     */
    private void setContinuousSourceType(Intent intent) {
        boolean hasContinuousClientContext = false;
        if (intent.hasExtra("client_context")) {
            hasContinuousClientContext = Optional.ofNullable(intent.getStringExtra("client_context"))
                    .map(context -> GsonUtils.toBean(context, RecognizeContext.class))
                    .map(context -> context.getContextsPayload("ClientContext",
                            "System"))
                    .map(contextPayload -> contextPayload.getPayload().getJsonObject())
                    .filter(payloadJson -> payloadJson.has("continuousListening"))
                    .map(payloadJson -> payloadJson.get("continuousListening"))
                    .map(JsonElement::getAsBoolean)
                    .orElse(false);
        }
        if (hasContinuousClientContext) {
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setSourceType("2");
        }
    }

    /**
     * Wraps the cached visible info array as {"appVisibles": [...]} and stores it under the
     * session's audio stream id. An unparseable cache is stored as an empty string.
     */
    private void setVisibleInfo(Session session) {
        String visibleJson = "";
        try {
            JSONArray visibleInfoArray = new JSONArray(
                    ModuleInstanceFactory.Ability.visible().getCachedVisibleInfo());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appVisibles", visibleInfoArray);
            visibleJson = jsonObject.toString();
        } catch (JSONException e) {
            KitLog.error(TAG, "JSONException");
        }
        VisibleInfoCacheManager.getInstance().setAppVisibles(session.getAudioStreamId(), visibleJson);
    }

    /**
     * Returns 0 when the current backend should be kept, otherwise the type to re-init with. The
     * target comes from initParams; params only supply the ext_init_if_necessary flag.
     */
    private int shouldSwitchAbilityWhenRecognize(Intent params) {
        int expectType = 0;
        if (!isTryInitNecessary(params)) {
            KitLog.info(TAG, "shouldSwitchAbility not init necessary");
            return expectType;
        }

        // 真机测试模式下不切换识别能力
        if (RealMachineStatusManager.getInstance().isRealMachineStatus()) {
            // In real-machine test mode the backend is never switched.
            return expectType;
        }

        expectType = getExpectAbilityType(initParams);
        KitLog.info(TAG, "shouldSwitchAbility expectType=" + expectType + " isDialogFinished=" + isDialogFinished);
        // Matching types mean no switch.
        if (abilityProxy.getAbilityType() == expectType) {
            return 0;
        }

        // A switch is allowed between dialogs, or at any time toward local type 1. For example, if
        // cloud is active, the network drops mid-dialog and Hiai is present, the result is 1 and
        // the clear flag is set. A mid-dialog change toward cloud returns 0.
        if (isDialogFinished || expectType == 1) {
            KitLog.debug(TAG, "network change to unavailable, or flow status is READYING, need to init again.");
            isNeedClearRecognizeState = true;
        } else {
            KitLog.debug(TAG, "network changed but flow status not in READYING, no need to init again.");
            expectType = 0;
        }
        return expectType;
    }

    /**
     * Whitelists the app, then polls the network up to 10 times at 50 ms intervals, blocking the
     * calling thread for at most about 500 ms. An interrupted sleep is logged and polling
     * continues.
     */
    private void tryToFixNetworkIssue(Context context) {
        KitLog.warn(TAG, "Network is blocked by pg, try to fix now.");
        addPowerSaveWhitelistApp(context);
        final long networkDelayStart = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                KitLog.info(TAG, "Network ok, wait time: "
                        + (System.currentTimeMillis() - networkDelayStart) + "ms");
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                KitLog.error(TAG, "createCloudObservable::InterruptedException");
            }
        }
    }

    /**
     * The flag is false unless some directive has the header UserInteraction.DialogFinished; a
     * null response or null directives also leave it false.
     */
    private void updateDialogState(VoiceKitMessage voiceResponse) {
        // 收到DialogFinished指令表示对话结束
        isDialogFinished = false;
        if (voiceResponse != null && voiceResponse.getDirectives() != null) {
            voiceResponse.getDirectives().stream().filter(responsePayload ->
            TextUtils.equals(responsePayload.getHeaderKey(), "UserInteraction.DialogFinished")).findFirst()
                    .ifPresent(dialogFinishedResponse -> isDialogFinished = true);
        }
        KitLog.info(TAG, "dialog finish state is " + isDialogFinished);
    }

    /**
     * Pending and cached requests are dropped before the backend is cancelled, so a later onInit
     * has nothing to replay.
     */
    @Override
    public void cancelRecognize() {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "Recognize call cancelRecognize");
            recognizeIntent = null;
            recognizeSession = null;
            textRecognizeRequest = null;
            cachedTaskManager.clearTasks();
            if (null != abilityProxy) {
                abilityProxy.cancelRecognize();
            }
            OperationReportUtils.getInstance().getDelayTimeRecord().setCancelRecognizeTime(System.currentTimeMillis());
        });
    }

    /**
     * Keeps initParams, so a later request can still re-init. It also clears VoiceKitContext,
     * resets dialog flags and restores the placeholder callback, all on the recognize thread.
     */
    @Override
    public void destroy() {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "destroy all recognizer");
            initStatus = INIT_STATUS_UNKNOWN;
            initStartTime = 0;
            initErrorInfo = null;
            isNeedClearRecognizeState = false;
            abilityProxy.destroy();
            abilityProxy = new PseudoRecognizeAbility();
            cachedTaskManager.clearTasks();
            VoiceKitContext.getInstance().clear();
            isFirstAsrReplied = false;
            isDialogFinished = true;
            recognizeAbilityCallBack = createPseudoAbilityConnectorCallBack();
            removePowerSaveWhitelistApp(IAssistantConfig.getInstance().getAppContext());
            RealMachineStatusManager.getInstance().reset();
        });
    }

    /**
     * Unlike destroy, this clears initParams but keeps the registered callback, VoiceKitContext
     * and the dialog flags. It also drops a batch-aware subscription that was stored as a String
     * under subscribeCaInfo.
     */
    @Override
    public void destroyEngine() {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "destroy all recognizer");
            initStatus = INIT_STATUS_UNKNOWN;
            initStartTime = 0;
            initErrorInfo = null;
            initParams = null;
            isNeedClearRecognizeState = false;
            abilityProxy.destroy();
            abilityProxy = new PseudoRecognizeAbility();
            cachedTaskManager.clearTasks();
            removePowerSaveWhitelistApp(IAssistantConfig.getInstance().getAppContext());
            RealMachineStatusManager.getInstance().reset();
            Optional.ofNullable(VoiceKitContext.getInstance().get("subscribeCaInfo"))
                    .filter(subscribeCa -> subscribeCa instanceof String)
                    .map(String::valueOf)
                    .ifPresent(subscribeCaInfo ->
                            ModuleInstanceFactory.Ability.externalDataService().unRegisterBatchAware(subscribeCaInfo));
        });
    }

    @Override
    public int getAbilityType() {
        return abilityProxy.getAbilityType();
    }

    @Override
    public String getHiVoiceAddress() {
        return abilityProxy.getHiVoiceAddress();
    }

    @Override
    public void initConnector() {
        KitLog.debug(TAG, "initConnector start");
        AccessTokenManager.getInstance().init();
    }

    @Override
    public void initRecognizeEngine(Intent params) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "initEngine start");
            if (params == null) {
                KitLog.debug(TAG, "params is null!!");
                recognizeListener.onError(new ErrorInfo(2, STRING_INVALID_PARAM));
                return;
            }
            VoiceKitContext.getInstance().clear();
            RealMachineStatusManager.getInstance().reset();
            VoiceKitContext.getInstance().setParams(VoiceKitSdkContext.getInstance().getParams());
            VoiceKitContext.getInstance().setParams(params.getExtras());
            initParams = params;
            abilityProxy.destroy();
            int abilityType = getExpectAbilityType(initParams);
            init(initParams, abilityType);

            // The batch-aware result is stored as requestNluCaInfo in VoiceKitContext each time
            // the registered callback fires.
            String subscribeCaInfo = SecureIntentUtil.getSecureIntentString(params, "subscribeCaInfo");
            KitLog.debug(TAG, "subscribeCaInfo:{}", subscribeCaInfo);
            if (!TextUtils.isEmpty(subscribeCaInfo)) {
                ModuleInstanceFactory.Ability.externalDataService().registerBatchAware(subscribeCaInfo, caResult -> {
                    KitLog.debug(TAG, "processSubscribeCa result:{}", caResult);
                    VoiceKitContext.getInstance().setParam("requestNluCaInfo", caResult);
                });
            }
        });
    }

    @Override
    public boolean isInitEngineFinished() {
        return initStatus == INIT_STATUS_SUCCESS;
    }

    @Override
    public void onEnergyDetectTimeout(Session session) {
        KitLog.info(TAG, "onEnergyDetectTimeout");
        OperationReportUtils.getInstance().getTimeOutRecord().setTips("1");
        OperationReportUtils.getInstance().reportTimeOutRecord();
        JsonObject displayAsr = new JsonObject();
        displayAsr.addProperty("text", "");
        displayAsr.addProperty("isFinish", false);
        displayAsr.addProperty("type", "messageVADTimeout");

        AssistantMessage assistantMessage = AssistantMessage.builder(displayAsr, session).build();
        recognizeAbilityCallBack.onDataProcess(
                RecognizeAbilityMessageInterface.DataProcessCode.INTERMEDIATE_RESULT, assistantMessage);
    }

    @Override
    public void onEnergyDetected(Session session) {
        KitLog.debug(TAG, "onEnergyDetected");
        abilityProxy.onEnergyDetected(session);
    }

    @Override
    public void registerCallback(RecognizeAbilityMessageInterface.CallBack callBack) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> recognizeAbilityCallBack = callBack);
    }

    @Override
    public void resendNlu(Session session, String inputStreamId) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "resendNlu");
            abilityProxy.resendNlu(session, inputStreamId);
        });
    }

    @Override
    public void saveFullDuplexCurrentContext(Session session) {
        DialogRequestParam contexts = new DialogRequestParam(session);
        contexts.getSession().setMessageName("startRecognizeByFullDuplex").setReceiver("DM");
        // 客户端上下文和事件从VoiceKitContext里取
        String clientContext = VoiceKitContext.getInstance().get("client_context", String.class).orElse("");
        if (!TextUtils.isEmpty(clientContext)) {
            RecognizeContext recognizeContext = GsonUtils.toBean(clientContext, RecognizeContext.class);
            if (recognizeContext != null) {
                contexts.addContexts(recognizeContext.getContexts());
                contexts.addEvents(recognizeContext.getEvents());
            }
        }
        VisibleInfoUtils.fillVisibleInfo(contexts, ModuleInstanceFactory.Ability.visible().getCachedVisibleInfo());
        String audioStreamId = Optional.ofNullable(session).map(Session::getAudioStreamId).orElse(FullDuplex.stateManager().getCurrentAudioStreamId());
        FullDuplex.stateManager().saveAudioContextMap(audioStreamId, GsonUtils.toJson(contexts));
    }

    @Override
    public void sendFullDuplexAudioEvent(Session session, boolean isSpeechHead) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "sendFullDuplexAudioEvent audio audioStreamId = " + KitLog.getSecurityString(session.getAudioStreamId()) + ", interactionId = " + session.getInteractionId());
            if (initStatus == INIT_STATUS_UNKNOWN) {
                KitLog.info(TAG, "sendFullDuplexAudioEvent not call initRecognizeEngine yet");
                return;
            }
            isFirstAsrReplied = false;
            if (initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "sendFullDuplexAudioEvent cache audio task, expectAbilityType = " + abilityProxy.getAbilityType());
                // cache audio
                cachedTaskManager.cacheFullDuplexAudioTask(abilityProxy, session, isSpeechHead);
            } else {
                setVisibleInfo(session);
                abilityProxy.sendFullDuplexAudioEvent(session, isSpeechHead);
            }
        });
    }

    @Override
    public void sendFullDuplexRecognizeEvent(Session session, Intent params) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "sendFullDuplexRecognizeEvent post audioStreamId = " + KitLog.getSecurityString(session.getAudioStreamId()) + ", interactionId = " + session.getInteractionId());
            if (initStatus == INIT_STATUS_UNKNOWN) {
                KitLog.info(TAG, "sendFullDuplexRecognizeEvent not call initRecognizeEngine yet");
                recognizeListener.onError(new ErrorInfo(7, "not call initRecognizeEngine yet"));
                return;
            }

            // save full duplex client context
            saveFullDuplexCurrentContext(session);

            if (initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "sendFullDuplexRecognizeEvent checkInitState failed");
                cachedTaskManager.cacheSessionTask(abilityProxy, session);
                reInitIfNeeded();
            } else {
                int expectType = shouldSwitchAbilityWhenRecognize(params);
                if (expectType > 0) {
                    // The backend is rebuilt first, so the task is cached for the new backend and
                    // runs when its onInit arrives.
                    reInit(expectType);
                    cachedTaskManager.cacheSessionTask(abilityProxy, session);
                    OperationReportUtils.getInstance().reportSwitchRecognizerEvent();
                } else {
                    abilityProxy.sendFullDuplexRecognizeEvent(session);
                }
            }
        });
    }

    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent intent) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent body audioStreamId = " + KitLog.getSecurityString(session.getAudioStreamId()) + ", interactionId = " + session.getInteractionId());
            if (initStatus == INIT_STATUS_UNKNOWN) {
                KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent not call initRecognizeEngine yet");
                return;
            }
            audioEncoding = "pcm";
            if (intent.hasExtra("audioEncoding")) {
                audioEncoding = intent.getStringExtra("audioEncoding");
            }

            if (initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent cache streamBody task, expectAbilityType = " + abilityProxy.getAbilityType());
                cachedTaskManager.cacheIntentTask(abilityProxy, session, intent);
            } else {
                abilityProxy.sendFullDuplexStreamRequestBodyEvent(session, intent);
            }
        });
    }

    @Override
    public void startDialogProcess(Session session, String dialogResponse) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "startDialogProcess");
            abilityProxy.startDialogProcess(session, dialogResponse);
        });
    }

    @Override
    public void startNluAnalyze(Session session, String textRequest, Intent params) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "startNluAnalyze");
            textRecognizeRequest = new Bundle();
            textRecognizeRequest.putString("requestStr", textRequest);
            textRecognizeRequest.putParcelable("session", session);
            textRecognizeRequest.putBoolean("isTextRecognize",
                    Optional.ofNullable(params).map(intent -> intent.getBooleanExtra("isTextRecognize", false)).orElse(false));
            // check init state
            if (initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "startNluAnalyze checkInitState failed");
                reInitIfNeeded();
                return;
            }

            int expectType = shouldSwitchAbilityWhenRecognize(params);
            if (expectType > 0) {
                // After a switch the request stays pending and is replayed by the new backend's
                // onInit.
                reInit(expectType);
                OperationReportUtils.getInstance().reportSwitchRecognizerEvent();
            } else {
                if (params != null && params.hasExtra("requestType")) {
                    String requestType = params.getStringExtra("requestType");
                    textRecognizeRequest.putString("requestType", requestType);
                }
                doStartNluAnalyze(textRecognizeRequest);
            }
        });
    }

    @Override
    public void startRecognize(Session session, Intent params) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "startRecognize");
            if (initStatus == INIT_STATUS_UNKNOWN) {
                KitLog.info(TAG, "not call initRecognizeEngine yet");
                recognizeListener.onError(new ErrorInfo(7, "not call initRecognizeEngine yet"));
                return;
            }
            audioEncoding = "pcm";
            if (params.hasExtra("audioEncoding")) {
                audioEncoding = params.getStringExtra("audioEncoding");
            }

            // The startup mode is recorded only when the intent carries it.
            if (params.hasExtra("startupMode")) {
                OperationReportUtils.getInstance().setStartUpMode(params.getIntExtra(
                        "startupMode", 0));
            }

            recognizeIntent = params;
            recognizeSession = session;
            // check init state
            if (initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "startRecognize checkInitState failed");
                reInitIfNeeded();
            } else {
                int expectType = shouldSwitchAbilityWhenRecognize(recognizeIntent);
                if (expectType > 0) {
                    reInit(expectType);
                    OperationReportUtils.getInstance().reportSwitchRecognizerEvent();
                } else {
                    doStartRecognize(recognizeSession, recognizeIntent);
                }
            }
            // Runs whether the request started now or stays pending.
            setContinuousSourceType(params);
        });
    }

    @Override
    public void stopRecognize(Session session) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "Recognize call stopRecognize");
            abilityProxy.stopRecognize(session);
        });
    }

    @Override
    public void switchRealMachineTestMode(boolean isOpen, Bundle params, RealMachineTestListener listener) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            if (null != abilityProxy) {
                KitLog.debug(TAG, "switchRealMachineTestMode start, AbilityType=" + abilityProxy.getAbilityType());
                abilityProxy.switchRealMachineTestMode(isOpen, params, listener);
            }
        });
    }

    @Override
    public void updateSessionHotWords(String hotWords) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "updateSessionHotWords");
            if (initStatus != INIT_STATUS_SUCCESS) {
                return;
            }
            String contexts = FullDuplex.stateManager().getContextByAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId());
            DialogRequestParam request = GsonUtils.toBean(contexts, DialogRequestParam.class);
            if (request == null) {
                return;
            }
            Session session = request.getSession();
            saveFullDuplexCurrentContext(session);
            abilityProxy.sendFullDuplexRecognizeEvent(session);
        });
    }

    @Override
    public void updateSwitch(Intent params) {
        KitLog.debug(TAG, "Recognize updateSwitch");
        if (params == null) {
            KitLog.error(TAG, "params is null");
            return;
        }
        // The experience-plan extra is stored in VoiceKitContext under the key isExperiencePlan.
        if (params.hasExtra("Constants.UserData.ExperiencePlan")) {
            boolean isExperiencePlanAgreement = params.getBooleanExtra("Constants.UserData.ExperiencePlan", false);
            KitLog.info(TAG, "isExperiencePlanAgreement " + isExperiencePlanAgreement);
            VoiceKitContext.getInstance().setParam("isExperiencePlan", isExperiencePlanAgreement);

        }
        if (params.hasExtra("advertisementSwitch")) {
            boolean isAdvertisementSwitchAgreement = params.getBooleanExtra("advertisementSwitch", false);
            VoiceKitContext.getInstance().setParam("advertisementSwitch", isAdvertisementSwitchAgreement);
        }

        if (params.hasExtra("userCharacteristicsRecommend")) {
            boolean isUserCharacteristicsRecommendAgreement = params.getBooleanExtra("userCharacteristicsRecommend", false);
            VoiceKitContext.getInstance().setParam("userCharacteristicsRecommend", isUserCharacteristicsRecommendAgreement);
        }

        if (params.hasExtra("vtId")) {
            VoiceKitContext.getInstance().setParam("vtId", SecureIntentUtil.getSecureIntentString(params, "vtId"));
        }

        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
            // 提前获取OAID
            if (params.hasExtra("advertisementSwitch")) {
                boolean isAdvertisementSwitchAgreement = params.getBooleanExtra("advertisementSwitch", false);
                KitLog.info(TAG, "isAdvertisementSwitchAgreement " + isAdvertisementSwitchAgreement);
                AdvertisingIdClient.Info info = null;
                // A declined switch clears oaid to null; an IOException or a null info leaves the
                // previous value in place.
                if (isAdvertisementSwitchAgreement) {
                    try {
                        info = AdvertisingIdClient.getAdvertisingIdInfo(IAssistantConfig.getInstance().getAppContext());
                    } catch (IOException e) {
                        KitLog.error(TAG, "getAdvertisingIdInfo Exception: " + e.toString());
                    }
                    if (info != null) {
                        VoiceKitContext.getInstance().setParam("oaid", info.getId());
                    }
                } else {
                    VoiceKitContext.getInstance().setParam("oaid", null);
                }
            }
            AbilityConnectorThread.Recognize.THREAD.post(() -> abilityProxy.updateSwitch(params));
        });
    }

    @Override
    public void updateVoiceContext(Session session, String voiceContextJson) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "updateVoiceContext");
            if (voiceContextJson != null && GsonUtils.isJsonValid(voiceContextJson)) {
                OperationReportUtils.getInstance().getOperationNluIntentionCollect()
                        .setReqType("text").setSpeechEndTime(System.currentTimeMillis());
                abilityProxy.updateVoiceContext(session, voiceContextJson);
            } else {
                recognizeListener.onError(new ErrorInfo(2, "invalid input parameter."));
                KitLog.error(TAG, "invalid input parameter: voiceContextJson");
            }
        });
    }

    @Override
    public void updateVoiceEvent(Session session, String voiceEventJson) {
        if (session == null) {
            session = new Session();
            session.setInteractionId(BusinessFlowId.getInstance().getInteractionId());
            session.setDialogId(BusinessFlowId.getInstance().getDialogId());
            session.setSessionId(BusinessFlowId.getInstance().getSessionId());
            session.setMessageId(UuidUtils.getUuid());
        } else if (TextUtils.isEmpty(session.getSessionId())) {
            KitLog.error(TAG, "updateVoiceEvent invalid session");
            session.setSessionId(BusinessFlowId.getInstance().getSessionId());
        } else {
            KitLog.debug(TAG, "updateVoiceEvent valid session");
        }
        Session finalSession = session;
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "updateVoiceEvent!!");
            if (voiceEventJson != null && GsonUtils.isJsonValid(voiceEventJson)) {
                abilityProxy.updateVoiceEvent(finalSession, voiceEventJson);
            } else {
                recognizeListener.onError(new ErrorInfo(2, "invalid input parameter."));
                KitLog.error(TAG, "invalid input parameter: voiceEventJson");

            }
        });
    }

    @Override
    public void uploadWakeupWords(String deviceId, String wordsList) {
        IassistantThreadPool.getInstance().postDelayed(() -> {
            KitLog.debug(TAG, "uploadWakeupWords");
            abilityProxy.uploadWakeupWords(deviceId, wordsList);
        }, 0);
    }

    @Override
    public void writeAudio(byte[] buffer, int volume) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            if (buffer == null) {
                KitLog.warn(TAG, "buffer is null");
                abilityProxy.cancelRecognize();
                recognizeListener.onError(new ErrorInfo(2, "buffer invalid"));
                return;
            }

            if (isLimitLength() && buffer.length != BUFFER_LENGTH) {
                abilityProxy.cancelRecognize();
                recognizeListener.onError(new ErrorInfo(2, "buffer invalid"));
                return;
            }
            abilityProxy.writeAudio(buffer);
            // Volume is reported only for accepted buffers.
            recognizeListener.onVolumeGet(volume);
        });
    }

    /**
     * Translates backend events into callback codes. Only onError and onInit post to the recognize
     * thread, because they change the init state and pending requests; the other handlers run on
     * whatever thread the backend calls them from.
     */
    private class AllRecognizeListener extends BaseRecognizeListener {
        @Override
        public void onAsrWaiting(Session session) {
            KitLog.debug(TAG, "onAsrWaiting");
            handleAsrTimeout(session);
        }

        @Override
        public void onDmWaiting(Session session) {
            KitLog.debug(TAG, "onDmWaiting");
            recognizeAbilityCallBack.onIntentionHandler(
                    RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_DM_WAITING_RESULT, session);
        }

        @Override
        public void onHiaiAsrResult(Session session, String hiaiAsrRresult) {
            KitLog.debug(TAG, "onHiaiAsrResult");
            if (hiaiAsrRresult != null) {
                AssistantMessage assistantMessage = AssistantMessage.builder(hiaiAsrRresult, session).build();
                recognizeAbilityCallBack.onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode.LAST_RESULT,
                        assistantMessage);
            }
        }

        @Override
        public void onHiaiNluNoIntentsResult(String hiaiNluNoIntentsResult) {
            KitLog.debug(TAG, "onHiaiNluNoIntentsResult");
            Optional.ofNullable(hiaiNluNoIntentsResult)
                    .ifPresent(result -> recognizeAbilityCallBack.onIntentionUnderstand(
                            RecognizeAbilityMessageInterface.IntentionUnderstandCode.INTENTION_UNDERSTAND_NO_INTENTS_RESULT,
                            hiaiNluNoIntentsResult));
        }

        @Override
        public void onHiaiNluResult(String hiaiNluResult) {
            KitLog.debug(TAG, "onHiaiNluResult");
            if (hiaiNluResult != null) {
                Session session = Optional.ofNullable(hiaiNluResult)
                        .filter(hiaiResult -> !TextUtils.isEmpty(hiaiNluResult))
                        .map(hiaiResult -> GsonUtils.toBean(hiaiNluResult, NluResult.class))
                        .map(NluResult::getSession)
                        .orElse(null);
                AssistantMessage assistantMessage = AssistantMessage.builder(hiaiNluResult, session).build();
                recognizeAbilityCallBack.onIntentionUnderstand(RecognizeAbilityMessageInterface.IntentionUnderstandCode.INTENTION_UNDERSTAND_RESULT,
                        assistantMessage);
            }
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            AbilityConnectorThread.Recognize.THREAD.post(() -> {
                KitLog.error(TAG, "Recognize onError oriErrorCode=" + errorInfo.getOriErrorCode()
                        + " errorMsg=" + errorInfo.getErrorMsg() + ", voiceKitErrorCode: " + errorInfo.getErrorCode());
                RecognizeAbilityMessageInterface.ErrorType errorType = RecognizeAbilityMessageInterface
                        .ErrorType.DATAPROCESS_RECOGNIZE_ERROR;
                // 初始化未成功或错误码为16时，清除等待和缓存的任务
                if (initStatus != INIT_STATUS_SUCCESS || errorInfo.getErrorCode() == 16) {
                    KitLog.error(TAG, "Recognize INIT_STATUS_FAILED");
                    initStatus = INIT_STATUS_FAILED;
                    initErrorInfo = errorInfo;
                    if (recognizeIntent != null || textRecognizeRequest != null) {
                        KitLog.info(TAG, "onError startRecognize was wait");
                        recognizeIntent = null;
                        textRecognizeRequest = null;
                        errorType = RecognizeAbilityMessageInterface.ErrorType.DATAPROCESS_RECOGNIZE_ERROR;
                    }
                    cachedTaskManager.clearTasks();
                }

                int voiceErrorCode = errorInfo.getErrorCode();
                switch (voiceErrorCode) {
                    case 1:
                        errorInfo.setText(IAssistantConfig.getInstance().
                                getString(R.string.brieftts_syscommon_network_overtime));
                        break;
                    case 6:
                        errorInfo.setText(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
                        break;
                    case 7:
                        // For error 7 the text depends on the backend: network overtime for cloud,
                        // cannot-execute for every other backend.
                        if (abilityProxy.getAbilityType() == 2) {
                            errorInfo.setText(IAssistantConfig.getInstance().
                                    getString(R.string.brieftts_syscommon_network_overtime));
                        } else {
                            errorInfo.setText(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
                        }
                        break;
                    case 99:
                        // Code 99 is reported to the callback as 1.
                        errorInfo.setErrorCode(1);
                        errorInfo.setText(IAssistantConfig.getInstance()
                                .getString(R.string.brieftts_syscommon_network_interrupt));
                        break;
                    case 503:
                        errorInfo.setText(IAssistantConfig.getInstance()
                                .getString(R.string.brieftts_syscommon_network_limit));
                        break;
                    case 17:
                        errorInfo.setText(IAssistantConfig.getInstance()
                                .getString(R.string.brieftts_syscommon_network_overtime));
                        // Codes 17 and 100 also send a network-timeout commander before the error
                        // itself.
                        recognizeAbilityCallBack
                                .onAssistantCommander(RecognizeAbilityMessageInterface.AssistantCommanderCode.ASSISTANT_COMMANDER_NETWORK_TIMEOUT,
                                        errorInfo);
                        break;
                    case 100:
                        errorInfo.setText(IAssistantConfig.getInstance().getString(
                                R.string.brieftts_syscommon_network_overtime));
                        recognizeAbilityCallBack.onAssistantCommander(RecognizeAbilityMessageInterface.AssistantCommanderCode.ASSISTANT_COMMANDER_NETWORK_TIMEOUT, errorInfo);
                        break;
                    default:
                        errorType = RecognizeAbilityMessageInterface.ErrorType.DATAPROCESS_RECOGNIZE_REQUEST_ERROR;
                        break;
                }
                // The error source is the backend type active when the task runs.
                errorInfo.setErrorSourceType(abilityProxy.getAbilityType());
                recognizeAbilityCallBack.onError(errorType, errorInfo);
                checkIfNeedReport(errorInfo);
            });
        }

        @Override
        public void onEventResult(VoiceKitMessage eventResult) {
            KitLog.debug(TAG, "onEventResult!!");
            if (eventResult.getVoicePayload("System",
                    "ActiveVoiceInteraction") != null) {
                KitLog.info(TAG, "onEventResult-ActiveVoiceInteraction");
                VoiceBusinessFlowCache.getInstance().cache(eventResult);
            }
            eventResult.setOriErrorCode(eventResult.getErrorCode());
            recognizeAbilityCallBack.onIntentionHandler(
                    RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_EVENT_RESULT, eventResult);
        }

        @Override
        public void onInit() {
            AbilityConnectorThread.Recognize.THREAD.post(() -> {
                KitLog.info(TAG, "Recognize onInit initRecognizeEngine success");
                initStatus = INIT_STATUS_SUCCESS;
                initErrorInfo = null;
                recognizeAbilityCallBack.onInit();

                if (cachedTaskManager.hasCachedTasks()) {
                    cachedTaskManager.executeWithAbility(abilityProxy);
                }

                if (isNeedClearRecognizeState) {
                    abilityProxy.clearRecognizeState();
                    isNeedClearRecognizeState = false;
                }

                // 识别之前被挂起 开始推流
                Optional.ofNullable(recognizeIntent)
                        .ifPresent(intent -> doStartRecognize(recognizeSession, new Intent(intent)));
                // The text replay is independent of the voice replay, so both can run after one
                // onInit.
                if (textRecognizeRequest != null) {
                    doStartNluAnalyze(textRecognizeRequest);
                } else {
                    KitLog.info(TAG, "do not switch recognizer");
                }
            });
        }
        @Override
        public void onPartialResult(VoiceKitMessage partRspResult) {
            handlePartialResult(partRspResult);
        }

        @Override
        public void onResult(VoiceKitMessage voiceResponse) {
            if (voiceResponse == null) {
                KitLog.warn(TAG, "Recognize onResult voiceResponse is null");
                return;
            }
            VoiceBusinessFlowCache.getInstance().cache(voiceResponse);
            voiceResponse.setOriErrorCode(voiceResponse.getErrorCode());
            OperationReportUtils.getInstance().reportCallFault(voiceResponse);
            OperationReportUtils.getInstance().reportNluMaintenanceData(voiceResponse);

            if ("updateVoiceContext".equals(voiceResponse.getEventType()) ||
                    "updateVoiceContextRsp".equals(voiceResponse.getSession().getMessageName())) {
                KitLog.info(TAG, "onResult updateVoiceContextRsp");
                List<HeaderPayload> directives = voiceResponse.getDirectives();
                if (directives == null || directives.isEmpty()) {
                    KitLog.warn(TAG, "onResult: invalid updateVoiceContextRsp");
                    return;
                }
                // The dialog state is refreshed before dispatch so a backend switch decided during
                // the callback sees the current value.
                updateDialogState(voiceResponse);
                recognizeAbilityCallBack.onIntentionHandler(RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_UPDATE_VOICE_CONTEXT_RESULT, voiceResponse);
                return;
            }
            updateDialogState(voiceResponse);
            OperationReportUtils.getInstance().reportBusinessFlowRecognizeRecord(voiceResponse, isDialogFinished);
            recognizeAbilityCallBack.onIntentionHandler(
                    RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_RESULT, voiceResponse);
        }

        @Override
        public void onSpeechEnd(Session session) {
            KitLog.debug(TAG, "onSpeechEnd");

            if (null != session && session.isFullDuplexMode()) {
                recognizeAbilityCallBack.onDataProcess(
                        RecognizeAbilityMessageInterface.DataProcessCode.FULLDUPLEX_VAD_ENDPOINT, session);
            } else {
                recognizeAbilityCallBack.onDataProcess(
                        RecognizeAbilityMessageInterface.DataProcessCode.STOP_ACQUISITION, session);
            }
            OperationReportUtils.getInstance().getOperationNluIntentionCollect()
                    .setSpeechEndTime(System.currentTimeMillis());

            // no ASR replied yet, no need to record the delay time
            if (!isFirstAsrReplied) {
                return;
            }

            // Interrupt-started records keep their speech-end time in a separate field.
            if (!RecordStartType.INTERRUPT.getType().equals(OperationReportUtils.getInstance()
                    .getRecordTypeRecord().getRecordType())) {
                OperationReportUtils.getInstance().getDelayTimeRecord().setSpeechEndTime(System.currentTimeMillis());
            } else {
                OperationReportUtils.getInstance().getDelayTimeRecord().setInterruptRecordSpeechEndTime(
                        System.currentTimeMillis());
            }
        }

        @Override
        public void onSpeechStart(Session session) {
            KitLog.debug(TAG, "onSpeechStart");
            ModuleInstanceFactory.Ability.visible().getVisibleInfo();

            if (null != session && session.isFullDuplexMode()) {
                recognizeAbilityCallBack.onDataProcess(
                        RecognizeAbilityMessageInterface.DataProcessCode.FULLDUPLEX_VAD_FRONTPOINT, session);
            } else {
                recognizeAbilityCallBack.onDataProcess(
                        RecognizeAbilityMessageInterface.DataProcessCode.VALID_DATA_ACQUIRED, null);
            }
            if (!RecordStartType.INTERRUPT.getType().equals(OperationReportUtils.getInstance()
                    .getRecordTypeRecord().getRecordType())) {
                OperationReportUtils.getInstance().getDelayTimeRecord().setSpeechStartTime(System.currentTimeMillis());
            } else {
                OperationReportUtils.getInstance().getDelayTimeRecord().setInterruptRecordSpeechStartTime(
                        System.currentTimeMillis());
            }
        }

        @Override
        public void onUploadWakeupResult(int result) {
            KitLog.info(TAG, "onUploadWakeupResult " + result);
            recognizeAbilityCallBack.onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode.UPLOAD_WAKEUP_RESULT, result);
        }

        @Override
        public void onVolumeGet(int volume) {
            handleVolumeGet(volume);
        }
    }
}
