/*
 * Serves two JavaScript card templates from a local HTTPS server and downloads each one with
 * FileDownloader.downloadResource into js_template under the app's files directory. The server
 * answers /big.js with 2 MiB of zero bytes and every other path with a short script. The
 * listener's path is stored in a one-element array so that the lambda can write it and the test
 * can read it after each call.
 */
package com.huawei.vassistant.platform.ui.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.huawei.sdkhiai.standin.TranslationCloudServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A card template is downloaded over HTTPS into app data: a small one is kept and its path given to
 * the listener; one over the 1 MiB cap leaves no file, and the listener gets no path.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Test
    public void templateOverTheCapLeavesNoFile() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // base URL is built.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // TLS is configured from TranslationCloudServer.serverSslContext(), so the downloader
        // talks HTTPS to this server.
        server.setHttpsConfigurator(new HttpsConfigurator(TranslationCloudServer.serverSslContext()));
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/big.js")
                    ? new byte[2 * 1024 * 1024] : "var card = 1;".getBytes(StandardCharsets.UTF_8);
            // The length is sent up front: 2097152 bytes for big.js and 13 bytes for the script.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "https://127.0.0.1:" + server.getAddress().getPort();
            File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "js_template");
            String[] paths = new String[1];

            File small = new File(dir, "a.b.c.d.1.js");
            // The listener has already run by the time downloadResource returns, since paths[0] is
            // asserted right after the call.
            FileDownloader.downloadResource(base + "/small.js", "a.b.c.d.1", small, (path, log) -> paths[0] = path);
            assertEquals(small.getPath(), paths[0]);
            assertEquals("var card = 1;", new String(Files.readAllBytes(small.toPath()), StandardCharsets.UTF_8));

            File big = new File(dir, "a.b.c.d.2.js");
            FileDownloader.downloadResource(base + "/big.js", "a.b.c.d.2", big, (path, log) -> paths[0] = path);
            // paths[0] still holds the small file's path at this point, so this passes only if the
            // listener is called again with null for the oversized download.
            assertNull(paths[0]);
            assertFalse(big.exists());
        } finally {
            // stop(0) closes the server at once, even when an assertion has failed.
            server.stop(0);
        }
    }
}
