/*
 * Watches the system's audio recording configurations for a client using the VOICE_COMMUNICATION
 * source and notifies up to two listeners when one is present. registerRecordingCallback attaches
 * the shared static recordingCallback once, guarded by callbackRegistered, and
 * unregisterRecordingCallback detaches it. The listeners are set through instance setters but
 * stored in static fields, so every caller shares them. isRecordingActive runs the same source
 * check on demand, and setAecEnabled separately switches the "ASR_AEC" audio parameter.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class AudioRecoderManager {
    /**
     * volatile makes the instance published by the double-checked creation in getInstance visible
     * to other threads.
     */
    public static volatile AudioRecoderManager instance;

    /**
     * This is true between a registration and its matching unregistration, and it stops the same
     * callback being registered twice.
     */
    public boolean callbackRegistered;

    public static AudioRecordingListener primaryRecordingListener;

    public static AudioRecordingListener secondaryRecordingListener;

    public interface AudioRecordingListener {

        /**
         * 检测到通话录音时回调.
         */
        void onRecordingInVoip();
    }

    public static AudioManager.AudioRecordingCallback recordingCallback = new AudioManager.AudioRecordingCallback() {
        @Override
        public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
            boolean recordingInVoip = isVoipRecording(configs);
            VaLog.d("AudioRecoderManager", "recordingInVoipInner = " + recordingInVoip);
            // Listeners run only when a voice-communication source is found, primary before
            // secondary, and an unset one is skipped. Every later configuration change while that
            // source is still present fires them again.
            if (recordingInVoip) {
                Optional.ofNullable(getPrimaryRecordingListener()).ifPresent(AudioRecordingListener::onRecordingInVoip);
                Optional.ofNullable(getSecondaryRecordingListener()).ifPresent(AudioRecordingListener::onRecordingInVoip);
            }
        }
    };

    /**
     * Lazily creates and returns the single shared instance.
     */
    public static synchronized AudioRecoderManager getInstance() {
        if (instance == null) {
            synchronized (AudioRecoderManager.class) {
                if (instance == null) {
                    instance = new AudioRecoderManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取录音状态监听器
     *
     * @return 录音状态监听器
     */
    public static AudioRecordingListener getPrimaryRecordingListener() {
        return primaryRecordingListener;
    }

    /**
     * 获取次级的录音监听器
     *
     * @return 录音状态监听器
     */
    public static AudioRecordingListener getSecondaryRecordingListener() {
        return secondaryRecordingListener;
    }

    public static boolean isVoipRecording(List<AudioRecordingConfiguration> configs) {
        return hasVoipAudioSource(configs);
    }

    /**
     * 判断当前用户是否通话中
     * @return 是否通话中
     */
    public boolean isRecordingActive() {
        // Returns false when no AudioManager is available.
        return getAudioManager().map(manager -> hasVoipAudioSource(manager.getActiveRecordingConfigurations())).orElse(false);
    }

    /**
     * 是否设置了录音状态监听器
     * @return 是否设置了监听器
     */
    public boolean hasRecordingListener() {
        // True when at least one of the two listeners is set.
        return !(primaryRecordingListener == null && secondaryRecordingListener == null);
    }

    /**
     * 是否设置了主录音监听器
     *
     * @return 是否设置了主录音监听器
     */
    public boolean hasPrimaryRecordingListener() {
        return primaryRecordingListener != null;
    }

    /**
     * 注册录音监听器.
     */
    public void registerRecordingCallback() {
        if (callbackRegistered) {
            return;
        }
        // With a null handler, AudioManager delivers the callback on the main looper.
        getAudioManager().ifPresent(audioManager -> audioManager.registerAudioRecordingCallback(recordingCallback, null));
        callbackRegistered = true;
    }

    /**
     * 注销录音监听器.
     */
    public void unregisterRecordingCallback() {
        if (!callbackRegistered) {
            return;
        }
        getAudioManager().ifPresent(audioManager -> audioManager.unregisterAudioRecordingCallback(recordingCallback));
        callbackRegistered = false;
    }

    /**
     * This is empty when there is no app context, no audio service, or a service that is not an
     * AudioManager.
     */
    public final Optional<AudioManager> getAudioManager() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return Optional.empty();
        }
        Object service = context.getSystemService(Context.AUDIO_SERVICE);
        if (service == null) {
            return Optional.empty();
        }
        AudioManager audioManager = null;
        if (service instanceof AudioManager) {
            audioManager = (AudioManager) service;
        }
        if (audioManager == null) {
            return Optional.empty();
        }
        return Optional.of(audioManager);
    }

    public void setPrimaryRecordingListener(AudioRecordingListener listener) {
        AudioRecoderManager.primaryRecordingListener = listener;
    }

    public void setSecondaryRecordingListener(AudioRecordingListener listener) {
        AudioRecoderManager.secondaryRecordingListener = listener;
    }

    public static boolean hasVoipAudioSource(List<AudioRecordingConfiguration> configs) {
        if (configs == null) {
            return false;
        }
        // A null list or null entries never match. One matching entry is enough, for example a
        // list holding a MIC source and a VOICE_COMMUNICATION source gives true.
        return configs.stream()
                .anyMatch(conf -> conf != null && conf.getClientAudioSource() == MediaRecorder.AudioSource.VOICE_COMMUNICATION);
    }

    /**
     * 设置aec的开关
     * @param isAecOn 是否打开回声消除
     */
    public void setAecEnabled(boolean isAecOn) {
        Object audioService = AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (!(audioService instanceof AudioManager)) {
            return;
        }
        String parameters = "ASR_AEC";
        String state = ((AudioManager) audioService).getParameters(parameters);
        // Any reply other than exactly "ON", including an empty one, is treated as off.
        boolean isOpenCurrent = "ON".equals(state);
        VaLog.i("AudioRecoderManager", "ASR_AEC current is: {}  target {}", isOpenCurrent, isAecOn);
        // Nothing is written when the parameter is already in the requested state.
        if (isOpenCurrent == isAecOn) {
            VaLog.i("AudioRecoderManager", "return, ASR_AEC is already : {}", isAecOn);
            return;
        }
        String targetState;
        if (isAecOn) {
            targetState = "ON";
        } else {
            targetState = "OFF";
        }
        VaLog.i("AudioRecoderManager", "setAecOn with parameter: {}", targetState);
        ((AudioManager) audioService).setParameters(String.format(Locale.ROOT, "%s=%s", parameters,
                 targetState));
        // The value is read back only so it can be logged.
        state = ((AudioManager) audioService).getParameters(parameters);
        VaLog.i("AudioRecoderManager", "after setAecOn, aec state: " + state);
    }
}
