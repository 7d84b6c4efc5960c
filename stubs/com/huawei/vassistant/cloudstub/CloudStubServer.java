/*
 * Stand-in for the voice assistant's cloud (HiVoice TRS: token, dialogue, events, heartbeat, TTS),
 * which is the maker's service and not reachable here. A small HTTP server on the loopback address
 * (JDK com.sun.net.httpserver) that answers the paths and multipart formats the client parses.
 * Understanding speech is not rebuilt: the dialogue answer comes from a short table applied to the
 * request's text, and a voice request takes the text fed with setSpeech in place of speech. What the
 * recognizer does on the audio itself is done: a voice request is answered while its audio streams in,
 * and once the speaker has finished (SpeechEndDetector) the part that stops the capture is sent at once.
 * Places are not looked up: a place that the user names lies at one spot (PLACE_LATITUDE, PLACE_LONGITUDE).
 * "Navigate home" asks the client for its saved home (GetMemoInfo) and navigates to the place of the
 * client's answer (its MemoInfo context). Starting it sets the address setting that the GRS stand-in
 * reads (system property "grs.address").
 * The voice WebSocket (/hivoice/v4/voice/ws, reached as wss:// at the same address) needs TLS and an
 * upgrade that the JDK server cannot give: startSecure opens a TLS front that answers it (framing of
 * the translation stand-in's SpeechSocketServer) and hands every other request on to the HTTP server.
 */
package com.huawei.vassistant.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.sdkhiai.standin.SpeechSocketServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.MultipartStream;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class CloudStubServer {
    /**
     * The address setting read by the GRS stand-in.
     */
    public static final String ADDRESS_PROPERTY = "grs.address";

    private static final String BOUNDARY = "hivoice-boundary";

    private static final String VOICE_SOCKET_PATH = "/hivoice/v4/voice/ws";

    private static final String TERMINATOR = "--end--";

    private static final Pattern ALARM = Pattern.compile(
            "(?i)^\\s*(?:set|create)\\s+an?\\s+alarm\\s+(?:for|at)\\s+(\\d{1,2})(?:[:.](\\d{2}))?\\s*(am|pm)?\\s*$");

    private static final Pattern CALL = Pattern.compile("(?i)^\\s*call\\s+(.+?)\\s*$");

    private static final Pattern SET_HOME = Pattern.compile("(?i)^\\s*my\\s+home\\s+is\\s+(?:at\\s+)?(.+?)\\s*$");

    private static final Pattern NAVIGATE_HOME = Pattern.compile("(?i)^\\s*navigate\\s+home\\s*$");

    /**
     * Where every named place lies (GCJ-02).
     */
    private static final String PLACE_LATITUDE = "52.3731";

    private static final String PLACE_LONGITUDE = "4.8922";

    private static final int DEFAULT_SAMPLE_RATE = 16000;

    /**
     * One silent MPEG-2 layer III frame (16 kHz, mono, 32 kbit/s: 144 bytes, 36 ms).
     */
    private static final byte[] SILENT_MP3_FRAME = silentFrame();

    private static final int FRAMES_PER_CHARACTER = 5;

    private final List<String> requestLog = new CopyOnWriteArrayList<>();

    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private volatile String speech = "";

    private volatile JsonObject ttsRequest = new JsonObject();

    private HttpServer server;

    private SSLServerSocket secureSocket;

    /**
     * Starts on a free loopback port and points the address setting at it.
     *
     * @return the base address, e.g. http://127.0.0.1:PORT
     * @throws IOException when the port cannot be opened
     */
    public synchronized String start() throws IOException {
        return start(0);
    }

    /**
     * Starts on the given loopback port (0: any free port) and points the address setting at it.
     *
     * @param port port
     * @return the base address
     * @throws IOException when the port cannot be opened
     */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String address = getAddress();
        System.setProperty(ADDRESS_PROPERTY, address);
        return address;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (secureSocket != null) {
            try {
                secureSocket.close();
            } catch (IOException e) {
                // already closed
            }
            secureSocket = null;
        }
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Opens the TLS front on a free loopback port (once). The address setting is left as it is: set it
     * to the returned address where the voice WebSocket is to be reached.
     *
     * @param sslContext server TLS context with a certificate that the client trusts
     * @return the https address of the front
     * @throws IOException when the port cannot be opened
     */
    public synchronized String startSecure(SSLContext sslContext) throws IOException {
        if (secureSocket == null) {
            SSLServerSocket listening = (SSLServerSocket) sslContext.getServerSocketFactory()
                    .createServerSocket(0, 8, InetAddress.getLoopbackAddress());
            secureSocket = listening;
            daemon(() -> acceptSecure(listening)).start();
        }
        return "https://127.0.0.1:" + secureSocket.getLocalPort();
    }

    /**
     * The text that the next voice request carries in place of speech.
     *
     * @param text text
     */
    public void setSpeech(String text) {
        speech = text == null ? "" : text;
    }

    /**
     * The paths requested so far, in order.
     *
     * @return paths
     */
    public List<String> getRequestLog() {
        return new ArrayList<>(requestLog);
    }

    /**
     * The json of the last /hivoice/v3/tts request.
     *
     * @return request json
     */
    public JsonObject getTtsRequest() {
        return ttsRequest;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requestLog.add(path);
        if (path.startsWith("/hivoice/v3/voice")) {
            // Answered as it streams: once the head is sent, a fault can only end the exchange.
            answerVoice(exchange);
            return;
        }
        try {
            List<Part> parts = readParts(exchange);
            if (path.startsWith("/auth/v3/generateToken")) {
                answerToken(exchange);
            } else if (path.startsWith("/hivoice/v3/text")) {
                JsonObject request = firstJson(parts);
                answer(exchange, 200, jsonPart("nlp", dialogue(request, findText(request))));
            } else if (path.startsWith("/hivoice/v3/tts")) {
                ttsRequest = firstJson(parts);
                answerTts(exchange, findText(ttsRequest));
            } else if (path.startsWith("/hivoice/v3/hi")) {
                answer(exchange, 200, jsonPart("json", success()));
            } else if (path.startsWith("/hivoice/v3/")) {
                answer(exchange, 200, jsonPart("json", success()));
            } else {
                answer(exchange, 404, jsonPart("json", error(404, "no such path")));
            }
        } catch (IOException | RuntimeException e) {
            answer(exchange, 500, jsonPart("json", error(500, e.getClass().getSimpleName())));
        }
    }

    private void acceptSecure(SSLServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                Socket socket = listening.accept();
                daemon(() -> serveSecure(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveSecure(Socket socket) {
        try (Socket client = socket) {
            InputStream in = client.getInputStream();
            String head = SpeechSocketServer.readHead(in);
            if (head.startsWith("GET " + VOICE_SOCKET_PATH)) {
                requestLog.add(VOICE_SOCKET_PATH);
                voiceSocket(head, new DataInputStream(in), client.getOutputStream());
                return;
            }
            try (Socket http = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
                OutputStream toHttp = http.getOutputStream();
                toHttp.write(head.getBytes(StandardCharsets.ISO_8859_1));
                daemon(() -> {
                    try {
                        in.transferTo(toHttp);
                        http.shutdownOutput();
                    } catch (IOException e) {
                        // either side went away
                    }
                }).start();
                http.getInputStream().transferTo(client.getOutputStream());
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            // the client went away
        }
    }

    /**
     * The voice WebSocket: text frames are the JSON requests (the session of the last one is
     * answered) and the terminator, binary frames the audio. On the terminator it sends the dialogue
     * result of the fed speech as one text frame, and keeps the connection for the next utterance.
     */
    private void voiceSocket(String head, DataInputStream in, OutputStream out)
            throws IOException, NoSuchAlgorithmException {
        SpeechSocketServer.switchProtocols(head, out);
        JsonObject request = new JsonObject();
        for (int first = in.read(); first >= 0; first = in.read()) {
            int opcode = first & 0x0f;
            byte[] payload = SpeechSocketServer.readPayload(in);
            if (opcode == 0x8) {
                SpeechSocketServer.writeFrame(out, 0x8, payload);
                return;
            } else if (opcode == 0x9) {
                SpeechSocketServer.writeFrame(out, 0xA, payload);
            } else if (opcode == 0x1 && TERMINATOR.equals(new String(payload, StandardCharsets.UTF_8))) {
                SpeechSocketServer.writeFrame(out, 0x1,
                        dialogue(request, speech).toString().getBytes(StandardCharsets.UTF_8));
            } else if (opcode == 0x1) {
                JsonObject json = firstJson(List.of(new Part("", payload)));
                request = json.has("session") ? json : request;
            }
        }
    }

    /**
     * A voice request, answered while its body streams in: the JSON parts are the request, the audio part
     * is heard as it arrives, and once the speaker has finished the asr part that stops the capture of
     * the request's session is sent. When the body ends, the recognized text and the dialogue answer follow.
     * Each part is closed at once by the next delimiter, so that the client's reader hands it over.
     */
    private void answerVoice(HttpExchange exchange) throws IOException {
        String boundary = parameter(exchange.getRequestHeaders().getFirst("Content-Type"), "boundary");
        exchange.getResponseHeaders().set("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(("\r\n--" + BOUNDARY).getBytes(StandardCharsets.UTF_8));
            out.flush();
            JsonObject request = new JsonObject();
            MultipartStream stream = new MultipartStream(exchange.getRequestBody(),
                    (boundary == null ? "" : boundary).getBytes(StandardCharsets.UTF_8), 4096, null);
            for (boolean next = boundary != null && stream.skipPreamble(); next; next = stream.readBoundary()) {
                String headers = stream.readHeaders();
                if (headers.toLowerCase(Locale.ROOT).contains("application/octet-stream")) {
                    JsonObject session = request;
                    stream.readBodyData(new SpeechEndDetector(sampleRate(request)) {
                        @Override
                        void onSpeechEnd() throws IOException {
                            out.write(jsonPart("asr", stopCapture(session)).getBytes(StandardCharsets.UTF_8));
                            out.flush();
                        }
                    });
                } else {
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    stream.readBodyData(data);
                    JsonObject json = firstJson(List.of(new Part(headers, data.toByteArray())));
                    request = json.has("session") ? json : request;
                }
            }
            exchange.getRequestBody().transferTo(OutputStream.nullOutputStream());
            String text = speech;
            out.write((jsonPart("asr", asr(request, text)) + jsonPart("nlp", dialogue(request, text)) + "--\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    private static int sampleRate(JsonObject request) {
        String rate = findString(request, "sampleRate");
        return rate != null && rate.matches("\\d{4,6}") ? Integer.parseInt(rate) : DEFAULT_SAMPLE_RATE;
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "cloud-stub-tls");
        thread.setDaemon(true);
        return thread;
    }

    private void answerToken(HttpExchange exchange) throws IOException {
        JsonObject body = success();
        String token = UUID.randomUUID().toString();
        tokens.put(token, token);
        body.addProperty("accessToken", token);
        body.addProperty("expireTime", 3600);
        answer(exchange, 200, jsonPart("json", body));
    }

    private void answerTts(HttpExchange exchange, String text) throws IOException {
        int frames = Math.max(1, text.length() * FRAMES_PER_CHARACTER);
        ByteArrayOutputStream audio = new ByteArrayOutputStream(frames * SILENT_MP3_FRAME.length);
        for (int i = 0; i < frames; i++) {
            audio.write(SILENT_MP3_FRAME);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(jsonPart("json", success()).getBytes(StandardCharsets.UTF_8));
        body.write(("\r\nContent-Disposition: form-data; name=\"audio\"\r\n"
                + "Content-Type: audio/mpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(audio.toByteArray());
        body.write(("\r\n--" + BOUNDARY).getBytes(StandardCharsets.UTF_8));
        send(exchange, 200, body.toByteArray());
    }

    /**
     * The dialogue answer of a text: a short table, else the text is shown and spoken back.
     */
    private JsonObject dialogue(JsonObject request, String text) {
        JsonObject message = success();
        message.add("session", session(request));
        message.getAsJsonObject("session").addProperty("messageName", "dialogResult");
        // Each answer finishes its dialog, so a request opens the dialog after the one that it names.
        JsonElement dialogId = message.getAsJsonObject("session").get("dialogId");
        message.getAsJsonObject("session").addProperty("dialogId", (dialogId == null ? 0L : dialogId.getAsLong()) + 1);
        message.addProperty("isDialogFinished", true);
        JsonArray directives = new JsonArray();
        JsonObject memoInfo = context(request, "GeoInformation", "MemoInfo");
        if (memoInfo != null) {
            // The client's answer to GetMemoInfo: the navigation to its place continues the dialog.
            message.getAsJsonObject("session").addProperty("messageName", "updateVoiceContextRsp");
            JsonObject payload = new JsonObject();
            payload.add("destination", memoInfo.get("place"));
            directives.add(directive("Navigation", "StartNavigation", payload));
            message.add("directives", directives);
            return message;
        }
        directives.add(asr(request, text).getAsJsonArray("directives").get(0));
        Matcher alarm = ALARM.matcher(text);
        Matcher call = CALL.matcher(text);
        Matcher setHome = SET_HOME.matcher(text);
        if (alarm.matches()) {
            int hour = Integer.parseInt(alarm.group(1)) % 24;
            int minute = alarm.group(2) == null ? 0 : Integer.parseInt(alarm.group(2));
            if ("pm".equalsIgnoreCase(alarm.group(3)) && hour < 12) {
                hour += 12;
            }
            JsonObject time = new JsonObject();
            time.addProperty("time", String.format(Locale.ROOT, "T%02d:%02d:00", hour, minute));
            JsonArray timeParams = new JsonArray();
            timeParams.add(time);
            JsonObject payload = new JsonObject();
            payload.add("timeParams", timeParams);
            payload.addProperty("responseTextProvider", "APP");
            directives.add(directive("Reminder", "AlarmCreate", payload));
        } else if (call.matches()) {
            JsonObject payload = new JsonObject();
            payload.addProperty("contactName", call.group(1));
            directives.add(directive("Communication", "VoiceCall", payload));
        } else if (setHome.matches()) {
            JsonObject place = new JsonObject();
            place.addProperty("name", setHome.group(1));
            place.addProperty("detailAddress", setHome.group(1));
            place.addProperty("latitude", PLACE_LATITUDE);
            place.addProperty("longitude", PLACE_LONGITUDE);
            place.addProperty("locationSystem", "GCJ02");
            JsonObject payload = new JsonObject();
            payload.addProperty("key", "homeAddress");
            payload.add("place", place);
            directives.add(directive("VoiceMemo", "WriteValue", payload));
        } else if (NAVIGATE_HOME.matcher(text).matches()) {
            JsonObject payload = new JsonObject();
            payload.addProperty("key", "homeAddress");
            directives.add(directive("GeoInformation", "GetMemoInfo", payload));
        } else {
            JsonObject payload = new JsonObject();
            payload.addProperty("text", text);
            directives.add(directive("UserInteraction", "DisplayText", payload));
            directives.add(directive("UserInteraction", "Speak", payload.deepCopy()));
        }
        message.add("directives", directives);
        return message;
    }

    private JsonObject asr(JsonObject request, String text) {
        JsonObject message = success();
        message.add("session", session(request));
        JsonObject payload = new JsonObject();
        payload.addProperty("text", text);
        payload.addProperty("isFinish", true);
        JsonArray directives = new JsonArray();
        directives.add(directive("UserInteraction", "DisplayASR", payload));
        message.add("directives", directives);
        return message;
    }

    /**
     * The recognizer's word that the speaker has finished: the client stops capturing for this session.
     */
    private static JsonObject stopCapture(JsonObject request) {
        JsonObject message = success();
        message.add("session", session(request));
        JsonArray directives = new JsonArray();
        directives.add(directive("SpeechRecognizer", "StopCapture", new JsonObject()));
        message.add("directives", directives);
        return message;
    }

    private static JsonObject directive(String namespace, String name, JsonObject payload) {
        JsonObject header = new JsonObject();
        header.addProperty("namespace", namespace);
        header.addProperty("name", name);
        JsonObject directive = new JsonObject();
        directive.add("header", header);
        directive.add("payload", payload);
        return directive;
    }

    /**
     * The payload of the request's context namespace.name, or null.
     */
    private static JsonObject context(JsonObject request, String namespace, String name) {
        JsonElement contexts = request == null ? null : request.get("contexts");
        if (contexts == null || !contexts.isJsonArray()) {
            return null;
        }
        for (JsonElement context : contexts.getAsJsonArray()) {
            JsonElement header = context.isJsonObject() ? context.getAsJsonObject().get("header") : null;
            JsonElement payload = context.isJsonObject() ? context.getAsJsonObject().get("payload") : null;
            if (header != null && header.isJsonObject() && payload != null && payload.isJsonObject()
                    && namespace.equals(findString(header, "namespace")) && name.equals(findString(header, "name"))) {
                return payload.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject session(JsonObject request) {
        if (request != null && request.has("session") && request.get("session").isJsonObject()) {
            return request.getAsJsonObject("session").deepCopy();
        }
        return new JsonObject();
    }

    private static JsonObject success() {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", 0);
        body.addProperty("errorMsg", "success");
        return body;
    }

    private static JsonObject error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", code);
        body.addProperty("errorMsg", message);
        return body;
    }

    /**
     * The request's text: the first "asrText", else the first "text" found in it.
     */
    private static String findText(JsonElement request) {
        String asrText = findString(request, "asrText");
        if (asrText != null) {
            return asrText;
        }
        String text = findString(request, "text");
        return text == null ? "" : text;
    }

    private static String findString(JsonElement element, String key) {
        if (element == null || element.isJsonNull() || element.isJsonPrimitive()) {
            return null;
        }
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                String found = findString(item, key);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        JsonObject object = element.getAsJsonObject();
        if (object.has(key) && object.get(key).isJsonPrimitive()) {
            return object.get(key).getAsString();
        }
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            String found = findString(entry.getValue(), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonObject firstJson(List<Part> parts) {
        for (Part part : parts) {
            try {
                JsonElement element = JsonParser.parseString(new String(part.body, StandardCharsets.UTF_8));
                if (element.isJsonObject()) {
                    return element.getAsJsonObject();
                }
            } catch (JsonSyntaxException e) {
                // not a json part (audio)
            }
        }
        return new JsonObject();
    }

    private static List<Part> readParts(HttpExchange exchange) throws IOException {
        List<Part> parts = new ArrayList<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        String boundary = parameter(contentType, "boundary");
        if (boundary == null || body.length == 0) {
            if (body.length > 0) {
                parts.add(new Part("", body));
            }
            return parts;
        }
        MultipartStream stream = new MultipartStream(new java.io.ByteArrayInputStream(body),
                boundary.getBytes(StandardCharsets.UTF_8), 4096, null);
        boolean next = stream.skipPreamble();
        while (next) {
            String headers = stream.readHeaders();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            stream.readBodyData(data);
            parts.add(new Part(headers, data.toByteArray()));
            next = stream.readBoundary();
        }
        return parts;
    }

    private static String parameter(String header, String key) {
        if (header == null) {
            return null;
        }
        for (String value : header.split(";")) {
            String trimmed = value.trim();
            if (trimmed.startsWith(key + "=")) {
                return trimmed.substring(key.length() + 1).replaceAll("(^\")|(\"$)", "");
            }
        }
        return null;
    }

    /**
     * A part, closed by the delimiter that follows it (CRLF, "--", boundary): a reader hands a part over
     * once it sees that delimiter, so a part sent alone reaches the client at once.
     */
    private static String jsonPart(String name, JsonObject json) {
        return "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: application/json; charset=UTF-8\r\n\r\n" + json + "\r\n--" + BOUNDARY;
    }

    /**
     * Sends a multipart body: the first delimiter (with the CRLF before it, which RFC 2046 counts as part
     * of the delimiter), the parts, and the "--" that makes the last delimiter the closing one.
     */
    private static void answer(HttpExchange exchange, int code, String parts) throws IOException {
        send(exchange, code, parts.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] parts) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("\r\n--" + BOUNDARY).getBytes(StandardCharsets.UTF_8));
        body.write(parts);
        body.write("--\r\n".getBytes(StandardCharsets.UTF_8));
        byte[] bytes = body.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] silentFrame() {
        byte[] frame = new byte[144];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF3;
        frame[2] = (byte) 0x48;
        frame[3] = (byte) 0xC0;
        return frame;
    }

    private static final class Part {
        final String headers;

        final byte[] body;

        Part(String headers, byte[] body) {
            this.headers = headers;
            this.body = body;
        }
    }

    /**
     * Start command: runs the stand-in cloud on the given port (default 8080) until stopped.
     *
     * @param args [port]
     * @throws IOException when the port cannot be opened
     */
    public static void main(String[] args) throws IOException {
        CloudStubServer stub = new CloudStubServer();
        String address = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("cloud stand-in listening at " + address);
    }
}
