/*
 * Subscribes a listener to the VOICE_UI unit, starts StartAssistantService with an intent, and
 * idles the main looper until a START_ASSISTANT_UI message arrives. The test then checks that the
 * payload is the same intent object the service was started with, not a copy.
 */
package com.huawei.vassistant.startup;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.host.AppThreads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The start service hands its start intent to the voice UI.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAssistantServiceTest {
    @Test
    public void startIntentIsPostedToTheVoiceUi() {
        // The latch and reference let the listener hand its message back to the test thread; other
        // events sent to the unit are ignored.
        CountDownLatch posted = new CountDownLatch(1);
        AtomicReference<VaMessage> message = new AtomicReference<>();
        VaEventListener listener = msg -> {
            if (msg.getEvent() == FloatUiEvent.START_ASSISTANT_UI) {
                message.set(msg);
                posted.countDown();
            }
        };
        // The listener is subscribed before the service starts, so a message posted right away is
        // still caught.
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, listener);
        Intent start = new Intent().putExtra("startMode", 11);

        Robolectric.buildService(StartAssistantService.class, start).create().startCommand(0, 1);

        assertTrue(AppThreads.idleUntil(() -> posted.getCount() == 0));
        assertSame(start, message.get().getPayload());
        VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, listener);
    }
}
