/*
 * Static facade over the singleton unit manager; each method forwards to it, so the manager's
 * rules apply. Null or unknown targets are logged and dropped, asks return the empty message on
 * failure, and registering a listener triggers redelivery of cached sticky messages. Several
 * methods are aliases of others, so callers can use send, publish or subscribe names for the same
 * operations.
 */
package com.huawei.vassistant.base.messagebus;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnit;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;

import java.util.List;
import java.util.Optional;

/**
 * message bus
 *
 */
public class VaMessageBus {
    /**
     * Post event to other unit
     *
     */
    public static void postEvent(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        // A fresh message is built on each call with only the event, a null payload and no caller,
        // so a reply to it has no caller to go to.
        VaUnitManager.getInstance().postMessage(target, new VaMessage(event));
    }

    /**
     * Get Unit
     */
    public static Optional<VaUnit> getUnitByType(String type) {
        return VaUnitManager.getInstance().getUnitByType(type);
    }

    /**
     * Post sticky message
     */
    public static void postStickyMessage(VaUnitNameInterface target, VaMessage message) {
        // The manager marks the message sticky before posting, so if no listener accepts it as
        // sticky it is cached for listeners registered later.
        VaUnitManager.getInstance().postStickyMessage(target, message);
    }

    /**
     * register unit
     *
     */
    public static void registerUnit(VaUnit unit) {
        VaUnitManager.getInstance().registerUnit(unit);
    }

    /**
     * Ask event of a unit and return its reply.
     *
     */
    public static VaMessage askEvent(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        // Runs synchronously on the calling thread and returns the reply given while the unit
        // processes the event, or the empty message when there is none.
        return VaUnitManager.getInstance().askMessage(target, new VaMessage(event));
    }

    /**
     * Ask message
     *
     */
    public static VaMessage askMessage(VaUnitNameInterface target, VaMessage message) {
        return VaUnitManager.getInstance().askMessage(target, message);
    }

    /**
     * register listener to unit
     *
     */
    public static void register(VaUnitNameInterface target, VaEventListener listener) {
        VaUnitManager.getInstance().register(target, listener);
    }

    /**
     * unregister listener from unit
     *
     */
    public static void unregister(VaUnitNameInterface target, VaEventListener listener) {
        VaUnitManager.getInstance().unregister(target, listener);
    }

    /**
     * Post message
     *
     */
    public static void postMessage(VaUnitNameInterface target, VaMessage message) {
        VaUnitManager.getInstance().postMessage(target, message);
    }

    /**
     * Post message to the unit of the given type
     */
    public static void postMessageByType(String type, VaMessage message) {
        VaUnitManager.getInstance().postMessageByType(type, message);
    }

    /**
     * Post message to each unit in the list
     */
    public static void postMessageToAll(List<VaUnitNameInterface> targets, VaMessage message) {
        // A null list is ignored; the same message object is posted to each target in turn, and
        // the manager logs and skips a null entry.
        if (targets == null) {
            return;
        }
        for (VaUnitNameInterface target : targets) {
            VaUnitManager.getInstance().postMessage(target, message);
        }
    }

    /**
     * The other names under which callers post events and messages and (un)register listeners.
     */
    public static void sendEvent(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        postEvent(target, event);
    }

    public static void send(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        postEvent(target, event);
    }

    public static void publish(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        postEvent(target, event);
    }

    public static void sendMessage(VaUnitNameInterface target, VaMessage message) {
        postMessage(target, message);
    }

    public static void sendMessageToUnits(List<VaUnitNameInterface> targets, VaMessage message) {
        postMessageToAll(targets, message);
    }

    /**
     * Same as register, so it also redelivers cached sticky messages.
     */
    public static void subscribe(VaUnitNameInterface target, VaEventListener listener) {
        register(target, listener);
    }

    public static void unsubscribe(VaUnitNameInterface target, VaEventListener listener) {
        unregister(target, listener);
    }
}
