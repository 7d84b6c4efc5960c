/*
 * Drives the IDS manager end to end against an in-process HTTP server on the loopback address.
 * setUp builds a one-entry zip and its SHA-256, serves the zip at /res/pack.zip, and answers
 * /hiai/v3/ids by the messageName request header. It then initialises the manager with that
 * server's base URL, so every operator call in a test reaches the server. answerIds records each
 * messageName, letting tests assert which cloud calls were made. The download tests poll a
 * synchronized list because the download listener reports from another thread.
 */
package com.huawei.ids.pdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.ids.pdk.databean.cloud.CloudDataResponse;
import com.huawei.ids.pdk.databean.outer.ContactsInfo;
import com.huawei.ids.pdk.databean.outer.NameSpace;
import com.huawei.ids.pdk.databean.outer.PublicDataInfo;
import com.huawei.ids.pdk.databean.outer.ResPackInfo;
import com.huawei.ids.pdk.operator.IDownloadListener;
import com.huawei.ids.pdk.operator.QueryCloudPublicDataResponse;
import com.huawei.ids.pdk.operator.QueryCloudResPackResponse;
import com.huawei.ids.pdk.operator.ResourceOperator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * IDS from IdsManager.init: DataOperator uploads contacts and queries public data against the ids
 * cloud (/hiai/v3/ids, a loopback server here), IdsProvider keeps the frequency-control and
 * resource-pack rows, and ResourceOperator queries and downloads a resource pack.
 */
@RunWith(RobolectricTestRunner.class)
public class IdsManagerTest {
    /**
     * Used both in the reply's Content-Type header and in the multipart body that answerIds
     * writes, so the two always agree.
     */
    private static final String BOUNDARY = "ids-boundary";

    /**
     * Appended to from the server's handler threads and read by the test thread, hence the
     * synchronized wrapper.
     */
    private final List<String> messageNames = Collections.synchronizedList(new ArrayList<>());

    private HttpServer server;

    private String baseUrl;

    /**
     * Kept in fields rather than locals so a test can replace the pack before downloading;
     * answerIds and the /res/pack.zip handler read both fields at request time.
     */
    private byte[] packZip;

    private String packSha256;

    @Before
    public void setUp() throws IOException, NoSuchAlgorithmException {
        packZip = zip("words.txt", "hello");
        packSha256 = sha256(packZip);
        // Port 0 lets the system pick a free port; baseUrl is built from the bound port
        // afterwards.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hiai/v3/ids", this::answerIds);
        server.createContext("/res/pack.zip", exchange -> reply(exchange, "application/zip", packZip));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        Application app = RuntimeEnvironment.getApplication();
        IdsContext idsContext = new IdsContext.Builder().setAuthorizedInfo(baseUrl, "token-1")
            .setAuthInfo("ak", "sk").setDeviceId("0123456789abcdef").setDeviceCategory("phone").setAppName("test")
            .build();
        // The manager is a shared instance from getInstance, so each test re-initialises it with
        // this test's server URL and credentials.
        IdsManager.getInstance().init(idsContext, app);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once; the next setUp binds a fresh port.
        server.stop(0);
    }

    /**
     * Dispatches on the messageName header. publicQuery gets one appList namespace, resourceQuery
     * gets one resDetails entry pointing at this server's zip, and anything else, such as
     * contactUpdate, gets a bare success.
     */
    private void answerIds(HttpExchange exchange) throws IOException {
        String messageName = exchange.getRequestHeaders().getFirst("messageName");
        messageNames.add(messageName);
        String json;
        if ("publicQuery".equals(messageName)) {
            json = "{\"retCode\":0,\"description\":\"success\",\"nameSpaces\":[{\"dataType\":\"appList\","
                + "\"retCode\":0,\"description\":\"ok\",\"values\":[\"com.example.app\"],\"updateTimes\":[\"1\"]}]}";
        } else if ("resourceQuery".equals(messageName)) {
            // resSize and sha256 come from the current packZip at reply time, so a test that
            // rebuilds the zip after setUp still advertises a matching size and hash.
            json = "{\"retCode\":0,\"description\":\"success\",\"resDetails\":[{\"resId\":\"pack1\","
                + "\"resVersion\":\"0x00010002\",\"resSize\":" + packZip.length + ",\"url\":\"" + baseUrl
                + "/res/pack.zip\",\"sha256\":\"" + packSha256 + "\"}]}";
        } else {
            json = "{\"retCode\":0,\"description\":\"success\"}";
        }
        // Layout: an opening boundary line, the part headers, a blank line, the JSON, then the
        // closing boundary with its trailing "--".
        String body = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"json\"\r\n"
            + "Content-Type: application/json; charset=UTF-8\r\n\r\n" + json + "\r\n--" + BOUNDARY + "--\r\n";
        reply(exchange, "multipart/form-data; boundary=" + BOUNDARY, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        // The request body is read fully and discarded before any response is written.
        exchange.getRequestBody().readAllBytes();
        exchange.getResponseHeaders().add("Content-Type", contentType);
        // A positive length sends a fixed Content-Length. The handler in the progress test passes
        // 0 instead, which makes the response chunked with no known length.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Builds an in-memory zip with a single entry; a name containing slashes, as in the subfolder
     * test, becomes a nested path.
     */
    private static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Each digest byte becomes two lowercase hex digits, and negative bytes print unsigned, so -1
     * gives "ff"; this is the string the resourceQuery reply advertises.
     */
    private static String sha256(byte[] data) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte value : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format("%02x", value));
        }
        return hex.toString();
    }

    @Test
    public void uploadsContactsOnceUntilTheyChange() {
        ContactsInfo contacts = new ContactsInfo.Builder().setOwnerId("owner").setUid("u1")
            .setContacts("[{\"name\":\"Ann\"}]").build();
        List<Integer> results = new ArrayList<>();

        IdsManager.getInstance().getDataOperator().uploadContacts(contacts, (retCode, description) -> results.add(retCode));
        // Same ContactsInfo object a second time; nothing about it has changed since the first
        // upload.
        IdsManager.getInstance().getDataOperator().uploadContacts(contacts, (retCode, description) -> results.add(retCode));

        // The second result must carry UPLOAD_SAME_DATA_RESPONSE's code, and messageNames must
        // hold only one contactUpdate, so the repeat never reached the server.
        assertEquals(List.of(0, CloudDataResponse.UPLOAD_SAME_DATA_RESPONSE.getRetCode()), results);
        assertEquals(List.of("contactUpdate"), messageNames);
    }

    @Test
    public void queriesPublicData() {
        NameSpace nameSpace = new NameSpace.Builder().setDataType("appList").setKeys(Map.of("type", "hot")).build();
        PublicDataInfo info = new PublicDataInfo.Builder().setCallingUid("caller").setNameSpaces(List.of(nameSpace))
            .build();

        // Returns synchronously with the parsed reply; its single namespace carries the values
        // array from the publicQuery JSON.
        QueryCloudPublicDataResponse response = IdsManager.getInstance().getDataOperator().queryPublicData(info);

        assertEquals(0, response.getRetCode());
        assertArrayEquals(new String[] {"com.example.app"}, response.getNameSpaces().get(0).getValues());
    }

    @Test
    public void queriesAndDownloadsResourcePack() throws Exception {
        ResourceOperator operator = IdsManager.getInstance().getResourceOperator();
        ResPackInfo request = new ResPackInfo();
        request.setResId("pack1");
        request.setDomain("nlu");
        request.setResVersion("0x00010000");

        // Queries the cloud for pack1; the returned list carries the version from the server's
        // reply, not the one in the request.
        QueryCloudResPackResponse queried = operator.queryCloudResPackInfo(List.of(request));
        assertEquals(0, queried.getRetCode());
        assertEquals("0x00010002", queried.getResPackInfoList().get(0).getResVersion());

        List<String> downloaded = Collections.synchronizedList(new ArrayList<>());
        // Results arrive asynchronously. The listener appends either the extracted directory path
        // or a failure string, so a failure shows up in the assertion message.
        operator.downloadResource("pack1", new IDownloadListener() {
            @Override
            public void onDownloadSuccess(String resId, String filePath) {
                downloaded.add(filePath);
            }

            @Override
            public void onDownloadFailed(int errCode, String errDesc) {
                downloaded.add("failed " + errCode + " " + errDesc);
            }

            @Override
            public void onDownloading(int percent) {
            }
        });
        // Polls up to 200 times at 50 ms, about 10 seconds in all, and stops as soon as any
        // callback has arrived.
        for (int i = 0; i < 200 && downloaded.isEmpty(); i++) {
            Thread.sleep(50);
        }

        assertEquals(1, downloaded.size());
        // filePath is a directory that holds the unzipped entries.
        File words = new File(downloaded.get(0), "words.txt");
        assertEquals("hello", new String(Files.readAllBytes(words.toPath()), StandardCharsets.UTF_8));
        // After the download, the local record holds the cloud version and lists the pack's single
        // file.
        assertEquals("0x00010002", operator.queryLocalResPackInfo("pack1").get().getVersion());
        assertTrue(operator.querySingleResInfo("pack1", "words.txt").isPresent());
    }

    /**
     * Repeats the query-then-download sequence of the previous test and returns the listener's
     * list once it holds exactly one entry; percents collects every progress value reported.
     */
    private List<String> downloadPack(List<Integer> percents) throws InterruptedException {
        ResPackInfo request = new ResPackInfo();
        request.setResId("pack1");
        request.setDomain("nlu");
        request.setResVersion("0x00010000");
        IdsManager.getInstance().getResourceOperator().queryCloudResPackInfo(List.of(request));
        List<String> downloaded = Collections.synchronizedList(new ArrayList<>());
        IdsManager.getInstance().getResourceOperator().downloadResource("pack1", new IDownloadListener() {
            @Override
            public void onDownloadSuccess(String resId, String filePath) {
                downloaded.add(filePath);
            }

            @Override
            public void onDownloadFailed(int errCode, String errDesc) {
                downloaded.add("failed " + errCode + " " + errDesc);
            }

            @Override
            public void onDownloading(int percent) {
                percents.add(percent);
            }
        });
        for (int i = 0; i < 200 && downloaded.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, downloaded.size());
        return downloaded;
    }

    @Test
    public void downloadsPackWithFileInSubfolder() throws Exception {
        // Replaced before the download starts; both server handlers read these fields per request,
        // so the new zip and its hash are what get served.
        packZip = zip("dict/words.txt", "hello");
        packSha256 = sha256(packZip);

        File words = new File(downloadPack(new ArrayList<>()).get(0), "dict/words.txt");

        assertEquals("hello", new String(Files.readAllBytes(words.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void cachedPartIsDroppedWhenServerSendsWholePack() throws Exception {
        // Seeds a three-byte file at idsResources/path1/pack1/ plus the resId's hash code and
        // ".zip", under filesDir. The download must still yield the full pack's content despite
        // those bytes.
        File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(),
            "idsResources/path1/pack1/" + "pack1".hashCode() + ".zip");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1, 2, 3});

        File words = new File(downloadPack(new ArrayList<>()).get(0), "words.txt");

        assertEquals("hello", new String(Files.readAllBytes(words.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void progressOfPackWithoutLengthStaysWithinPercent() throws Exception {
        // Swaps the handler. A length of 0 sends the body chunked with no Content-Length, so the
        // client cannot learn the total size in advance.
        server.removeContext("/res/pack.zip");
        server.createContext("/res/pack.zip", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(packZip);
            }
        });
        List<Integer> percents = Collections.synchronizedList(new ArrayList<>());

        downloadPack(percents);

        // Every reported percent must lie within 0 to 100; on failure the message prints the whole
        // list.
        assertTrue(percents.toString(), percents.stream().allMatch(percent -> percent >= 0 && percent <= 100));
    }
}
