/*
 * Declares a distinct IOException subtype that adds no fields or behavior.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import java.io.IOException;

public final class HttpIOException extends IOException {
}
