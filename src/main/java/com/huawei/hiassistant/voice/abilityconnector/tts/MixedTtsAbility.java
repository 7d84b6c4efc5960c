/*
 * Routes speech synthesis between a cloud engine and a local engine, and presents them to the
 * caller as one TTS ability. The constructor builds both engines, each with a private listener,
 * and initEngine posts their initialization to the TTS connector thread. Each listener reports one
 * combined onInit, but only after the other engine has also finished. textToSpeak stores the
 * request and records the chosen engine in speakMode; both listeners forward playback callbacks
 * only when speakMode names their own engine, so the caller hears from one engine at a time. When
 * the cloud engine fails with a listed message before it has started speaking, the stored request
 * is replayed on the local engine.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 混合语音
 */
public class MixedTtsAbility extends BaseTtsAbility {
    private static final String TAG = "MixedTtsAbility";
    /**
     * These are the values stored in speakMode; the initial -1 matches neither, so both listeners
     * drop playback callbacks until the first textToSpeak picks an engine.
     */
    private static final int MODE_CLOUD = 0;
    private static final int MODE_LOCAL = 1;

    /**
     * text, utteranceId and speakIntent hold the last request so that CloudListener.onTtsError can
     * replay it locally; cancel and destroy overwrite them through resetState.
     */
    public String text;
    public String utteranceId;
    public Intent speakIntent;
    /**
     * Set true on the cloud onTtsStart, and false on cloud complete or error, on each new request,
     * and in cancel and destroy. While it is true, a cloud error goes to the caller instead of
     * falling back, so a sentence whose cloud audio has begun is not restarted locally.
     */
    public boolean cloudSpeaking;
    public int speakMode = -1;
    /**
     * Filled by initErrorCodes; only key membership is checked, against the cloud error message.
     */
    public Map<String, String> cloudErrorCodes = new HashMap<>();
    public Context appContext;
    public TtsListenerInterface listener;
    /**
     * Both engines stay null when the constructor gets a null context, which the null checks below
     * guard against.
     */
    public CloudTtsAbility cloudAbility;
    public LocalTtsAbility localAbility;

    /**
     * 构造函数
     *
     * @param context context
     * @param listener 监控器
     */
    public MixedTtsAbility(Context context, TtsListenerInterface listener) {
        // With a null context the constructor returns before any field is set, leaving listener,
        // both engines and cloudErrorCodes empty or null.
        if (context == null) {
            KitLog.warn(TAG, "context is null");
            return;
        }
        initErrorCodes();
        appContext = context;
        this.listener = listener;
        cloudAbility = new CloudTtsAbility(context, new CloudListener());
        localAbility = new LocalTtsAbility(context, new LocalListener());
    }

    /**
     * 初始化引擎
     *
     * @param intent intent
     */
    @Override
    public void initEngine(Intent intent) {
        // The base initialization runs first; with no listener the engines are never initialized,
        // so no onInit reaches a caller.
        super.initEngine(intent);
        if (listener == null) {
            KitLog.warn(TAG, "mTtsListener is null");
            return;
        }
        // Posting keeps engine setup off the calling thread; results come back through the two
        // listeners' onInit.
        AbilityConnectorThread.Tts.THREAD.post(() -> initEngines(intent));
    }

    /**
     * 初始化引擎
     *
     * @param intent intent
     */
    private void initEngines(Intent intent) {
        if (cloudAbility != null) {
            cloudAbility.initEngine(intent);
        }
        if (localAbility != null) {
            localAbility.initEngine(intent);
        }
    }

    @Override
    public boolean isInitSuccess() {
        // Ready if either engine initialized successfully, e.g. true when offline with only the
        // local engine ready.
        return isLocalReady() || isCloudReady();
    }

    @Override
    public boolean isInitFinish() {
        // Requires both engines to be finished, matching the listeners, which report onInit only
        // once the other engine is done.
        return localAbility.isInitFinish() && cloudAbility.isInitFinish();
    }

    /**
     * Clears the stored request, so a cloud error arriving after cancel cannot replay the
     * cancelled sentence locally.
     */
    private void resetState() {
        text = "";
        utteranceId = "";
        speakIntent = new Intent();
    }

    private boolean isLocalReady() {
        if (localAbility != null) {
            return localAbility.isInitSuccess();
        }
        return false;
    }

    private boolean isCloudReady() {
        if (cloudAbility != null) {
            return cloudAbility.isInitSuccess();
        }
        return false;
    }

    @Override
    public void textToSpeak(String text, String utteranceId, Intent intent) {
        KitLog.debug(TAG, "enter textToSpeak");

        // With neither engine ready, the caller gets error code 2 at once; nothing is stored and
        // speakMode keeps its old value.
        if (!isLocalReady() && !isCloudReady()) {
            KitLog.warn(TAG, "tts is not available");
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onTtsError(2,
                            "tts is not available", utteranceId));
            return;
        }
        // Stored before dispatch so that a cloud error can replay this same request on the local
        // engine.
        this.text = text;
        this.utteranceId = utteranceId;
        this.speakIntent = intent;
        cloudSpeaking = false;
        // The local engine is preferred when the requested tone color is the theme default, equals
        // the local engine's tone color, or the network is not available. If the local engine is
        // not ready in that case, control falls through to the cloud. Example: tone 0,
        // isHonorTheme false and local ready give MODE_LOCAL.
        if ((isDefaultMode(getToneColor(intent)) || (localAbility.getToneColor()) == getToneColor(intent))
                || !isNetworkAvailable()) {
            if (isLocalReady()) {
                speakMode = MODE_LOCAL;
                localAbility.textToSpeak(text, utteranceId, intent);
                return;
            }
        }

        if (isCloudReady()) {
            speakMode = MODE_CLOUD;
            cloudAbility.textToSpeak(text, utteranceId, intent);
            return;
        }

        // Reached only when cloud is not ready; the guard above then means the local engine is
        // ready.
        KitLog.warn(TAG, "cloudTtsAbility is unAvailable, turn to localTtsAbility");
        // speakMode is set before each engine call so that this engine's callbacks pass its
        // listener's speakMode filter.
        speakMode = MODE_LOCAL;
        localAbility.textToSpeak(text, utteranceId, intent);
    }

    @Override
    public void cancel() {
        KitLog.info(TAG, "enter cancel");
        // Both engines are cancelled whichever one was speaking; speakMode is left unchanged.
        cloudSpeaking = false;
        resetState();
        if (cloudAbility != null) {
            cloudAbility.cancel();
        }
        if (localAbility != null) {
            localAbility.cancel();
        }
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "enter destroy");
        // Same clearing as cancel, then each engine is destroyed.
        cloudSpeaking = false;
        resetState();
        if (cloudAbility != null) {
            cloudAbility.destroy();
        }
        if (localAbility != null) {
            localAbility.destroy();
        }
    }

    @Override
    public void prepare() {
        // Only engines that initialized successfully are prepared.
        if (isCloudReady()) {
            cloudAbility.prepare();
        }
        if (isLocalReady()) {
            localAbility.prepare();
        }
    }

    @Override
    public void reBindTtsService() {
        // Only the local engine has a service to rebind; the cloud engine is untouched.
        if (localAbility != null) {
            localAbility.reBindTtsService();
        }
    }

    @Override
    public void downloadTtsToneEngine(int toneColor[]) {
        // Tone engines exist only on the local side, so download requests and existence checks go
        // there.
        if (localAbility == null) {
            KitLog.warn(TAG, "localTtsAbility is null");
            return;
        }
        localAbility.downloadTtsToneEngine(toneColor);
    }

    @Override
    public boolean isTtsToneEngineExist(int toneType) {
        if (localAbility == null) {
            KitLog.warn(TAG, "localTtsAbility is null");
            return false;
        }
        return localAbility.isTtsToneEngineExist(toneType);
    }

    @Override
    public boolean isTtsBind() {
        // When cloud is ready, the ability counts as bound even if the local service is not. A
        // local rebind is then posted to the TTS thread through retryBind, without waiting for it.
        if (isCloudReady()) {
            if (localAbility != null && !localAbility.isTtsBind()) {
                AbilityConnectorThread.Tts.THREAD.post(() -> retryBind());
            }
            return true;
        }
        // Without a ready cloud engine, the result is the local bind state, or false with no local
        // engine.
        if (localAbility != null) {
            return localAbility.isTtsBind();
        }
        return false;
    }

    @Override
    public boolean isSpeaking() {
        // True if either engine reports speaking, whatever speakMode says.
        boolean isSpeaking = false;
        if (cloudAbility != null && cloudAbility.isSpeaking()) {
            isSpeaking = true;
        }
        if (localAbility != null && (isSpeaking || localAbility.isSpeaking())) {
            isSpeaking = true;
        }
        return isSpeaking;
    }

    /**
     * Wrapped so that isTtsBind can post the rebind as a lambda.
     */
    private void retryBind() {
        reBindTtsService();
    }

    private void initErrorCodes() {
        // CloudListener.onTtsError compares these keys with errorMsg exactly; any other message,
        // even with the same code prefix, is forwarded instead of triggering a fallback.
        cloudErrorCodes.put("10000:connect tts server error",
                "10000:connect tts server error");
        cloudErrorCodes.put("10001:get token failed", "10001:get token failed");
        cloudErrorCodes.put("10002:time out", "10002:time out");
        cloudErrorCodes.put("10003:no network", "10003:no network");
        cloudErrorCodes.put("10004:response null", "10004:response null");
        cloudErrorCodes.put("10005:stream null", "10005:stream null");
        cloudErrorCodes.put("10006:json exception", "10006:json exception");
    }

    private boolean isNetworkAvailable() {
        // Only the state value 2 counts as online; any other value steers textToSpeak toward the
        // local engine.
        boolean isOnline = NetworkUtil.getNetworkState(appContext) == 2;
        KitLog.debug(TAG, "isNetworkAvailable:" + isOnline);
        return isOnline;
    }

    private int getToneColor(Intent intent) {
        // A missing extra yields DEFAULT_TONE_COLOR; intent must not be null, since hasExtra is
        // called on it directly.
        int toneColor = Constants.Tts.DEFAULT_TONE_COLOR;
        if (intent.hasExtra("toneColor")) {
            toneColor = intent.getIntExtra("toneColor", Constants.Tts.DEFAULT_TONE_COLOR);
        }
        return toneColor;
    }

    /**
     * textToSpeak passes the requested tone color here; it counts as default when it equals 1 if
     * DeviceUtil.isHonorTheme() is true, and 0 otherwise.
     */
    private boolean isDefaultMode(int speakMode) {
        if (DeviceUtil.isHonorTheme()) {
            return speakMode == 1;
        }
        return speakMode == 0;
    }

    /**
     * Filters cloud engine callbacks by speakMode and carries out the fallback to the local
     * engine.
     */
    class CloudListener implements TtsListenerInterface {
        @Override
        public void onInit(int state) {
            // Reported once the local engine has finished initializing as well
            if (localAbility.isInitFinish()) {
                // If the local engine failed, the cloud's own state is passed on; otherwise 0 is
                // reported whatever the cloud state was. If the local engine has not finished yet,
                // nothing is sent here and LocalListener.onInit reports later.
                if (!localAbility.isInitSuccess()) {
                    Optional.ofNullable(listener)
                            .ifPresent(item -> item.onInit(state));
                    return;
                }
                Optional.ofNullable(listener)
                        .ifPresent(item -> item.onInit(0));
            }

        }

        @Override
        public void onTtsStart(String utteranceId, int index) {
            if (speakMode != MODE_CLOUD) {
                return;
            }
            KitLog.debug(TAG, "onTtsStart");
            // Marks cloud audio as started, which disables the local fallback in onTtsError for
            // this utterance.
            cloudSpeaking = true;
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onTtsStart(utteranceId, index));
        }

        @Override
        public void onTtsProgressChanged(String utteranceId, int index) {
            if (speakMode != MODE_CLOUD) {
                return;
            }
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onTtsProgressChanged(utteranceId, index));
        }

        @Override
        public void onTtsComplete(String utteranceId) {
            if (speakMode != MODE_CLOUD) {
                return;
            }
            KitLog.debug(TAG, "onTtsComplete");
            cloudSpeaking = false;
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onTtsComplete(utteranceId));
        }

        @Override
        public void onTtsError(int errorCode, String errorMsg, String utteranceId) {
            // Fallback needs a listed message, a ready local engine and no cloud audio yet. E.g.
            // "10002:time out" before onTtsStart switches speakMode to local and replays the
            // stored request under the stored utteranceId rather than the callback's.
            if (!TextUtils.isEmpty(errorMsg) && cloudErrorCodes.containsKey(errorMsg)
                    && isLocalReady() && !cloudSpeaking) {
                KitLog.info(TAG, "turn offline mode");
                speakMode = MODE_LOCAL;
                localAbility.textToSpeak(text, MixedTtsAbility.this.utteranceId, speakIntent);
            } else {
                // Any other error ends the cloud utterance and reaches the caller only while cloud
                // is still the chosen engine.
                cloudSpeaking = false;
                if (speakMode == MODE_CLOUD) {
                    Optional.ofNullable(listener)
                            .ifPresent(item -> item.onTtsError(errorCode, errorMsg, utteranceId));
                }
            }
        }

        @Override
        public void onTtsDataFinish(String utteranceId) {
            if (speakMode != MODE_CLOUD) {
                return;
            }
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onTtsDataFinish(utteranceId));
        }

        @Override
        public void onTtsDataProgress(String utteranceId, byte[] audioData, int status) {
            if (speakMode != MODE_CLOUD) {
                return;
            }
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onTtsDataProgress(utteranceId, audioData, status));
        }

        @Override
        public void onPhonemeProgress(String utteranceId, String phonemes, int start, String end) {
            if (speakMode != MODE_CLOUD) {
                return;
            }
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onPhonemeProgress(utteranceId, phonemes, start, end));
        }

        @Override
        public void onPhonemeFinish(String utteranceId, String phonemes) {
            if (speakMode != MODE_CLOUD) {
                return;
            }
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onPhonemeFinish(utteranceId, phonemes));
        }

        @Override
        public void onDownloadTtsToneEngine(int statusCode, String downloadResult) {

        }
    }

    /**
     * Mirrors CloudListener for MODE_LOCAL, but has no fallback: local errors are forwarded only
     * in local mode.
     */
    class LocalListener implements TtsListenerInterface {
        @Override
        public void onInit(int state) {
            // Reported once the cloud engine has finished initializing as well
            if (cloudAbility.isInitFinish()) {
                // The same combining rule as in CloudListener.onInit, with the roles of the two
                // engines swapped.
                if (!cloudAbility.isInitSuccess()) {
                    Optional.ofNullable(listener)
                            .ifPresent(item -> item.onInit(state));
                    return;
                }
                Optional.ofNullable(listener)
                        .ifPresent(item -> item.onInit(0));
            }
        }

        @Override
        public void onTtsStart(String utteranceId, int index) {
            if (speakMode != MODE_LOCAL) {
                return;
            }
            KitLog.debug(TAG, "onTtsStart");
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onTtsStart(utteranceId, index));
        }

        @Override
        public void onTtsProgressChanged(String utteranceId, int index) {
            if (speakMode != MODE_LOCAL) {
                return;
            }
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onTtsProgressChanged(utteranceId, index));
        }

        @Override
        public void onTtsComplete(String utteranceId) {
            if (speakMode != MODE_LOCAL) {
                return;
            }
            KitLog.debug(TAG, "onTtsComplete");
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onTtsComplete(utteranceId));
        }

        @Override
        public void onTtsError(int errorCode, String errorMsg, String utteranceId) {
            if (speakMode != MODE_LOCAL) {
                return;
            }
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onTtsError(errorCode, errorMsg, utteranceId));
        }

        @Override
        public void onDownloadTtsToneEngine(int statusCode, String downloadResult) {
            // Forwarded regardless of speakMode, since tone downloads are not tied to the current
            // utterance.
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onDownloadTtsToneEngine(statusCode, downloadResult));
        }

        @Override
        public void onTtsDataFinish(String utteranceId) {
            if (speakMode != MODE_LOCAL) {
                return;
            }
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onTtsDataFinish(utteranceId));
        }

        @Override
        public void onTtsDataProgress(String utteranceId, byte[] audioData, int status) {
            if (speakMode != MODE_LOCAL) {
                return;
            }
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onTtsDataProgress(utteranceId, audioData, status));
        }

        @Override
        public void onPhonemeProgress(String utteranceId, String phonemes, int start, String end) {
            if (speakMode != MODE_LOCAL) {
                return;
            }
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onPhonemeProgress(utteranceId, phonemes, start, end));
        }

        @Override
        public void onPhonemeFinish(String utteranceId, String phonemes) {
            if (speakMode != MODE_LOCAL) {
                return;
            }
            Optional.ofNullable(listener)
                    .ifPresent(item -> item.onPhonemeFinish(utteranceId, phonemes));
        }
    }
}
