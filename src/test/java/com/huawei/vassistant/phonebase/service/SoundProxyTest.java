package com.huawei.vassistant.phonebase.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.phonebase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The sound proxy that the boot initialises: the start tone asked for before its sound has loaded
 * plays on the TTS channel's pool as soon as the load completes.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundProxyTest {
    @Test
    public void startToneAskedBeforeItsLoadPlaysWhenLoaded() {
        SoundProxy proxy = SoundProxy.getInstance();
        // The boot creates the controllers on the sound manager's own thread.
        assertTrue("no TTS sound controller",
                AppThreads.idleUntil(() -> proxy.presetManager.getTtsSoundController() != null, 5000L));
        BaseSoundController controller = proxy.presetManager.getTtsSoundController();
        ShadowSoundPool pool = shadowOf(controller.soundPool);
        pool.clearPlayed();

        proxy.playStartSound();
        pool.notifyResourceLoaded(R.raw.start, true);

        assertTrue("start tone not played", AppThreads.idleUntil(() -> pool.wasResourcePlayed(R.raw.start), 5000L));
    }
}
