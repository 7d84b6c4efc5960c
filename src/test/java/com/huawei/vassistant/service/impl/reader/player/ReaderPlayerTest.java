package com.huawei.vassistant.service.impl.reader.player;

import static org.junit.Assert.assertEquals;

import android.media.MediaFormat;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.service.api.reader.ReaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader player that the router hands out, and the states its commands lead through.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPlayerTest {
    @Test
    public void commandsLeadThroughThePlayerStates() throws InterruptedException {
        ReaderService player = VoiceRouter.getService(ReaderService.class);
        assertEquals("", player.getState());

        player.init(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 16000, 1), null);
        awaitState(player, "IdleState");
        player.setDataSource(new String[] {"first", "second"});
        awaitState(player, "PreparedState");
        player.start();
        awaitState(player, "StartedState");
        player.pause();
        awaitState(player, "PausedState");
        player.resume();
        awaitState(player, "StartedState");
        player.stop();
        awaitState(player, "PreparedState");
        player.reset();
        awaitState(player, "IdleState");
        player.release();
        awaitState(player, "EndState");
    }

    @Test
    public void pauseBeforeADataSourceIsIgnored() throws InterruptedException {
        ReaderService player = new ReaderPlayer();
        player.init(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 16000, 1), null);
        awaitState(player, "IdleState");
        player.pause();
        player.setDataSource(new String[0]);
        Thread.sleep(200);
        assertEquals("IdleState", player.getState());
        player.release();
    }

    private static void awaitState(ReaderService player, String state) throws InterruptedException {
        for (int i = 0; i < 100 && !state.equals(player.getState()); i++) {
            Thread.sleep(20);
        }
        assertEquals(state, player.getState());
    }
}
