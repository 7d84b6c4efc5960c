package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the device's native Opus encoder (libopus_voicekit.so, not on this machine):
 * the encoder opens and closes and hands the audio on unencoded.
 */
@Implements(OpusLib.class)
public class ShadowOpusLib {
    @Implementation
    protected int nativeOpusInit() {
        return 0;
    }

    @Implementation
    protected byte[] nativeOpusEnc(byte[] buffer) {
        return buffer;
    }

    @Implementation
    protected int nativeOpusDestroy() {
        return 0;
    }
}
