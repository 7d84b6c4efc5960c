package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Robolectric's codec shadow, also answering the format of an output buffer (the format of the
 * codec's output), which Robolectric itself leaves empty.
 */
@Implements(MediaCodec.class)
public class ShadowDecoderMediaCodec extends ShadowMediaCodec {
    @Implementation
    protected MediaFormat getOutputFormat(int index) {
        return getOutputFormat();
    }
}
