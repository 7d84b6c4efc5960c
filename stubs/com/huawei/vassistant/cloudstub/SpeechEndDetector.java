/*
 * Part of the stand-in for the voice assistant's cloud (see CloudStubServer): the recognizer's end-of-speech
 * detection on the audio of a voice request, done on the audio as it arrives.
 */
package com.huawei.vassistant.cloudstub;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes the audio part of a voice request as it arrives and tells, once, when the speaker has finished:
 * speech has been heard and 0.7 s of quiet follows. The audio comes in the client's records: a 4-byte
 * big-endian length, then that many bytes of the codec's frames. The device's Opus codec is stood in for by
 * one that hands the 16-bit PCM on unencoded, so the frames are read as 16-bit little-endian mono PCM.
 * Each 20 ms frame's loudness (RMS) is compared with the room's level, the quietest frame heard so far let
 * rise slowly so that it follows a room that gets louder: a frame 12 dB above that level, and above a
 * floor that no speech is quieter than, is loud. Speech has been heard after 0.1 s of loud frames. As the
 * room's level is known only once the speaker pauses (speech may start with the first frame), the frames
 * heard before are judged again against the level as it is now.
 */
abstract class SpeechEndDetector extends OutputStream {
    private static final int FRAME_MILLIS = 20;

    private static final int SPEECH_MILLIS = 100;

    private static final int QUIET_MILLIS = 700;

    private static final double LOUD_RATIO = 4.0;

    private static final double MIN_SPEECH_RMS = 100.0;

    private static final double ROOM_LEVEL_RISE = 1.001;

    private final byte[] header = new byte[4];

    private final byte[] frame;

    private int headerAt;

    private int recordLeft;

    private int frameAt;

    private final List<Double> levels = new ArrayList<>();

    private double roomLevel = Double.MAX_VALUE;

    private boolean hasEnded;

    /**
     * @param sampleRate samples per second of the audio
     */
    SpeechEndDetector(int sampleRate) {
        frame = new byte[sampleRate / 1000 * FRAME_MILLIS * 2];
    }

    /**
     * The speaker has finished.
     *
     * @throws IOException when the answer cannot be sent
     */
    abstract void onSpeechEnd() throws IOException;

    @Override
    public void write(int value) throws IOException {
        write(new byte[] {(byte) value}, 0, 1);
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException {
        for (int i = off; i < off + len; i++) {
            if (recordLeft == 0) {
                header[headerAt++] = bytes[i];
                if (headerAt == header.length) {
                    recordLeft = ((header[0] & 0xff) << 24) | ((header[1] & 0xff) << 16) | ((header[2] & 0xff) << 8)
                            | (header[3] & 0xff);
                    headerAt = 0;
                }
                continue;
            }
            recordLeft--;
            frame[frameAt++] = bytes[i];
            if (frameAt == frame.length) {
                frameAt = 0;
                hear(rms(frame));
            }
        }
    }

    private void hear(double rms) throws IOException {
        roomLevel = Math.min(rms, roomLevel * ROOM_LEVEL_RISE);
        levels.add(rms);
        double loudLevel = Math.max(MIN_SPEECH_RMS, roomLevel * LOUD_RATIO);
        int quietFrames = QUIET_MILLIS / FRAME_MILLIS;
        if (hasEnded || levels.size() < quietFrames || levels.subList(levels.size() - quietFrames, levels.size())
                .stream().anyMatch(level -> level > loudLevel)) {
            return;
        }
        if (levels.stream().filter(level -> level > loudLevel).count() * FRAME_MILLIS >= SPEECH_MILLIS) {
            hasEnded = true;
            onSpeechEnd();
        }
    }

    private static double rms(byte[] pcm) {
        double sum = 0.0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) sample * sample;
        }
        return Math.sqrt(sum / (pcm.length / 2));
    }
}
