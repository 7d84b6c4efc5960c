/*
 * Checked exception that carries a numeric error code; the message goes both to Exception and to
 * errorMessage, so getMessage and getErrorMessage agree.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

public class HttpException extends Exception {
    public int errorCode;
    public String errorMessage;

    public HttpException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
