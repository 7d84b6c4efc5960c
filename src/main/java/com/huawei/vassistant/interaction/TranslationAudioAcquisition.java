/*
 * Holds an audio focus listener that only logs each kind of focus change, and a callback interface
 * for passing on AudioDataMessage buffers.
 */
package com.huawei.vassistant.interaction;

import android.media.AudioManager;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.AudioDataMessage;

public class TranslationAudioAcquisition {
    private static final String TAG = "TranslationAudioAcquisition";

    /**
     * Logs gain, loss, transient loss and ducking. It pauses and resumes nothing, and ignores any
     * other value.
     */
    private class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            VaLog.debug(TAG, "onAudioFocusChange:{}", focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    VaLog.debug(TAG, "Gain the audio focus.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    VaLog.debug(TAG, "Lost the audio focus.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    VaLog.debug(TAG, "Lost the audio focus temporary, stop playing the audio.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    VaLog.debug(TAG, "Lost the audio focus temporary, audio is played in low volume.");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Implementers receive audio one AudioDataMessage at a time through onBuffer.
     */
    public interface AudioListener {
        void onBuffer(AudioDataMessage audioMessage);
    }
}
