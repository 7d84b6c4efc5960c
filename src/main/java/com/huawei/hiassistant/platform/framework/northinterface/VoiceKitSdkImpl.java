/*
 * Implements the SDK's public entry points by turning each call into a command, intention or
 * data-acquisition event on the NorthInterfaceCallBack given at construction, or by calling an
 * ability from ModuleInstanceFactory, or by sending a message on FrameworkBus directly. Listeners
 * passed to the init and register methods are kept in public fields and in a per-client TTS map,
 * and other framework code can read them through the getters at the end. TTS output flows the
 * other way: each registered TtsCallbackImpl stamps its client id and a callback method name into
 * a Bundle and posts it on the bus. Data requests are routed by their "dataMethod" string to a
 * data-service operation name. The two blocking queries wait at most 500 ms on a latch for the
 * handler's answer.
 */
package com.huawei.hiassistant.platform.framework.northinterface;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.BaseRecognizeListener;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.northinterface.ui.BaseUiListener;
import com.huawei.hiassistant.platform.base.northinterface.visible.VisibleKitListener;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.hiassistant.platform.base.report.HiAnalyticsReport;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.CheckFeatureUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.IdsUserDataUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.msg.IntentCallbackHolder;
import com.huawei.hiassistant.platform.framework.msg.LatchFlagCodeHolder;
import com.huawei.hiassistant.platform.framework.msg.LatchFlagHolder;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Construction marks the SDK as created and installs a placeholder recognize listener; release()
 * sets the created mark back to false.
 */
public class VoiceKitSdkImpl extends VoiceKitSdk {
    private static final String TAG = "VoiceKitSdkImpl";
    /**
     * Starts as the logging placeholder from createDefaultRecognizeListener and is replaced by
     * whatever initRecognizeEngine receives, including null.
     */
    public BaseRecognizeListener recognizeListener;
    public BaseWakeupListener wakeupListener;
    public BaseUiListener uiListener;
    public VisibleKitListener visibleListener;
    /**
     * Receives almost every public call and is never null-checked here, so a null value passed to
     * the constructor makes those calls throw NullPointerException.
     */
    public NorthInterfaceCallBack callBack;
    /**
     * Keyed by client id, which in this class is either "NORTH_INTERFACE" or
     * "NORTH_INTERFACE_TTS_SDK_CLOUD". A second initTtsEngine with the same mode replaces the
     * earlier listener, and release empties the map.
     */
    public ConcurrentHashMap<String, BaseTtsListener> ttsListeners = new ConcurrentHashMap<>();

    public VoiceKitSdkImpl(NorthInterfaceCallBack callBack) {
        this.callBack = callBack;
        this.recognizeListener = createDefaultRecognizeListener();
        // isSdkCreated is an inherited field shared with the base class.
        isSdkCreated = true;
    }

    /**
     * Bridges the TTS ability's callbacks to the bus for one fixed client id. Most handlers change
     * the Bundle they were given in place, adding "callbackMethod" and "clientId" before posting
     * it from ABILITY_CONNECTOR to NORTH_INTERFACE, so the receiver can tell which callback fired
     * and which client it belongs to.
     */
    private static class TtsCallbackImpl implements TtsAbilityInterface.Callback {

        private String clientId;

        /**
         * Cancellation is only logged; unlike the other handlers, nothing is posted on the bus.
         */
        @Override
        public void onCanceled(Bundle params) {
            params.putString("clientId", clientId);
            KitLog.warn(TAG, "ignore onCanceled for utteranceId="
                    + KitLog.getSecurityString(BaseUtils.getStringFromBundle(params, "utteranceId")));
        }

        @Override
        public void onDownloadTtsToneEngine(Bundle bundle) {
            bundle.putString("callbackMethod", "onDownloadTtsToneEngine");
            bundle.putString("clientId", clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                    107009, bundle);
        }

        @Override
        public void onInit() {
            // onInit has no incoming Bundle, so a new one is built that carries only the client id
            // and the method name.
            Bundle bundle = new Bundle();
            bundle.putString("clientId", clientId);
            bundle.putString("callbackMethod", "onInit");
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                    107009, bundle);
        }

        @Override
        public void onPhonemeFinish(Bundle bundle, String frontEndPluginVersion) {
            bundle.putString("callbackMethod", "onPhonemeFinish");
            // The plugin version travels under "extend", the same key onPhonemeProgress uses for
            // its own extra string.
            bundle.putString("extend", frontEndPluginVersion);
            bundle.putString("clientId", clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                    107009, bundle);
        }

        @Override
        public void onPhonemeProgress(Bundle bundle, String viseme, int duration, String extend) {
            bundle.putString("callbackMethod", "onPhonemeProgress");
            bundle.putString("data", viseme);
            bundle.putInt("type", duration);
            bundle.putString("extend", extend);
            bundle.putString("clientId", clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                    107009, bundle);
        }

        @Override
        public void onTextToSpeak(Bundle textFromTtsBundle) {
            // Unlike the other callbacks, this one goes to ASSISTANT_COMMANDER, and the bundle is
            // forwarded as received, with no client id or method name added.
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                    107015, textFromTtsBundle);
        }

        @Override
        public void onTtsDataFinish(Bundle bundle) {
            bundle.putString("callbackMethod", "onTtsDataFinish");
            bundle.putString("clientId", clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                    107009, bundle);
        }

        @Override
        public void onTtsDataProgress(Bundle bundle, byte[] audioData, int channel) {
            // The raw audio chunk and its channel are packed into the same bundle, so each
            // progress call posts one message per chunk.
            bundle.putString("callbackMethod", "onTtsDataProgress");
            bundle.putInt("mimeType", channel);
            bundle.putByteArray("audioData", audioData);
            bundle.putString("clientId", clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                    107009, bundle);
        }

        @Override
        public void onTtsError(int errorCode, String utteranceId, Bundle params) {
            params.putString("callbackMethod", "onTtsError");
            params.putInt("errorCode", errorCode);
            params.putString("errorMsg", utteranceId);
            params.putString("clientId", clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                    107009, params);
        }

        @Override
        public void onTtsFinish(Bundle bundle) {
            bundle.putString("callbackMethod", "onTtsFinish");
            bundle.putString("clientId", clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                    107009, bundle);
        }

        @Override
        public void onTtsInterrupted(Bundle bundle) {
            bundle.putString("callbackMethod", "onTtsFinish");
            bundle.putString("clientId", clientId);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                    107009, bundle);
        }

        @Override
        public void onTtsProgressChanged(Bundle bundle, int progress) {
            bundle.putString("clientId", clientId);
            bundle.putString("callbackMethod", "onTtsProgressChanged");
            bundle.putInt("progress", progress);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                    107009, bundle);
        }

        @Override
        public void onTtsStart(Bundle bundle) {
            bundle.putString("callbackMethod", "onTtsStart");
            bundle.putString("clientId", clientId);
            // The same tagged bundle object is posted to NORTH_INTERFACE and then to
            // ASSISTANT_COMMANDER under one message id. Both receivers see the tags because
            // tagging happens before the first send.
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                    107020, bundle);
            FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                    107020, bundle);
        }

        /**
         * Private, so instances are made only through createTtsCallback; the client id cannot
         * change for the life of the callback.
         */
        private TtsCallbackImpl(String clientId) {
            this.clientId = clientId;
        }
    }

    /**
     * Every method only logs an error. Recognition events that arrive before initRecognizeEngine
     * stores a real listener are therefore reported in the log instead of hitting a null
     * reference.
     */
    private BaseRecognizeListener createDefaultRecognizeListener() {
        return new BaseRecognizeListener() {
            @Override
            public void onCancel() {
                KitLog.error(TAG, "unexpected method [onCancel] call");
            }

            @Override
            public void onError(int errorNo, String description) {
                KitLog.error(TAG, "unexpected method [onError] call");
            }

            @Override
            public void onInit() {
                KitLog.error(TAG, "unexpected method [onInit] call");
            }

            @Override
            public void onPartialResult(VoiceKitMessage voiceKitMessage) {
                KitLog.error(TAG, "unexpected method [onPartialResult] call");
            }

            @Override
            public void onRecordEnd() {
                KitLog.error(TAG, "unexpected method [onRecordEnd] call");
            }

            @Override
            public void onRecordStart() {
                KitLog.error(TAG, "unexpected method [onRecordStart] call");
            }

            @Override
            public void onResult(VoiceKitMessage voiceKitMessage) {
                KitLog.error(TAG, "unexpected method [onResult] call");
            }

            @Override
            public void onSpeechEnd() {
                KitLog.error(TAG, "unexpected method [onSpeechEnd] call");
            }

            @Override
            public void onSpeechStart() {
                KitLog.error(TAG, "unexpected method [onSpeechStart] call");
            }

            @Override
            public void onUploadWakeupResult(int code) {
                KitLog.error(TAG, "unexpected method [onUploadWakeupResult] call");
            }

            @Override
            public void onVolumeGet(int volume) {
                KitLog.error(TAG, "unexpected method [onVolumeGet] call");
            }
        };
    }

    /**
     * Both notify helpers pass the array straight to onIntentionHandler and differ only in the
     * code. Callers here pass an empty array rather than null when there is nothing to announce.
     */
    private void notifyEventForOthers(String[] eventNameForOthers) {
        callBack.onIntentionHandler(NorthInterfaceCallBack.IntentionHandlerCode.EVENT_FOR_OTHERS, eventNameForOthers);
    }

    private void notifyIntentForSdk(String[] domainNamesForSkd) {
        callBack.onIntentionHandler(NorthInterfaceCallBack.IntentionHandlerCode.INTENT_FOR_SDK, domainNamesForSkd);
    }

    private TtsAbilityInterface.Callback createTtsCallback(String clientId) {
        return new TtsCallbackImpl(clientId);
    }

    @Override
    public void cancelRecognize() {
        KitLog.debug(TAG, "cancelRecognize");
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.CANCEL_RECOGNIZE, null);
    }

    @Override
    public void cancelSpeak() {
        KitLog.info(TAG, "cancelSpeak");
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.CANCEL_SPEAK, null);
    }

    @Override
    public Bundle checkFeatures(String moduleName, Intent intent) {
        KitLog.info(TAG, "checkFeatures");
        // Either null input returns an empty Bundle rather than null, so callers can read from the
        // result without a null check. Only the Intent's extras are passed on, not its action or
        // data.
        if (moduleName == null || intent == null) {
            KitLog.warn(TAG, "moduleName or params is null");
            return new Bundle();
        }
        return CheckFeatureUtil.checkFeatures(moduleName, intent.getExtras());
    }

    @Override
    public boolean isRecognizing() {
        // State is looked up for the session and interaction ids read at call time, so the answer
        // concerns the current interaction only.
        return FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(),
                BusinessFlowId.getInstance().getInteractionId()));
    }

    @Override
    public void deleteData(Bundle params, BaseDataServiceListener listener) {
        // isDataRequestValid also rejects a null Bundle. A request missing "dataType" or
        // "uploadMethod" therefore gets result code 1 on the listener, if one was given, before
        // any routing happens.
        if (!isDataRequestValid(params)) {
            KitLog.error(TAG, "deleteData params is not completed");
            if (listener != null) {
                listener.onResult(1, "deleteData params is not completed");
            }
            return;
        }

        String dataMethod = "";
        if (params != null) {
            dataMethod = params.getString("dataMethod");
        }

        // "dataMethod" picks the data-service operation: "entities" becomes "ids_entities_delete",
        // "databus" becomes "ids_databus_delete", and "commonKv" is passed through unchanged. Any
        // other value, or a missing key, reports code 1 to the listener. queryData and updateData
        // use the same pattern with their own operation names.
        if (TextUtils.equals(dataMethod, "entities")) {
            ModuleInstanceFactory.Ability.dataService().deleteData("ids_entities_delete", params, listener);
        } else if (TextUtils.equals(dataMethod, "databus")) {
            ModuleInstanceFactory.Ability.dataService().deleteData("ids_databus_delete", params, listener);
        } else if (TextUtils.equals(dataMethod, "commonKv")) {
            ModuleInstanceFactory.Ability.dataService().deleteData("commonKv", params, listener);
        } else {
            KitLog.error(TAG, "deleteEntitiesData method is not true");
            if (listener != null) {
                listener.onResult(1, "deleteEntitiesData method is not true");
            }
        }
    }

    @Override
    public void downloadTtsToneEngine(Intent params) {
        KitLog.debug(TAG, "downloadTtsToneEngine");
        if (params == null) {
            KitLog.warn(TAG, "intent is null");
            return;
        }
        // Only the "toneColor" int array is copied into a fresh Intent, so any other extras from
        // the caller are dropped. If the key is absent, a null array is put instead.
        int[] colorTypes = params.getIntArrayExtra("toneColor");
        Intent intent = new Intent();
        intent.putExtra("toneColor", colorTypes);
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.DOWNLOAD_TTS_TONE_ENGINE, intent);
    }

    @Override
    public String getHiVoiceAddress() {
        return ModuleInstanceFactory.Ability.recognize().getHiVoiceAddress();
    }

    @Override
    public String getVersionInfo(String plugin) {
        KitLog.debug(TAG, "getVersionInfo");
        // TextUtils.equals accepts null, so a null or unknown plugin name falls through to "0".
        // For "asr" the result is the plugin's version code as decimal text.
        if (TextUtils.equals(plugin, "nlu")) {
            return String.valueOf(PluginUtil.getHiAiPluginVersionCode(IAssistantConfig.
                    getInstance().getAppContext(), "nlu"));
        } else if (TextUtils.equals(plugin, "asr")) {
            return String.valueOf(PluginUtil.getHiAiPluginVersionCode(IAssistantConfig.
                    getInstance().getAppContext(), "asr"));
        } else if (TextUtils.equals(plugin, "dm")) {
            return String.valueOf(PluginUtil.getHiAiPluginVersionCode(IAssistantConfig.
                    getInstance().getAppContext(), "dm"));
        } else {
            KitLog.error(TAG, "getVersionInfo param error");
            return "0";
        }
    }

    @Override
    public void getVisibleFullInfo(Bundle params) {
        KitLog.info(TAG, "getVisibleFullInfo");
        // A null argument is replaced by an empty Bundle, so the handler always receives a Bundle.
        if (params == null) {
            params = new Bundle();
        }
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.VISIBLE_FULL_INFO, params);
    }

    @Override
    public void initRecognizeEngine(Intent params, BaseRecognizeListener listener) {
        KitLog.info(TAG, "initRecognizeEngine");
        // The listener is stored before any command is sent, so getRecognizeListener already
        // returns it while the init below runs.
        this.recognizeListener = listener;
        // A null Intent, a missing extra or a failed read all become empty arrays, so both
        // handlers are always notified, and always with a non-null array.
        notifyIntentForSdk(findStringArrayExtra(params, "intentForSdk")
                .orElse(new String[0]));
        notifyEventForOthers(findStringArrayExtra(params, "eventForOthers")
                .orElse(new String[0]));
        // The order here is: the session privacy flag, then the engine init command, then the
        // decision and DIS service engines. The flag is set to true on every call, not only the
        // first.
        ModuleInstanceFactory.State.platformState().getSessionState().setPrivacyAgreement(true);
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.INIT_RECOGNIZE_ENGINE, params);
        ModuleInstanceFactory.Ability.decisionService().initDecisionServiceEngine();
        ModuleInstanceFactory.Ability.disService().initDisServiceEngine();
    }

    @Override
    public void initTtsEngine(Intent intent, BaseTtsListener listener) {
        KitLog.debug(TAG, "initTtsEngine");
        // A null listener returns silently because there is nothing to report to. A null Intent is
        // reported through the listener with code 1.
        if (listener == null) {
            KitLog.warn(TAG, "listener is null");
            return;
        }
        if (intent == null) {
            KitLog.warn(TAG, "intent is null");
            listener.onTtsError(1, "intent is null", "");
            return;
        }

        // mode 3 registers the listener under the cloud TTS client id
        int mode = intent.getIntExtra("ttsMode", -1);
        // getIntExtra defaults to -1, so an Intent without "ttsMode" uses "NORTH_INTERFACE". The
        // chosen string is both the ttsListeners key and the id that TtsCallbackImpl stamps into
        // every bundle, so a "clientId" read from those bundles matches a key in the map. The
        // listener is stored and the callback registered before INIT_TTS_ENGINE is sent.
        if (mode != 3) {
            ttsListeners.put("NORTH_INTERFACE", listener);
            ModuleInstanceFactory.Ability.tts().registerCallback(createTtsCallback("NORTH_INTERFACE"),
                    "NORTH_INTERFACE");
        } else {
            ttsListeners.put("NORTH_INTERFACE_TTS_SDK_CLOUD", listener);
            ModuleInstanceFactory.Ability.tts().registerCallback(createTtsCallback(
                    "NORTH_INTERFACE_TTS_SDK_CLOUD"), "NORTH_INTERFACE_TTS_SDK_CLOUD");
        }
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.INIT_TTS_ENGINE, intent);
    }

    @Override
    public void initVisible(Bundle params, VisibleKitListener listener) {
        KitLog.info(TAG, "initVisible");
        // The listener is stored even when it is null, and the init command is sent regardless.
        this.visibleListener = listener;
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.INIT_VISIBLE, params);
    }

    @Override
    public void initWakeupEngine(Intent intent, BaseWakeupListener listener) {
        KitLog.info(TAG, "initWakeupEngine");
        this.wakeupListener = listener;
        // Wake-up init skips the north-interface callback and posts the caller's Intent straight
        // from NORTH_INTERFACE to the WAKE_UP module. recycleWakeupEngine uses the same route with
        // no payload.
        FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.WAKE_UP,
                206027, intent);
    }

    @Override
    public boolean isSpeaking() {
        KitLog.debug(TAG, "isSpeaking");
        // The holder carries a flag that starts false and a latch of count one. The await returns
        // when the latch reaches zero or after 500 ms, and the flag is read either way, so an
        // answer that has not arrived within that time yields false.
        AtomicBoolean flag = new AtomicBoolean(false);
        CountDownLatch latch = new CountDownLatch(1);
        LatchFlagHolder holder = new LatchFlagHolder(latch, flag);
        try {
            callBack.onCommander(NorthInterfaceCallBack.CommanderCode.IS_SPEAKING, holder);
            holder.getLatch().await(500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exception) {
            // An interrupt also falls through to reading the flag, which returns whatever value it
            // holds at that moment.
            KitLog.error(TAG, "isSpeaking error");
        }
        return holder.getFlag().get();
    }

    @Override
    public boolean isTtsToneEngineExist(Intent intent) {
        KitLog.debug(TAG, "isTtsToneEngineExist");
        if (intent == null) {
            KitLog.warn(TAG, "intent is null");
            return false;
        }
        // A missing "toneColor" extra becomes -1 and is still passed on in the holder, together
        // with the latch and flag.
        int toneType = intent.getIntExtra("toneColor", -1);
        KitLog.debug(TAG, "isTtsToneEngineExist toneType " + toneType);
        AtomicBoolean flag = new AtomicBoolean(false);
        CountDownLatch latch = new CountDownLatch(1);
        LatchFlagCodeHolder holder = new LatchFlagCodeHolder(latch, flag, toneType);
        try {
            callBack.onCommander(NorthInterfaceCallBack.CommanderCode.IS_TTS_TONE_ENGINE_EXIST, holder);
            // Uses the same 500 ms bound as isSpeaking: false is returned unless the flag was set
            // by the time the wait ends.
            holder.getLatch().await(500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exception) {
            KitLog.error(TAG, "isTtsToneEngineExist error");
        }
        return holder.getFlag().get();
    }

    @Override
    public void postMessage(Intent params, VoicekitCallback voicekitCallback) {
        KitLog.debug(TAG, "postMessage");
        // The Intent and the caller's callback travel together in one holder, so whatever handles
        // the command has both.
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.POST_MESSAGE, new IntentCallbackHolder(params,
                voicekitCallback));
    }

    @Override
    public void prepareHttpsConnect(Intent params) {
        KitLog.info(TAG, "prepareHttpsConnect");
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.PREPARE_HTTPS_CONNECT, params);
    }

    @Override
    public Optional<Bundle> queryData(Bundle params) {
        // A null Bundle, a missing "dataMethod" or an unknown value yields Optional.empty();
        // nothing is thrown and no validation of dataType or uploadMethod is done here.
        String dataMethod = "";
        if (params != null) {
            dataMethod = params.getString("dataMethod");
        }

        if (TextUtils.equals(dataMethod, "entities")) {
            return ModuleInstanceFactory.Ability.dataService().queryData("ids_entities_query", params);
        } else if (TextUtils.equals(dataMethod, "databus")) {
            return ModuleInstanceFactory.Ability.dataService().queryData("ids_databus_query", params);
        } else if (TextUtils.equals(dataMethod, "commonKv")) {
            return ModuleInstanceFactory.Ability.dataService().queryData("commonKv", params);
        } else {
            KitLog.error(TAG, "queryEntitiesData method is not true");
            return Optional.empty();
        }
    }

    @Override
    public void recycleWakeupEngine() {
        KitLog.info(TAG, "recycleWakeupEngine");
        FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.WAKE_UP,
                106017);
    }

    /**
     * Both "dataType" and "uploadMethod" must be non-null and non-empty. For example, dataType
     * "entities_contacts" with uploadMethod "cloud" passes, while an empty uploadMethod fails.
     */
    private boolean isDataRequestValid(Bundle params) {
        if (params == null) {
            return false;
        }
        String dataType = params.getString("dataType");
        String uploadMethod = params.getString("uploadMethod");
        return !TextUtils.isEmpty(dataType) && !TextUtils.isEmpty(uploadMethod);
    }

    @Override
    public void registerUiListener(BaseUiListener uiListener) {
        KitLog.info(TAG, "registerUiListener");
        this.uiListener = uiListener;
    }

    @Override
    public void release() {
        KitLog.info(TAG, "release");
        // Ordering matters here. The empty intent list is announced and the platform release
        // command sent before the created flag is cleared. The end time is stamped before
        // reportKitLifeCycleRecord, so the reported record includes it. TTS listeners are dropped
        // last.
        notifyIntentForSdk(new String[0]);
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.RELEASE_PLATFORM, null);
        isSdkCreated = false;
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setEndTime(System.currentTimeMillis());
        OperationReportUtils.getInstance().reportVoiceKitRelease("0");
        OperationReportUtils.getInstance().reportKitLifeCycleRecord();
        HiAnalyticsReport.getInstance().onReport();
        ttsListeners.clear();
    }

    @Override
    public void releaseRecognizeEngine() {
        KitLog.debug(TAG, "releaseRecognizeEngine");
        // Sends the same empty array that initRecognizeEngine sends for an absent "intentForSdk",
        // but leaves recognizeListener holding its last value.
        notifyIntentForSdk(new String[0]);
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.RELEASE_RECOGNIZE_ENGINE, null);
    }

    @Override
    public void releaseTtsEngine(Intent intent) {
        KitLog.debug(TAG, "releaseTtsEngine");
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.RELEASE_TTS_ENGINE, intent);
    }

    @Override
    public void releaseVisible() {
        KitLog.info(TAG, "releaseVisible");
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.RELEASE_VISIBLE, null);
    }

    @Override
    public void renewSession(Intent params) {
        KitLog.debug(TAG, "renewSession");
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.RENEW_SESSION, params);
    }

    @Override
    public void startRecognize(Intent intent) {
        KitLog.info(TAG, "startRecognize");
        // A caller that already set "self_record" keeps its value; otherwise false is filled in. A
        // null Intent is forwarded as null. The caller's Intent is changed in place.
        if (intent != null && !intent.hasExtra("self_record")) {
            intent.putExtra("self_record", false);
        }
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.START_RECOGNIZE, intent);
    }

    @Override
    public void startRecognizeOnfullDuplexMod(Intent intent) {
        KitLog.info(TAG, "startFullDuplexRecognize");
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.START_FULLDUPLEX_RECOGNIZE, intent);
    }

    @Override
    public void startVisible() {
        KitLog.info(TAG, "startVisible");
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.START_VISIBLE, null);
    }

    @Override
    public void stopBusiness(Intent params) {
        KitLog.info(TAG, "stopBusiness");
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.STOP_BUSINESS, params);
    }

    @Override
    public void stopRecognize(Intent params) {
        KitLog.debug(TAG, "stopRecognize");
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.STOP_RECOGNIZE, params);
    }

    @Override
    public void stopSpeak() {
        KitLog.debug(TAG, "stopSpeak");
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.STOP_SPEAK, null);
    }

    @Override
    public void stopVisible() {
        KitLog.info(TAG, "stopVisible");
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.STOP_VISIBLE, null);
    }

    @Override
    public void submitIntentionAction(VoiceKitMessage voiceKitMessage) {
        KitLog.info(TAG, "submitIntentionAction");
        callBack.onIntentionExecutor(NorthInterfaceCallBack.IntentionExecutorCode.SUBMIT_INTENTION_ACTION,
                voiceKitMessage);
    }

    @Override
    public void switchRealMachineTestMode(boolean isOpen, Bundle params, RealMachineTestListener listener) {
        KitLog.debug(TAG, "switchRealMachineTestMode");
        ModuleInstanceFactory.Ability.recognize().switchRealMachineTestMode(isOpen, params, listener);
    }

    @Override
    public void syncData(Bundle params, BaseDataServiceListener listener) {
        String dataMethod = "";
        if (params != null) {
            dataMethod = params.getString("dataMethod");
        }
        // Only "commonKv" is handled here. Any other value, including a missing key, is logged,
        // and the listener is not called.
        if (TextUtils.equals(dataMethod, "commonKv")) {
            ModuleInstanceFactory.Ability.dataService().syncData(params, listener);
        } else {
            KitLog.error(TAG, "syncData method invalid");
        }
    }

    @Override
    public void textToSpeak(String text, Intent intent) {
        KitLog.info(TAG, "textToSpeak");
        Intent ttsIntent = intent;
        // A null Intent is replaced so that the mode and extras can be written. A non-null one is
        // changed in place and stays changed for the caller.
        if (ttsIntent == null) {
            ttsIntent = new Intent();
        }
        // mode 3 speaks through the cloud TTS client id
        int mode = ttsIntent.getIntExtra("ttsMode", -1);
        // Uses the same mode rule as initTtsEngine, so speech from a caller using mode 3 carries
        // the client id its listener was registered under.
        if (mode != 3) {
            ttsIntent.putExtra("clientId", "NORTH_INTERFACE");
        } else {
            ttsIntent.putExtra("clientId", "NORTH_INTERFACE_TTS_SDK_CLOUD");
        }
        ttsIntent.putExtra("textContent", text);
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.TEXT_TO_SPEAK, ttsIntent);
    }

    @Override
    public void updateData(Bundle params, BaseDataServiceListener listener) {
        String uploadMethod = BaseUtils.getStringFromBundle(params, "uploadMethod");
        String dataType = BaseUtils.getStringFromBundle(params, "dataType");
        // Contact statistics are recorded before routing, whatever "dataMethod" holds. If "values"
        // parses to an array of 3 contacts, both the contact count and the upload count on the
        // report record become 3. A parse that yields nothing leaves the record untouched.
        if (TextUtils.equals("cloud", uploadMethod)
                && TextUtils.equals("entities_contacts", dataType)) {
            IdsUserDataUtil.parseContacts(BaseUtils.getStringFromBundle(params, "values"))
                    .ifPresent(contactsJsonArray -> {
                        KitLog.info(TAG, "uploadContactCount:" + contactsJsonArray.length());
                        OperationReportUtils.getInstance().getContactUploadInfoRecord().
                                setContactNum(contactsJsonArray.length()).
                                setUploadNum(contactsJsonArray.length());
                    });
        }
        String dataMethod = "";
        if (params != null) {
            dataMethod = params.getString("dataMethod");
        }

        // Same routing as deleteData, with update operation names but without the
        // dataType/uploadMethod check first. Unknown methods report code 1 to the listener, if one
        // was given.
        if (TextUtils.equals(dataMethod, "entities")) {
            ModuleInstanceFactory.Ability.dataService().updateData("ids_entities_update", params, listener);
        } else if (TextUtils.equals(dataMethod, "databus")) {
            ModuleInstanceFactory.Ability.dataService().updateData("ids_databus_update", params, listener);
        } else if (TextUtils.equals(dataMethod, "commonKv")) {
            ModuleInstanceFactory.Ability.dataService().updateData("commonKv", params, listener);
        } else {
            KitLog.error(TAG, "updateEntitiesData method is not true");
            if (listener != null) {
                listener.onResult(1, "updateEntitiesData method is not true");
            }
        }
    }

    @Override
    public void updateEvent(String event) {
        KitLog.info(TAG, "updateEvent");
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.UPDATE_EVENT, event);
    }

    @Override
    public void updateSwitch(Intent params) {
        KitLog.debug(TAG, "updateSwitch");
        // UPDATE_SWITCH is sent before the sync properties are read, so the command goes out even
        // when the list is absent or cannot be read.
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.UPDATE_SWITCH, params);
        try {
            // Elements that are not Maps are skipped. Map entries are cast as String to Object
            // without checking their contents. The ArrayIndexOutOfBoundsException is caught
            // because reading the parcelable list can throw it.
            ArrayList<?> lists = Optional.ofNullable(params).filter(intent -> intent.hasExtra("ids_sync_properties"))
                    .map(intent -> intent.getParcelableArrayListExtra("ids_sync_properties"))
                    .orElse(new ArrayList<>());
            if (lists.isEmpty()) {
                KitLog.debug(TAG, "empty list");
                return;
            }
            // Each Map element is handed to setSyncProperty separately, in list order.
            for (Object obj : lists) {
                if (obj instanceof Map) {
                    Map<String, Object> entity = (Map<String, Object>) obj;
                    ModuleInstanceFactory.Ability.dataService().setSyncProperty(entity);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            KitLog.error(TAG, "failed to get lists from params");
        }
    }

    @Override
    public void updateUserData(Intent params, String userData, VoicekitCallback voicekitCallback) {
        KitLog.info(TAG, "updateUserData");
        // Invalid input returns code -1 and a JSON string under "operationResponse", for example
        // {"errorCode":"-1","errorMsg":"the params is invalid"}. The %s format puts the number
        // inside quotes.
        if (!IdsUserDataUtil.isParamsValid(params, userData)) {
            Bundle bundle = new Bundle();
            bundle.putString("operationResponse",
                    String.format(Locale.ROOT, "{\"errorCode\":\"%s\",\"errorMsg\":\"%s\"}", -1,
                            "the params is invalid"));
            Optional.ofNullable(voicekitCallback).ifPresent(callback -> callback.onCallback(new
                    VoicekitCallbackInfo(-1, bundle)));
            return;
        }
        // A new Bundle is built from the extras, so adding "values" does not write into the
        // caller's Intent.
        Bundle bundle = new Bundle(params.getExtras());
        bundle.putString("values", userData);
        ModuleInstanceFactory.Ability.dataService().updateData("ids_entities_update", bundle,
                new BaseDataServiceListener() {
                    @Override
                    public void onResult(int responseCode, String msg) {
                        Bundle retBundle = new Bundle();
                        KitLog.info(TAG, "uploadUserData onResult code: " + responseCode + " msg: " + msg);
                        // Any nonzero response code collapses to -1, and zero stays 0. For
                        // responseCode 5 with msg "busy", the callback receives code -1 and
                        // {"errorCode":"-1","errorMsg":"busy"}.
                        int contactsCode = responseCode != 0 ? -1 : 0;
                        retBundle.putString("operationResponse", String.format(Locale.ROOT,
                                "{\"errorCode\":\"%s\",\"errorMsg\":\"%s\"}", contactsCode, msg));
                        VoicekitCallbackInfo resultInfo = new VoicekitCallbackInfo(contactsCode, retBundle);
                        Optional.ofNullable(voicekitCallback)
                                .ifPresent(callback -> callback.onCallback(resultInfo));
                    }
                });
    }

    @Override
    public void updateVoiceContext(String voiceContext) {
        KitLog.debug(TAG, "updateVoiceContext");
        callBack.onCommander(NorthInterfaceCallBack.CommanderCode.UPDATE_VOICE_CONTEXT, voiceContext);
    }

    @Override
    public void updateVoiceEvent(String voiceEvent) {
        KitLog.debug(TAG, "updateVoiceEvent");
        // Goes straight to the recognize ability instead of through the commander, always with
        // null as the first argument.
        ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(null, voiceEvent);
    }

    @Override
    public void uploadData2Obs(String objectKey, Map<String, String> params, String filePath, VoicekitCallback
            voicekitCallback) {
        KitLog.debug(TAG, "uploadData2Obs");
        ModuleInstanceFactory.Ability.obs().uploadData2Obs(objectKey, params, filePath, voicekitCallback);
    }

    @Override
    public void uploadWakeupWords(String filePath, String wakeupWord) {
        KitLog.debug(TAG, "uploadWakeupWords");
        ModuleInstanceFactory.Ability.recognize().uploadWakeupWords(filePath, wakeupWord);
    }

    @Override
    public void writeAudio(byte[] audioData) {
        // Audio is pushed through the data-acquisition path rather than onCommander, with the byte
        // array passed on unchanged.
        callBack.onDataAcquisition(NorthInterfaceCallBack.DataAcquisitionCode.WRITE_AUDIO, audioData);
    }

    /**
     * Returns empty for a null Intent, an absent key, or an IndexOutOfBoundsException thrown while
     * reading the extras, so callers only need orElse.
     */
    private Optional<String[]> findStringArrayExtra(Intent params, String key) {
        if (params != null) {
            try {
                return Optional.ofNullable(params.getStringArrayExtra(key));
            } catch (IndexOutOfBoundsException exception) {
                KitLog.error(TAG, "IndexOutOfBoundsException");
            }
        }
        return Optional.empty();
    }

    /**
     * Returns the placeholder listener until initRecognizeEngine runs, and null if that call
     * stored null.
     */
    public BaseRecognizeListener getRecognizeListener() {
        return recognizeListener;
    }

    public BaseUiListener getUiListener() {
        return uiListener;
    }

    public Optional<BaseTtsListener> getTtsListener(String clientId) {
        // A null or empty id returns empty without touching the map, because ConcurrentHashMap.get
        // throws on a null key.
        if (TextUtils.isEmpty(clientId)) {
            return Optional.empty();
        }
        return Optional.ofNullable(ttsListeners.get(clientId));
    }

    public BaseWakeupListener getWakeupListener() {
        return wakeupListener;
    }

    public VisibleKitListener getVisibleListener() {
        return visibleListener;
    }
}
