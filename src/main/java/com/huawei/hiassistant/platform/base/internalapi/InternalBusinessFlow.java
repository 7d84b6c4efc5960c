/*
 * Exposes the current interaction, session and dialog identifiers through a singleton; every
 * getter reads the value afresh from BusinessFlowId, so nothing is cached here.
 */
package com.huawei.hiassistant.platform.base.internalapi;

import com.huawei.hiassistant.platform.base.util.BusinessFlowId;

/**
 * InternalBusinessFlow
 *
 */
public class InternalBusinessFlow {
    private InternalBusinessFlow() {
    }

    /**
     * @return InternalBusinessFlow
     */
    public static InternalBusinessFlow getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * @return short
     */
    public short getInteractionId() {
        return BusinessFlowId.getInstance().getInteractionId();
    }

    /**
     * @return String
     */
    public String getSessionId() {
        return BusinessFlowId.getInstance().getSessionId();
    }

    /**
     * @return long
     */
    public long getDialogId() {
        return BusinessFlowId.getInstance().getDialogId();
    }

    /**
     * Loaded on the first getInstance call, so class initialization creates the single instance
     * lazily without explicit locking.
     */
    private static class SingletonHolder {
        public static final InternalBusinessFlow INSTANCE = new InternalBusinessFlow();
    }
}
