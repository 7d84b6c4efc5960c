package com.huawei.kit.tts.security;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the device's native white-box AES library (libttsaeswb.so, not on this
 * machine), which the TTS kit uses to keep its access token at rest: the bytes are kept as given.
 */
@Implements(WhiteboxEncryption.class)
public class ShadowWhiteboxEncryption {
    @Implementation
    protected static byte[] wb_aes_encrypt_cbc_stub(byte[] iv, byte[] data) {
        return data;
    }

    @Implementation
    protected static byte[] wb_aes_decrypt_cbc_stub(byte[] iv, byte[] data) {
        return data;
    }
}
