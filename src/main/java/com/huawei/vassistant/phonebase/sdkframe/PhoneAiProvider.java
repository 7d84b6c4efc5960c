/*
 * Drives the assistant's speech SDK through the inherited AiProviderProxy. It builds the Intents
 * that configure the kit, recognition and TTS, starts and cancels voice and text recognition, and
 * speaks text, tying audio focus, Bluetooth SCO and stream muting to each of these actions.
 * Initialisation goes through initVoicekit or initKitFrame with the shared initListener, which on
 * success pushes user-data switches and region config, but only once the current region's privacy
 * terms are agreed. The constructor installs a CallServiceListener so platform calls reach
 * recognizeText, initVoicekitAsync, reset and releaseAiEngine. UI, action and translation units
 * are kept in step through VaMessageBus messages and events.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;
import com.huawei.vassistant.base.sdkframe.VoicekitInitListener;
import com.huawei.vassistant.base.sdkframe.sdk.AiProviderProxy;
import com.huawei.vassistant.base.sdkframe.sdk.KitBaseRecognizeListener;
import com.huawei.vassistant.base.sdkframe.sdk.TtsListener;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetScoController;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.util.CommonCountryUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NssInfoUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RegionIaUtils;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.util.VoiceMediaSessionManager;
import com.huawei.vassistant.service.util.VaNetWorkUtil;

import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Ai provider proxy
 */
public class PhoneAiProvider extends AiProviderProxy {
    private static final String TAG = "PhoneAiProvider";

    /**
     * Shared callback used by initVoicekitAsync, initVoicekitSync, initKitFrame and
     * reinitAiEngine, and wrapped in the TtsListener of reinitRecognizeEngine; it is public, so
     * other code can hand it to initVoicekit as well.
     */
    public VoicekitInitListener initListener = new VoicekitInitListener() {
        @Override
        public void onAiEngineSucess() {
            VaLog.info(TAG, "AiEngine init Success");
            // Nothing is pushed to the engine before privacy agreement: the user-data switch
            // intent and the GRS update event both wait for it, and onAiEngineSucess does nothing
            // else.
            if (PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
                // 更新开关
                Intent intent = createUserDataIntent();
                // updateSwitch is inherited; the intent carries the experience-plan and privacy
                // flags, the tone colour, the vtId and UploadAppInfo false, all read at this
                // moment.
                updateSwitch(intent);
                VaMessageBus.postEvent(VaUnitName.ALL, PhoneEvent.UPDATE_GRS);
            }
        }

        @Override
        public void onKitFrameSuccess() {
            VaLog.info(TAG, "KitFrame init Success");
            if (PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
                // Region config is loaded on a background task named updateSwitchIdsRead, so the
                // kit-frame callback returns without waiting for it.
                AppExecutors.executeTask(() -> RegionIaUtils.initRegionConfig(), "updateSwitchIdsRead");
            }
        }

        @Override
        public void onFail() {
            VaLog.info("VoicekitInitListener", "voicekit init onFail");
        }
    };

    public PhoneAiProvider() {
        super();
        // VaSdkConfig answers the SDK's HMS and interrupt questions; it is set in the constructor
        // so it is in place before any init call made on this instance.
        setSdkConfig(new VaSdkConfig());
        // Calls from other apps (VoiceKitService) reach the app here: the platform asks for the SDK
        // or the AI engine when they are not ready, then hands on the call.
        IAssistantConfig.getInstance().setCallServiceListener(new CallServiceListener() {
            @Override
            public void onCallService(Intent intent) {
                recognizeText(intent);
            }

            @Override
            public void onCreateSdk() {
                initVoicekitAsync();
            }

            @Override
            public void onInitAiEngine() {
                // reset rebuilds the recognize and TTS params from current settings before the AI
                // engine is re-initialised.
                reset();
            }

            @Override
            public void onReleaseAiEngine() {
                releaseAiEngine();
            }
        });
    }

    /**
     * Static so it can be built without an instance; UploadAppInfo is always false, while tone and
     * vtId follow IP mode through getToneColor and getVtId.
     */
    public static Intent createUserDataIntent() {
        Intent intent = new Intent();
        intent.putExtra("Constants.UserData.ExperiencePlan",
                PrivacyHelper.isImproveAiVoiceEnabled());
        intent.putExtra("Constants.UserData.PrivacyAgreement",
                PrivacyHelper.isCurrentRegionPrivacyAgreed());
        intent.putExtra("toneColor", getToneColor());
        intent.putExtra("vtId", getVtId());
        intent.putExtra("Constants.UserData.UploadAppInfo", false);
        return intent;
    }

    /**
     * In IP mode the cached IP_MODE_TONE_ID is returned, with the current tone as the default
     * argument; outside IP mode the cache is not read at all.
     */
    public static int getToneColor() {
        return IaUtils.isInIpMode()
                ? MemoryCache.getCached("IP_MODE_TONE_ID", ToneUtils.getCurrentTone())
                : ToneUtils.getCurrentTone();
    }

    /**
     * Outside IP mode vtId is always the empty string; in IP mode it is the cached IP_MODE_VTID,
     * with an empty default.
     */
    public static String getVtId() {
        return IaUtils.isInIpMode() ? MemoryCache.getCached(
                "IP_MODE_VTID", "") : "";
    }

    /**
     * 重新初始化识别引擎和TTS引擎
     */
    public void reinitRecognizeEngine() {
        // The engines are initialised on top of the kit frame, so without it this returns silently
        // and leaves the stored params unchanged.
        if (!isKitFrameReady()) {
            VaLog.debug(TAG, "reInitRecognizeEngine: sdk not ready");
            return;
        }

        Intent recognizeParams = createRecognizeIntent();
        setRecognizeParams(recognizeParams);
        if (aiProvider != null) {
            // The recognize engine gets a KitBaseRecognizeListener built from this proxy and two
            // nulls, and the TTS engine reports through initListener via TtsListener, so a TTS
            // init success reaches the same callbacks as a full init.
            aiProvider.initRecognizeEngine(recognizeParams, new KitBaseRecognizeListener(this, null, null));
            aiProvider.initTtsEngine(createTtsIntent(), new TtsListener(initListener));
        }
    }

    /**
     * reinit ai engine
     *
     */
    public void reinitAiEngine() {
        VaLog.info(TAG, "reinitAiEngine");
        // Clearing the ready flag first makes isVoicekitReady false and isNeedReset true until
        // init succeeds; message 1 on the async handler is removed before initAiEngine is called.
        setAiEngineReady(false);
        AppExecutors.getAsyncHandler().removeMessages(1);
        initAiEngine(initListener, null);
    }

    /**
     * 显示卡片
     *
     * @param text         tts消息
     * @param templateName 卡片模板名称
     */
    public void displayCard(String text, String templateName) {
        // The card holds only a template name and its text; showRobotMsgCard, for example, sends
        // template RobotMsgCard. It is posted to the VOICE_UI unit as a CARD_DISPLAY message.
        UiConversationCard uiCard = new UiConversationCard();
        uiCard.setTemplateName(templateName);
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setText(text);
        uiCard.setTemplateData(data);

        //组装uipayload对象
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(uiCard);
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.CARD_DISPLAY, payload));
    }

    /**
     * 初始化voicekit
     *
     * @param listener  初始化监听器
     * @param isSync 是否同步初始化
     */
    public void initVoicekit(VoicekitInitListener listener, boolean isSync) {
        VaLog.info(TAG, "init voicekit, isSync: " + isSync);
        // Only the AI engine flag is checked, so a ready kit frame with no engine still goes
        // through the full init path below.
        if (isAiEngineReady()) {
            VaLog.info(TAG, "Already init voicekit");
            return;
        }
        // 挂载接收小E意图相关的unit
        registerUiEvents();

        // Kit, recognize and TTS params are set in that order, and then initFullKit runs blocking
        // or async as isSync says; vision mode is switched off as soon as the call returns,
        // without waiting for the listener.
        setSdkParams(createKitInitIntent())
                .setRecognizeParams(createRecognizeIntent())
                .setTtsParams(createTtsIntent())
                .initFullKit(listener, isSync);
        VoiceSession.setVisionMode(false);
    }

    public void speakIfAllowed(String content, Intent intent) {
        // Speech is silenced by passing empty text when the soft keyboard is showing or the dialog
        // needs no TTS; speakText still runs, so any speech that is playing gets cancelled.
        if (AppManager.RECOGNIZE.isSoftInputShow() || !BusinessDialog.isNeedTts()) {
            content = "";
        }
        speakText(content, intent);
    }

    public void showRobotMsgCard(String message) {
        displayCard(message, "RobotMsgCard");
    }

    public void recognizeText(Intent intent) {
        VaLog.info(TAG, "recognizeText");
        if (intent == null) {
            return;
        }
        // Any running recognition is cancelled first while audio focus is kept, since this text
        // request replaces it.
        cancelRecognizeWithoutAudioFocus();
        // The client_context extra gets dataType TEXT merged into it before the request is sent.
        appendClientContext(intent, "TEXT");
        if (!intent.hasExtra("sourceType")) {
            // 默认请求方式为3 :文字输入
            intent.putExtra("sourceType", "3");
        }
        // Text input always leaves full-duplex mode, whatever mode the previous request used.
        FullDuplexSupporter.getInstance().finishFullDuplex();
        aiProvider.recognizeText(intent);
    }

    public void startRecognize(Intent intent) {
        if (intent == null) {
            return;
        }
        // With the feature disabled no recognition starts: every unit gets flow state
        // INTENTION_HANDLE, the UI removal timer starts, and a finished prompt line showing the
        // no-network error string is displayed.
        if (FeatureCustUtil.isFeatureDisabled()) {
            VaLog.error(TAG, "no hiai and not network，interrupt");

            UiPayload uiPayload = new UiPayload();
            uiPayload.setContent("INTENTION_HANDLE");
            VaMessage msg = new VaMessage(VaEvent.SYS_FLOW_STATE, uiPayload);
            VaMessageBus.postMessage(VaUnitName.ALL, msg);

            VaMessage remove = new VaMessage(FloatUiEvent.START_REMOVE_TIMER);
            VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, remove);

            DisplayAsrPayload displayAsrPayload = new DisplayAsrPayload(true, "prompt");
            displayAsrPayload.setContent(AppConfig.getAppContext().getString(R.string.error_no_network));
            displayAsrPayload.setAsrFinish(true);
            VaMessage errMsg = new VaMessage(VaEvent.ASR_TEXT_DISPLAY, displayAsrPayload);
            VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, errMsg);
            return;
        }
        VaLog.info(TAG, "recognizeVoice voice version is " + AppUtil.getOverseaHiAssistantPackage());
        // The action unit is asked to build visible context, stamped with the current time in
        // milliseconds, before audio focus is requested.
        VaMessageBus.postMessage(VaUnitName.ACTION,
                new VaMessage(PhoneEvent.VISIBLE_GENERATE_CONTEXT, String.valueOf(System.currentTimeMillis())));
        VoiceMediaSessionManager.getInstance().updateMediaPlayState(AppConfig.getAppContext());
        VolumeUtil.requestAudioFocus();
        // dataType AUDIO is merged into client_context, and the voice defaults (sourceType 1, the
        // dialog's startup mode and the accent) are added after it.
        appendClientContext(intent, "AUDIO");
        if (!intent.hasExtra("sourceType")) {
            // 默认请求方式为1 ：语音输入
            intent.putExtra("sourceType", "1");
        }
        // 传入启动模式
        intent.putExtra("startupMode", VoiceDialog.getStartMode());
        putSpeechAccent(intent);
        // Full duplex is used only when the intent supports it and continuous dialog is enabled in
        // settings; for example, a capable intent with the setting off goes to plain
        // recognizeVoice.
        startRecognize(intent,
                FullDuplexSupporter.isSupportFullDuplex(intent) && VaSettingUtil.isContinueDialogEnabled());
    }

    public void startFullDuplexRecognize(Intent intent) {
        FullDuplexSupporter.getInstance().startFullDuplexRecognize(intent, aiProvider);
    }

    public final void putSpeechAccent(Intent intent) {
        // 仅前台时下发方言设置
        if (!IaUtils.isAppInForeground()) {
            return;
        }
        // An empty stored accent, or cantonese on a product model that is not allowed it, is reset
        // to mandarin and saved, so stored cantonese on such a model becomes mandarin in both the
        // store and the intent. In the background nothing is read or written.
        String speechAccent = AppManager.BaseStorage.appShareKv.getString("speechAccent");
        if (TextUtils.isEmpty(speechAccent)
                || (!IaUtils.isPhoneModelAllowed(PropertyUtil.BUILD_PRODUCT)
                && "cantonese".equals(speechAccent))) {
            speechAccent = "mandarin";
            AppManager.BaseStorage.appShareKv.set("speechAccent", "mandarin");
        }
        intent.putExtra("speechAccent", speechAccent);
    }

    @Override
    public void stopRecognize() {
        // After the inherited stop, the UI unit is asked to set the TalkBack play-sound flag to
        // false.
        super.stopRecognize();
        VaMessage clearTalkBack = new VaMessage(PhoneEvent.TALKBACK_PLAYSOUND, false);
        VaMessageBus.askMessage(VaUnitName.UI, clearTalkBack);
    }

    public void cancelRecognize() {
        VaLog.info(TAG, "cancelRecognize");
        // This is cancelRecognizeWithoutAudioFocus plus giving up audio focus; the text path uses
        // the variant without the focus release.
        cancelRecognizeWithoutAudioFocus();
        VolumeUtil.abandonAudioFocus();
    }

    /**
     * Cancel recognize and business
     */
    public void cancelBusinessAndRecognize() {
        VaLog.info(TAG, "cancelRecognizeAndBusiness");
        // Unlike cancelRecognizeWithoutAudioFocus, SCO is stopped whenever it is connected,
        // whatever the dialog state, since the business is ended too.
        aiProvider.cancelRecognizeAndBusiness();
        if (HeadsetScoController.getInstance().isScoConnected()) {
            VaLog.info(TAG, "cancelRecognizeAndBusiness, need stop sco");
            HeadsetScoController.getInstance().stopSco();
        }
        AppExecutors.TASK_EXECUTOR.execute(VolumeUtil::unmuteStream, "setUnMute");
        VolumeUtil.abandonAudioFocus();
    }

    public final void cancelRecognizeWithoutAudioFocus() {
        VaLog.info(TAG, "cancelRecognizeWithoutAudioFocus");
        aiProvider.cancelRecognize();
        // SCO is stopped only outside a business dialog; inside one the headset link is left up.
        if (!BusinessDialog.isInDialog() && HeadsetScoController.getInstance().isScoConnected()) {
            VaLog.info(TAG, "cancelRecognizeWithoutAudioFocus, need stop sco");
            HeadsetScoController.getInstance().stopSco();
        }
        // Unmuting runs on the task executor, so it can finish after this method has returned.
        AppExecutors.TASK_EXECUTOR.execute(VolumeUtil::unmuteStream, "setUnMute");
    }

    /**
     * if is speaking, cancel it.
     */
    public void cancelSpeakIfSpeaking() {
        // The translation unit is told to cancel its TTS even when nothing is speaking here.
        final boolean speaking = isSpeaking();
        VaLog.info(TAG, "cancelSpeak: " + speaking);
        if (speaking) {
            aiProvider.cancelSpeak();
        }
        VaMessageBus.postEvent(PhoneUnitName.TRANSLATION, PhoneEvent.CANCEL_TRANSLATION_TTS);
    }

    public void cancelTts() {
        VaLog.info(TAG, "cancelTts: " + isSpeaking());
        // Unlike cancelSpeakIfSpeaking, cancelSpeak is called without checking isSpeaking.
        aiProvider.cancelSpeak();
        VaMessageBus.postEvent(PhoneUnitName.TRANSLATION, PhoneEvent.CANCEL_TRANSLATION_TTS);
    }

    /**
     * 构造识别intent
     *
     * @return recognize intent
     */
    public Intent createRecognizeIntent() {
        // Used both for engine init and by reinitRecognizeEngine. The home country comes from the
        // default locale and the roaming country from CommonCountryUtil, so the two can differ.
        // The accent is added only while the app is in the foreground.
        Intent recognizeIntent = new Intent();
        recognizeIntent.putExtra("recognize_mode", "hw_cloud_recognizer");
        recognizeIntent.putExtra("deviceId3rd", IaUtils.getAppUuid());
        recognizeIntent.putExtra("isExperiencePlan",
                PrivacyHelper.isImproveAiVoiceEnabled());
        recognizeIntent.putExtra("intentForSdk", new String[]{"ALL"});
        recognizeIntent.putExtra("authAk", AuthUtils.authKeyPrimary);
        recognizeIntent.putExtra("authSk", AuthUtils.authKeySecondary);
        recognizeIntent.putExtra("language", RegionVassistantConfig.getCurrentVoiceLang());
        recognizeIntent.putExtra("deviceName", IaUtils.getDeviceType());
        recognizeIntent.putExtra("HomeCountry.countryCode", Locale.getDefault().getCountry());
        recognizeIntent.putExtra("RoamingCountry.countryCode", CommonCountryUtil.getCountryCode());
        recognizeIntent.putExtra("isSupportFullScene", true);
        putSpeechAccent(recognizeIntent);
        return recognizeIntent;
    }

    /**
     * 构造初始化Speech Kit的intent
     *
     * @return kit init intent
     */
    public Intent createKitInitIntent() {
        // The certificate extra is added only when getPkiCert returns non-empty text. Network kit
        // is on and QUIC is off for every init.
        Intent intent = new Intent();
        intent.putExtra("authAk", AuthUtils.authKeyPrimary);
        intent.putExtra("authSk", AuthUtils.authKeySecondary);
        intent.putExtra("isEnableNetworkkit", true);
        intent.putExtra("isEnableQuic", false);
        // 传证书
        String authCert = AuthUtils.getInstance().getPkiCert();
        if (!TextUtils.isEmpty(authCert)) {
            intent.putExtra("authCert", authCert);
        }
        return intent;
    }

    public Intent createTtsIntent() {
        // TTS is set not to take audio focus and to play on the music stream; speakText can
        // override streamType for each utterance.
        Intent intent = new Intent();
        intent.putExtra("language", VassistantConfig.getLanguageCode());
        intent.putExtra("isNeedAudioFocus", false);
        intent.putExtra("streamType", AudioManager.STREAM_MUSIC);
        return intent;
    }

    public void initVoicekitAsync() {
        initVoicekit(initListener, false);
    }

    public final void registerUiEvents() {
        // After the north listener reset, each of the seven UI events (control, background, ASR
        // text, card, chips, flow state and volume) is routed only to the VOICE_UI unit.
        resetNorthListener();
        notifyUnitEvent(VaEvent.CONTROL, Stream.of(PhoneUnitName.VOICE_UI).collect(Collectors.toList()));
        notifyUnitEvent(VaEvent.UI_BACKGROUD, Stream.of(PhoneUnitName.VOICE_UI).collect(Collectors.toList()));
        notifyUnitEvent(VaEvent.ASR_TEXT_DISPLAY, Stream.of(PhoneUnitName.VOICE_UI).collect(Collectors.toList()));
        notifyUnitEvent(VaEvent.CARD_DISPLAY, Stream.of(PhoneUnitName.VOICE_UI).collect(Collectors.toList()));
        notifyUnitEvent(VaEvent.CHIPS_DISPLAY, Stream.of(PhoneUnitName.VOICE_UI).collect(Collectors.toList()));
        notifyUnitEvent(VaEvent.SYS_FLOW_STATE, Stream.of(PhoneUnitName.VOICE_UI).collect(Collectors.toList()));
        notifyUnitEvent(VaEvent.VOICE_VOLUME_DISPLAY, Stream.of(PhoneUnitName.VOICE_UI).collect(Collectors.toList()));
    }

    /**
     * initKitFrame
     *
     */
    public void initKitFrame() {
        // Only the kit frame is initialised, blocking, with kit params; recognize and TTS params
        // are not set here, so the engines need a later init.
        if (isKitFrameReady()) {
            VaLog.info(TAG, "Already initKitFrame");
            return;
        }
        setSdkParams(createKitInitIntent()).initKitFrameSync(initListener);
    }

    /**
     * 同步初始化voicekit
     *
     */
    public void initVoicekitSync() {
        initVoicekit(initListener, true);
    }

    /**
     * if kitFrame and aiEngine are both init
     *
     * @return true means voicekit is ready
     */
    public boolean isVoicekitReady() {
        return isKitFrameReady() && isAiEngineReady();
    }

    @Override
    public void renewSession() {
        VaLog.info(TAG, "renewSession");
        // A new random UUID becomes the session id both in BusinessSession and for the SDK;
        // session events are reported after the id has changed, and vadfonttimems is cached as
        // 5000 on every renewal.
        String sessionId = UUID.randomUUID().toString();
        BusinessSession.setSessionId(sessionId);
        ReportUtils.reportSessionEvents();
        Intent intent = new Intent();
        intent.putExtra("sessionId", sessionId);
        MemoryCache.putCached("vadfonttimems", "5000");
        aiProvider.renewSession(intent);
    }

    public String getVersionInfo(String name) {
        return aiProvider.getVersionInfo(name);
    }

    public void stopBusiness(Intent intent) {
        VaLog.info(TAG, "stopBusiness");
        aiProvider.stopBusiness(intent);
        // Same cleanup as cancelBusinessAndRecognize apart from SCO: async unmute, release of
        // audio focus, and a translation TTS cancel event.
        AppExecutors.TASK_EXECUTOR.execute(VolumeUtil::unmuteStream, "setUnMute");
        VolumeUtil.abandonAudioFocus();
        VaMessageBus.postEvent(PhoneUnitName.TRANSLATION, PhoneEvent.CANCEL_TRANSLATION_TTS);
    }

    public final void startRecognize(@NonNull final Intent intent, final boolean isFullDuplex) {
        VaLog.info(TAG, "startRecognize() isSupportFullDuplex:" + isFullDuplex);
        // The supporter's full-duplex state is set before the request so that it matches the path
        // taken; a Bluetooth info update is scheduled on both paths.
        if (isFullDuplex) {
            FullDuplexSupporter.getInstance().enterFullDuplex();
            startFullDuplexRecognize(intent);
        } else {
            FullDuplexSupporter.getInstance().finishFullDuplex();
            aiProvider.recognizeVoice(intent);
        }
        NssInfoUtils.scheduleBtInfoUpdate();
    }

    public void speakText(final String text, Intent intent) {
        VaLog.debug(TAG, "textToSpeak");
        if (intent == null) {
            intent = new Intent();
        }
        //播放媒体流，连接蓝牙后可支持蓝牙流
        if (HeadsetScoController.getInstance().isScoConnected()) {
            VaLog.info(TAG, "sco is connected, use voice_call");
            intent.putExtra("streamType", AudioManager.STREAM_VOICE_CALL);
        } else if (BluetoothUtil.isA2dpConnected()) {
            VaLog.info(TAG, "a2dp is connected, use music");
            intent.putExtra("streamType", AudioManager.STREAM_MUSIC);
        } else {
            VaLog.debug(TAG, "use default stream.");
        }
        //设置tts色彩
        if (!intent.hasExtra("toneColor")) {
            if ("readerTone".equals(intent.getStringExtra("from"))) {
                intent.putExtra("toneColor", ToneUtils.getReaderTone());
            } else {
                intent.putExtra("toneColor", ToneUtils.getCurrentTone());
            }
        }
        //播放前先取消已有的播放
        aiProvider.cancelSpeak();
        aiProvider.textToSpeak(text, intent);
    }

    public final void appendClientContext(Intent intent, String clickType) {
        // The existing client_context, or empty text when there is none, is rebuilt with
        // System.ClientContext.dataType set to clickType (TEXT or AUDIO in this class) and written
        // back in place.
        String clientContext = SecureIntentUtil.getStringExtraOrDefault(intent, "client_context", "");
        String clientContextJson = BaseDialogContextUtil.buildClientContextJson(clientContext,
                "System", "ClientContext",
                "dataType", new JsonPrimitive(clickType));
        intent.putExtra("client_context", clientContextJson);
    }

    /**
     * submit ui actions
     *
     * @param uiAction {@link UiManipulationInterface}
     */
    public void submitUiAction(UiManipulationInterface uiAction) {
        // A null action is ignored; otherwise its VoiceKit message form is submitted as an
        // intention action.
        if (uiAction != null) {
            aiProvider.submitIntentionAction(uiAction.toVoiceKitMessage());
        }
    }

    /*
     * The names under which the app's parts call the SDK bridge, joined to the methods above.
     */

    public boolean isSdkReady() {
        // isSdkReady and isSdkInitialized both mean that the kit frame and the AI engine are
        // ready.
        return isVoicekitReady();
    }

    public boolean isSdkInitialized() {
        return isVoicekitReady();
    }

    /**
     * A kit frame whose AI engine is gone (released or failed) needs the engine again.
     */
    public boolean isNeedReset() {
        return isKitFrameReady() && !isAiEngineReady();
    }

    public void reset() {
        // Params are refreshed before reinitAiEngine so the engine starts with current language,
        // privacy and accent values.
        setRecognizeParams(createRecognizeIntent()).setTtsParams(createTtsIntent());
        reinitAiEngine();
    }

    public void release() {
        aiProvider.release();
    }

    /**
     * Releases the recognize and TTS engines on closing; reinitRecognizeEngine makes them again.
     */
    public void releaseBusiness() {
        aiProvider.releaseAiEngine();
    }

    public void stopBusiness() {
        // Runs the same cleanup as stopBusiness(Intent), with an empty intent.
        stopBusiness(new Intent());
    }

    public void updateEvent(String eventArgs) {
        aiProvider.updateEvent(eventArgs);
    }

    /**
     * The fast-app engine is downloaded over the network; without one the download cannot start.
     */
    public void checkEngineDownloadEnvironment() {
        // Only a warning is logged; nothing is blocked, thrown or returned.
        if (!VaNetWorkUtil.isNetworkAvailable()) {
            VaLog.warn(TAG, "fast engine download needs a network");
        }
    }
}
