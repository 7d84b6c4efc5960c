/*
 * Fronts the VoiceKit SDK for the rest of the app through one swappable AiProviderInterface. That
 * provider starts as a PseudoAiProvider and is replaced by an AiProviderImpl when
 * VoiceKitSdk.create reports success to a KitFrameListener. The parameter setters and setSdkConfig
 * must run before initKitFrameSync or initFullKit, because create and initAiEngine read those
 * fields when they are called. initFullKit chains AI engine initialization after the frame is
 * created, while initKitFrameSync does not. Two atomic flags record readiness, and a delayed
 * handler message marks an AI engine initialization as in progress; most other methods just log
 * and forward to the current provider.
 */
package com.huawei.vassistant.base.sdkframe.sdk;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.northinterface.SdkConfig;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.northinterface.ui.BaseUiListener;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.sdkframe.AiProviderInterface;
import com.huawei.vassistant.base.sdkframe.VoicekitInitListener;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ai provider proxy
 */
public class AiProviderProxy {
    /**
     * Handler message id used only as an in-progress marker for initAiEngine: it is queued with a
     * delay there and removed in releaseAiEngine.
     */
    private static final int MSG_AI_ENGINE_INIT_TIMEOUT = 1;

    /**
     * Upper bound for each latch wait in the two init methods; initFullKit also uses it for the AI
     * engine wait, so it can block for up to about 2000 ms in total.
     */
    private static final int INIT_FRAME_WAIT_MS = 1000;

    /**
     * Lifetime of the in-progress marker: a second initAiEngine within 5000 ms of the first
     * returns early unless releaseAiEngine has removed the marker.
     */
    private static final long INIT_AI_ENGINE_WAIT_MS = 5000L;

    private static final String TAG = "AiProviderProxy";

    /**
     * Volatile so that the replacement made in KitFrameListener.onInit is seen by threads that
     * call through this field; until then calls reach the PseudoAiProvider.
     */
    public volatile AiProviderInterface aiProvider = new PseudoAiProvider();

    public SdkConfig sdkConfig;

    public int engineStatus = 0;

    /**
     * The three Intent fields default to empty Intents and are only replaced with copies by the
     * setters below, so callers keep ownership of the Intents they pass in.
     */
    public Intent sdkParams = new Intent();

    public Intent recognizeParams = new Intent();

    public Intent ttsParams = new Intent();

    /**
     * Set by onInit, or by onError with error code 1; it is never cleared in this class.
     */
    public AtomicBoolean kitFrameReady = new AtomicBoolean();

    /**
     * Cleared by releaseAiEngine; initAiEngine returns early while it is true.
     */
    public AtomicBoolean aiEngineReady = new AtomicBoolean();

    /**
     * Registered as the UI listener on each SDK instance in onInit; resetNorthListener and
     * notifyUnitEvent act only while it is a VoiceKitNorthListener.
     */
    public BaseUiListener northListener = new VoiceKitNorthListener();

    /**
     * 设置sdk参数
     *
     * @param sdkParams sdk params
     * @return this
     */
    public AiProviderProxy setSdkParams(Intent sdkParams) {
        // A null argument keeps the previous parameters and still returns this, so a chained call
        // sequence continues.
        if (sdkParams == null) {
            VaLog.warn(TAG, "sdk params is null");
            return this;
        }
        // Stores a copy made with Intent's copy constructor instead of the caller's object.
        this.sdkParams = new Intent(sdkParams);
        return this;
    }

    /**
     * 设置语音参数
     *
     * @param recognizeParams identify params
     * @return this
     */
    public AiProviderProxy setRecognizeParams(Intent recognizeParams) {
        if (recognizeParams == null) {
            VaLog.warn(TAG, "recognize params is null");
            return this;
        }
        this.recognizeParams = new Intent(recognizeParams);
        return this;
    }

    /**
     * 设置语音合成参数
     *
     * @param ttsParams ttsParams
     * @return this
     */
    public AiProviderProxy setTtsParams(Intent ttsParams) {
        if (ttsParams == null) {
            VaLog.warn(TAG, "tts params is null");
            return this;
        }
        this.ttsParams = new Intent(ttsParams);
        return this;
    }

    public boolean isKitFrameReady() {
        return kitFrameReady.get();
    }

    /**
     * Whether the recognize engine has reported its first onInit: the AI engine is then ready.
     */
    public boolean isRecognizeEngineInit() {
        // Alias for the AI engine flag: the recognize engine state and the AI engine state are one
        // AtomicBoolean.
        return isAiEngineReady();
    }

    /**
     * Writes the same flag as setAiEngineReady; this proxy is handed to KitBaseRecognizeListener
     * in initAiEngine.
     */
    public void setRecognizeEngineInit(boolean isInit) {
        setAiEngineReady(isInit);
    }

    public boolean isAiEngineReady() {
        return aiEngineReady.get();
    }

    public boolean isSpeaking() {
        return aiProvider.isSpeaking();
    }

    public boolean isRecognizing() {
        VaLog.info(TAG, "isRecognizing");
        return aiProvider.isRecognizing();
    }

    /**
     * update scene switch
     *
     * @param params params
     */
    public void updateSwitch(Intent params) {
        aiProvider.updateSwitch(params);
    }

    public void stopRecognize() {
        VaLog.info(TAG, "stopRecognize");
        aiProvider.stopRecognize();
    }

    public void stopSpeak() {
        VaLog.info(TAG, "stopSpeak");
        aiProvider.stopSpeak();
    }

    public void releaseAiEngine() {
        VaLog.info(TAG, "releaseAiEngine");
        // The flag is cleared and the in-progress marker removed before the engines are released,
        // so a later initAiEngine passes both of its guards.
        setAiEngineReady(false);
        AppExecutors.getAsyncHandler().removeMessages(MSG_AI_ENGINE_INIT_TIMEOUT);
        aiProvider.releaseAiEngine();
        // Audio focus is given up after the engines are released.
        VolumeUtil.abandonAudioFocus();
    }

    /**
     * update session id
     */
    public void renewSession() {
        VaLog.info(TAG, "renewSession");
        // Each call makes a new random UUID, so every renewal gets a distinct session id.
        String sessionIdForAsrOnline = UUID.randomUUID().toString();
        // This local Intent shadows the sdkParams field, which stays untouched; only the sessionId
        // extra is sent.
        Intent sdkParams = new Intent();
        sdkParams.putExtra("sessionId", sessionIdForAsrOnline);
        aiProvider.renewSession(sdkParams);
    }

    /**
     * unregister unit
     *
     */
    public void resetNorthListener() {
        // Any other listener type is left as it is.
        if (northListener instanceof VoiceKitNorthListener) {
            ((VoiceKitNorthListener) northListener).clearRegistry();
        }
    }

    /**
     * set sdk config
     *
     * @param sdkConfig sdkConfig
     */
    public void setSdkConfig(@Nullable SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /**
     * init kit frame synchronize
     */
    public void initKitFrameSync(VoicekitInitListener voicekitInitListener) {
        VaLog.info(TAG, "Start initKitFrame sync");
        // One count is enough: onInit or onError counts it down once.
        CountDownLatch kitLatch = new CountDownLatch(1);
        // initEngineAfter is false here, so a successful frame creation does not start the AI
        // engine.
        VoiceKitSdk.create(AppConfig.getAppContext(), sdkParams,
            new KitFrameListener(voicekitInitListener, kitLatch, null, false), sdkConfig);
        try {
            // Skips the wait when the frame is already ready, for example when create called
            // onInit on this thread or an earlier init succeeded; otherwise it waits at most 1000
            // ms and logs whether the latch reached zero. An interrupt ends the wait and is only
            // logged.
            if (!isKitFrameReady()) {
                VaLog.info(TAG, "End initKitFrame: " + kitLatch.await(INIT_FRAME_WAIT_MS, TimeUnit.MILLISECONDS));
            }
        } catch (InterruptedException e) {
            VaLog.warn(TAG, "initKitSync InterruptedException");
        }
    }

    /**
     * init full kit
     */
    public void initFullKit(VoicekitInitListener voicekitInitListener, boolean initAiEngineSync) {
        VaLog.info(TAG, "Start initFullKit");
        CountDownLatch kitLatch = new CountDownLatch(1);
        // A null latch means the engine is initialized asynchronously and this method does not
        // wait for it.
        CountDownLatch aiEngineLatch = initAiEngineSync ? new CountDownLatch(1) : null;
        // The three-argument KitFrameListener constructor sets initEngineAfter to true, so onInit
        // goes on to initAiEngine with aiEngineLatch.
        VoiceKitSdk.create(AppConfig.getAppContext(), sdkParams,
            new KitFrameListener(voicekitInitListener, kitLatch, aiEngineLatch), sdkConfig);
        try {
            if (!isKitFrameReady()) {
                VaLog.info(TAG, "End initKitframe: " + kitLatch.await(INIT_FRAME_WAIT_MS, TimeUnit.MILLISECONDS));
            }
            // The engine latch is only handed on to KitBaseRecognizeListener; if initAiEngine
            // returned early, or frame creation failed, nothing shown counts it down and this wait
            // runs the full 1000 ms.
            if (initAiEngineSync) {
                VaLog.info(TAG, "End initAiEngineSync: " + aiEngineLatch.await(INIT_FRAME_WAIT_MS, TimeUnit.MILLISECONDS));
            }
        } catch (InterruptedException e) {
            VaLog.warn(TAG, "initkitSync InterruptedException");
        }
    }

    /**
     * init AiEngine
     */
    public void initAiEngine(VoicekitInitListener voicekitInitListener, CountDownLatch aiEngineLatch) {
        // Either guard leaves the caller's latch untouched, so a caller waiting on it waits until
        // its own timeout.
        if (isAiEngineReady()) {
            VaLog.warn(TAG, "AiEngine is already init!");
            return;
        }
        if (AppExecutors.getAsyncHandler().hasMessages(MSG_AI_ENGINE_INIT_TIMEOUT)) {
            VaLog.info(TAG, "AiEngin is initializing");
            return;
        }
        // Queued before the engines start so a concurrent call sees the marker; for example, calls
        // at 0 ms and at 3000 ms run once, while a call at 6000 ms starts again if the engine is
        // still not ready.
        AppExecutors.getAsyncHandler().sendEmptyMessageDelayed(MSG_AI_ENGINE_INIT_TIMEOUT, INIT_AI_ENGINE_WAIT_MS);
        VaLog.info(TAG, "Start init voicekit AiEngine");
        // The value stored under that key is read with true passed as the second argument; when
        // the result is true a new session id is sent before any engine starts.
        boolean isNeedUpdateSessionId = MemoryCache.takeCached("isNeedUpdateSessionId", Boolean.valueOf(true));
        if (isNeedUpdateSessionId) {
            renewSession();
        }
        // The recognize listener gets this proxy, the init listener and the latch; the two TTS
        // inits each get their own TtsListener.
        aiProvider.initRecognizeEngine(recognizeParams, new KitBaseRecognizeListener(this, voicekitInitListener, aiEngineLatch));
        aiProvider.initTtsEngine(ttsParams, new TtsListener(voicekitInitListener));
        VaLog.debug(TAG, "init TTS_MODE_SDK_CLOUD", new Object[0]);
        // A copy is changed so that the ttsParams field keeps its original extras for the first
        // TTS init and later ones.
        Intent ttsParamsForCloudVoice = new Intent(ttsParams);
        // tts mode 3: sdk cloud
        ttsParamsForCloudVoice.putExtra("ttsMode", 3);
        aiProvider.initTtsEngine(ttsParamsForCloudVoice, new TtsListener(voicekitInitListener));
    }

    /**
     * write audio
     *
     * @param buffer audio buffers
     */
    public void writeAudio(byte[] buffer) {
        aiProvider.writeAudio(buffer);
    }

    /**
     * 设置AiEngine状态
     *
     * @param isReady AiEngine状态
     */
    public void setAiEngineReady(boolean isReady) {
        aiEngineReady.set(isReady);
    }

    /**
     * 更新场景名称
     *
     * @param eventArgs 场景event
     */
    public void updateVoiceEvent(String eventArgs) {
        VaLog.info(TAG, "updateVoiceEvent");
        aiProvider.updateVoiceEvent(eventArgs);
    }

    /**
     * 更新当前手机所在场景
     *
     * @param context 场景名称
     */
    public void updateVoiceContext(String context) {
        VaLog.info(TAG, "updateVoiceContext");
        aiProvider.updateVoiceContext(context);
    }

    /**
     * 更新用户数据
     *
     * @param sdkParams 用户数据
     * @param scene 场景
     * @param voiceKitCallback 回调
     */
    public void updateUserData(Intent sdkParams, String scene, VoicekitCallback voiceKitCallback) {
        aiProvider.updateUserData(sdkParams, scene, voiceKitCallback);
    }

    /**
     * 查询nlu数据
     *
     * @param condition 查询条件
     * @return nlu查询结果
     */
    public Optional<Bundle> queryData(Bundle condition) {
        VaLog.info(TAG, "queryData");
        return aiProvider.queryData(condition);
    }

    /**
     * 数据上传至obs
     *
     * @param dataFilePath 数据文件路径
     * @param callbackDataMap 请求参数
     * @param apiPredator apiPredator
     * @param voicekitCallback 回调
     */
    public void uploadDataToObs(String dataFilePath, Map<String, String> callbackDataMap, String apiPredator,
        VoicekitCallback voicekitCallback) {
        aiProvider.uploadDataToObs(dataFilePath, callbackDataMap, apiPredator, voicekitCallback);
    }

    /**
     * 删除nlu数据
     *
     * @param condition 条件
     * @param baseDataServiceListener Listener
     */
    public void deleteData(Bundle condition, BaseDataServiceListener baseDataServiceListener) {
        aiProvider.deleteData(condition, baseDataServiceListener);
    }

    /**
     * 广播通知组件信息
     *
     * @param params params
     * @param nameInterfaceList units to notify
     */
    public void notifyUnitEvent(VaEvent params, List<VaUnitNameInterface> nameInterfaceList) {
        // A null unit list or a listener of another type makes this a no-op; otherwise each unit
        // is registered with the same event.
        if (northListener instanceof VoiceKitNorthListener && nameInterfaceList != null) {
            // This local shadows the field with its cast form so that the lambda below can use it.
            VoiceKitNorthListener northListener = (VoiceKitNorthListener) this.northListener;
            nameInterfaceList.forEach(unitNameInterface -> northListener.registerUnit(params, unitNameInterface));
        }
    }

    /**
     * switch real machine test mode
     *
     * @param enable enable/disable
     * @param extraParam extra param
     * @param realMachineTestListener real machine test listener
     */
    public void switchRealMachineTestMode(boolean enable, Bundle extraParam,
        RealMachineTestListener realMachineTestListener) {
        VaLog.info(TAG, "switchRealMachineTestMode");
        aiProvider.switchRealMachineTestMode(enable, extraParam, realMachineTestListener);
    }

    /**
     * 发送跨组件消息
     *
     * @param params params
     * @param voiceKitCallback voiceKitCallback
     */
    public void postCrossComponent(Intent params, @Nullable VoicekitCallback voiceKitCallback) {
        aiProvider.postCrossComponent(params, voiceKitCallback);
    }

    /**
     * 获取obs地址
     *
     * @return obs地址
     */
    public String getHiVoiceAddress() {
        VaLog.info(TAG, "getHiVoiceAddress");
        return aiProvider.getHiVoiceAddress();
    }

    /**
     * 同步数据
     *
     * @param syncParams syncParams
     * @param baseDataServiceListener Listener
     */
    public void syncData(Bundle syncParams, BaseDataServiceListener baseDataServiceListener) {
        aiProvider.syncData(syncParams, baseDataServiceListener);
    }

    /**
     * 更新数据
     *
     * @param updateParams updateParams
     * @param baseDataServiceListener Listener
     */
    public void updateData(Bundle updateParams, BaseDataServiceListener baseDataServiceListener) {
        aiProvider.updateData(updateParams, baseDataServiceListener);
    }

    /**
     * 检查智音接口功能是否支持
     *
     * @param featureName featureName
     * @param intent feature params
     * @return 功能支持情况
     */
    public Bundle checkFeature(String featureName, Intent intent) {
        return aiProvider.checkFeature(featureName, intent);
    }

    /**
     * kitframe listener for voicekit
     */
    class KitFrameListener implements VoiceKitSdkListener {
        public VoicekitInitListener initListener;

        public CountDownLatch kitLatch;

        public CountDownLatch engineLatch;

        /**
         * The three-argument constructor delegates with true, so only initKitFrameSync turns
         * engine initialization off.
         */
        public boolean initEngineAfter = true;

        public KitFrameListener(VoicekitInitListener initListener, CountDownLatch kitLatch, CountDownLatch engineLatch) {
            this(initListener, kitLatch, engineLatch, true);
        }

        public KitFrameListener(VoicekitInitListener initListener, CountDownLatch kitLatch, CountDownLatch engineLatch,
            boolean initEngineAfter) {
            this.initListener = initListener;
            this.kitLatch = kitLatch;
            this.engineLatch = engineLatch;
            this.initEngineAfter = initEngineAfter;
        }

        @Override
        public void onInit(VoiceKitSdk voiceKitSdk) {
            // A null SDK returns without counting down the latch or notifying the listener, so a
            // waiting init method runs to its 1000 ms timeout.
            if (voiceKitSdk == null) {
                VaLog.error(TAG, "sdk is null, init error");
                return;
            }
            VaLog.info(TAG, "Voicekit frame created success");
            // The latch is counted down after the ready flag is set, aiProvider is replaced and
            // the north listener is registered on the new SDK instance.
            kitFrameReady.set(true);
            aiProvider = new AiProviderImpl(voiceKitSdk);
            voiceKitSdk.registerUiListener(northListener);
            Optional.ofNullable(kitLatch).ifPresent(CountDownLatch::countDown);
            // The success callback runs before initAiEngine starts, on the same thread that
            // delivered onInit.
            Optional.ofNullable(initListener).ifPresent(VoicekitInitListener::onKitFrameSuccess);
            if (initEngineAfter) {
                initAiEngine(initListener, engineLatch);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // Counted down first on every error path so that a waiting init method returns
            // promptly instead of timing out.
            Optional.ofNullable(kitLatch).ifPresent(CountDownLatch::countDown);
            // error code 1: kit frame already created
            if (errorCode == 1 && !isAiEngineReady()) {
                VaLog.info(TAG, "kitframe is init already, msg: " + errorMsg);
                // Code 1 counts as success only while the AI engine is not ready: the frame flag
                // is set, but aiProvider is not replaced and onKitFrameSuccess is not called. With
                // code 1 and the engine already ready, the else branch runs and onFail is
                // reported.
                kitFrameReady.set(true);
                if (initEngineAfter) {
                    initAiEngine(initListener, engineLatch);
                }
            } else {
                // Every other error code, and code 1 once the engine is ready, ends in onFail
                // without changing either readiness flag.
                VaLog.error(TAG, "kit init errorcode: " + errorCode + " msg: " + errorMsg);
                Optional.ofNullable(initListener).ifPresent(VoicekitInitListener::onFail);
            }
        }
    }
}
