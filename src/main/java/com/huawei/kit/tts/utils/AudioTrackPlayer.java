/*
 * Plays decoded 16-bit PCM audio through an AudioTrack in stream mode. Buffers arrive through
 * onDecodeBuffer, wait in playBuffers, and are drained by a single-thread executor that writes
 * them to the track. While draining, it reports speech start and progress to the callback, and it
 * posts message 207 to the handler when a batch has finished decoding. playAudio builds the track
 * if needed and starts it; the track is rebuilt when it is null or when the effective stream type
 * has changed since the last build. After release the track is null, so schedulePlayback returns
 * at once.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.os.Handler;

import com.huawei.kit.tts.constants.ConfigConstants;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioTrackPlayer {
    private static final String TAG = "AudioTrackPlayer";

    public Context context;

    public AudioTrack audioTrack;

    public IHwTtsCallbackInner callback;

    public Handler handler;

    /**
     * Counter passed to onSpeechProgressChanged; it is reset to 0 when a new speech id starts and
     * goes up by one for each later buffer of that id.
     */
    public int progress;

    /**
     * Stream type the current track was built with, or -1 before the first build; playAudio
     * compares it to detect a change.
     */
    public int streamType;

    /**
     * Id of the batch last announced through onSpeechStart; it starts empty, so the first buffer
     * of a batch with any other id announces that batch.
     */
    public String currentSpeechId;

    public Queue<byte[]> playBuffers;

    /**
     * Running total of bytes accepted by onDecodeBuffer; it is set to zero only here in the
     * constructor.
     */
    public int decodedBytes;

    public LinkedBlockingQueue<Map<String, short[]>> offlineBuffers;

    /**
     * A single thread keeps buffers written in queue order and stops two drain tasks from running
     * at once.
     */
    public ExecutorService executor;

    public AudioTrackPlayer(IHwTtsCallbackInner callbackInner, Handler hander, Context context) {
        progress = 0;
        streamType = -1;
        currentSpeechId = "";

        playBuffers = new LinkedBlockingQueue<>();
        offlineBuffers = new LinkedBlockingQueue<>();
        executor = Executors.newSingleThreadExecutor();
        this.context = null;
        decodedBytes = 0;

        playBuffers.clear();
        offlineBuffers.clear();
        this.callback = callbackInner;
        this.handler = hander;
        this.context = context;
        // Builds a default 16 kHz mono track so a track exists before any media format is known.
        createAudioTrack(null);
    }

    /**
     * Returns 0 on success and -1 on failure. It uses 16000 Hz mono unless a format is given. With
     * a format, a channel count of 1 gives mono and any other count (2, 6, …) gives stereo.
     */
    public final int createAudioTrack(MediaFormat mediaFormat) {
        int sampleRate = 16000;
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        if (mediaFormat != null) {
            sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            if (channelCount == 1) {
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            } else {
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            }
        }
        TLog.logDebug(TAG, "createAudioTrack rate=" + sampleRate);
        // A rate of -1 is rejected before any buffer size is computed or a track is built.
        if (sampleRate == -1) {
            TLog.logWarn(TAG, "createAudioTrack , wrong rate -1");
            return -1;
        }
        int bufferSize =
                AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (ConfigConstants.configVersion == 4) {
            TLog.logInfo(TAG, "recalculation buff size to 4 times");
            // Only this config version gets a buffer four times the platform minimum.
            bufferSize *= 4;
        }
        TLog.logDebug(TAG, "createAudioTrack rate=" + sampleRate + ",buffsize=" + bufferSize);
        // Recorded here so playAudio can tell whether the stream type changed since this build.
        streamType = ConfigConstants.getEffectiveCount();
        // The old track is released before it is replaced, so two tracks are never held at once.
        if (null != audioTrack) {
            audioTrack.release();
        }
        try {
            audioTrack =
                    new AudioTrack(ConfigConstants.getEffectiveCount(), sampleRate, channelConfig,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            TLog.logError(TAG, "error parameter = rate:" + sampleRate + " channelConfig:"
                + channelConfig + " buffSize:" + bufferSize);
            if (null != callback) {
                // Reported with an empty speech id because no batch is tied to track creation.
                callback.onError("", e.getMessage());
            }
            return -1;
        }
        TLog.logInfo(TAG, "audio track stream = " + ConfigConstants.getEffectiveCount());
        return 0;
    }

    public void release() {
        TLog.logInfo(TAG, "release");
        if (null != playBuffers) {
            TLog.logInfo(TAG, "clear mPlayBufferList");
            playBuffers.clear();
        }

        if (null != offlineBuffers) {
            TLog.logInfo(TAG, "clear mPlayBufferListOffline");
            offlineBuffers.clear();
        }

        if (null != executor) {
            TLog.logInfo(TAG, "mSingleExecutorService shutdownNow");
            executor.shutdownNow();
        }

        if (null != audioTrack) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * Each call queues one task that drains every buffer queued at that moment, not just the
     * newest one. A later task may therefore find the queue empty and only call notifyDecodeEnd.
     */
    public void schedulePlayback(final String currentBatchId, final boolean decodeEnd) {
        if (this.audioTrack == null) {
            return;
        }
        if (!executor.isShutdown()) {
            executor.execute(() -> {
                while (!playBuffers.isEmpty()) {
                    byte[] playBuffer = playBuffers.poll();
                    if (null != playBuffer) {
                        TLog.logDebug(TAG, "playBuffer " + playBuffer.length);
                        if ((callback != null) && (currentSpeechId != null)) {
                            // Example: three buffers for batch "a" in a row give
                            // onSpeechStart("a"), then onSpeechProgressChanged("a", 0) and ("a",
                            // 1), because the post-increment passes the value before adding one.
                            if (!currentSpeechId.equals(currentBatchId)) {
                                callback.onSpeechStart(currentBatchId);
                                currentSpeechId = currentBatchId;
                                progress = 0;
                            } else {
                                callback.onSpeechProgressChanged(currentBatchId, progress++);
                            }
                        }
                        try {
                            if (null != playBuffer && audioTrack != null) {
                                // In stream mode this write can block until the track has room,
                                // and running it on the executor keeps that wait off the caller's
                                // thread.
                                audioTrack.write(playBuffer, 0, playBuffer.length);
                            }
                        } catch (IllegalStateException e) {
                            TLog.logWarn(TAG, "IllegalState, ignore");
                        }
                    } else {
                        // A null poll means the queue was emptied between isEmpty and poll, for
                        // example by release. The task posts 207 and exits without calling
                        // notifyDecodeEnd.
                        TLog.logDebug(TAG, "playBuffer is null");
                        playBuffers.clear();
                        if (handler != null) {
                            handler.sendEmptyMessage(207);
                        }
                        return;
                    }
                }
                // Message 207 is sent here only when decodeEnd is true; onDecodeBuffer always
                // passes false.
                notifyDecodeEnd(decodeEnd);
            });
        } else {
            TLog.logInfo(TAG, "has shutdown");
        }
    }

    /**
     * Returns 0 once the track is playing and -1 if the track cannot be built or started. A
     * telephony device type routes output to the telephony device found by findPreferredDevice.
     */
    public int playAudio(MediaFormat mediaFormat, int audioDeviceType) {
        if (audioTrack == null || streamType != ConfigConstants.getEffectiveCount()) {
            int res = createAudioTrack(mediaFormat);
            TLog.logInfo(TAG, "mAudioTrack is null or stream type change, rebuild mAudioTrack");
            if (res == -1) {
                return -1;
            }
        }
        try {
            TLog.logInfo(TAG, "audioDevice type = " + audioDeviceType);
            if (audioDeviceType == AudioDeviceInfo.TYPE_TELEPHONY) {
                // findPreferredDevice may return null; setPreferredDevice(null) clears any routing
                // preference.
                boolean res = audioTrack.setPreferredDevice(findPreferredDevice());
                TLog.logInfo(TAG, "setPreferredDevice is = " + res);
            }
            audioTrack.play();
        } catch (IllegalStateException e) {
            if (null != callback) {
                callback.onError("", e.getMessage());
            }
            return -1;
        }
        return 0;
    }

    /**
     * Null buffers are logged and dropped. Otherwise the buffer is counted, queued and a drain is
     * scheduled without marking decode end.
     */
    public void onDecodeBuffer(byte[] buffer, String currentBatchId) {
        if (buffer != null) {
            decodedBytes += buffer.length;
            TLog.logDebug(TAG, "onDecodeBuffer currentBatchId=" + currentBatchId + ", size=" + buffer.length);
            playBuffers.add(buffer);
            schedulePlayback(currentBatchId, false);
        } else {
            TLog.logWarn(TAG, "onDecodeBuffer with null buff");
        }
    }

    public final void notifyDecodeEnd(boolean decodeEnd) {
        if (decodeEnd) {
            TLog.logInfo(TAG, "decodeEnd, send msg");
            if (handler != null) {
                handler.sendEmptyMessage(207);
            }
        } else {
            TLog.logInfo(TAG, "not decodeEnd");
        }
    }

    /**
     * Scans output devices and keeps the last one of telephony type, returning null if there is
     * none; context must be non-null.
     */
    public final AudioDeviceInfo findPreferredDevice() {
        TLog.logDebug("AudioTrackPlayer", "AudioDeviceInfo");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        AudioDeviceInfo audioDevice = null;
        for (int i = 0; i < devices.length; i++) {
            if (devices[i].getType() == AudioDeviceInfo.TYPE_TELEPHONY) {
                audioDevice = devices[i];
            }
        }
        if (audioDevice == null) {
            return null;
        } else {
            return audioDevice;
        }
    }
}
