// Stand-in for the translation cloud of the translation SDK (the hivoice TRS routing service, the
// translation service under /phone/v2/hivoice/ and the speech translation WebSocket
// /phone/v1/translate/voice), which is the maker's service and is not reached here. It listens on
// the loopback address over TLS, with a self-signed certificate that it makes this JVM trust. It does
// no translating: the translation of a text is the text tagged with the target language, a detected
// language is guessed from the script of the text, speech (uploaded to translate/voice and fetched
// from translate/downstream, or streamed over the WebSocket) is answered with one tagged note of its
// length per stream, and synthesized speech is silence as long as the text.
package com.huawei.sdkhiai.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.commons.fileupload.MultipartStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TranslationCloudServer implements Closeable {
    /** The routing path, the base path of the translation service and the speech WebSocket path. */
    public static final String ROUTING_PATH = "/TrsServer/api/routing";

    public static final String SERVICE_PATH = "/phone/v2/hivoice/";

    public static final String SPEECH_PATH = "/phone/v1/translate/voice";

    /** Languages the stand-in accepts: it tags any text with any of these. */
    public static final String[] LANGUAGES = {"ar", "de", "en", "es", "fr", "it", "ja", "ko", "pt", "ru", "zh"};

    private static final String GRS_PREFIX = "grs.aiengineTransServices.";

    private static final String PASSWORD = "standin";

    private static final String BOUNDARY = "standin-boundary";

    private final HttpsServer server;

    private final SpeechSocketServer speechServer;

    /** Voice translation results by message id, ready once the audio upload has ended. */
    private final Map<String, CompletableFuture<JsonObject>> voiceResults = new ConcurrentHashMap<>();

    private TranslationCloudServer(SSLContext sslContext) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        // Voice translation holds a request open (the audio upload) while another waits for its
        // result, so requests run on their own threads.
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin-cloud");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext(ROUTING_PATH, this::route);
        server.createContext(SERVICE_PATH, this::serve);
        server.start();
        speechServer = new SpeechSocketServer(sslContext, SPEECH_PATH);
    }

    /**
     * Starts a server on a free loopback port and points the GRS addresses of the translation
     * services at it.
     *
     * @return the running server
     * @throws IOException when the port or the key store cannot be opened
     * @throws GeneralSecurityException when the TLS context cannot be made
     */
    public static TranslationCloudServer start() throws IOException, GeneralSecurityException {
        TranslationCloudServer cloud = new TranslationCloudServer(sslContext(keyStoreFile()));
        cloud.pointGrsHere();
        return cloud;
    }

    /**
     * Points the GRS addresses of the translation services at this server (again, where another
     * server of this JVM took them over).
     */
    public void pointGrsHere() {
        // The GRS stand-in reads "grs.SERVICE.KEY": the translation service's keys (China, oversea,
        // special oversea) and the speech key point at this server.
        for (String key : new String[] {"CLOUDBASE", "CLOUDOVERSEA", "CLOUDOVERSEASPECIAL"}) {
            System.setProperty(GRS_PREFIX + key, address());
        }
        System.setProperty(GRS_PREFIX + "RTVOICE", speechAddress());
    }

    /** The https address of the routing and translation service, e.g. https://127.0.0.1:40000 */
    public String address() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The wss address of the speech translation WebSocket. */
    public String speechAddress() {
        return "wss://127.0.0.1:" + speechServer.getPort();
    }

    @Override
    public void close() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
        speechServer.close();
    }

    /**
     * One key store per JVM, made with the JDK's keytool for 127.0.0.1 and set as the trust store of
     * the JVM, so TLS clients of this process accept the server.
     */
    private static synchronized File keyStoreFile() throws IOException {
        String path = System.getProperty("standin.cloud.keystore");
        if (path != null && new File(path).isFile()) {
            return trust(new File(path));
        }
        File file = File.createTempFile("standin-cloud", ".p12");
        if (!file.delete()) {
            throw new IOException("cannot prepare " + file);
        }
        file.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "cloud", "-keyalg", "RSA",
            "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
            "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
            .redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        try {
            if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
                throw new IOException("keytool failed");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        System.setProperty("standin.cloud.keystore", file.getPath());
        return trust(file);
    }

    /** Sets the key store as the JVM's trust store (again, where another setting took its place). */
    private static File trust(File file) {
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        return file;
    }

    /**
     * A server TLS context with the key store that this JVM trusts, for the other loopback stand-ins
     * (the voice cloud's WebSocket).
     *
     * @return the context
     * @throws IOException when the key store cannot be made or read
     * @throws GeneralSecurityException when the TLS context cannot be made
     */
    public static SSLContext serverSslContext() throws IOException, GeneralSecurityException {
        return sslContext(keyStoreFile());
    }

    private static SSLContext sslContext(File keyStoreFile) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private void route(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        JsonObject ip = new JsonObject();
        ip.addProperty("domainAddr", "127.0.0.1:" + server.getAddress().getPort());
        ip.addProperty("valid", "1");
        JsonArray ips = new JsonArray();
        ips.add(ip);
        JsonObject data = new JsonObject();
        data.add("ips", ips);
        data.addProperty("changebackTime", "0");
        JsonObject routing = new JsonObject();
        routing.addProperty("result", 0);
        routing.addProperty("trsValidTime", "86400");
        routing.addProperty("maxIntervalTimeOfReconnectTrs", "1");
        routing.add("data", data);
        send(exchange, "application/json; charset=utf-8", routing.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String operation = exchange.getRequestURI().getPath().substring(SERVICE_PATH.length());
        if ("translate/downstream".equals(operation)) {
            downstream(exchange);
            return;
        }
        List<Map.Entry<String, byte[]>> parts = parts(exchange);
        JsonObject request = requestJson(parts);
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", "0");
        answer.addProperty("errorMsg", "success");
        if (request.has("session")) {
            answer.add("session", request.get("session"));
        }
        JsonObject payload = firstPayload(request);
        byte[] audio = null;
        switch (operation) {
            case "login":
                answer.addProperty("accessToken", "standin|" + 480000L + "|" + exchange.getRequestHeaders()
                    .getFirst("deviceId"));
                answer.addProperty("voiceTranslationSupport", true);
                break;
            case "support":
                answer.add("events", events("Support", supportPayload(payload)));
                break;
            case "translate/text":
                answer.add("events", events("TranslateText", textPayload(payload)));
                break;
            case "translate/detect":
                answer.add("events", events("DETECT", detectPayload(payload)));
                break;
            case "translate/delete":
                answer.add("events", events("DeleteUserData", new JsonObject()));
                break;
            case "translate/tts":
                answer.add("events", events("TTS", ttsPayload(payload)));
                audio = new byte[Math.max(1, string(payload, "text").length()) * 320];
                break;
            case "translate/image":
                answer.add("result", imageResult(payload));
                break;
            case "translate/voice":
                voiceResult(field(request.getAsJsonObject("session"), "messageId"))
                    .complete(voicePayload(payload, audioLength(parts)));
                break;
            default:
                answer.addProperty("errorCode", "404");
                answer.addProperty("errorMsg", "unknown operation " + operation);
                break;
        }
        sendMultipart(exchange, answer, audio);
    }

    private CompletableFuture<JsonObject> voiceResult(String messageId) {
        return voiceResults.computeIfAbsent(messageId, key -> new CompletableFuture<>());
    }

    /** Answers the result of a voice upload once the upload has ended (waiting up to 30 s). */
    private void downstream(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String messageId = exchange.getRequestHeaders().getFirst("messageId");
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", "0");
        answer.addProperty("errorMsg", "success");
        try {
            JsonObject payload = voiceResult(messageId == null ? "" : messageId).get(30, TimeUnit.SECONDS);
            voiceResults.remove(messageId);
            JsonObject header = new JsonObject();
            header.addProperty("name", "TranslationResult");
            JsonObject directive = new JsonObject();
            directive.add("header", header);
            directive.add("payload", payload);
            JsonArray directives = new JsonArray();
            directives.add(directive);
            answer.add("directives", directives);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            answer.addProperty("errorCode", "4009");
            answer.addProperty("errorMsg", "no voice result");
        }
        sendMultipart(exchange, answer, null);
    }

    private static JsonObject voicePayload(JsonObject request, int audioLength) {
        String src = String.format(Locale.ROOT, "speech of %d bytes", audioLength);
        JsonObject result = new JsonObject();
        result.addProperty("src", src);
        result.addProperty("srcLanguage", string(request, "srcLanguage"));
        result.addProperty("dst", translate(src, string(request, "dstLanguage")));
        result.addProperty("finish", true);
        result.addProperty("contentProvider", "standin");
        JsonObject payload = new JsonObject();
        payload.add("translateResult", result);
        return payload;
    }

    /** The length of the request's parts other than its json part (its audio). */
    private static int audioLength(List<Map.Entry<String, byte[]>> parts) {
        return parts.stream().filter(part -> !part.getKey().contains("json")).mapToInt(part -> part.getValue().length)
            .sum();
    }

    /** The request's multipart parts, headers (lower case) and data; a body without a boundary is its json. */
    private static List<Map.Entry<String, byte[]>> parts(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
        List<Map.Entry<String, byte[]>> parts = new ArrayList<>();
        if (boundaryAt < 0) {
            parts.add(Map.entry("content-type: application/json", body));
            return parts;
        }
        String boundary = contentType.substring(boundaryAt + "boundary=".length()).replace("\"", "").trim();
        MultipartStream stream = new MultipartStream(new ByteArrayInputStream(body),
            boundary.getBytes(StandardCharsets.ISO_8859_1), 4096, null);
        for (boolean next = stream.skipPreamble(); next; next = stream.readBoundary()) {
            String headers = stream.readHeaders().toLowerCase(Locale.ROOT);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            stream.readBodyData(data);
            parts.add(Map.entry(headers, data.toByteArray()));
        }
        return parts;
    }

    private static String field(JsonObject object, String name) {
        return object == null ? "" : string(object, name);
    }

    private static JsonObject requestJson(List<Map.Entry<String, byte[]>> parts) {
        String json = parts.stream().filter(part -> part.getKey().contains("json")).findFirst()
            .map(part -> new String(part.getValue(), StandardCharsets.UTF_8).trim()).orElse("");
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject firstPayload(JsonObject request) {
        JsonElement events = request.get("events");
        if (events != null && events.isJsonArray() && events.getAsJsonArray().size() > 0) {
            JsonElement payload = events.getAsJsonArray().get(0).getAsJsonObject().get("payload");
            if (payload != null && payload.isJsonObject()) {
                return payload.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The stand-in translation of a text: the text tagged with the target language. */
    public static String translate(String text, String dstLanguage) {
        return "[" + dstLanguage + "] " + text;
    }

    /** The language of a text, guessed from its first letter's script. */
    public static String detect(String text) {
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeScript script = Character.UnicodeScript.of(text.codePointAt(i));
            switch (script) {
                case HAN:
                    return "zh";
                case HIRAGANA:
                case KATAKANA:
                    return "ja";
                case HANGUL:
                    return "ko";
                case CYRILLIC:
                    return "ru";
                case ARABIC:
                    return "ar";
                case LATIN:
                    return "en";
                default:
                    break;
            }
        }
        return "en";
    }

    private static JsonArray events(String name, JsonObject payload) {
        JsonObject header = new JsonObject();
        header.addProperty("name", name);
        JsonObject event = new JsonObject();
        event.add("header", header);
        event.add("payload", payload);
        JsonArray events = new JsonArray();
        events.add(event);
        return events;
    }

    private static JsonObject supportPayload(JsonObject request) {
        JsonArray languages = new JsonArray();
        for (String language : LANGUAGES) {
            languages.add(language);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("type", string(request, "type"));
        payload.add("languages", languages);
        return payload;
    }

    private static JsonObject textPayload(JsonObject request) {
        String dstLanguage = string(request, "dstLanguage");
        JsonArray results = new JsonArray();
        JsonElement sources = request.get("src");
        if (sources != null && sources.isJsonArray()) {
            for (JsonElement source : sources.getAsJsonArray()) {
                String text = source.getAsString();
                JsonObject result = new JsonObject();
                result.addProperty("src", text);
                result.addProperty("srcLanguage", request.has("srcLanguage") && !string(request, "srcLanguage")
                    .isEmpty() ? string(request, "srcLanguage") : detect(text));
                result.addProperty("dst", translate(text, dstLanguage));
                result.addProperty("contentProvider", "standin");
                results.add(result);
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("translateResult", results);
        return payload;
    }

    private static JsonObject detectPayload(JsonObject request) {
        JsonObject result = new JsonObject();
        result.addProperty("language", detect(string(request, "text")));
        result.addProperty("score", 1.0f);
        result.add("alternatives", new JsonArray());
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject payload = new JsonObject();
        payload.add("translateResult", results);
        return payload;
    }

    private static JsonObject ttsPayload(JsonObject request) {
        JsonObject payload = new JsonObject();
        payload.addProperty("format", "pcm");
        payload.addProperty("language", string(request, "language"));
        return payload;
    }

    private static JsonObject imageResult(JsonObject request) {
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", 0);
        result.addProperty("imageResult", string(request, "image"));
        result.addProperty("srcLanguage", string(request, "srcLanguage"));
        result.addProperty("dstLanguage", string(request, "dstLanguage"));
        result.add("textResult", new JsonArray());
        return result;
    }

    private static void sendMultipart(HttpExchange exchange, JsonObject json, byte[] audio) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"json\"\r\n"
            + "Content-Type: application/json; charset=UTF-8\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(json.toString().getBytes(StandardCharsets.UTF_8));
        if (audio != null) {
            body.write(("\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"audio\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(audio);
        }
        body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        send(exchange, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
