/*
 * Delivers messages to units and their listeners. Posts run later, on the main thread or on a
 * lazily created handler pool depending on the unit's flag. Asks run at once on the caller's
 * thread and capture the reply through a callback. Sticky messages that reached no accepting
 * listener are kept, at most twenty with the oldest dropped, and retried when a listener
 * registers; the lock guards both executor creation and that cache.
 */
package com.huawei.vassistant.base.messagebus;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnit;
import com.huawei.vassistant.base.messagebus.executor.HandlerExecutor;
import com.huawei.vassistant.base.messagebus.executor.HandlerPool;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * basic message stub
 *
 */
public class VaMessageStub {
    private static final String TAG = "VaMessageStub";
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public HandlerExecutor executor;
    /**
     * Each entry pairs the message with the unit it was posted to, so a retry uses that unit's
     * current listeners.
     */
    public LimitStickyList<Pair<VaUnit, VaMessage>> stickyMessages = new LimitStickyList<>(20);
    public final Object lock = new Object();

    public void postMessage(VaUnit unit, VaMessage message) {
        Runnable runnable = () -> dispatchPostMessage(unit, message);
        if (unit.isRunInMainThread()) {
            mainHandler.post(runnable);
        } else {
            VaLog.debug(TAG, "postMessage message: {}", message.getEvent());
            ensureExecutor();
            executor.executePriority(() -> dispatchPostMessage(unit, message), unit.unitName().type());
        }
    }

    /**
     * Creation happens under the lock so that concurrent first posts end up sharing a single pool.
     */
    public final void ensureExecutor() {
        synchronized (lock) {
            if (executor == null) {
                executor = new HandlerPool();
            }
        }
    }

    public final void dispatchPostMessage(VaUnit unit, VaMessage message) {
        VaLog.debug(TAG, "dealPostMessage unitName: {} event: {}", unit.unitName(), message.getEvent());
        message.setTarget(unit.unitName());
        // A sendType of 1 marks a reply built by VaMessage.reply, which goes to the response hooks
        // instead of normal processing.
        if (message.getSendType() == 1) {
            unit.processResponse(message);
        } else {
            unit.process(message);
        }
        // Caching happens only when the message is sticky and no listener took it. For example, if
        // neither of two listeners accepts the event as sticky, the count is 0 and the pair is
        // stored.
        if (dispatchToListeners(message, unit.getEventListeners()) == 0 && message.isSticky()) {
            synchronized (lock) {
                this.stickyMessages.add(new Pair<>(unit, message));
            }
        }
    }

    public VaMessage askMessage(VaUnit unit, VaMessage message) {
        VaMessage[] vaMessages = new VaMessage[]{VaMessage.empty()};
        /** Assemble callback functions, each callback sets the results of the output params */
        Consumer<VaMessage> callback = (msg) -> vaMessages[0] = msg;
        message.setCallback(callback);
        dispatchAskMessage(unit, message);
        // The result is set only if the unit or a listener replies synchronously during dispatch;
        // a reply given after this returns leaves the empty message as the result.
        return vaMessages[0] == null ? VaMessage.empty() : vaMessages[0];
    }

    public final void dispatchAskMessage(VaUnit unit, VaMessage message) {
        VaLog.debug(TAG, "dealAskMessage unitName: {} event: {}", unit.unitName(), message.getEvent());
        message.setTarget(unit.unitName());
        unit.process(message);
        this.dispatchToListeners(message, unit.getEventListeners());
    }

    /** Dispatch the cached sticky messages and drop those that reached a listener */
    public void dispatchStickyMessages() {
        synchronized (lock) {
            // Entries delivered to at least one listener are removed; the rest wait for the next
            // registration.
            stickyMessages.removeIf(p -> dispatchToListeners(p.second, p.first.getEventListeners()) > 0);
        }
    }

    public final int dispatchToListeners(VaMessage message, List<VaEventListener> listeners) {
        if (listeners.isEmpty()) {
            return 0;
        }
        // Sticky messages only go to listeners that accept the event as sticky
        if (message.isSticky()) {
            // Each accepting listener is notified on its own and counts as one, so the sum equals
            // the number of accepting listeners.
            return listeners.stream().filter(l -> l.isSticky(message.getEvent()))
                .mapToInt(l -> notifyListeners(message, Stream.of(l).collect(Collectors.toList()))).sum();
        } else {
            return notifyListeners(message, listeners);
        }
    }

    public final int notifyListeners(VaMessage message, List<VaEventListener> listeners) {
        for (VaEventListener listener : listeners) {
            if (message.getSendType() == 1) {
                listener.onResponse(message);
            } else {
                listener.onReceive(message);
            }
        }
        return listeners.size();
    }
}
