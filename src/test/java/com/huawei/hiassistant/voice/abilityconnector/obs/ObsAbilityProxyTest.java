/*
 * Checks the SDK's OBS upload end to end against a local HTTP server. After the host install
 * creates the SDK, uploadDataToObs sends the file's bytes with PUT to the given URL, with the
 * given headers, and reports a success code to the callback. The server records the method, path,
 * one header and the body as a single string, which the test compares once the answer has arrived.
 */
package com.huawei.hiassistant.voice.abilityconnector.obs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.vassistant.base.sdkframe.sdk.AiProviderImpl;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.StandInHost;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The OBS upload as the app calls it (AppManager.SDK): the file is put at the address that the
 * caller names, with the caller's headers, and the answer's code comes back. The upload address
 * (a signed object address) comes from the caller, so a plain server of the test receives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ObsAbilityProxyTest {
    @Test
    public void fileIsPutAtTheNamedAddressWithItsHeaders() throws Exception {
        StandInHost.install(RuntimeEnvironment.getApplication());
        // The SDK is created asynchronously after install. idleUntil waits up to 20 s for
        // aiProvider to become an AiProviderImpl before the test calls through AppManager.SDK.
        assertTrue("sdk created",
                AppThreads.idleUntil(() -> AppManager.SDK.aiProvider instanceof AiProviderImpl, 20000L));
        // A temporary file holding the five bytes "audio" is the payload to upload.
        File file = File.createTempFile("obs", ".pcm");
        file.deleteOnExit();
        Files.write(file.toPath(), "audio".getBytes(StandardCharsets.UTF_8));
        AtomicReference<String> received = new AtomicReference<>();
        // Port 0 lets the OS pick a free loopback port, and a backlog of 0 uses the system
        // default.
        HttpServer bucket = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bucket.createContext("/", exchange -> {
            // Runs on the server's thread; the AtomicReference hands the line over to the test
            // thread. A PUT of the file yields "PUT /bucket/object voice audio".
            received.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("x-obs-meta-kind") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 200 with length -1 sends no body. Closing the exchange completes the
            // response, so the client gets its answer.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        bucket.start();
        AtomicReference<VoicekitCallbackInfo> answer = new AtomicReference<>();
        try {
            // The URL is built from the bound port. The path /bucket/object and the
            // x-obs-meta-kind header must arrive unchanged.
            AppManager.SDK.uploadDataToObs("http://127.0.0.1:" + bucket.getAddress().getPort() + "/bucket/object",
                    Collections.singletonMap("x-obs-meta-kind", "voice"), file.getPath(), answer::set);
            assertTrue("upload answered", AppThreads.idleUntil(() -> answer.get() != null, 20000L));
        } finally {
            // Stopped in finally with no delay, so the port is released even if the wait fails.
            bucket.stop(0);
        }

        assertEquals(VoicekitCallbackInfo.SUCCESS, answer.get().getResultCode());
        assertEquals("PUT /bucket/object voice audio", received.get());
    }
}
