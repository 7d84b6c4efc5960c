/*
 * Points the mixed TTS ability's cloud address at a closed loopback port, so cloud calls fail. It
 * then checks that a request naming a cloud tone still completes with no error and with the local
 * engine's audio. setUp marks the active network as validated so the network itself looks usable.
 * tearDown puts the address property back to the running cloud stub for later tests.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.vassistant.cloudstub.CloudStubServer;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.SpeechEvents;
import com.huawei.vassistant.host.StandInHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Mixed speech output: a request for a cloud voice goes to the cloud; when the cloud cannot be
 * reached (no token), the same request is spoken by the on-device engine.
 */
@RunWith(RobolectricTestRunner.class)
public class MixedTtsAbilityTest {
    private static final int CLOUD_TONE = 7;

    private final Application app = RuntimeEnvironment.getApplication();

    private final SpeechEvents events = new SpeechEvents();

    @Before
    public void setUp() {
        StandInHost.install(app);
        VoiceKitSdkContext.getInstance().setParam("authAk", "test-ak");
        VoiceKitSdkContext.getInstance().setParam("authSk", "test-sk");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A capabilities object carrying NET_CAPABILITY_VALIDATED, attached to the active network,
        // makes the shadow ConnectivityManager report a validated connection.
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
    }

    @After
    public void tearDown() {
        // The system property is global to the JVM, so after each test it is reset to the stub
        // server's real address.
        System.setProperty(CloudStubServer.ADDRESS_PROPERTY, StandInHost.cloud().getAddress());
    }

    @Test
    public void cloudFailureIsSpokenByTheLocalEngine() throws IOException {
        MixedTtsAbility ability = new MixedTtsAbility(app, events);
        // The cloud's address leads nowhere.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(CloudStubServer.ADDRESS_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        // The dead address is set before init, and init must still report state 0.
        ability.initEngine(new Intent().putExtra("language", "en-US"));
        assertTrue("init", AppThreads.idleUntil(() -> events.initState.get() != -1));
        assertEquals(0, events.initState.get());

        ability.textToSpeak("Good night", "utterance-3", new Intent().putExtra("toneColor", CLOUD_TONE));
        assertTrue("completed " + events.error.get(), AppThreads.idleUntil(() -> events.completed.get() != null));

        assertEquals("utterance-3", events.completed.get());
        // No error reaches the callbacks: the cloud failure is absorbed and the utterance is
        // spoken locally.
        assertNull(events.error.get());
        // the local engine's audio: 10 characters of 3200 bytes
        assertEquals(10 * 3200, events.audioBytes.get());
        ability.destroy();
    }
}
