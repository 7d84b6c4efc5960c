/*
 * Routes text-to-speech requests from registered callers to one engine backend and sends each
 * engine event back to the caller that issued the utterance. Each request maps its utteranceId to
 * a caller key and a stored extras bundle, and getCallback turns that pair into the callback that
 * receives events. Engine setup runs as a task posted to the TTS thread, and text that arrives
 * before the backend is ready is cached and replayed by TtsListenerImpl.onInit. Most state is
 * guarded by lock, and currentUtteranceId marks the active utterance, which decides which
 * streaming callbacks are delivered.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.decision.DsEventCallerAppinfo;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.StringUtils;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.common.VoiceKitContext;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * TTS 代理类
 *
 */
public class TtsAbilityProxy implements TtsAbilityInterface {
    private static final String TAG = "TtsAbilityProxy";

    /**
     * Public speak, stop, cancel and destroy operations, the posted init tasks, both timer
     * callbacks and onInit all synchronize on this object.
     */
    public final Object lock = new Object();
    //用于utteranceId串行化的锁
    public final Object bundleLock = new Object();
    /**
     * Receives taskName when initTimeoutTimer fires, after the proxy has destroyed itself.
     */
    public MultiInstanceTimeoutListener timeoutListener;
    /**
     * Set only by the three-argument registerCallback, from a DsEventCallerAppinfo event.
     */
    public String taskName;
    /**
     * Set by textToSpeak and reset to "" by cancel, stop, destroy, completion and errors that
     * carry an id; an empty value makes the streaming callbacks drop their events.
     */
    public String currentUtteranceId;
    /**
     * Built by createTtsAbility; stays null when no backend class or plugin is available.
     */
    public BaseTtsAbility ttsAbility;
    /**
     * Becomes true as soon as an init task has created a backend and called initEngine, before the
     * backend reports onInit, so backend readiness is checked separately through isInitFinish.
     */
    public boolean engineInitFinished = false;
    // <utteranceId, callerKey>
    public Map<String, String> utteranceCallbackKeys = new HashMap<>();
    // <callerKey, callback>
    public Map<String, TtsAbilityInterface.Callback> callbacks = new HashMap<>();
    /**
     * Fallback that only logs. It is used when no registered callback matches, and destroy and
     * destroyEngine replace it with a new instance.
     */
    public TtsAbilityInterface.Callback pseudoCallback;
    // 每个utteranceId对应的intent附加参数
    public volatile LinkedHashMap<String, Bundle> utteranceBundles = new FixedLinkedHashMap<>(20);
    // 通过带event参数的registerCallback注册过回调
    public boolean dsEventCallerSet = false;
    /**
     * Fires once after 2000 ms. textToSpeak starts it when the backend is not ready, and
     * textToSpeak, onInit and destroy cancel it. If the request is still pending when it fires,
     * the caller gets error 1 "init fail", so a caller is answered even when onInit never arrives.
     */
    public CountDownTimer initTimer =
            new CountDownTimer(2000L, 2000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // tick方法不做操作
                }

                @Override
                public void onFinish() {
                    synchronized (lock) {
                        if (isTtsPending()) {
                            getCallback(currentUtteranceId).onTtsError(1,
                                    "init fail",
                                    buildUtteranceBundle(currentUtteranceId));
                            // Clearing the cache makes isTtsPending false, so a late onInit does
                            // not replay or fail this request a second time.
                            cachedText = "";
                            cachedIntent = null;
                        }
                    }
                }
            };
    /**
     * Request held while the backend is not ready or not bound; onInit replays or fails it and
     * then clears it.
     */
    public String cachedText;
    public Intent cachedIntent;
    /**
     * Used only after a caller registers with an event. It starts when an utterance completes and
     * is cancelled by a new textToSpeak or by onInit, so 3000 ms without new speech destroys the
     * whole proxy and then notifies timeoutListener.
     */
    public CountDownTimer initTimeoutTimer = new CountDownTimer(3000L,
            3000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Do nothing
        }

        @Override
        public void onFinish() {
            synchronized (lock) {
                destroy();
                if (timeoutListener != null) {
                    timeoutListener.onTimeout(taskName);
                }
            }
        }
    };

    /**
     * The pseudo callback is created here so getCallback and resolveCallback always have a
     * fallback before any caller registers.
     */
    public TtsAbilityProxy(MultiInstanceTimeoutListener timeoutListener) {
        KitLog.debug(TAG, "TtsAbilityProxy");
        this.timeoutListener = timeoutListener;
        pseudoCallback = createPseudoCallback();
    }

    @Override
    public void initConnector() {
        KitLog.debug(TAG, "initConnector start");
    }

    @Override
    public void initTtsEngine(Intent intent) {
        AbilityConnectorThread.Tts.THREAD.post(() -> reinitTtsEngine(intent));
    }

    @Override
    public void initTtsEngine(Intent intent, Object clientId) {
        AbilityConnectorThread.Tts.THREAD.post(() -> doInitTtsEngine(intent));
    }

    /**
     * 销毁TtsEngine
     *
     */
    @Override
    public void destroyEngine(Intent intent) {
        synchronized (lock) {
            finishPendingReport();
            if (ttsAbility != null) {
                ttsAbility.destroy();
            }
            engineInitFinished = false;
            pseudoCallback = createPseudoCallback();
            KitLog.info(TAG, "destroyEngine isInitTtsEngineFinished "
                    + engineInitFinished);
            currentUtteranceId = "";
        }
    }

    /**
     * 开始播报
     *
     * @param text text
     * @param utteranceId utteranceId
     * @param intent intent 意图
     */
    @Override
    public void textToSpeak(String text, String utteranceId, Intent intent) {
        synchronized (lock) {
            // A new request replaces any pending one, so the old 2 s timeout must not fire for it.
            initTimer.cancel();
            if (dsEventCallerSet) {
                initTimeoutTimer.cancel();
            }
            // 生成并返回utteranceId
            // 如果utteranceId是空的，就从intent中获取，intent中的也是空的，就生成一个
            String oneUtteranceId = resolveUtteranceId(utteranceId, intent);
            String callerKey = resolveClientId(intent);
            // The mapping is stored before any check so that the error callbacks below already
            // reach the requesting caller.
            utteranceCallbackKeys.put(oneUtteranceId, callerKey);
            utteranceBundles.put(oneUtteranceId, Optional.ofNullable(intent)
                    .map(Intent::getExtras)
                    .orElse(new Bundle()));
            KitLog.info(TAG, "isTtsAllowed: tts for " + KitLog.getSecurityString(oneUtteranceId) + " is allowed");
            currentUtteranceId = oneUtteranceId;
            // A caller registered with an event may speak before init; with ttsAbility still null,
            // the request then falls into the caching branch below.
            if (!engineInitFinished && !dsEventCallerSet) {
                KitLog.info(TAG, "tts is not init");
                getCallback(oneUtteranceId).onTtsError(2, "tts is not init", buildUtteranceBundle(oneUtteranceId));
                return;
            }
            if (TextUtils.isEmpty(text)) {
                KitLog.error(TAG, "text is empty");
                getCallback(oneUtteranceId).onTtsError(2, "text is null", buildUtteranceBundle(oneUtteranceId));
                return;
            }
            // When ttsAbility is null, the cached request is served only if an onInit arrives
            // within the 2 s window.
            if (ttsAbility == null || !ttsAbility.isInitFinish()) {
                KitLog.info(TAG, "textToSpeak init is not finish");
                this.cachedText = text;
                this.cachedIntent = intent;
                // 如果init还没有完成，就挂起，等待init回调通知的产生
                initTimer.start();
            } else {
                // No timer is started here, so this cached request waits for onInit after the
                // rebind.
                if (!ttsAbility.isTtsBind()) {
                    this.cachedText = text;
                    this.cachedIntent = intent;
                    ttsAbility.reBindTtsService();
                    return;
                }
                // The text hash set here marks an open record, which finishPendingReport checks
                // before reporting it as unfinished.
                OperationReportUtils.getInstance().getTtsRecord()
                        .setTtsCommandStartTime(System.currentTimeMillis())
                        .setTextLength(String.valueOf(text.length()))
                        .setInteraction(String.valueOf(BusinessFlowId.getInstance().getInteractionId()))
                        .setDialogId(String.valueOf(BusinessFlowId.getInstance().getDialogId()))
                        .setSpeakTextHash(StringUtils.getStringSha256(text));
                ttsAbility.textToSpeak(text, oneUtteranceId, intent);
                // onTextToSpeak fires as soon as the text is handed to the backend, before the
                // backend reports onTtsStart.
                getCallback(oneUtteranceId).onTextToSpeak(buildUtteranceBundle(oneUtteranceId));
            }
        }
    }

    @Override
    public boolean isInitEngineFinished() {
        return engineInitFinished;
    }

    /**
     * 取消播放音频
     */
    @Override
    public void cancelSpeak() {
        synchronized (lock) {
            finishPendingReport();
            if (ttsAbility != null) {
                ttsAbility.cancel();
            }
            getCallback(currentUtteranceId).onCanceled(buildUtteranceBundle(currentUtteranceId));
            OperationReportUtils.getInstance().getDelayTimeRecord()
                    .setCancelTtsTime(System.currentTimeMillis());
            currentUtteranceId = "";
        }
    }

    /**
     * 停止播放音频
     */
    @Override
    public void stopSpeak() {
        synchronized (lock) {
            if (isSpeaking()) {
                if (ttsAbility != null) {
                    ttsAbility.cancel();
                }
                getCallback(currentUtteranceId).onTtsInterrupted(buildUtteranceBundle(currentUtteranceId));

                OperationReportUtils.getInstance().getDelayTimeRecord()
                        .setCancelTtsTime(System.currentTimeMillis());
                reportSpeakResult("1");
            }
            currentUtteranceId = "";
        }
    }

    @Override
    public boolean isSpeaking() {
        return ttsAbility != null && ttsAbility.isSpeaking();
    }

    @Override
    public void prepare() {
        synchronized (lock) {
            KitLog.info(TAG, "prepare start");
            if (ttsAbility != null) {
                ttsAbility.prepare();
            }
        }
    }

    @Override
    public void destroy() {
        synchronized (lock) {
            finishPendingReport();
            if (ttsAbility != null) {
                ttsAbility.destroy();
            }
            engineInitFinished = false;
            pseudoCallback = createPseudoCallback();
            utteranceCallbackKeys.clear();
            callbacks.clear();
            utteranceBundles.clear();
            initTimer.cancel();
            initTimeoutTimer.cancel();
            currentUtteranceId = "";
            cachedText = "";
            cachedIntent = null;
            KitLog.info(TAG, "destroy isInitTtsEngineFinished " + engineInitFinished);
        }
    }

    @Override
    public void downloadTtsToneEngine(int[] toneColors) {
        if (ttsAbility != null) {
            ttsAbility.downloadTtsToneEngine(toneColors);
        }
    }

    @Override
    public boolean isTtsToneEngineExist(int toneColor) {
        if (ttsAbility != null) {
            return ttsAbility.isTtsToneEngineExist(toneColor);
        }
        return false;
    }

    /**
     * 注册回调函数
     *
     * @param callback  TTS回调函数
     * @param clientId 调用标识
     */
    @Override
    public void registerCallback(Callback callback, String clientId) {
        if (callback == null) {
            KitLog.warn(TAG, "registerLister null");
            return;
        }
        callbacks.put(clientId, callback);
    }

    @Override
    public void registerCallback(Callback callback, String clientId, Object event) {
        if (callback == null) {
            KitLog.warn(TAG, "registerLister null");
            return;
        }
        dsEventCallerSet = true;
        if (event instanceof DsEventCallerAppinfo) {
            this.taskName = ((DsEventCallerAppinfo) event).getTaskName();
        }
        callbacks.put(clientId, callback);
    }

    /**
     * Creates a backend only when none exists and calls initEngine only while engineInitFinished
     * is false, so repeated calls after success do nothing but log.
     */
    private void doInitTtsEngine(Intent intent) {
        KitLog.info(TAG, "initTtsEngine start");
        synchronized (lock) {
            if (ttsAbility == null) {
                //创建TTS
                createTtsAbility(intent);
            } else {
                KitLog.info(TAG, "ttsAbility create already");
            }

            // When no backend could be created, error 1 goes to the priority callback with a
            // bundle whose utteranceId is "", because no utterance exists yet.
            if (ttsAbility == null) {
                KitLog.error(TAG, "no tts sdk");
                Callback callback = resolveCallback();
                // 通知上层初始化没有结果
                if (callback != null) {
                    callback.onTtsError(1, "init fail:no tts sdk", buildUtteranceBundle(""));
                }
                return;
            }
            if (!engineInitFinished) {
                //TTS初始化
                ttsAbility.initEngine(intent);
            } else {
                KitLog.info(TAG, "ttsAbility initTtsEngineFinished success");
            }
            engineInitFinished = true;
            KitLog.info(TAG, "initTtsEngine isInitTtsEngineFinished " + engineInitFinished);
        }
    }

    /**
     * Always destroys the current backend before building a new one, so the intent's ttsMode and
     * settings take effect. The intent is also saved in VoiceKitContext under "tts_init_params".
     */
    private void reinitTtsEngine(Intent intent) {
        KitLog.info(TAG, "initTtsEngine start");
        synchronized (lock) {
            if (ttsAbility != null) {
                ttsAbility.destroy();
                ttsAbility = null;
            }
            createTtsAbility(intent);

            if (ttsAbility == null) {
                KitLog.error(TAG, "no tts sdk");
                Callback callback = resolveCallback();
                // 通知上层初始化没有结果
                if (callback != null) {
                    callback.onTtsError(1, "init fail:no tts sdk", buildUtteranceBundle(""));
                }
                return;
            }

            VoiceKitContext.getInstance().setParam("tts_init_params", intent);
            ttsAbility.initEngine(intent);
            engineInitFinished = true;
            KitLog.info(TAG, "initTtsEngine isInitTtsEngineFinished " + engineInitFinished);
        }
    }

    /**
     * intent must be non-null, since getIntExtra is called on it. ttsMode 0 or 2 allows only the
     * local backend and 3 only the cloud backend. Any other value, including the default -1 when
     * the extra is missing, picks mixed when both are present, otherwise whichever one is present.
     * For example, a missing ttsMode with the cloud class present and no local plugin gives
     * CloudTtsAbility. When nothing matches, ttsAbility is left unchanged.
     */
    private void createTtsAbility(Intent intent) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        int ttsMode = intent.getIntExtra("ttsMode", -1);
        KitLog.debug(TAG, "ttsMode is {}", ttsMode);
        boolean isTTSCloudManagerExist = PluginUtil.hasClass("com.huawei.kit.tts.sdk.TTSCloudManager");
        // The local backend needs both the "tts" plugin check and its SDK class.
        boolean isTtsLocalReady = PluginUtil.checkPlugin(context, "tts") && PluginUtil.hasClass("com.huawei.hiai.tts.sdk.TTSAPIMulService");
        if (ttsMode == 0 || ttsMode == 2) {
            if (isTtsLocalReady) {
                ttsAbility = new LocalTtsAbility(context, new TtsListenerImpl());
            }
            return;
        }
        if (ttsMode == 3) {
            if (isTTSCloudManagerExist) {
                ttsAbility = new CloudTtsAbility(context, new TtsListenerImpl());
            }
            return;
        }
        if (isTTSCloudManagerExist && isTtsLocalReady) {
            ttsAbility = new MixedTtsAbility(context, new TtsListenerImpl());
        } else if (isTTSCloudManagerExist) {
            ttsAbility = new CloudTtsAbility(context, new TtsListenerImpl());
        } else if (isTtsLocalReady) {
            ttsAbility = new LocalTtsAbility(context, new TtsListenerImpl());
        } else {
            KitLog.error(TAG, "no tts sdk");
        }
    }

    /**
     * The tone color is added to the bundle for onTtsStart only.
     */
    private Bundle buildToneBundle(String utteranceId, int toneColor) {
        Bundle bundle = buildUtteranceBundle(utteranceId);
        bundle.putInt("toneColor", toneColor);
        return bundle;
    }

    /**
     * Every method only logs, so events without an owner are visible in logs but go nowhere.
     */
    private Callback createPseudoCallback() {
        return new Callback() {
            @Override
            public void onInit() {
                KitLog.warn(TAG, "unexpected method call onInit()");
            }

            @Override
            public void onTtsStart(Bundle bundle) {
                KitLog.warn(TAG, "unexpected method call onTtsStart()");
            }

            @Override
            public void onTtsProgressChanged(Bundle bundle, int remain) {
                KitLog.debug(TAG, "unexpected method call onTtsProgressChanged");
            }

            @Override
            public void onTtsFinish(Bundle bundle) {
                KitLog.warn(TAG, "unexpected method call onTtsFinish()");
            }

            @Override
            public void onTtsError(int errorCode, String errorMsg, Bundle bundle) {
                KitLog.warn(TAG, "unexpected method call onTtsError()");
            }

            @Override
            public void onTtsInterrupted(Bundle bundle) {
                KitLog.warn(TAG, "unexpected method call onTtsInterrupted()");
            }

            @Override
            public void onTtsDataProgress(Bundle bundle, byte[] data, int remain) {
                KitLog.debug(TAG, "unexpected method call onTtsDataProgress");
            }

            @Override
            public void onCanceled(Bundle bundle) {
                KitLog.warn(TAG, "unexpected method call onCanceled()");
            }

            @Override
            public void onPhonemeProgress(Bundle bundle, String phone, int phoneCount, String currentSpeakTextLength) {
                KitLog.warn(TAG, "unexpected method call onPhonemeProgress()");
            }

            @Override
            public void onPhonemeFinish(Bundle bundle, String currentSpeakTextLength) {
                KitLog.warn(TAG, "unexpected method call onPhonemeFinish()");
            }

            @Override
            public void onTtsDataFinish(Bundle bundle) {
                KitLog.debug(TAG, "unexpected method call onTtsDataFinish");
            }
        };
    }

    /**
     * Used for events that have no utterance. It checks three fixed keys in priority order: with
     * both "NORTH_INTERFACE_TTS_SDK" and "NORTH_INTERFACE" registered, "NORTH_INTERFACE" wins.
     * With none registered, the pseudo callback is returned, so the result is never null.
     */
    private Callback resolveCallback() {
        Callback pickedCallback = pseudoCallback;
        if (callbacks.containsKey("NORTH_INTERFACE")) {
            pickedCallback = callbacks.get("NORTH_INTERFACE");
        } else if (callbacks.containsKey("NORTH_INTERFACE_TTS_SDK_CLOUD")) {
            pickedCallback = callbacks.get("NORTH_INTERFACE_TTS_SDK_CLOUD");
        } else if (callbacks.containsKey("NORTH_INTERFACE_TTS_SDK")) {
            pickedCallback = callbacks.get("NORTH_INTERFACE_TTS_SDK");
        } else {
            KitLog.warn(TAG, "use pseudoCallback");
        }

        return pickedCallback;
    }

    /**
     * The caller key comes from the intent's "clientId" extra, or falls back to
     * "INTENTION_EXECUTOR" when there is no intent or no such extra.
     */
    private String resolveClientId(Intent intent) {
        String callerKey;
        if (intent != null && intent.hasExtra("clientId")) {
            KitLog.info(TAG, "valid clientId");
            callerKey = SecureIntentUtil.getSecureIntentString(intent, "clientId");
        } else {
            callerKey = "INTENTION_EXECUTOR";
        }
        return callerKey;
    }

    /**
     * Two lookups: utteranceId to caller key, then caller key to callback. An unknown id or an
     * unregistered key falls back to the pseudo callback.
     */
    private Callback getCallback(String utteranceId) {
        String callKey = utteranceCallbackKeys.get(utteranceId);
        Callback callback = callbacks.get(callKey);
        if (callback == null) {
            KitLog.error(TAG, "callback is null");
            callback = pseudoCallback;
        }
        return callback;
    }

    /**
     * Records the id mapping the same way textToSpeak does, so error 2 reaches the requester. It
     * leaves currentUtteranceId, the engine and the cached request untouched.
     */
    public void rejectWhileSpeaking(String utteranceId, Intent intent, String text) {
        String oneUtteranceId = resolveUtteranceId(utteranceId, intent);
        String callerKey = resolveClientId(intent);
        utteranceCallbackKeys.put(oneUtteranceId, callerKey);
        utteranceBundles.put(oneUtteranceId, Optional.ofNullable(intent)
                .map(Intent::getExtras)
                .orElse(new Bundle()));
        KitLog.warn(TAG, "is already speaking, ignore " + KitLog.getSecurityString(oneUtteranceId));
        getCallback(oneUtteranceId).onTtsError(2,
                text + " is already speaking",
                buildUtteranceBundle(oneUtteranceId));
    }

    /**
     * A non-empty text hash means textToSpeak opened a record; it is reported as not finished
     * ("1").
     */
    private void finishPendingReport() {
        if (!TextUtils.isEmpty(OperationReportUtils.getInstance().getTtsRecord().getSpeakTextHash())) {
            reportSpeakResult("1");
        }
    }

    /**
     * In this class "2" is passed only on normal completion, and "1" for stop, cancel, destroy and
     * errors.
     */
    private void reportSpeakResult(String isTtsFinished) {
        OperationReportUtils.getInstance().getTtsRecord()
                .setTtsBroadCastEndTime(System.currentTimeMillis());
        OperationReportUtils.getInstance()
                .getTtsRecord()
                .setIsTtsFinished(isTtsFinished);
        OperationReportUtils.getInstance().reportTtsRecord();
    }

    /**
     * A cached request counts only with all three set: text, intent and an active utterance id.
     */
    private boolean isTtsPending() {
        return !TextUtils.isEmpty(cachedText)
                && cachedIntent != null
                && !TextUtils.isEmpty(currentUtteranceId);
    }

    /**
     * 获取当前合成文本的utteranceId
     *
     * @return utteranceId
     */
    public String getSpeakingUtteranceId() {
        if (isSpeaking()) {
            return currentUtteranceId;
        } else {
            return "";
        }
    }

    /**
     * The id is written into the stored bundle itself under bundleLock. The returned deep copy
     * keeps callers from changing the stored extras. For an unknown id, a fresh, unstored Bundle
     * is used.
     */
    private Bundle buildUtteranceBundle(String utteranceId) {
        Bundle bundle = Optional.ofNullable(utteranceBundles.get(utteranceId)).orElse(new Bundle());
        synchronized (bundleLock) {
            bundle.putString("utteranceId", utteranceId);
        }
        return bundle.deepCopy();
    }

    /**
     * Precedence is the argument, then the intent's "utteranceId" extra, then a generated UUID.
     * For example, ("", intent without the extra) gives a new UUID.
     */
    private String resolveUtteranceId(String utteranceId, Intent intent) {
        if (!TextUtils.isEmpty(utteranceId)) {
            return utteranceId;
        } else {
            if (intent == null) {
                return UuidUtils.getUuid();
            }
            String value = SecureIntentUtil.getSecureIntentString(intent, "utteranceId");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return UuidUtils.getUuid();
    }

    interface MultiInstanceTimeoutListener {
        void onTimeout(String taskName);
    }

    /**
     * Created once per backend in createTtsAbility; it reads and changes the enclosing proxy's
     * state directly.
     */
    class TtsListenerImpl implements TtsListenerInterface {
        private static final String TAG = "TtsListenerImpl";

        public TtsListenerImpl() {
        }

        @Override
        public void onInit(int state) {
            KitLog.info(TAG, "TTS onInit finish ,result:" + state);
            synchronized (lock) {
                initTimer.cancel();
                if (dsEventCallerSet) {
                    initTimeoutTimer.cancel();
                }
                Callback callback = TtsAbilityProxy.this.resolveCallback();
                if (state == 0) {
                    Optional.ofNullable(callback).ifPresent(Callback::onInit);
                } else {
                    Optional.ofNullable(callback).ifPresent(
                            item -> notifyInitError(item));
                }
                // 如果有缓存的tts，初始化成功就播放，否则回调错误
                if (isTtsPending()) {
                    KitLog.debug(TAG, "hasCachedTts:{}", cachedText);
                    if (state == 0) {
                        if (ttsAbility != null) {
                            ttsAbility.textToSpeak(cachedText, currentUtteranceId, cachedIntent);
                        }
                    } else {
                        getCallback(currentUtteranceId).onTtsError(2,
                                "tts is not init",
                                buildUtteranceBundle(currentUtteranceId));
                    }
                }
                // The cache is cleared whether or not anything was pending, so a request is
                // replayed at most once.
                cachedText = "";
                cachedIntent = null;
            }
        }

        private void notifyInitError(Callback callback) {
            callback.onTtsError(1, "init fail", buildUtteranceBundle(""));
        }

        @Override
        public void onTtsStart(String utteranceId, int toneColor) {
            KitLog.info(TAG, "TTS onTtsStart");
            getCallback(utteranceId).onTtsStart(buildToneBundle(utteranceId, toneColor));
            OperationReportUtils.getInstance().getTtsRecord().setTtsBroadCastStartTime(System.currentTimeMillis());
            OperationReportUtils.getInstance().getDelayTimeRecord()
                    .setTtsStartTime(System.currentTimeMillis());
        }

        @Override
        public void onTtsComplete(String utteranceId) {
            KitLog.info(TAG, "TTS onTtsComplete");
            if (dsEventCallerSet) {
                initTimeoutTimer.start();
            }
            getCallback(utteranceId).onTtsFinish(buildUtteranceBundle(utteranceId));
            reportSpeakResult("2");
            OperationReportUtils.getInstance().getDelayTimeRecord()
                    .setTtsEndTime(System.currentTimeMillis());
            currentUtteranceId = "";
        }

        @Override
        public void onTtsProgressChanged(String utteranceId, int progress) {
            KitLog.debug(TAG, String.format(Locale.ROOT, "onTtsProgressChanged::%s#%s", progress,
                    KitLog.getSecurityString(utteranceId)));
            getCallback(currentUtteranceId).onTtsProgressChanged(buildUtteranceBundle(currentUtteranceId),
                    progress);
        }

        @Override
        public void onDownloadTtsToneEngine(int statusCode, String downloadResult) {
            Bundle bundle = new Bundle();
            bundle.putInt("errorCode", statusCode);
            bundle.putString("errorMsg", downloadResult);
            Callback callback = TtsAbilityProxy.this.resolveCallback();
            if (callback != null) {
                callback.onDownloadTtsToneEngine(bundle);
            }
        }

        @Override
        public void onTtsError(int errorCode, String errorMsg, String utteranceId) {
            KitLog.warn(TAG, String.format(Locale.ROOT, "onTtsError::%s#%s", errorCode,
                    KitLog.getSecurityString(utteranceId)));
            OperationReportUtils.getInstance().getTtsFaultRecord()
                    .setErrorCode(errorCode)
                    .setDescription(errorMsg);
            OperationReportUtils.getInstance().reportTtsFault();
            if (TextUtils.isEmpty(utteranceId)) {
                KitLog.info(TAG, "utteranceId is empty");
                Callback callback;
                if (TextUtils.isEmpty(currentUtteranceId)) {
                    KitLog.info(TAG, "currentUtteranceId is empty");
                    callback = resolveCallback();
                } else {
                    callback = getCallback(currentUtteranceId);
                }
                if (callback != null) {
                    callback.onTtsError(errorCode, errorMsg, buildUtteranceBundle(utteranceId));
                }
            } else {
                getCallback(utteranceId).onTtsError(errorCode, errorMsg, buildUtteranceBundle(utteranceId));
                //增加对TTS合成的打点
                OperationReportUtils.getInstance()
                        .getTtsRecord().setErrorCode(String.valueOf(errorCode));
                reportSpeakResult("1");
                currentUtteranceId = "";
            }
        }

        @Override
        public void onTtsDataProgress(String utteranceId, byte[] pcmData, int errorCode) {
            KitLog.debug(TAG, String.format(Locale.ROOT, "onTtsDataProgress::%s#%s", errorCode,
                    KitLog.getSecurityString(utteranceId)));
            if (TextUtils.isEmpty(currentUtteranceId)) {
                KitLog.error(TAG, "currentUtteranceId is empty ,ignore this callback");
                return;
            }

            if (TextUtils.isEmpty(utteranceId) || utteranceId.startsWith(currentUtteranceId)) {
                getCallback(currentUtteranceId).onTtsDataProgress(buildUtteranceBundle(currentUtteranceId),
                        pcmData, errorCode);
            }
        }

        @Override
        public void onPhonemeProgress(String utteranceId, String phoneme, int beginOffset, String endOffset) {
            KitLog.debug(TAG, String.format(Locale.ROOT, "onPhonemeProgress::%s#%s", beginOffset,
                    KitLog.getSecurityString(utteranceId)));
            if (TextUtils.isEmpty(currentUtteranceId)) {
                KitLog.error(TAG, "currentUtteranceId is empty ,ignore this callback");
                return;
            }
            if (TextUtils.isEmpty(utteranceId) || utteranceId.startsWith(currentUtteranceId)) {
                getCallback(currentUtteranceId).onPhonemeProgress(buildUtteranceBundle(currentUtteranceId),
                        phoneme, beginOffset, endOffset);
            }
        }

        @Override
        public void onPhonemeFinish(String utteranceId, String phoneme) {
            KitLog.debug(TAG, String.format(Locale.ROOT, "onPhonemeFinish::%s", KitLog.getSecurityString(utteranceId)));
            if (TextUtils.isEmpty(currentUtteranceId)) {
                KitLog.error(TAG, "currentUtteranceId is empty ,ignore this callback");
                return;
            }
            if (TextUtils.isEmpty(utteranceId) || utteranceId.startsWith(currentUtteranceId)) {
                getCallback(currentUtteranceId).onPhonemeFinish(buildUtteranceBundle(currentUtteranceId), phoneme);
            }
        }

        @Override
        public void onTtsDataFinish(String utteranceId) {
            KitLog.debug(TAG, String.format(Locale.ROOT, "onTtsDataFinish::%s", KitLog.getSecurityString(utteranceId)));
            if (TextUtils.isEmpty(currentUtteranceId)) {
                KitLog.error(TAG, "currentUtteranceId is empty ,ignore this callback");
                return;
            }
            if (TextUtils.isEmpty(utteranceId) || utteranceId.startsWith(currentUtteranceId)) {
                getCallback(currentUtteranceId).onTtsDataFinish(buildUtteranceBundle(currentUtteranceId));
            }
        }
    }
}
