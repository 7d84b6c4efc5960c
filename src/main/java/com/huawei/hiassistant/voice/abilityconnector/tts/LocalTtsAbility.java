/*
 * Implements text-to-speech on top of a locally bound TTS service. initEngine creates the service
 * client and binds it; once the bind event arrives, or at once if it is already bound, initTts
 * sends an init Intent and reports the result through the listener. textToSpeak either hands the
 * whole text to the engine or, on the older-version branch, splits it into a SpeakTask queue of
 * text and audio items that play one at a time. Engine callbacks arrive through SpeakCallback;
 * when a text segment finishes and items remain, a SPEAK_LOOP message on a private HandlerThread
 * stops the engine and plays the next item. The fields speakTask, initSuccess, initFinish,
 * multiInstance and taskIntent are state shared across these paths, so initEngine must run before
 * speaking.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiai.tts.sdk.TTSAPIMulService;
import com.huawei.hiai.tts.sdk.TtsCallback;
import com.huawei.hiai.tts.sdk.bean.VoiceResResult;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * TTS ability backed by the local TTS service.
 */
public class LocalTtsAbility extends BaseTtsAbility {

    private static final String TAG = "LocalTtsAbility";

    /**
     * Message code that onSpeechFinish posts to handler to continue a multi-item SpeakTask;
     * handleMessage acts on this value only.
     */
    private static final int SPEAK_LOOP = 17;

    /**
     * Kept from initEngine so that buildInitIntent can read ttsMode and language later, when
     * initTts runs after an asynchronous bind.
     */
    private Intent initIntent;

    private Context context;

    private AudioManager audioManager;

    /**
     * Created in initTts and passed to every request and abandon focus call; destroy sets it to
     * null, so focus calls made after destroy receive null.
     */
    private BaseTtsAbility.AudioFocusChangeLogger audioFocusListener;

    /**
     * Created in initEngine. Public methods check it for null before use; initTts runs only after
     * initEngine has assigned it.
     */
    private TTSAPIMulService ttsService;

    /**
     * Queue of pending text and audio items for the older-version speaking path. It is null until
     * the first such textToSpeak and is reused while it still holds items.
     */
    private SpeakTask speakTask;

    /**
     * True only when doInit returned 100. textToSpeak refuses to speak unless it is set; destroy
     * and reBindTtsService clear it.
     */
    private boolean initSuccess;

    /**
     * Set true once doInit has been called, whatever its result; reset to false when a new init or
     * rebind starts.
     */
    private boolean initFinish;

    /**
     * Decided by checkMultiInstance on each initEngine; when true, stop, release and isSpeaking
     * calls pass taskIntent so that the service can tell callers apart.
     */
    private boolean multiInstance;

    private HandlerThread handlerThread;

    /**
     * Null if the HandlerThread gave no Looper; onSpeechFinish then skips SPEAK_LOOP and finishes
     * the utterance instead.
     */
    private Handler handler;

    private String packageName;

    private SpeakCallback ttsCallback;

    /**
     * Holds taskName and packageName only when both were given and multi-instance is supported;
     * otherwise it stays null and is passed as null to prepare.
     */
    private Intent taskIntent = null;

    /**
     * Speaker id reported with onTtsStart. putSpeakerExtra replaces it during init with the
     * configured tone color, provided that color's engine exists.
     */
    private int toneColor = CommonDataUtil.getDefaultToneColor();

    private TtsListenerInterface listener;

    public LocalTtsAbility(Context context, TtsListenerInterface listener) {
        KitLog.debug(TAG, "Enter LocalTtsAbility");
        // A null context leaves every field at its default, including listener, ttsCallback and
        // handler.
        if (context == null) {
            KitLog.warn(TAG, "need context not null! ");
            return;
        }
        this.context = context;
        this.listener = listener;
        ttsCallback = new SpeakCallback();
        // The handler thread starts here, before any engine init, so SPEAK_LOOP messages can be
        // handled as soon as speaking begins.
        initHandler();
    }

    @Override
    public void cancel() {
        KitLog.info(TAG, "enter cancel");
        // When a SpeakTask exists, its stop() halts both MediaPlayer and the engine and releases
        // focus. The queue is then cleared so no later callback plays the rest.
        if (isSpeaking()) {
            if (speakTask != null) {
                speakTask.stop();
            } else {
                // Without a SpeakTask only the engine can be speaking, so the engine is stopped
                // and focus is released directly.
                doSpeakStop();
                abandonAudioFocus(audioManager, audioFocusListener);
            }
        }
        // Runs even when nothing was speaking, so a queue left from an earlier utterance does not
        // continue; it also resets the task's playing and startNotified flags.
        stopSpeakTask();
    }

    /**
     * Marks init as failed first so that textToSpeak rejects new requests. It then frees the
     * MediaPlayer, the engine session and the binding, abandons focus and quits the handler
     * thread, after which SPEAK_LOOP messages are no longer handled.
     */
    @Override
    public void destroy() {
        KitLog.info(TAG, "enter destroy");
        initSuccess = false;
        if (speakTask != null) {
            speakTask.release();
        }
        if (ttsService != null) {
            // An unbound service has no engine session to release, so doRelease and destroy are
            // skipped.
            if (!ttsService.isBind()) {
                KitLog.error(TAG, "tts service has destroyed");
            } else {
                doRelease();
                ttsService.destroy();
            }
        }
        abandonAudioFocus(audioManager, audioFocusListener);
        audioFocusListener = null;
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * Maps each tone type to a group name through getToneEngineGroup. A single type uses the
     * single-engine call; any other length, an empty array included, sends all group names in one
     * list.
     */
    @Override
    public void downloadTtsToneEngine(int[] toneTypes) {
        KitLog.info(TAG, "downloadTtsToneEngine");
        if (toneTypes == null) {
            KitLog.warn(TAG, "toneTypes null");
            return;
        }
        if (ttsService == null) {
            KitLog.warn(TAG, "ttsService is null");
            return;
        }
        if (toneTypes.length == 1) {
            KitLog.debug(TAG, "only download one Tts Tone Engine : " + toneTypes[0]);
            String groupName = getToneEngineGroup(toneTypes[0]);
            ttsService.downloadTargetEngine(groupName);
        } else {
            List<String> toneEngines = new ArrayList<>();
            for (int i = 0; i < toneTypes.length; i++) {
                KitLog.debug(TAG, "downloadTtsToneEngine : " + toneTypes[i]);
                toneEngines.add(getToneEngineGroup(toneTypes[i]));
            }
            ttsService.downloadTargetEngines(toneEngines);
        }
    }

    /**
     * Order matters: multiInstance and taskIntent are set before the service is created, because
     * buildInitIntent and later calls read them. If the service is not yet bound, binding is
     * asynchronous and initTts runs later from the bind event (method id 1000, event 10);
     * otherwise initTts runs right away.
     */
    @Override
    public void initEngine(Intent intent) {
        super.initEngine(intent);
        KitLog.info(TAG, "enter initEngine");
        initIntent = intent;
        // Without a listener no service is created here and no init is started.
        if (listener == null) {
            KitLog.error(TAG, "BaseTtsListener can't be null");
            return;
        }

        multiInstance = checkMultiInstance();
        packageName = SecureIntentUtil.getSecureIntentString(initIntent, "packageName");
        String taskName = SecureIntentUtil.getSecureIntentString(initIntent, "taskName");
        // taskIntent is rebuilt only when both names are present and multi-instance applies;
        // otherwise it keeps the value from any earlier initEngine call.
        if (!TextUtils.isEmpty(taskName) && !TextUtils.isEmpty(packageName)) {
            if (multiInstance) {
                taskIntent = new Intent();
                taskIntent.putExtra("taskName", taskName);
                taskIntent.putExtra("packageName", packageName);
            }
        }
        // Reset before the service is created, so isInitFinish is false until doInit has run for
        // this new service.
        initFinish = false;
        ttsService = new TTSAPIMulService(context, ttsCallback, -1);
        if (!ttsService.isBind()) {
            ttsService.bindTtsService();
        } else {
            initTts();
        }
    }

    @Override
    public boolean isInitFinish() {
        return initFinish;
    }

    @Override
    public boolean isInitSuccess() {
        return initSuccess;
    }

    @Override
    public boolean isSpeaking() {
        KitLog.info(TAG, "enter isSpeaking");
        // While a SpeakTask exists, speaking covers both MediaPlayer audio and the engine.
        if (speakTask != null) {
            return speakTask.isSpeakingNow();
        } else {
            return isTtsSpeaking();
        }
    }

    /**
     * Returns false while initEngine has not yet created the service.
     */
    @Override
    public boolean isTtsBind() {
        if (ttsService == null) {
            KitLog.warn(TAG, "ttsService is null");
            return false;
        }
        return ttsService.isBind();
    }

    /**
     * Asks the service whether the engine group for toneType exists, and gives false when there is
     * no service. putSpeakerExtra also calls it during init.
     */
    @Override
    public boolean isTtsToneEngineExist(int toneType) {
        KitLog.info(TAG, "enter isTtsToneEngineExist");
        boolean result = false;
        if (ttsService != null) {
            String group = getToneEngineGroup(toneType);
            result = ttsService.isEngineExist(group);
        }
        KitLog.debug(TAG, "{} isTtsToneEngineExist : {}", toneType, result);
        return result;
    }

    /**
     * Passes taskIntent, which is null outside multi-instance mode.
     */
    @Override
    public void prepare() {
        KitLog.info(TAG, "enter prepare");
        if (ttsService != null) {
            ttsService.prepare(taskIntent);
        }
    }

    /**
     * Clears both init flags so that callers see the engine as not ready until the new bind event
     * triggers initTts again; with no service nothing happens.
     */
    @Override
    public void reBindTtsService() {
        if (ttsService != null) {
            KitLog.info(TAG, "ttsService, TTS_PLUGIN_ON_BIND_DISCONNECTED unBind");
            initFinish = false;
            initSuccess = false;
            ttsService.bindTtsService();
        }
    }

    @Override
    public void textToSpeak(String text, String utteranceId, Intent param) {
        KitLog.debug(TAG, "enter textToSpeak text :" + text + " utteranceId " + utteranceId);
        OperationReportUtils.getInstance().getTtsRecord().setOda("1");
        // Needs both a service and a successful init; otherwise the listener gets onTtsError code
        // 2 at once. param must be non-null, because its extras are read without a check.
        if (ttsService != null && initSuccess) {
            ttsService.setIsSaveTtsData(param.getBooleanExtra("isSaveTtsData", false));

            int currentStreamType;
            // A caller from this app's own package defaults to the base class stream type and
            // other callers default to 3, unless param carries its own streamType.
            if (isSameApp()) {
                currentStreamType = param.getIntExtra("streamType", getStreamType());
            } else {
                currentStreamType = param.getIntExtra("streamType", 3);
            }
            Intent extras = buildSpeakIntent(param, utteranceId, currentStreamType);
            OperationReportUtils.getInstance().getTtsRecord().setToneColor(Constants.Tts.DEFAULT_TONE_COLOR)
                    .setTts("local");
            // On newer EMUI the whole text, SSML included, goes straight to the engine with its
            // textType. Older versions split it into a SpeakTask queue of text and audio items.
            if (PropertyUtil.isGreaterThanEmuiEleven()) {
                // Focus is requested before doSpeak, so playback starts with focus held; a result
                // code of 100 counts as success.
                requestAudioFocus(audioManager, audioFocusListener, currentStreamType);
                int speakResult = ttsService.doSpeak(text, extras);
                KitLog.info(TAG, "doSpeak result :" + (speakResult == 100));
                // handleSpeakError reports a failure only for callers from another package.
                handleSpeakError(speakResult, "speak fail", utteranceId);
            } else {
                // A new task is built only when none exists or the previous one is drained. While
                // items remain, the old queue is reused and this call's text is not queued; only
                // the id, stream and extras are updated before the next item plays.
                if (speakTask == null || speakTask.isQueueEmpty()) {
                    speakTask = createSpeakTask(text, param, utteranceId);
                }

                // createSpeakTask returns null when no speak tag was found, or after an SSML parse
                // error that was already reported; nothing plays then.
                if (speakTask != null) {
                    speakTask.setUtteranceId(utteranceId);
                    // A streamType extra in param wins; otherwise the value chosen above is used,
                    // so in both cases this equals currentStreamType.
                    speakTask.setStreamType(param.getIntExtra("streamType", currentStreamType));
                    speakTask.setSpeakExtras(extras);
                    speakTask.playNext();
                }
            }
        } else {
            KitLog.warn(TAG, "ttsService is null");
            Optional.ofNullable(listener)
                    .ifPresent(ttsListener ->
                            ttsListener.onTtsError(2, "tts is not available", utteranceId));
        }
    }

    /**
     * When SPEAK_LOOP arrives, playNext runs on the dedicated thread. The engine is stopped first
     * so the next segment starts from an idle engine.
     */
    private void initHandler() {
        KitLog.debug(TAG, "initHandler");
        handlerThread = new HandlerThread("LocalTtsAbility");
        handlerThread.start();
        Looper loop = handlerThread.getLooper();
        if (loop == null) {
            KitLog.warn(TAG, "handlerThread looper is null");
            return;
        }
        handler = new Handler(loop) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                KitLog.info(TAG, "handleMessage msg.what = " + what);
                if (what == SPEAK_LOOP) {
                    doSpeakStop();
                    if (speakTask != null) {
                        speakTask.playNext();
                    }
                }
            }
        };
    }

    /**
     * Credentials come from decrypt4Aes, with the branch chosen by version and region. An empty
     * decrypted value falls back to authAk or authSk in VoiceKitSdkContext, and to an empty string
     * if those are absent. Mode, language, device and app data follow, and taskIntent's extras are
     * added last.
     */
    private Intent buildInitIntent() {
        Intent initParams = new Intent();
        if (PropertyUtil.isGreaterThanEmuiEleven() && !DeviceUtil.isOversea()) {
            String ak = WhiteboxCipher.decrypt4Aes(
                "MVoRwwG8BDEzFdlatPp7Ow==gDxLTq3x1LpDF9t3BrVZCOoZgupVapVGQEjOKadTpfQ35-v5RB3o0CVopguQ7n-z");
            String sk = WhiteboxCipher.decrypt4Aes(
                "I7kTC399wkVtOGYT1T7_mA==BugPf_w-3QEbfInn1KC52a3ouICn4w7LeLbEyOt9UyXaUH0Fa7iSw0EkBJ9ctGlF");
            initParams.putExtra("ak", TextUtils.isEmpty(ak) ? VoiceKitSdkContext.getInstance()
                    .get("authAk", String.class).orElse("") : ak);
            initParams.putExtra("sk", TextUtils.isEmpty(sk) ? VoiceKitSdkContext.getInstance()
                    .get("authSk", String.class).orElse("") : sk);
        } else {
            String ak = WhiteboxCipher.decrypt4Aes(
                "0Q9NwvGPgSkj5ITd7qffuA==lYQwEWvdSYM8F_sd9Zl7Sfn7QgjPE15QZvpF-DhJ4Bj05FxDQUPi4UtsAOQX8ao-");
            String sk = WhiteboxCipher.decrypt4Aes(
                "R210k-nREruLdeeSSJE25A==fCyrmN5_Gn0y3SzxTjuUhaD0sFoQEssbPaSZp8NlKFnSekChng5NGJr6sANQROif");
            initParams.putExtra("ak", TextUtils.isEmpty(ak) ? VoiceKitSdkContext.getInstance()
                    .get("authAk", String.class).orElse("") : ak);
            initParams.putExtra("sk", TextUtils.isEmpty(sk) ? VoiceKitSdkContext.getInstance()
                    .get("authSk", String.class).orElse("") : sk);

        }
        // ttsMode defaults to 1 in-country and 0 overseas unless initIntent overrides it; see
        // getTtsMode.
        int ttsMode = getTtsMode(initIntent);
        OperationReportUtils.getInstance().getTtsFaultRecord().setEngineType(ttsMode);
        initParams.putExtra("ttsMode", ttsMode);
        String language = getLanguage(initIntent);
        OperationReportUtils.getInstance().getTtsFaultRecord().setInitLanguage(language);
        if (!TextUtils.isEmpty(language)) {
            KitLog.info(TAG, "language is " + language);
            initParams.putExtra("language", language);
        } else {
            KitLog.warn(TAG, "language is empty");
        }
        initParams.putExtra("deviceId", DeviceUtil.getCompatUdid());
        // Also sets the toneColor field as a side effect.
        putSpeakerExtra(initParams);
        initParams.putExtra("osVersion", Build.VERSION.RELEASE);
        initParams.putExtra("romVersion", Build.DISPLAY);
        initParams.putExtra("deviceName", Build.MODEL);
        String category = getDeviceCategory();
        // Only one of deviceCategory and deviceType is sent; deviceType is used only when the
        // category is empty.
        if (TextUtils.isEmpty(category)) {
            initParams.putExtra("deviceType", getDeviceType());
        } else {
            initParams.putExtra("deviceCategory", category);
        }
        String asUrl = getAsUrl(context);
        if (TextUtils.isEmpty(asUrl)) {
            KitLog.warn(TAG, "asUrl is empty");
        } else {
            initParams.putExtra("asUrl", asUrl);
        }
        initParams.putExtra("appName", context.getPackageName());
        // putExtras copies every extra of taskIntent, here taskName and packageName.
        if (taskIntent != null) {
            initParams.putExtras(taskIntent);
        }
        return initParams;
    }

    /**
     * True only when the init Intent named this app's own package; a missing packageName counts as
     * another app.
     */
    private boolean isSameApp() {
        return packageName != null && packageName.equals(context.getPackageName());
    }

    /**
     * Only empties the queue and resets flags; it does not stop sound that is already playing.
     */
    private void stopSpeakTask() {
        if (speakTask != null) {
            speakTask.clearQueue();
        }
    }

    /**
     * SSML text is parsed into text and audio items, and any other text becomes one text item.
     * Only the SSML path can return null.
     */
    private SpeakTask createSpeakTask(String text, Intent param, String utteranceId) {
        KitLog.debug(TAG, "parseSpeakTask");
        SpeakTask task;
        if (isSsmlText(param)) {
            task = parseSsmlTask(text, utteranceId);
        } else {
            task = new SpeakTask();
            task.addSpeakItem(text);
        }
        return task;
    }

    /**
     * Needs both app support from the base class and a tts plugin version code of at least
     * 1000032234; if either check fails, the single-instance service calls are used.
     */
    private boolean checkMultiInstance() {
        if (!isSupportMultiInstance()) {
            KitLog.info(TAG, "app no support multi");
            return false;
        }
        int versionCode = PluginUtil.getHiAiPluginVersionCode(context, "tts");
        if (versionCode < 1000032234) {
            KitLog.info(TAG, "tts no support multi");
            return false;
        }
        KitLog.info(TAG, "support multi");
        return true;
    }

    /**
     * All engine stop calls go through here, so the multi-instance choice is made in one place.
     */
    private void doSpeakStop() {
        if (ttsService == null) {
            KitLog.warn(TAG, "[stop]ttsService not exist!");
            return;
        }
        if (multiInstance) {
            ttsService.doSpeakStop(taskIntent);
        } else {
            ttsService.doSpeakStop();
        }
    }

    /**
     * Ends the engine session. initTts calls it before doInit, so each new init starts from a
     * released state.
     */
    private void doRelease() {
        if (ttsService == null) {
            KitLog.warn(TAG, "[release]ttsService not exist!");
            return;
        }
        if (multiInstance) {
            ttsService.doRelease(taskIntent);
        } else {
            ttsService.doRelease();
        }
    }

    /**
     * Reports only the engine; MediaPlayer audio is covered by SpeakTask.isSpeakingNow.
     */
    private boolean isTtsSpeaking() {
        if (ttsService == null) {
            KitLog.warn(TAG, "[isSpeaking]ttsService not exist!");
            return false;
        }
        return multiInstance ? ttsService.isSpeaking(taskIntent) : ttsService.isSpeaking();
    }

    /**
     * Runs once the service is bound. If initOnAppStart fails it returns without a report:
     * initFinish stays false and the listener gets no onInit. Otherwise it creates the focus
     * listener and AudioManager, sends the init Intent and reports onInit 0 for result 100 and 1
     * for anything else.
     */
    private void initTts() {
        if (!ttsService.initOnAppStart()) {
            KitLog.info(TAG, "initOnAppStart failed");
            return;
        }
        doRelease();
        audioFocusListener = new AudioFocusChangeLogger();
        audioManager = context.getSystemService(AudioManager.class);
        Intent initParams = buildInitIntent();
        int initResult = ttsService.doInit(initParams);
        // initFinish is set whatever the result: for example a result of 101 gives initFinish
        // true, initSuccess false and onInit(1).
        initFinish = true;
        initSuccess = initResult == 100;
        KitLog.debug(TAG, "initEngine result :{},errorCode {}", initSuccess, initResult);
        listener.onInit(initSuccess ? 0 : 1);
    }

    private void handleEvent(int methodId, int eventType, Bundle bundle) {
        // Method id 1000 carries bind events and 1008 carries download events, as the logs on each
        // branch show; other method ids are ignored.
        if (methodId == 1000) {
            if (eventType == 10) {
                KitLog.info(TAG, "doEventWithMethodId, bindTtsService success.");
                // Binding has completed, so the initTts that initEngine deferred runs now.
                initTts();
            } else if (eventType == 13) {
                KitLog.info(TAG, "tts plugin download start");
            } else if (eventType == 12) {
                // A disconnect is only logged; reBindTtsService is the method that binds again.
                KitLog.info(TAG, "doEventWithMethodId, TTS_PLUGIN_ON_BIND_DISCONNECTED.");
            } else {
                KitLog.info(TAG, "doEventWithMethodId, bindTtsService failed, error code = " + eventType);
                if (listener != null) {
                    // Any other bind event code counts as failure and is reported as onInit(1).
                    listener.onInit(1);
                }
            }
        } else if (methodId == 1008) {
            // Codes 1 and -2 both lead to result handling, which decides success from the bundle
            // contents.
            if (eventType == 1 || eventType == -2) {
                KitLog.info(TAG, "download success");
                handleDownloadResult(bundle);
            } else if (eventType == 100) {
                KitLog.info(TAG, "start download");
                Optional.ofNullable(listener)
                        .ifPresent(ttsListener -> ttsListener.onDownloadTtsToneEngine(1, "start download"));
            } else {
                KitLog.error(TAG, "download error");
                Optional.ofNullable(listener)
                        .ifPresent(ttsListener -> ttsListener.onDownloadTtsToneEngine(2, "fail"));
            }
        }
    }

    /**
     * Region sets the default, 0 when overseas and 1 otherwise, and a ttsMode extra in intent
     * replaces it. For example, an overseas device with ttsMode 1 in its extras gives 1.
     */
    private int getTtsMode(Intent intent) {
        int localTtsMode = !DeviceUtil.isOversea() ? 1 : 0;
        if (intent != null && intent.getExtras() != null) {
            localTtsMode = intent.getExtras().getInt("ttsMode", localTtsMode);
        }
        KitLog.info(TAG, "localTtsMode is " + localTtsMode);
        return localTtsMode;
    }

    /**
     * Uses error code 2, the same code textToSpeak uses when TTS is unavailable.
     */
    private void notifyTtsError(String error, String utteranceId) {
        if (listener != null) {
            listener.onTtsError(2, error, utteranceId);
        }
    }

    /**
     * Only the exact lowercase value ssml selects SSML parsing.
     */
    private boolean isSsmlText(Intent param) {
        String textFormat = SecureIntentUtil.getSecureIntentString(param, "textType");
        return "ssml".equals(textFormat);
    }

    /**
     * bundle is non-null here, since dispatchEvent drops null bundles. A non-empty res_result list
     * wins: each entry becomes resultCode and resId text, e.g. two entries give "resultCode =
     * 0,resId = a.resultCode = 1,resId = b.", sent with code 0. Otherwise a non-empty res_id is
     * sent as success and an empty one as failure code 2.
     */
    private void handleDownloadResult(Bundle bundle) {
        String resId = bundle.getString("res_id");
        ArrayList<VoiceResResult> voiceResResults = bundle.getParcelableArrayList("res_result");
        if (voiceResResults != null && voiceResResults.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (VoiceResResult val : voiceResResults) {
                sb.append("resultCode = ");
                sb.append(val.getResultCode());
                sb.append(",resId = ");
                sb.append(val.getResId());
                sb.append(".");
            }
            KitLog.debug(TAG, "multi tts plugin download result : {}", sb.toString());
            Optional.ofNullable(listener)
                    .ifPresent(ttsListener -> ttsListener.onDownloadTtsToneEngine(0, sb.toString()));
        } else {
            if (!TextUtils.isEmpty(resId)) {
                KitLog.debug(TAG, "tts plugin download success, resId : {}", resId);
                Optional.ofNullable(listener)
                        .ifPresent(ttsListener -> ttsListener.onDownloadTtsToneEngine(0, resId));
            } else {
                KitLog.debug(TAG, "tts plugin download fail");
                Optional.ofNullable(listener)
                        .ifPresent(ttsListener -> ttsListener.onDownloadTtsToneEngine(2, "no resId"));
            }
        }
    }

    /**
     * Uses the configured toneColor only if its engine group exists, and falls back to
     * CommonDataUtil's default otherwise. It relies on ttsService already being set, since
     * isTtsToneEngineExist returns false without it.
     */
    private void putSpeakerExtra(Intent initParams) {
        final int defaultToneColor = VoiceKitSdkContext.getInstance().get("toneColor", Integer.class)
                .orElse(Constants.Tts.DEFAULT_TONE_COLOR);
        if (isTtsToneEngineExist(defaultToneColor)) {
            initParams.putExtra("speaker", defaultToneColor);
            toneColor = defaultToneColor;
        } else {
            initParams.putExtra("speaker", CommonDataUtil.getDefaultToneColor());
            toneColor = CommonDataUtil.getDefaultToneColor();
        }
    }

    private void handleSpeakError(int speakResult, String error, String utteranceId) {
        // Failures are not reported for callers in this app's own package, and a result of 100 is
        // never reported.
        if (!isSameApp() && listener != null && speakResult != 100) {
            listener.onTtsError(2, error, utteranceId);
        }
    }

    /**
     * Replaces each pause marker of the form [p plus digits] or [n plus one digit] with a comma;
     * e.g. a[p500]b[n1]c becomes a,b,c. Null or empty input is returned unchanged.
     */
    private String stripPauseTags(String source) {
        if (!TextUtils.isEmpty(source)) {
            return source.replaceAll("(\\[p\\d+\\])|(\\[n\\d\\])", ",");
        }
        return source;
    }

    /**
     * A speak tag always starts a fresh SpeakTask, dropping any items queued before it. An audio
     * tag adds its trimmed, non-empty src as an AudioItem; a blank src adds nothing. Any other tag
     * leaves the task unchanged. An audio tag with no src, or one before any speak tag, returns
     * empty, so the caller's task becomes null until another speak tag.
     */
    private Optional<SpeakTask> handleSsmlTag(String name, XmlPullParser parser, SpeakTask task) {
        if ("speak".equals(name)) {
            return Optional.of(new SpeakTask());
        }
        if ("audio".equals(name)) {
            String src = parser.getAttributeValue(null, "src");
            KitLog.debug(TAG, "[parseSsmlSpeakTask] src: {}", src);
            if (task == null || src == null) {
                KitLog.warn(TAG, "[parseSsmlSpeakTask] speakTask or src is null!");
                return Optional.empty();
            }
            src = src.trim();
            if (!TextUtils.isEmpty(src)) {
                task.addSpeakItem(new AudioItem(src));
            }
        } else {
            KitLog.warn(TAG, "[parseSsmlSpeakTask] tagName is error!");
        }
        return Optional.ofNullable(task);
    }

    /**
     * Pull-parses the whole string in document order: start tags change the task through
     * handleSsmlTag, and non-blank text nodes become text items. For example, <speak>Hi<audio
     * src="a.mp3"/>bye</speak> gives the queue Hi, AudioItem a.mp3, bye.
     */
    private SpeakTask parseSsmlTask(String text, String utteranceId) {
        SpeakTask task = null;
        // Encoding to UTF-8 matches the encoding given to setInput below.
        try (ByteArrayInputStream inputSteam = new ByteArrayInputStream(text.getBytes("UTF-8"))) {
            // 解析ssml
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputSteam, "UTF-8");
            int eventType = parser.getEventType();
            String name;
            while (XmlPullParser.END_DOCUMENT != eventType) {
                // getName is null for text events, which is harmless because only START_TAG uses
                // it.
                name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        task = handleSsmlTag(name, parser, task).orElse(null);
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        String tagText = parser.getText();
                        // Whitespace-only text between tags is not queued.
                        if (task != null && !TextUtils.isEmpty(tagText) && !TextUtils.isEmpty(tagText.trim())) {
                            task.addSpeakItem(tagText);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (UnsupportedEncodingException e) {
            KitLog.error(TAG, "[parseSsmlSpeakTask] UnsupportedEncodingException!");
            notifyTtsError("UnsupportedEncodingException", utteranceId);
            task = null;
        } catch (XmlPullParserException e) {
            KitLog.error(TAG, "[parseSsmlSpeakTask] XmlPullParserException!");
            notifyTtsError("XmlPullParserException", utteranceId);
            task = null;
        } catch (IOException e) {
            KitLog.error(TAG, "[parseSsmlSpeakTask] IOException!");
            notifyTtsError("IOException", utteranceId);
            task = null;
        }
        // This returns null when no "speak" tag was seen, or after a parse error, which has already
        // been reported to the listener.
        return task;
    }

    /**
     * Example: toneType 3 gives tts_china_3_resid_group.
     */
    private String getToneEngineGroup(int toneType) {
        return "tts_china" + "_" + toneType + "_resid_group";
    }

    /**
     * Builds per-request engine extras: a fresh session JSON, the stream type, optional textType
     * and language, audioDeviceType only when present and not -1, the utterance id and
     * taskIntent's extras.
     */
    private Intent buildSpeakIntent(Intent intent, String utteranceId, int currentStreamType) {
        Intent extras = new Intent();
        extras.putExtra("session", GsonUtils.toJson(CommonDataUtil.buildSession()));
        String textType = SecureIntentUtil.getSecureIntentString(intent, "textType");
        KitLog.info(TAG, "currentStreamType is " + currentStreamType + "; and textType is " + textType);
        extras.putExtra("streamType", currentStreamType);
        if (!TextUtils.isEmpty(textType)) {
            extras.putExtra("textType", textType);
        }
        String language = getLanguage(intent);
        OperationReportUtils.getInstance().getTtsFaultRecord().setSpeakLanguage(language);
        if (!TextUtils.isEmpty(language)) {
            KitLog.info(TAG, "language is " + language);
            extras.putExtra("language", language);
        } else {
            KitLog.warn(TAG, "language is empty");
        }
        if (intent.hasExtra("audioDeviceType")) {
            int ttsAudioDeviceType = intent.getIntExtra("audioDeviceType", -1);
            KitLog.info(TAG, "audioDeviceType:" + ttsAudioDeviceType);
            if (ttsAudioDeviceType != -1) {
                extras.putExtra("audioDeviceType", ttsAudioDeviceType);
            }
        }
        extras.putExtra("utteranceId", utteranceId);
        if (taskIntent != null) {
            extras.putExtras(taskIntent);
        }

        // Only callers from other packages in multi-instance mode send their own voice settings,
        // defaulting to speaker 0, volume 11, speed 5 and pitch 5 when an extra is absent.
        if (multiInstance && !isSameApp()) {
            extras.putExtra("speaker", intent.getIntExtra("toneColor", 0));
            extras.putExtra("volume", intent.getIntExtra("volume", 11));
            extras.putExtra("speed", intent.getIntExtra("speed", 5));
            extras.putExtra("pitch", intent.getIntExtra("pitch", 5));
        }
        return extras;
    }

    /**
     * Returns the speaker chosen during init, which every onTtsStart report carries.
     */
    public int getToneColor() {
        return toneColor;
    }

    /**
     * Marks a queue entry as a URL for MediaPlayer rather than text for the engine.
     */
    private static class AudioItem {
        private String audioUrl;

        public AudioItem(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public String getAudioUrl() {
            return audioUrl;
        }
    }

    /**
     * Plays its queue one item at a time. Text goes to the engine, whose finish callback later
     * posts SPEAK_LOOP; audio goes to a MediaPlayer whose completion calls playNext directly. The
     * flags record whether stop was called, whether MediaPlayer audio is sounding and whether
     * onTtsStart was already sent.
     */
    private class SpeakTask {
        private static final String SPEAK_ERROR = "speak fail";

        /**
         * Holds String entries for text and AudioItem entries for audio; playNext dispatches on
         * the runtime type.
         */
        private final Queue<Object> queue = new LinkedList<>();

        private Intent speakIntent;

        private int streamType;

        private MediaPlayer player;

        /**
         * Set by stop and cleared when the next item starts; lets playNext tell a cancel from
         * normal completion when the queue is empty.
         */
        private boolean stopped;

        private boolean playing;

        /**
         * Ensures onTtsStart is sent once per run of the task; clearQueue resets it.
         */
        private boolean startNotified;

        private String utteranceId;

        /**
         * Each call removes one item. An empty queue on a task that was not stopped finishes the
         * utterance: the queue is cleared and onSpeechFinish releases focus and notifies the
         * listener. After stop, an empty queue is only logged, so no finish is reported.
         */
        public void playNext() {
            Object item = queue.poll();
            if (item != null) {
                // play next
                stopped = false;
                // Focus is requested for every item, text or audio, using the stream type set by
                // textToSpeak.
                requestAudioFocus(audioManager, audioFocusListener, streamType);
                if (item instanceof String) {
                    if (ttsService != null) {
                        String text = (String) item;
                        int speakResult = ttsService.doSpeak(processText(text), speakIntent);
                        KitLog.debug(TAG, "doSpeak result :" + (speakResult == 100));
                        handleSpeakError(speakResult, SPEAK_ERROR, utteranceId);
                    } else {
                        KitLog.warn(TAG, "[doSpeak] ttsService not exist!");
                        // This path reports error code 1, unlike the code 2 used for speak
                        // failures.
                        listener.onTtsError(1, "TTS service is null", utteranceId);
                    }
                } else if (item instanceof AudioItem) {
                    KitLog.debug(TAG, "Speak audio");
                    playAudio((AudioItem) item);
                } else {
                    KitLog.warn(TAG, "unsupported Tag!");
                }
            } else if (stopped) {
                KitLog.warn(TAG, "[doSpeak] speakTask is stopped!");
            } else {
                KitLog.info(TAG, "[doSpeak] speakTask is empty!");
                clearQueue();
                onSpeechFinish(utteranceId, listener, audioManager, audioFocusListener);
            }
        }

        /**
         * Only the first matching rule applies: WLAN is replaced, and SIM only when WLAN is
         * absent; e.g. "WLAN and SIM" becomes "w lan and SIM". Pause markers are stripped
         * afterwards in every case.
         */
        private String processText(String text) {
            if (!TextUtils.isEmpty(text)) {
                if (text.contains("WLAN")) {
                    text = text.replace("WLAN", "w lan");
                } else if (text.contains("SIM")) {
                    text = text.replace("SIM", "sim");
                } else {
                    KitLog.debug(TAG, "text not contains special content,so no need process it.");
                }
            }
            text = stripPauseTags(text);
            KitLog.debug(TAG, "after process,Text:{}", text);
            return text;
        }

        /**
         * True while either MediaPlayer audio or the engine is speaking.
         */
        public boolean isSpeakingNow() {
            boolean playEngine = isTtsSpeaking();
            return playing || playEngine;
        }

        /**
         * Sets stopped so that a later playNext on an empty queue does not report finish; the
         * queue itself is left for cancel to clear.
         */
        public void stop() {
            KitLog.debug(TAG, "SpeakTask stop");
            stopped = true;
            if (player != null && playing) {
                player.stop();
            }
            doSpeakStop();
            abandonAudioFocus(audioManager, audioFocusListener);
        }

        /**
         * Unlike stop, this frees the MediaPlayer and touches neither the engine nor the queue;
         * destroy handles the engine.
         */
        public void release() {
            KitLog.debug(TAG, "SpeakTask destroy");
            if (player != null) {
                if (playing) {
                    player.stop();
                }
                player.release();
                player = null;
            }
            abandonAudioFocus(audioManager, audioFocusListener);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(0);
            for (Object tag : queue) {
                if (tag instanceof String) {
                    builder.append((String) tag);
                    builder.append(" ");
                } else if (tag instanceof AudioItem) {
                    builder.append(((AudioItem) tag).getAudioUrl());
                    builder.append(" ");
                } else {
                    KitLog.warn(TAG, "other type");
                }
            }
            return "SpeakTask{"
                    + "speakDetail=" + builder.toString()
                    + ", streamType=" + streamType
                    + '}';
        }

        public boolean isQueueEmpty() {
            return queue.isEmpty();
        }

        public boolean isStartNotified() {
            return startNotified;
        }

        public void setUtteranceId(String utteranceId) {
            this.utteranceId = utteranceId;
        }

        public void setStreamType(int streamType) {
            this.streamType = streamType;
        }

        public void setSpeakExtras(Intent speakIntent) {
            this.speakIntent = speakIntent;
        }

        /**
         * Also resets playing and startNotified, so the next utterance sends onTtsStart again.
         */
        public void clearQueue() {
            queue.clear();
            playing = false;
            startNotified = false;
        }

        /**
         * Intended for String or AudioItem entries; playNext skips other types with a warning.
         */
        public void addSpeakItem(Object item) {
            try {
                queue.offer(item);
            } catch (IllegalArgumentException e) {
                KitLog.error(TAG, "IllegalArgumentException!");
            }
        }

        public void setStartNotified(boolean startNotified) {
            this.startNotified = startNotified;
        }

        /**
         * Prepares the URL asynchronously. onPrepared starts playback and sends onTtsStart once;
         * onCompletion frees the player and moves to the next item; onError or a setDataSource
         * failure aborts the whole task.
         */
        private void playAudio(AudioItem item) {
            player = new MediaPlayer();
            player.setAudioStreamType(streamType);
            try {
                player.setDataSource(item.getAudioUrl());
                player.prepareAsync();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        KitLog.debug(TAG, "onPrepared");
                        player.start();
                        playing = true;
                        if (!startNotified) {
                            startNotified = true;
                            if (listener != null) {
                                listener.onTtsStart(utteranceId, toneColor);
                            }
                        }
                    }
                });

                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        KitLog.debug(TAG, "onCompletion");
                        playing = false;
                        player.release();
                        player = null;
                        playNext();
                    }
                });

                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        KitLog.debug(TAG, "onError what: " + what + ", extra: " + extra);
                        abortAudio("MediaPlayer play error");
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call onCompletion.
                        return true;
                    }
                });
            } catch (IllegalArgumentException e) {
                KitLog.error(TAG, "[playAudio] IllegalArgumentException!");
                abortAudio("MediaPlayer play error");
            } catch (IOException e) {
                KitLog.error(TAG, "[playAudio] IOException!");
                abortAudio("MediaPlayer play error");
            }
        }

        /**
         * Clears the remaining queue so that nothing else plays after an audio failure, then
         * releases focus and reports error code 2 to the listener.
         */
        private void abortAudio(String error) {
            player.release();
            player = null;
            stopSpeakTask();
            abandonAudioFocus(audioManager, audioFocusListener);
            notifyTtsError(error, utteranceId);
        }
    }

    /**
     * Receives engine callbacks and passes most of them to the base class helpers, together with
     * this object's listener, focus listener and AudioManager.
     */
    private class SpeakCallback extends TtsCallback {
        @Override
        public void onSpeechStart(String utteranceId) {
            // Marking the start here keeps a later MediaPlayer item from sending onTtsStart a
            // second time in the same run.
            if (speakTask != null && !speakTask.isStartNotified()) {
                speakTask.setStartNotified(true);
            }
            int currentToneColor = getToneColor();
            KitLog.debug(TAG, "toneColor : " + currentToneColor + " utteranceId : " + utteranceId);
            LocalTtsAbility.this.onSpeechStart(utteranceId, currentToneColor, listener);
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
            LocalTtsAbility.this.onSpeechProgressChanged(utteranceId, progress, listener);
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            KitLog.info(TAG, "enter onSpeechFinish");
            if (speakTask != null) {
                // 多段播放且没播完
                if (!speakTask.isQueueEmpty() && handler != null) {
                    // The next item plays on the handler thread, which first stops the engine,
                    // rather than inside this callback.
                    handler.obtainMessage(SPEAK_LOOP).sendToTarget();
                    return;
                }
                // 全部播完，清除
                speakTask.clearQueue();
            }
            // Reached when the queue is empty or there is no handler; the base class finishes the
            // utterance and releases focus.
            LocalTtsAbility.this.onSpeechFinish(utteranceId, listener, audioManager, audioFocusListener);
        }

        @Override
        public void onFinish(String utteranceId) {
            LocalTtsAbility.this.onTtsDataFinish(utteranceId, listener);
        }

        @Override
        public void onError(String utteranceId, String error) {
            LocalTtsAbility.this.onError(listener, utteranceId, error, audioManager, audioFocusListener);
        }

        @Override
        public void onProgress(String utteranceId, byte[] data, int len) {
            LocalTtsAbility.this.onTtsDataProgress(utteranceId, data, len, listener);
        }

        @Override
        public void onEvent(int eventType, final Bundle bundle) {
            // events are handled on the TTS callback thread
            AbilityConnectorThread.TtsCallback.THREAD.post(() -> dispatchEvent(eventType, bundle));
        }

        /**
         * Events without a bundle are dropped. The class loader is set so that the parcelable
         * VoiceResResult entries can be read from the bundle.
         */
        private void dispatchEvent(int eventType, Bundle bundle) {
            KitLog.info(TAG, "eventType is " + eventType);
            if (bundle == null) {
                return;
            }
            bundle.setClassLoader(getClass().getClassLoader());
            // A missing method_id gives -1, which handleEvent ignores.
            int methodId = bundle.getInt("method_id", -1);
            KitLog.info(TAG, "onEvent, methodId = " + methodId);
            LocalTtsAbility.this.handleEvent(methodId, eventType, bundle);
        }
    }
}
