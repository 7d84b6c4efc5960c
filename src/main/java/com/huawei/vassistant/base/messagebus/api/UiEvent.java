/*
 * Lists UI-side bus events whose type is always the constant's own name, so findEvent turns a name
 * back into its constant.
 */
package com.huawei.vassistant.base.messagebus.api;

import androidx.annotation.NonNull;

public enum UiEvent implements VaEventInterface {
    NONE, REQUEST_UNLOCK,
    CTL_KEYGUARD_JUMP_LINK, UNLOCK_SCREEN, VOICE_TRAINING_SUCCESS, VOICE_TRAINING_FAIL;
    public static UiEvent findEvent(String type) {
        UiEvent[] vaEvents = UiEvent.values();
        for (UiEvent va : vaEvents) {
            if (va.name().equals(type)) {
                return va;
            }
        }
        // An unknown or null type matches nothing and falls back to NONE rather than throwing.
        return NONE;
    }

    @NonNull
    @Override
    public String type() {
        return name();
    }
}
