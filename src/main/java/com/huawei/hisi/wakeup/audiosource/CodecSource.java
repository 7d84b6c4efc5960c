/*
 * Records 16-bit mono PCM from the microphone with AudioRecord and hands it out in chunks. open
 * builds and starts the recorder, each read returns up to bufferSize bytes, and close stops and
 * frees it. read uses the recorder without a null check, so it expects open to have returned true
 * first. A session id above zero joins that capture session with the HOTWORD source; otherwise a
 * new VOICE_RECOGNITION recording is opened.
 */
package com.huawei.hisi.wakeup.audiosource;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

/**
 * Microphone input; with an audio session id it records the capture session that the sound
 * trigger opened for the detected phrase.
 */
public class CodecSource extends AudioSource {
    /**
     * Above zero selects the HOTWORD source and attaches the recorder to this session; zero or
     * negative records a new session.
     */
    private final int sessionId;

    /**
     * Bytes returned per read call; always positive once the constructor has run.
     */
    private final int bufferSize;

    private AudioRecord audioRecord;

    public CodecSource() {
        this(0, DEFAULT_BUFFER_SIZE);
    }

    public CodecSource(int sessionId, int bufferSize) {
        this.sessionId = sessionId;
        // A zero or negative request, such as -1, falls back to DEFAULT_BUFFER_SIZE.
        this.bufferSize = bufferSize > 0 ? bufferSize : DEFAULT_BUFFER_SIZE;
    }

    @Override
    protected boolean open() {
        // The recorder's internal buffer is the larger of this platform minimum and two reads'
        // worth, so a read size of 640 bytes asks for at least 1280 bytes.
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
        try {
            AudioRecord.Builder builder = new AudioRecord.Builder()
                .setAudioSource(sessionId > 0 ? MediaRecorder.AudioSource.HOTWORD
                    : MediaRecorder.AudioSource.VOICE_RECOGNITION)
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(SAMPLE_RATE)
                    .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(Math.max(minSize, bufferSize * 2));
            if (sessionId > 0) {
                builder.setSessionId(sessionId);
            }
            audioRecord = builder.build();
            audioRecord.startRecording();
        } catch (IllegalArgumentException | IllegalStateException | UnsupportedOperationException
            | SecurityException e) {
            // Releases a recorder that was built before startRecording failed and clears the
            // field; every failure here is reported as ERROR_AUDIO_CONFLICT.
            close();
            reportError(ERROR_AUDIO_CONFLICT);
            return false;
        }
        // startRecording can return without an exception while the recorder is still not
        // recording, so the state is checked again.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            close();
            reportError(ERROR_AUDIO_CONFLICT);
            return false;
        }
        return true;
    }

    @Override
    protected byte[] read() {
        // A new array on each call, so a chunk already handed out is never overwritten by the next
        // read.
        byte[] buffer = new byte[bufferSize];
        int length = audioRecord.read(buffer, 0, bufferSize);
        // Negative values are AudioRecord error codes; the error is reported and null is returned
        // instead of data.
        if (length < 0) {
            reportError(ERROR_READ_AUDIO);
            return null;
        }
        // A short read is trimmed, so 400 bytes read into a 640-byte buffer give a 400-byte copy;
        // a read of zero gives an empty array, not null.
        return length == bufferSize ? buffer : Arrays.copyOf(buffer, length);
    }

    @Override
    protected void close() {
        // The null check and the reset below let close run twice, once from a failed open and
        // again from a later close.
        if (audioRecord != null) {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
    }
}
