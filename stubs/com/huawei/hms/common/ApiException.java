package com.huawei.hms.common;

/**
 * Stand-in for the HMS com.huawei.hms.common.ApiException (not served by any registry): a failed
 * HMS call with its status code.
 */
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
