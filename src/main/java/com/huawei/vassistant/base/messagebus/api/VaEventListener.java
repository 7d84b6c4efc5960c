/*
 * Receives bus messages through onReceive; by default onResponse only logs the reply and isSticky
 * reports false for every event.
 */
package com.huawei.vassistant.base.messagebus.api;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.VaLog;

public interface VaEventListener {
    void onReceive(VaMessage message);

    default void onResponse(VaMessage message) {
        VaLog.logIfEnabled("VaEventListener", "onPostReply: {}", message);
    }

    default boolean isSticky(VaEventInterface event){
        return false;
    }
}
