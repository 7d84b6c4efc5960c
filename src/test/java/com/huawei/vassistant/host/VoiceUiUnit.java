package com.huawei.vassistant.host;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

import java.util.concurrent.atomic.AtomicReference;

/**
 * What the app hands to its voice UI unit (the half-screen and floating assistant) over the message bus.
 */
public final class VoiceUiUnit {
    private VoiceUiUnit() {
    }

    /**
     * Runs the action and returns the intent that the event brings to the voice UI unit within 10 s (or null).
     */
    public static Intent intentAfter(FloatUiEvent event, Runnable action) {
        AtomicReference<Intent> sent = new AtomicReference<>();
        VaEventListener listener = message -> {
            if (message.getEvent() == event) {
                sent.set(message.payloadAs(Intent.class).orElse(null));
            }
        };
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, listener);
        try {
            action.run();
            // The voice UI unit gets its messages on its own thread or on the main looper.
            AppThreads.idleUntil(() -> sent.get() != null, 10000L);
        } finally {
            VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, listener);
        }
        return sent.get();
    }
}
