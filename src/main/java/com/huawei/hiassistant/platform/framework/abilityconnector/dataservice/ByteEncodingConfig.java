package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The encoding in which user data sizes are measured before upload.
 */
public final class ByteEncodingConfig {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    public static final Charset ENCODING = CHARSET;

    private ByteEncodingConfig() {
    }
}
