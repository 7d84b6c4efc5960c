package com.huawei.vassistant.host;

import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * Test stand-in for the device's white-box library (libaeswb, not on this machine) that unwraps
 * the app's keys: it decodes nothing and hands back a fixed test key, which the cloud stand-in
 * accepts.
 */
@Implements(WhiteboxCipher.class)
public class ShadowWhiteboxCipher {
    @Implementation
    protected static byte[] wb_aes_decrypt_cbc_stub(byte[] iv, byte[] content) {
        return "test-key".getBytes(StandardCharsets.UTF_8);
    }
}
