/*
 * Abstract source of a streaming request body built from a Bundle, where implementations can
 * return Optional.empty rather than null.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;

import java.util.Optional;

public abstract class StreamRequestBodyProvider {
    public abstract Optional<StreamRequestBody> provide(Bundle bundle);
}
