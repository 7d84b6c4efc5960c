package com.huawei.hicardholder.hicardinterface;

/**
 * Stand-in for the card holder's presenter interface (com.huawei.hicardholder.hicardinterface.PresenterCards),
 * which no registry serves.
 */
public interface PresenterCards {
    /**
     * Told of events on shown cards.
     */
    interface EventListener {
    }
}
