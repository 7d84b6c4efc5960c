/*
 * Static shortcuts onto the singleton unit manager: one posts a message to the unit found by type,
 * the other wraps an event in a new message and posts it to a named unit.
 */
package com.huawei.vassistant.base.messagebus;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;

/**
 * message bus
 */
public class VaBus {
    public static void postMessageByType(String type, VaMessage message) {
        VaUnitManager.getInstance().postMessageByType(type, message);
    }

    public static void postEvent(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        VaUnitManager.getInstance().postMessage(target, new VaMessage(event));
    }
}
