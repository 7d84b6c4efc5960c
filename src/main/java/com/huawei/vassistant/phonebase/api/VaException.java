package com.huawei.vassistant.phonebase.api;

/**
 * VaException
 *
 */

public class VaException extends Exception {
    /**
     * VaException
     *
     * @param message String
     */
    public VaException(String message) {
        // Checked exception, so callers must catch or declare it. The message is returned by
        // getMessage.
        super(message);
    }
}
