package com.huawei.voiceball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.vassistant.host.AppThreads;
import com.huawei.voiceball.cache.VoiceBallResourcePool;
import com.huawei.voiceball.lite.VoiceBallLiteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The voice ball: the preload of its bitmaps that the boot runs, and the idle, listening and
 * thinking states of its views (GL rendering itself is the device's).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceBallTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bootPreloadsIdleAndListeningBitmaps() {
        // The boot task "loadVoiceBall" of the Application decodes them on a pool thread.
        AppThreads.idleUntil(() -> VoiceBallResourcePool.getIdleBitmapByResourceId(R.drawable.idle_yellow_c)
                .isPresent(), 10000L);

        assertTrue(VoiceBallResourcePool.getIdleBitmapByResourceId(R.drawable.idle_yellow_c).isPresent());
        assertTrue(VoiceBallResourcePool.getListeningBitmapByResourceId(R.drawable.listening_mask).isPresent());
        // An id outside a pool is not served by it.
        assertFalse(VoiceBallResourcePool.getIdleBitmapByResourceId(R.drawable.listening_mask).isPresent());
    }

    @Test
    public void animatorViewSwitchesStates() {
        VoiceAnimatorView view = new VoiceAnimatorView(context);

        view.transferToListening();
        assertTrue(view.isListening());
        view.transferToThinking();
        assertTrue(view.isThinking());
        view.transferToIdle();
        assertTrue(view.isIdle());
    }

    @Test
    public void liteViewGoesFromListeningToIdleThroughThinkingAndPresent() {
        VoiceBallLiteView view = new VoiceBallLiteView(context);

        view.transferToListening();
        assertTrue(view.isListening());
        view.transferToIdle();

        assertTrue(view.isIdle());
        assertEquals(VoiceStateManager.State.Present, view.stateManager.getLastState());
    }
}
