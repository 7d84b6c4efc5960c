/*
 * Wraps an AudioRecord that captures 16 kHz mono 16-bit PCM from the voice recognition source and
 * takes audio focus around recording. The code needs calls in this order: init to get the
 * AudioManager and focus listener, initAudioRecord to create the recorder, startRecord, then
 * readAudio repeatedly, and stopRecord to end. stopRecord also releases the recorder, so
 * initAudioRecord must run again before the next start. The focus listener only logs focus
 * changes.
 */
package com.huawei.hiassistant.voice.dataacquisition;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.huawei.hiassistant.platform.base.util.AudioFocusUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * AudioRecord Implementation
 *
 */
public class AudioRecordImpl {

    private static final String TAG = "AudioRecordImpl";

    /**
     * Bytes per read: at 16000 samples/s and 2 bytes per sample, 640 bytes is 320 samples, or 20
     * ms of audio.
     */
    private static final int DEFAULT_BUFFERSIZE = 640;

    private static final int SAMPLE_RATE_16K = 16000;

    /* 录音参数 */
    public AudioRecord audioRecord;

    public int bufferSize;

    public AudioManager.OnAudioFocusChangeListener focusListener;

    // AudioManager
    public AudioManager audioManager;

    /**
     * Skipped silently when init has not set an AudioManager; the elapsed time is logged either
     * way.
     */
    private void requestAudioFocus() {
        final long requestAudioFocusTiming = System.currentTimeMillis();
        KitLog.debug(TAG, "requestAudioFocus begin");
        if (audioManager != null) {
            AudioFocusUtil.requestAudioFocus(audioManager, focusListener);
        }

        KitLog.info(TAG, "requestAudioFocus end, cost " + (System.currentTimeMillis() - requestAudioFocusTiming));
    }

    /**
     * 获取audioRecord
     *
     * @return AudioRecord
     */
    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    public void initAudioRecord() {
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_16K,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The recorder buffer is ten reads, 6400 bytes (200 ms); if the platform minimum is
        // larger, the minimum is kept instead.
        final int defaultBufferSize = DEFAULT_BUFFERSIZE * 10;
        if (defaultBufferSize < minBufferSize) {
            KitLog.warn(TAG, "Increasing buffers size to " + minBufferSize);
        } else {
            minBufferSize = defaultBufferSize;
        }
        final int audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
        audioRecord = new AudioRecord(audioSource, SAMPLE_RATE_16K, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        // Reads are capped at 640 bytes whatever size the recorder's internal buffer has.
        bufferSize = DEFAULT_BUFFERSIZE;
        KitLog.info(TAG, "initAudioRecord defaultBufferSize=" + bufferSize + " audioSource="
                + audioSource + " SAMPLE_RATE_16K=" + SAMPLE_RATE_16K);
    }

    public boolean startRecord() {
        // Focus is requested before the null check, so it is asked for even when no recorder
        // exists.
        requestAudioFocus();
        KitLog.info(TAG, "startRecord begin");
        if (audioRecord == null) {
            return false;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            KitLog.error(TAG, "startRecord IllegalStateException: " + e.getMessage());
            return false;
        }
        // A start that did not throw is still checked against the recording state before success
        // is reported.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            KitLog.error(TAG, "record is not in recoding");
            return false;
        }
        return true;
    }

    public void stopRecord() {
        KitLog.info(TAG, "stopRecord begin");
        if (audioRecord != null) {
            // A stop failure is only logged; focus is abandoned and the recorder released
            // regardless.
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                KitLog.error(TAG, "IllegalStateException");
            }
            KitLog.debug(TAG, "abandonAudioFocus");
            AudioFocusUtil.abandonAudioFocus(audioManager, focusListener);
            releaseAudioRecord();
        }
    }

    public void releaseAudioRecord() {
        if (audioRecord != null) {
            KitLog.info(TAG, "release AudioRecorder");
            audioRecord.release();
            audioRecord = null;
        }
    }

    public void init(Context context) {
        KitLog.info(TAG, "init");
        if (context != null) {
            audioManager = context.getSystemService(AudioManager.class);
        }
        focusListener = new AudioFocusListener();
    }

    /**
     * Returns ERROR_INVALID_OPERATION when there is no recorder; otherwise it reads up to 640
     * bytes, or fewer when the caller's buffer is smaller. For example, a 320-byte buffer reads
     * 320 bytes, while a 1024-byte buffer still reads 640. The value returned is whatever
     * AudioRecord.read gives back.
     */
    public int readAudio(byte[] buffer) {
        if (audioRecord == null) {
            return AudioRecord.ERROR_INVALID_OPERATION;
        }
        if (bufferSize <= buffer.length) {
            return audioRecord.read(buffer, 0, bufferSize);
        }
        return audioRecord.read(buffer, 0, buffer.length);
    }

    /**
     * 音频焦点变化监听
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            KitLog.debug(TAG, "onAudioFocusChange:{}", focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    KitLog.debug(TAG, "Gain the audio focus.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    KitLog.debug(TAG, "Lost the audio focus.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    KitLog.debug(TAG, "Lost the audio focus temporary, stop playing the audio.");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    KitLog.debug(TAG, "Lost the audio focus temporary, audio is played in low volume.");
                    break;
                default:
                    break;
            }
        }
    }
}
