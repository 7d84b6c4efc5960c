/*
 * Plays raw 16 kHz mono 16-bit PCM data from a file through an AudioTrack. init or play creates
 * the track, and play starts it and raises the playing flag. writeData opens the file and streams
 * it, one buffer at a time, on a shared background thread for as long as playing stays true.
 * release stops and frees the track, closes the stream and clears the flag, so the writer stops at
 * its next chunk.
 */
package com.huawei.vassistant.service.impl.audiotrack;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.audiotrack.AudioTrackService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用来播放音轨的声音
 *
 */
@Router(target = AudioTrackService.class)
public class AudioTrackPlayImpl implements AudioTrackService {
    /**
     * Static, so every instance shares one worker thread; tasks from successive writeData calls
     * run one after another in submit order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(
            runnable -> new Thread(runnable, "AudioTrackPlayImpl"));

    public AudioTrack audioTrack;
    public FileInputStream fileInputStream;
    /**
     * Read by the writer thread before each chunk; play sets it and release clears it.
     */
    public boolean playing = false;

    @Override
    public void init() {
        // May leave the field null when the format is unsupported; play then retries creation.
        audioTrack = createAudioTrack().orElse(null);
    }

    @Override
    public void play() {
        if (audioTrack == null) {
            audioTrack = createAudioTrack().orElse(null);
        }
        if (audioTrack != null) {
            audioTrack.play();
            this.playing = true;
        }
    }

    @Override
    public void release() {
        try {
            if (audioTrack != null) {
                // stop throws IllegalStateException on an uninitialized track; catching it lets
                // release still close the stream and clear the flag.
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        } catch (IllegalStateException e) {
            VaLog.logError("AudioTrackPlayImpl", "audioTrack release error");
        }
        try {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        } catch (IOException e) {
            VaLog.logError("AudioTrackPlayImpl", "fileInputStream close error");
        }
        this.playing = false;
    }

    @Override
    public void writeData(String path, String name) {
        File file = new File(path, name);
        if (!file.exists()) {
            VaLog.logError("AudioTrackPlayImpl", "file is not exits");
            return;
        }
        // Chunk size equals the track's minimum buffer size for the same format, so each write
        // fills about one track buffer.
        byte[] buffer = new byte[AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT)];
        FileInputStream stream;
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            VaLog.logError("AudioTrackPlayImpl", "FileNotFoundException");
            return;
        }
        // Kept in a field so release can close it, which ends a pending read with an IOException;
        // the task also closes it in finally.
        fileInputStream = stream;
        executor.execute(() -> {
            try {
                int len;
                // read returns -1 at end of file; with a non-empty buffer it otherwise returns at
                // least one byte.
                while ((len = stream.read(buffer)) >= 0) {
                    // play must have run before the task's first read, or the first chunk ends the
                    // task without writing anything.
                    if (!playing) {
                        return;
                    }
                    // Local copy, so release nulling the field between the check and the write
                    // cannot cause a NullPointerException; a released track throws
                    // IllegalStateException, which is caught below.
                    AudioTrack track = audioTrack;
                    if (track != null) {
                        track.write(buffer, 0, len);
                    }
                }
            } catch (IOException | IllegalStateException e) {
                VaLog.logError("AudioTrackPlayImpl", "play error");
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    VaLog.logError("AudioTrackPlayImpl", "fileInputStream close error");
                }
            }
        });
    }

    /**
     * Builds a streaming track for media usage on the music stream, with its buffer set to the
     * minimum size. The builder throws when the device rejects the attributes or format; the empty
     * Optional lets callers keep a null track and skip playback.
     */
    public final Optional<AudioTrack> createAudioTrack() {
        int minBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            AudioTrack track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(16000)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build())
                    .setBufferSizeInBytes(minBufferSize)
                    .build();
            return Optional.of(track);
        } catch (IllegalArgumentException | UnsupportedOperationException iae) {
            VaLog.logError("AudioTrackPlayImpl", "createAudioRecord error");
            return Optional.empty();
        }
    }
}
