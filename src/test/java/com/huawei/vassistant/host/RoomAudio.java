package com.huawei.vassistant.host;

import android.os.SystemClock;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the phone's microphone hears (16 kHz, 16-bit mono PCM, in 20 ms frames of 640 bytes): room noise, and a
 * spoken request as speech-like sound (a voiced tone whose pitch and loudness move syllable by syllable) over
 * that noise, after a lead-in of noise. As the microphone it is a ShadowAudioRecord source: a read of a frame waits 10 ms
 * of the device's clock, so that with the 10 ms that the app's read loop sleeps each frame takes its 20 ms,
 * and the given real time.
 */
public final class RoomAudio implements ShadowAudioRecord.AudioRecordSource {
    private static final int FRAME_BYTES = 640;

    private static final int SAMPLE_RATE = 16000;

    private final Random random = new Random(25);

    private final int leadFrames;

    private final int speechFrames;

    private final long realMillisPerFrame;

    private final AtomicInteger frames = new AtomicInteger();

    private int sample;

    private byte[] pending = new byte[0];

    private int pendingAt;

    /**
     * Room noise, with speech of the given length after the given lead-in (none if 0).
     *
     * @param leadMillis how long the room is heard before the speech (0: the speech starts with the first frame)
     * @param speechMillis how long the request is spoken
     * @param realMillisPerFrame the real time that a read of a frame takes
     */
    public RoomAudio(long leadMillis, long speechMillis, long realMillisPerFrame) {
        leadFrames = (int) (leadMillis / 20);
        speechFrames = (int) (speechMillis / 20);
        this.realMillisPerFrame = realMillisPerFrame;
    }

    /**
     * The next frame of sound.
     *
     * @return 640 bytes of PCM
     */
    public synchronized byte[] nextFrame() {
        int frame = frames.getAndIncrement();
        boolean isSpeech = frame >= leadFrames && frame < leadFrames + speechFrames;
        byte[] pcm = new byte[FRAME_BYTES];
        for (int i = 0; i < FRAME_BYTES; i += 2, sample++) {
            double value = random.nextGaussian() * 40.0;
            if (isSpeech) {
                double time = (double) sample / SAMPLE_RATE;
                // Syllables of 0.2 s: loudness rises and falls, pitch glides between 110 and 150 Hz.
                double syllable = Math.sin(Math.PI * ((time * 5.0) % 1.0));
                double pitch = 130.0 + 20.0 * Math.sin(2.0 * Math.PI * 0.7 * time);
                double voiced = 0.0;
                for (int harmonic = 1; harmonic <= 8; harmonic++) {
                    voiced += Math.sin(2.0 * Math.PI * pitch * harmonic * time) / harmonic;
                }
                value += 5000.0 * (0.3 + 0.7 * syllable) * voiced;
            }
            short pcmSample = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(value)));
            pcm[i] = (byte) pcmSample;
            pcm[i + 1] = (byte) (pcmSample >> 8);
        }
        return pcm;
    }

    /**
     * The frames heard so far.
     *
     * @return count
     */
    public int framesHeard() {
        return frames.get();
    }

    /**
     * The frames heard after the speech ended.
     *
     * @return count
     */
    public int framesAfterSpeech() {
        return Math.max(0, frames.get() - leadFrames - speechFrames);
    }

    @Override
    public synchronized int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        int read = 0;
        while (read < sizeInBytes) {
            if (pendingAt == pending.length) {
                pending = nextFrame();
                pendingAt = 0;
                SystemClock.sleep(10L);
                try {
                    Thread.sleep(realMillisPerFrame);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return read;
                }
            }
            int count = Math.min(sizeInBytes - read, pending.length - pendingAt);
            System.arraycopy(pending, pendingAt, audioData, offsetInBytes + read, count);
            pendingAt += count;
            read += count;
        }
        return read;
    }
}
