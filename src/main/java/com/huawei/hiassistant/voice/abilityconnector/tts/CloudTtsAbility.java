/*
 * Drives speech synthesis through a cloud TTS engine (`TTSCloudManager`) and reports results to a
 * `TtsListenerInterface`. `initEngine` must run first: it creates the manager with engine-wide
 * parameters, records success or failure in the `initSuccess` and `initFinish` flags and reports
 * it through `onInit`. `textToSpeak` and `prepare` only reach the manager after a successful init.
 * Each speak call builds a fresh per-request intent, records that utterance's tone color, takes
 * audio focus and hands the text to the engine. Engine events come back through the inner
 * callback, which forwards them to `BaseTtsAbility` helpers together with the shared listener and
 * audio-focus state.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;
import com.huawei.kit.tts.interfaces.IHwTTsCallback;
import com.huawei.kit.tts.sdk.TTSCloudManager;

import java.util.HashMap;
import java.util.Optional;

/**
 * Cloud tts implement class
 *
 */
public class CloudTtsAbility extends BaseTtsAbility {
    private static final String TAG = "CloudTtsAbility";

    public TtsListenerInterface listener;

    public Context context;

    public TTSCloudManager cloudManager;

    public AudioManager audioManager;

    /**
     * tone color per utterance id
     */
    public HashMap<String, Integer> toneColors = new HashMap<>();

    /**
     * Set only when `doInit` returned 100; `textToSpeak` and `prepare` check it so that
     * `cloudManager` is never used before a successful init.
     */
    public boolean initSuccess;

    /**
     * Goes false at the start of `initEngine` and true once `doInit` has returned, whatever its
     * result; `destroy` clears it again.
     */
    public boolean initFinish;

    /**
     * Replaced on every `initEngine` call and shared by focus requests, focus release and the
     * callback's error and finish paths.
     */
    public AudioFocusChangeLogger audioFocusState;

    /**
     * With a null context both `context` and `listener` stay null, so a later `initEngine` returns
     * at its listener check and init never completes.
     */
    public CloudTtsAbility(Context context, TtsListenerInterface listener) {
        KitLog.debug(TAG, "CloudTtsAbility");
        if (context == null) {
            KitLog.warn(TAG, "context is null");
            return;
        }
        this.context = context;
        this.listener = listener;
        OperationReportUtils.getInstance().getTtsFaultRecord().setEngineType(3);
    }

    /**
     * Clears both init flags before releasing, so any later `textToSpeak` reports "not init" until
     * `initEngine` runs again.
     */
    @Override
    public void destroy() {
        KitLog.info(TAG, "enter destroy");
        initSuccess = false;
        initFinish = false;
        abandonAudioFocus(audioManager, audioFocusState);
        audioFocusState = null;
        if (cloudManager != null) {
            cloudManager.doRelease();
        }
    }

    /**
     * Stops playback but keeps the engine initialised, so speaking can resume without another
     * `initEngine`.
     */
    @Override
    public void cancel() {
        KitLog.info(TAG, "enter cancel");
        if (cloudManager != null) {
            cloudManager.doSpeakStop();
        }
        abandonAudioFocus(audioManager, audioFocusState);
    }

    @Override
    public void textToSpeak(String text, String utteranceId, Intent speakParams) {
        KitLog.info(TAG, "enter textToSpeak " + initSuccess);
        OperationReportUtils.getInstance().getTtsRecord().setOda("0");
        // Without init, `cloudManager` may be null, so the caller gets error 2 with the utterance
        // id instead of an exception.
        if (!initSuccess) {
            KitLog.warn(TAG, "not init");
            Optional.ofNullable(listener)
                    .ifPresent(tli -> tli.onTtsError(2, "tts is not available", utteranceId));
            return;
        }
        if (speakParams == null) {
            speakParams = new Intent();
        }
        // Must run before `buildSpeakParams`, because `onSpeechStart` looks the tone color up from
        // the map by utterance id.
        saveToneColor(utteranceId, speakParams);
        OperationReportUtils.getInstance().getTtsRecord().setTts("cloud");
        // One stream type feeds both the engine's "streamType" extra and the audio-focus request,
        // so playback and focus use the same stream.
        int currentStreamType = speakParams.getIntExtra("streamType", getStreamType());
        speakParams = buildSpeakParams(speakParams, utteranceId, currentStreamType);
        requestAudioFocus(audioManager, audioFocusState, currentStreamType);
        // A result of 100 counts as accepted, but it is only logged; a failed speak is not
        // reported here, and the engine's error callback carries any failure.
        int speakResult = cloudManager.doSpeak(text, speakParams);
        KitLog.info(TAG, "speakResult :" + (speakResult == 100));
    }

    @Override
    public void initEngine(Intent param) {
        super.initEngine(param);
        KitLog.info(TAG, "enter initEngine");
        // Returns before the flags change, so `initFinish` keeps its earlier value and `onInit` is
        // not called.
        if (listener == null) {
            KitLog.warn(TAG, "mTtsListener is null");
            return;
        }
        initFinish = false;
        audioFocusState = new AudioFocusChangeLogger();
        // If the service isn't an `AudioManager`, `audioManager` stays at its old value, null on
        // first init, and the focus helpers receive that.
        Object object = context.getSystemService(Context.AUDIO_SERVICE);
        if (object instanceof AudioManager) {
            audioManager = (AudioManager) object;
        }
        // A new manager and callback are made on each init; the previous manager is not released
        // here.
        cloudManager = new TTSCloudManager(context, new CloudTtsCallback());
        KitLog.info(TAG, "ttsCloud version:" + cloudManager.getVersion());
        int errorCode = cloudManager.doInit(buildEngineParams(param));
        // 100 is the engine's success code; `onInit` receives 0 for success and 1 for any other
        // code.
        initSuccess = (errorCode == 100);
        KitLog.debug(TAG, "initEngine result :{},errorCode {}", initSuccess, errorCode);
        initFinish = true;
        listener.onInit(initSuccess ? 0 : 1);
    }

    @Override
    public boolean isSpeaking() {
        KitLog.info(TAG, "enter isSpeaking");
        if (cloudManager != null) {
            return cloudManager.isSpeaking();
        }
        return false;
    }

    /**
     * No separate service binding exists for the cloud engine, so binding and tone-engine checks
     * always report true, and rebind and download do nothing.
     */
    @Override
    public boolean isTtsBind() {
        return true;
    }

    @Override
    public boolean isTtsToneEngineExist(int toneId) {
        return true;
    }

    @Override
    public void reBindTtsService() {
    }

    @Override
    public void prepare() {
        KitLog.info(TAG, "enter prepare");
        // Quietly does nothing before a successful init; no error goes to the listener.
        if (!initSuccess) {
            return;
        }
        cloudManager.prepare(null);
    }

    @Override
    public void downloadTtsToneEngine(int[] toneArray) {
    }

    @Override
    public boolean isInitSuccess() {
        return initSuccess;
    }

    @Override
    public boolean isInitFinish() {
        return initFinish;
    }

    /**
     * Builds the engine-wide init intent: language, credentials, device identity, default speaker,
     * OS and ROM versions, device class, service URL and package name.
     */
    private Intent buildEngineParams(Intent param) {
        Intent params = new Intent();
        String language = getLanguage(param);
        OperationReportUtils.getInstance().getTtsFaultRecord().setInitLanguage(language);
        if (!TextUtils.isEmpty(language)) {
            KitLog.info(TAG, "language is " + language);
            params.putExtra("language", language);
        } else {
            KitLog.warn(TAG, "language is empty");
        }
        String encryptedAk = "MVoRwwG8BDEzFdlatPp7Ow==gDxLTq3x1LpDF9t3BrVZCOoZgupVapVGQEjOKadTpfQ35-v5RB3o0CVopguQ7n-z";
        String ak = WhiteboxCipher.decrypt4Aes(encryptedAk);
        String encryptedSk = "I7kTC399wkVtOGYT1T7_mA==BugPf_w-3QEbfInn1KC52a3ouICn4w7LeLbEyOt9UyXaUH0Fa7iSw0EkBJ9ctGlF";
        String sk = WhiteboxCipher.decrypt4Aes(encryptedSk);
        // When decryption gives an empty string, the credential falls back to the
        // "authAk"/"authSk" value in `VoiceKitSdkContext`, and to "" if none is set.
        params.putExtra("ak", TextUtils.isEmpty(ak) ? VoiceKitSdkContext.getInstance().get("authAk", String.class).orElse("") : ak);
        params.putExtra("sk", TextUtils.isEmpty(sk) ? VoiceKitSdkContext.getInstance().get("authSk", String.class).orElse("") : sk);
        params.putExtra("deviceId", DeviceUtil.getCompatUdid());
        params.putExtra("speaker", CommonDataUtil.getDefaultToneColor());
        params.putExtra("osVersion", Build.VERSION.RELEASE);
        params.putExtra("romVersion", Build.DISPLAY);

        // Only one of the two keys is sent: "deviceCategory" when the base class supplies one,
        // otherwise "deviceType".
        String deviceCategory = getDeviceCategory();
        if (TextUtils.isEmpty(deviceCategory)) {
            params.putExtra("deviceType", getDeviceType());
        } else {
            params.putExtra("deviceCategory", deviceCategory);
        }
        // An empty URL leaves "asUrl" unset rather than sending an empty value.
        String asUrl = getAsUrl(context);
        if (TextUtils.isEmpty(asUrl)) {
            KitLog.warn(TAG, "asUrl is empty");
        } else {
            params.putExtra("asUrl", asUrl);
        }
        params.putExtra("appName", context.getPackageName());

        return params;
    }

    /**
     * Clearing first keeps only the newest utterance. If "u1" then "u2" are queued,
     * `onSpeechStart("u1")` finds no entry and uses `DEFAULT_TONE_COLOR`.
     */
    private void saveToneColor(String utteranceId, Intent speakParams) {
        toneColors.clear();
        int toneColor = speakParams.getIntExtra("toneColor", Constants.Tts.DEFAULT_TONE_COLOR);
        toneColors.put(utteranceId, toneColor);
    }

    /**
     * Copies only selected keys into a new intent, so any other extras on the caller's intent
     * never reach the engine.
     */
    private Intent buildSpeakParams(Intent speakParams, String utteranceId, int currentStreamType) {
        Intent params = new Intent();
        // A fresh session JSON is attached to every speak request.
        params.putExtra("session", GsonUtils.toJson(CommonDataUtil.buildSession()));
        String textType = SecureIntentUtil.getSecureIntentString(speakParams, "textType");
        KitLog.info(TAG, "currentStreamType is " + currentStreamType + "; and textType is " + textType);
        params.putExtra("streamType", currentStreamType);
        if (!TextUtils.isEmpty(textType)) {
            params.putExtra("textType", textType);
        }
        String language = getLanguage(speakParams);
        OperationReportUtils.getInstance().getTtsFaultRecord().setSpeakLanguage(language);
        if (!TextUtils.isEmpty(language)) {
            KitLog.info(TAG, "language is " + language);
            params.putExtra("language", language);
        } else {
            KitLog.warn(TAG, "language is empty");
        }
        params.putExtra("utteranceId", utteranceId);
        params.putExtra("synthesisMode", speakParams.getIntExtra("synthesisMode", 0));
        // The default is reported first and then overwritten only when a real tone color is sent,
        // so the report always holds a value.
        OperationReportUtils.getInstance().getTtsRecord().setToneColor(Constants.Tts.DEFAULT_TONE_COLOR);
        // A missing "toneColor", or one equal to -1, adds no "speaker" extra, and the engine keeps
        // the speaker it got at init. `saveToneColor` still stores `DEFAULT_TONE_COLOR` for that
        // utterance.
        if (speakParams.hasExtra("toneColor")) {
            int toneColor = speakParams.getIntExtra("toneColor", -1);
            KitLog.info(TAG, "toneColor:" + toneColor);
            if (toneColor != -1) {
                params.putExtra("speaker", toneColor);
                OperationReportUtils.getInstance().getTtsRecord().setToneColor(toneColor);
            }
        }
        // -1 is read as "not given", so the key is forwarded only with a real device type.
        if (speakParams.hasExtra("audioDeviceType")) {
            int audioDeviceType = speakParams.getIntExtra("audioDeviceType", -1);
            KitLog.info(TAG, "audioDeviceType:" + audioDeviceType);
            if (audioDeviceType != -1) {
                params.putExtra("audioDeviceType", audioDeviceType);
            }
        }
        return params;
    }

    /**
     * An inner class, so each engine event reads the outer instance's current listener, audio
     * manager and focus state at the moment it fires. `onStart` and `onEvent` are ignored.
     */
    private class CloudTtsCallback implements IHwTTsCallback {

        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onFinish(String utteranceId) {
            onTtsDataFinish(utteranceId, listener);
        }

        @Override
        public void onError(String utteranceId, String errorMessage) {
            CloudTtsAbility.this.onError(listener, utteranceId, errorMessage, audioManager, audioFocusState);
        }

        @Override
        public void onSpeechStart(String utteranceId) {
            // A missing entry, for an utterance cleared by a later `saveToneColor`, falls back to
            // `DEFAULT_TONE_COLOR`.
            int toneColor = Optional.ofNullable(toneColors.get(utteranceId)).orElse(Constants.Tts.DEFAULT_TONE_COLOR);
            CloudTtsAbility.this.onSpeechStart(utteranceId, toneColor, listener);
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            // The finish and error paths both pass the focus state, so the base class can release
            // audio focus when speech ends.
            CloudTtsAbility.this.onSpeechFinish(utteranceId, listener, audioManager, audioFocusState);
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
            CloudTtsAbility.this.onSpeechProgressChanged(utteranceId, progress, listener);
        }

        @Override
        public void onPhonemeFinish(String utteranceId, String phonemes) {
            KitLog.debug(TAG, "onPhonemeFinish");
            CloudTtsAbility.this.onPhonemeFinish(utteranceId, phonemes, listener);
        }

        @Override
        public void onPhonemeProgress(String utteranceId, String phonemes, int progress, String phonemeGroup) {
            KitLog.debug(TAG, "onPhonemeProgress");
            CloudTtsAbility.this.onPhonemeProgress(utteranceId, phonemes, progress, phonemeGroup, listener);
        }

        @Override
        public void onProgress(String utteranceId, byte[] audioData, int progress) {
            // Streams raw audio chunks with their progress to the listener, while `onFinish` marks
            // the end of synthesized data.
            onTtsDataProgress(utteranceId, audioData, progress, listener);
        }

        @Override
        public void onEvent(int eventType, Bundle bundle) {
        }
    }
}
