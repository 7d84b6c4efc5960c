/*
 * Turns the MediaFormat of decoded audio into a streaming 16-bit PCM AudioTrack for spoken media,
 * returning an empty Optional instead of throwing when the format or the platform rejects the
 * setup.
 */
package com.huawei.vassistant.service.impl.reader.player.util;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaFormat;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * Helpers of the reader player.
 */
public class ReaderPlayerUtils {
    private static final String TAG = "RP_UTIL";

    /**
     * Builds a streaming 16-bit PCM track for the sample rate and channel count of the format.
     *
     * @param format media format of the decoded audio
     * @return the track, or empty when the format is missing or the track cannot be built
     */
    public static Optional<AudioTrack> createAudioTrack(MediaFormat format) {
        // The sample rate is required, since the track is sized from it, so a format without one
        // gives empty.
        if (format == null || !format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            VaLog.warn(TAG, "invalid media format");
            return Optional.empty();
        }
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // A format without a channel count is treated as mono.
        int channelCount = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1;
        // Only exactly two channels give stereo; any other count, for example 1 or 6, falls back
        // to a mono mask.
        int channelMask = channelCount == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        // getMinBufferSize reports a rate or mask it cannot support with a negative error code,
        // which the next check turns into an empty result.
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            VaLog.warn(TAG, "invalid buffer size");
            return Optional.empty();
        }
        // The builder throws UnsupportedOperationException when the platform cannot create the
        // track and IllegalArgumentException for a rejected format; both become an empty result.
        try {
            AudioTrack track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(sampleRate)
                            .setChannelMask(channelMask)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .build())
                    .setBufferSizeInBytes(bufferSize)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();
            return Optional.of(track);
        } catch (UnsupportedOperationException | IllegalArgumentException e) {
            VaLog.error(TAG, "createAudioTrack exception:" + e.getClass());
            return Optional.empty();
        }
    }
}
