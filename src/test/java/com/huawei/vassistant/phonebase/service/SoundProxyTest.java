package com.huawei.vassistant.phonebase.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.vassistant.phonebase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.function.BooleanSupplier;

/**
 * The sound proxy that the boot initialises: the start tone asked for before its sound has loaded
 * plays on the TTS channel's pool as soon as the load completes.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundProxyTest {
    @Test
    public void startToneAskedBeforeItsLoadPlaysWhenLoaded() throws InterruptedException {
        SoundProxy proxy = SoundProxy.getInstance();
        // The boot creates the controllers on the sound manager's own thread.
        assertTrue("no TTS sound controller", await(() -> proxy.presetManager.getTtsSoundController() != null));
        BaseSoundController controller = proxy.presetManager.getTtsSoundController();
        ShadowSoundPool pool = shadowOf(controller.soundPool);
        pool.clearPlayed();

        proxy.playStartSound();
        pool.notifyResourceLoaded(R.raw.start, true);

        assertTrue("start tone not played", await(() -> pool.wasResourcePlayed(R.raw.start)));
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
