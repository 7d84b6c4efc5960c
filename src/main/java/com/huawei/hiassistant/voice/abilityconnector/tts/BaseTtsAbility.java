/*
 * Abstract base for TTS engines: subclasses supply lifecycle and synthesis, and this class holds
 * the settings read from an init intent and relays engine events to a TtsListenerInterface on the
 * TTS callback thread. Audio focus requests and releases run on a separate audio-focus thread and
 * are skipped when isNeedAudioFocus is false. The error and finish relays also release focus.
 * getAsUrl chooses the TRS address from deviceCategory, or from deviceType when the category is
 * empty.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.HeadsetScoManager;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.util.Locale;

public abstract class BaseTtsAbility {
    public static final String APP_ID =
        "0Q9NwvGPgSkj5ITd7qffuA==lYQwEWvdSYM8F_sd9Zl7Sfn7QgjPE15QZvpF-DhJ4Bj05FxDQUPi4UtsAOQX8ao-";

    public static final String APP_ID_AS =
        "MVoRwwG8BDEzFdlatPp7Ow==gDxLTq3x1LpDF9t3BrVZCOoZgupVapVGQEjOKadTpfQ35-v5RB3o0CVopguQ7n-z";

    public static final String APP_NAME =
        "R210k-nREruLdeeSSJE25A==fCyrmN5_Gn0y3SzxTjuUhaD0sFoQEssbPaSZp8NlKFnSekChng5NGJr6sANQROif";

    public static final String APP_NAME_AS =
        "I7kTC399wkVtOGYT1T7_mA==BugPf_w-3QEbfInn1KC52a3ouICn4w7LeLbEyOt9UyXaUH0Fa7iSw0EkBJ9ctGlF";

    public static final String TAG = "BaseTtsAbility";

    /**
     * These defaults equal the ones initEngine uses for missing extras, so a missing key gives the
     * same value as never calling initEngine.
     */
    public int streamType = 9;
    /**
     * 0 falls to the default branch of convertDeviceInfo and maps to "phone".
     */
    public int deviceType = 0;
    public boolean isNeedAudioFocus = true;
    public boolean isNeedTtsMixPlay = false;
    public boolean isSupportMultiInstance = false;
    /**
     * Empty means getAsUrl derives the category from deviceType instead.
     */
    public String deviceCategory = "";

    public static final String IS_NEED_AUDIO_FOCUS = "isNeedAudioFocus";
    public static final int DEFAULT_AUDIO_DEVICE_TYPE = -1;

    public abstract void cancel();

    public abstract void destroy();

    public abstract void downloadTtsToneEngine(int[] toneId);

    public abstract boolean isInitFinish();

    public abstract boolean isInitSuccess();

    public abstract boolean isSpeaking();

    public abstract boolean isTtsBind();

    public abstract boolean isTtsToneEngineExist(int tone);

    public abstract void prepare();

    public abstract void reBindTtsService();

    public abstract void textToSpeak(String text, String utteranceId, Intent tone);

    static class AudioFocusChangeLogger implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            KitLog.debug(TAG, "onAudioFocusChange:{}", focusChange);
        }
    }

    public void requestAudioFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener listener, int stream) {
        // The flags are read when the task runs on the audio-focus thread, not when this method is
        // called.
        AbilityConnectorThread.AudioFocus.THREAD.post(() -> {
            if (audioManager != null && isNeedAudioFocus) {
                if (isNeedTtsMixPlay) {
                    // Mix play asks for ducking focus on STREAM_SYSTEM and ignores the stream
                    // argument.
                    int stat = audioManager.requestAudioFocus(listener, AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                    KitLog.debug(TAG, "requestAudioFocus, durationHint duck = {}", stat);
                } else {
                    int result = audioManager.requestAudioFocus(listener, stream, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    KitLog.debug(TAG, "requestAudioFocus, stream = {}, currentStreamType = {}", result, stream);
                }
            }
        });
    }

    public void abandonAudioFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener listener) {
        KitLog.debug(TAG, "abandonAudioFocus()");
        AbilityConnectorThread.AudioFocus.THREAD.post(() -> {
            if (audioManager != null && isNeedAudioFocus) {
                audioManager.abandonAudioFocus(listener);
            }
        });
    }

    public void onError(TtsListenerInterface mListener, String mUtteranceId, String errorCode,
                           AudioManager audioManager, AudioManager.OnAudioFocusChangeListener listener) {
        // The listener hears the error first; the focus release is then queued again on the
        // audio-focus thread.
        AbilityConnectorThread.TtsCallback.THREAD.post(() -> {
            KitLog.info(TAG, "enter onError");
            if (mListener != null) {
                mListener.onTtsError(2, errorCode, mUtteranceId);
            }
            // Because it posts to the audio-focus thread, the release runs after any focus request
            // already queued there.
            abandonAudioFocus(audioManager, listener);
        });
    }

    public void onSpeechStart(String mUtteranceId, int index, TtsListenerInterface mListener) {
        AbilityConnectorThread.TtsCallback.THREAD.post(() -> {
            KitLog.info(TAG, "enter onSpeechStart utteranceId " + KitLog.getSecurityString(mUtteranceId));
            if (mListener != null) {
                mListener.onTtsStart(mUtteranceId, index);
            }
        });
    }

    public void onSpeechFinish(String mUtteranceId, TtsListenerInterface mListener,
                                  AudioManager audioManager, AudioManager.OnAudioFocusChangeListener listener) {
        // The completion callback is delayed while a Bluetooth device is connected.
        int delayTime = 0;
        // With Bluetooth connected the completion waits 400 ms; otherwise the delay is 0 and it is
        // posted at once.
        if (HeadsetScoManager.getInstance().isBluetoothConnected()) {
            KitLog.info(TAG, "blueToothConnected");
            delayTime = 400;
        }
        postSpeechFinish(mUtteranceId, mListener, audioManager, listener, delayTime);
    }

    private void postSpeechFinish(String mUtteranceId, TtsListenerInterface mListener,
                                  AudioManager audioManager, AudioManager.OnAudioFocusChangeListener listener,
                                  int delayTime) {
        // A delayed finish runs after callbacks posted to this thread within the delay, such as
        // data progress posted 100 ms later.
        AbilityConnectorThread.TtsCallback.THREAD.postDelayed(() -> {
            KitLog.info(TAG, "onSpeechFinish utteranceId " + KitLog.getSecurityString(mUtteranceId));
            if (mListener != null) {
                KitLog.debug(TAG, "[onSpeechFinish] call mListener.onTtsComplete()");
                mListener.onTtsComplete(mUtteranceId);
            }
            abandonAudioFocus(audioManager, listener);
        }, delayTime);
    }

    public void onTtsDataProgress(String mUtteranceId, byte[] ttsData, int len, TtsListenerInterface mListener) {
        AbilityConnectorThread.TtsCallback.THREAD.post(() -> {
            if (mListener != null) {
                mListener.onTtsDataProgress(mUtteranceId, ttsData, len);
            }
        });
    }

    public void onSpeechProgressChanged(String mUtteranceId, int progress, TtsListenerInterface mListener) {
        AbilityConnectorThread.TtsCallback.THREAD.post(() -> {
            if (mListener != null) {
                mListener.onTtsProgressChanged(mUtteranceId, progress);
            }
        });
    }

    public void onTtsDataFinish(String mUtteranceId, TtsListenerInterface mListener) {
        AbilityConnectorThread.TtsCallback.THREAD.post(() -> {
            if (mListener != null) {
                mListener.onTtsDataFinish(mUtteranceId);
            }
        });
    }

    public void onPhonemeProgress(String mUtteranceId, String language, int curLen, String phonemeSymbol,
                                     TtsListenerInterface mListener) {
        AbilityConnectorThread.TtsCallback.THREAD.post(() -> {
            if (mListener != null) {
                mListener.onPhonemeProgress(mUtteranceId, language, curLen, phonemeSymbol);
            }
        });
    }

    public void onPhonemeFinish(String mUtteranceId, String language, TtsListenerInterface mListener) {
        AbilityConnectorThread.TtsCallback.THREAD.post(() -> {
            if (mListener != null) {
                mListener.onPhonemeFinish(mUtteranceId, language);
            }
        });
    }

    /**
     * Real-machine status or a null context gives "" without any lookup.
     */
    public String getAsUrl(Context mContext) {
        if (RealMachineStatusManager.getInstance().isRealMachineStatus()) {
            return "";
        }
        if (mContext == null) {
            return "";
        }
        // An explicit deviceCategory overrides deviceType; with deviceType 3 and an empty category
        // the lookup uses "pad".
        if (TextUtils.isEmpty(deviceCategory)) {
            return GrsHelper.getInstance().getTrsAddress(mContext, false, convertDeviceInfo());
        }
        return GrsHelper.getInstance().getTrsAddress(mContext, false, deviceCategory);
    }

    // Maps the device type to the category used for the TRS address lookup.
    private String convertDeviceInfo() {
        // Unlisted values such as 2 or 0 fall back to "phone".
        switch (deviceType) {
            case 1:
                return "speaker";
            case 3:
                return "pad";
            case 4:
                return "hd";
            default:
                return "phone";
        }
    }

    public void initEngine(Intent intent) {
        // A null intent keeps the current settings; otherwise each missing extra resets its field
        // to the default rather than keeping the earlier value.
        if (intent != null) {
            isNeedAudioFocus = intent.getBooleanExtra(IS_NEED_AUDIO_FOCUS, true);
            streamType = intent.getIntExtra("streamType", 9);
            deviceType = intent.getIntExtra("deviceType", 0);
            deviceCategory = SecureIntentUtil.getSecureIntentString(intent, "deviceCategory");
            isNeedTtsMixPlay = intent.getBooleanExtra("isNeedTtsMixPlay", false);
            isSupportMultiInstance = intent.getBooleanExtra("isSupportMultiInstance", false);
            KitLog.info(TAG, String.format(Locale.ROOT, "isNeedAudioFocus:%s streamType:%s deviceType:%s deviceCategory:%s isNeedTtsMixPlay:%s "
                + "isSupportMultiInstance:%s", isNeedAudioFocus, streamType, deviceType, deviceCategory, isNeedTtsMixPlay, isSupportMultiInstance));
        }
    }

    public String getLanguage(Intent intent) {
        // A null intent gives "" instead of a lookup.
        if (intent == null) {
            return "";
        }
        return SecureIntentUtil.getSecureIntentString(intent, "language");
    }

    public boolean isSupportMultiInstance() {
        return isSupportMultiInstance;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

}
