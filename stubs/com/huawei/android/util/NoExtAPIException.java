package com.huawei.android.util;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.util.NoExtAPIException (not served
 * by any registry): thrown when a framework extension API is not present on the device.
 */
public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException() {
        super();
    }

    public NoExtAPIException(String message) {
        super(message);
    }
}
