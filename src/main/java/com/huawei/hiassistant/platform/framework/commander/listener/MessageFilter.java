/*
 * Holds the fixed set of bus event ids that DelayMsgListener reacts to, built once in a lazily
 * created singleton; isAccepted is the gate that onReceive checks before dispatching.
 */
package com.huawei.hiassistant.platform.framework.commander.listener;

import android.util.SparseBooleanArray;

public class MessageFilter {
    /**
     * The initial capacity of 20 covers the 19 ids put in the constructor.
     */
    public SparseBooleanArray acceptedIds = new SparseBooleanArray(20);

    private MessageFilter() {
        // accepted message ids
        acceptedIds.put(105006, true);
        acceptedIds.put(106002, true);
        acceptedIds.put(208001, true);
        acceptedIds.put(101001, true);
        acceptedIds.put(107007, true);
        acceptedIds.put(102001, true);
        acceptedIds.put(107005, true);
        acceptedIds.put(307101, true);
        acceptedIds.put(302102, true);
        acceptedIds.put(107001, true);
        acceptedIds.put(107004, true);
        acceptedIds.put(307105, true);
        acceptedIds.put(205005, true);
        acceptedIds.put(105002, true);
        acceptedIds.put(107006, true);
        acceptedIds.put(106008, true);
        acceptedIds.put(105003, true);
        acceptedIds.put(107002, true);
        acceptedIds.put(108005, true);
    }

    /**
     * The JVM creates INSTANCE once, the first time getInstance touches this holder class.
     */
    private static class MessageFilterHolder {
        public static final MessageFilter INSTANCE = new MessageFilter();

        public static MessageFilter getInstance() {
            return INSTANCE;
        }
    }

    public static MessageFilter getInstance() {
        return MessageFilterHolder.getInstance();
    }

    /**
     * Judge if this message id exists
     *
     * @param msgId id
     * @return true:exist; false:does not exist
     */
    public boolean isAccepted(int msgId) {
        // Ids that were never put here fall back to the default false.
        return acceptedIds.get(msgId, false);
    }
}
