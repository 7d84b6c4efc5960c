/*
 * Defines the message-bus events for face-to-face translation. findEvent turns an event name back
 * into its constant.
 */
package com.huawei.vassistant.translation;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 * Translation events on the message bus
 */
public enum TranslationEvent implements VaEventInterface {
    NONE, FACE_TO_FACE_START, FACE_TO_FACE_STOP;

    /**
     * find event
     *
     * @param name name
     * @return TranslationEvent
     */
    public static TranslationEvent findEvent(String name) {
        // Matches on type(), which is the constant's name. An unknown or null name falls through
        // to NONE rather than null.
        for (TranslationEvent event : TranslationEvent.values()) {
            if (event.type().equals(name)) {
                return event;
            }
        }
        return NONE;
    }

    @NonNull
    @Override
    public String type() {
        return name();
    }
}
