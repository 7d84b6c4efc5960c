/*
 * A callback that reports one result as an integer error code and a message.
 */
package com.huawei.vassistant.platform.ui.common.tms;

public interface TmsSignCallbackResult {

    void onResult(int errorCode, String message);
}
