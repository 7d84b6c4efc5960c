/*
 * Checks the message bus against the units Robolectric's start of the Application registers: five
 * named units exist, a sent message reaches a subscriber, a sticky message reaches a listener
 * registered later, asking with no unit gives the empty message, and a removed keyed task in
 * HandlerPool never runs. Units on the main thread are fed by the main looper, so awaitOnMain runs
 * it between short latch waits. Each listener test removes its listener at the end, since the bus
 * is shared.
 */
package com.huawei.vassistant.base.messagebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.executor.HandlerPool;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The message bus with the units that the program registers at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class VaMessageBusTest {
    @Test
    public void unitsOfTheStartReceivePostedMessages() throws InterruptedException {
        // The start registered the units of every part.
        for (Object name : new Object[] {VaUnitName.BASE, VaUnitName.SERVICE, VaUnitName.ACTION,
                VaUnitName.UI, PhoneUnitName.VOICE_UI}) {
            assertTrue("unit not registered: " + name,
                    VaUnitManager.getInstance().getUnit((com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface) name)
                            .isPresent());
        }
        CountDownLatch received = new CountDownLatch(1);
        AtomicReference<VaMessage> message = new AtomicReference<>();
        VaEventListener listener = msg -> {
            message.set(msg);
            received.countDown();
        };
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, listener);
        VaMessage sent = new VaMessage(VaEvent.ASR_TEXT_DISPLAY, "hello");
        VaMessageBus.sendMessage(PhoneUnitName.VOICE_UI, sent);
        // assertSame shows the bus hands over the very object sent, and the next check shows
        // sendMessage set its target to the unit.
        assertTrue(awaitOnMain(received));
        assertSame(sent, message.get());
        assertEquals(PhoneUnitName.VOICE_UI, message.get().target);
        VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, listener);
    }

    @Test
    public void stickyMessageReachesAListenerRegisteredLater() throws InterruptedException {
        VaMessage sticky = new VaMessage(VaEvent.ON_TTS_START, "late");
        // Posted while no listener of this test is registered yet.
        VaMessageBus.postStickyMessage(PhoneUnitName.VOICE_UI, sticky);
        CountDownLatch received = new CountDownLatch(1);
        VaEventListener listener = new VaEventListener() {
            @Override
            public void onReceive(VaMessage msg) {
                // Compares by identity, so sticky messages left by other calls do not count down.
                if (msg == sticky) {
                    received.countDown();
                }
            }

            @Override
            public boolean isSticky(com.huawei.vassistant.base.messagebus.api.VaEventInterface event) {
                // Sticky delivery is asked for only this event.
                return event == VaEvent.ON_TTS_START;
            }
        };
        VaMessageBus.register(PhoneUnitName.VOICE_UI, listener);
        assertTrue(awaitOnMain(received));
        VaMessageBus.unregister(PhoneUnitName.VOICE_UI, listener);
    }

    @Test
    public void askingAnUnknownUnitGivesTheEmptyMessage() {
        assertSame(VaMessage.empty(), VaMessageBus.askEvent(null, VaEvent.NONE));
    }

    @Test
    public void keyedTaskIsPendingUntilRemovedAndThenNeverRuns() {
        // A single-thread pool, so the key maps to one handler.
        HandlerPool pool = new HandlerPool(1);
        AtomicBoolean ran = new AtomicBoolean();
        Runnable task = () -> ran.set(true);
        pool.executeDelayed(task, 1000L, "key");
        assertTrue(pool.hasCallbacks(task, "key"));

        pool.removeCallbacks(task, "key");
        // Runs the key's looper 2 s ahead, past the 1000 ms delay, so the task would have run had
        // removal failed.
        shadowOf(pool.getHandler("key").getLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(ran.get());
        assertFalse(pool.hasCallbacks(task, "key"));
        assertTrue(pool.getHandler("key").isIdle());
        pool.shutdown(false);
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
