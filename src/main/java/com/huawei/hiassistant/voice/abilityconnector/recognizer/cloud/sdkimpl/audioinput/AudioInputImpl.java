/*
 * Tracks one recording session and its outgoing StreamRequestBody. startRecord closes any previous
 * body, opens a new one and hands it to the listener. While recording, writeAudioBuffer enqueues
 * each buffer and also keeps it in audioFrames as a backup; stopRecord closes the body.
 * encryptStreamRequestBody replays the backed-up frames into a fresh body on a background thread,
 * and clearBackupAudioData drops them.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.audioinput;

import android.os.AsyncTask;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * AudioInput的实现类，管理录音
 *
 */
public class AudioInputImpl implements AudioInput {
    private static final String TAG = "AudioInputImpl";
    /**
     * A synchronized list, because writes come from the SdkFactoryImpl executor thread while the
     * replay task reads it on another thread.
     */
    public final List<byte[]> audioFrames = Collections.synchronizedList(new ArrayList<>(1));
    public AudioInputListener audioInputListener;
    public StreamRequestBody streamRequestBody;
    /**
     * Set by startRecord and cleared by stopRecord; both writeAudioBuffer and
     * SdkFactoryImpl.writeAudio reject audio while it is false.
     */
    public boolean isRecording = false;

    public AudioInputImpl() {
        isRecording = false;
    }

    @Override
    public void registerAudioInputListener(AudioInputListener listener) {
        audioInputListener = listener;
    }

    @Override
    public void startRecord() {
        if (streamRequestBody != null) {
            // The previous session's body is closed before a new one replaces it.
            streamRequestBody.close();
        }

        streamRequestBody = new StreamRequestBody();
        if (audioInputListener != null) {
            audioInputListener.onStartRecord(streamRequestBody);
        }
        // The flag is set after the listener returns, so audio written during onStartRecord is
        // dropped.
        isRecording = true;
    }

    @Override
    public void stopRecord() {
        KitLog.info(TAG, "stopRecord");
        // Clearing the flag first makes later writes return early instead of enqueuing into a
        // closed body.
        isRecording = false;
        if (streamRequestBody != null) {
            streamRequestBody.close();
        }
        if (audioInputListener != null) {
            audioInputListener.onStopRecord();
        }
    }

    @Override
    public boolean isInputWorking() {
        return isRecording;
    }

    @Override
    public void writeAudioBuffer(byte[] buffer) {
        if (streamRequestBody == null || buffer == null) {
            KitLog.debug(TAG, "streamRequestBody is null");
            return;
        }

        if (!isRecording) {
            KitLog.debug(TAG, "already stoped");
            return;
        }

        // The buffer is kept by reference, not copied, for a later replay.
        audioFrames.add(buffer);
        streamRequestBody.enqueue(buffer);
    }

    @Override
    public void clearBackupAudioData() {
        audioFrames.clear();
    }

    @Override
    public Optional<StreamRequestBody> encryptStreamRequestBody() {
        KitLog.debug(TAG, "encryptStreamRequestBody start {}", audioFrames.size());
        // The pool task checks again, because clearBackupAudioData may empty the list before the
        // task runs.
        if (audioFrames.isEmpty()) {
            return Optional.empty();
        }

        final StreamRequestBody requestBody = new StreamRequestBody();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Holding the list's lock keeps adds and clears from changing its size while the
                // loop copies frames.
                synchronized (audioFrames) {
                    if (audioFrames.isEmpty()) {
                        requestBody.close();
                        return;
                    }
                    int size = audioFrames.size();
                    for (int i = 0; i < size; i++) {
                        KitLog.debug(TAG, " index = {}", i);
                        requestBody.enqueue(audioFrames.get(i));
                    }
                }
                try {
                    // Waits 100 ms before closing; an interrupt is only logged, and close still
                    // runs.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    KitLog.error(TAG, "InterruptedException");
                }
                requestBody.close();
            }
        });
        KitLog.debug(TAG, "encryptStreamRequestBody end");
        // The body is returned before the task has enqueued any frames, so readers see the data
        // arrive as a stream.
        return Optional.of(requestBody);
    }
}
