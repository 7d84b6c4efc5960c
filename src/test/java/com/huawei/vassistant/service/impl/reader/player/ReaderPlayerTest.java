package com.huawei.vassistant.service.impl.reader.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.StandInHost;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.service.api.PhoneAiAssistant;
import com.huawei.vassistant.service.api.reader.ReaderService;
import com.huawei.vassistant.service.impl.reader.player.listener.BaseReaderPlayerListener;

import com.google.common.util.concurrent.Uninterruptibles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The reader player that the router hands out, the states its commands lead through, and the
 * reading aloud of a text through the platform's speech synthesis.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPlayerTest {
    @Test
    public void commandsLeadThroughThePlayerStates() throws InterruptedException {
        ReaderService player = VoiceRouter.getService(ReaderService.class);
        assertEquals("", player.getState());

        player.init(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 16000, 1), null);
        awaitState(player, "IdleState");
        // Empty texts start no synthesis, so each state lasts until the next command, whatever
        // engines earlier tests left ready.
        player.setDataSource(new String[] {"", ""});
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

    /**
     * The text goes through the platform's speech synthesis, and the audio that comes back for the
     * reader's utterance id is written to the player's AudioTrack.
     */
    @Test
    public void aTextIsReadAloudThroughTheAudioTrack() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app);
        // A cloud voice for reading, and a validated network: the cloud stand-in speaks MP3 frames.
        AppManager.BaseStorage.appSharePrefsKv.set("readerTone", 7);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        AppThreads.awaitPlatformStart();
        AppManager.SDK.initVoicekitAsync();
        assertTrue("engines ready", AppThreads.idleUntil(AppManager.SDK::isAiEngineReady));
        Map<AudioTrack, Integer> written = new ConcurrentHashMap<>();
        ShadowAudioTrack.OnAudioDataWrittenListener audio =
            (track, audioData, format) -> written.merge(track, audioData.length, Integer::sum);
        ShadowAudioTrack.addAudioDataListener(audio);
        AtomicBoolean finished = new AtomicBoolean();
        ReaderService player = new ReaderPlayer();
        player.init(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 16000, 1),
                new BaseReaderPlayerListener() {
                    @Override
                    public void onPlayComplete(int index, boolean isAllFinish) {
                        finished.set(isAllFinish);
                    }
                });
        player.setDataSource(new String[] {"Hello there"});
        player.start();

        assertTrue("read to the end", AppThreads.idleUntil(finished::get));
        // The engine hands the audio back unplayed, and the reader plays the whole text on its own track:
        // 11 characters of 5 MP3 frames of 144 bytes each, passed on by the decoder.
        assertEquals(1, written.size());
        assertTrue(written.values().iterator().next() >= 11 * 5 * 144);
        player.release();
        ShadowAudioTrack.removeAudioDataListener(audio);
    }

    /**
     * Audio of the reader's utterance is matched by the id's text: an id that arrives as another
     * string of the same text (as after a Bundle or JSON round trip) still reaches the player.
     */
    @Test
    public void audioOfTheUtteranceIsPassedOnByTheIdText() {
        List<byte[]> received = new ArrayList<>();
        VaEventListenerImpl listener = new VaEventListenerImpl(new BaseTtsListener() {
            @Override
            public void onTtsDataProgress(String ttsId, byte[] data, int length) {
                received.add(data);
            }
        }, "reader-utterance");
        listener.onReceive(new VaMessage(VaEvent.ON_TTS_DATA_PROGRESS,
                new Pair<>(new String("reader-utterance"), new byte[] {1, 2, 3})));
        assertEquals(1, received.size());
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

    /**
     * An item whose decoding ends while playback waits for more of it (the network slower than the
     * speech) is played once: its streamed audio is not written again from the decoded item.
     */
    @Test
    public void anItemThatEndsWhilePlaybackWaitsIsPlayedOnce() {
        List<String> utterances = noteSpeech();
        AtomicInteger written = new AtomicInteger();
        AtomicReference<Looper> writer = new AtomicReference<>();
        ShadowAudioTrack.OnAudioDataWrittenListener audio = (track, data, format) -> {
            writer.set(Looper.myLooper());
            written.addAndGet(data.length);
        };
        ShadowAudioTrack.addAudioDataListener(audio);
        AtomicBoolean finished = new AtomicBoolean();
        AudioTrackPlayer player = readerOf(finished);
        try {
            player.start();
            assertTrue(AppThreads.idleUntil(() -> utterances.size() == 1));
            speak(player, utterances.get(0), 10);
            // Playback catches up with the decoded audio and waits for more of the item.
            assertTrue(AppThreads.idleUntil(() -> written.get() == 10 * 512));
            shadowOf(writer.get()).idle();
            player.onTtsDataFinish(utterances.get(0));

            assertTrue(AppThreads.idleUntil(finished::get));
            assertEquals(10 * 512, written.get());
        } finally {
            player.release();
            ShadowAudioTrack.removeAudioDataListener(audio);
            VoiceRouter.getInstance().instances.remove(PhoneAiAssistant.class);
        }
    }

    /**
     * A pause in an item that is not yet fully decoded drops what was left unplayed, since the
     * resume synthesizes the item again from its start: the item is then played once, not its rest
     * and then the whole of it.
     */
    @Test
    public void aResumeInAnItemStillDecodingPlaysTheItemOnce() {
        List<String> utterances = noteSpeech();
        AtomicInteger written = new AtomicInteger();
        AtomicReference<Looper> writer = new AtomicReference<>();
        CountDownLatch held = new CountDownLatch(1);
        ShadowAudioTrack.OnAudioDataWrittenListener audio = (track, data, format) -> {
            writer.set(Looper.myLooper());
            written.addAndGet(data.length);
            Uninterruptibles.awaitUninterruptibly(held);
        };
        ShadowAudioTrack.addAudioDataListener(audio);
        AtomicBoolean finished = new AtomicBoolean();
        AudioTrackPlayer player = readerOf(finished);
        try {
            player.start();
            assertTrue(AppThreads.idleUntil(() -> utterances.size() == 1));
            speak(player, utterances.get(0), 10);
            // The pause comes while the first chunk is written and the other nine wait behind it.
            assertTrue(AppThreads.idleUntil(() -> written.get() == 512));
            SystemClock.sleep(200);
            player.pause();
            held.countDown();
            shadowOf(writer.get()).idle();
            player.resume();
            assertTrue(AppThreads.idleUntil(() -> utterances.size() == 2));
            speak(player, utterances.get(1), 10);
            player.onTtsDataFinish(utterances.get(1));

            assertTrue(AppThreads.idleUntil(finished::get));
            assertEquals(11 * 512, written.get());
        } finally {
            player.release();
            ShadowAudioTrack.removeAudioDataListener(audio);
            VoiceRouter.getInstance().instances.remove(PhoneAiAssistant.class);
        }
    }

    /**
     * A text set after the last one was read to its end is synthesized, not played from the audio
     * decoded for the last one.
     */
    @Test
    public void aNewTextIsSynthesizedNotPlayedFromTheLastOne() {
        List<String> utterances = noteSpeech();
        AtomicBoolean finished = new AtomicBoolean();
        AudioTrackPlayer player = readerOf(finished);
        try {
            player.start();
            assertTrue(AppThreads.idleUntil(() -> utterances.size() == 1));
            speak(player, utterances.get(0), 10);
            player.onTtsDataFinish(utterances.get(0));
            assertTrue(AppThreads.idleUntil(finished::get));
            player.setDataSource(new String[] {"Good night"});
            player.start();

            assertTrue(AppThreads.idleUntil(() -> utterances.size() == 2));
        } finally {
            player.release();
            VoiceRouter.getInstance().instances.remove(PhoneAiAssistant.class);
        }
    }

    /**
     * The reader's synthesis requests are noted instead of spoken; the test hands the audio back.
     */
    private static List<String> noteSpeech() {
        PhoneAiAssistant assistant = VoiceRouter.getService(PhoneAiAssistant.class);
        List<String> utterances = new CopyOnWriteArrayList<>();
        VoiceRouter.getInstance().instances.put(PhoneAiAssistant.class, Proxy.newProxyInstance(
            PhoneAiAssistant.class.getClassLoader(), new Class<?>[] {PhoneAiAssistant.class}, (proxy, method, args) -> {
                if (!"textToSpeak".equals(method.getName())) {
                    return method.invoke(assistant, args);
                }
                utterances.add(((Intent) args[1]).getStringExtra("utteranceId"));
                return null;
            }));
        return utterances;
    }

    private static AudioTrackPlayer readerOf(AtomicBoolean finished) {
        AudioTrackPlayer player = new AudioTrackPlayer(new BaseReaderPlayerListener() {
            @Override
            public void onPlayComplete(int index, boolean isAllFinish) {
                finished.set(isAllFinish);
            }
        }, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 16000, 1));
        player.setDataSource(new String[] {"Hello there"});
        return player;
    }

    /**
     * Hands back packets of 512 bytes, which Robolectric's codec passes on as chunks of the same size;
     * ten packets fill its ten buffers, so the decoder passes all of them on before the next.
     */
    private static void speak(AudioTrackPlayer player, String utterance, int packets) {
        for (int i = 0; i < packets; i++) {
            player.onTtsDataProgress(utterance, new byte[512], 512);
        }
    }

    private static void awaitState(ReaderService player, String state) throws InterruptedException {
        for (int i = 0; i < 100 && !state.equals(player.getState()); i++) {
            Thread.sleep(20);
        }
        assertEquals(state, player.getState());
    }
}
