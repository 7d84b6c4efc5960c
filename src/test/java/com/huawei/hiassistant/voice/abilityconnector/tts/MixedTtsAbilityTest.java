package com.huawei.hiassistant.voice.abilityconnector.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.vassistant.cloudstub.CloudStubServer;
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
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Mixed speech output: a request for a cloud voice goes to the cloud; when the cloud cannot be
 * reached (no token), the same request is spoken by the on-device engine.
 */
@RunWith(RobolectricTestRunner.class)
public class MixedTtsAbilityTest {
    private static final int CLOUD_TONE = 7;

    private final Application app = RuntimeEnvironment.getApplication();

    private final AtomicInteger initState = new AtomicInteger(-1);

    private final AtomicReference<String> completed = new AtomicReference<>();

    private final AtomicReference<String> error = new AtomicReference<>();

    private final AtomicInteger audioBytes = new AtomicInteger();

    @Before
    public void setUp() {
        StandInHost.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        IAssistantConfig.getInstance().setAppContext(app);
        VoiceKitSdkContext.getInstance().setParam("authAk", "test-ak");
        VoiceKitSdkContext.getInstance().setParam("authSk", "test-sk");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
    }

    @After
    public void tearDown() {
        System.setProperty(CloudStubServer.ADDRESS_PROPERTY, StandInHost.cloud().getAddress());
    }

    @Test
    public void cloudFailureIsSpokenByTheLocalEngine() throws IOException {
        MixedTtsAbility ability = new MixedTtsAbility(app, new TtsListenerInterface() {
            @Override
            public void onInit(int state) {
                initState.set(state);
            }

            @Override
            public void onTtsStart(String utteranceId, int toneColor) {
            }

            @Override
            public void onTtsProgressChanged(String utteranceId, int progress) {
            }

            @Override
            public void onTtsComplete(String utteranceId) {
                completed.set(utteranceId);
            }

            @Override
            public void onTtsError(int errorCode, String errorMsg, String utteranceId) {
                error.set(errorCode + " " + errorMsg);
            }

            @Override
            public void onDownloadTtsToneEngine(int statusCode, String downloadResult) {
            }

            @Override
            public void onTtsDataProgress(String utteranceId, byte[] audioData, int status) {
                audioBytes.addAndGet(audioData.length);
            }
        });
        // The cloud's address leads nowhere.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(CloudStubServer.ADDRESS_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        ability.initEngine(new Intent().putExtra("language", "en-US"));
        assertTrue("init", waitFor(() -> initState.get() != -1));
        assertEquals(0, initState.get());

        ability.textToSpeak("Good night", "utterance-3", new Intent().putExtra("toneColor", CLOUD_TONE));
        assertTrue("completed " + error.get(), waitFor(() -> completed.get() != null));

        assertEquals("utterance-3", completed.get());
        assertNull(error.get());
        // the local engine's audio: 10 characters of 3200 bytes
        assertEquals(10 * 3200, audioBytes.get());
        ability.destroy();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000L;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
