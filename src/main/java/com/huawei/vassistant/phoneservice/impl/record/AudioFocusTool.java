/*
 * Requests and abandons audio focus on behalf of the recorder, which calls it only when a caller
 * asked for focus. The constructor looks up the platform AudioManager once and keeps it as an
 * Optional. Request and abandon both hand that manager and one shared listener to AudioFocusUtil,
 * so both calls pass the same listener object. Focus changes reported to the listener are only
 * logged.
 */
package com.huawei.vassistant.phoneservice.impl.record;

import android.content.Context;
import android.media.AudioManager;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.AudioFocusUtil;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

public class AudioFocusTool {
    private static final String TAG = "AudioFocusTool";
    /**
     * Final and created once per tool, so every request and abandon call passes this same
     * instance.
     */
    public final AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusChangeListener();
    public Optional<AudioManager> audioManager;

    public AudioFocusTool() {
        // If castNonNullOptional yields an empty Optional, both requestAudioFocus and
        // abandonAudioFocus just log and do nothing else.
        audioManager = ClassUtil.castNonNullOptional(AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE),
                AudioManager.class);
    }

    public void abandonAudioFocus() {
        VaLog.logInfoOrError(TAG, "abandonAudioFocus");
        audioManager.ifPresent(manager -> AudioFocusUtil.abandonFocus(manager, focusListener));
    }

    public void requestAudioFocus() {
        VaLog.logInfoOrError(TAG, "requestAudioFocus");
        audioManager.ifPresent(manager -> AudioFocusUtil.requestFocus(manager, focusListener));
    }

    private class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            VaLog.logInfoOrError(TAG, "onAudioFocusChange:" + focusChange);
            // Four focus codes get a named debug line; any other code is recorded only by the
            // generic log line above. Recording is neither paused nor stopped on loss.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    VaLog.logIfEnabled(TAG, "AUDIOFOCUS_LOSS", new Object[0]);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    VaLog.logIfEnabled(TAG, "AUDIOFOCUS_LOSS_TRANSIENT", new Object[0]);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    VaLog.logIfEnabled(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK", new Object[0]);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    VaLog.logIfEnabled(TAG, "AUDIOFOCUS_GAIN", new Object[0]);
                    break;
                default:
                    break;
            }
        }
    }
}
