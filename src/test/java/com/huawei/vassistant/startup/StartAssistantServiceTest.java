package com.huawei.vassistant.startup;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The start service hands its start intent to the voice UI.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAssistantServiceTest {
    @Test
    public void startIntentIsPostedToTheVoiceUi() throws InterruptedException {
        CountDownLatch posted = new CountDownLatch(1);
        AtomicReference<VaMessage> message = new AtomicReference<>();
        VaEventListener listener = msg -> {
            if (msg.getEvent() == FloatUiEvent.START_ASSISTANT_UI) {
                message.set(msg);
                posted.countDown();
            }
        };
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, listener);
        Intent start = new Intent().putExtra("startMode", 11);

        Robolectric.buildService(StartAssistantService.class, start).create().startCommand(0, 1);

        assertTrue(awaitOnMain(posted));
        assertSame(start, message.get().getPayload());
        VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, listener);
    }

    private static boolean awaitOnMain(CountDownLatch latch) throws InterruptedException {
        // Units that run on the main thread get their messages when the main looper runs.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (latch.await(20, TimeUnit.MILLISECONDS)) {
                return true;
            }
        }
        return false;
    }
}
